/*
 * Saves a sale through QuotationEntry via saveSale and checks that it is stored as type QT with a
 * "QT" number, status 'A', two lines and total 80; a save without a customer is then refused.
 */
package form.transaction;

import entity.Withdrawalsummary;

import form.Gui;

import org.junit.Test;

import static org.junit.Assert.*;

public class QuotationEntryTest extends CustomerFixture {

    @Test
    public void quotationIsASaleOfTypeQt() throws Exception {
        QuotationEntry form = Gui.open(QuotationEntry.class, "Quotation", null);
        assertEquals(1, saveSale(form, "QE"));
        Withdrawalsummary saved = saleOf("QE");
        assertEquals("QT", saved.getTypeCode().getTypeCode());
        assertTrue(saved.getWithdrawalNo().startsWith("QT"));
        assertEquals('A', saved.getStatus());
        assertEquals(2, saved.getWithdrawalList().size());
        // 2 x 10 + 3 x 20 = 80, from the prices and quantities saveSale enters.
        assertEquals(80, saved.getTotalAmount(), 0.001);
        // a quotation without a customer is refused
        Gui.messages.clear();
        Gui.edt(() -> {
            Gui.click(form, "Add");
            Gui.click(form, "Save");
        });
        Gui.told("Value required for Customer");
    }
}
