package form.master;

public class SupplierMaster extends BaseMaster {
}
