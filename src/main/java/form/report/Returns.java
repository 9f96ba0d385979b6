package form.report;

public class Returns extends BaseReport {
}
