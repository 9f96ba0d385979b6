/*
 * Lists one customer's sales, returns, memos and payments as a ledger with a running balance, then
 * narrows it to a date range. performFilter builds one SQL statement with three layers. An inner
 * UNION ALL of four selects fills exactly one of the Sales, Credit or Payment columns per row and
 * leaves the others NULL. A window SUM over those rows gives Balance. Only then does the outer
 * WHERE apply the From and To dates, so the first row shown still carries every earlier document
 * in its balance.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import java.awt.event.ActionEvent;

import lookup.BaseLookup;

/**
 * Ledger of a customer over a date range: sales (DR, SI, MN, not retail), returns and memos as
 * credits, and receipts, with the running balance from the customer's first document.
 */
public class CustomerTransaction extends BaseReport {

    private BaseLookup customerField = lookupField(BaseLookup.LookupType.Customer);
    private JDateChooser fromDateField = dateField();
    private JDateChooser toDateField = dateField();

    public CustomerTransaction() {
        initReport("Customer:", customerField, 300, "From:", fromDateField, 120, "To:", toDateField, 120, loadButton());
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT * ");
        sb.append("     FROM (SELECT t.* ");
        // Each row adds Sales and subtracts Credit and Payment, with NULL counted as 0, in date
        // then System # order. For example, a sale of 1000, a return of 200 and a payment of 500
        // give balances of 1000, 800 and 300.
        sb.append("                 ,SUM(IFNULL(t.Sales, 0) - IFNULL(t.Credit, 0) - IFNULL(t.Payment, 0)) OVER (ORDER BY t.Date, t.`System #`) 'Balance' ");
        sb.append("             FROM (SELECT DeliveryDate 'Date' ");
        sb.append("                         ,ws.WithdrawalNo 'System #' ");
        sb.append("                         ,ws.DocumentNo 'Document #' ");
        sb.append("                         ,SUM(Amount) 'Sales' ");
        sb.append("                         ,NULL 'Credit' ");
        sb.append("                         ,NULL 'Payment' ");
        sb.append("                     FROM withdrawalsummary ws ");
        sb.append("                     JOIN withdrawal ON withdrawal.WithdrawalNo = ws.WithdrawalNo ");
        sb.append("                    WHERE ws.CustomerCode = ? ");
        sb.append("                      AND ws.TypeCode IN ('DR', 'SI', 'MN') ");
        sb.append("                      AND ws.Status <> 'C' ");
        sb.append("                      AND ws.WithdrawalNo NOT LIKE 'RT%' ");
        // Grouping by withdrawal number collapses the joined lines into one row per document,
        // whose Sales is the sum of its line amounts.
        sb.append("                 GROUP BY ws.WithdrawalNo ");
        sb.append("                UNION ALL ");
        // Returns fill only the Credit column, with the return's own amount.
        sb.append("                   SELECT ReturnDate, ReturnNo, DocumentNo, NULL, Amount, NULL ");
        sb.append("                     FROM withdrawalreturn ");
        sb.append("                    WHERE CustomerCode = ? ");
        sb.append("                      AND Status <> 'C' ");
        sb.append("                UNION ALL ");
        // Memos are also credits, and their Remarks stand in the Document # column.
        sb.append("                   SELECT MemoDate, MemoNo, Remarks, NULL, Amount, NULL ");
        sb.append("                     FROM memo ");
        sb.append("                    WHERE CustomerCode = ? ");
        sb.append("                      AND Status <> 'C' ");
        sb.append("                UNION ALL ");
        sb.append("                   SELECT PaymentDate, ps.PaymentNo, ps.DocumentNo, NULL, NULL, SUM(PaidAmount) ");
        sb.append("                     FROM paymentsummary ps ");
        sb.append("                     JOIN payment ON payment.PaymentNo = ps.PaymentNo ");
        sb.append("                    WHERE ps.CustomerCode = ? ");
        // Payments fill only the Payment column, one row per payment with the PaidAmount of its
        // lines summed.
        sb.append("                 GROUP BY ps.PaymentNo) t) l ");
        // The date filter sits outside the window query, so it hides rows without changing
        // Balance. A null date turns its test off, which is why each date is bound twice.
        sb.append("    WHERE (? IS NULL OR DATE(l.Date) >= ?) ");
        sb.append("      AND (? IS NULL OR DATE(l.Date) <= ?) ");
        sb.append(" ORDER BY l.Date, l.`System #` ");
        Object customer = customerField.getEntity();
        // The customer is bound four times, once per union branch, and then each date twice,
        // matching the placeholder order.
        loadRows(sb.toString(), customer, customer, customer, customer,
                fromDateField.getDate(), fromDateField.getDate(), toDateField.getDate(), toDateField.getDate());
        // Column 0 is Date; columns 3 to 6 are Sales, Credit, Payment and Balance.
        setColumns(0, dateRenderer, 3, amountRenderer, 4, amountRenderer, 5, amountRenderer, 6, amountRenderer);
    }
}
