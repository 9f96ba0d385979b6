package form.master;

public class ImportItems extends BaseMaster {
}
