package form.transaction;

import entity.Customer;

import form.Gui;

import java.util.List;

import javax.swing.JTable;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class CounterEntryTest {

    @BeforeClass
    public static void login() {
        Gui.login();
        Gui.acceptMessages();
    }

    @Test
    public void counterStampsTheCustomersDeliveries() throws Exception {
        CustomerFixture.sale("CE", "A", "DR", 'A', null);
        CustomerFixture.sale("CE", "B", "DR", 'A', null);
        final CounterEntry form = Gui.open(CounterEntry.class, "Counter", null);
        final BaseLookup customerField = CustomerFixture.field(form, "customerCodeField");
        final JTable documents = CustomerFixture.field(form, "withdrawalTable");
        // a counter without documents is refused
        Gui.messages.clear();
        Gui.edt(() -> {
            Gui.click(form, "Add");
            Gui.click(form, "Save");
        });
        assertTrue(Gui.messages.toString(), Gui.messages.toString().contains("at least one detail"));
        Gui.whenDialog("Transaction List", d -> CustomerFixture.pick(d, ""));
        Gui.edt(() -> {
            customerField.setEntity(form.getBaseEntityManager().find(Customer.class, "CE" + CustomerFixture.RUN));
            Gui.click(form, "Add Transaction");
        });
        assertEquals(2, documents.getRowCount());
        Gui.edt(() -> Gui.click(form, "Save"));
        List<String> counters = CustomerFixture.em().createQuery("SELECT w.counterNo FROM Withdrawalsummary w WHERE w.customerCode.customerCode = :c")
                .setParameter("c", "CE" + CustomerFixture.RUN).getResultList();
        assertEquals(2, counters.size());
        assertTrue(counters.get(0).startsWith("CN"));
        assertEquals(counters.get(0), counters.get(1));
    }
}
