package form.transaction;

public class RetailEntry extends BaseTransaction {
}
