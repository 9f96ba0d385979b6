/*
 * Offers a multi-select, cached list of active items with brand, group and description. When a
 * site is given, it adds a fifth Qty column holding that item's on-hand stock at the site. The
 * stock figure is a sum of ten correlated subqueries covering receipts, receiving returns,
 * withdrawals, withdrawal returns and transfers, each taken once for the item itself and once for
 * items that contain it through itemitem. format keys off the column count, so it styles Qty only
 * when the site branch was built.
 */
package lookup;

import entity.Item;

import form.BaseForm;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;

public class ItemDialog extends LookupDialog {

    public ItemDialog(BaseForm parent, String filter, EntityManager entityManager) {
        // Delegates with a null site, so the list has no Qty column and no GROUP BY.
        this(parent, null, filter, entityManager);
    }

    public ItemDialog(BaseForm parent, String site, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        // Kept on the dialog as well as used below; a null site leaves the query at four columns.
        this.site = site;
        bCache = true;
        bMultiselect = true;
        setTitle("Item List");

        query.append("SELECT main.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Brand' ");
        query.append(",ItemDesc 'Group' ");
        query.append(",ItemSpecs 'Description' ");
        if (site != null) {
            // quotes doubled so the site stays inside its SQL literal
            String escapedSite = site.replaceAll("'", "''");

            // Direct receipts at the site, each converted by the itemunit conversion of its
            // receiving unit and defaulting to 1 when none is found, so 24 received with
            // conversion 12 count as 2.
            query.append("   ,IFNULL((SELECT SUM((ReceivedQuantity) / IFNULL((SELECT itemunit.Conversion FROM itemunit WHERE ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1), 1)) ");
            query.append("     FROM receiving ");
            query.append("    WHERE receiving.ItemCode = main.ItemCode ");
            query.append("      AND ReceivingSite = '").append(escapedSite).append("'), 0) ");

            // Receipts of an Item1 that contains this item as Item2 count the contained amount,
            // scaled by itemitem.Quantity, so 4 received of such an item with Quantity 6 and no
            // conversion add 24. The plain JOIN means items with no itemitem link add nothing
            // here.
            query.append("  + IFNULL((SELECT SUM((ReceivedQuantity) * itemitem.Quantity / IFNULL((SELECT itemunit.Conversion FROM itemunit WHERE ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1), 1)) ");
            query.append("     FROM receiving ");
            query.append("     JOIN itemitem ");
            query.append("       ON Item1 = receiving.ItemCode ");
            query.append("    WHERE Item2 = main.ItemCode ");
            query.append("      AND ReceivingSite = '").append(escapedSite).append("'), 0) ");

            // Receiving returns are subtracted in the same two forms, and a NULL return quantity
            // counts as 0.
            query.append("  - IFNULL((SELECT SUM((IFNULL(receivingreturndetail.Quantity, 0)) / IFNULL((SELECT itemunit.Conversion FROM itemunit WHERE ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1), 1)) ");
            query.append("     FROM receivingreturndetail ");
            query.append("     JOIN receiving ");
            query.append("       ON receiving.ReceivingID = receivingreturndetail.ReceivingID ");
            query.append("    WHERE receiving.ItemCode = main.ItemCode ");
            query.append("      AND ReceivingReturnSite = '").append(escapedSite).append("'), 0) ");

            query.append("  - IFNULL((SELECT SUM((IFNULL(receivingreturndetail.Quantity, 0)) * itemitem.Quantity / IFNULL((SELECT itemunit.Conversion FROM itemunit WHERE ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1), 1)) ");
            query.append("     FROM receivingreturndetail ");
            query.append("     JOIN receiving ");
            query.append("       ON receiving.ReceivingID = receivingreturndetail.ReceivingID ");
            query.append("     JOIN itemitem ");
            query.append("       ON Item1 = receiving.ItemCode ");
            query.append("    WHERE Item2 = main.ItemCode ");
            query.append("      AND ReceivingReturnSite = '").append(escapedSite).append("'), 0) ");

            // Withdrawals at the site are subtracted, skipping TypeCode QT, in both the direct and
            // the contained form.
            query.append("  - IFNULL((SELECT SUM((ReleasedQuantity) / IFNULL((SELECT itemunit.Conversion FROM itemunit WHERE ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1), 1)) ");
            query.append("     FROM withdrawal ");
            query.append("     JOIN withdrawalsummary ");
            query.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
            query.append("    WHERE withdrawal.ItemCode = main.ItemCode ");
            query.append("      AND SiteCodeDetail = '").append(escapedSite).append("' AND TypeCode <> 'QT'), 0) ");

            query.append("  - IFNULL((SELECT SUM((ReleasedQuantity) * itemitem.Quantity / IFNULL((SELECT itemunit.Conversion FROM itemunit WHERE ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1), 1)) ");
            query.append("     FROM withdrawal ");
            query.append("     JOIN withdrawalsummary ");
            query.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
            query.append("     JOIN itemitem ");
            query.append("       ON Item1 = withdrawal.ItemCode ");
            query.append("    WHERE Item2 = main.ItemCode ");
            query.append("      AND SiteCodeDetail = '").append(escapedSite).append("' AND TypeCode <> 'QT'), 0) ");

            // Withdrawal returns add stock back; they are joined through withdrawal and
            // withdrawalsummary, so the same QT exclusion applies to them.
            query.append("  + IFNULL((SELECT SUM((IFNULL(withdrawalreturndetail.Quantity, 0)) / IFNULL((SELECT itemunit.Conversion FROM itemunit WHERE ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1), 1)) ");
            query.append("     FROM withdrawalreturndetail ");
            query.append("     JOIN withdrawal ");
            query.append("       ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
            query.append("     JOIN withdrawalsummary ");
            query.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
            query.append("    WHERE withdrawal.ItemCode = main.ItemCode ");
            query.append("      AND WithdrawalReturnSite = '").append(escapedSite).append("' AND TypeCode <> 'QT'), 0) ");

            query.append("  + IFNULL((SELECT SUM((IFNULL(withdrawalreturndetail.Quantity, 0)) * itemitem.Quantity / IFNULL((SELECT itemunit.Conversion FROM itemunit WHERE ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1), 1)) ");
            query.append("     FROM withdrawalreturndetail ");
            query.append("     JOIN withdrawal ");
            query.append("       ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
            query.append("     JOIN withdrawalsummary ");
            query.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
            query.append("     JOIN itemitem ");
            query.append("       ON Item1 = withdrawal.ItemCode ");
            query.append("    WHERE Item2 = main.ItemCode ");
            query.append("      AND WithdrawalReturnSite = '").append(escapedSite).append("' AND TypeCode <> 'QT'), 0) ");

            // One term covers both directions of a transfer: the CASE gives -1 when the site is
            // the source SiteCode1 and +1 otherwise, so moving 10 from this site reads -10 here
            // and +10 at the destination.
            query.append("  + IFNULL((SELECT SUM(transfer.Quantity / IFNULL((SELECT itemunit.Conversion FROM itemunit WHERE ItemCode = transfer.ItemCode AND UnitOfMeasureCode = TransferUnit LIMIT 1), 1) * CASE WHEN SiteCode1 = '").append(escapedSite).append("' THEN -1 ELSE 1 END) ");
            query.append("     FROM transfer ");
            query.append("     JOIN transfersummary ");
            query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
            query.append("    WHERE transfer.ItemCode = main.ItemCode ");
            // Only transfers touching the site are summed, so transfers between two other sites
            // contribute nothing.
            query.append("      AND (SiteCode1 = '").append(escapedSite).append("' OR SiteCode2 = '").append(escapedSite).append("')), 0) ");

            query.append("  + IFNULL((SELECT SUM(transfer.Quantity * itemitem.Quantity / IFNULL((SELECT itemunit.Conversion FROM itemunit WHERE ItemCode = transfer.ItemCode AND UnitOfMeasureCode = TransferUnit LIMIT 1), 1) * CASE WHEN SiteCode1 = '").append(escapedSite).append("' THEN -1 ELSE 1 END) ");
            query.append("     FROM transfer ");
            query.append("     JOIN transfersummary ");
            query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
            query.append("     JOIN itemitem ");
            query.append("       ON Item1 = transfer.ItemCode ");
            query.append("    WHERE Item2 = main.ItemCode ");
            // Only this last term carries the Qty alias, which names the whole sum.
            query.append("      AND (SiteCode1 = '").append(escapedSite).append("' OR SiteCode2 = '").append(escapedSite).append("')), 0) AS 'Qty' ");
        }
        query.append("FROM item AS main ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = main.ItemGroupCode ");
        // A filter is appended raw after this condition, so it has to start with AND.
        query.append("WHERE main.Status = 'A' ");
        if (filter != null) {
            query.append(filter);
        }
        // GROUP BY is added only alongside the Qty column.
        if (site != null) {
            query.append("GROUP BY main.ItemCode ");
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        // Results are typed as Item.
        entityClass = Item.class;
    }

    @Override
    protected void format() {
        // Description, column 3, gets the widest column.
        table.getColumnModel().getColumn(3).setPreferredWidth(300);
        // Five columns exist only when a site was given, so Qty is styled as an amount only then.
        if (table.getColumnModel().getColumnCount() == 5) {
            table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
        }
    }
}
