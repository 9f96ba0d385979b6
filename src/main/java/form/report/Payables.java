package form.report;

public class Payables extends BaseReport {
}
