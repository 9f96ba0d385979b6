package form.transaction;

public class CommissionEntry extends BaseTransaction {
}
