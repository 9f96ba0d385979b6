package renderer;

import converter.TransactionStatusConverter;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a status code (String or Character) by its TransactionStatusConverter label.
 */
public class TransactionStatusRenderer extends DefaultTableCellRenderer {

    private final TransactionStatusConverter converter = new TransactionStatusConverter();

    @Override
    protected void setValue(Object value) {
        Object label = converter.convertForward(value);
        setText(label != null ? label.toString() : value == null ? "" : value.toString());
    }
}
