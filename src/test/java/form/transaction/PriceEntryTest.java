/*
 * Inserts a customer, groups, items and units directly with SQL, then drives PriceEntry through
 * its checks: saves refused without a customer or lines, lines added by item, group and brand, a
 * line removed, save, a declined delete, approve, a price edit, print, then a filtered load and a
 * confirmed delete, each checked against the database. Last, a user whose group has no rights sees
 * a price table of 5 columns.
 */
package form.transaction;

import static form.Fixture.*;
import static org.junit.Assert.*;

import entity.*;

import form.Gui;
import form.transaction.PriceEntry;

import javax.swing.*;

import lookup.BaseLookup;

import org.junit.Test;

public class PriceEntryTest {

    @Test
    public void priceListJobs() throws Exception {
        // items Pi, 1 and 2 of brand PA, 2 of group PG; nets 10i+1, 10i+2
        sql(null, ins("customer", "CustomerCode, CustomerName", "#P, 'P'", 0), ins("itemgroup", "ItemGroupCode, ItemGroupDesc, Inventory, Status", "IF(seq = 1, #PA, #PB), 'P', 1, 'A'", 2),
            ins("item", "ItemCode, ItemDesc, type, Status, Conversion, UseUnit, BuyUnit, ItemGroupCode", "CONCAT(#P, seq), IF(seq = 2, #PG, 'P'), 'G', 'A', 1, 'PCS', 'PCS', IF(seq < 3, #PA, #PB)", 4),
            ins("itemunit", "ItemCode, UnitOfMeasureCode, Seq, Net", "CONCAT(#P, seq DIV 2), 'PCS', 1 + seq % 2, seq DIV 2 * 10 + 1 + seq % 2", 9).replace("seq_1_to_9", "seq_2_to_9"));
        PriceEntry f = Gui.open(PriceEntry.class, "Price List", null);
        BaseLookup customer = Gui.field(f, "customerCodeField");
        JTable lines = Gui.field(f, "priceTable");
        // Called first, so the later check covers only the messages of the two saves that follow.
        messages();
        click(f, "Add");
        click(f, "Save");
        Gui.edt(() -> customer.setEntity(f.getBaseEntityManager().find(Customer.class, "P" + RUN)));
        click(f, "Save");
        // The first save lacks a customer and the second lacks lines.
        assertEquals("[Value required for Customer, Record must have at least one detail.]", messages());
        pick(f, "Add Item", "Item List", "P" + RUN + 1);
        pick(f, "Add Group", "Group List", "PG" + RUN);
        pick(f, "Add Brand", "Brand List", "PB" + RUN);
        // The three picks together give four lines.
        assertEquals(4, lines.getRowCount());
        select(lines, "4");
        click(f, "Remove Item");
        pick(f, "Add Item", "Item List", "P" + RUN + 4);
        click(f, "Save");
        String no = ((JTextField) Gui.field(f, "withdrawalNoField")).getText();
        assertTrue(no, no.startsWith("PR-"));

        // Answering No keeps the record, so Approve and Edit still act on it.
        Gui.whenDialog("Delete Confirmation", d -> Gui.click(d, "No"));
        click(f, "Delete");
        click(f, "Approve");
        click(f, "Edit");
        Gui.edt(() -> lines.setValueAt(15.5, 0, 4));
        click(f, "Save");
        // Read once before Print so that the next read counts only the viewer that Print opens.
        Gui.viewers();
        click(f, "Print");
        assertEquals(1, Gui.viewers());
        String q = "SELECT CONCAT_WS(' ', Status, ApprovedBy, (SELECT CONCAT_WS(' ', COUNT(*), SUM(Price1), SUM(Price2)) FROM price p WHERE p.PriceNo = s.PriceNo)) FROM pricesummary s WHERE PriceNo = ?";
        // Status, approver, line count and the two price sums, joined by CONCAT_WS.
        assertEquals("A ADMIN 4 108.5 108", one(q, no));

        JComboBox status = Gui.field(f, "statusFilter");
        BaseLookup item = Gui.field(f, "itemCodeFilter");
        Gui.edt(() -> {
            status.setSelectedItem("All");
            item.setEntity(f.getBaseEntityManager().find(Item.class, "P" + RUN + 2));
        });
        click(f, "Load");
        JTable list = Gui.find(f, JTable.class, 0);
        assertEquals(1, list.getRowCount());
        select(list, no);
        Gui.whenDialog("Delete Confirmation", d -> Gui.click(d, "Yes"));
        click(f, "Delete");
        // CONCAT_WS skips NULLs, so with no price rows left the two sums drop out and only the
        // count 0 remains.
        assertEquals("C ADMIN 0", one(q, no));
        assertEquals("[" + no + " has been approved., Record deleted.]", messages());

        // no Discounts right: Price 1 only
        User user = new User();
        user.setGroupCode(new Usergroup());
        common.LoginInfo.setUser(user, Gui.em());
        assertEquals(5, ((JTable) Gui.field(Gui.open(PriceEntry.class, "Price List", null), "priceTable")).getColumnCount());
        // Logs ADMIN back in after the reduced user.
        Gui.login();
    }
}
