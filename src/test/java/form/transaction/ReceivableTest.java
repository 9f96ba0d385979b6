/*
 * Drives the Receivable payment form through the GUI against an approved DR sale made by the
 * fixture. It first checks that Add Document is refused while no customer is chosen. It then sets
 * the customer and a Cash tender, adds the sale from the Transaction List, pays 50 on the first
 * detail line and saves. The payment is read back with JPA to check its type and amount, the paid
 * amounts are summed over the sale's lines, and the Customer Balances report is checked for what
 * is left.
 */
package form.transaction;

import entity.*;

import form.Gui;
import form.report.CustomerBalances;

import javax.swing.JComboBox;

import lookup.BaseLookup;

import org.junit.Test;

import static org.junit.Assert.*;

public class ReceivableTest extends CustomerFixture {

    @Test
    public void receivablePaysTheCustomersSale() throws Exception {
        String no = sale("RV", "", "DR", 'A', null).getWithdrawalNo();
        PaymentEntry form = Gui.open(PaymentEntry.class, "Receivable", PaymentEntry.FormFunction.RECEIVABLE);
        BaseLookup customerField = after(form, "Customer:");
        JComboBox tenderField = after(form, "Tender:");
        // documents need a customer first
        Gui.messages.clear();
        Gui.edt(() -> {
            Gui.click(form, "Add");
            Gui.click(form, "Add Document");
        });
        Gui.told("No Customer selected.");
        // The handler is registered before the click that opens the Transaction List, so it can
        // choose the sale numbered no when Add Document shows the dialog below.
        Gui.whenDialog("Transaction List", d -> pick(d, no));
        Gui.edt(() -> {
            customerField.setEntity(form.getBaseEntityManager().find(Customer.class, "RV" + RUN));
            tenderField.setSelectedItem("Cash");
            Gui.click(form, "Add Document");
            form.detailTable.setValueAt(50.0, 0, 1);
            Gui.click(form, "Save");
        });
        Paymentsummary payment = (Paymentsummary) Gui.em().createQuery("SELECT p FROM Paymentsummary p WHERE p.customerCode.customerCode = :c")
                .setParameter("c", "RV" + RUN).getSingleResult();
        assertEquals('R', payment.getType());
        assertEquals(50, payment.getPaymentdetailsList().get(0).getAmount(), 0.001);
        // The payment may be spread over several lines of the sale, so only the sum of their paid
        // amounts is checked against the 50 typed.
        double paid = 0;
        for (Withdrawal line : saleOf("RV").getWithdrawalList()) {
            paid += line.getPaidAmount();
        }
        assertEquals(50, paid, 0.001);
        // With 50 paid, the test expects 30 still outstanding in column 1 of this customer's row
        // of the report.
        assertEquals(30, figure(CustomerBalances.class, "Customer Balances", null, "Customer RV" + RUN, 1), 0.001);
    }
}
