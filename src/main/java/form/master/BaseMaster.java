package form.master;

import form.BaseForm;

/**
 * Base of the master forms: a list of one entity with add, edit, save, cancel and delete.
 */
public class BaseMaster extends BaseForm {
}
