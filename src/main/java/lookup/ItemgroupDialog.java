/*
 * Search dialog over active brands from itemgroup, sorted by description; the picked key is found
 * as an Itemgroup.
 */
package lookup;

import entity.Itemgroup;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ItemgroupDialog extends LookupDialog {

    public ItemgroupDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        // The only one of these dialogs that sets the inherited bMultiselect flag.
        bMultiselect = true;
        setTitle("Brand List");
        query.append("SELECT ItemGroupCode 'Code' ");
        query.append(",ItemGroupDesc 'Brand' ");
        query.append("FROM itemgroup ");
        query.append("WHERE itemgroup.Status = 'A' ");
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY ItemGroupDesc ");
        entityClass = Itemgroup.class;
    }
}
