/*
 * Prompts for an administrator's user name and password and confirms them with a native count
 * query on table user. setEntityManager must be called before isAdmin, because the query runs on
 * the stored manager.
 */
package common;

import javax.persistence.EntityManager;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Admin override: asks for the credentials of an active user of group ADMIN and checks them
 * against the database.
 */
public class Variables {

    private static EntityManager entityManager;

    public static void setEntityManager(EntityManager em) {
        entityManager = em;
    }

    public static boolean isAdmin() {
        JTextField userField = new JTextField();
        JPasswordField passwordField = new JPasswordField();
        // Cancelling or closing the dialog returns false without querying.
        if (JOptionPane.showConfirmDialog(null, new Object[]{new JLabel("Admin User Name: "), userField, new JLabel("Password: "), passwordField}, "Admin Override", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return false;
        }
        // The result is cast to Number because the JDBC type of COUNT(*) depends on the driver. A
        // match needs the given name and password plus status A and group ADMIN.
        Number count = (Number) entityManager.createNativeQuery("SELECT COUNT(*) FROM user WHERE UserCode = ? AND Password = ? AND Status = 'A' AND GroupCode = 'ADMIN'")
                .setParameter(1, userField.getText())
                .setParameter(2, new String(passwordField.getPassword()))
                .getSingleResult();
        if (count.intValue() == 0) {
            JOptionPane.showMessageDialog(null, "Invalid admin user or password.");
            return false;
        }
        return true;
    }
}
