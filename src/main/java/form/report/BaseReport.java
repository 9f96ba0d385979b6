package form.report;

import form.BaseForm;

/**
 * Base of the report forms: rows loaded by a query into the base table, reloaded by the filter.
 */
public class BaseReport extends BaseForm {
}
