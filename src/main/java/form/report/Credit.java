/*
 * Builds one SQL query per load that works out each active customer's outstanding balance in a
 * derived table and then subtracts it from the credit limit. The customer lookup and the
 * over-limit checkbox are bound as parameters. Load runs performFilter.
 */
package form.report;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

import lookup.BaseLookup;

/**
 * Credit of the active customers: the credit limit, the outstanding balance as CustomerBalances sums
 * it, and the credit still available (limit less balance), optionally only where none is left.
 */
public class Credit extends BaseReport {

    private BaseLookup customerField = lookupField(BaseLookup.LookupType.Customer);
    /**
     * Checked, the query keeps only customers whose available credit is zero or less.
     */
    private JCheckBox overLimitCheck = new JCheckBox("Over limit only");

    public Credit() {
        initReport("Customer:", customerField, 300, overLimitCheck, loadButton());
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT CustomerName 'Customer' ");
        sb.append("         ,CreditLimit 'Credit Limit' ");
        sb.append("         ,Outstanding 'Outstanding' ");
        sb.append("         ,CreditLimit - Outstanding 'Available' ");
        // The balance is computed in a derived table so that the outer WHERE can use the
        // Outstanding alias.
        sb.append("     FROM (SELECT CustomerName ");
        sb.append("                 ,CreditLimit ");
        // Unpaid withdrawal amounts, less unpaid returns, less unpaid memos. For example, a 50,000
        // limit with 30,000 unpaid, 2,000 returned and 1,000 in memos gives 27,000 outstanding and
        // 23,000 available.
        sb.append("                 ,IFNULL((SELECT SUM(Amount - PaidAmount) ");
        sb.append("                            FROM withdrawalsummary ");
        sb.append("                            JOIN withdrawal ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        sb.append("                           WHERE TypeCode IN ('DR', 'SI', 'MN') ");
        sb.append("                             AND ItemCode <> 'M-0001' ");
        // Remainders of 0.01 or less are left out of every sum, so rounding leftovers don't count
        // as owed.
        sb.append("                             AND Amount - PaidAmount > 0.01 ");
        sb.append("                             AND withdrawalsummary.WithdrawalNo NOT LIKE 'RT%' ");
        // IFNULL turns a customer with no such rows into 0, since a NULL sum would make the whole
        // Outstanding NULL.
        sb.append("                             AND CustomerCode = customer.CustomerCode), 0) ");
        sb.append("                - IFNULL((SELECT SUM(Amount - PaidAmount) ");
        sb.append("                            FROM withdrawalreturn ");
        sb.append("                           WHERE Amount - PaidAmount > 0.01 ");
        sb.append("                             AND CustomerCode = customer.CustomerCode), 0) ");
        sb.append("                - IFNULL((SELECT SUM(Amount - Paid) ");
        sb.append("                            FROM memo ");
        sb.append("                           WHERE Amount - Paid > 0.01 ");
        sb.append("                             AND CustomerCode = customer.CustomerCode), 0) Outstanding ");
        sb.append("             FROM customer ");
        sb.append("            WHERE Status = 'A' ");
        sb.append("              AND (? IS NULL OR CustomerCode = ?)) c ");
        // The parameter is 0 when the box is unchecked, which keeps every row; with 1, only rows
        // at or over the limit remain.
        sb.append("    WHERE ? = 0 OR CreditLimit - Outstanding <= 0 ");
        sb.append(" ORDER BY 1 ");
        Object customer = customerField.getEntity();
        loadRows(sb.toString(), customer, customer, overLimitCheck.isSelected() ? 1 : 0);
        // Customer is 300 wide, and the three money columns use the amount renderer.
        setColumns(0, 300, 1, amountRenderer, 2, amountRenderer, 3, amountRenderer);
    }
}
