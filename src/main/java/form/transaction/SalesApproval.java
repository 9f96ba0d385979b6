package form.transaction;

public class SalesApproval extends BaseTransaction {
}
