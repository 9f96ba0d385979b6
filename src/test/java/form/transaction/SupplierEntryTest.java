/*
 * Tests the supplier-side and stock forms against a MariaDB database, mixing GUI actions with
 * direct JDBC. setUp inserts the shared items, sites and supplier when absent, and statement, sql
 * and get run parameterised updates and single-value queries. A document is added through the
 * form's Add button, its selected summary entity edited directly, items picked and buttons
 * clicked; refused checks the message shown. balance and stock read report figures, so each test
 * compares values before and after its documents are saved, approved or deleted.
 */
package form.transaction;

import entity.*;
import form.Gui;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import javax.swing.JTable;
import static org.junit.Assert.*;
import org.junit.BeforeClass;
import org.junit.Test;

/** Supplier-side and stock documents: each is added with two lines, saved, approved and read back. */
public class SupplierEntryTest extends CustomerFixture {

    /**
     * One JDBC connection shared by all helpers and opened in setUp, which JUnit runs before any
     * test of the class.
     */
    static Connection db;
    /**
     * Milliseconds modulo 100,000,000 in decimal, at most eight digits, keeps document numbers
     * distinct between runs, while SUPG, SUP-1, SUP-2, Z8, Z9 and SUPS are shared by all runs.
     */
    static String run = Long.toString(java.lang.System.currentTimeMillis() % 100000000L);

    @BeforeClass
    public static void setUp() throws Exception {
        db = DriverManager.getConnection("jdbc:mariadb://localhost:3306/erp", "erp", "erp");
        // INSERT IGNORE leaves rows from earlier runs in place, so setUp can run again without
        // duplicate-key failures; the itemgroup insert has no column list and follows the table's
        // column order.
        sql("INSERT IGNORE INTO itemgroup VALUES ('SUPG','SUPG',1,'A',NULL,'ADMIN',NOW(),NULL,NULL)");
        sql("INSERT IGNORE INTO item (ItemCode,ItemDesc,ItemSpecs,type,Status,Conversion,UseUnit,BuyUnit,ItemGroupCode,CreatedID,CreatedDate) VALUES "
                + "('SUP-1','SUP','one','G','A',1,'PCS','PCS','SUPG','ADMIN',NOW()),('SUP-2','SUP','two','G','A',1,'PCS','PCS','SUPG','ADMIN',NOW())");
        sql("INSERT IGNORE INTO site (SiteCode,SiteName,Status,CreatedID,CreatedDate) VALUES ('Z8','SUP to','A','ADMIN',NOW()),('Z9','SUP site','A','ADMIN',NOW())");
        // Z9 is also made a supplier named like the site; the adjustment test expects adjustments
        // to record it as their supplier.
        sql("INSERT IGNORE INTO supplier (SupplierCode,SupplierName,Status,CreatedID,CreatedDate) VALUES ('SUPS','SUP supplier','A','ADMIN',NOW()),('Z9','SUP site','A','ADMIN',NOW())");
    }

    /**
     * Binds params in order to placeholders 1..n and asks for generated keys, so the same
     * statement serves updates and queries.
     */
    static PreparedStatement statement(String sql, Object... params) throws Exception {
        PreparedStatement ps = db.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /**
     * Returns the first generated key, such as a new line ID, or 0 when the statement generated
     * none, as with an UPDATE.
     */
    static long sql(String sql, Object... params) throws Exception {
        PreparedStatement ps = statement(sql, params);
        ps.executeUpdate();
        ResultSet rs = ps.getGeneratedKeys();
        return rs.next() ? rs.getLong(1) : 0;
    }

    /**
     * Returns the first column of the first row as text, or null when no row matches; SUM and
     * CONCAT results are compared as strings, so "30" or "A 50" must match the database's
     * formatting.
     */
    static String get(String sql, Object... params) throws Exception {
        ResultSet rs = statement(sql, params).executeQuery();
        return rs.next() ? rs.getString(1) : null;
    }

    /** A receiving RR of SUP-1 and SUP-2, 10 each at 10, from SUPS at Z9; returns the line IDs. */
    static long[] receiving(String no) throws Exception {
        sql("INSERT INTO receivingsummary (ReceivingNo,TypeCode,SiteCode,SupplierCode,DocumentDate,DeliveryDate,Status,CreatedID,CreatedDate) VALUES (?,'RR','Z9','SUPS',NOW(),NOW(),'A','ADMIN',NOW())", no);
        String line = "INSERT INTO receiving (ReceivingNo,ItemCode,ReceivedQuantity,ReceivingSite,ReceivingUnit,Price,Amount,CreatedID,CreatedDate) VALUES (?,?,10,'Z9','PCS',10,100,'ADMIN',NOW())";
        // Each line's amount is fixed at 100, 10 × 10, so one receiving adds 200 to the supplier's
        // balance.
        return new long[] {sql(line, no, "SUP-1"), sql(line, no, "SUP-2")};
    }

    /**
     * Maps the selected view row to the model before indexing summaryList, so a sorted table still
     * yields the right entity; add relies on Add leaving the new document selected.
     */
    static Object doc(DocumentEntry f) {
        return f.summaryList.get(f.summaryTable.convertRowIndexToModel(f.summaryTable.getSelectedRow()));
    }

    /**
     * Buttons are clicked in the order given, each in its own event-thread call.
     */
    static void click(DocumentEntry f, String... buttons) throws Exception {
        for (String button : buttons) {
            Gui.edt(() -> Gui.click(f, button));
        }
    }

    /** Adds a document, fills it with set and, when items are given, adds them with Add Item. */
    static <T> T add(DocumentEntry f, java.util.function.Consumer<T> set, Object... items) throws Exception {
        click(f, "Add");
        // The cast is unchecked: T comes from the consumer's parameter type, and a mismatch fails
        // only when set runs.
        T t = (T) doc(f);
        Gui.edt(() -> set.accept(t));
        if (items.length > 0) {
            // All given items are picked at once, the pick being registered before Add Item opens
            // the Item List.
            Gui.pick("Item List", 0, items);
            click(f, "Add Item");
        }
        return t;
    }

    /** Clicks the buttons and checks that a message told text. */
    static void refused(DocumentEntry f, String text, String... buttons) throws Exception {
        Gui.messages.clear();
        click(f, buttons);
        Gui.told(text);
    }

    /** The supplier's outstanding balance in Supplier Balances and an item's stock at site in Inventory. */
    static double balance() throws Exception {
        // Column 1 of the SUP supplier row; tests compare it with a value read earlier, so data
        // left by other runs does not matter.
        return figure(form.report.SupplierBalances.class, "Supplier Balances", null, "SUP supplier", 1);
    }

    static double stock(String site, String item) throws Exception {
        // Column 4 of the item's row in the Inventory report filtered to the site.
        return figure(form.report.Inventory.class, "Inventory", site, item, 4);
    }

    @Test
    public void purchaseAndPoApproval() throws Exception {
        PurchaseEntry f = Gui.open(PurchaseEntry.class, "Purchase", null);
        Purchasingsummary p = add(f, (Purchasingsummary x) -> {
            x.setSupplierCode(f.entityManager.find(Supplier.class, "SUPS"));
            x.setSiteCode(f.entityManager.find(Site.class, "Z9"));
        }, "SUP-1", "SUP-2");
        ((Purchasing) f.detailList.get(0)).setOrderQuantity(10);
        ((Purchasing) f.detailList.get(1)).setOrderQuantity(20);
        // The quantities were set on the detail entities directly, so Save stores 10 + 20 = 30.
        click(f, "Save");
        assertEquals("30", get("SELECT SUM(OrderQuantity) FROM purchasing WHERE PurchasingNo = ?", p.getPurchasingNo()));
        PoApproval a = Gui.open(PoApproval.class, "PO Approval", null);
        Gui.edt(() -> {
            // The new order is chosen in the approval list by its number in column 0 before
            // Approve.
            Gui.select(Gui.find(a, JTable.class, 0), 0, p.getPurchasingNo());
            Gui.click(a, "Approve");
        });
        assertEquals("A", get("SELECT Status FROM purchasingsummary WHERE PurchasingNo = ?", p.getPurchasingNo()));
        // a document without lines is refused
        add(f, (Purchasingsummary x) -> {
            x.setSupplierCode(f.entityManager.find(Supplier.class, "SUPS"));
            x.setSiteCode(f.entityManager.find(Site.class, "Z9"));
        });
        // A second purchase with a header but no lines is refused on Save, and Cancel discards it.
        refused(f, "Record must have at least one detail.", "Save", "Cancel");
    }

    /** The row of the receiving line taken from an order line. */
    static int ordered(ReceivingEntry f) {
        int row = 0;
        // Scans for the first line with a purchasing ID; with none it runs past the end of the
        // list and throws.
        while (((Receiving) f.detailList.get(row)).getPurchasingID() == null) {
            row++;
        }
        return row;
    }

    @Test
    public void receivingAgainstOrder() throws Exception {
        String po = "SUPPO" + run;
        // An approved order with one line of SUP-1, 5 ordered and none received; id is the line's
        // generated key, used to pick it and to read its received quantity.
        sql("INSERT INTO purchasingsummary (PurchasingNo,SupplierCode,SiteCode,Status,CreatedID,CreatedDate) VALUES (?,'SUPS','Z9','A','ADMIN',NOW())", po);
        long id = sql("INSERT INTO purchasing (PurchasingNo,ItemCode,OrderQuantity,ReceivedQuantity,CreatedID,CreatedDate) VALUES (?,'SUP-1',5,0,'ADMIN',NOW())", po);
        ReceivingEntry f = Gui.open(ReceivingEntry.class, "Receiving", ReceivingEntry.FormFunction.Receiving);
        java.util.function.Consumer<Receivingsummary> header = x -> {
            x.setSupplierCode(f.entityManager.find(Supplier.class, "SUPS"));
            x.setSiteCode(f.entityManager.find(Site.class, "Z9"));
        };
        Receivingsummary r = add(f, header);
        // Add PO takes the order line with its 5; Add Item adds SUP-2 as a second line with no
        // order.
        Gui.pick("Purchasing List", 0, id);
        click(f, "Add PO");
        Gui.pick("Item List", 0, "SUP-2");
        click(f, "Add Item");
        ((Receiving) f.detailList.get(0)).setPrice(10.0);
        ((Receiving) f.detailList.get(1)).setReceivedQuantity(3);
        ((Receiving) f.detailList.get(1)).setPrice(4.0);
        click(f, "Save", "Approve");
        String no = r.getReceivingNo();
        assertEquals("62", get("SELECT SUM(Amount) FROM receiving WHERE ReceivingNo = ? AND ReceivingSite = 'Z9'", no));
        // The query finds a row only if approval set ActualReceivedDate.
        assertEquals("A RR", get("SELECT CONCAT(Status, ' ', TypeCode) FROM receivingsummary WHERE ReceivingNo = ? AND ActualReceivedDate IS NOT NULL", no));
        String received = "SELECT ReceivedQuantity FROM purchasing WHERE PurchasingID = ?";
        assertEquals("5", get(received, id));
        // a changed quantity, a removed line and a deleted receiving give the order line its balance back
        click(f, "Edit");
        ((Receiving) f.detailList.get(ordered(f))).setReceivedQuantity(2);
        // After Edit the order line need not be first, so ordered finds it; lowering it to 2
        // lowers the order line's received quantity to 2.
        click(f, "Save");
        assertEquals("2", get(received, id));
        click(f, "Edit");
        Gui.edt(() -> f.detailTable.setRowSelectionInterval(ordered(f), ordered(f)));
        click(f, "Remove Item", "Save");
        // Removing the order line gives back its whole quantity, leaving 0 received.
        assertEquals("0", get(received, id));
        // A new receiving takes all 5 again, and deleting it after confirmation resets the order
        // line to 0.
        add(f, header);
        Gui.pick("Purchasing List", 0, id);
        click(f, "Add PO", "Save");
        assertEquals("5", get(received, id));
        Gui.whenDialog("Delete Confirmation", d -> Gui.click(d, "Yes"));
        click(f, "Delete");
        assertEquals("0", get(received, id));
    }

    @Test
    public void returnToSupplier() throws Exception {
        // SUPRA is turned into an adjustment recorded under supplier Z9, so it must not show in
        // the SUPS list; the balance is read before SUPRR adds 200.
        receiving("SUPRA" + run);
        sql("UPDATE receivingsummary SET TypeCode = 'ADJ', SupplierCode = 'Z9' WHERE ReceivingNo = ?", "SUPRA" + run);
        double before = balance();
        long[] ids = receiving("SUPRR" + run);
        // The form is opened with transaction type RZ, and the saved return number is expected to
        // start with RZ.
        ReceivingReturnEntry f = Gui.open(ReceivingReturnEntry.class, "Return to Supplier", Gui.em().find(Transactiontype.class, "RZ"));
        java.util.function.Consumer<Receivingreturn> header = x -> {
            x.setSupplierCode(f.entityManager.find(Supplier.class, "SUPS"));
            x.setSiteCode(f.entityManager.find(Site.class, "Z9"));
        };
        Receivingreturn r = add(f, header);
        // the list holds no other supplier's receiving, such as an adjustment's
        String[] listed = {""};
        // The handler records column 1 of every listed row, then selects both SUPRR lines by their
        // IDs in column 0 and returns them.
        Gui.whenDialog("Receiving List", d -> {
            JTable t = ((lookup.LookupDialog) d).getTable();
            for (int i = 0; i < t.getRowCount(); i++) {
                listed[0] += t.getValueAt(i, 1) + " ";
            }
            Gui.select(t, 0, ids[0], ids[1]);
            ((lookup.LookupDialog) d).returnValue();
        });
        click(f, "Add Receiving");
        assertTrue(listed[0], listed[0].contains("SUPRR" + run) && !listed[0].contains("SUPRA" + run));
        ((Receivingreturndetail) f.detailList.get(0)).setQuantity(4);
        ((Receivingreturndetail) f.detailList.get(1)).setQuantity(1);
        // Returning 4 of the first line and 1 of the second at price 10 gives an amount of 5 × 10
        // = 50.
        click(f, "Save", "Approve");
        assertEquals("A 50", get("SELECT CONCAT(Status, ' ', Amount) FROM receivingreturn WHERE ReturnNo = ? AND ReturnNo LIKE 'RZ%'", r.getReturnNo()));
        assertEquals("4", get("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = ?", ids[0]));
        // The balance rises by SUPRR's 200 less the 50 returned, 150.
        assertEquals(before + 150, balance(), 0.001);
        // the list shows what is left after the first return; returning more than was received is refused
        add(f, header);
        // Column 5 for SUP-2's line is what can still be returned: 10 received less the 1 returned
        // leaves 9.
        double[] left = {0};
        Gui.whenDialog("Receiving List", d -> {
            left[0] = Gui.cell(((lookup.LookupDialog) d).getTable(), (int) ids[1], 5);
            Gui.select(((lookup.LookupDialog) d).getTable(), 0, ids[1]);
            ((lookup.LookupDialog) d).returnValue();
        });
        click(f, "Add Receiving");
        assertEquals(9, left[0], 0);
        ((Receivingreturndetail) f.detailList.get(0)).setQuantity(50);
        // Asking 50 of the 9 left is refused, and the stored return quantity of that line stays 1.
        refused(f, "Return cannot be more than Received", "Save", "Cancel");
        assertEquals("1", get("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = ?", ids[1]));
    }

    @Test
    public void payableAndSupplierMemo() throws Exception {
        String rr = "SUPRP" + run;
        double before = balance();
        receiving(rr);
        MemoEntry1 m = Gui.open(MemoEntry1.class, "Supplier Memo", MemoEntry1.FormFunction.SUPPLIER);
        Memo memo = add(m, (Memo x) -> x.setSupplierCode(m.entityManager.find(Supplier.class, "SUPS")));
        // A new memo has amount zero, so Save is refused until the amount is set.
        refused(m, "Value for Amount cannot be zero", "Save");
        memo.setAmount(30.0);
        click(m, "Save", "Approve");
        assertEquals("A ADMIN 30", get("SELECT CONCAT(Status, ' ', ApprovedBy, ' ', Amount) FROM memo WHERE MemoNo = ?", memo.getMemoNo()));
        PaymentEntry f = Gui.open(PaymentEntry.class, "Payable", PaymentEntry.FormFunction.PAYABLE);
        // The header is left empty so that Add Document is refused for want of a supplier, which
        // is then set on the entity.
        Paymentsummary p = add(f, (Paymentsummary x) -> { });
        refused(f, "No Supplier selected.", "Add Document");
        p.setSupplierCode(f.entityManager.find(Supplier.class, "SUPS"));
        Gui.pick("Transaction List", 0, rr);
        click(f, "Add Document");
        Gui.pick("Transaction List", 0, memo.getMemoNo());
        click(f, "Add Document");
        click(f, "Save");
        // The receiving is paid in full, 200, the memo's 30 is marked paid, and the payment detail
        // read back holds the net 170.
        assertEquals("200", get("SELECT SUM(PaidAmount) FROM receiving WHERE ReceivingNo = ?", rr));
        assertEquals("30", get("SELECT Paid FROM memo WHERE MemoNo = ?", memo.getMemoNo()));
        assertEquals("170", get("SELECT Amount FROM paymentdetails WHERE PaymentNo = ?", p.getPaymentNo()));
        // The receiving's 200 less the memo's 30 is 170, which the payment covers, so the balance
        // is back at its starting value.
        assertEquals(before, balance(), 0.001);
        Gui.whenDialog("Delete Confirmation", d -> Gui.click(d, "Yes"));
        click(f, "Delete");
        // Confirmed deletion removes the payment row and sets both paid amounts back to 0.
        assertEquals("0", get("SELECT SUM(PaidAmount) FROM receiving WHERE ReceivingNo = ?", rr));
        assertEquals("0", get("SELECT Paid FROM memo WHERE MemoNo = ?", memo.getMemoNo()));
        assertNull(get("SELECT PaymentNo FROM paymentsummary WHERE PaymentNo = ?", p.getPaymentNo()));
        // Deleting the payment reopens the 170 while the approved memo still offsets its 30.
        assertEquals(before + 170, balance(), 0.001);
    }

    @Test
    public void adjustment() throws Exception {
        // Starting figures for both items at Z9, and SUP-1's Inventory End figure, so the checks
        // hold whatever earlier runs left.
        double one = stock("Z9", "SUP-1"), two = stock("Z9", "SUP-2"), end = figure(form.report.InventoryEnd.class, "Inventory End", "Z9", "SUP-1", 4);
        AdjustmentEntry f = Gui.open(AdjustmentEntry.class, "Inventory Adjustment", null);
        Receivingsummary r = add(f, (Receivingsummary x) -> x.setSiteCode(f.entityManager.find(Site.class, "Z9")), "SUP-1", "SUP-2");
        ((Receiving) f.detailList.get(0)).setReceivedQuantity(5);
        ((Receiving) f.detailList.get(1)).setReceivedQuantity(-2);
        // Adjustments take signed quantities: +5 and -2 change the stock by those amounts, and the
        // lines add to 3.
        click(f, "Save", "Approve");
        // An approved adjustment is typed ADJ, records site Z9 as its supplier and the site name
        // as its receipt number.
        assertEquals("A ADJ Z9 SUP site", get("SELECT CONCAT(Status, ' ', TypeCode, ' ', SupplierCode, ' ', ReceiptNo) FROM receivingsummary WHERE ReceivingNo = ?", r.getReceivingNo()));
        assertEquals(one + 5, stock("Z9", "SUP-1"), 0);
        assertEquals(two - 2, stock("Z9", "SUP-2"), 0);
        assertEquals(end + 5, figure(form.report.InventoryEnd.class, "Inventory End", "Z9", "SUP-1", 4), 0);
        // The lines add to 5 - 2 = 3 in quantity and carry an amount of 0.
        assertEquals("3 0", get("SELECT CONCAT(SUM(ReceivedQuantity), ' ', SUM(Amount)) FROM receiving WHERE ReceivingNo = ? AND ReceivingSite = 'Z9'", r.getReceivingNo()));
        add(f, (Receivingsummary x) -> x.setSiteCode(f.entityManager.find(Site.class, "Z9")));
        refused(f, "Record must have at least one detail.", "Save", "Cancel");
    }

    @Test
    public void transfer() throws Exception {
        double from = stock("Z9", "SUP-2"), to = stock("Z8", "SUP-2");
        TransferEntry f = Gui.open(TransferEntry.class, "Stock Transfer", null);
        java.util.function.Consumer<Transfersummary> sites = x -> {
            x.setSiteCode1(f.entityManager.find(Site.class, "Z9"));
            x.setSiteCode2(f.entityManager.find(Site.class, "Z8"));
        };
        // Moves 1 of SUP-1 and 2 of SUP-2 from Z9 to Z8; only SUP-2's figures are checked.
        Transfersummary t = add(f, sites, "SUP-1", "SUP-2");
        ((Transfer) f.detailList.get(0)).setQuantity(1);
        ((Transfer) f.detailList.get(1)).setQuantity(2);
        click(f, "Save", "Approve");
        assertEquals(from - 2, stock("Z9", "SUP-2"), 0);
        assertEquals(to + 2, stock("Z8", "SUP-2"), 0);
        assertEquals(to + 2, figure(form.report.InventoryEnd.class, "Inventory End", "Z8", "SUP-2", 4), 0);
        // The stock card for SUP-2 at Z8 is built with no owner and loaded directly; column 4 of
        // the transfer's row shows the 2 moved in.
        lookup.StockCardDialog card = new lookup.StockCardDialog(null, "Z8", "SUP-2", f.entityManager);
        card.loadData();
        assertEquals(2, Gui.cell(card.getTable(), t.getTransferNo(), 4), 0);
        // The sum 3 is 1 + 2 over both lines; the row is found only when PreparedBy is ADMIN.
        assertEquals("A 3", get("SELECT CONCAT(Status, ' ', SUM(Quantity)) FROM transfersummary JOIN transfer USING (TransferNo) WHERE TransferNo = ? AND PreparedBy = 'ADMIN'", t.getTransferNo()));
        Gui.whenDialog("Delete Confirmation", d -> Gui.click(d, "Yes"));
        click(f, "Delete");
        assertEquals(from, stock("Z9", "SUP-2"), 0);
        // Confirmed deletion puts the stock back at Z9, sets status 'C' and removes all the
        // transfer's lines.
        assertEquals("C 0", get("SELECT CONCAT(Status, ' ', (SELECT COUNT(*) FROM transfer WHERE TransferNo = ?)) FROM transfersummary WHERE TransferNo = ?", t.getTransferNo(), t.getTransferNo()));
        add(f, sites);
        refused(f, "Record must have at least one detail.", "Save", "Cancel");
    }
}
