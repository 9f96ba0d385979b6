/*
 * Takes the item master through one run: a refused save, two items of a fresh brand with an image
 * on the second, filtering, editing specs, renaming a code that already has a receiving, viewing
 * the stock card, and deleting. Each dialog handler is registered before the click that opens its
 * dialog. A closing SQL query checks what was stored.
 */
package form.master;

import static form.Fixture.*;
import static org.junit.Assert.*;

import entity.Site;

import form.Gui;
import form.master.ItemMaster;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.*;

import lookup.BaseLookup;

import org.junit.Test;

import panel.ItemPanel;

public class ItemMasterTest {

    /**
     * Leaves the form in add mode with code, brand, description and price filled; the caller
     * decides whether to save or cancel.
     */
    static void add(ItemMaster f, ItemPanel p, String code, String desc) throws Exception {
        click(f, "Add");
        type(p, "itemCodeField", code);
        pick(p, "...", "Brand List", "IB" + RUN);
        type(p, "itemDescField", desc);
        type(p, "sellingPriceField", "12.5");
    }

    @Test
    public void itemJobs() throws Exception {
        sql(null, ins("itemgroup", "ItemGroupCode, ItemGroupDesc, Inventory, Status", "#IB, 'IB', 1, 'A'", 0));
        ItemMaster f = Gui.open(ItemMaster.class, "Item", null);
        ItemPanel p = Gui.find(f, ItemPanel.class, 0);
        JTable t = Gui.find(f, JTable.class, 0);
        messages();
        // A blank description makes the save fail with the message asserted below; Cancel then
        // leaves add mode.
        add(f, p, "IA" + RUN, "");
        click(f, "Save");
        assertEquals("[Value required for Group]", messages());
        click(f, "Cancel");
        add(f, p, "IA" + RUN, "Group IA");
        click(f, "Save");
        add(f, p, "IC" + RUN, "Group IC");
        File png = new File("src/main/resources/report/logo.png");
        // Registered before Image... is clicked so the handler answers the file chooser it opens.
        Gui.whenDialog("Open", d -> {
            JFileChooser c = Gui.find(d, JFileChooser.class, 0);
            c.setSelectedFile(png);
            c.approveSelection();
        });
        click(p, "Image...");
        click(f, "Save");

        type(f, "filterField", "IB" + RUN);
        JTextField filter = Gui.field(f, "filterField");
        // The filter runs on the Enter key's release, so a KEY_RELEASED event is dispatched on the
        // event thread; both items of brand IB plus RUN then match.
        Gui.edt(() -> filter.dispatchEvent(new KeyEvent(filter, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        assertEquals(2, t.getRowCount());
        select(t, "IA" + RUN);
        click(f, "Edit");
        type(p, "itemSpecsField", "Changed");
        click(f, "Save");
        // a receiving of the item at S1, which its stock card shows under the changed code
        sql(null, ins("receivingsummary", "ReceivingNo, TypeCode, SupplierCode, DeliveryDate", "#IR, 'RR', 'S1', NOW()", 0),
            ins("receiving", "ReceivingNo, ItemCode, ReceivedQuantity, ReceivingSite, ReceivingUnit", "#IR, #IA, 4, 'S1', 'PCS'", 0));
        click(f, "Edit");
        Gui.whenDialog("Input", d -> {
            Gui.fill(d, "IX" + RUN);
            Gui.click(d, "OK");
        });
        click(f, "Change Item Code");
        click(f, "Save");
        assertEquals("IX" + RUN, t.getValueAt(t.getSelectedRow(), 0));

        // A one-element array lets the dialog handler from close record the stock card's row
        // count; -1 means no card opened.
        int[] rows = {-1};
        close("Stock Card", rows);
        // no card without a site, nor without a row
        click(f, "View Stock Card");
        Gui.find(f, BaseLookup.class, 0).setEntity(f.getBaseEntityManager().find(Site.class, "S1"));
        Gui.edt(t::clearSelection);
        click(f, "View Stock Card");
        assertEquals(-1, rows[0]);
        select(t, "IX" + RUN);
        click(f, "View Stock Card");
        // One row: the receiving of 4, now found under the new code.
        assertEquals(1, rows[0]);
        select(t, "IC" + RUN);
        Gui.whenDialog("Delete Confirmation", d -> Gui.click(d, "Yes"));
        click(f, "Delete");

        String q = "SELECT GROUP_CONCAT(CONCAT_WS(' ', i.ItemCode, ItemSpecs, ItemGroupCode, SellingPrice, Status, LENGTH(Image), (SELECT COUNT(*) FROM itemsite s WHERE s.ItemCode = i.ItemCode AND SiteCode = 'S1')) ORDER BY 1) FROM item i LEFT JOIN image m ON m.ItemCode = i.ItemCode WHERE i.ItemCode LIKE ?";
        assertEquals("IC" + RUN + " IB" + RUN + " 12.5 I " + png.length() + " 1,IX" + RUN + " Changed IB" + RUN + " 12.5 A 1", one(q, "I_" + RUN));
    }
}
