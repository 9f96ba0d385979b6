package form.transaction;

public class MemoEntry1 extends BaseTransaction {

    public enum FormFunction {

        CUSTOMER, SUPPLIER
    }

    public MemoEntry1(FormFunction formFunction) {
    }
}
