/*
 * Lists item unit prices as Itemunit rows in Seq order, with an extra Cost column for special
 * users.
 */
package lookup;

import entity.Itemunit;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.QuantityRenderer;

public class ItemUnitDialog extends LookupDialog {

    public ItemUnitDialog(Frame parent, String site, String filter, boolean special, EntityManager entityManager) {
        super(parent, entityManager);
        this.site = site;
        setTitle("Unit Prices");
        query.append("SELECT ItemUnitID 'ID' ");
        query.append(",itemunit.UnitOfMeasureCode 'Unit' ");
        query.append(",itemunit.Conversion 'Conversion' ");
        query.append(",Price 'Price' ");
        query.append(",Discount 'Discount' ");
        query.append(",Net 'Net' ");
        // special users also see the item's cost
        if (special) {
            query.append(",Cost 'Cost' ");
        }
        query.append("FROM itemunit ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = itemunit.ItemCode ");
        // The 1=1 condition lets any filter start with AND; without a filter, the units of every
        // item are listed.
        query.append("WHERE 1=1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY itemunit.Seq ");
        entityClass = Itemunit.class;
    }

    @Override
    protected void format() {
        // Column 0, the ID, is squeezed to at most 5 pixels.
        table.getColumnModel().getColumn(0).setMaxWidth(5);
        // Conversion, Price and Net get renderers; Discount, column 4, is left plain.
        table.getColumnModel().getColumn(2).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
        // Seven columns exist only when special added Cost, so without this check a six-column
        // table would fail on index 6.
        if (table.getColumnCount() == 7) {
            table.getColumnModel().getColumn(6).setCellRenderer(new AmountRenderer());
        }
    }
}
