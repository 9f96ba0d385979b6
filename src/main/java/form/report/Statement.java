/*
 * Shows one customer's open documents as of a date, with a running balance. The rows come from
 * Receivables.appendOpenDocuments as table t, where returns and memos carry negative balances.
 * This class adds the customer and date filter and a window sum over those balances.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import java.awt.event.ActionEvent;

import lookup.BaseLookup;

/**
 * Statement of account of a customer as of a date: its open sales, returns and memos (the
 * Receivables rows) in date order with a running balance.
 */
public class Statement extends BaseReport {

    private BaseLookup customerField = lookupField(BaseLookup.LookupType.Customer);
    private JDateChooser asOfDateField = dateField();

    public Statement() {
        initReport("Customer:", customerField, 300, "As of:", asOfDateField, 120, loadButton());
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT t.Date 'Date' ");
        sb.append("         ,t.`System #` ");
        sb.append("         ,t.`Document #` ");
        sb.append("         ,t.Type 'Type' ");
        sb.append("         ,t.`Due Date` ");
        sb.append("         ,t.Balance 'Balance' ");
        // The window order matches the final ORDER BY, so the total accumulates down the visible
        // rows. For example, a sale of 500 then a return of -100 read 500 and then 400.
        sb.append("         ,SUM(t.Balance) OVER (ORDER BY t.Date, t.`System #`) 'Running Balance' ");
        sb.append("     FROM ( ");
        Receivables.appendOpenDocuments(sb);
        // The customer is required here. With none chosen, comparing against NULL matches no row
        // and the statement comes back empty.
        sb.append("    WHERE t.Code = ? ");
        sb.append("      AND (? IS NULL OR DATE(t.Date) <= ?) ");
        sb.append(" ORDER BY t.Date, t.`System #` ");
        Object date = asOfDateField.getDate();
        loadRows(sb.toString(), customerField.getEntity(), date, date);
        setColumns(0, dateRenderer, 4, dateRenderer, 5, amountRenderer, 6, amountRenderer);
    }
}
