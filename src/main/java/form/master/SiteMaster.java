package form.master;

public class SiteMaster extends BaseMaster {
}
