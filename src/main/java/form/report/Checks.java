/*
 * Lists customer checks in a table and lets the user move the selected check's deposit date. A
 * move also stores a History row. Load, or a change of date, runs performFilter, whose SQL reads
 * the filter fields. Change Date updates the payment detail and adds the History row in one
 * transaction, then reloads. History opens a dialog limited to the selected check's ID, which
 * comes from column 0 of the report.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import entity.History;
import entity.Paymentdetails;
import entity.User;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.JButton;

import lookup.BaseLookup;
import lookup.HistoryDialog;

/**
 * Customer checks (payment details of type C) by deposit date range and customer. A check's
 * deposit date can be moved, each move kept as a History row shown by History.
 */
public class Checks extends BaseReport {

    private JDateChooser fromDateField = dateField();
    private JDateChooser toDateField = dateField();
    private BaseLookup customerField = lookupField(BaseLookup.LookupType.Customer);
    /**
     * Made directly rather than through dateField, so picking a new date only gets the format set
     * in the constructor and does not reload.
     */
    private JDateChooser newDateField = new JDateChooser();
    private JButton changeDateButton = new JButton("Change Date");
    private JButton historyButton = new JButton("History");

    public Checks() {
        newDateField.setDateFormatString(dateFormat);
        changeDateButton.addActionListener(e -> changeDateButtonActionPerformed(e));
        historyButton.addActionListener(e -> historyButtonActionPerformed(e));
        // Strings become labels and each number fixes the width of the component before it, so
        // fromDateField is 120 wide and customerField 300.
        initReport("From:", fromDateField, 120, "To:", toDateField, 120, "Customer:", customerField, 300, loadButton(),
            "New Date:", newDateField, 120, changeDateButton, historyButton);
    }

    /**
     * Change Date needs the right "<title> - Edit".
     */
    @Override
    protected void formLoad() {
        super.formLoad();
        // If the title is "Checks", the right asked for is "Checks - Edit", one of the names
        // UsergroupMaster offers.
        changeDateButton.setEnabled(LoginInfo.hasRights(baseTitle + " - Edit"));
    }

    /**
     * Sets the new date as the selected check's deposit date and records the change.
     */
    private void changeDateButtonActionPerformed(ActionEvent evt) {
        // Without a selected check or a new date there is nothing to change.
        if (reportTable.getSelectedRow() == -1 || newDateField.getDate() == null) {
            return;
        }
        EntityManager entityManager = getBaseEntityManager();
        entityManager.getTransaction().begin();
        // Column 0 is the query's ID column, PaymentDetailsID, so this finds the selected check's
        // detail.
        Paymentdetails detail = entityManager.find(Paymentdetails.class, reportTable.getValueAt(reportTable.getSelectedRow(), 0));
        detail.update();
        detail.setDepositDate(newDateField.getDate());
        History history = new History();
        history.setPaymentDetails(detail);
        history.setNewCheckDate(newDateField.getDate());
        history.setDateChange(new Date());
        // Looks the logged-in user up in this entity manager so the history refers to a managed
        // User.
        history.setChangedBy(entityManager.find(User.class, LoginInfo.getUser().getUserCode()));
        entityManager.persist(history);
        // The new deposit date and the History row are written together, or neither is if commit
        // fails.
        entityManager.getTransaction().commit();
        // Reloads so the new date shows, and the check may move out of the date range or to
        // another place in the order.
        performFilter(evt);
    }

    private void historyButtonActionPerformed(ActionEvent evt) {
        if (reportTable.getSelectedRow() != -1) {
            final Object id = reportTable.getValueAt(reportTable.getSelectedRow(), 0);
            // The SQL fragment's ? is bound to the selected check's ID, which the instance
            // initializer adds to queryParameters before loadData runs.
            HistoryDialog dialog = new HistoryDialog(null, " AND PaymentDetailsID = ? ", getBaseEntityManager()) {
                {
                    queryParameters.add(id);
                }
            };
            dialog.setLocationRelativeTo(this);
            dialog.loadData();
            dialog.setVisible(true);
            dialog.dispose();
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT pd.PaymentDetailsID 'ID' ");
        sb.append("         ,ps.PaymentNo 'Payment #' ");
        sb.append("         ,ps.DocumentNo 'OR #' ");
        sb.append("         ,ps.PaymentDate 'Date' ");
        sb.append("         ,CustomerName 'Customer' ");
        sb.append("         ,pd.BankCode 'Bank' ");
        sb.append("         ,ps.CheckNo 'Check #' ");
        sb.append("         ,pd.DepositDate 'Deposit Date' ");
        sb.append("         ,pd.Amount 'Amount' ");
        sb.append("     FROM paymentdetails pd ");
        sb.append("     JOIN paymentsummary ps ON ps.PaymentNo = pd.PaymentNo ");
        sb.append("     JOIN customer ON customer.CustomerCode = ps.CustomerCode ");
        sb.append("    WHERE pd.PaymentType = 'C' ");
        // Each filter uses its value twice, so loadRows passes each one twice; with From empty the
        // first ? is null and there is no lower bound. DATE() drops the time, so a check deposited
        // later on the To date still counts.
        sb.append("      AND (? IS NULL OR DATE(pd.DepositDate) >= ?) ");
        sb.append("      AND (? IS NULL OR DATE(pd.DepositDate) <= ?) ");
        sb.append("      AND (? IS NULL OR ps.CustomerCode = ?) ");
        // Ties on deposit date are ordered by column 1, the ID.
        sb.append(" ORDER BY pd.DepositDate, 1 ");
        Object customer = customerField.getEntity();
        loadRows(sb.toString(), fromDateField.getDate(), fromDateField.getDate(),
                toDateField.getDate(), toDateField.getDate(), customer, customer);
        // Formats the result columns by index: 3 Date, 4 Customer 250 wide, 7 Deposit Date, and 8
        // Amount.
        setColumns(3, dateRenderer, 4, 250, 7, dateRenderer, 8, amountRenderer);
    }
}
