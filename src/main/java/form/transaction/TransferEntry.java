package form.transaction;

public class TransferEntry extends BaseTransaction {
}
