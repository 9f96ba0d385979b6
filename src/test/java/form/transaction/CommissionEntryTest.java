/*
 * Makes a DR sale through CustomerFixture, gives it a new salesman in a separate transaction, and
 * then drives CommissionEntry. Edit without a selection is refused; after filtering by the
 * salesman, loading, editing both lines to "5" and saving, the stored lines carry that commission
 * and amounts that add up to 5% of the sale.
 */
package form.transaction;

import entity.*;

import form.Gui;

import javax.persistence.EntityManager;
import javax.swing.JTable;

import lookup.BaseLookup;

import org.junit.Test;

import static org.junit.Assert.*;

public class CommissionEntryTest extends CustomerFixture {

    @Test
    public void commissionOfTheSalesmansLines() throws Exception {
        Withdrawalsummary sale = sale("CM", "", "DR", 'A', null);
        EntityManager em = Gui.em();
        em.getTransaction().begin();
        Salesman salesman = new Salesman();
        salesman.setSalesmanCode("CM" + RUN);
        salesman.setSalesmanName("Salesman CM" + RUN);
        em.persist(salesman);
        // The stored header gets the salesman so that the salesman filter on the form will list
        // it.
        em.find(Withdrawalsummary.class, sale.getWithdrawalNo()).setSalesManCode(salesman);
        em.getTransaction().commit();

        CommissionEntry form = Gui.open(CommissionEntry.class, "Commission", null);
        BaseLookup salesmanFilter = Gui.field(form, "salesmanCodeFilter");
        JTable list = Gui.field(form, "summaryTable");
        JTable lines = Gui.field(form, "withdrawalTable");
        // Edit needs a document
        Gui.messages.clear();
        Gui.edt(() -> Gui.click(form, "Edit"));
        Gui.told("No record selected to edit.");
        Gui.edt(() -> {
            salesmanFilter.setEntity(form.getBaseEntityManager().find(Salesman.class, "CM" + RUN));
            Gui.click(form, "Load");
            list.setRowSelectionInterval(0, 0);
            Gui.click(form, "Edit");
            // Column 3 takes the commission as text, which is how getCommission returns it.
            lines.setValueAt("5", 0, 3);
            lines.setValueAt("5", 1, 3);
            Gui.click(form, "Save");
        });
        assertEquals(1, list.getRowCount());
        double commission = 0;
        for (Withdrawal line : Gui.em().find(Withdrawalsummary.class, sale.getWithdrawalNo()).getWithdrawalList()) {
            assertEquals("5", line.getCommission());
            commission += line.getCommissionAmt();
        }
        // The fixture lines are 2 x 10 + 3 x 20 = 80, so 5% gives 4.
        assertEquals(0.05 * 80, commission, 0.001);
    }
}
