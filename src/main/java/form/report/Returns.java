/*
 * Lists customer returns line by line. Each return detail is joined through its WithdrawalID to a
 * sales line, and that line supplies the item, the description and the Net price used for the
 * amount. Cancelled returns are left out. The return date range and the customer are optional
 * filters, bound by loadRows in placeholder order.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import java.awt.event.ActionEvent;

import lookup.BaseLookup;

/**
 * Customer returns of a return date range, one row per returned sales line, for one customer or
 * all. The amount is the returned quantity at the net price of the sales line.
 */
public class Returns extends BaseReport {

    private JDateChooser fromDateField = dateField();
    private JDateChooser toDateField = dateField();
    private BaseLookup customerField = lookupField(BaseLookup.LookupType.Customer);

    public Returns() {
        initReport("From:", fromDateField, 120, "To:", toDateField, 120, "Customer:", customerField, 300, loadButton());
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT wr.ReturnDate 'Date' ");
        sb.append("         ,wr.ReturnNo 'Return #' ");
        sb.append("         ,wr.DocumentNo 'Document #' ");
        sb.append("         ,CustomerName 'Customer' ");
        sb.append("         ,withdrawal.WithdrawalNo 'System #' ");
        sb.append("         ,withdrawal.ItemCode 'Item' ");
        sb.append("         ,ItemSpecs 'Description' ");
        sb.append("         ,Quantity 'Quantity' ");
        // The amount uses the sales line's Net, so returning 3 of a line with Net 150 shows 450.
        sb.append("         ,Quantity * Net 'Amount' ");
        sb.append("     FROM withdrawalreturn wr ");
        sb.append("     JOIN withdrawalreturndetail ON withdrawalreturndetail.ReturnNo = wr.ReturnNo ");
        // Each detail points at one sales line by WithdrawalID, so the item and Net come from that
        // line rather than from the whole document.
        sb.append("     JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        sb.append("LEFT JOIN item ON item.ItemCode = withdrawal.ItemCode ");
        sb.append("LEFT JOIN customer ON customer.CustomerCode = wr.CustomerCode ");
        sb.append("    WHERE wr.Status <> 'C' ");
        // A null date or customer disables its condition, so each value is bound twice.
        sb.append("      AND (? IS NULL OR DATE(wr.ReturnDate) >= ?) ");
        sb.append("      AND (? IS NULL OR DATE(wr.ReturnDate) <= ?) ");
        sb.append("      AND (? IS NULL OR wr.CustomerCode = ?) ");
        sb.append(" ORDER BY 1, 2 ");
        Object customer = customerField.getEntity();
        loadRows(sb.toString(), fromDateField.getDate(), fromDateField.getDate(), toDateField.getDate(), toDateField.getDate(), customer, customer);
        // Customer (3) and Description (6) get width 250; Quantity (7) and Amount (8) get their
        // renderers.
        setColumns(0, dateRenderer, 3, 250, 6, 250, 7, quantityRenderer, 8, amountRenderer);
    }
}
