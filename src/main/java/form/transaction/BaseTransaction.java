package form.transaction;

import form.BaseForm;

/**
 * Base of the transaction forms: a document list with its details. MainMDI opens these maximized.
 */
public class BaseTransaction extends BaseForm {
}
