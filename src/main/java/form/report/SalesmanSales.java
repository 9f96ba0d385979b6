package form.report;

public class SalesmanSales extends BaseReport {
}
