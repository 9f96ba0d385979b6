/*
 * Lists the sales of a salesman, or of all salesmen, delivered within a date range: one row per
 * DR, SI or MN document that is neither cancelled nor numbered RT%. Each row shows the summed
 * amount, paid amount and commission of the document's lines. performFilter builds the SQL, binds
 * the salesman and then the dates in placeholder order, and sets renderers by column index.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import java.awt.event.ActionEvent;

import lookup.BaseLookup;

/**
 * Sales (DR, SI, MN; neither cancelled nor retail) of a delivery date range per salesman, one row
 * per document with its amount, paid amount and commission.
 */
public class SalesmanSales extends BaseReport {

    private BaseLookup salesmanField = lookupField(BaseLookup.LookupType.Salesman);
    private JDateChooser fromDateField = dateField();
    private JDateChooser toDateField = dateField();

    public SalesmanSales() {
        initReport("Salesman:", salesmanField, 300, "From:", fromDateField, 120, "To:", toDateField, 120, loadButton());
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT SalesmanName 'Salesman' ");
        sb.append("         ,ws.DeliveryDate 'Date' ");
        sb.append("         ,ws.WithdrawalNo 'System #' ");
        sb.append("         ,ws.DocumentNo 'Document #' ");
        sb.append("         ,CustomerName 'Customer' ");
        sb.append("         ,SUM(Amount) 'Amount' ");
        sb.append("         ,SUM(PaidAmount) 'Paid' ");
        // IFNULL makes a document whose lines have no commission show 0 rather than NULL.
        sb.append("         ,SUM(IFNULL(CommissionAmt, 0)) 'Commission' ");
        sb.append("     FROM withdrawalsummary ws ");
        sb.append("     JOIN withdrawal ON withdrawal.WithdrawalNo = ws.WithdrawalNo ");
        // An inner JOIN, so a sale without a matching salesman row is never listed, even when no
        // salesman is chosen.
        sb.append("     JOIN salesman ON salesman.SalesmanCode = ws.SalesManCode ");
        sb.append("LEFT JOIN customer ON customer.CustomerCode = ws.CustomerCode ");
        sb.append("    WHERE ws.TypeCode IN ('DR', 'SI', 'MN') ");
        sb.append("      AND ws.Status <> 'C' ");
        sb.append("      AND ws.WithdrawalNo NOT LIKE 'RT%' ");
        // A null salesman or date turns its test off; each value is bound twice, in the order
        // salesman, from date, to date.
        sb.append("      AND (? IS NULL OR ws.SalesManCode = ?) ");
        sb.append("      AND (? IS NULL OR DATE(ws.DeliveryDate) >= ?) ");
        sb.append("      AND (? IS NULL OR DATE(ws.DeliveryDate) <= ?) ");
        sb.append(" GROUP BY ws.WithdrawalNo ");
        // Sorting by salesman name, then date, then system number keeps each salesman's documents
        // together.
        sb.append(" ORDER BY 1, 2, 3 ");
        Object salesman = salesmanField.getEntity();
        loadRows(sb.toString(), salesman, salesman, fromDateField.getDate(), fromDateField.getDate(), toDateField.getDate(), toDateField.getDate());
        // Date is column 1 here because Salesman comes first. Customer (4) gets width 250, and
        // Amount, Paid and Commission (5 to 7) the amount renderer.
        setColumns(1, dateRenderer, 4, 250, 5, amountRenderer, 6, amountRenderer, 7, amountRenderer);
    }
}
