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

    static Thread whenDialog(final String title, final Answer answer, final long wait) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                long end = java.lang.System.currentTimeMillis() + wait;
                while (java.lang.System.currentTimeMillis() < end) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle() != null && ((Dialog) w).getTitle().startsWith(title)) {
                            final Dialog d = (Dialog) w;
                            try {
                                Thread.sleep(200);
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            answer.answer(d);
                                        } catch (Exception e) {
                                            throw new RuntimeException(e);
                                        }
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
        List<Component> list = new ArrayList<Component>();
        for (Component x : c.getComponents()) {
            list.add(x);
            if (x instanceof Container) {
                list.addAll(all((Container) x));
            }
        }
        if (c instanceof javax.swing.JMenu) {
            for (Component x : ((javax.swing.JMenu) c).getMenuComponents()) {
                list.add(x);
                if (x instanceof Container) {
                    list.addAll(all((Container) x));
                }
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

    /** Logs ADMIN in as MainMDI.login does, for tests that open forms without MainMDI. */
    public static void login() {
        javax.persistence.EntityManager em = javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        common.LoginInfo.setUser(em.find(entity.User.class, "ADMIN"), em);
    }

    /** Opens a form as MainMDI.showMenu does: constructor, shown on a desktop, then its title. */
    public static <T extends BaseForm> T open(final Class<T> type, final String title, final Object arg) throws Exception {
        final Object[] form = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseForm f = arg == null ? type.newInstance() : (BaseForm) type.getConstructor(arg.getClass()).newInstance(arg);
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
            }
        });
        return type.cast(form[0]);
    }

    /** Runs r on the event thread and waits for it. */
    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Starts MainMDI as main does, logging in with the user and password given. */
    public static MainMDI start(final String user, final String password) throws Exception {
        whenDialog("Login", new Answer() {
            @Override
            public void answer(Dialog d) {
                fill(d, user, password);
                click(d, "OK");
            }
        });
        final MainMDI[] mdi = new MainMDI[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                mdi[0] = new MainMDI();
                mdi[0].setVisible(true);
            }
        });
        return mdi[0];
    }
}
