/*
 * Drives the main MDI window after a real login as ADMIN. One test clicks a menu item for each
 * form, finds the internal frame it opens by base title, loads it and expects no messages. The
 * other checks the title, menu states and the frames already open after login. Both tests share
 * the one window created in start and disposed after the class.
 */
package form;

import javax.swing.JInternalFrame;
import static org.junit.Assert.*;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainMDITest {

    static MainMDI mdi;

    @BeforeClass
    public static void start() throws Exception {
        // Set up before start so that messages raised while logging in already go through the
        // accepting handler.
        Gui.acceptMessages();
        mdi = Gui.start("ADMIN", "admin123");
    }

    @AfterClass
    public static void close() {
        mdi.dispose();
    }

    /**
     * Searches the internal frames of the first desktop pane for one whose base title equals
     * title; returns null when none does, which callers turn into a failed assertion.
     */
    static BaseForm frame(String title) {
        for (JInternalFrame f : Gui.find(mdi.getContentPane(), javax.swing.JDesktopPane.class, 0).getAllFrames()) {
            if (title.equals(((BaseForm) f).getBaseTitle())) {
                return (BaseForm) f;
            }
        }
        return null;
    }

    @Test
    public void formsOpenFromTheirMenusAndLoad() throws Exception {
        Gui.messages.clear();
        for (String label : new String[]{"Item", "Sales", "Price List", "Inventory", "Inventory End", "Customer Balances", "Supplier Balances", "Check Clearing"}) {
            javax.swing.JMenuItem m = Gui.menu(mdi.getJMenuBar(), label);
            m.doClick();
            BaseForm form = frame(label);
            assertNotNull(Gui.messages.toString(), form);
            // Both Inventory forms need a site before loading, so S1 is set through the form's
            // first lookup.
            if (label.startsWith("Inventory")) {
                Gui.find(form, lookup.BaseLookup.class, 0).setEntity(form.getBaseEntityManager().find(entity.Site.class, "S1"));
            }
            for (String load : new String[]{"Load", "Filter"}) {
                // Not every form has both buttons; the AssertionError for a missing one is
                // swallowed so the loop goes on to the other.
                try {
                    Gui.click(form, load);
                } catch (AssertionError noSuchButton) {
                }
            }
        }
        // The pause lets messages raised after the clicks arrive before the list is checked.
        Thread.sleep(500);
        assertEquals("[]", Gui.messages.toString());
    }

    @Test
    public void startLogsInAndOpensFormsByRight() throws Exception {
        assertTrue(mdi.getTitle().endsWith("Ver 2.97"));
        assertTrue(Gui.menu(mdi.getJMenuBar(), "Sales").isEnabled());
        Gui.menu(mdi.getJMenuBar(), "Customer Transactions").doClick();
        assertNotNull(frame("Customer Transactions"));
        assertTrue(Gui.menu(mdi.getJMenuBar(), "Data Cleanup").isVisible());
        // These frames are asserted without clicking any menu, so they must already be open once
        // start has logged in as ADMIN.
        for (String title : new String[]{"Sales Approval", "Check Clearing", "PO Approval", "Retail Approval"}) {
            assertNotNull(title, frame(title));
        }
    }
}
