package converter;

/**
 * Maps the status codes of transaction documents to display labels. The list holds no "All":
 * the filters add it themselves.
 */
public class TransactionStatusConverter extends BaseConverter {
    public TransactionStatusConverter() {
        map.put('N', "New");
        map.put('A', "Approved");
        map.put('O', "Old");
        map.put('C', "Cancelled");
    }
}
