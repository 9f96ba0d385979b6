package form;

import java.awt.Dialog;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import static org.junit.Assert.*;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainMDITest {

    static MainMDI mdi;

    @BeforeClass
    public static void start() throws Exception {
        Gui.acceptMessages();
        mdi = Gui.start("ADMIN", "admin123");
    }

    @AfterClass
    public static void close() {
        mdi.dispose();
    }

    @Test
    public void startLogsInAndOpensFormsByRight() throws Exception {
        assertTrue(mdi.getTitle().endsWith("Ver 2.97"));
        assertTrue(Gui.menu(mdi.getJMenuBar(), "Sales").isEnabled());
        assertTrue(Gui.menu(mdi.getJMenuBar(), "Data Cleanup").isVisible());
        for (String title : new String[]{"Sales Approval", "Check Clearing", "PO Approval", "Retail Approval"}) {
            boolean open = false;
            for (JInternalFrame f : ((javax.swing.JDesktopPane) Gui.find(mdi.getContentPane(), javax.swing.JDesktopPane.class, 0)).getAllFrames()) {
                open |= title.equals(((BaseForm) f).getBaseTitle());
            }
            assertTrue(title, open);
        }
    }
}
