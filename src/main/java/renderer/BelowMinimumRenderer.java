package renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Formats numbers like QuantityRenderer and shows in red every row whose last model column holds
 * 'below minimum'.
 */
public class BelowMinimumRenderer extends QuantityRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        int last = table.getModel().getColumnCount() - 1;
        boolean below = "below minimum".equals(table.getModel().getValueAt(table.convertRowIndexToModel(row), last));
        // null lets the renderer use the table's own foreground
        setForeground(below ? Color.RED : null);
        setHorizontalAlignment(value instanceof Number ? RIGHT : LEFT);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
