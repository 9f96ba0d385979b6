/*
 * Builds one fixed set of documents in a single transaction before any test runs: two customers, a
 * salesman, a supplier, two sales, a return, two memos, a payment made by check and a receiving.
 * Each test then opens a report form, sets its customer, salesman or supplier and its date fields,
 * clicks Load and checks the row count and cell values against figures traced from that data. The
 * static em is set in data() and used by save, sale, memo and load, so the @BeforeClass method
 * must run before everything else. Each test also loads once with a filter that matches no row.
 */
package form.report;

import com.toedter.calendar.JDateChooser;
import control.ResultSetTable;
import entity.*;
import form.BaseForm;
import form.Gui;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.persistence.EntityManager;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import lookup.BaseLookup;
import lookup.LookupDialog;
import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

/** Each report over the documents made here (codes RPT...), with two filters and one matching nothing. */
public class ReportsTest {

    /**
     * Shared by every helper; it is only usable after data() has assigned it.
     */
    static EntityManager em;

    /**
     * Turns the checked ParseException into an IllegalArgumentException, so tests and lambdas can
     * call it without a throws clause.
     */
    static Date d(String s) {
        try {
            // Gives midnight of that day in the default time zone, which is the same value the
            // date choosers and the assertions compare against.
            return new SimpleDateFormat("yyyy-MM-dd").parse(s);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns the instance it was given so calls can be chained, as memo does with the customer or
     * supplier setters.
     */
    static <T extends BaseEntity> T save(T e) {
        em.persist(e);
        return e;
    }

    /**
     * Returns the single line rather than the header, so that data can set commission and paid
     * amount on it; the line is qty units of item "balance" at 100 each, so qty 2 gives 200 and
     * qty 3 gives 300.
     */
    static Withdrawal sale(String no, String type, Customer c, Salesman sm, String date, double qty) {
        Withdrawalsummary ws = new Withdrawalsummary();
        ws.setWithdrawalNo(no);
        ws.setTypeCode(em.find(Transactiontype.class, type));
        ws.setCustomerCode(c);
        ws.setSalesManCode(sm);
        ws.setDeliveryDate(d(date));
        ws.setStatus('A');
        Withdrawal w = Gui.line(ws, em.find(Item.class, "balance"), qty, 100);
        save(ws);
        return w;
    }

    /**
     * Saved without a customer or supplier; the caller sets one on the returned memo before the
     * transaction commits.
     */
    static Memo memo(String no, String date, double amount) {
        Memo m = new Memo();
        m.setMemoNo(no);
        m.setMemoDate(d(date));
        m.setAmount(amount);
        return save(m);
    }

    @BeforeClass
    public static void data() {
        Gui.login();
        Gui.acceptMessages();
        em = Gui.em();
        // Every fixture row goes into this one transaction, which is committed at the end of the
        // method.
        em.getTransaction().begin();
        Customer c1 = new Customer(), c2 = new Customer();
        c1.setCustomerCode("RPT-C1");
        c1.setCustomerName("RPT Customer 1");
        // C1 gets a limit of 1000 and C2 none, which gives the available credit of 980 for C1 and
        // -300 for C2 in creditLimit.
        c1.setCreditLimit(1000);
        c2.setCustomerCode("RPT-C2");
        c2.setCustomerName("RPT Customer 2");
        Salesman sm = new Salesman();
        sm.setSalesmanCode("RPT-SM");
        sm.setSalesmanName("RPT Salesman");
        Supplier s = new Supplier();
        s.setSupplierCode("RPT-S1");
        s.setSupplierName("RPT Supplier");
        save(c1);
        save(c2);
        save(sm);
        save(s);
        // C1: sale 200 (50 paid by check), return 100, memo 30: balance 20. C2: sale 300.
        Withdrawal w1 = sale("RPTW1", "DR", c1, sm, "2020-01-10", 2);
        // A commission of "5" on the 200 line is the 10 that salesmanSales expects (5% of 200).
        w1.setCommission("5");
        w1.setPaidAmount(50);
        // No salesman and a February date, so this sale only shows up for C2 and never in the
        // January ranges.
        sale("RPTW2", "SI", c2, null, "2020-02-10", 3);
        Withdrawalreturn r = new Withdrawalreturn();
        r.setReturnNo("RPTR1");
        r.setCustomerCode(c1);
        r.setReturnDate(d("2020-01-20"));
        Withdrawalreturndetail rd = new Withdrawalreturndetail();
        // Both ends of the relation are set, on the header's list and on the detail.
        r.getWithdrawalreturndetailList().add(rd);
        rd.setReturnNo(r);
        rd.setWithdrawalID(w1);
        // One of w1's units at 100 is what returns expects: quantity 1, amount 100.
        rd.setQuantity(1);
        save(r);
        memo("RPTM1", "2020-01-25", 30).setCustomerCode(c1);
        Paymentsummary p = new Paymentsummary();
        p.setPaymentNo("RPTP1");
        p.setCustomerCode(c1);
        p.setDocumentNo("OR-RPT1");
        p.setPaymentDate(d("2020-01-30"));
        Payment pl = new Payment();
        pl.setPaymentNo(p);
        pl.setWithdrawalNo(w1.getWithdrawalNo());
        pl.setPaidAmount(50);
        p.getPaymentList().add(pl);
        Paymentdetails pd = new Paymentdetails();
        pd.setPaymentNo(p);
        pd.setPaymentType('C');
        // The check is deposited in February, so Checks finds it with the February range and not
        // with January.
        pd.setDepositDate(d("2020-02-15"));
        pd.setAmount(50);
        p.getPaymentdetailsList().add(pd);
        save(p);
        // Supplier: receiving 30 (3 x 10), memo 20.
        Receivingsummary rs = new Receivingsummary();
        rs.setReceivingNo("RPTRR1");
        rs.setTypeCode(em.find(Transactiontype.class, "RR"));
        rs.setSupplierCode(s);
        rs.setDeliveryDate(d("2020-03-05"));
        rs.setActualReceivedDate(d("2020-03-05"));
        rs.setStatus('A');
        entity.Receiving rl = new entity.Receiving();
        rl.setReceivingNo(rs);
        rl.setItemCode(em.find(Item.class, "balance"));
        rl.setReceivedQuantity(3);
        rl.setPrice(10.0);
        rs.getReceivingList().add(rl);
        save(rs);
        memo("RPTM2", "2020-03-10", 20).setSupplierCode(s);
        em.getTransaction().commit();
    }

    /** Opens the report; with supplier, picks it in the report's supplier list. */
    static BaseForm open(Class<? extends BaseForm> type, String title, String supplier) throws Exception {
        BaseForm form = Gui.open(type, title, null);
        if (supplier != null) {
            Gui.pick("Supplier List", 0, supplier);
            Gui.click(form, "...");
        }
        return form;
    }

    /** Sets the lookup to the customer or salesman (null: unchanged) and the date fields in order, clicks Load. */
    static JTable load(BaseForm form, String code, Date... dates) throws Exception {
        // Runs on the event thread. The code is tried as a Customer first and then as a Salesman,
        // so one argument serves both kinds of report. Date choosers are filled by index, and
        // fields left out keep what the previous load set: for example, load(f, "RPT-C2") right
        // after a January load still filters January.
        Gui.edt(() -> {
            if (code != null) {
                BaseEntity e = em.find(Customer.class, code);
                Gui.find(form, BaseLookup.class, 0).setEntity(e != null ? e : em.find(Salesman.class, code));
            }
            for (int i = 0; i < dates.length; i++) {
                Gui.find(form, JDateChooser.class, i).setDate(dates[i]);
            }
        });
        Gui.click(form, "Load");
        return Gui.find(form, ResultSetTable.class, 0);
    }

    /**
     * Fails with ClassCastException if the cell holds something other than a Number.
     */
    static double n(JTable t, int row, int col) {
        return ((Number) t.getValueAt(row, col)).doubleValue();
    }

    @Test
    public void deliveries() throws Exception {
        BaseForm f = open(Deliveries.class, "Deliveries", null);
        JTable t = load(f, "RPT-C1", d("2020-01-01"), d("2020-01-31"));
        assertEquals(1, t.getRowCount());
        assertEquals("RPTW1", t.getValueAt(0, 1));
        assertEquals(200, n(t, 0, 7), 0.001);
        // The January range is kept, and C2's only sale is dated 2020-02-10.
        assertEquals(0, load(f, "RPT-C2").getRowCount());
    }

    @Test
    public void returns() throws Exception {
        BaseForm f = open(Returns.class, "Returns", null);
        JTable t = load(f, "RPT-C1", d("2020-01-01"), d("2020-01-31"));
        assertEquals(1, t.getRowCount());
        assertEquals(1, n(t, 0, 7), 0.001);
        assertEquals(100, n(t, 0, 8), 0.001);
        // The customer stays C1 and only the first date moves to 2020-01-21, after the return of
        // 2020-01-20.
        assertEquals(0, load(f, null, d("2020-01-21")).getRowCount());
    }

    @Test
    public void salesmanSales() throws Exception {
        BaseForm f = open(SalesmanSales.class, "Salesman", null);
        JTable t = load(f, "RPT-SM", d("2020-01-01"), d("2020-01-31"));
        assertEquals(1, t.getRowCount());
        assertEquals(200, n(t, 0, 5), 0.001);
        assertEquals(50, n(t, 0, 6), 0.001);
        assertEquals(10, n(t, 0, 7), 0.001);
        // The salesman stays RPT-SM and has no sale in February; RPTW2 has none.
        assertEquals(0, load(f, null, d("2020-02-01"), d("2020-02-28")).getRowCount());
    }

    @Test
    public void receiving() throws Exception {
        BaseForm f = open(Receiving.class, "Receiving", "RPT-S1");
        JTable t = load(f, null, d("2020-03-01"), d("2020-03-31"));
        assertEquals(1, t.getRowCount());
        assertEquals(3, n(t, 0, 7), 0.001);
        assertEquals(30, n(t, 0, 11), 0.001);
        assertEquals(0, load(f, null, d("2020-02-01"), d("2020-02-28")).getRowCount());
    }

    @Test
    public void creditLimit() throws Exception {
        BaseForm f = open(Credit.class, "Credit Limit", null);
        JTable t = load(f, "RPT-C1");
        assertEquals(1, t.getRowCount());
        // 200 sale - 100 return - 30 memo - 50 paid = 20 owed, and 1000 - 20 = 980 available.
        assertEquals(20, n(t, 0, 2), 0.001);
        assertEquals(980, n(t, 0, 3), 0.001);
        Gui.find(f, JCheckBox.class, 0).setSelected(true);
        // With the first check box selected and C1 still chosen, no row comes back, while C2 still
        // gives one row.
        assertEquals(0, load(f, null).getRowCount());
        t = load(f, "RPT-C2");
        assertEquals(1, t.getRowCount());
        // C2 has no limit, so 0 - 300 = -300.
        assertEquals(-300, n(t, 0, 3), 0.001);
    }

    @Test
    public void customerTransactions() throws Exception {
        BaseForm f = open(CustomerTransaction.class, "Customer Transactions", null);
        JTable t = load(f, "RPT-C1", d("2020-01-15"), d("2020-01-31"));
        // The return (01/20), memo (01/25) and payment (01/30) fall in the range.
        assertEquals(3, t.getRowCount());
        // the balance runs from the sale of 01/10, which the range leaves out
        assertEquals(100, n(t, 0, 6), 0.001);
        // 100 - 30 memo = 70, then - 50 payment = 20.
        assertEquals(20, n(t, 2, 6), 0.001);
        assertEquals(0, load(f, "RPT-C2").getRowCount());
    }

    @Test
    public void receivablesAndStatement() throws Exception {
        BaseForm f = open(Receivables.class, "Receivables", null);
        JTable t = load(f, "RPT-C1");
        assertEquals(3, t.getRowCount());
        // The sale row shows 200 less the 50 paid, 150; the return and memo rows together give
        // -100 - 30 = -130, for a total of 20.
        assertEquals(150, n(t, 0, 7), 0.001);
        assertEquals(-130, n(t, 1, 7) + n(t, 2, 7), 0.001);
        // With only the first date set to 2020-01-15, the sale of 01/10 remains and the later
        // return and memo drop out; with 2019-12-31, no row remains.
        assertEquals(1, load(f, null, d("2020-01-15")).getRowCount());
        assertEquals(0, load(f, null, d("2019-12-31")).getRowCount());
        f = open(Statement.class, "Statement", null);
        t = load(f, "RPT-C1");
        assertEquals(3, t.getRowCount());
        assertEquals(20, n(t, 2, 6), 0.001);
        // By 2020-01-15 the balance is the 200 sale less the 50 paid.
        assertEquals(150, n(load(f, null, d("2020-01-15")), 0, 6), 0.001);
        assertEquals(0, load(f, "RPT-C2", d("2020-01-15")).getRowCount());
    }

    @Test
    public void payablesAndSupplierStatement() throws Exception {
        BaseForm f = open(Payables.class, "Payables", "RPT-S1");
        JTable t = load(f, null);
        assertEquals(2, t.getRowCount());
        // The receiving is 3 x 10 = 30 and the supplier memo counts as -20.
        assertEquals(30, n(t, 0, 5), 0.001);
        assertEquals(-20, n(t, 1, 5), 0.001);
        assertEquals(1, load(f, null, d("2020-03-06")).getRowCount());
        assertEquals(0, load(f, null, d("2020-01-01")).getRowCount());
        f = open(SupplierStatement.class, "Statement", "RPT-S1");
        t = load(f, null);
        assertEquals(2, t.getRowCount());
        // The running balance after both rows is 30 - 20 = 10.
        assertEquals(10, n(t, 1, 4), 0.001);
        assertEquals(0, load(f, null, d("2020-01-01")).getRowCount());
    }

    @Test
    public void checksChangeDateWithHistory() throws Exception {
        BaseForm f = open(Checks.class, "Checks", null);
        // The range holds the deposit date 2020-02-15; column 0 gives the payment detail id used
        // below.
        JTable t = load(f, "RPT-C1", d("2020-02-01"), d("2020-02-28"));
        assertEquals(1, t.getRowCount());
        assertEquals(50, n(t, 0, 8), 0.001);
        Object id = t.getValueAt(0, 0);
        Gui.edt(() -> {
            t.setRowSelectionInterval(0, 0);
            // Chooser index 2 is the new deposit date, a field beyond the two range fields.
            Gui.find(f, JDateChooser.class, 2).setDate(d("2020-02-20"));
        });
        Gui.click(f, "Change Date");
        EntityManager fresh = Gui.em();
        assertEquals(d("2020-02-20"), fresh.find(Paymentdetails.class, id).getDepositDate());
        assertEquals(1, fresh.createQuery("SELECT h FROM History h WHERE h.paymentdetails.paymentDetailsID = :id").setParameter("id", id).getResultList().size());
        // A one-element array lets the dialog lambda hand back the row count.
        int[] rows = {-1};
        Gui.edt(() -> t.setRowSelectionInterval(0, 0));
        // The handler reads the history rows and hides the dialog so that the click can return.
        Gui.whenDialog("History List", dialog -> {
            rows[0] = ((LookupDialog) dialog).getTable().getRowCount();
            dialog.setVisible(false);
        });
        Gui.click(f, "History");
        assertEquals(1, rows[0]);
        assertEquals(0, load(f, null, d("2020-01-01"), d("2020-01-31")).getRowCount());
    }
}
