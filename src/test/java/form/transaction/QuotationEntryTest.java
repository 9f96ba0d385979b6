package form.transaction;

import entity.Withdrawalsummary;

import form.Gui;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class QuotationEntryTest {

    @BeforeClass
    public static void login() {
        Gui.login();
        Gui.acceptMessages();
    }

    @Test
    public void quotationIsASaleOfTypeQt() throws Exception {
        final QuotationEntry form = Gui.open(QuotationEntry.class, "Quotation", null);
        assertEquals(1, CustomerFixture.saveSale(form, "QE"));
        Withdrawalsummary saved = CustomerFixture.saleOf("QE");
        assertEquals("QT", saved.getTypeCode().getTypeCode());
        assertTrue(saved.getWithdrawalNo().startsWith("QT"));
        assertEquals('A', saved.getStatus());
        assertEquals(2, saved.getWithdrawalList().size());
        assertEquals(80, saved.getTotalAmount(), 0.001);
        // a quotation without a customer is refused
        Gui.messages.clear();
        Gui.edt(() -> {
            Gui.click(form, "Add");
            Gui.click(form, "Save");
        });
        assertTrue(Gui.messages.toString(), Gui.messages.toString().contains("Value required for Customer"));
    }
}
