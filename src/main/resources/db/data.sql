INSERT INTO `system` (`SystemID`, `Version`) VALUES (1, '2.97');
INSERT INTO `usergroup` (`GroupCode`, `GroupDesc`, `CreatedID`, `CreatedDate`) VALUES ('ADMIN', 'Administrators', 'ADMIN', NOW());
INSERT INTO `user` (`UserCode`, `Password`, `Status`, `LastName`, `FirstName`, `MiddleName`, `GroupCode`, `Special`, `CreatedID`, `CreatedDate`)
  VALUES ('ADMIN', 'admin123', 'A', 'Administrator', 'Admin', '', 'ADMIN', b'1', 'ADMIN', NOW());
INSERT INTO `unitofmeasure` (`UnitOfMeasureCode`, `UnitOfMeasureDesc`, `CreatedID`, `CreatedDate`) VALUES ('PCS', 'PCS', 'ADMIN', NOW());
INSERT INTO `transactiontype` (`TypeCode`, `TypeDesc`, `SeriesCode`, `CreatedID`, `CreatedDate`) VALUES
  ('DR','Delivery Receipt','DR','ADMIN',NOW()), ('SI','Sales Invoice','SI','ADMIN',NOW()), ('MN','Memo','MN','ADMIN',NOW()),
  ('sample','Sample','SP','ADMIN',NOW()), ('QT','Quotation','QT','ADMIN',NOW()), ('Retail','Retail','RT','ADMIN',NOW()),
  ('IV','Invoice','IV','ADMIN',NOW()), ('RR','Receiving Report','RR','ADMIN',NOW()), ('RZ','Return to Supplier','RZ','ADMIN',NOW()),
  ('ADJ','Adjustment','ADJ','ADMIN',NOW());
INSERT INTO `itemgroup` (`ItemGroupCode`, `ItemGroupDesc`, `Inventory`, `Status`, `CreatedID`, `CreatedDate`) VALUES
  ('DISCOUNT', 'DISCOUNT', 0, 'A', 'ADMIN', NOW()),
  ('OTHERS',   'OTHERS',   0, 'A', 'ADMIN', NOW());
INSERT INTO `item` (`ItemCode`, `ItemDesc`, `ItemSpecs`, `type`, `Status`, `Conversion`, `SellingPrice`, `Cost`, `UseUnit`, `BuyUnit`, `ItemGroupCode`, `CreatedID`, `CreatedDate`) VALUES
  ('',        'OTHERS',   '',                'G', 'A', 1, 0, 0, 'PCS', 'PCS', 'OTHERS',   'ADMIN', NOW()),
  ('M-0001',  'LESS',     'Discount / less', 'G', 'A', 1, 0, 0, 'PCS', 'PCS', 'DISCOUNT', 'ADMIN', NOW()),
  ('balance', 'BALANCE',  'Balance forward', 'G', 'A', 1, 0, 0, 'PCS', 'PCS', 'OTHERS',   'ADMIN', NOW());
INSERT INTO `site` (`SiteCode`, `SiteName`, `Status`, `CreatedID`, `CreatedDate`) VALUES ('S1', 'Main warehouse', 'A', 'ADMIN', NOW());
INSERT INTO `supplier` (`SupplierCode`, `SupplierName`, `Status`, `CreatedID`, `CreatedDate`) VALUES ('S1', 'Main warehouse', 'A', 'ADMIN', NOW());
INSERT INTO `rights` (`GroupCode`, `Rights`) VALUES ('ADMIN', 'Inventory - View Stock Card'), ('ADMIN', 'Inventory - View All');
INSERT INTO `rights` (`GroupCode`, `Rights`) SELECT 'ADMIN', CONCAT(m.n, a.x) FROM
  (SELECT 'Access Group' n
  UNION SELECT 'Area'
  UNION SELECT 'Bank'
  UNION SELECT 'Brand'
  UNION SELECT 'Check Clearing'
  UNION SELECT 'Checks'
  UNION SELECT 'Commission'
  UNION SELECT 'Company Settings'
  UNION SELECT 'Counter'
  UNION SELECT 'Credit Limit'
  UNION SELECT 'Customer'
  UNION SELECT 'Customer Balances'
  UNION SELECT 'Customer Transactions'
  UNION SELECT 'Customer Memo'
  UNION SELECT 'Data Cleanup'
  UNION SELECT 'Deliveries'
  UNION SELECT 'Inventory'
  UNION SELECT 'Inventory Adjustment'
  UNION SELECT 'Inventory End'
  UNION SELECT 'Item'
  UNION SELECT 'Item List'
  UNION SELECT 'Items Sold to Customers'
  UNION SELECT 'Monthly Sales Summary'
  UNION SELECT 'PO Approval'
  UNION SELECT 'Payable'
  UNION SELECT 'Payables'
  UNION SELECT 'Price List'
  UNION SELECT 'Purchase'
  UNION SELECT 'Purchases'
  UNION SELECT 'Quotation'
  UNION SELECT 'Receivable'
  UNION SELECT 'Receivables'
  UNION SELECT 'Receiving'
  UNION SELECT 'Retail'
  UNION SELECT 'Retail Approval'
  UNION SELECT 'Return'
  UNION SELECT 'Return to Supplier'
  UNION SELECT 'Returns'
  UNION SELECT 'Sales'
  UNION SELECT 'Sales Approval'
  UNION SELECT 'Salesman'
  UNION SELECT 'Series'
  UNION SELECT 'Site'
  UNION SELECT 'Statement'
  UNION SELECT 'Stock Transfer'
  UNION SELECT 'Supplier'
  UNION SELECT 'Supplier Balances'
  UNION SELECT 'Supplier Memo'
  UNION SELECT 'Synchronize Item Unit'
  UNION SELECT 'Synchronize Payables'
  UNION SELECT 'Synchronize Payments'
  UNION SELECT 'Synchronize Return to Supplier'
  UNION SELECT 'Synchronize Sales'
  UNION SELECT 'Terms'
  UNION SELECT 'Total Sales'
  UNION SELECT 'Transaction Type'
  UNION SELECT 'Unit of Measure'
  UNION SELECT 'User Account'
  UNION SELECT 'Yearly Sales Summary') m CROSS JOIN
  (SELECT ' - View' x UNION SELECT ' - Add' UNION SELECT ' - Approve' UNION SELECT ' - Print' UNION SELECT ' - Edit' UNION SELECT ' - Edit Approved' UNION SELECT ' - Delete' UNION SELECT ' - Discounts') a;
