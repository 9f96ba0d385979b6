package form.transaction;

public class PurchaseEntry extends BaseTransaction {
}
