package editor;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor for Double columns: shows the value in the given DecimalFormat pattern and returns
 * the parsed Double, or null for an empty cell. Text that does not parse keeps the editor open.
 */
public class DoubleEditor extends DefaultCellEditor {

    private final DecimalFormat format;

    public DoubleEditor(String pattern) {
        super(new JTextField());
        format = new DecimalFormat(pattern);
        ((JTextField) getComponent()).setHorizontalAlignment(JTextField.RIGHT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return super.getTableCellEditorComponent(table, value instanceof Number ? format.format(value) : value, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        try {
            return parse();
        } catch (ParseException ex) {
            return null;
        }
    }

    @Override
    public boolean stopCellEditing() {
        try {
            parse();
        } catch (ParseException ex) {
            return false;
        }
        return super.stopCellEditing();
    }

    private Double parse() throws ParseException {
        String text = super.getCellEditorValue().toString().trim();
        return text.isEmpty() ? null : format.parse(text).doubleValue();
    }
}
