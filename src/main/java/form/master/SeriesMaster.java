package form.master;

public class SeriesMaster extends BaseMaster {
}
