/*
 * Checks the inventory, ending-inventory, balance and check-clearing reports against data inserted
 * once for the class under a new site S and codes built from RUN. open shows a form, picks the
 * site and loads for inventory forms, and requires Print to produce one report viewer. The tests
 * read cells by row key through Gui.cell and compare them with totals traced from the inserted
 * rows. One test swaps in a user with an empty group and restores the login in finally.
 */
package form.report;

import static form.Fixture.*;
import static org.junit.Assert.*;

import form.BaseForm;
import form.Gui;
import form.report.*;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

public class InventoryAndBalancesTest {

    static final String S = RUN.substring(RUN.length() - 2), I = "RI" + RUN, R = "X" + RUN;

    @BeforeClass
    public static void data() {
        // Traced: items RI1 and RI2 with Moq 8 and 7 receive 4 at 2.5 and 10 at 5, amounts 10 and
        // 50, 70 days ago. RI2 sells 3 for 30, 100 days ago. One check of 123.45 is deposited
        // today.
        sql(S, ins("site", "SiteCode, SiteName", "?2, ?2", 0), ins("itemgroup", "ItemGroupCode, ItemGroupDesc, Inventory, Status", "#X, 'R', 1, 'A'", 0),
            ins("item", "ItemCode, ItemDesc, ItemSpecs, type, Status, Conversion, Moq, UseUnit, BuyUnit, ItemGroupCode", "CONCAT(#RI, seq), 'R', seq, 'G', 'A', 1, 9 - seq, 'PCS', 'PCS', #X", 2),
            ins("image", "ItemCode, Image", "CONCAT(#RI, 1), 'x'", 0), ins("supplier", "SupplierCode, SupplierName", "#X, #X", 0), ins("customer", "CustomerCode, CustomerName", "#X, #X", 0),
            ins("receivingsummary", "ReceivingNo, TypeCode, SupplierCode, DeliveryDate", "#X, 'RR', #X, CURDATE() - INTERVAL 70 DAY", 0),
            ins("receiving", "ReceivingNo, ItemCode, ReceivedQuantity, ReceivingSite, ReceivingUnit, Price, Amount", "#X, CONCAT(#RI, seq), 6 * seq - 2, ?2, 'PCS', 2.5 * seq, 40 * seq - 30", 2),
            ins("withdrawalsummary", "WithdrawalNo, TypeCode, CustomerCode, DeliveryDate", "#X, 'DR', #X, CURDATE() - INTERVAL 100 DAY", 0),
            ins("withdrawal", "WithdrawalNo, ItemCode, ReleasedQuantity, Unit, Price, Net, Amount, SiteCodeDetail", "#X, CONCAT(#RI, 2), 3, 'PCS', 10, 10, 30, ?2", 0),
            ins("paymentsummary", "PaymentNo, CustomerCode", "#X, #X", 0), ins("paymentdetails", "PaymentNo, PaymentType, DepositDate, Amount", "#X, 'C', NOW(), 123.45", 0));
    }

    static BaseForm open(Class<? extends BaseForm> type, String title) throws Exception {
        BaseForm f = Gui.open(type, title, null);
        if (title.startsWith("Inventory")) {
            Gui.edt(() -> Gui.find(f, lookup.BaseLookup.class, 0).setEntity(f.getBaseEntityManager().find(entity.Site.class, S)));
            click(f, "Load");
        }
        // Viewers are read before and after Print, and the assert after Print needs exactly one,
        // using the messages as failure text.
        Gui.viewers();
        click(f, "Print");
        assertEquals(messages(), 1, Gui.viewers());
        return f;
    }

    static JTable table(BaseForm f) {
        return Gui.find(f, JTable.class, 0);
    }

    @Test
    public void inventoryWithStockCardTotalsImage() throws Exception {
        BaseForm f = open(Inventory.class, "Inventory");
        JTable t = table(f);
        // RI1 has 4 on hand and RI2 has 10 - 3 = 7. The below-minimum row holds 4, which is RI1's
        // stock, under its Moq of 8, while RI2's 7 equals its Moq.
        assertEquals(4, Gui.cell(t, I + 1, 4), 0);
        assertEquals(7, Gui.cell(t, I + 2, 4), 0);
        assertEquals(4, Gui.cell(t, "below minimum", 4), 0);
        select(t, I + 2);
        int[] rows = {-1};
        close("Stock Card", rows);
        click(f, "View Stock Card");
        // Two lines: RI2's receiving and its sale.
        assertEquals(2, rows[0]);
        Gui.whenDialog("2", d -> {
            rows[0] = (int) Gui.cell(((lookup.LookupDialog) d).getTable(), S, 2);
            d.dispose();
        });
        click(f, "View Total Stocks (All Warehouses)");
        // Column 2 of site S's row in the all-warehouse totals holds RI2's 7.
        assertEquals(7, rows[0]);
        click(f, "Print Stock Card");
        assertEquals(1, Gui.viewers());
        select(t, I + 1);
        Gui.whenDialog("Image", d -> {
            rows[0] = 0;
            d.dispose();
        });
        click(f, "Image");
        // The handler ran, so the Image dialog opened for RI1, the item with an image row.
        assertEquals(0, rows[0]);
    }

    @Test
    public void inventoryWithoutSiteOrStockCardRight() throws Exception {
        // A user whose group is empty; the Print Stock Card click below must open no viewer.
        entity.User user = new entity.User();
        user.setGroupCode(new entity.Usergroup());
        common.LoginInfo.setUser(user, Gui.em());
        try {
            BaseForm f = Gui.open(Inventory.class, "Inventory", null);
            // Load is clicked once before a site is chosen and once after.
            click(f, "Load");
            Gui.edt(() -> Gui.find(f, lookup.BaseLookup.class, 0).setEntity(f.getBaseEntityManager().find(entity.Site.class, S)));
            click(f, "Load");
            select(table(f), I + 1);
            Gui.viewers();
            click(f, "Print Stock Card");
            assertEquals(0, Gui.viewers());
        } finally {
            Gui.login();
        }
    }

    @Test
    public void stockCountsOpenDocumentsAtTheirOwnSite() throws Exception {
        // RJ1: a cancelled receiving of 5 and an open one of 3; RJ2: 5 received, 2 sold, of which 1 returned here and 1 to S1
        sql(S, ins("item", "ItemCode, ItemDesc, ItemSpecs, type, Status, Conversion, Moq, UseUnit, BuyUnit, ItemGroupCode", "CONCAT(#RJ, seq), 'R', seq, 'G', 'A', 1, 0, 'PCS', 'PCS', #X", 2),
            ins("receivingsummary", "ReceivingNo, Status", "#RJC, 'C'", 0), ins("receivingsummary", "ReceivingNo", "#RJ", 0),
            ins("receiving", "ReceivingNo, ItemCode, ReceivedQuantity, ReceivingSite, ReceivingUnit", "#RJC, CONCAT(#RJ, 1), 5, ?2, 'PCS'", 0),
            ins("receiving", "ReceivingNo, ItemCode, ReceivedQuantity, ReceivingSite, ReceivingUnit", "#RJ, CONCAT(#RJ, seq), 2 * seq + 1, ?2, 'PCS'", 2),
            ins("withdrawalsummary", "WithdrawalNo, TypeCode", "#RJ, 'DR'", 0),
            ins("withdrawal", "WithdrawalNo, ItemCode, ReleasedQuantity, Unit, Price, SiteCodeDetail", "#RJ, CONCAT(#RJ, 2), 2, 'PCS', 0, ?2", 0),
            ins("withdrawalreturn", "ReturnNo", "#RJ", 0),
            ins("withdrawalreturndetail", "ReturnNo, WithdrawalID, Quantity, WithdrawalReturnSite", "#RJ, (SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo = CONCAT('RJ', ?1)), 1, IF(seq = 1, ?2, 'S1')", 2));
        // RJ1 counts only the open receiving of 3 (2*1+1), not the cancelled 5. RJ2 has 5
        // received, 2 sold and 1 returned at S, so 5 - 2 + 1 = 4; the return to S1 does not count.
        assertEquals(3, Gui.cell(table(open(Inventory.class, "Inventory")), "RJ" + RUN + 1, 4), 0);
        assertEquals(4, Gui.cell(table(open(InventoryEnd.class, "Inventory End")), "RJ" + RUN + 2, 4), 0);
    }

    @Test
    public void inventoryEndAtLastCost() throws Exception {
        BaseForm f = open(InventoryEnd.class, "Inventory End");
        // 7 on hand at the last cost of 5 gives 35; adding RI1's 4 at 2.5 makes the total 45.
        assertEquals(35, Gui.cell(table(f), I + 2, 9), 0);
        assertEquals(45.0, ((javax.swing.JFormattedTextField) Gui.field(f, "totalCostField")).getValue());
    }

    @Test
    public void balancesByAge() throws Exception {
        JTable c = table(open(CustomerBalances.class, "Customer Balances")), s = table(open(SupplierBalances.class, "Supplier Balances"));
        // The customer's 30 is from 100 days back, in column 4. The supplier's 10 + 50 = 60 is
        // from 70 days back, in column 3. Column 1 holds the same amounts.
        assertEquals(30, Gui.cell(c, R, 1), 0);
        assertEquals(30, Gui.cell(c, R, 4), 0);
        assertEquals(60, Gui.cell(s, R, 1), 0);
        assertEquals(60, Gui.cell(s, R, 3), 0);
    }

    @Test
    public void checksDueToday() throws Exception {
        BaseForm f = Gui.open(CheckClearing.class, "Check Clearing", null);
        // The 123.45 check deposited today is listed for R in column 7, which has an amount
        // renderer. After A Week is chosen and loaded, the test expects 0 for R there.
        assertEquals(123.45, Gui.cell(table(f), R, 7), 0);
        assertTrue(table(f).getColumnModel().getColumn(7).getCellRenderer() instanceof renderer.AmountRenderer);
        Gui.edt(() -> Gui.find(f, javax.swing.JComboBox.class, 0).setSelectedItem("A Week"));
        click(f, "Load");
        assertEquals(0, Gui.cell(table(f), R, 7), 0);
    }
}
