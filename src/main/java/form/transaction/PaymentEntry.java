package form.transaction;

public class PaymentEntry extends BaseTransaction {

    public enum FormFunction {

        RECEIVABLE, PAYABLE
    }

    public PaymentEntry(FormFunction formFunction) {
    }
}
