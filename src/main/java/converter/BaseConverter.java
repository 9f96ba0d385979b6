package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.jdesktop.beansbinding.Converter;

/**
 * Converts between one-character codes and their labels, both in bindings and in combo boxes.
 * A subclass puts its codes and labels in map; codes and labels must each stay unique.
 */
public abstract class BaseConverter extends Converter<Object, Object> {

    protected BidiMap map = new DualHashBidiMap();

    // Only the first character counts; unknown codes give null.
    public Object convertForward(Object arg) {
        if (arg == null || arg.toString().trim().isEmpty()) {
            return null;
        }
        Object result = map.get(arg.toString().charAt(0));
        return result == null ? null : result.toString();
    }

    public Object convertReverse(Object arg) {
        Object result = arg == null ? null : map.getKey(arg.toString());
        return result == null ? null : result.toString().charAt(0);
    }

    public ComboBoxModel getModel() {
        return new DefaultComboBoxModel(map.values().toArray());
    }
}
