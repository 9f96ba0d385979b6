package form.master;

public class UnitofmeasureMaster extends BaseMaster {
}
