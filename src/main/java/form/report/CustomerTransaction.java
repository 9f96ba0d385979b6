package form.report;

public class CustomerTransaction extends BaseReport {
}
