package form.master;

public class ItemgroupMaster extends BaseMaster {
}
