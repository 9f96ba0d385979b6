package form.report;

public class Statement extends BaseReport {
}
