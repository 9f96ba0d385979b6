/*
 * Sets up a DocumentEntry form for supplier returns, whose lines each point at a Receiving line.
 * Add Receiving picks receivings for the chosen site and supplier, without those already on the
 * return, and adds each one with its price, its discount and the quantity still on hand. Removing
 * a line unlinks it from its receiving and recomputes both the returned quantity and the return's
 * amount. Deletion is refused once the return has a paid amount.
 */
package form.transaction;

import entity.Receiving;
import entity.Receivingreturn;
import entity.Receivingreturndetail;
import entity.Transactiontype;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.ReceivingDialogForReturn;

/**
 * Returns to supplier: received lines sent back, priced as received. The amount is a credit
 * against the supplier's payables and the quantity leaves stock at the return site.
 */
public class ReceivingReturnEntry extends DocumentEntry {

    /**
     * May be null, in which case the series falls back to RZ.
     */
    private Transactiontype transactiontype;
    private JButton addReceivingButton = new JButton("Add Receiving");

    // MainMDI passes type RZ; without that row it opens this one
    public ReceivingReturnEntry() {
        this(null);
    }

    public ReceivingReturnEntry(Transactiontype transactiontype) {
        this.transactiontype = transactiontype;
        init(Receivingreturn.class, "1 = 1", "returnDate",
                new String[] {"returnNo", "Return #", "returnDate", "Date", "supplierCode.supplierName", "Supplier", "amount", "Amount"},
                new Object[] {"Supplier:", "supplierCode", supplierCombo(), "Site:", "siteCode", lookup(BaseLookup.LookupType.Site),
                    "Date:", "returnDate", dateField(), "Remarks:", "remarks", new JTextField()},
                new String[] {"receivingID.receivingNo.receivingNo", "RR #", "s", "receivingID.itemCode.itemSpecs", "Description", "s",
                    "quantity", "Quantity", "N", "price", "Price", "n", "discount", "Discount", "s", "amount", "Amount", "n"},
                addReceivingButton);
        addReceivingButton.addActionListener(e -> {
            Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
            // The receiving lookup filters by both codes, so neither may be missing.
            if (receivingreturn.getSupplierCode() == null || receivingreturn.getSiteCode() == null) {
                JOptionPane.showMessageDialog(this, "Select the supplier and site first.");
                return;
            }
            // receivings already on this return are left out
            StringBuilder filter = new StringBuilder(" AND ReceivingID NOT IN (0");
            // The list opens with 0 so that NOT IN is never empty; ids 7 and 9 give NOT IN (0,7,9)
            // .
            for (Receivingreturndetail detail : receivingreturn.getReceivingreturndetailList()) {
                filter.append(",").append(detail.getReceivingID().getReceivingID());
            }
            filter.append(") ");
            for (Object key : pick(new ReceivingDialogForReturn(null, receivingreturn.getSiteCode().getSiteCode(),
                    receivingreturn.getSupplierCode().getSupplierCode(), filter.toString(), entityManager)).getPrimaryKeyList()) {
                Receiving receiving = entityManager.find(Receiving.class, key);
                // The quantity still on hand: received 10, issued 3 and returned 2 gives 5.
                double available = receiving.getReceivedQuantity() - receiving.getIssuedQuantity() - receiving.getReturnQuantity();
                Receivingreturndetail detail = new Receivingreturndetail();
                // the return number first: every setter below totals the return
                detail.setReturnNo(receivingreturn);
                addLine(receivingreturn, detail);
                detail.setReceivingID(receiving);
                detail.setReceivingReturnSite(receivingreturn.getSiteCode());
                detail.setPrice(receiving.getPrice());
                detail.setDiscount(receiving.getDiscount());
                detail.setQuantity(available);
            }
        });
    }

    @Override
    protected List details(Object doc) {
        return ((Receivingreturn) doc).getReceivingreturndetailList();
    }

    @Override
    protected String series(Object doc) {
        // Without a transaction type the series is RZ.
        return transactiontype != null ? transactiontype.getSeriesCode() : "RZ";
    }

    @Override
    protected void removeLine(Object doc, Object line) {
        super.removeLine(doc, line);
        Receiving receiving = ((Receivingreturndetail) line).getReceivingID();
        // The line leaves its receiving's list before the recount, so it no longer adds to the
        // returned quantity.
        receiving.getReceivingreturndetailList().remove(line);
        receiving.recomputeReturnQuantity();
        ((Receivingreturn) doc).recomputeAmount();
    }

    @Override
    protected String deleteError(Object doc) {
        return ((Receivingreturn) doc).getPaidAmount() != 0 ? "Cannot delete the return due to dependency of payments." : null;
    }
}
