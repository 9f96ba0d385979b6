/*
 * Sets up a DocumentEntry form for purchase orders, listing every order and giving no date
 * property. Add Item picks items for the order's site and adds one Purchasing line for each item;
 * each line carries an order quantity and a received quantity. Orders are numbered in series PO,
 * and deletion is refused once any line has received stock.
 */
package form.transaction;

import entity.Item;
import entity.Purchasing;
import entity.Purchasingsummary;

import java.util.List;

import javax.swing.JButton;

import lookup.BaseLookup;

/**
 * Purchase orders: supplier, site and the items with their order quantities. PO Approval or
 * Approve here makes the lines receivable in Receiving.
 */
public class PurchaseEntry extends DocumentEntry {

    private JButton addItemButton = new JButton("Add Item");

    public PurchaseEntry() {
        init(Purchasingsummary.class, "1 = 1", null,
                new String[] {"purchasingNo", "PO #", "supplierCode.supplierName", "Supplier", "siteCode.siteName", "Site"},
                new Object[] {"Supplier:", "supplierCode", supplierCombo(), "Site:", "siteCode", lookup(BaseLookup.LookupType.Site)},
                new String[] {"itemCode.itemCode", "Code", "s", "itemCode.itemSpecs", "Description", "s",
                    "orderQuantity", "Quantity", "N", "receivedQuantity", "Received", "n"},
                addItemButton);
        addItemButton.addActionListener(e -> {
            // Works on the order selected in the list, which supplies the site for the item
            // lookup.
            Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
            for (Item item : pickItems(purchasingsummary.getSiteCode())) {
                Purchasing purchasing = new Purchasing();
                purchasing.setPurchasingNo(purchasingsummary);
                purchasing.setItemCode(item);
                addLine(purchasingsummary, purchasing);
            }
        });
    }

    @Override
    protected List details(Object doc) {
        return ((Purchasingsummary) doc).getPurchasingList();
    }

    @Override
    protected String series(Object doc) {
        return "PO";
    }

    @Override
    protected String deleteError(Object doc) {
        for (Purchasing purchasing : ((Purchasingsummary) doc).getPurchasingList()) {
            // Any received quantity, even a partial one, blocks deletion; every line is checked
            // before null is returned.
            if (purchasing.getReceivedQuantity() != 0) {
                return "Cannot delete the purchase order due to dependency of receivings.";
            }
        }
        return null;
    }
}
