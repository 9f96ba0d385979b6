package form.report;

public class SupplierStatement extends BaseReport {
}
