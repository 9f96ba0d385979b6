package form.master;

public class CompanySettings extends BaseMaster {
}
