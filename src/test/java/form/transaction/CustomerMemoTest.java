package form.transaction;

import entity.Customer;
import entity.Memo;

import form.Gui;

import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class CustomerMemoTest {

    @BeforeClass
    public static void login() {
        Gui.login();
        Gui.acceptMessages();
    }

    @Test
    public void customerMemoCreditsTheCustomer() throws Exception {
        CustomerFixture.customer("CME");
        final MemoEntry1 form = Gui.open(MemoEntry1.class, "Customer Memo", MemoEntry1.FormFunction.CUSTOMER);
        final BaseLookup customerField = CustomerFixture.after(form, "Customer:");
        final JTextField amountField = CustomerFixture.after(form, "Amount:");
        // a memo without an amount is refused
        Gui.messages.clear();
        Gui.edt(() -> {
            Gui.click(form, "Add");
            customerField.setEntity(form.getBaseEntityManager().find(Customer.class, "CME" + CustomerFixture.RUN));
            Gui.click(form, "Save");
        });
        assertTrue(Gui.messages.toString(), Gui.messages.toString().contains("Value for Amount cannot be zero"));
        Gui.edt(() -> {
            amountField.setText("50");
            Gui.click(form, "Save");
            Gui.click(form, "Approve");
        });
        Memo memo = (Memo) CustomerFixture.em().createQuery("SELECT m FROM Memo m WHERE m.customerCode.customerCode = :c")
                .setParameter("c", "CME" + CustomerFixture.RUN).getSingleResult();
        assertTrue(memo.getMemoNo().startsWith("ME"));
        assertEquals(50, memo.getAmount(), 0.001);
        assertEquals('A', memo.getStatus());
    }
}
