/*
 * Exercises the Return form on an approved DR sale made by the fixture. The customer's delivered
 * lines are loaded through the DR List, a return larger than what was released is refused, and a
 * smaller return is saved and approved. The saved return is read back with JPA to check its WR
 * number, status, lines, return site and amount, and the Customer Balances report is checked for
 * what the customer still owes.
 */
package form.transaction;

import entity.*;

import form.Gui;
import form.report.CustomerBalances;

import javax.swing.JTable;

import lookup.BaseLookup;

import org.junit.Test;

import static org.junit.Assert.*;

public class ReturnEntryTest extends CustomerFixture {

    @Test
    public void returnTakesBackDeliveredLines() throws Exception {
        sale("RE", "", "DR", 'A', null);
        ReturnEntry form = Gui.open(ReturnEntry.class, "Return", null);
        JTable detailTable = Gui.field(form, "detailTable");
        BaseLookup customerField = Gui.field(form, "customerCodeField");
        // Registered before Add DR opens the DR List; the lines chosen there are expected to fill
        // two rows of the detail table.
        Gui.whenDialog("DR List", d -> pick(d, ""));
        Gui.edt(() -> {
            Gui.click(form, "Add");
            customerField.setEntity(form.getBaseEntityManager().find(Customer.class, "RE" + RUN));
            Gui.click(form, "Add DR");
        });
        assertEquals(2, detailTable.getRowCount());
        // more than was delivered is refused
        Gui.messages.clear();
        Gui.edt(() -> {
            // Column 3 is the return quantity; 9 is more than the first line released, so Save
            // must refuse it.
            detailTable.setValueAt(9.0, 0, 3);
            Gui.click(form, "Save");
        });
        Gui.told("Return cannot be more than Released");
        Gui.edt(() -> {
            // Only the first line is lowered to 1; the second keeps the quantity it was loaded
            // with, 3 by the amount checked below.
            detailTable.setValueAt(1.0, 0, 3);
            Gui.click(form, "Save");
            Gui.click(form, "Approve");
        });
        Withdrawalreturn saved = (Withdrawalreturn) Gui.em().createQuery("SELECT r FROM Withdrawalreturn r WHERE r.customerCode.customerCode = :c")
                .setParameter("c", "RE" + RUN).getSingleResult();
        assertTrue(saved.getReturnNo().startsWith("WR"));
        assertEquals('A', saved.getStatus());
        assertEquals(2, saved.getWithdrawalreturndetailList().size());
        double returned = 0;
        for (Withdrawalreturndetail detail : saved.getWithdrawalreturndetailList()) {
            returned += detail.getWithdrawalID().getReturnQuantity();
            assertEquals("S1", detail.getWithdrawalReturnSite().getSiteCode());
        }
        // Amount expected is 1 returned at 10 on the first line plus 3 at 20 on the second, 10 +
        // 60 = 70, and the returned quantities over both lines add to 1 + 3 = 4.
        assertEquals(saved.getAmount(), 1 * 10 + 3 * 20, 0.001);
        assertEquals(4, returned, 0.001);
        // After the 70 returned, the customer's balance in column 1 of the report is expected to
        // be 10.
        assertEquals(10, figure(CustomerBalances.class, "Customer Balances", null, "Customer RE" + RUN, 1), 0.001);
    }
}
