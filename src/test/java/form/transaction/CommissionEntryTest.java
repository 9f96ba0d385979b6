package form.transaction;

import entity.Salesman;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.Gui;

import javax.persistence.EntityManager;
import javax.swing.JTable;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class CommissionEntryTest {

    @BeforeClass
    public static void login() {
        Gui.login();
        Gui.acceptMessages();
    }

    @Test
    public void commissionOfTheSalesmansLines() throws Exception {
        Withdrawalsummary sale = CustomerFixture.sale("CM", "", "DR", 'A', null);
        EntityManager em = CustomerFixture.em();
        em.getTransaction().begin();
        Salesman salesman = new Salesman();
        salesman.setSalesmanCode("CM" + CustomerFixture.RUN);
        salesman.setSalesmanName("Salesman CM" + CustomerFixture.RUN);
        em.persist(salesman);
        em.find(Withdrawalsummary.class, sale.getWithdrawalNo()).setSalesManCode(salesman);
        em.getTransaction().commit();

        final CommissionEntry form = Gui.open(CommissionEntry.class, "Commission", null);
        final BaseLookup salesmanFilter = CustomerFixture.field(form, "salesmanCodeFilter");
        final JTable list = CustomerFixture.field(form, "summaryTable");
        final JTable lines = CustomerFixture.field(form, "withdrawalTable");
        // Edit needs a document
        Gui.messages.clear();
        Gui.edt(() -> Gui.click(form, "Edit"));
        assertTrue(Gui.messages.toString(), Gui.messages.toString().contains("No record selected to edit."));
        Gui.edt(() -> {
            salesmanFilter.setEntity(form.getBaseEntityManager().find(Salesman.class, "CM" + CustomerFixture.RUN));
            Gui.click(form, "Load");
            list.setRowSelectionInterval(0, 0);
            Gui.click(form, "Edit");
            lines.setValueAt("5", 0, 3);
            lines.setValueAt("5", 1, 3);
            Gui.click(form, "Save");
        });
        assertEquals(1, list.getRowCount());
        double commission = 0;
        for (Withdrawal line : CustomerFixture.em().find(Withdrawalsummary.class, sale.getWithdrawalNo()).getWithdrawalList()) {
            assertEquals("5", line.getCommission());
            commission += line.getCommissionAmt();
        }
        assertEquals(0.05 * 80, commission, 0.001);
    }
}
