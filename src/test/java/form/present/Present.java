package form.present;

import form.Gui;

import java.awt.*;
import java.util.Arrays;

import javax.persistence.*;
import javax.swing.JTable;

import lookup.LookupDialog;

class Present {

    static final String RUN = Long.toString(System.currentTimeMillis() % 60000000L, 36).toUpperCase();

    static {
        Gui.login();
        Gui.acceptMessages();
    }

    static EntityManager em() {
        return Persistence.createEntityManagerFactory("PU").createEntityManager();
    }

    static void sql(Object arg, String... statements) {
        EntityManager em = em();
        em.getTransaction().begin();
        for (String s : statements) {
            Query q = em.createNativeQuery(s).setParameter(1, RUN);
            (arg == null ? q : q.setParameter(2, arg)).executeUpdate();
        }
        em.getTransaction().commit();
    }

    /** INSERT of values with audit fields: #X is code X + RUN; seq runs 1..rows when rows > 0. */
    static String ins(String table, String columns, String values, int rows) {
        return "INSERT INTO " + table + " (" + columns + ", CreatedID, CreatedDate) SELECT " + values.replaceAll("#(\\w*)", "CONCAT('$1', ?1)") + ", 'T', NOW()" + (rows > 0 ? " FROM seq_1_to_" + rows : "");
    }

    static String one(String sql, Object arg) {
        return String.valueOf(em().createNativeQuery(sql).setParameter(1, arg).getSingleResult());
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static void click(Container c, String text) throws Exception {
        Gui.edt(() -> Gui.click(c, text));
    }

    static String messages() throws Exception {
        Thread.sleep(500);
        String s = Gui.messages.toString().replace(" null", "");
        Gui.messages.clear();
        return s;
    }

    static void type(Object o, String name, String text) throws Exception {
        javax.swing.text.JTextComponent f = field(o, name);
        Gui.edt(() -> f.setText(text));
    }

    static void mark(JTable t, String... keys) {
        t.clearSelection();
        for (int r = 0; r < t.getRowCount(); r++) {
            for (int c = 0; c < t.getColumnCount(); c++) {
                if (Arrays.asList(keys).contains(String.valueOf(t.getValueAt(r, c)))) {
                    t.addRowSelectionInterval(r, r);
                }
            }
        }
    }

    static void select(JTable t, String key) throws Exception {
        Gui.edt(() -> mark(t, key));
    }

    /** Clicks button, answering lookup title with the rows showing keys. */
    static void pick(Container c, String button, String title, String... keys) throws Exception {
        Gui.whenDialog(title, d -> {
            mark(((LookupDialog) d).getTable(), keys);
            ((LookupDialog) d).returnValue();
        });
        click(c, button);
    }

    /** Closes lookup title; its row count goes to rows[0]. */
    static void close(String title, int[] rows) {
        Gui.whenDialog(title, d -> {
            rows[0] = ((LookupDialog) d).getTable().getRowCount();
            d.dispose();
        });
    }

    static int viewers() {
        int n = 0;
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof net.sf.jasperreports.view.JasperViewer) {
                w.dispose();
                n++;
            }
        }
        return n;
    }
}
