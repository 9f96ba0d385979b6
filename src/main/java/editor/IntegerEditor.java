package editor;

/**
 * Cell editor for Integer columns, like DoubleEditor but returning Integer.
 */
public class IntegerEditor extends DoubleEditor {

    public IntegerEditor(String pattern) {
        super(pattern);
    }

    @Override
    public Object getCellEditorValue() {
        Double value = (Double) super.getCellEditorValue();
        return value == null ? null : value.intValue();
    }
}
