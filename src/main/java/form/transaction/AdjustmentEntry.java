/*
 * Edits stock adjustments, stored as Receivingsummary documents of type ADJ with Receiving lines.
 * init sets the list filter, list columns, header fields and line columns. The Add Item button
 * appends lines for the selected document, and performAdd stamps a new document with the ADJ type
 * and the current date. prepare copies derived values onto a document: the received date, a
 * supplier and reference taken from the site, and the site of every line.
 */
package form.transaction;

import entity.Item;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Supplier;
import entity.Transactiontype;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import lookup.BaseLookup;

/**
 * Inventory adjustments: a receiving of type ADJ at a site, from the supplier of the site's code,
 * with lines of price 0 whose quantity is added to (or, negative, taken from) the stock.
 */
public class AdjustmentEntry extends DocumentEntry {

    private JButton addItemButton = new JButton("Add Item");

    public AdjustmentEntry() {
        init(Receivingsummary.class, "e.typeCode.typeCode = 'ADJ'", "deliveryDate",
                new String[] {"receivingNo", "ADJ #", "deliveryDate", "Date", "siteCode.siteName", "Site", "receiptNo", "Reference"},
                new Object[] {"Site:", "siteCode", lookup(BaseLookup.LookupType.Site), "Date:", "deliveryDate", dateField(), "Reference:", "receiptNo", new JTextField()},
                new String[] {"itemCode.itemCode", "Code", "s", "itemCode.itemSpecs", "Description", "s", "receivedQuantity", "Quantity", "N",
                    "receivingUnit.unitOfMeasureCode", "Unit", "s"},
                addItemButton);
        // Works on the document selected in the list and passes its site to pickItems. Each picked
        // item becomes a line in the item's buy unit at price 0, with the quantity left to be
        // entered in the grid.
        addItemButton.addActionListener(e -> {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            for (Item item : pickItems(receivingsummary.getSiteCode())) {
                Receiving receiving = new Receiving();
                receiving.setReceivingNo(receivingsummary);
                receiving.setItemCode(item);
                receiving.setReceivingUnit(item.getBuyUnit());
                receiving.setPrice(0.0);
                addLine(receivingsummary, receiving);
            }
        });
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        // The ADJ type row is looked up so that series can read its series code.
        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "ADJ"));
        receivingsummary.setDeliveryDate(new Date());
        return receivingsummary;
    }

    @Override
    protected List details(Object doc) {
        return ((Receivingsummary) doc).getReceivingList();
    }

    @Override
    protected String series(Object doc) {
        return ((Receivingsummary) doc).getTypeCode().getSeriesCode();
    }

    @Override
    protected void prepare(Object doc) {
        Receivingsummary receivingsummary = (Receivingsummary) doc;
        // The actual received date is kept equal to the document date.
        receivingsummary.setActualReceivedDate(receivingsummary.getDeliveryDate());
        if (receivingsummary.getSiteCode() != null) {
            // The supplier is found by the site's code as its key; if no supplier has that code,
            // find returns null and the document's supplier becomes null.
            receivingsummary.setSupplierCode(entityManager.find(Supplier.class, receivingsummary.getSiteCode().getSiteCode()));
            // A missing or empty reference is filled with the site name; a typed reference is
            // kept.
            if (receivingsummary.getReceiptNo() == null || receivingsummary.getReceiptNo().isEmpty()) {
                receivingsummary.setReceiptNo(receivingsummary.getSiteCode().getSiteName());
            }
        }
        // Every line takes the header's site, null included, so changing the header site moves all
        // lines.
        for (Receiving receiving : receivingsummary.getReceivingList()) {
            receiving.setReceivingSite(receivingsummary.getSiteCode());
        }
    }
}
