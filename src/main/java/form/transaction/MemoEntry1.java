/*
 * Sets up a DocumentEntry form for memos that have no detail lines, and lists only memos whose
 * chosen party code is not null. The constructor passes init the entity, the list filter, the date
 * property, the list columns and the header fields, then hides the detail area. The overrides
 * stamp today's date on a new memo, report an empty detail list, number memos in series ME, refuse
 * deletion once any amount is paid and set the amount to zero on delete.
 */
package form.transaction;

import entity.Memo;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;

import lookup.BaseLookup;

/**
 * Memos without lines: an amount credited to a supplier (less payable) or a customer (less
 * receivable). A deleted memo keeps its row with status 'C' and amount 0, so balances drop it.
 */
public class MemoEntry1 extends DocumentEntry {

    public enum FormFunction {

        CUSTOMER, SUPPLIER
    }

    public MemoEntry1(FormFunction formFunction) {
        String party = formFunction == FormFunction.SUPPLIER ? "supplierCode" : "customerCode";
        // The party property is also the prefix of the name column, so a supplier memo lists
        // supplierCode.supplierName and a customer memo lists customerCode.customerName.
        init(Memo.class, "e." + party + " IS NOT NULL", "memoDate",
                new String[] {"memoNo", "Memo #", "memoDate", "Date", party + (formFunction == FormFunction.SUPPLIER ? ".supplierName" : ".customerName"), "Name", "amount", "Amount"},
                new Object[] {formFunction == FormFunction.SUPPLIER ? "Supplier:" : "Customer:", party,
                    formFunction == FormFunction.SUPPLIER ? supplierCombo() : lookup(BaseLookup.LookupType.Customer),
                    "Date:", "memoDate", dateField(), "Amount:", "amount", new JTextField(), "Remarks:", "remarks", new JTextField()},
                new String[0]);
        // Hides the component two levels above the detail table, so its whole enclosing area
        // disappears and not only the table itself.
        detailTable.getParent().getParent().setVisible(false);
        deleteDetailButton.setVisible(false);
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        Memo memo = (Memo) super.performAdd(evt);
        memo.setMemoDate(new Date());
        return memo;
    }

    @Override
    protected List details(Object doc) {
        return Collections.emptyList();
    }

    @Override
    protected String series(Object doc) {
        return "ME";
    }

    @Override
    protected String deleteError(Object doc) {
        return ((Memo) doc).getPaid() != 0 ? "Cannot delete the memo due to dependency of payments." : null;
    }

    @Override
    protected void deleted(Object doc) {
        ((Memo) doc).setAmount(0.0);
    }
}
