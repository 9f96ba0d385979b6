package form.report;

public class Receivables extends BaseReport {
}
