package form.transaction;

public class RetailApproval extends BaseTransaction {
}
