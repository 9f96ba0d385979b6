package form.transaction;

public class CounterEntry extends BaseTransaction {
}
