/*
 * Sets up a DocumentEntry form for customer returns, listed and filtered by customer, whose lines
 * each point at a Withdrawal sales line. Add DR picks the customer's approved sales lines that are
 * not fully returned and not yet on the return, and sets each to its line's site and its
 * unreturned quantity. Removing lines keeps at least one and recounts both the sales line's
 * returned quantity and the return's amount. Approve updates the return before the base approval,
 * and returns are numbered in series WR.
 */
package form.transaction;

import entity.Customer;
import entity.Withdrawal;
import entity.Withdrawalreturn;
import entity.Withdrawalreturndetail;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.WithdrawalDialog;

/**
 * Customer returns: approved sales lines taken back, each to the site it left from. The return's
 * amount is owed back to the customer. Delete removes the lines and sets status C.
 */
public class ReturnEntry extends DocumentEntry {

    /**
     * Kept in a field so that addBaseEditableOnAdd can register it as well as init.
     */
    private BaseLookup customerCodeField = lookup(BaseLookup.LookupType.Customer);
    private JButton addDrButton = new JButton("Add DR");

    public ReturnEntry() {
        filterBy(BaseLookup.LookupType.Customer, "customerCode", "documentNo");
        init(Withdrawalreturn.class, "1 = 1", "returnDate",
                new String[] {"returnNo", "Return #", "customerCode.customerName", "Customer", "documentNo", "Document #", "returnDate", "Date", "amount", "Amount"},
                new Object[] {"Customer:", "customerCode", customerCodeField, "Document #:", "documentNo", new JTextField(),
                    "Date:", "returnDate", dateField(), "Remarks:", "remarks", new JTextField()},
                new String[] {"withdrawalID.withdrawalNo.withdrawalNo", "DR #", "s", "withdrawalID.itemCode.itemSpecs", "Description", "s",
                    "withdrawalID.releasedQuantity", "Released", "n", "quantity", "Quantity", "N", "withdrawalID.net", "Net", "n",
                    "withdrawalReturnSite.siteName", "Site", "s"},
                addDrButton);
        addBaseEditableOnAdd(customerCodeField);
        addDrButton.addActionListener(e -> addDr((Withdrawalreturn) fetchEntityFromList()));
    }

    /**
     * Builds a grid with the given number of columns and 5-pixel gaps; a String becomes a label
     * aligned to its trailing edge and any other item is added as a component, so labels and
     * fields alternate.
     */
    static JPanel grid(int columns, Object... items) {
        JPanel panel = new JPanel(new GridLayout(0, columns, 5, 5));
        for (Object item : items) {
            panel.add(item instanceof String ? new JLabel((String) item, JLabel.TRAILING) : (Component) item);
        }
        return panel;
    }

    /**
     * Adds the approved sales lines of the customer picked in WithdrawalDialog, those already on
     * the return and those fully returned left out, each with the quantity not yet returned.
     */
    private void addDr(Withdrawalreturn withdrawalreturn) {
        Customer customer = withdrawalreturn.getCustomerCode();
        if (customer == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
            return;
        }
        // Unapproved sales, quotations and lines whose returned quantity has reached the released
        // quantity are left out; the id list opens with 0 so that NOT IN is never empty.
        StringBuilder filter = new StringBuilder("AND withdrawalsummary.Status = 'A' AND withdrawalsummary.TypeCode <> 'QT' AND withdrawal.ReleasedQuantity > withdrawal.ReturnQuantity AND withdrawal.WithdrawalID NOT IN (0");
        for (Withdrawalreturndetail detail : withdrawalreturn.getWithdrawalreturndetailList()) {
            filter.append(",").append(detail.getWithdrawalID().getWithdrawalID());
        }
        for (Object key : pick(new WithdrawalDialog(null, customer.getCustomerCode(), false, null, filter.append(") ").toString(), entityManager)).getPrimaryKeyList()) {
            // Keys come back as Number and are narrowed to int for find.
            Withdrawal withdrawal = entityManager.find(Withdrawal.class, ((Number) key).intValue());
            Withdrawalreturndetail detail = new Withdrawalreturndetail();
            detail.setReturnNo(withdrawalreturn);
            detail.setWithdrawalID(withdrawal);
            // Each line goes back to the site that its sales line left from.
            detail.setWithdrawalReturnSite(withdrawal.getSiteCodeDetail());
            addLine(withdrawalreturn, detail);
            // The quantity is set after addLine and is what is still unreturned: released 10 and
            // returned 4 gives 6.
            detail.setQuantity(withdrawal.getReleasedQuantity() - withdrawal.getReturnQuantity());
        }
    }

    @Override
    protected void removeSelectedLines() {
        if (detailTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (detailTable.getSelectedRowCount() >= detailList.size()) {
            JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
        } else {
            super.removeSelectedLines();
        }
    }

    /**
     * Also takes the line off its sales line's returned quantity.
     */
    @Override
    protected void removeLine(Object doc, Object line) {
        super.removeLine(doc, line);
        Withdrawal withdrawal = ((Withdrawalreturndetail) line).getWithdrawalID();
        // The line leaves the sales line's list first, so the recount no longer includes it.
        withdrawal.getWithdrawalreturndetailList().remove(line);
        withdrawal.recomputeReturnQuantity();
        ((Withdrawalreturn) doc).recomputeAmount();
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) super.performAdd(evt);
        withdrawalreturn.setReturnDate(new Date());
        return withdrawalreturn;
    }

    @Override
    protected void approve() {
        ((Withdrawalreturn) fetchEntityFromList()).update();
        super.approve();
    }

    @Override
    protected List details(Object doc) {
        return ((Withdrawalreturn) doc).getWithdrawalreturndetailList();
    }

    @Override
    protected String series(Object doc) {
        return "WR";
    }
}
