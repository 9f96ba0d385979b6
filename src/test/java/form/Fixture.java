/*
 * Shared setup and helpers for form tests. The static block logs ADMIN in and starts answering
 * message boxes before any helper runs. The sql and ins helpers write rows tagged with the RUN
 * suffix through native queries. The remaining helpers wrap Gui calls so Swing state changes on
 * the event thread.
 */
package form;

import java.awt.*;

import javax.persistence.*;
import javax.swing.JTable;

public class Fixture {

    /**
     * The clock modulo 60,000,000 ms in upper-case base 36 is at most five characters, since 36^5
     * is 60,466,176.
     */
    public static final String RUN = Long.toString(System.currentTimeMillis() % 60000000L, 36).toUpperCase();

    static {
        Gui.login();
        Gui.acceptMessages();
    }

    public static void sql(Object arg, String... statements) {
        EntityManager em = Gui.em();
        em.getTransaction().begin();
        for (String s : statements) {
            // Each statement gets RUN as ?1 and, when arg is given, arg as ?2. All statements
            // commit together in one transaction.
            Query q = em.createNativeQuery(s).setParameter(1, RUN);
            (arg == null ? q : q.setParameter(2, arg)).executeUpdate();
        }
        em.getTransaction().commit();
    }

    /** INSERT of values with audit fields: #X is code X + RUN; seq runs 1..rows when rows > 0. */
    public static String ins(String table, String columns, String values, int rows) {
        // For example, ins("t", "A, B", "#M, seq", 3) gives INSERT INTO t (A, B, CreatedID,
        // CreatedDate) SELECT CONCAT('M', ?1), seq, 'T', NOW() FROM seq_1_to_3. When rows is 0 or
        // less, exactly one row is inserted.
        return "INSERT INTO " + table + " (" + columns + ", CreatedID, CreatedDate) SELECT " + values.replaceAll("#(\\w*)", "CONCAT('$1', ?1)") + ", 'T', NOW()" + (rows > 0 ? " FROM seq_1_to_" + rows : "");
    }

    public static String one(String sql, Object arg) {
        return String.valueOf(Gui.em().createNativeQuery(sql).setParameter(1, arg).getSingleResult());
    }

    public static void click(Container c, String text) throws Exception {
        Gui.edt(() -> Gui.click(c, text));
    }

    public static String messages() throws Exception {
        // Gives the background answerer time to record boxes raised just before.
        Thread.sleep(500);
        // Removes the "null" that Gui.texts appends for labels with no text.
        String s = Gui.messages.toString().replace(" null", "");
        Gui.messages.clear();
        return s;
    }

    public static void type(Object o, String name, String text) throws Exception {
        javax.swing.text.JTextComponent f = Gui.field(o, name);
        Gui.edt(() -> f.setText(text));
    }

    public static void select(JTable t, String key) throws Exception {
        Gui.edt(() -> Gui.select(t, -1, key));
    }

    /** Clicks button, answering lookup title with the rows showing keys. */
    public static void pick(Container c, String button, String title, String... keys) throws Exception {
        // The answerer is armed before the click, because the lookup may open modally and block
        // inside the click.
        Gui.pick(title, -1, (Object[]) keys);
        click(c, button);
    }

    /** Closes lookup title; its row count goes to rows[0]. */
    public static void close(String title, int[] rows) {
        // rows is an array so the answering thread can hand the count back to the caller.
        Gui.whenDialog(title, d -> {
            rows[0] = ((lookup.LookupDialog) d).getTable().getRowCount();
            d.dispose();
        });
    }
}
