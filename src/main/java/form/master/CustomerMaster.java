package form.master;

public class CustomerMaster extends BaseMaster {
}
