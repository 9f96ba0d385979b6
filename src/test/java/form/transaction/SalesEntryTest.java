/*
 * Runs the Sales form on data made once per class: an item group, a free two-character site,
 * terms, three items each with a unit price and a customer, a parts link, an image and a pending
 * sales order. Each test opens its own form into the shared field form, which the helpers read
 * their fields from. The helpers act on the event thread: clicking by text or field name, setting
 * lookups, typing with an action event and selecting lines. Saved sales are read back as
 * Withdrawalsummary to check numbers, totals, statuses, line sites and the messages shown.
 */
package form.transaction;

import entity.*;
import form.Gui;
import form.transaction.SalesEntry;
import java.awt.Window;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JTable;
import lookup.BaseLookup;
import lookup.LookupDialog;
import static org.junit.Assert.*;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sales as MainMDI opens it, on a customer, items and a site of this run's own codes. */
public class SalesEntryTest {

    /**
     * Tags every code this class creates: "SE" plus the current milliseconds modulo 46,000,000
     * written in base 36 and upper-cased. Since 36^5 is 60,466,176, the suffix never has more than
     * five digits, and reruns get different codes unless they fall on the same residue.
     */
    static final String RUN = "SE" + Long.toString(java.lang.System.currentTimeMillis() % 46000000L, 36).toUpperCase();
    /**
     * Starts as the last two characters of RUN and is replaced in data() while a site of that code
     * already exists.
     */
    static String site = RUN.substring(RUN.length() - 2);
    /**
     * Set by each test before the helpers are used, since w, set, click, text and selectLine all
     * read from it.
     */
    SalesEntry form;

    /**
     * Runs once before the tests: logs in, then persists every fixture in one transaction,
     * including two native inserts for a pending sales order, and commits at the end.
     */
    @BeforeClass
    public static void data() {
        Gui.login();
        Gui.acceptMessages();
        EntityManager em = Gui.em();
        em.getTransaction().begin();
        Itemgroup g = new Itemgroup();
        g.setItemGroupCode(RUN);
        g.setItemGroupDesc(RUN);
        g.setInventory(1);
        em.persist(g);
        // Draws random codes until one is free: 36*36 + r with r in 0..1259 is a three-digit
        // base-36 number starting with 1, and dropping that 1 leaves two digits. For r = 0, 1296
        // is "100" and the code is "00"; for r = 1259, 2555 is "1YZ" and the code is "YZ".
        while (em.find(Site.class, site) != null) {
            site = Long.toString(36 * 36 + (long) (Math.random() * 36 * 35), 36).substring(1).toUpperCase();
        }
        Site s = new Site();
        s.setSiteCode(site);
        s.setSiteName("Site " + RUN);
        em.persist(s);
        Terms t = new Terms();
        t.setTermCode(RUN);
        t.setTermDesc("30 days");
        t.setNumberOfDays(30);
        em.persist(t);
        // Items RUN1 to RUN3 sell at 7.0 and get a first unit in their buy unit priced 50.0;
        // customers RUN1 to RUN3 are made alongside, one for each test that needs sales of its
        // own.
        for (int i = 1; i <= 3; i++) {
            Item item = Gui.item(RUN + i, "Test", g, em);
            item.setSellingPrice(7.0);
            em.persist(item);
            Itemunit u = new Itemunit();
            u.setItemCode(item);
            u.setUnitOfMeasureCode(item.getBuyUnit());
            u.setSeq((short) 1);
            u.setPrice(50.0);
            em.persist(u);
            Customer c = new Customer();
            c.setCustomerCode(RUN + i);
            c.setCustomerName("Customer " + RUN + i);
            em.persist(c);
        }
        // Links item RUN3 to RUN1 with quantity 2; View Parts on a RUN1 line is expected to list
        // this one row.
        Itemitem part = new Itemitem();
        part.setItem1(em.find(Item.class, RUN + 1));
        part.setItem2(em.find(Item.class, RUN + 3));
        part.setQuantity(2);
        em.persist(part);
        Image image = new Image();
        image.setItemCode(RUN + 1);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            // A 2x2 PNG is stored as RUN1's image so the Image button has an image to show;
            // ImageIO reports write failures as IOException, rethrown unchecked to fail the setup.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        image.setImage(png.toByteArray());
        em.persist(image);
        // The pending order RUN, for customer RUN1 at site S1, has one line of item RUN2: 5
        // ordered at 55; Add Order takes this line and the saved total counts it as 55 * 5.
        em.createNativeQuery("INSERT INTO salesordersummary (SalesOrderNo, CustomerCode, SiteCode, Status, CreatedID, CreatedDate) VALUES (?, ?, 'S1', 'A', 'ADMIN', NOW())")
                .setParameter(1, RUN).setParameter(2, RUN + 1).executeUpdate();
        em.createNativeQuery("INSERT INTO salesorder (SalesOrderNo, ItemCode, OrderQuantity, Price, Net, CreatedID, CreatedDate) VALUES (?, ?, 5, 55, 55, 'ADMIN', NOW())")
                .setParameter(1, RUN).setParameter(2, RUN + 2).executeUpdate();
        em.getTransaction().commit();
    }

    /** A document of customer RUN + c, lines 1 and 2 at net price each. */
    static String sale(int c, String no, Date date, String counterNo, double price) {
        // Persists a DR at site S1 numbered RUN + no, with terms RUN and lines of items RUN1 and
        // RUN2, in its own committed transaction; the tests expect these lines to count price × 1
        // and price × 2 in the total.
        EntityManager em = Gui.em();
        em.getTransaction().begin();
        Withdrawalsummary w = new Withdrawalsummary();
        w.setWithdrawalNo(RUN + no);
        w.setTypeCode(em.find(Transactiontype.class, "DR"));
        w.setCustomerCode(em.find(Customer.class, RUN + c));
        w.setSiteCode(em.find(Site.class, "S1"));
        w.setTermCode(em.find(Terms.class, RUN));
        w.setDeliveryDate(date);
        w.setCounterNo(counterNo);
        for (int i = 1; i <= 2; i++) {
            Gui.line(w, em.find(Item.class, RUN + i), i, price);
        }
        em.persist(w);
        em.getTransaction().commit();
        return RUN + no;
    }

    <T> T w(String name) {
        return Gui.field(form, name);
    }

    /**
     * Sets a lookup field on the event thread to the entity found by key through the form's own
     * entity manager, not the test's.
     */
    void set(final String lookup, final Class type, final Object key) throws Exception {
        Gui.edt(() -> ((BaseLookup) w(lookup)).setEntity(form.getBaseEntityManager().find(type, key)));
    }

    /** Clicks the button of that text, or of that field name when it ends in Button. */
    void click(final String button) throws Exception {
        Gui.edt(() -> {
            if (button.endsWith("Button")) {
                ((javax.swing.JButton) w(button)).doClick();
            } else {
                Gui.click(form, button);
            }
        });
        // The pause gives work that the click starts, such as dialogs and queued events, time to
        // run before the test reads the result.
        Thread.sleep(300);
    }

    static Withdrawalsummary read(String no) {
        return Gui.em().find(Withdrawalsummary.class, no);
    }

    /**
     * Setting the text alone fires no action, so postActionEvent runs the field's action listeners
     * as Enter would.
     */
    void text(String field, String value) throws Exception {
        javax.swing.JTextField f = w(field);
        Gui.edt(() -> {
            f.setText(value);
            f.postActionEvent();
        });
    }

    /**
     * Selects a single row of the detail table, which Prices, Assign Site, View Parts and Image
     * act on.
     */
    void selectLine(int row) throws Exception {
        JTable t = w("withdrawalTable");
        Gui.edt(() -> t.setRowSelectionInterval(row, row));
    }

    @Test
    public void creditFollowsTheCustomerAndTheLinesOfANewSale() throws Exception {
        EntityManager em = Gui.em();
        em.getTransaction().begin();
        Customer c = new Customer();
        c.setCustomerCode(RUN + "L");
        c.setCustomerName("Limit " + RUN);
        c.setCreditLimit(5000);
        em.persist(c);
        em.getTransaction().commit();
        form = Gui.open(SalesEntry.class, "Sales", null);
        javax.swing.JFormattedTextField credit = w("creditField");
        click("Add");
        set("customerCodeField", Customer.class, RUN + "L");
        // With no lines yet, the credit shown is the new customer's whole limit of 5000.
        assertEquals(5000.0, credit.getValue());
        set("siteCodeField", Site.class, "S1");
        Gui.pick("Item List", 0, RUN + 1);
        click("Add Item");
        JTable lines = w("withdrawalTable");
        // Model column 3 is the quantity and column 6 the unit price, as the totals of the other
        // tests bear out.
        Gui.edt(() -> {
            lines.getModel().setValueAt(3.0, 0, 3);
            lines.getModel().setValueAt(660.0, 0, 6);
        });
        // The credit drops by 3 × 660 = 1980, from 5000 to 3020.
        assertEquals(3020.0, credit.getValue());
        click("Cancel");
    }

    @Test
    public void addSavesLinesFromEveryButtonAndApproves() throws Exception {
        form = Gui.open(SalesEntry.class, "Sales", null);
        Gui.messages.clear();
        click("Add");
        set("customerCodeField", Customer.class, RUN + 1);
        // The date chooser at index 4 gets today's date before the first Save.
        Gui.edt(() -> Gui.find(form, com.toedter.calendar.JDateChooser.class, 4).setDate(new Date()));
        click("Save");
        // Saving before a site is chosen is refused with a message naming Site.
        Gui.told("Site");
        Gui.messages.clear();
        set("siteCodeField", Site.class, "S1");
        // Each pick is registered before the click that opens its list: RUN1 and RUN2 for Add
        // Item, RUN3 for Add Charges and the RUN2 order line for Add Order; Add Other then adds a
        // fifth row.
        Gui.pick("Item List", 0, RUN + 1);
        click("Add Item");
        Gui.pick("Item List", 0, RUN + 2);
        click("Add Item");
        Gui.pick("Item List", 0, RUN + 3);
        click("Add Charges");
        Gui.pick("Pending Sales Orders", 2, RUN + 2);
        click("Add Order");
        click("Add Other");
        JTable lines = w("withdrawalTable");
        assertEquals(5, lines.getRowCount());
        // Rows 3 and 4, the order line and the other line, are removed, and the order line is
        // taken again so the sale ends with four lines.
        Gui.edt(() -> lines.setRowSelectionInterval(3, 4));
        click("Remove Item");
        Gui.pick("Pending Sales Orders", 2, RUN + 2);
        click("Add Order");
        Gui.edt(() -> {
            lines.getModel().setValueAt(3.0, 0, 3);
            lines.getModel().setValueAt(2.0, 1, 3);
            lines.getModel().setValueAt(60.0, 1, 6);
        });
        selectLine(0);
        Gui.pick("Unit Prices", 1, "PCS");
        click("Prices");
        selectLine(1);
        Gui.pick("Site List", 0, site);
        click("Assign Site");
        // The shipping dialog is filled in field order, with an empty first value, the vessel name
        // and two codes; only the vessel is checked after saving.
        Gui.whenDialog("Add Shipping Details", d -> {
            Gui.fill(d, "", "Vessel " + RUN, "V1", "B1");
            Gui.click(d, "OK");
        });
        click("Add Shipping");
        // The same invoice number is typed on a second sale below to trigger the duplicate check.
        text("documentNoField", "IV" + RUN);
        click("Save");
        // An empty message list shows that Save raised no warning or error.
        assertEquals("[]", Gui.messages.toString());
        String no = ((javax.swing.JTextField) w("withdrawalNoField")).getText();
        Withdrawalsummary s = read(no);
        // A saved sale gets a number of DR and eight digits, is approved at once and records ADMIN
        // as preparer.
        assertTrue(no, no.matches("DR\\d{8}"));
        assertEquals('A', s.getStatus());
        assertEquals("ADMIN", s.getPreparedBy().getUserCode());
        assertEquals("Vessel " + RUN, s.getVessel());
        List<Withdrawal> l = s.getWithdrawalList();
        // Sorting by the lines' natural order makes the index checks below independent of the
        // order the list was loaded in.
        java.util.Collections.sort(l);
        assertEquals(4, l.size());
        assertEquals(50.0 * 3 + 60 * 2 + 7 + 55 * 5, s.getTotalAmount(), 0.001);
        // Saving the order line marks all 5 ordered units as received on the sales order line.
        assertEquals(5, l.get(3).getSalesOrderID().getReceivedQuantity(), 0.001);
        assertEquals("S1", l.get(0).getSiteCodeDetail().getSiteCode());
        assertEquals(site, l.get(1).getSiteCodeDetail().getSiteCode());
        assertEquals(RUN + 3, l.get(2).getItemCode().getItemCode());
        click("printButton");
        click("Add");
        set("customerCodeField", Customer.class, RUN + 1);
        set("siteCodeField", Site.class, "S1");
        // A second sale with the same invoice number is saved and then cancelled; the pattern
        // below accepts one or more "Invoice # already exist." messages separated by commas and
        // nothing else.
        text("documentNoField", "IV" + RUN);
        click("Save");
        click("Cancel");
        assertTrue(Gui.messages.toString(), Gui.messages.toString().matches("\\[(Invoice # already exist.[^,]*(, )?)+\\]"));
        assertEquals(2, Gui.viewers());
    }

    @Test
    public void saveAndApproveHoldOverdueAndBelowLeastPrice() throws Exception {
        // An older sale dated 40 days back, 40 × 86,400,000 ms, under 30-day terms makes customer
        // RUN2 overdue; the new sale is priced 40, which Save is expected to flag as below the
        // least price.
        sale(2, "OLD", new Date(java.lang.System.currentTimeMillis() - 40L * 86400000), null, 60);
        String no = sale(2, "NEW", new Date(), null, 40);
        form = Gui.open(SalesEntry.class, "Sales", null);
        set("customerCodeFilter", Customer.class, RUN + 2);
        click("Load");
        Gui.edt(() -> Gui.find(form, JTable.class, 0).setRowSelectionInterval(0, 0));
        Gui.messages.clear();
        // Cancelling the override leaves the sale held: its status stays 'N' and both the overdue
        // and the least-price warnings are shown.
        Gui.whenDialog("Admin Override", d -> Gui.click(d, "Cancel"));
        click("Edit");
        click("Save");
        // The longer wait covers the override dialog being shown and cancelled before the status
        // is read.
        Thread.sleep(1500);
        assertEquals('N', read(no).getStatus());
        String m = Gui.messages.toString();
        assertTrue(m, m.contains("overdue. Invoice #:" + RUN + "OLD") && m.contains("below the least price"));
        // With the ADMIN override accepted and the approval confirmed with Yes, Approve sets 'A'
        // and records ADMIN as the approver.
        Gui.whenDialog("Admin Override", d -> {
            Gui.fill(d, "ADMIN", "admin123");
            Gui.click(d, "OK");
        });
        Gui.whenDialog("Approval Required", d -> Gui.click(d, "Yes"));
        click("Approve");
        Thread.sleep(1500);
        Withdrawalsummary s = read(no);
        assertEquals('A', s.getStatus());
        assertEquals("ADMIN", s.getApprovedBy().getUserCode());
    }

    @Test
    public void loadViewApprovePrintEditAndDelete() throws Exception {
        // Two sales of customer RUN3 at price 60: CTR carries a counter number, which later blocks
        // its deletion, while DEL is loaded, edited and deleted.
        String kept = sale(3, "CTR", new Date(), "CN" + RUN, 60);
        String no = sale(3, "DEL", new Date(), null, 60);
        form = Gui.open(SalesEntry.class, "Sales", null);
        Gui.messages.clear();
        // The customer code is typed into the filter and the pick registered before the filter's
        // ... button opens the Customer List.
        Gui.edt(() -> Gui.fill(w("customerCodeFilter"), RUN + 3));
        Gui.pick("Customer List", 0, RUN + 3);
        Gui.edt(() -> Gui.click(w("customerCodeFilter"), "..."));
        set("itemCodeFilter", Item.class, RUN + 2);
        // The item filter RUN2 and the text DEL narrow the list to exactly one sale.
        Gui.edt(() -> Gui.fill(form, "DEL"));
        click("Load");
        JTable list = Gui.find(form, JTable.class, 0);
        assertEquals(1, list.getRowCount());
        Gui.edt(() -> list.setRowSelectionInterval(0, 0));
        selectLine(0);
        // A one-element array lets the dialog handlers, which run in lambdas, report a count or a
        // marker back to the test.
        final int[] parts = new int[1];
        Gui.whenDialog("Parts", d -> {
            parts[0] = Gui.find(d, JTable.class, 0).getRowCount();
            Gui.click(d, "OK");
        });
        click("View Parts");
        // One part row: the RUN3 link persisted for item RUN1, the line selected above.
        assertEquals(1, parts[0]);
        Gui.whenDialog("Image", d -> {
            parts[0] = 2;
            d.dispose();
        });
        click("Image");
        assertEquals(2, parts[0]);
        // The click is queued with invokeLater rather than waited for, and the test then polls
        // every 300 ms until a showing InventoryDialog is found.
        javax.swing.SwingUtilities.invokeLater(() -> Gui.click(form, "Inventory"));
        Window stock = null;
        while (stock == null) {
            Thread.sleep(300);
            for (Window x : Window.getWindows()) {
                stock = x instanceof lookup.InventoryDialog && x.isShowing() ? x : stock;
            }
        }
        JTable t = ((LookupDialog) stock).getTable();
        for (int r = 0; r < t.getRowCount(); r++) {
            // Every row of site S1 must show column 2 at -2 or lower; rows of other sites are not
            // checked.
            assertTrue(!"S1".equals(t.getValueAt(r, 0)) || ((Number) t.getValueAt(r, 2)).doubleValue() <= -2);
        }
        Gui.edt(stock::dispose);
        click("Approve");
        assertEquals('A', read(no).getStatus());
        click("printButton");
        click("Reload");
        click("printListButton");
        assertEquals("[]", Gui.messages.toString());
        assertEquals(3, Gui.viewers());
        click("Edit");
        text("remarksField", "Edited " + RUN);
        Gui.pick("Item List", 0, RUN + 1);
        click("Add Item");
        click("Save");
        // The added RUN1 line starts with zero quantity, so Save is refused until row 2, the third
        // line, is given 4.
        Gui.told("Quantity cannot be zero");
        Gui.edt(() -> ((JTable) w("withdrawalTable")).getModel().setValueAt(4.0, 2, 3));
        click("Save");
        Withdrawalsummary s = read(no);
        assertEquals("Edited " + RUN, s.getRemarks());
        // Total is 60 × 1 + 60 × 2 + 60 × 4 = 420, and the new line is priced 60 like the others.
        assertEquals(60.0 * 1 + 60 * 2 + 60 * 4, s.getTotalAmount(), 0.001);
        assertEquals(60, s.getWithdrawalList().get(2).getNet(), 0.001);
        click("Edit");
        Gui.edt(() -> ((JTable) w("withdrawalTable")).selectAll());
        click("Remove Item");
        click("Save");
        // Removing every line is refused on Save, and the sale read back still holds one stored
        // line.
        Gui.told("Cannot delete the last remaining detail");
        assertEquals(1, read(no).getWithdrawalList().size());
        // Delete, once confirmed, cancels the sale: status 'C' with no lines left, while the
        // summary row stays readable.
        Gui.whenDialog("Delete Confirmation", d -> Gui.click(d, "Yes"));
        click("Delete");
        s = read(no);
        assertEquals('C', s.getStatus());
        assertEquals(0, s.getWithdrawalList().size());
        Gui.edt(() -> Gui.fill(form, "CTR"));
        click("Load");
        Gui.edt(() -> list.setRowSelectionInterval(0, 0));
        Gui.messages.clear();
        click("Delete");
        // CTR has a counter number, so Delete is refused with a message naming it and both its
        // lines stay.
        Gui.told("dependency of counter #: CN" + RUN);
        assertEquals(2, read(kept).getWithdrawalList().size());
    }
}
