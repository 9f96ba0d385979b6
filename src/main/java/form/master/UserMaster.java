package form.master;

public class UserMaster extends BaseMaster {
}
