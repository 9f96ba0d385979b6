/*
 * Runs each master-data form through one shared routine, simple, which adds, edits, deletes and
 * refuses rows on the event thread, then checks the database through a fresh EntityManager. Many
 * tests follow with listed, which builds the matching lookup dialog by reflection and checks that
 * the kept code is offered and the deleted one is not. Other tests add per-form checks: a customer
 * card from inserted deliveries and payments, password length, group rights read through
 * LoginInfo, item-site rows for a new site, the version kept by company settings, and pasted item
 * rows. Codes carry RUN so repeated runs do not collide.
 */
package form.master;

import static org.junit.Assert.*;

import common.LoginInfo;

import entity.*;

import form.BaseForm;
import form.Gui;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JTable;

import lookup.*;

import org.jdesktop.beansbinding.BeanProperty;
import org.junit.BeforeClass;
import org.junit.Test;

public class MastersTest {

    /**
     * Current milliseconds modulo 60466176, which is 36 to the fifth, written in base 36. The
     * result is at most five characters and repeats about every 16.8 hours.
     */
    static final String RUN = Long.toString(java.lang.System.currentTimeMillis() % 60466176L, 36).toUpperCase();

    @BeforeClass
    public static void login() {
        // Logs in first, then sets up message capture, once for all tests in the class.
        Gui.login();
        Gui.acceptMessages();
    }

    /**
     * The TreeSet sorts the messages and drops duplicates, so a refusal shown twice is asserted
     * once; each " null" piece is removed from the text.
     */
    static String messages() {
        return new TreeSet<>(Gui.messages).toString().replace(" null", "");
    }

    /**
     * Through the form's buttons: adds fields[0] + "A" and + "B" (onAdd then sets what text
     * cannot), edits B's second field, deletes A, and has a third row with field blank empty
     * refused with the message refusal. The texts go to the editable fields after the filter.
     */
    static BaseForm simple(Class<? extends BaseForm> type, String label, Class<?> entity, String property, int blank,
            String refusal, Consumer<BaseForm> onAdd, String... fields) throws Exception {
        final BaseForm f = Gui.open(type, label, null);
        String code = fields[0];
        Gui.messages.clear();
        // The whole sequence of clicks runs as one task on the event thread.
        Gui.edt(() -> {
            for (String s : new String[] {"A", "B", "C"}) {
                // texts[0] stays empty for the filter field. For Terms, for example, row A gets
                // "", TE plus RUN plus A, Terms, 30.
                String[] texts = new String[fields.length + 1];
                texts[0] = "";
                for (int i = 0; i < fields.length; i++) {
                    texts[i + 1] = i == 0 ? code + s : fields[i];
                }
                Gui.click(f, "Add");
                // Only row C has a field emptied. The index is shifted by one for the filter, so
                // with blank 0 even the code is emptied.
                if (s.equals("C")) {
                    texts[blank + 1] = "";
                }
                if (onAdd != null) {
                    onAdd.accept(f);
                }
                Gui.fill(f, texts);
                Gui.click(f, "Save");
            }
            // C's save was refused, so the form is still adding; Cancel leaves that mode before
            // the edit.
            Gui.click(f, "Cancel");
            // Row 1 is taken as B and row 0 as A, as the fill below and the database checks
            // assume.
            Gui.find(f, JTable.class, 0).setRowSelectionInterval(1, 1);
            Gui.click(f, "Edit");
            // Only the code and the first field after it are refilled, so later fields keep their
            // saved values, which terms and series check.
            Gui.fill(f, "", code + "B", "Edited");
            Gui.click(f, "Save");
            Gui.find(f, JTable.class, 0).setRowSelectionInterval(0, 0);
            // The handler comes first because Delete opens the confirmation dialog.
            Gui.whenDialog("Delete", d -> Gui.click(d, "Yes"));
            Gui.click(f, "Delete");
            Gui.find(f, JTable.class, 0).setRowSelectionInterval(0, 0);
        });
        assertEquals("[" + refusal + "]", messages());
        EntityManager em = Gui.em();
        Object a = em.find(entity, code + "A");
        BeanProperty status = BeanProperty.create("status");
        // If the entity has a readable status property, A must still exist with status I;
        // otherwise A must be gone.
        assertEquals(status.isReadable(entity.newInstance()) ? "I" : null, a == null ? null : String.valueOf(status.getValue(a)));
        assertEquals("Edited", BeanProperty.create(property).getValue(em.find(entity, code + "B")));
        assertNull(em.find(entity, code + "C"));
        return f;
    }

    /** The lookup dialog that other forms open lists code + "B" and not the deleted code + "A". */
    static void listed(Class<? extends LookupDialog> type, String code) throws Exception {
        // The dialog is built through its Frame, String, EntityManager constructor with no owner
        // or title. Codes from column 0 are joined between spaces, so contains matches whole codes
        // and not a code inside a longer one.
        LookupDialog lookup = type.getConstructor(Frame.class, String.class, EntityManager.class).newInstance(null, null, Gui.em());
        lookup.loadData();
        String codes = " ";
        for (int i = 0; i < lookup.getTable().getRowCount(); i++) {
            codes += lookup.getTable().getValueAt(i, 0) + " ";
        }
        assertTrue(codes, codes.contains(" " + code + "B ") && !codes.contains(" " + code + "A "));
    }

    @Test
    public void area() throws Exception {
        simple(AreaMaster.class, "Area", Area.class, "areaDesc", 1, "Value required for Area Description", null, "AR" + RUN, "Area");
    }

    @Test
    public void bank() throws Exception {
        simple(BankMaster.class, "Bank", Bank.class, "bankName", 1, "Value required for Bank Name", null, "BK" + RUN, "Bank");
    }

    @Test
    public void salesman() throws Exception {
        simple(SalesmanMaster.class, "Salesman", Salesman.class, "salesmanName", 1, "Value required for Salesman Name", null, "SM" + RUN, "Salesman");
        listed(SalesmanDialog.class, "SM" + RUN);
    }

    @Test
    public void supplier() throws Exception {
        simple(SupplierMaster.class, "Supplier", Supplier.class, "supplierName", 1, "Value required for Supplier Name", null, "SU" + RUN, "Supplier");
        listed(SupplierDialog.class, "SU" + RUN);
    }

    @Test
    public void terms() throws Exception {
        // The 30 days survive the edit, since the edit refills only code and description.
        simple(TermsMaster.class, "Terms", Terms.class, "termDesc", 1, "Value required for Term Description", null, "TE" + RUN, "Terms", "30");
        listed(TermsDialog.class, "TE" + RUN);
        assertEquals(30, Gui.em().find(Terms.class, "TE" + RUN + "B").getNumberOfDays());
    }

    @Test
    public void unitOfMeasureDeletedIsNotOfferedToItems() throws Exception {
        simple(UnitofmeasureMaster.class, "Unit of Measure", Unitofmeasure.class, "unitOfMeasureDesc", 1, "Value required for Unit Description",
            null, "UM" + RUN, "Unit");
        // The unit combo on the item form is where items pick a unit. B must be offered there and
        // the deleted A must not.
        JComboBox units = Gui.field(Gui.find(Gui.open(ItemMaster.class, "Item", null), panel.ItemPanel.class, 0), "unitCombo");
        String codes = " ";
        for (int i = 0; i < units.getItemCount(); i++) {
            codes += units.getItemAt(i) + " ";
        }
        assertTrue(codes, codes.contains(" UM" + RUN + "B ") && !codes.contains(" UM" + RUN + "A "));
    }

    @Test
    public void transactionType() throws Exception {
        // blank 2 empties the third field, the series code, for row C.
        simple(TransactionTypeMaster.class, "Transaction Type", Transactiontype.class, "typeDesc", 2, "Value required for Series Code",
            null, "TT" + RUN, "Type", "TT");
        listed(TransactiontypeDialog.class, "TT" + RUN);
    }

    @Test
    public void series() throws Exception {
        // blank 0 blanks the code itself for C; B keeps last series 5 from its add.
        simple(SeriesMaster.class, "Series", Series.class, "seriesDesc", 0, "Value required for Series Code", null, "SE" + RUN, "Series", "5", "8");
        assertEquals(5L, (long) Gui.em().find(Series.class, "SE" + RUN + "B").getLastSeries());
    }

    @Test
    public void brand() throws Exception {
        simple(ItemgroupMaster.class, "Brand", Itemgroup.class, "itemGroupDesc", 1, "Value required for Brand Description",
            null, "BR" + RUN, "Brand", "1");
        listed(ItemgroupDialog.class, "BR" + RUN);
    }

    @Test
    public void customerInSalesLookupAndCustomerCard() throws Exception {
        String code = "CU" + RUN;
        BaseForm f = simple(CustomerMaster.class, "Customer", Customer.class, "customerName", 1, "Value required for Customer Name",
            null, code, "Customer");
        listed(CustomerDialog.class, code);
        // a delivery of 100 paid in two payments, each its own row
        EntityManager em = Gui.em();
        em.getTransaction().begin();
        for (String s : new String[] {"INSERT INTO withdrawalsummary (WithdrawalNo, CustomerCode, TypeCode, CreatedID, CreatedDate) VALUES (?1, ?2, 'DR', 'T', NOW())",
            "INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity, Price, CreatedID, CreatedDate) VALUES (?1, 'M-0001', 1, 100, 'T', NOW())",
            "INSERT INTO paymentsummary (PaymentNo, CustomerCode, PaymentDate, CreatedID, CreatedDate) SELECT CONCAT(?1, seq), ?2, NOW(), 'T', NOW() FROM seq_1_to_2",
            "INSERT INTO payment (PaymentNo, WithdrawalNo, PaidAmount, CreatedID, CreatedDate) SELECT CONCAT(?1, seq), ?1, 10 * seq, 'T', NOW() FROM seq_1_to_2"}) {
            // ?1 is CW plus RUN: the withdrawal number and the prefix of both payment numbers. ?2
            // is the code in the table's first row, B after A's deletion. seq_1_to_2 gives two
            // payments, of 10 and 20.
            em.createNativeQuery(s).setParameter(1, "CW" + RUN).setParameter(2, Gui.find(f, JTable.class, 0).getValueAt(0, 0)).executeUpdate();
        }
        em.getTransaction().commit();
        // Filled by the dialog handler: column count, row count and the last row's value in column
        // 6.
        Object[] card = new Object[3];
        Gui.whenDialog("Customer Card", d -> {
            JTable t = ((LookupDialog) d).getTable();
            card[0] = t.getColumnCount();
            card[1] = t.getRowCount();
            card[2] = t.getValueAt(t.getRowCount() - 1, 6);
            d.dispose();
        });
        Gui.edt(() -> Gui.click(f, "Customer Card"));
        // Three rows, the delivery and the two payments, with 100 - 10 - 20 = 70 left in the last
        // row.
        assertArrayEquals(new Object[] {8, 3, 70.0}, card);
        // The refusal from simple is still listed because nothing has cleared the messages since.
        assertEquals("[Value required for Customer Name]", messages());
    }

    @Test
    public void userAccountNeedsSixCharacterPassword() throws Exception {
        // Selects ADMIN in the form's second combo for each added user, so the saved B user is in
        // that group.
        Consumer<BaseForm> admin = f -> {
            JComboBox group = Gui.find(f, JComboBox.class, 1);
            for (int i = 0; i < group.getItemCount(); i++) {
                if (((Usergroup) group.getItemAt(i)).getGroupCode().equals("ADMIN")) {
                    group.setSelectedIndex(i);
                }
            }
        };
        String code = "US" + RUN;
        // blank 4 empties the password secret1 for row C.
        BaseForm f = simple(UserMaster.class, "User Account", User.class, "lastName", 4, "Password must be at least 6 characters long", admin,
            code, "Last", "First", "", "secret1");
        Gui.edt(() -> {
            Gui.click(f, "Edit");
            // A five-character password is refused and Cancel drops the edit, so B keeps secret1.
            Gui.fill(f, "", code + "B", "Last", "First", "", "12345");
            Gui.click(f, "Save");
            Gui.click(f, "Cancel");
        });
        assertEquals("[Password must be at least 6 characters long]", messages());
        listed(UserDialog.class, code);
        assertEquals("secret1", Gui.em().find(User.class, code + "B").getPassword());
        assertEquals("ADMIN", Gui.em().find(User.class, code + "B").getGroupCode().getGroupCode());
    }

    /**
     * Sets the check box in column 0 of each row whose column 1 names right; rows for other rights
     * are left alone.
     */
    static void tick(BaseForm f, String right, boolean granted) {
        JTable rights = Gui.find(f, JTable.class, 1);
        for (int i = 0; i < rights.getRowCount(); i++) {
            if (right.equals(rights.getValueAt(i, 1))) {
                rights.setValueAt(granted, i, 0);
            }
        }
    }

    @Test
    public void accessGroupGrantsAndRemovesRights() throws Exception {
        String code = "AG" + RUN;
        BaseForm f = simple(UsergroupMaster.class, "Access Group", Usergroup.class, "groupDesc", 1, "Value required for Group Description",
            g -> tick(g, "Area - Add", true), code, "Group");
        User user = new User();
        user.setGroupCode(Gui.em().find(Usergroup.class, code + "B"));
        // A user built only with group B. setUser is called again after the edit so the rights are
        // read anew.
        LoginInfo.setUser(user, Gui.em());
        try {
            assertTrue(LoginInfo.hasRights("Area - Add"));
            assertFalse(LoginInfo.hasRights("Area - Edit"));
            // Logs back in before driving the form again; the finally block repeats it so that
            // later tests do not run as this user.
            Gui.login();
            Gui.edt(() -> {
                Gui.click(f, "Edit");
                tick(f, "Area - Add", false);
                tick(f, "Customer Transactions - View", true);
                Gui.click(f, "Save");
            });
            // The only message is still the refusal from simple, so the edit saved without one.
            assertEquals("[Value required for Group Description]", messages());
            LoginInfo.setUser(user, Gui.em());
            assertFalse(LoginInfo.hasRights("Area - Add"));
            assertTrue(LoginInfo.hasRights("Customer Transactions - View"));
        } finally {
            Gui.login();
        }
    }

    @Test
    public void siteMakesItsItemSiteRows() throws Exception {
        EntityManager em = Gui.em();
        List items = em.createQuery("SELECT i.itemCode FROM Item i").getResultList();
        String used = em.createQuery("SELECT s.siteCode FROM Site s").getResultList().toString();
        // Site codes here are one letter plus A or B, not RUN. The loop takes the first letter
        // whose A and B codes appear nowhere in the listed codes; if AA exists, for example, B is
        // tried next.
        char c = 'A';
        while (used.contains(c + "A") || used.contains(c + "B")) {
            c++;
        }
        simple(SiteMaster.class, "Site", Site.class, "siteName", 1, "Value required for Site Name", null, "" + c, "Site");
        listed(SiteDialog.class, "" + c);
        // A new EntityManager so the checks see what the form saved.
        em = Gui.em();
        for (String s : new String[] {"A", "B"}) {
            // Each new site needs one item-site row for every item that existed before it, and a
            // supplier with the same code.
            assertEquals((long) items.size(), em.createQuery("SELECT COUNT(i) FROM Itemsite i WHERE i.siteCode.siteCode = :s AND i.itemCode.itemCode IN :items")
                .setParameter("s", c + s).setParameter("items", items).getSingleResult());
            assertNotNull(em.find(Supplier.class, c + s));
        }
    }

    @Test
    public void companySettingsKeepsTheVersion() throws Exception {
        // Settings are read from the entity.System row whose key is true.
        String version = Gui.em().find(entity.System.class, true).getVersion();
        BaseForm f = Gui.open(CompanySettings.class, "Company Settings", null);
        Gui.messages.clear();
        Gui.edt(() -> {
            Gui.click(f, "Edit");
            // 9.99 goes into the first editable field; the version and the updater are checked
            // afterwards.
            Gui.fill(f, "9.99");
            Gui.click(f, "Save");
        });
        entity.System system = Gui.em().find(entity.System.class, true);
        assertEquals(version, system.getVersion());
        assertEquals("ADMIN", system.getUpdatedID());
        assertEquals("[]", messages());
    }

    @Test
    public void itemListSavesPastedRowsAndReportsTheRefused() throws Exception {
        String code = "IL" + RUN;
        BaseForm f = Gui.open(ImportItems.class, "Item List", null);
        JTable table = Gui.find(f, JTable.class, 0);
        // Three tab-separated rows: row 2 has no unit and a price with a thousands comma, and row
        // 3 has no price.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(code + "1\tOTHERS\tGroup\tOne\tPCS\t12.50\n"
            + code + "2\tOTHERS\tGroup\tTwo\t\t1,000\n" + code + "3\tOTHERS\tGroup\tThree\tPCS\t\n"), null);
        Gui.messages.clear();
        Gui.edt(() -> {
            table.changeSelection(0, 0, false, false);
            // Ctrl+V is sent as a key press to the table with its first cell selected, which
            // pastes the clipboard rows.
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, KeyEvent.CHAR_UNDEFINED));
            Gui.click(f, "Save");
        });
        assertEquals("[2 item(s) saved. Row 3: Value required for Price]", messages());
        // The refused row stays in the table, now as its first row.
        assertEquals(code + "3", table.getValueAt(0, 0));
        EntityManager em = Gui.em();
        Item two = em.find(Item.class, code + "2");
        assertEquals(1000.0, two.getSellingPrice(), 0.001);
        // Row 2's blank unit was saved as PCS.
        assertEquals("PCS", two.getUseUnit().getUnitOfMeasureCode());
        assertEquals("One", em.find(Item.class, code + "1").getItemSpecs());
        assertNull(em.find(Item.class, code + "3"));
        List sites = em.createQuery("SELECT s FROM Site s").getResultList();
        // The saved item has one item-site row for each site.
        assertEquals((long) sites.size(), em.createQuery("SELECT COUNT(i) FROM Itemsite i WHERE i.itemCode.itemCode = :c").setParameter("c", code + "1").getSingleResult());
    }
}
