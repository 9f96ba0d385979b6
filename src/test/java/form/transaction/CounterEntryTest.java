/*
 * Makes two DR sales for one customer, then checks that CounterEntry refuses a counter with no
 * documents, loads both sales through Add Transaction and, on Save, stamps them with the same
 * counter number starting with "CN".
 */
package form.transaction;

import entity.Customer;

import form.Gui;

import java.util.List;

import javax.swing.JTable;

import lookup.BaseLookup;

import org.junit.Test;

import static org.junit.Assert.*;

public class CounterEntryTest extends CustomerFixture {

    @Test
    public void counterStampsTheCustomersDeliveries() throws Exception {
        sale("CE", "A", "DR", 'A', null);
        sale("CE", "B", "DR", 'A', null);
        CounterEntry form = Gui.open(CounterEntry.class, "Counter", null);
        BaseLookup customerField = Gui.field(form, "customerCodeField");
        JTable documents = Gui.field(form, "withdrawalTable");
        // a counter without documents is refused
        Gui.messages.clear();
        Gui.edt(() -> {
            Gui.click(form, "Add");
            Gui.click(form, "Save");
        });
        Gui.told("at least one detail");
        // An empty prefix matches every row, so all of the customer's listed transactions are
        // picked.
        Gui.whenDialog("Transaction List", d -> pick(d, ""));
        Gui.edt(() -> {
            customerField.setEntity(form.getBaseEntityManager().find(Customer.class, "CE" + RUN));
            Gui.click(form, "Add Transaction");
        });
        // Documents A and B are the only two for this customer code.
        assertEquals(2, documents.getRowCount());
        Gui.edt(() -> Gui.click(form, "Save"));
        List<String> counters = Gui.em().createQuery("SELECT w.counterNo FROM Withdrawalsummary w WHERE w.customerCode.customerCode = :c")
                .setParameter("c", "CE" + RUN).getResultList();
        assertEquals(2, counters.size());
        assertTrue(counters.get(0).startsWith("CN"));
        assertEquals(counters.get(0), counters.get(1));
    }
}
