package form.master;

public class TermsMaster extends BaseMaster {
}
