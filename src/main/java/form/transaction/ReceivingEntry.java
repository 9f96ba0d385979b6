/*
 * Sets up a DocumentEntry form for receiving reports of type RR, with a header of supplier, site,
 * document number and date, and lines of item, quantity, unit, price, discount and amount. Add PO
 * takes one open purchase order line at a time for the chosen supplier and site, and Add Item adds
 * free lines for picked items. Both go through the local addLine, which starts a line at price 0
 * in the item's buy unit. Before save, prepare copies the delivery date and fills in any missing
 * line site; deletion is refused while a line has payments or returns.
 */
package form.transaction;

import entity.Item;
import entity.Purchasing;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Transactiontype;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.PurchasingDialog;

/**
 * Receiving reports (type RR): lines received against approved purchase orders or free items.
 * Their amount less paid amount is payable to the supplier; the quantity goes into stock at the
 * line's site.
 */
public class ReceivingEntry extends DocumentEntry {

    public enum FormFunction {

        Receiving
    }

    private JButton addPoButton = new JButton("Add PO");
    private JButton addItemButton = new JButton("Add Item");

    public ReceivingEntry(FormFunction formFunction) {
        init(Receivingsummary.class, "e.typeCode.typeCode = 'RR'", "deliveryDate",
                new String[] {"receivingNo", "RR #", "deliveryDate", "Date", "supplierCode.supplierName", "Supplier", "receiptNo", "Document #"},
                new Object[] {"Supplier:", "supplierCode", supplierCombo(), "Site:", "siteCode", lookup(BaseLookup.LookupType.Site),
                    "Document #:", "receiptNo", new JTextField(), "Date:", "deliveryDate", dateField()},
                new String[] {"itemCode.itemCode", "Code", "s", "itemCode.itemSpecs", "Description", "s", "receivedQuantity", "Quantity", "N",
                    "receivingUnit.unitOfMeasureCode", "Unit", "s", "price", "Price", "N", "discount", "Discount", "S", "amount", "Amount", "n"},
                addPoButton, addItemButton);
        addPoButton.addActionListener(e -> {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            // The PO lookup filters by both codes, so neither may be missing.
            if (receivingsummary.getSupplierCode() == null || receivingsummary.getSiteCode() == null) {
                JOptionPane.showMessageDialog(this, "Select the supplier and site first.");
                return;
            }
            Object key = pick(new PurchasingDialog(null, receivingsummary.getSupplierCode().getSupplierCode(),
                    receivingsummary.getSiteCode().getSiteCode(), entityManager)).getPrimaryKey();
            if (key != null) {
                Purchasing purchasing = entityManager.find(Purchasing.class, key);
                Receiving receiving = addLine(receivingsummary, purchasing.getItemCode());
                // Links the line to its order line; removeLine undoes this through
                // leavePurchasing.
                receiving.setPurchasingID(purchasing);
                // Proposes the quantity still open on the order: ordered 10 and received 4 gives
                // 6.
                receiving.setReceivedQuantity(purchasing.getOrderQuantity() - purchasing.getReceivedQuantity());
            }
        });
        addItemButton.addActionListener(e -> {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            for (Item item : pickItems(receivingsummary.getSiteCode())) {
                addLine(receivingsummary, item);
            }
        });
    }

    private Receiving addLine(Receivingsummary receivingsummary, Item item) {
        Receiving receiving = new Receiving();
        receiving.setReceivingNo(receivingsummary);
        receiving.setItemCode(item);
        receiving.setReceivingUnit(item.getBuyUnit());
        // The price starts at 0 for the user to fill in.
        receiving.setPrice(0.0);
        addLine(receivingsummary, receiving);
        return receiving;
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "RR"));
        receivingsummary.setDeliveryDate(new Date());
        return receivingsummary;
    }

    @Override
    protected List details(Object doc) {
        return ((Receivingsummary) doc).getReceivingList();
    }

    @Override
    protected String series(Object doc) {
        // The series comes from the document's transaction type.
        return ((Receivingsummary) doc).getTypeCode().getSeriesCode();
    }

    @Override
    protected void prepare(Object doc) {
        Receivingsummary receivingsummary = (Receivingsummary) doc;
        // The actual received date is set to the delivery date on every save.
        receivingsummary.setActualReceivedDate(receivingsummary.getDeliveryDate());
        for (Receiving receiving : receivingsummary.getReceivingList()) {
            // A line keeps a site it already has; only a line without one takes the header site.
            if (receiving.getReceivingSite() == null) {
                receiving.setReceivingSite(receivingsummary.getSiteCode());
            }
        }
    }

    @Override
    protected void removeLine(Object doc, Object line) {
        super.removeLine(doc, line);
        ((Receiving) line).leavePurchasing();
    }

    @Override
    protected String deleteError(Object doc) {
        for (Receiving receiving : ((Receivingsummary) doc).getReceivingList()) {
            if (receiving.getPaidAmount() != 0 || receiving.getReturnQuantity() != 0) {
                return "Cannot delete the receiving due to dependency of payments or returns.";
            }
        }
        return null;
    }
}
