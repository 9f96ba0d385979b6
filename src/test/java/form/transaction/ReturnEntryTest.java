package form.transaction;

import entity.Customer;
import entity.Withdrawalreturn;
import entity.Withdrawalreturndetail;

import form.Gui;
import form.report.CustomerBalances;

import javax.persistence.EntityManager;
import javax.swing.JTable;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class ReturnEntryTest {

    @BeforeClass
    public static void login() {
        Gui.login();
        Gui.acceptMessages();
    }

    @Test
    public void returnTakesBackDeliveredLines() throws Exception {
        CustomerFixture.sale("RE", "", "DR", 'A', null);
        final ReturnEntry form = Gui.open(ReturnEntry.class, "Return", null);
        final JTable detailTable = CustomerFixture.field(form, "detailTable");
        final BaseLookup customerField = CustomerFixture.field(form, "customerCodeField");
        Gui.whenDialog("DR List", d -> CustomerFixture.pick(d, ""));
        Gui.edt(() -> {
            Gui.click(form, "Add");
            customerField.setEntity(form.getBaseEntityManager().find(Customer.class, "RE" + CustomerFixture.RUN));
            Gui.click(form, "Add DR");
        });
        assertEquals(2, detailTable.getRowCount());
        // more than was delivered is refused
        Gui.messages.clear();
        Gui.edt(() -> {
            detailTable.setValueAt(9.0, 0, 3);
            Gui.click(form, "Save");
        });
        assertTrue(Gui.messages.toString(), Gui.messages.toString().contains("Return cannot be more than Released"));
        Gui.edt(() -> {
            detailTable.setValueAt(1.0, 0, 3);
            Gui.click(form, "Save");
            Gui.click(form, "Approve");
        });
        EntityManager em = CustomerFixture.em();
        Withdrawalreturn saved = (Withdrawalreturn) em.createQuery("SELECT r FROM Withdrawalreturn r WHERE r.customerCode.customerCode = :c")
                .setParameter("c", "RE" + CustomerFixture.RUN).getSingleResult();
        assertTrue(saved.getReturnNo().startsWith("WR"));
        assertEquals('A', saved.getStatus());
        assertEquals(2, saved.getWithdrawalreturndetailList().size());
        double returned = 0;
        for (Withdrawalreturndetail detail : saved.getWithdrawalreturndetailList()) {
            returned += detail.getWithdrawalID().getReturnQuantity();
            assertEquals("S1", detail.getWithdrawalReturnSite().getSiteCode());
        }
        assertEquals(saved.getAmount(), 1 * 10 + 3 * 20, 0.001);
        assertEquals(4, returned, 0.001);
        assertEquals(10, CustomerFixture.figure(CustomerBalances.class, "Customer Balances", null, "Customer RE" + CustomerFixture.RUN, 1), 0.001);
    }
}
