/*
 * Lists received item lines that still have stock to return, meaning received minus issued minus
 * returned quantity is above 0.01, on receivings whose status is not 'C'. Rows are sorted by
 * description and specs. Multiselect is on, so the caller can tick several lines and read their
 * IDs from the primary key list. Site and supplier conditions are added only when non-null, and
 * their parameters follow the status parameter in marker order.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;

public class ReceivingDialogForReturn extends LookupDialog {

    public ReceivingDialogForReturn(Frame parent, String siteCode, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bMultiselect = true;
        setTitle("Receiving List");
        query.append("SELECT ReceivingID 'ID'");
        query.append(",receiving.ReceivingNo 'RR No.' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",UnitOfMeasureDesc 'Unit' ");
        query.append(",ReceivedQuantity - IssuedQuantity - ReturnQuantity 'Quantity' ");
        query.append(",ReceivingSite 'Site' ");
        query.append("FROM receiving ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON item.ItemGroupCode = itemgroup.ItemGroupCode ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("LEFT JOIN supplier ");
        query.append("ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("WHERE 1 = 1 ");
        query.append("AND ReceivedQuantity - IssuedQuantity - ReturnQuantity > 0.01 ");
        query.append("AND receivingsummary.Status <> ? ");
        queryParameters.add("C");
        // filter is raw SQL appended right after the status condition. It must begin with AND,
        // should end with a space when site and supplier are both null, and may hold no ? markers
        // because nothing is bound for it.
        if (filter != null) {
            query.append(filter);
        }
        if (siteCode != null) {
            query.append(" AND ReceivingSite = ? ");
            queryParameters.add(siteCode);
        }
        if (supplierCode != null) {
            query.append(" AND receivingsummary.SupplierCode = ? ");
            queryParameters.add(supplierCode);
        }        
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        entityClass = Receiving.class;
    }

    @Override
    protected void format() {
        // Caps the widths of the ID, unit and quantity columns; column 5, the returnable quantity,
        // gets the amount renderer.
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(4).setMaxWidth(90);
        table.getColumnModel().getColumn(5).setMaxWidth(90);
        table.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
    }
}
