package form;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Drives the Swing windows of the program as a user would: answers modal dialogs, clicks, types. */
public class Gui {

    public interface Answer {

        void answer(Dialog dialog) throws Exception;
    }

    public static final List<String> messages = new ArrayList<String>();

    /** Answers the next visible dialog titled title (a prefix) from a background thread. */
    public static Thread whenDialog(String title, Answer answer) {
        return whenDialog(title, answer, 30000);
    }

    static Thread whenDialog(String title, Answer answer, long wait) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + wait;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle() != null && ((Dialog) w).getTitle().startsWith(title)) {
                        try {
                            Thread.sleep(200);
                            SwingUtilities.invokeAndWait(() -> {
                                try {
                                    answer.answer((Dialog) w);
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Answers every message box ("Message" dialogs) with OK from now on, keeping its text in messages. */
    public static void acceptMessages() {
        if (!accepting) {
            accepting = true;
            whenDialog("Message", new Answer() {
                @Override
                public void answer(Dialog d) {
                    messages.add(texts(d));
                    click(d, "OK");
                    whenDialog("Message", this, Long.MAX_VALUE / 2);
                }
            }, Long.MAX_VALUE / 2);
        }
    }

    private static boolean accepting;

    public static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component x : all(c)) {
            if (x instanceof javax.swing.JLabel) {
                sb.append(((javax.swing.JLabel) x).getText()).append(' ');
            } else if (x instanceof JTextComponent && !((JTextComponent) x).isEditable()) {
                sb.append(((JTextComponent) x).getText()).append(' ');
            }
        }
        return sb.toString().trim();
    }

    public static List<Component> all(Container c) {
        List<Component> kids = new ArrayList<Component>(java.util.Arrays.asList(c.getComponents())), list = new ArrayList<Component>();
        if (c instanceof javax.swing.JMenu) {
            kids.addAll(java.util.Arrays.asList(((javax.swing.JMenu) c).getMenuComponents()));
        }
        for (Component x : kids) {
            list.add(x);
            if (x instanceof Container) {
                list.addAll(all((Container) x));
            }
        }
        return list;
    }

    /** Types the texts into the editable text fields of c, in their order. */
    public static void fill(Container c, String... texts) {
        int i = 0;
        for (Component x : all(c)) {
            if (x instanceof JTextComponent && ((JTextComponent) x).isEditable() && i < texts.length) {
                ((JTextComponent) x).setText(texts[i++]);
            }
        }
    }

    public static AbstractButton button(Container c, String text) {
        for (Component x : all(c)) {
            if (x instanceof AbstractButton && !(x instanceof JMenuItem) && text.equals(((AbstractButton) x).getText())) {
                return (AbstractButton) x;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static void click(Container c, String text) {
        button(c, text).doClick();
    }

    /** The menu item whose text ends with label (menu texts carry a "[n] " prefix). */
    public static JMenuItem menu(javax.swing.JMenuBar bar, String label) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (Component x : all(bar.getMenu(i))) {
                if (x instanceof JMenuItem && !(x instanceof javax.swing.JMenu) && ((JMenuItem) x).getText().endsWith("] " + label)) {
                    return (JMenuItem) x;
                }
            }
        }
        throw new AssertionError("no menu " + label);
    }

    public static <T extends JComponent> T find(Container c, Class<T> type, int index) {
        int i = 0;
        for (Component x : all(c)) {
            if (type.isInstance(x) && i++ == index) {
                return type.cast(x);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " #" + index);
    }

    public static javax.persistence.EntityManager em() {
        return javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
    }

    /** Logs ADMIN in as MainMDI.login does, for tests that open forms without MainMDI. */
    public static void login() {
        javax.persistence.EntityManager em = em();
        common.LoginInfo.setUser(em.find(entity.User.class, "ADMIN"), em);
    }

    /** A private field of o, declared in its class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (ReflectiveOperationException e) {
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Selects the rows of t whose column col (any column when col is -1) reads one of keys. */
    public static void select(JTable t, int col, Object... keys) {
        t.clearSelection();
        for (int r = 0; r < t.getRowCount(); r++) {
            for (int c = 0; c < t.getColumnCount(); c++) {
                for (Object k : keys) {
                    if ((col < 0 || c == col) && k.toString().equals(String.valueOf(t.getValueAt(r, c)))) {
                        t.addRowSelectionInterval(r, r);
                    }
                }
            }
        }
    }

    /** Answers the next lookup dialog titled title with the rows select finds. */
    public static void pick(String title, int col, Object... keys) {
        whenDialog(title, d -> {
            select(((lookup.LookupDialog) d).getTable(), col, keys);
            ((lookup.LookupDialog) d).returnValue();
        });
    }

    /** The number in column of the row of t holding key; 0 when there is none. */
    public static double cell(JTable t, Object key, int column) {
        javax.swing.table.TableModel m = t.getModel();
        for (int r = 0; r < m.getRowCount(); r++) {
            for (int c = 0; c < m.getColumnCount(); c++) {
                if (key.equals(m.getValueAt(r, c))) {
                    return m.getValueAt(r, column) == null ? 0 : ((Number) m.getValueAt(r, column)).doubleValue();
                }
            }
        }
        return 0;
    }

    /** A new item of group in pieces, its specs its code. */
    public static entity.Item item(String code, String desc, entity.Itemgroup group, javax.persistence.EntityManager em) {
        entity.Item i = new entity.Item();
        i.setItemCode(code);
        i.setItemDesc(desc);
        i.setItemSpecs(code);
        i.setBuyUnit(em.find(entity.Unitofmeasure.class, "PCS"));
        i.setUseUnit(i.getBuyUnit());
        i.setItemGroupCode(group);
        return i;
    }

    /** Adds a line of item to ws at its site. */
    public static entity.Withdrawal line(entity.Withdrawalsummary ws, entity.Item item, double quantity, double price) {
        entity.Withdrawal w = new entity.Withdrawal();
        w.setWithdrawalNo(ws);
        w.setSeq(ws.getWithdrawalList().size() + 1);
        w.setItemCode(item);
        w.setUnit(item.getBuyUnit());
        w.setSiteCodeDetail(ws.getSiteCode());
        w.setReleasedQuantity(quantity);
        w.setPrice(price);
        ws.getWithdrawalList().add(w);
        return w;
    }

    /** Fails unless a message box told text. */
    public static void told(String text) {
        org.junit.Assert.assertTrue(messages.toString(), messages.toString().contains(text));
    }

    /** Closes the report viewers shown, giving their count. */
    public static int viewers() throws InterruptedException {
        Thread.sleep(1000);
        int n = 0;
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof net.sf.jasperreports.view.JasperViewer) {
                w.dispose();
                n++;
            }
        }
        return n;
    }

    /** Opens a form as MainMDI.showMenu does: constructor, shown on a desktop, then its title. */
    public static <T extends BaseForm> T open(Class<T> type, String title, Object arg) throws Exception {
        Object[] form = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                BaseForm f = arg == null ? type.newInstance() : type.getConstructor(arg.getClass()).newInstance(arg);
                javax.swing.JFrame frame = new javax.swing.JFrame();
                javax.swing.JDesktopPane desktop = new javax.swing.JDesktopPane();
                frame.setContentPane(desktop);
                frame.setSize(1400, 900);
                frame.setVisible(true);
                desktop.add(f);
                f.setVisible(true);
                f.setBaseTitle(title);
                f.setMaximum(true);
                form[0] = f;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return type.cast(form[0]);
    }

    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Starts MainMDI as main does, logging in with the user and password given. */
    public static MainMDI start(String user, String password) throws Exception {
        whenDialog("Login", d -> {
            fill(d, user, password);
            click(d, "OK");
        });
        MainMDI[] mdi = new MainMDI[1];
        SwingUtilities.invokeAndWait(() -> {
            mdi[0] = new MainMDI();
            mdi[0].setVisible(true);
        });
        return mdi[0];
    }
}
