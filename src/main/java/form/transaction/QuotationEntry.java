package form.transaction;

public class QuotationEntry extends BaseTransaction {
}
