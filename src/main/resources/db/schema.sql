
SET NAMES utf8mb4;
DROP DATABASE IF EXISTS `erp`;
CREATE DATABASE `erp` DEFAULT CHARSET utf8mb4;
CREATE USER IF NOT EXISTS 'erp'@'localhost' IDENTIFIED BY 'erp';
GRANT ALL ON `erp`.* TO 'erp'@'localhost';
USE `erp`;

CREATE TABLE `brand` (
  `BrandCode`   char(1)      NOT NULL,
  `BrandName`   varchar(45)  NOT NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`BrandCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `series` (
  `SeriesCode`   varchar(15)  NOT NULL,
  `SeriesDesc`   varchar(45)  NULL,
  `LastSeries`   bigint       NOT NULL DEFAULT 0,
  `SeriesLength` int          NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`SeriesCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `transactiontype` (
  `TypeCode` varchar(15) NOT NULL,
  `TypeDesc` varchar(45) NOT NULL,
  `SeriesCode`  varchar(15) NOT NULL,
  `Status`      char(1)     NOT NULL DEFAULT 'A',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`TypeCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `unitofmeasure` (
  `UnitOfMeasureCode` varchar(15) NOT NULL,
  `UnitOfMeasureDesc` varchar(45) NOT NULL,
  `Status`      char(1)     NOT NULL DEFAULT 'A',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`UnitOfMeasureCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `itemgroup` (
  `ItemGroupCode` varchar(15) NOT NULL,
  `ItemGroupDesc` varchar(45) NOT NULL,
  `Inventory`     int         NOT NULL,
  `Status`        char(1)     NOT NULL,
  `SeriesCode`    varchar(15) NULL,
  `CreatedID`     varchar(15) NOT NULL,
  `CreatedDate`   datetime    NOT NULL,
  `UpdatedID`     varchar(15) NULL,
  `UpdatedDate`   datetime    NULL,
  PRIMARY KEY (`ItemGroupCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `item` (
  `ItemCode`      varchar(45)  NOT NULL,
  `ItemDesc`      varchar(100) NOT NULL,
  `ItemSpecs`     varchar(100) NULL,
  `type`          char(1)      NOT NULL,
  `Status`        char(1)      NOT NULL,
  `Conversion`    float        NOT NULL,
  `SellingPrice`  double       NULL,
  `Cost`          double       NULL,
  `Moq`           double       NULL,
  `ControlNo`     varchar(255) NULL,
  `UseUnit`       varchar(15)  NOT NULL,
  `BuyUnit`       varchar(15)  NOT NULL,
  `ItemGroupCode` varchar(15)  NOT NULL,
  `CreatedID`     varchar(15)  NOT NULL,
  `CreatedDate`   datetime     NOT NULL,
  `UpdatedID`     varchar(15)  NULL,
  `UpdatedDate`   datetime     NULL,
  PRIMARY KEY (`ItemCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `itemunit` (
  `ItemUnitID`        int         NOT NULL AUTO_INCREMENT,
  `ItemCode`          varchar(45) NOT NULL,
  `UnitOfMeasureCode` varchar(15) NOT NULL,
  `Seq`               smallint    NOT NULL DEFAULT 0,
  `Conversion`        double      NULL,
  `Price`             double      NULL,
  `Discount`          varchar(45) NULL,
  `Percentage1`       float       NOT NULL DEFAULT 0,
  `Percentage2`       float       NOT NULL DEFAULT 0,
  `Percentage3`       float       NOT NULL DEFAULT 0,
  `Percentage4`       float       NOT NULL DEFAULT 0,
  `Percentage5`       float       NOT NULL DEFAULT 0,
  `Percentage6`       float       NOT NULL DEFAULT 0,
  `Percentage7`       float       NOT NULL DEFAULT 0,
  `Direct1`           double      NOT NULL DEFAULT 0,
  `Net`               double      NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`ItemUnitID`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `itemitem` (
  `ItemItemID`  int         NOT NULL AUTO_INCREMENT,
  `Item1`       varchar(45) NOT NULL,
  `Item2`       varchar(45) NOT NULL,
  `Quantity`    double      NOT NULL DEFAULT 0,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`ItemItemID`),
  FOREIGN KEY (`Item1`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE,
  FOREIGN KEY (`Item2`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `itemsite` (
  `ItemSiteID`  int(11)     NOT NULL AUTO_INCREMENT,
  `Seq`         tinyint(4)  NOT NULL DEFAULT 0,
  `ItemCode`    varchar(45) NOT NULL,
  `SiteCode`    char(2)     NOT NULL,
  `BinNo`       varchar(45) NULL,
  `CreatedID`   varchar(15) NOT NULL,
  `CreatedDate` datetime    NOT NULL,
  `UpdatedID`   varchar(15) NULL,
  `UpdatedDate` datetime    NULL,
  PRIMARY KEY (`ItemSiteID`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `itemprice` (
  `ItemPriceID` int         NOT NULL AUTO_INCREMENT,
  `ItemCode`    varchar(45) NOT NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`ItemPriceID`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `itemsupplier` (
  `ItemSupplierID` int         NOT NULL AUTO_INCREMENT,
  `ItemCode`       varchar(45) NOT NULL,
  `SupplierCode`   varchar(15) NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`ItemSupplierID`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `image` (
  `ItemCode`    varchar(45) NOT NULL,
  `Image`       longblob    NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`ItemCode`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `site` (
  `SiteCode` char(2) NOT NULL,
  `SiteName` varchar(45) NOT NULL,
  `TelephoneNo` varchar(45) NULL,
  `WithBinNo`   bit(1)      NULL,
  `Status`      char(1)     NOT NULL DEFAULT 'A',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`SiteCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `customer` (
  `CustomerCode` varchar(15) NOT NULL,
  `CustomerName` varchar(100) NOT NULL,
  `PrintName`       varchar(100) NULL,
  `TIN`             varchar(45)  NULL,
  `Type`            varchar(1)   NOT NULL DEFAULT ' ',
  `CustomerRemarks` varchar(255) NULL,
  `PhoneNo1`        varchar(45)  NULL,
  `CreditLimit`     double       NOT NULL DEFAULT 0,
  `Status`      char(1)     NOT NULL DEFAULT 'A',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`CustomerCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `supplier` (
  `SupplierCode` varchar(15) NOT NULL,
  `SupplierName` varchar(100) NOT NULL,
  `Status`      char(1)     NOT NULL DEFAULT 'A',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`SupplierCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `terms` (
  `TermCode` varchar(15) NOT NULL,
  `TermDesc` varchar(45) NOT NULL,
  `NumberOfDays` int        NOT NULL DEFAULT 0,
  `Status`      char(1)     NOT NULL DEFAULT 'A',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`TermCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `salesman` (
  `SalesmanCode` varchar(15) NOT NULL,
  `SalesmanName` varchar(100) NOT NULL,
  `Status`      char(1)     NOT NULL DEFAULT 'A',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`SalesmanCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `bank` (
  `BankCode` varchar(15) NOT NULL,
  `BankName` varchar(100) NOT NULL,
  `Status`      char(1)     NOT NULL DEFAULT 'A',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`BankCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `area` (
  `AreaCode` varchar(15) NOT NULL,
  `AreaDesc` varchar(45) NOT NULL,
  `Status`      char(1)     NOT NULL DEFAULT 'A',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`AreaCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `usergroup` (
  `GroupCode` varchar(15) NOT NULL,
  `GroupDesc` varchar(45) NOT NULL,
  `Status`      char(1)     NOT NULL DEFAULT 'A',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`GroupCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `user` (
  `UserCode`    varchar(15) NOT NULL,
  `Password`    varchar(45) NOT NULL,
  `LastName`    varchar(45) NOT NULL,
  `FirstName`   varchar(45) NOT NULL,
  `MiddleName`  varchar(45) NULL,
  `GroupCode`   varchar(15) NOT NULL,
  `Special`     bit(1)      NOT NULL DEFAULT b'0',
  `Status`      char(1)     NOT NULL DEFAULT 'A',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`UserCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `system` (
  `SystemID`    tinyint(1)  NOT NULL,
  `Version`     varchar(10) NOT NULL,
  `CreatedID`   varchar(15)  NULL,
  `CreatedDate` datetime     NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`SystemID`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `purchasingsummary` (
  `PurchasingNo` varchar(45) NOT NULL,
  `SupplierCode` varchar(15) NULL,
  `SiteCode`     char(2)     NULL,
  `Status`       char(1)     NOT NULL DEFAULT 'N',
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`PurchasingNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `purchasing` (
  `PurchasingID`     int         NOT NULL AUTO_INCREMENT,
  `PurchasingNo`     varchar(45) NOT NULL,
  `ItemCode`         varchar(45) NOT NULL,
  `OrderQuantity`    double      NOT NULL DEFAULT 0,
  `ReceivedQuantity` double      NOT NULL DEFAULT 0,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`PurchasingID`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `salesordersummary` (
  `SalesOrderNo` varchar(45) NOT NULL,
  `CustomerCode` varchar(15) NULL,
  `SiteCode`     char(2)     NULL,
  `Status`       char(1)     NOT NULL DEFAULT 'N',
  `OrderDate`    datetime    NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`SalesOrderNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `salesorder` (
  `SalesOrderID`     int         NOT NULL AUTO_INCREMENT,
  `SalesOrderNo`     varchar(45) NOT NULL,
  `ItemCode`         varchar(45) NOT NULL,
  `ItemPrint`        varchar(100) NULL,
  `OrderQuantity`    double      NOT NULL DEFAULT 0,
  `ReceivedQuantity` double      NOT NULL DEFAULT 0,
  `Price`            double      NULL,
  `Discount`         varchar(45) NULL,
  `Net`              double      NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`SalesOrderID`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `receivingsummary` (
  `ReceivingNo`        varchar(45) NOT NULL,
  `TypeCode`           varchar(15) NULL,
  `SiteCode`           char(2)     NULL,
  `SupplierCode`       varchar(15) NULL,
  `ReceiptNo`          varchar(45) NULL,
  `DocumentDate`       datetime    NULL,
  `DeliveryDate`       datetime    NULL,
  `ActualReceivedDate` datetime    NULL,
  `Status`             char(1)     NOT NULL DEFAULT 'N',
  `PreparedBy`         varchar(15) NULL,
  `ApprovedBy`         varchar(15) NULL,
  `ApprovedDate`       datetime    NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`ReceivingNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `receiving` (
  `ReceivingID`      int          NOT NULL AUTO_INCREMENT,
  `ReceivingNo`      varchar(45)  NOT NULL,
  `ItemCode`         varchar(45)  NOT NULL,
  `ReceivedQuantity` double       NOT NULL DEFAULT 0,
  `IssuedQuantity`   double       NOT NULL DEFAULT 0,
  `ReturnQuantity`   double       NOT NULL DEFAULT 0,
  `ReceivingSite`    char(2)      NULL,
  `ReceivingUnit`    varchar(15)  NULL,
  `BinNo`            varchar(45)  NULL,
  `CustomerCode`     varchar(15)  NULL,
  `Price`            double       NULL,
  `Discount`         varchar(45)  NULL,
  `Percentage1`      float        NOT NULL DEFAULT 0,
  `Percentage2`      float        NOT NULL DEFAULT 0,
  `Percentage3`      float        NOT NULL DEFAULT 0,
  `Percentage4`      float        NOT NULL DEFAULT 0,
  `Percentage5`      float        NOT NULL DEFAULT 0,
  `Percentage6`      float        NOT NULL DEFAULT 0,
  `Percentage7`      float        NOT NULL DEFAULT 0,
  `Direct1`          double       NOT NULL DEFAULT 0,
  `Amount`           double       NOT NULL DEFAULT 0,
  `PaidAmount`       double       NOT NULL DEFAULT 0,
  `CurrentMileage`   double       NOT NULL DEFAULT 0,
  `PurchasingID`     int          NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`ReceivingID`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `receivingreturn` (
  `ReturnNo`     varchar(45)  NOT NULL,
  `SupplierCode` varchar(15)  NULL,
  `SiteCode`     char(2)      NULL,
  `ReturnDate`   datetime     NULL,
  `Remarks`      varchar(255) NULL,
  `Status`       char(1)      NOT NULL DEFAULT 'N',
  `PreparedBy`   varchar(15)  NULL,
  `Amount`       double       NOT NULL DEFAULT 0,
  `PaidAmount`   double       NOT NULL DEFAULT 0,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`ReturnNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `receivingreturndetail` (
  `ReceivingReturnDetailID` bigint      NOT NULL AUTO_INCREMENT,
  `ReceivingID`         int         NOT NULL,
  `ReturnNo`            varchar(45) NOT NULL,
  `ReceivingReturnSite` char(2)     NULL,
  `Quantity`            double      NOT NULL,
  `Price`               double      NOT NULL,
  `Discount`            varchar(45) NULL,
  `Percentage1`         float       NOT NULL,
  `Percentage2`         float       NOT NULL,
  `Percentage3`         float       NOT NULL,
  `Percentage4`         float       NOT NULL,
  `Percentage5`         float       NOT NULL,
  `Percentage6`         float       NOT NULL,
  `Percentage7`         float       NOT NULL,
  `Direct1`             double      NOT NULL,
  `Amount`              double      NOT NULL,
  `CreatedID`           varchar(15) NOT NULL,
  `CreatedDate`         datetime    NOT NULL,
  `UpdatedID`           varchar(15) NULL,
  `UpdatedDate`         datetime    NULL,
  PRIMARY KEY (`ReceivingReturnDetailID`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `withdrawalsummary` (
  `WithdrawalNo`  varchar(45)  NOT NULL,
  `TypeCode`      varchar(15)  NULL,
  `CustomerCode`  varchar(15)  NULL,
  `SiteCode`      char(2)      NULL,
  `DocumentNo`    varchar(45)  NULL,
  `PONo`          varchar(45)  NULL,
  `DocumentDate`  datetime     NULL,
  `DeliveryDate`  datetime     NULL,
  `TermCode`      varchar(15)  NULL,
  `SalesManCode`  varchar(15)  NULL,
  `Remarks`       varchar(255) NULL,
  `ReturnedCopy`  bit(1)       NULL,
  `ShipDate`      datetime     NULL,
  `Vessel`        varchar(45)  NULL,
  `VoyageNo`      varchar(45)  NULL,
  `BillOfLading`  varchar(45)  NULL,
  `CounterNo`     varchar(45)  NULL,
  `Status`        char(1)      NOT NULL DEFAULT 'N',
  `PreparedBy`    varchar(15)  NULL,
  `ApprovedBy`    varchar(15)  NULL,
  `ApprovedDate`  datetime     NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`WithdrawalNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `withdrawal` (
  `WithdrawalID`     int          NOT NULL AUTO_INCREMENT,
  `WithdrawalNo`     varchar(45)  NOT NULL,
  `Seq`              int          NULL,
  `ItemCode`         varchar(45)  NOT NULL,
  `Remarks`          varchar(255) NULL,
  `ReleasedQuantity` double       NOT NULL DEFAULT 0,
  `ReceivedQuantity` double       NOT NULL DEFAULT 0,
  `ReturnQuantity`   double       NOT NULL DEFAULT 0,
  `Unit`             varchar(15)  NULL,
  `Conversion`       double       NULL,
  `Price`            double       NULL,
  `Discount`         varchar(45)  NULL,
  `Percentage1`      float        NOT NULL DEFAULT 0,
  `Percentage2`      float        NOT NULL DEFAULT 0,
  `Percentage3`      float        NOT NULL DEFAULT 0,
  `Percentage4`      float        NOT NULL DEFAULT 0,
  `Percentage5`      float        NOT NULL DEFAULT 0,
  `Percentage6`      float        NOT NULL DEFAULT 0,
  `Percentage7`      float        NOT NULL DEFAULT 0,
  `Direct1`          double       NOT NULL DEFAULT 0,
  `Net`              double       NULL,
  `Amount`           double       NOT NULL DEFAULT 0,
  `PaidAmount`       double       NOT NULL DEFAULT 0,
  `Commission`       varchar(45)  NULL,
  `CommissionAmt`    double       NULL,
  `ShowDiscount`     bit(1)       NULL,
  `SiteCodeDetail`   char(2)      NULL,
  `SalesOrderID`     int          NULL,
  `MemoNo`           varchar(45)  NULL,
  `ReceivingID`      int          NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`WithdrawalID`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `withdrawalreturn` (
  `ReturnNo`     varchar(45)  NOT NULL,
  `CustomerCode` varchar(15)  NULL,
  `DocumentNo`   varchar(45)  NULL,
  `ReturnDate`   datetime     NULL,
  `Remarks`      varchar(255) NULL,
  `Status`       char(1)      NOT NULL DEFAULT 'N',
  `PreparedBy`   varchar(15)  NULL,
  `Amount`       double       NOT NULL DEFAULT 0,
  `PaidAmount`   double       NOT NULL DEFAULT 0,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`ReturnNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `withdrawalreturndetail` (
  `WithdrawalReturnDetailID` bigint   NOT NULL AUTO_INCREMENT,
  `WithdrawalID`         int         NOT NULL,
  `ReturnNo`             varchar(45) NOT NULL,
  `WithdrawalReturnSite` char(2)     NULL,
  `Quantity`             double      NOT NULL DEFAULT 0,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`WithdrawalReturnDetailID`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `transfersummary` (
  `TransferNo`   varchar(45)  NOT NULL,
  `TransferDate` datetime     NULL,
  `SiteCode1`    char(2)      NULL,
  `SiteCode2`    char(2)      NULL,
  `Remarks`      varchar(255) NULL,
  `Status`       char(1)      NOT NULL DEFAULT 'N',
  `PreparedBy`   varchar(15)  NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`TransferNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `transfer` (
  `TransferID`   int         NOT NULL AUTO_INCREMENT,
  `TransferNo`   varchar(45) NOT NULL,
  `ItemCode`     varchar(45) NOT NULL,
  `Quantity`     double      NOT NULL DEFAULT 0,
  `TransferUnit` varchar(15) NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`TransferID`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `paymentsummary` (
  `PaymentNo`    varchar(45) NOT NULL,
  `Type`         char(1)     NOT NULL DEFAULT 'R',
  `CustomerCode` varchar(15) NULL,
  `SupplierCode` varchar(15) NULL,
  `DocumentNo`   varchar(45) NULL,
  `PaymentDate`  datetime    NULL,
  `CheckNo`      varchar(45) NULL,
  `PreparedBy`   varchar(15) NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`PaymentNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `paymentdetails` (
  `PaymentDetailsID` int         NOT NULL AUTO_INCREMENT,
  `PaymentNo`        varchar(45) NOT NULL,
  `PaymentType`      char(1)     NOT NULL DEFAULT 'M',
  `BankCode`         varchar(15) NULL,
  `DepositDate`      datetime    NULL,
  `Amount`           double      NOT NULL DEFAULT 0,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`PaymentDetailsID`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `payment` (
  `PaymentID`    int         NOT NULL AUTO_INCREMENT,
  `PaymentNo`    varchar(45) NOT NULL,
  `WithdrawalNo` varchar(45) NULL,
  `ReferenceNo`  varchar(45) NULL,
  `PaidAmount`   double      NOT NULL DEFAULT 0,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`PaymentID`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `memo` (
  `MemoNo`       varchar(45)  NOT NULL,
  `MemoDate`     datetime     NOT NULL,
  `CustomerCode` varchar(15)  NULL,
  `SupplierCode` varchar(15)  NULL,
  `Amount`       double       NOT NULL DEFAULT 0,
  `Paid`         double       NOT NULL DEFAULT 0,
  `Remarks`      varchar(255) NULL,
  `Status`       char(1)      NOT NULL DEFAULT 'N',
  `PreparedBy`   varchar(15)  NULL,
  `ApprovedBy`   varchar(15)  NULL,
  `ApprovedDate` datetime     NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`MemoNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `history` (
  `HistoryID`        bigint      NOT NULL AUTO_INCREMENT,
  `PaymentDetailsID` int         NOT NULL,
  `ChangedBy`        varchar(15) NOT NULL,
  `NewCheckDate`     datetime    NULL,
  `DateChange`       datetime    NULL,
  `CreatedID`        varchar(15) NOT NULL,
  `CreatedDate`      datetime    NOT NULL,
  `UpdatedID`        varchar(15) NULL,
  `UpdatedDate`      datetime    NULL,
  PRIMARY KEY (`HistoryID`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `pricesummary` (
  `PriceNo`      varchar(45) NOT NULL,
  `CustomerCode` varchar(15) NULL,
  `DocumentDate` datetime    NULL,
  `Status`       char(1)     NOT NULL DEFAULT 'N',
  `PreparedBy`   varchar(15) NULL,
  `ApprovedBy`   varchar(15) NULL,
  `ApprovedDate` datetime    NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`PriceNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `price` (
  `PriceID`     int         NOT NULL AUTO_INCREMENT,
  `PriceNo`     varchar(45) NOT NULL,
  `ItemCode`    varchar(45) NOT NULL,
  `Seq`         int         NOT NULL DEFAULT 0,
  `Price1`      double      NULL,
  `Price2`      double      NULL,
  `Price3`      double      NULL,
  `Price4`      double      NULL,
  `CreatedID`   varchar(15)  NOT NULL,
  `CreatedDate` datetime     NOT NULL,
  `UpdatedID`   varchar(15)  NULL,
  `UpdatedDate` datetime     NULL,
  PRIMARY KEY (`PriceID`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON UPDATE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `rights` (
  `GroupCode` varchar(15)  NOT NULL,
  `Rights`    varchar(100) NOT NULL,
  PRIMARY KEY (`GroupCode`, `Rights`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
