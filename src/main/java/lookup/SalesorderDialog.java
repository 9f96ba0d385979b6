/*
 * Lists pending sales order lines, those whose summary status is 'A' and whose ordered quantity
 * exceeds the received quantity, with the remaining balance. When no customer code is given, the
 * customer table is joined and a Customer name column is inserted at index 2, shifting later
 * columns one place right. Otherwise the rows are limited to that customer. Site and an optional
 * raw SQL filter narrow the list further, and lines are sorted with the newest order date first.
 */
package lookup;

import entity.Salesorder;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class SalesorderDialog extends LookupDialog {

    public SalesorderDialog(Frame parent, String customerCode, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Pending Sales Orders");
        query.append("SELECT SalesOrderID 'ID'");
        query.append(",salesorder.SalesOrderNo 'PO #' ");
        if (customerCode == null) {
            query.append(",CustomerName 'Customer' ");
        }
        query.append(",item.ItemCode 'Code' ");
        // IFNULL shows ItemPrint when it is set and falls back to ItemDesc.
        query.append(",IFNULL(ItemPrint,ItemDesc) 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",UnitOfMeasureDesc 'Unit' ");
        query.append(",OrderQuantity - ReceivedQuantity 'Balance' ");
        query.append("FROM salesorder ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = salesorder.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN salesordersummary ");
        query.append("ON salesordersummary.SalesOrderNo = salesorder.SalesOrderNo ");
        if (customerCode == null) {
            query.append("JOIN customer ");
            query.append("ON customer.CustomerCode = salesordersummary.CustomerCode ");
        }
        query.append("JOIN site ");
        query.append("ON salesordersummary.SiteCode = site.SiteCode ");
        query.append("WHERE salesordersummary.Status = 'A' ");
        if (customerCode != null) {
            query.append("AND salesordersummary.CustomerCode = ? ");
            queryParameters.add(customerCode);
        }
        if (siteCode != null) {
            query.append("AND salesordersummary.SiteCode = ? ");
            queryParameters.add(siteCode);
        }
        // filter is raw SQL placed after the site condition and before the quantity condition, so
        // it must begin with AND and end with a space, and may hold no ? markers since no
        // parameter is added for it.
        if (filter != null) {
            query.append(filter);
        }
        query.append("AND OrderQuantity > ReceivedQuantity ");
        query.append("ORDER BY OrderDate Desc, salesorder.SalesOrderNo, ItemDesc, ItemSpecs ");
        entityClass = Salesorder.class;
    }

    @Override
    protected void format() {
        QuantityRenderer quantityRenderer = new QuantityRenderer();
        // Eight columns means the Customer column is present, which puts Balance at index 7; with
        // seven columns it sits at index 6.
        if (table.getColumnCount() == 8) {
            table.getColumnModel().getColumn(7).setCellRenderer(quantityRenderer);
        } else {
            table.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        }
    }
}
