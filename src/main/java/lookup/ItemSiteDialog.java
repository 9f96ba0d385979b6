/*
 * Search dialog over active items stocked at one site, joining itemsite to item; the picked key is
 * found as an Item.
 */
package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ItemSiteDialog extends LookupDialog {

    public ItemSiteDialog(Frame parent, String site, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        this.site = site;
        setTitle("Item List");
        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemDesc 'Group' ");
        query.append(",ItemSpecs 'Description' ");
        query.append(",BinNo 'Bin #' ");
        query.append("FROM itemsite ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = itemsite.ItemCode ");
        query.append("WHERE item.Status = 'A' ");
        // The site goes in through queryParameters, whose order has to match the placeholders in
        // the query.
        query.append("AND itemsite.SiteCode = ? ");
        queryParameters.add(site);
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        entityClass = Item.class;
    }

    @Override
    protected void format() {
        // Column 2, the description, is widened to 300.
        table.getColumnModel().getColumn(2).setPreferredWidth(300);
    }
}
