/*
 * Saves one sale through the Retail form, where saveSale is expected to report one saved record,
 * and reads it back to check its Retail type, its RT number prefix, approved status and total of
 * 80. It then checks that adding an item before a site is chosen is refused with a message.
 */
package form.transaction;

import entity.Withdrawalsummary;

import form.Gui;

import org.junit.Test;

import static org.junit.Assert.*;

public class RetailEntryTest extends CustomerFixture {

    @Test
    public void retailIsASaleOfTypeRetailNumberedRt() throws Exception {
        RetailEntry form = Gui.open(RetailEntry.class, "Retail", null);
        assertEquals(1, saveSale(form, "RS"));
        Withdrawalsummary saved = saleOf("RS");
        assertEquals("Retail", saved.getTypeCode().getTypeCode());
        assertTrue(saved.getWithdrawalNo().startsWith("RT"));
        assertEquals('A', saved.getStatus());
        assertEquals(80, saved.getTotalAmount(), 0.001);
        // items need a site first
        Gui.messages.clear();
        Gui.edt(() -> {
            Gui.click(form, "Add");
            Gui.click(form, "Add Item");
        });
        Gui.told("No Site selected.");
    }
}
