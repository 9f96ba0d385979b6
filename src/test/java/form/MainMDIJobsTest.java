/*
 * Drives MainMDI's own menu jobs the way a user would and checks the results in the database, in
 * messages and in report texts. start logs ADMIN in, then saves one item, customer, supplier and
 * user keyed by T, and the tests build their documents on these. Dialogs are answered from
 * background threads armed before each menu click. The tests expect existing data: ADMIN with
 * password admin123, group ADMIN, item group OTHERS, site S1, unit PCS, and transaction types DR,
 * SI, QT and RR.
 */
package form;

import com.toedter.calendar.JDateChooser;
import entity.*;
import java.awt.Window;
import java.util.*;
import javax.persistence.*;
import javax.swing.*;
import lookup.BaseLookup;
import net.sf.jasperreports.engine.*;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;
import static org.junit.Assert.*;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** MainMDI's own jobs, run from its menu. */
public class MainMDIJobsTest {

    /**
     * "J" plus at most five digits of the clock keys this run's rows.
     */
    static final String T = "J" + java.lang.System.currentTimeMillis() % 100000;
    /**
     * A year from 1901 to 1997 picked from the clock's seconds. For example, 1,000,000 seconds
     * leaves 1,000,000 % 97 = 27, giving 1928. Report totals then cover only this run's sales in
     * that year.
     */
    static final int Y = 1901 + (int) (java.lang.System.currentTimeMillis() / 1000 % 97);
    static MainMDI mdi;
    static EntityManager em;
    /**
     * Counter behind the T-n document numbers, unique within a run.
     */
    static int n;
    static Item item;
    static Customer customer;
    static Supplier supplier;
    static User user;

    @BeforeClass
    public static void start() throws Exception {
        Gui.acceptMessages();
        mdi = Gui.start("ADMIN", "admin123");
        em = Gui.em();
        item = item(T);
        customer = new Customer();
        customer.setCustomerCode(T);
        customer.setCustomerName("Jobs " + T);
        supplier = new Supplier();
        supplier.setSupplierCode(T);
        supplier.setSupplierName("Jobs " + T);
        // user is assigned while the arguments are evaluated, so the saved user is also the one
        // kept for sale's PreparedBy.
        save(item, customer, supplier, user = user(T));
    }

    @AfterClass
    public static void close() {
        mdi.dispose();
    }

    static Item item(String code) {
        return Gui.item(code, "JOBS", em.find(Itemgroup.class, "OTHERS"), em);
    }

    static User user(String code) {
        User u = new User();
        u.setUserCode(code);
        u.setPassword("secret1");
        u.setLastName("Jobs");
        u.setFirstName(code);
        u.setGroupCode(em.find(Usergroup.class, "ADMIN"));
        return u;
    }

    static void save(Object... rows) {
        em.getTransaction().begin();
        for (Object row : rows) {
            em.persist(row);
        }
        em.getTransaction().commit();
    }

    /**
     * The native update bypasses the persistence provider, so the type's cached entities are
     * evicted to make later reads see the new row.
     */
    static void update(String query, String param, Class type) {
        em.getTransaction().begin();
        em.createNativeQuery(query).setParameter(1, param).executeUpdate();
        em.getTransaction().commit();
        em.getEntityManagerFactory().getCache().evict(type);
    }

    static String sql(String query, Object... params) {
        Query q = em.createNativeQuery(query);
        for (int i = 0; i < params.length; i++) {
            q.setParameter(i + 1, params[i]);
        }
        // A one-column result prints as [a, b]. Multi-column rows come as arrays and print as [[a,
        // b]].
        return Arrays.deepToString(q.getResultList().toArray());
    }

    // each test class starts Gui.acceptMessages: a message may be recorded twice
    static String messages() {
        // Keeps first-seen order and drops the "null" of label-less texts.
        return new LinkedHashSet<String>(Gui.messages).toString().replace(" null", "");
    }

    static void click(String label) {
        // Gui.menu matches the "] label" suffix, so the label must be the full item text.
        Gui.menu(mdi.getJMenuBar(), label).doClick();
    }

    // answers the next dialogs titled title, typing an entry's words
    static void answer(String title, String... entries) {
        // Each answer arms the next one for the remaining entries, so successive dialogs with the
        // same title get successive entries. Words fill the editable fields in order; an empty
        // entry fills the first field with "".
        Gui.whenDialog(title, d -> {
            Gui.fill(d, entries[0].split(" "));
            Gui.click(d, "OK");
            if (entries.length > 1) {
                answer(title, Arrays.copyOfRange(entries, 1, entries.length));
            }
        });
    }

    static void date(java.awt.Dialog d, int i, Date date) {
        Gui.find(d, JDateChooser.class, i).setDate(date);
    }

    static Date day(int y, int m, int d) {
        // Calendar months start at 0, so m = 2 gives February.
        return new GregorianCalendar(y, m - 1, d).getTime();
    }

    static Withdrawalsummary sale(String type, Date date, double... prices) {
        Withdrawalsummary ws = new Withdrawalsummary();
        ws.setWithdrawalNo(T + "-" + ++n);
        ws.setTypeCode(em.find(Transactiontype.class, type));
        ws.setCustomerCode(customer);
        ws.setSiteCode(em.find(Site.class, "S1"));
        ws.setDeliveryDate(date);
        ws.setPreparedBy(user);
        // One line at quantity 1 for each price.
        for (double price : prices) {
            Gui.line(ws, item, 1, price);
        }
        return ws;
    }

    static Receivingsummary receipt(Date date, double quantity, double... prices) {
        Receivingsummary rs = new Receivingsummary();
        rs.setReceivingNo(T + "-" + ++n);
        rs.setTypeCode(em.find(Transactiontype.class, "RR"));
        rs.setSupplierCode(supplier);
        rs.setSiteCode(em.find(Site.class, "S1"));
        rs.setActualReceivedDate(date);
        for (double price : prices) {
            Receiving r = new Receiving();
            r.setReceivingNo(rs);
            r.setItemCode(item);
            r.setReceivingUnit(item.getBuyUnit());
            r.setReceivingSite(rs.getSiteCode());
            // Each price makes its own receiving line at the same quantity.
            r.setReceivedQuantity(quantity);
            r.setPrice(price);
            rs.getReceivingList().add(r);
        }
        return rs;
    }

    // checks the texts of the report just shown, and closes it
    static void report(String expected) throws Exception {
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isShowing()) {
                StringBuilder sb = new StringBuilder();
                // The JasperPrint is reached through the viewer's private viewerContext field.
                JRViewerController viewer = Gui.field(Gui.find(((JasperViewer) w).getContentPane(), JRViewer.class, 0), "viewerContext");
                for (JRPrintPage p : viewer.getJasperPrint().getPages()) {
                    for (JRPrintElement e : p.getElements()) {
                        // Each text element ends with "|", so expected strings are cell runs
                        // joined by "|".
                        sb.append(e instanceof JRPrintText ? ((JRPrintText) e).getFullText() + "|" : "");
                    }
                }
                w.dispose();
                // The viewer is closed before the assertion, so a failure does not leave it
                // showing.
                assertTrue(sb.toString(), sb.toString().contains(expected));
                return;
            }
        }
        // The recorded messages tell why no report was shown.
        fail("no report " + Gui.messages);
    }

    @Test
    public void startUpdatesAnOlderDatabase() throws Exception {
        // Rolls the version back so a fresh start must run the upgrade.
        update("UPDATE system SET Version = ?", "2.96", entity.System.class);
        Gui.messages.clear();
        // This second MainMDI exists only to run start-up, and it is closed at once.
        Gui.start("ADMIN", "admin123").dispose();
        assertTrue(messages(), messages().contains("updated to version 2.97"));
        assertEquals("[2.97]", sql("SELECT Version FROM system"));
    }

    @Test
    public void logoutRefusesWrongLogins() {
        Gui.messages.clear();
        // Three logins in turn: a wrong password for ADMIN, an unknown user, then user T. The
        // first two refusals are recorded in that order.
        answer("Login", "ADMIN wrong", "NO" + T + " secret1", T + " secret1");
        click("Logout");
        assertEquals("[Invalid Password., Invalid User.]", messages());
        // The status text names the user as code - last name, first name.
        assertTrue(Gui.texts(mdi.getContentPane()).contains(T + " - Jobs, " + T));
        // The Data Cleanup menu item is hidden while T is logged in, and shown again once ADMIN
        // logs back in.
        assertFalse(Gui.menu(mdi.getJMenuBar(), "Data Cleanup").isVisible());
        answer("Login", "ADMIN admin123");
        click("Logout");
        assertTrue(Gui.menu(mdi.getJMenuBar(), "Data Cleanup").isVisible());
    }

    @Test
    public void changePasswordWithItsRefusals() {
        // A separate user, so changing its password leaves T's login unchanged.
        save(user(T + "P"));
        answer("Login", T + "P secret1");
        click("Logout");
        Gui.messages.clear();
        // Four attempts: a wrong old password, a new one under six characters, a confirmation that
        // differs, then a correct change.
        answer("Password:", "bad secret2 secret2", "secret1 short short", "secret1 secret2 secret3", "secret1 secret2 secret2");
        for (int i = 0; i < 4; i++) {
            click("Change Password");
        }
        assertEquals("[Invalid Password., New Password must be at least 6 characters long, Passwords did not match., Password successfully changed.]", messages());
        assertEquals("[secret2]", sql("SELECT Password FROM user WHERE UserCode = ?", T + "P"));
        answer("Login", "ADMIN admin123");
        click("Logout");
    }

    @Test
    public void skinsAndAlwaysOnTop() throws Exception {
        LookAndFeel original = UIManager.getLookAndFeel();
        for (String skin : new String[]{"Metal", "Nimbus", "CDE/Motif", "Windows", "Windows Classic", "Graphite", "Noire", "Texture", "Mint"}) {
            Gui.edt(() -> Gui.menu(mdi.getJMenuBar(), skin).doClick());
            // no Windows look and feel on Linux
            assertEquals(skin.startsWith("Windows") ? "CDE/Motif" : skin, UIManager.getLookAndFeel().getName());
        }
        // Restores the look and feel that was active before the skin menu changed it.
        UIManager.setLookAndFeel(original);
        click("Always on Top");
        assertTrue(mdi.isAlwaysOnTop());
        click("Always on Top");
        assertFalse(mdi.isAlwaysOnTop());
    }

    @Test
    public void synchronizeRecomputesOldDocuments() {
        // The first line is 100 with a 10% discount, so it should hold 90. The second line's
        // amount is set to a wrong 1, and synchronizing must restore it to 50.
        Withdrawalsummary ws = sale("DR", day(2005, 6, 10), 100, 50);
        ws.getWithdrawalList().get(0).setDiscount("-10");
        ws.getWithdrawalList().get(1).setAmount(1);
        Paymentsummary ps = new Paymentsummary();
        ps.setPaymentNo(T + "-" + ++n);
        Payment p = new Payment();
        p.setPaymentNo(ps);
        p.setWithdrawalNo(ws);
        p.setPaidAmount(120);
        ps.getPaymentList().add(p);
        Receivingsummary rs = receipt(day(2005, 6, 10), 1, 100, 50);
        rs.getReceivingList().get(1).setPaidAmount(120);
        Receivingreturn ret = new Receivingreturn();
        ret.setReturnNo(T + "-" + ++n);
        Receivingreturndetail rd = new Receivingreturndetail();
        rd.setReturnNo(ret);
        rd.setReceivingID(rs.getReceivingList().get(0));
        rd.setQuantity(1);
        rd.setPrice(100.0);
        rd.setDiscount("-20");
        rd.setAmount(1.0);
        ret.getReceivingreturndetailList().add(rd);
        Itemunit iu = new Itemunit();
        iu.setItemCode(item);
        iu.setUnitOfMeasureCode(item.getBuyUnit());
        iu.setPrice(100.0);
        iu.setDiscount("-10");
        save(ws, ps, rs, ret, iu);
        // Percentage1 is zeroed straight in the table, so synchronizing must rebuild -0.1 and the
        // net of 90 from the discount text.
        update("UPDATE itemunit SET Percentage1 = 0 WHERE ItemCode = ?", T, Itemunit.class);
        click("Synchronize Sales");
        assertEquals("[90.0, 50.0]", sql("SELECT Amount FROM withdrawal WHERE WithdrawalNo = ? ORDER BY Seq", ws.getWithdrawalNo()));
        click("Synchronize Payments");
        // 120 paid fills the first line's 90 and leaves 30 for the second.
        assertEquals("[90.0, 30.0]", sql("SELECT PaidAmount FROM withdrawal WHERE WithdrawalNo = ? ORDER BY Seq", ws.getWithdrawalNo()));
        click("Synchronize Payables");
        // Before synchronizing, LEAST gives 0 + 50 = 50. After spreading, it gives 100 + 20 = 120.
        assertEquals("[120.0]", sql("SELECT SUM(LEAST(PaidAmount, Amount)) FROM receiving WHERE ReceivingNo = ?", rs.getReceivingNo()));
        click("Synchronize Return to Supplier");
        // The stored amount of 1 is recomputed as 100 less 20% = 80.
        assertEquals("[80.0]", sql("SELECT ROUND(Amount, 2) FROM receivingreturndetail WHERE ReturnNo = ?", ret.getReturnNo()));
        click("Synchronize Item Unit");
        assertEquals("[[-0.1, 90.0]]", sql("SELECT Percentage1, ROUND(Net, 2) FROM itemunit WHERE ItemCode = ?", T));
    }

    @Test
    public void dataCleanupKeepsStockAndOpenBalances() {
        // A fresh item, so the stock check counts only this test's receipt and sale.
        Item own = item(T + "C");
        // 10 received at 5 each with 50 paid, so the receipt is fully settled.
        Receivingsummary settled = receipt(new Date(), 10, 5);
        settled.getReceivingList().forEach(r -> {
            r.setPaidAmount(50);
            r.setItemCode(own);
        });
        // Three unpaid lines of 10, owned by the item created above.
        Withdrawalsummary open = sale("DR", new Date(), 10, 10, 10);
        open.getWithdrawalList().forEach(w -> w.setItemCode(own));
        Site site = new Site();
        site.setSiteCode("Z0");
        // Tries Z0, Z1 and onward until a site code is free.
        for (int i = 1; em.find(Site.class, site.getSiteCode()) != null; i++) {
            site.setSiteCode("Z" + (char) ('0' + i));
        }
        site.setSiteName(T);
        save(own, settled, open, site);
        Gui.messages.clear();
        // One empty entry: the dialog's first field gets "" and OK is clicked.
        answer("Data Cleanup", "");
        click("Data Cleanup");
        assertEquals("[CLEANUP SUCCESSFUL]", messages());
        // The remaining stock is one adjustment of 10 received less 3 sold = 7.
        assertEquals("[7.0]", sql("SELECT ReceivedQuantity FROM receiving WHERE ReceivingNo LIKE 'ADJ%' AND ItemCode = ?", own.getItemCode()));
        assertEquals("[0]", sql("SELECT COUNT(*) FROM receivingsummary WHERE ReceivingNo = ?", settled.getReceivingNo()));
        // The open sale keeps three lines of 10, now on item "balance" with nothing paid.
        assertEquals("[[3, balance, 10.0, 0.0]]", sql("SELECT COUNT(*), ItemCode, Amount, PaidAmount FROM withdrawal WHERE WithdrawalNo = ? GROUP BY 2, 3, 4", open.getWithdrawalNo()));
        assertEquals("[0]", sql("SELECT COUNT(*) FROM paymentsummary"));
        // The new site still gets one ADJ receiving summary.
        assertEquals("[1]", sql("SELECT COUNT(*) FROM receivingsummary WHERE TypeCode = 'ADJ' AND SiteCode = ?", site.getSiteCode()));
        // Marks the site inactive once the checks are done.
        update("UPDATE site SET Status = 'I' WHERE SiteCode = ?", site.getSiteCode(), Site.class);
    }

    @Test
    public void aboutAndWebsite() {
        String[] about = {""};
        Gui.whenDialog("About", d -> {
            // The icon width is appended so the assertion can check that it is 16.
            about[0] = Gui.texts(d) + Gui.find(d, JLabel.class, 0).getIcon().getIconWidth();
            Gui.click(d, "OK");
        });
        click("About");
        assertTrue(about[0], about[0].contains("Version 2.97") && about[0].endsWith("16"));
        click("Website");
    }

    @Test
    public void itemsSoldAndSalesSummaries() throws Exception {
        // The QT document at 999 does not show in the expected totals; only DR 150 and SI 30 are
        // counted.
        save(sale("DR", day(Y, 2, 14), 100, 50), sale("SI", day(Y, 3, 1), 30), sale("QT", day(Y, 2, 14), 999));
        Gui.whenDialog("Select Date Range", d -> {
            date(d, 0, day(Y, 2, 14));
            Gui.click(d, "OK");
        });
        click("Items Sold to Customers");
        // Only the start date is set, and the report gives 2 PCS worth 150.00 for that day.
        report("|Jobs " + T + "|" + T + "|" + T + "|2|PCS|150.00|150.00|");
        // the user's sales, then every user's
        for (User u : new User[]{user, null}) {
            Gui.whenDialog("Monthly Sales Summary", d -> {
                date(d, 0, day(Y, 1, 1));
                date(d, 1, day(Y, 12, 31));
                // A null entity clears the user lookup, so the second pass covers every user's
                // sales.
                Gui.find(d, BaseLookup.class, 0).setEntity(u);
                Gui.find(d, JComboBox.class, 0).setSelectedItem("Sales");
                Gui.click(d, "OK");
            });
            click("Monthly Sales Summary");
            report("|" + Y + "-02|1|150.00|" + Y + "-03|1|30.00|180.00|");
        }
        // no end date: no report
        Gui.whenDialog("Monthly Sales Summary", d -> {
            date(d, 0, day(Y, 1, 1));
            Gui.click(d, "OK");
        });
        click("Monthly Sales Summary");
        // Gui.viewers closes any viewers shown and returns their count, which must be 0.
        assertEquals(0, Gui.viewers());
        Gui.whenDialog("Monthly Sales Summary", d -> {
            date(d, 0, day(Y, 7, 1));
            Gui.find(d, JComboBox.class, 0).setSelectedItem("SI");
            Gui.click(d, "OK");
        });
        click("Yearly Sales Summary");
        report("|" + Y + "-03|1|30.00|30.00|");
    }

    @Test
    public void purchasesAndTotalSalesByMonth() throws Exception {
        // Purchases of 2 × 100 = 200 and sales of 40 + 2 = 42, both in June 2006.
        save(receipt(day(2006, 6, 10), 2, 100), sale("DR", day(2006, 6, 20), 40, 2));
        for (String[] job : new String[][]{{"Purchases", "Supplier List", "|2006-06|1|200.00|200.00|"}, {"Total Sales", "Customer List", "|2006-06|1|42.00|42.00|"}}) {
            // no end month: no report
            for (int months : new int[]{1, 2}) {
                // Armed for each pass, answering the supplier or customer lookup with the row
                // whose first column is T.
                Gui.pick(job[1], 0, T);
                Gui.whenDialog("Monthly Sales Summary", d -> {
                    // On the first pass only the start month is set; the second pass also sets the
                    // end month.
                    for (int i = 0; i < months; i++) {
                        date(d, i, day(2006, 6, 1));
                    }
                    Gui.click(d, "OK");
                });
                click(job[0]);
            }
            report(job[2]);
        }
    }
}
