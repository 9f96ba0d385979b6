package form.transaction;

import entity.Customer;
import entity.Paymentsummary;
import entity.Withdrawal;

import form.Gui;
import form.report.CustomerBalances;

import javax.swing.JComboBox;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class ReceivableTest {

    @BeforeClass
    public static void login() {
        Gui.login();
        Gui.acceptMessages();
    }

    @Test
    public void receivablePaysTheCustomersSale() throws Exception {
        final String no = CustomerFixture.sale("RV", "", "DR", 'A', null).getWithdrawalNo();
        final PaymentEntry form = Gui.open(PaymentEntry.class, "Receivable", PaymentEntry.FormFunction.RECEIVABLE);
        final BaseLookup customerField = CustomerFixture.after(form, "Customer:");
        final JComboBox tenderField = CustomerFixture.after(form, "Tender:");
        // documents need a customer first
        Gui.messages.clear();
        Gui.edt(() -> {
            Gui.click(form, "Add");
            Gui.click(form, "Add Document");
        });
        assertTrue(Gui.messages.toString(), Gui.messages.toString().contains("No Customer selected."));
        Gui.whenDialog("Transaction List", d -> CustomerFixture.pick(d, no));
        Gui.edt(() -> {
            customerField.setEntity(form.getBaseEntityManager().find(Customer.class, "RV" + CustomerFixture.RUN));
            tenderField.setSelectedItem("Cash");
            Gui.click(form, "Add Document");
            form.detailTable.setValueAt(50.0, 0, 1);
            Gui.click(form, "Save");
        });
        Paymentsummary payment = (Paymentsummary) CustomerFixture.em().createQuery("SELECT p FROM Paymentsummary p WHERE p.customerCode.customerCode = :c")
                .setParameter("c", "RV" + CustomerFixture.RUN).getSingleResult();
        assertEquals('R', payment.getType());
        assertEquals(50, payment.getPaymentdetailsList().get(0).getAmount(), 0.001);
        double paid = 0;
        for (Withdrawal line : CustomerFixture.saleOf("RV").getWithdrawalList()) {
            paid += line.getPaidAmount();
        }
        assertEquals(50, paid, 0.001);
        assertEquals(30, CustomerFixture.figure(CustomerBalances.class, "Customer Balances", null, "Customer RV" + CustomerFixture.RUN, 1), 0.001);
    }
}
