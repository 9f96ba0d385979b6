/*
 * Search dialog over active suppliers, showing code and name and sorted by name; the picked key is
 * found as a Supplier.
 */
package lookup;

import entity.Supplier;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SupplierDialog extends LookupDialog {

    public SupplierDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Supplier List");
        query.append("SELECT SupplierCode 'Code' ");
        query.append(",SupplierName 'Name' ");
        query.append("FROM supplier ");
        query.append("WHERE Status = 'A' ");
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY SupplierName ");
        entityClass = Supplier.class;
    }

    @Override
    protected void format() {
        // Column 1, the name, is widened to 300 so long names fit.
        table.getColumnModel().getColumn(1).setPreferredWidth(300);
    }
}
