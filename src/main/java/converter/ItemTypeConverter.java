package converter;

/**
 * Maps the one-character item (and customer) type codes to display labels.
 */
public class ItemTypeConverter extends BaseConverter {
    public ItemTypeConverter() {
        map.put('G', "General");
        map.put('M', "Meat");
        map.put('S', "Supplies");
    }
}
