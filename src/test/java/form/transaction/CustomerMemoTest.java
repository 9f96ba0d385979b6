/*
 * Makes a customer, then drives MemoEntry1 in its CUSTOMER mode. A save with no amount is refused;
 * after the amount is set to 50, the memo is saved and approved, and the stored memo gets a number
 * starting with "ME", an amount of 50 and status 'A'.
 */
package form.transaction;

import entity.*;

import form.Gui;

import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.Test;

import static org.junit.Assert.*;

public class CustomerMemoTest extends CustomerFixture {

    @Test
    public void customerMemoCreditsTheCustomer() throws Exception {
        customer("CME");
        MemoEntry1 form = Gui.open(MemoEntry1.class, "Customer Memo", MemoEntry1.FormFunction.CUSTOMER);
        // The fields are found by the component that follows each label.
        BaseLookup customerField = after(form, "Customer:");
        JTextField amountField = after(form, "Amount:");
        // a memo without an amount is refused
        Gui.messages.clear();
        Gui.edt(() -> {
            Gui.click(form, "Add");
            customerField.setEntity(form.getBaseEntityManager().find(Customer.class, "CME" + RUN));
            Gui.click(form, "Save");
        });
        Gui.told("Value for Amount cannot be zero");
        Gui.edt(() -> {
            amountField.setText("50");
            Gui.click(form, "Save");
            Gui.click(form, "Approve");
        });
        Memo memo = (Memo) Gui.em().createQuery("SELECT m FROM Memo m WHERE m.customerCode.customerCode = :c")
                .setParameter("c", "CME" + RUN).getSingleResult();
        assertTrue(memo.getMemoNo().startsWith("ME"));
        assertEquals(50, memo.getAmount(), 0.001);
        assertEquals('A', memo.getStatus());
    }
}
