/*
 * Builds a stock card for one item at one site by concatenating six SQL SELECTs into the inherited
 * query buffer, joined with UNION ALL: receipts, receipt returns, withdrawals, withdrawal returns,
 * transfers out of the site and transfers into it. Each branch yields the same nine columns
 * (number, date, party, document, In, Out, Balance, user, status), and only the first branch names
 * them. Rows are sorted by date. format() then attaches renderers and fills the Balance column
 * with a running total of In minus Out, so that column depends on the order the rows appear in.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;
import renderer.TransactionStatusRenderer;

public class StockCardDialog extends LookupDialog
{

    /**
     * SiteCode and ItemCode are spliced straight into the SQL text; every branch filters on both,
     * and ItemCode also selects linked items through itemitem.
     */
    public StockCardDialog(Frame parent, String SiteCode, String ItemCode, EntityManager entityManager)
    {
        super(parent, entityManager);

        setTitle("Stock Card");

        // escape backslashes and quotes for the SQL literals below
        ItemCode = ItemCode == null ? null : ItemCode.replace("\\", "\\\\").replace("'", "''");
        SiteCode = SiteCode == null ? null : SiteCode.replace("\\", "\\\\").replace("'", "''");

        // receiving
        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,ActualReceivedDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        // Converts to units of the requested item: multiply by itemitem.Quantity when the row's
        // item is a linked Item1, then divide by the itemunit Conversion for the row's unit,
        // defaulting to 1 when none is found. For example, 24 received in a unit with Conversion
        // 12 gives 2, and 3 of a linked item with itemitem.Quantity 4 gives 12.
        query.append("         ,ReceivedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1),1) 'In' ");
        query.append("         ,NULL 'Out' ");
        query.append("         ,NULL 'Balance' ");
        query.append("         ,PreparedBy 'User' ");
        query.append("         ,receivingsummary.Status ");
        query.append("     FROM receiving ");
        query.append("     JOIN receivingsummary ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        // A LEFT JOIN keeps rows for the requested item itself, where there is no itemitem match
        // and the CASE falls back to 1. The match is limited to pairs whose Item2 is the requested
        // item.
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode");
        query.append("      AND Item2 = '").append(ItemCode).append("' ");
        query.append("LEFT JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("     JOIN system ");
        query.append("       ON 1 = 1 ");
        // Takes rows for the requested item directly, or rows for any item linked to it via
        // itemitem.Item2.
        query.append("    WHERE (ItemCode = '").append(ItemCode).append("' ");
        query.append("       OR Item2 = '").append(ItemCode).append("') ");
        query.append("      AND ReceivingSite = '").append(SiteCode).append("' ");
        // receiving return
        query.append("    UNION ALL ");
        // Column aliases are omitted from here on because UNION ALL takes its column names from
        // the first SELECT.
        query.append("   SELECT receivingreturn.ReturnNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,SupplierName ");
        query.append("         ,receivingreturn.Remarks ");
        // Returns to supplier are placed in the In column as a negative number, so they lower the
        // running balance. For example, returning 2 contributes -2.
        query.append("         ,receivingreturndetail.Quantity * -1 * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("         /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                    FROM itemunit ");
        // The conversion uses the item and ReceivingUnit of the original receiving row, reached
        // through ReceivingID.
        query.append("                   WHERE itemunit.ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,receivingreturn.Status ");
        query.append("     FROM receivingreturndetail ");
        query.append("     JOIN receivingreturn ");
        query.append("       ON receivingreturndetail.ReturnNo = receivingreturn.ReturnNo ");
        query.append("     JOIN receiving ");
        query.append("       ON receivingreturndetail.ReceivingID = receiving.ReceivingID ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("      AND Item2 = '").append(ItemCode).append("' ");
        query.append("     JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingreturn.SupplierCode ");
        query.append("    WHERE (ItemCode = '").append(ItemCode).append("' ");
        query.append("       OR Item2 = '").append(ItemCode).append("') ");
        query.append("      AND ReceivingReturnSite = '").append(SiteCode).append("' ");
        // withdrawal
        query.append("    UNION ALL ");
        query.append("   SELECT withdrawal.WithdrawalNo ");
        query.append("         ,DeliveryDate ");
        query.append("         ,CustomerName ");
        query.append("         ,DocumentNo ");
        query.append("         ,NULL ");
        // Withdrawals fill the Out column and leave In NULL; format() skips NULL cells when
        // totalling.
        query.append("         ,ReleasedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1),1) ");        
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,withdrawalsummary.Status ");
        query.append("     FROM withdrawal ");
        query.append("     JOIN withdrawalsummary ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("      AND Item2 = '").append(ItemCode).append("' ");
        query.append("LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE (ItemCode = '").append(ItemCode).append("' ");
        query.append("       OR Item2 = '").append(ItemCode).append("') ");
        query.append("      AND SiteCodeDetail = '").append(SiteCode).append("' ");
        // Withdrawals with TypeCode 'QT' are left off the card.
        query.append("      AND TypeCode <> 'QT' ");
        // withdrawal return
        query.append("    UNION ALL ");
        query.append("   SELECT withdrawalreturn.ReturnNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,CustomerName ");
        query.append("         ,withdrawalreturn.Remarks ");
        // Withdrawal returns go back into In as a positive quantity. Their unit comes from the
        // original withdrawal line, reached through WithdrawalID.
        query.append("         ,withdrawalreturndetail.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,withdrawalreturn.Status ");
        query.append("     FROM withdrawalreturndetail ");
        query.append("     JOIN withdrawalreturn ");
        query.append("       ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawalreturndetail.WithdrawalID = withdrawal.WithdrawalID ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode  ");
        query.append("      AND Item2 = '").append(ItemCode).append("' ");
        query.append("     JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalreturn.CustomerCode ");
        query.append("    WHERE (ItemCode = '").append(ItemCode).append("' ");
        query.append("       OR Item2 = '").append(ItemCode).append("') ");
        query.append("      AND WithdrawalReturnSite = '").append(SiteCode).append("' ");
        // transfer out of this site
        query.append("    UNION ALL  ");
        // Transfers where this site is SiteCode1 count as Out, and the party column shows the name
        // of the destination site (SiteCode2).
        query.append("   SELECT transfersummary.TransferNo ");
        query.append("         ,TransferDate ");
        query.append("         ,SiteName ");
        query.append("         ,transfersummary.Remarks ");
        query.append("         ,NULL ");
        query.append("         ,transfer.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = transfer.ItemCode AND UnitOfMeasureCode = TransferUnit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,transfersummary.Status ");
        query.append("     FROM transfer ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfer.TransferNo = transfersummary.TransferNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode  ");
        query.append("      AND Item2 = '").append(ItemCode).append("' ");
        query.append("     JOIN site ");
        query.append("       ON site.SiteCode = SiteCode2 ");
        query.append("    WHERE (ItemCode = '").append(ItemCode).append("' ");
        query.append("       OR Item2 = '").append(ItemCode).append("') ");
        query.append("      AND SiteCode1 = '").append(SiteCode).append("' ");
        // transfer into this site
        query.append("    UNION ALL  ");
        // Transfers where this site is SiteCode2 count as In, and the party column shows the name
        // of the source site (SiteCode1).
        query.append("   SELECT transfersummary.TransferNo ");
        query.append("         ,TransferDate ");
        query.append("         ,SiteName ");
        query.append("         ,transfersummary.Remarks ");
        query.append("         ,transfer.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = transfer.ItemCode AND UnitOfMeasureCode = TransferUnit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,transfersummary.Status ");
        query.append("     FROM transfer ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfer.TransferNo = transfersummary.TransferNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("      AND Item2 = '").append(ItemCode).append("' ");
        query.append("     JOIN site ");
        query.append("       ON site.SiteCode = SiteCode1 ");
        query.append("    WHERE (ItemCode = '").append(ItemCode).append("' ");
        query.append("       OR Item2 = '").append(ItemCode).append("') ");
        query.append("      AND SiteCode2 = '").append(SiteCode).append("' ");
        // Sorts the whole union by its second column, the date, which sets the order the running
        // balance is accumulated in.
        query.append(" ORDER BY 2 ");

        System.out.println(query.toString());
    }

    /**
     * Column indexes match the union's nine columns: 1 date, 4 In, 5 Out, 6 Balance, 8 Status.
     */
    @Override
    protected void format()
    {
        // One renderer instance is shared by the In, Out and Balance columns.
        QuantityRenderer quantityRenderer = new QuantityRenderer();

        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(8).setCellRenderer(new TransactionStatusRenderer());

        // Overwrites the Balance column row by row with the cumulative In minus Out. For example,
        // In 10, then Out 3, then In -2 gives 10, 7 and 5.
        double running = 0;

        // JTable getValueAt and setValueAt work on view rows, so the total follows the order of
        // the rows as currently displayed.
        for (int i = 0; i < table.getRowCount(); i++)
        {
            if (table.getValueAt(i, 4) != null)
            {
                // The cell is parsed from its string form, so a value that is not numeric would
                // throw NumberFormatException here.
                running += Double.valueOf(table.getValueAt(i, 4).toString());
            }
            if (table.getValueAt(i, 5) != null)
            {
                running -= Double.valueOf(table.getValueAt(i, 5).toString());
            }
            table.setValueAt(running, i, 6);
        }
    }

}
