package form.master;

public class BankMaster extends BaseMaster {
}
