/*
 * Builds a lookup of one customer's deliveries, returns and memos as a single SQL UNION ALL. Each
 * row carries a number, a document number, a date, a kind label and a signed amount. The
 * constructor only fills the inherited query buffer, and format then styles columns 2 and 4 of the
 * resulting table, so the two must agree on column order.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class CounterItemsDialog extends LookupDialog {

    public CounterItemsDialog(Frame parent, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Transaction List");

        // Column aliases come only from this first SELECT, so the return and memo branches must
        // list their five columns in the same order.
        query.append("   SELECT withdrawalsummary.WithdrawalNo 'Transaction #' ");
        query.append("         ,withdrawalsummary.DocumentNo 'Document #' ");
        query.append("         ,DeliveryDate 'Date' ");
        query.append("         ,'DELIVERY' AS 'Details' ");
        query.append("         ,SUM(withdrawal.Amount) 'Amount' ");
        query.append("     FROM withdrawal ");
        query.append("     JOIN withdrawalsummary ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("     left JOIN item ");
        query.append("       ON item.ItemCode = withdrawal.ItemCode ");
        // Single quotes are doubled, so a code A'B becomes A''B inside the literal; the same
        // escaping is repeated in each branch.
        query.append("    WHERE withdrawalsummary.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
        query.append("      AND withdrawal.ItemCode <> 'M-0001' ");
        query.append("      AND withdrawalsummary.WithdrawalNo NOT LIKE 'RT%' ");
        query.append("      AND withdrawalsummary.TypeCode IN ('DR', 'MN', 'SI') ");
        // filter must be non-null. An empty filter excludes nothing; otherwise it follows NOT IN,
        // so it must be a parenthesised list such as ('X1','X2').
        if (!filter.isEmpty()) {
            query.append("      AND withdrawalsummary.WithdrawalNo NOT IN ").append(filter);
        }
        // Delivery lines are summed per withdrawal, so a withdrawal with lines of 100 and 50 shows
        // as one row of 150.
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        query.append("UNION ALL ");
        query.append("   SELECT withdrawalreturn.ReturnNo ");
        query.append("         ,withdrawalreturn.DocumentNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,'RETURN' ");
        // Returns are negated, so a return of 80 lists as -80 and the Amount column can be
        // totalled directly.
        query.append("         ,withdrawalreturn.Amount * -1 'Amount' ");
        query.append("     FROM withdrawalreturn ");
        query.append("    WHERE withdrawalreturn.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
        if (!filter.isEmpty()) {
            query.append("      AND withdrawalreturn.ReturnNo NOT IN ").append(filter);
        }
        query.append("UNION ALL ");
        query.append("   SELECT memo.MemoNo ");
        query.append("         ,memo.MemoNo ");
        query.append("         ,MemoDate ");
        query.append("         ,'MEMO' ");
        query.append("         ,Amount ");
        query.append("     FROM memo ");
        query.append("    WHERE memo.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
        if (!filter.isEmpty()) {
            query.append("      AND memo.MemoNo NOT IN ").append(filter);
        }
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
    }
}
