/*
 * Lists one row per DR, SI or MN withdrawal that is not cancelled and not numbered RT%. Each row
 * shows the customer, site, salesman, type and summed line amount. The delivery date range and the
 * customer are optional filters. performFilter builds the SQL, loadRows binds the filter values in
 * placeholder order, and setColumns sets renderers and a width by column index.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import java.awt.event.ActionEvent;

import lookup.BaseLookup;

/**
 * Deliveries (DR, SI, MN; neither cancelled nor retail) of a delivery date range, one row per
 * document, for one customer or all.
 */
public class Deliveries extends BaseReport {

    private JDateChooser fromDateField = dateField();
    private JDateChooser toDateField = dateField();
    private BaseLookup customerField = lookupField(BaseLookup.LookupType.Customer);

    public Deliveries() {
        initReport("From:", fromDateField, 120, "To:", toDateField, 120, "Customer:", customerField, 300, loadButton());
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT ws.DeliveryDate 'Date' ");
        sb.append("         ,ws.WithdrawalNo 'System #' ");
        sb.append("         ,ws.DocumentNo 'Document #' ");
        sb.append("         ,CustomerName 'Customer' ");
        sb.append("         ,ws.SiteCode 'Site' ");
        sb.append("         ,ws.SalesManCode 'Salesman' ");
        sb.append("         ,ws.TypeCode 'Type' ");
        sb.append("         ,SUM(Amount) 'Amount' ");
        sb.append("     FROM withdrawalsummary ws ");
        sb.append("     JOIN withdrawal ON withdrawal.WithdrawalNo = ws.WithdrawalNo ");
        // The LEFT JOIN keeps a delivery whose customer code has no customer row; its Customer is
        // then NULL.
        sb.append("LEFT JOIN customer ON customer.CustomerCode = ws.CustomerCode ");
        sb.append("    WHERE ws.TypeCode IN ('DR', 'SI', 'MN') ");
        sb.append("      AND ws.Status <> 'C' ");
        sb.append("      AND ws.WithdrawalNo NOT LIKE 'RT%' ");
        // Each filter has the form "? IS NULL OR ...", so an empty field disables it; that is why
        // every value is bound twice.
        sb.append("      AND (? IS NULL OR DATE(ws.DeliveryDate) >= ?) ");
        sb.append("      AND (? IS NULL OR DATE(ws.DeliveryDate) <= ?) ");
        sb.append("      AND (? IS NULL OR ws.CustomerCode = ?) ");
        // Grouping by withdrawal number sums the joined lines into one Amount per document.
        sb.append(" GROUP BY ws.WithdrawalNo ");
        sb.append(" ORDER BY 1, 2 ");
        Object customer = customerField.getEntity();
        loadRows(sb.toString(), fromDateField.getDate(), fromDateField.getDate(), toDateField.getDate(), toDateField.getDate(), customer, customer);
        // Column 3 (Customer) gets width 250 and column 7 (Amount) the amount renderer.
        setColumns(0, dateRenderer, 3, 250, 7, amountRenderer);
    }
}
