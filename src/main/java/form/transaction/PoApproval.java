package form.transaction;

public class PoApproval extends BaseTransaction {
}
