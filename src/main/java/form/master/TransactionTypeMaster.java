package form.master;

public class TransactionTypeMaster extends BaseMaster {
}
