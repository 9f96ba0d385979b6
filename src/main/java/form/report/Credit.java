package form.report;

public class Credit extends BaseReport {
}
