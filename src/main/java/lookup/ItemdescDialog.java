/*
 * Lists each distinct group name among active items, with an optional raw SQL filter appended
 * after the status condition and results typed as plain strings.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ItemdescDialog extends LookupDialog {

    public ItemdescDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Group List");

        query.append("SELECT DISTINCT ItemDesc 'Group' ");
        query.append("FROM item ");
        query.append("WHERE Status = 'A' ");
        if (filter != null) {
            query.append(filter);
        }

        entityClass = String.class;
    }
}
