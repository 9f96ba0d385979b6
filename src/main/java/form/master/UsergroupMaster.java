package form.master;

public class UsergroupMaster extends BaseMaster {
}
