/*
 * Builds a customer ledger from three UNION ALL branches (sales per withdrawal, returns, and
 * payments per payment number), sorted by date, then computes the Balance column on the client.
 * Each branch fills one of the Sales, Returns or Payment columns and leaves the others NULL.
 * Balance comes back NULL from SQL and is overwritten in format by walking the rows in table
 * order.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class CustomerCardDialog extends LookupDialog {

    public CustomerCardDialog(Frame parent, String customerCode, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Customer Card");

        // quotes doubled so the code stays inside its SQL literal
        String escapedCode = customerCode == null ? null : customerCode.replaceAll("'", "''");

        query.append("   SELECT withdrawal.WithdrawalNo 'System #' ");
        query.append("         ,DocumentNo 'Document #' ");
        query.append("         ,DocumentDate 'Date' ");
        // Each line's price is cut by five discount rates in turn before summing; quantity 10 at
        // price 100 with Percentage1 at 0.1 and the rest at 0 gives 10 × 0.9 × 100 = 900.
        query.append("         ,SUM(ReleasedQuantity * (1 - Percentage1) * (1 - Percentage2) * (1 - Percentage3) * (1 - Percentage4) * (1 - Percentage5) * Price) AS 'Sales' ");
        query.append("         ,NULL AS 'Returns' ");
        query.append("         ,NULL AS 'Payment' ");
        query.append("         ,NULL AS 'Balance' ");
        query.append("         ,PreparedBy ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("    WHERE CustomerCode = '").append(escapedCode).append("' ");
        query.append("      AND withdrawalsummary.WithdrawalNo NOT LIKE 'RT%' ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        query.append("UNION ALL ");
        query.append("   SELECT withdrawalreturn.ReturnNo 'System #' ");
        query.append("         ,DocumentNo 'Document #' ");
        query.append("         ,ReturnDate 'Date' ");
        query.append("         ,NULL ");
        query.append("         ,Amount ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("     FROM withdrawalreturn ");
        query.append("    WHERE CustomerCode = '").append(escapedCode).append("' ");
        // Zero-amount returns are dropped so they add no empty ledger rows.
        query.append("      AND Amount <> 0 ");
        query.append(" GROUP BY withdrawalreturn.ReturnNo ");
        query.append("UNION ALL ");
        query.append("   SELECT payment.PaymentNo ");
        query.append("         ,paymentsummary.DocumentNo ");
        query.append("         ,PaymentDate ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        // Payment lines are reached through this customer's withdrawals and summed per payment
        // number, so one payment spread over several withdrawals shows as one row.
        query.append("         ,SUM(PaidAmount) ");
        query.append("         ,NULL ");
        query.append("         ,paymentsummary.PreparedBy ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN payment ");
        query.append("       ON payment.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("     JOIN paymentsummary ");
        query.append("       ON payment.PaymentNo = paymentsummary.PaymentNo ");
        query.append("    WHERE withdrawalsummary.CustomerCode = '").append(escapedCode).append("' ");
        query.append("      AND withdrawalsummary.WithdrawalNo NOT LIKE 'RT%' ");
        query.append(" GROUP BY payment.PaymentNo ");
        // Sorts the whole union by its third column, the date, which is also the order in which
        // format accumulates the running balance.
        query.append(" ORDER BY 3 ");

    }

    @Override
    protected void format() {
        AmountRenderer amountRenderer = new AmountRenderer();
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        table.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        table.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        table.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);

        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(80);
        // running balance
        double running = 0;
        // Sales add to the balance while returns and payments subtract, so rows of sale 900,
        // return 100 and payment 500 give balances of 900, 800 and 300. Cells are parsed through
        // toString, so they must hold numeric text.
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getValueAt(i, 3) != null) {
                running = running + Double.valueOf(table.getValueAt(i, 3).toString());
            }
            if (table.getValueAt(i, 4) != null) {
                running = running - Double.valueOf(table.getValueAt(i, 4).toString());
            }
            if (table.getValueAt(i, 5) != null) {
                running = running - Double.valueOf(table.getValueAt(i, 5).toString());
            }
            // Writes the result into column 6, replacing the NULL the query returned.
            table.setValueAt(running, i, 6);
        }
        table.doLayout();
    }
}
