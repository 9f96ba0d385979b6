package form.transaction;

import entity.Withdrawalsummary;

import form.Gui;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class RetailEntryTest {

    @BeforeClass
    public static void login() {
        Gui.login();
        Gui.acceptMessages();
    }

    @Test
    public void retailIsASaleOfTypeRetailNumberedRt() throws Exception {
        final RetailEntry form = Gui.open(RetailEntry.class, "Retail", null);
        assertEquals(1, CustomerFixture.saveSale(form, "RS"));
        Withdrawalsummary saved = CustomerFixture.saleOf("RS");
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
        assertTrue(Gui.messages.toString(), Gui.messages.toString().contains("No Site selected."));
    }
}
