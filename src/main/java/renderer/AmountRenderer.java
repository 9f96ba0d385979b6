/*
 * Formats numeric table cells through one DecimalFormat built from the given pattern, with the
 * cell right-aligned. Boolean cells go whole to the table's own Boolean renderer. Subclasses
 * choose another pattern through the protected constructor.
 */
package renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Right-aligned numbers as "#,##0.00"; null shows blank. Booleans keep the table's check box, and
 * other values show as text.
 */
public class AmountRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat format;

    public AmountRenderer() {
        this("#,##0.00");
    }

    protected AmountRenderer(String pattern) {
        format = new DecimalFormat(pattern);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof Boolean) {
            // The delegate renders the whole cell, so this renderer's right alignment and number
            // formatting never touch Boolean cells.
            return table.getDefaultRenderer(Boolean.class).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    @Override
    protected void setValue(Object value) {
        // With the default pattern 1234.5 shows as 1,234.50 and 0 as 0.00. Grouping and decimal
        // signs follow the default locale.
        setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
    }
}
