/*
 * Shows one item's available quantity at every active site, computed in SQL as receipts minus
 * receiving returns minus non-QT withdrawals plus withdrawal returns minus transfers out plus
 * transfers in. Each term is a correlated subquery per site wrapped in IFNULL, so a site with no
 * movement reads 0. format renders that Available column as a quantity.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class InventoryDialog extends LookupDialog {

    public InventoryDialog(Frame parent, String itemCode, String itemDesc, EntityManager entityManager) {
        super(parent, entityManager);
        // The dialog is titled with the item's description rather than a fixed label.
        setTitle(itemDesc);

        // quotes doubled so the code stays inside its SQL literal
        String escapedCode = itemCode == null ? null : itemCode.replaceAll("'", "''");

        query.append("    SELECT site.SiteCode 'Site Code' ");
        query.append("          ,site.SiteName 'Site Name' ");
        // Every quantity is divided by the itemunit conversion for its unit, falling back to 1, so
        // 24 received in a unit with conversion 12 counts as 2. Rows for an item linked as Item1
        // to this code through itemitem are also counted, multiplied by itemitem.Quantity, so 5 of
        // such an item with Quantity 3 add 15.
        query.append("          ,IFNULL((SELECT SUM(ReceivedQuantity * CASE WHEN Item1 = receiving.ItemCode THEN itemitem.Quantity ELSE 1 END /IFNULL((SELECT DISTINCT Conversion FROM itemunit WHERE itemunit.ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1),1)) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo LEFT JOIN itemitem ON  item1 = itemCode AND Item2 = '" + escapedCode + "'  WHERE (receiving.ItemCode = item.ItemCode OR Item2 = item.ItemCode) AND ReceivingSite = site.SiteCode), 0) ");
        query.append("          -IFNULL((SELECT SUM(receivingreturndetail.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END/IFNULL((SELECT DISTINCT Conversion FROM itemunit WHERE itemunit.ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1),1)) FROM receivingreturndetail JOIN receiving ON receiving.ReceivingID = receivingreturndetail.ReceivingID JOIN receivingreturn ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo LEFT JOIN itemitem ON  item1 = itemCode AND Item2 = '" + escapedCode + "' WHERE (receiving.ItemCode = item.ItemCode OR Item2 = item.ItemCode) AND ReceivingReturnSite = site.SiteCode), 0) ");
        query.append("          -IFNULL((SELECT SUM(ReleasedQuantity * CASE WHEN Item1 = withdrawal.ItemCode THEN itemitem.Quantity ELSE 1 END/IFNULL((SELECT DISTINCT Conversion FROM itemunit WHERE itemunit.ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1),1)) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo LEFT JOIN itemitem ON  item1 = itemCode AND Item2 = '" + escapedCode + "'  WHERE TypeCode <> 'QT' AND (withdrawal.ItemCode = item.ItemCode OR Item2 = item.ItemCode) AND SiteCodeDetail = site.SiteCode), 0) ");
        query.append("          +IFNULL((SELECT SUM(withdrawalreturndetail.Quantity * CASE WHEN Item1 = withdrawal.ItemCode THEN itemitem.Quantity ELSE 1 END /IFNULL((SELECT DISTINCT Conversion FROM itemunit WHERE itemunit.ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1),1)) FROM withdrawalreturndetail  JOIN withdrawalreturn ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo JOIN withdrawal ON withdrawalreturndetail.WithdrawalID = withdrawal.WithdrawalID LEFT JOIN itemitem ON Item1 = ItemCode AND Item2 = '" + escapedCode + "' WHERE (ItemCode = item.ItemCode OR Item2 = item.ItemCode) AND WithdrawalReturnSite = site.SiteCode ), 0) ");
        // Transfers out of the site are matched on SiteCode1 and subtracted, and the next term
        // adds those arriving on SiteCode2, so a move of 10 from site A to B counts as -10 at A
        // and +10 at B.
        query.append("          -IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN Item1 = transfer.ItemCode THEN itemitem.Quantity ELSE 1 END/IFNULL((SELECT DISTINCT Conversion FROM itemunit WHERE itemunit.ItemCode = transfer.ItemCode AND UnitOfMeasureCode = TransferUnit LIMIT 1),1)) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo LEFT JOIN itemitem ON  item1 = itemCode AND Item2 = '" + escapedCode + "'  WHERE (transfer.ItemCode = item.ItemCode OR Item2 = item.ItemCode) AND SiteCode1 = site.SiteCode), 0) ");
        query.append("          +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN Item1 = transfer.ItemCode THEN itemitem.Quantity ELSE 1 END/IFNULL((SELECT DISTINCT Conversion FROM itemunit WHERE itemunit.ItemCode = transfer.ItemCode AND UnitOfMeasureCode = TransferUnit LIMIT 1),1)) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo LEFT JOIN itemitem ON  item1 = itemCode AND Item2 = '" + escapedCode + "'  WHERE (transfer.ItemCode = item.ItemCode OR Item2 = item.ItemCode) AND SiteCode2 = site.SiteCode), 0) 'Available' ");
        query.append("      FROM item ");
        query.append("      JOIN site ");
        // The join to site has no item condition, so each active site pairs with the item and gets
        // its own row even without any movement there.
        query.append("        ON site.status = 'A'");
        query.append("     WHERE item.Status = 'A' ");
        query.append("       AND item.ItemCode = '").append(escapedCode).append("' ");
        // Groups the pairs to one row per item and site.
        query.append("  GROUP BY item.ItemCode, SiteCode ");
        query.append("  ORDER BY SiteCode, ItemDesc, ItemSpecs ");

        System.out.println(query);
    }

    @Override
    protected void format() {
        // Column 2 is Available, the only computed column.
        table.getColumnModel().getColumn(2).setCellRenderer(new QuantityRenderer());
    }
}
