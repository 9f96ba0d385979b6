/*
 * Checks entity business rules against the "PU" persistence unit: discount strings, net and
 * amount, payment spreading, return limits, save validation, credit, and group rights. The
 * database must already hold user ADMIN, item M-0001, site S1 and transaction type DR. login must
 * run first because documents read the logged-in user, and one test expects CreatedID ADMIN on a
 * saved document.
 */
package entity;

import common.LoginInfo;
import java.util.Date;
import javax.persistence.EntityManager;
import static org.junit.Assert.*;
import org.junit.BeforeClass;
import org.junit.Test;

public class EntityRulesTest {

    /**
     * Shared by every test and opened once in login; line looks up M-0001 through it.
     */
    static EntityManager em;

    @BeforeClass
    public static void login() {
        em = form.Gui.em();
        LoginInfo.setUser(em.find(User.class, "ADMIN"), em);
    }

    /**
     * Adds one line of item M-0001 to ws with Gui.line, numbered after the lines already there.
     */
    static Withdrawal line(Withdrawalsummary ws, double quantity, double price) {
        return form.Gui.line(ws, em.find(Item.class, "M-0001"), quantity, price);
    }

    @Test
    public void netAndAmountFollowDiscounts() {
        Itemunit unit = new Itemunit();
        unit.setPrice(100.0);
        unit.setDiscount("-10 -5 P-2");
        // 83.5 is 100 less 10% (90), less 5% (85.5), less 2 (83.5).
        assertEquals(83.5, unit.getNet(), 0.001);

        Withdrawalsummary ws = new Withdrawalsummary();
        Withdrawal w = line(ws, 2, 100);
        w.setDiscount("-10 -5 P-2");
        assertEquals(83.5, w.getNet(), 0.001);
        // Amount is quantity times net: 2 × 83.5 = 167.
        assertEquals(167, w.getAmount(), 0.001);
        w.setReleasedQuantity(3);
        // The summary total follows the changed line, 3 × 83.5 = 250.5, so the total is not kept
        // from when the line was added.
        assertEquals(250.5, ws.getTotalAmount(), 0.001);
    }

    @Test
    public void paymentIsSpreadOverTheLinesAndTheBalanceFollows() {
        Withdrawalsummary ws = new Withdrawalsummary();
        line(ws, 1, 100);
        line(ws, 1, 50);
        Paymentsummary ps = new Paymentsummary();
        Payment p = new Payment();
        p.setPaymentNo(ps);
        p.setWithdrawalNo(ws);
        p.setPaidAmount(120);
        ps.getPaymentList().add(p);
        // The 120 fills the first line (100) and puts the remaining 20 on the second. The balance
        // is 150 − 120 = 30, so the document is not paid.
        ps.reallocatePayments();
        assertEquals(100, ws.getWithdrawalList().get(0).getPaidAmount(), 0.001);
        assertEquals(20, ws.getWithdrawalList().get(1).getPaidAmount(), 0.001);
        assertEquals(30, ws.getBalance(), 0.001);
        assertFalse(ws.getPaid());

        Receivingsummary rs = new Receivingsummary();
        for (double amount : new double[]{100, 50}) {
            Receiving r = new Receiving();
            r.setAmount(amount);
            rs.getReceivingList().add(r);
        }
        // All 120 sits on the second receiving. reassignPayments spreads it in list order, just as
        // the payment case above does.
        rs.getReceivingList().get(1).setPaidAmount(120);
        rs.reassignPayments();
        assertEquals(100, rs.getReceivingList().get(0).getPaidAmount(), 0.001);
        assertEquals(20, rs.getReceivingList().get(1).getPaidAmount(), 0.001);
        assertEquals(30, rs.getBalance(), 0.001);
    }

    @Test
    public void returnCannotExceedWhatWasReceived() {
        Receiving r = new Receiving();
        r.setReceivedQuantity(10);
        Receivingreturn ret = new Receivingreturn();
        Receivingreturndetail first = new Receivingreturndetail();
        first.setReturnNo(ret);
        first.setReceivingID(r);
        first.setPrice(5.0);
        first.setQuantity(4);
        // A return of 4 out of 10 received passes.
        assertEquals(first.msgNoError(), first.getSaveError());
        Receivingreturndetail second = new Receivingreturndetail();
        second.setReturnNo(ret);
        second.setReceivingID(r);
        second.setPrice(5.0);
        second.setQuantity(7);
        // 4 + 7 = 11 exceeds the 10 received, so the second detail is refused.
        assertTrue(second.getSaveError().contains("Return cannot be more than Received"));
        // The receiving's return quantity counts both details, refused or not.
        assertEquals(11, r.getReturnQuantity(), 0.001);
    }

    @Test
    public void returnLineKeepsItsDiscountOnBadTextAndTakesAnyPrice() {
        Receivingreturndetail line = new Receivingreturndetail();
        line.setReturnNo(new Receivingreturn());
        line.setPrice(100.0);
        Receiving r = new Receiving();
        r.setItemCode(em.find(Item.class, "M-0001"));
        r.setReceivedQuantity(10);
        line.setReceivingID(r);
        line.setQuantity(2);
        line.setDiscount("-10");
        // Two spaces between the tokens make the text rejected, so the previous "-10" stays.
        line.setDiscount("-5  -10");
        assertEquals("-10", line.getDiscount());
        // 2 × 100 less 10% = 180.
        assertEquals(180, line.getAmount(), 0.001);
        line.setPrice(null);
        // A null price gives a zero amount, with no exception.
        assertEquals(0, line.getAmount(), 0.001);
    }

    @Test
    public void documentIsSavedWithItsLinesAndRefusedWithout() {
        Withdrawalsummary ws = new Withdrawalsummary();
        // Up to eight digits of the clock give a new document and customer key on each run.
        String no = "T" + java.lang.System.currentTimeMillis() % 100000000;
        ws.setWithdrawalNo(no);
        ws.setCustomerCode(null);
        // Without a customer the save error is not the no-error message.
        assertFalse(ws.msgNoError().equals(ws.getSaveError()));

        Customer c = new Customer();
        c.setCustomerCode(no);
        c.setCustomerName("Entity test customer");
        ws.setCustomerCode(c);
        ws.setSiteCode(em.find(Site.class, "S1"));
        ws.setTypeCode(em.find(Transactiontype.class, "DR"));
        ws.setDeliveryDate(new Date());
        // Once the header is complete, the only refusal left is a missing line.
        assertTrue(ws.getSaveError().contains("at least one"));
        line(ws, 2, 10);
        assertEquals(ws.msgNoError(), ws.getSaveError());
        em.getTransaction().begin();
        em.persist(c);
        em.persist(ws);
        em.getTransaction().commit();

        // A second EntityManager has its own persistence context, so the find does not return em's
        // managed instance.
        EntityManager other = form.Gui.em();
        Withdrawalsummary read = other.find(Withdrawalsummary.class, no);
        assertEquals(1, read.getWithdrawalList().size());
        // One line of 2 × 10 = 20.
        assertEquals(20, read.getTotalAmount(), 0.001);
        assertEquals("ADMIN", read.getCreatedID());

        Customer limited = read.getCustomerCode();
        // A customer with no credit limit set reads as unlimited credit.
        assertEquals(Double.POSITIVE_INFINITY, read.getCredit(), 0);
        limited.setCreditLimit(50);
        // Limit 50 less the saved 20 owed leaves 30.
        assertEquals(30, read.getCredit(), 0.001);
        Withdrawalsummary next = new Withdrawalsummary();
        next.setCustomerCode(limited);
        line(next, 4, 10);
        // The unsaved document's own 4 × 10 = 40 is counted too: 50 − 20 − 40 = −10.
        assertEquals(-10, next.getCredit(), 0.001);
    }

    @Test
    public void rightsComeFromTheUsersGroup() {
        // ADMIN's group grants this right, and an unknown right name is refused.
        assertTrue(LoginInfo.hasRights("Sales - Approve"));
        assertFalse(LoginInfo.hasRights("Sales - Fly"));
    }
}
