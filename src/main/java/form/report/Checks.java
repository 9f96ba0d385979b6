package form.report;

public class Checks extends BaseReport {
}
