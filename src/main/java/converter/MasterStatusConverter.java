package converter;

/**
 * Maps the status codes of master records to display labels.
 */
public class MasterStatusConverter extends BaseConverter {
    public MasterStatusConverter() {
        map.put('A', "Active");
        map.put('I', "Inactive");
    }
}
