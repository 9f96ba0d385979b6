package form.master;

public class SalesmanMaster extends BaseMaster {
}
