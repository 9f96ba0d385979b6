package form.report;

import com.toedter.calendar.JDateChooser;

import java.awt.event.ActionEvent;

/**
 * Statement of a supplier as of a date: its open receivings, returns and memos (the Payables rows)
 * in date order with a running balance.
 */
public class SupplierStatement extends BaseReport {

    private JDateChooser asOfDateField = dateField();

    public SupplierStatement() {
        initReport(supplierFilter(), "As of:", asOfDateField, 120, loadButton());
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT t.Date 'Date' ");
        sb.append("         ,t.`Document #` ");
        sb.append("         ,t.Type 'Type' ");
        sb.append("         ,t.Balance 'Balance' ");
        sb.append("         ,SUM(t.Balance) OVER (ORDER BY t.Date, t.`Document #`) 'Running Balance' ");
        sb.append("     FROM ( ");
        Payables.appendOpenDocuments(sb);
        sb.append("    WHERE t.Code = ? ");
        sb.append("      AND (? IS NULL OR DATE(t.Date) <= ?) ");
        sb.append(" ORDER BY t.Date, t.`Document #` ");
        Object date = asOfDateField.getDate();
        loadRows(sb.toString(), supplier, date, date);
        setColumns(0, dateRenderer, 3, amountRenderer, 4, amountRenderer);
    }
}
