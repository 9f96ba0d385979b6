/*
 * Lists received goods one row per receiving line, with item, quantity, unit, price, discount and
 * amount, leaving out cancelled documents. The actual received date range and the supplier are
 * optional filters. performFilter builds the SQL and hands the filter values to loadRows in the
 * order of the placeholders.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import java.awt.event.ActionEvent;

/**
 * Receiving lines of an actual received date range, for one supplier or all. Cancelled documents
 * are left out.
 */
public class Receiving extends BaseReport {

    private JDateChooser fromDateField = dateField();
    private JDateChooser toDateField = dateField();

    public Receiving() {
        initReport("From:", fromDateField, 120, "To:", toDateField, 120, supplierFilter(), loadButton());
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT rs.ActualReceivedDate 'Date' ");
        sb.append("         ,rs.ReceivingNo 'RR #' ");
        sb.append("         ,rs.TypeCode 'Type' ");
        sb.append("         ,SupplierName 'Supplier' ");
        sb.append("         ,rs.ReceiptNo 'Receipt #' ");
        sb.append("         ,receiving.ItemCode 'Item' ");
        sb.append("         ,ItemSpecs 'Description' ");
        sb.append("         ,ReceivedQuantity 'Quantity' ");
        sb.append("         ,ReceivingUnit 'Unit' ");
        sb.append("         ,Price 'Price' ");
        sb.append("         ,Discount 'Discount' ");
        sb.append("         ,Amount 'Amount' ");
        sb.append("     FROM receivingsummary rs ");
        sb.append("     JOIN receiving ON receiving.ReceivingNo = rs.ReceivingNo ");
        // The LEFT JOINs keep a line whose item or supplier has no matching row, leaving
        // Description or Supplier NULL.
        sb.append("LEFT JOIN item ON item.ItemCode = receiving.ItemCode ");
        sb.append("LEFT JOIN supplier ON supplier.SupplierCode = rs.SupplierCode ");
        sb.append("    WHERE rs.Status <> 'C' ");
        // A null From date, To date or supplier turns its test off, which is why each value is
        // bound twice.
        sb.append("      AND (? IS NULL OR DATE(rs.ActualReceivedDate) >= ?) ");
        sb.append("      AND (? IS NULL OR DATE(rs.ActualReceivedDate) <= ?) ");
        sb.append("      AND (? IS NULL OR rs.SupplierCode = ?) ");
        sb.append(" ORDER BY 1, 2 ");
        // supplier comes from the base class and, like each date, is passed twice.
        loadRows(sb.toString(), fromDateField.getDate(), fromDateField.getDate(), toDateField.getDate(), toDateField.getDate(), supplier, supplier);
        // Supplier (3) and Description (6) get width 200. Quantity (7) gets the quantity renderer,
        // and Price (9) and Amount (11) the amount renderer.
        setColumns(0, dateRenderer, 3, 200, 6, 200, 7, quantityRenderer, 9, amountRenderer, 11, amountRenderer);
    }
}
