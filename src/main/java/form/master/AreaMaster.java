package form.master;

public class AreaMaster extends BaseMaster {
}
