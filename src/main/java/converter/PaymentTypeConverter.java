/*
 * Translates one-character payment type codes to display labels and back through a two-way map
 * filled in the constructor, and offers every label as combo box choices. Unknown or blank input
 * gives null in both directions.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class PaymentTypeConverter extends BaseConverter {
    BidiMap map = new DualHashBidiMap();
    public PaymentTypeConverter() {
        map.put('M', "Cash");
        map.put('C', "Check");
        map.put('O', "Online");
        map.put('1', "1% W/Tax");
        map.put('2', "2% W/Tax");
        map.put('5', "5% W/Tax");
    }

    public Object convertForward(Object arg) {
        if (arg == null || arg.toString().trim().isEmpty()) {
            return null;
        }
        // Only the first character counts, and it is boxed to a Character to match the keys, so
        // "1" and "12" both give "1% W/Tax".
        Object result = map.get(arg.toString().charAt(0));
        if (result == null) {
            return null;
        }
        return result.toString();
    }

    public Object convertReverse(Object arg) {
        if (arg == null) {
            return null;
        }
        Object result = map.getKey(arg.toString());
        if (result == null) {
            return null;
        }
        return result.toString().charAt(0);
    }

    @Override
    public ComboBoxModel getModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // Labels come out in the map's hash order, not in the order they were put.
        Object[] values = map.values().toArray();
        for (int i=0; i < values.length; i++) {
            model.addElement(values[i].toString());
        }
        return model;
    }

}
