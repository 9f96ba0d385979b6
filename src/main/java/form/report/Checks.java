package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import common.LoginInfo;
import entity.History;
import entity.Paymentdetails;
import entity.User;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import lookup.BaseLookup;
import lookup.HistoryDialog;

/**
 * Customer checks (payment details of type C) by deposit date range and customer. A check's
 * deposit date can be moved, each move kept as a History row shown by History.
 */
public class Checks extends BaseReport {

    private EntityManager entityManager;
    private JLabel jLabel1;
    private JDateChooser fromDateField;
    private JLabel jLabel2;
    private JDateChooser toDateField;
    private JLabel jLabel3;
    private BaseLookup customerField;
    private JButton loadButton;
    private JLabel jLabel4;
    private JDateChooser newDateField;
    private JButton changeDateButton;
    private JButton historyButton;
    private JScrollPane jScrollPane1;
    private ResultSetTable resultTable;

    public Checks() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(loadButton);
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel("From:");
        fromDateField = new JDateChooser();
        jLabel2 = new JLabel("To:");
        toDateField = new JDateChooser();
        jLabel3 = new JLabel("Customer:");
        customerField = new BaseLookup();
        loadButton = new JButton("Load");
        jLabel4 = new JLabel("New Date:");
        newDateField = new JDateChooser();
        changeDateButton = new JButton("Change Date");
        historyButton = new JButton("History");
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();

        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
        customerField.setLookupType(BaseLookup.LookupType.Customer);
        loadButton.setMnemonic('L');
        newDateField.setDateFormatString(dateFormat);
        changeDateButton.addActionListener(e -> changeDateButtonActionPerformed(e));
        historyButton.addActionListener(e -> historyButtonActionPerformed(e));
        resultTable.setAutoCreateRowSorter(true);
        jScrollPane1.setViewportView(resultTable);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3)
                .addComponent(customerField, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton)
                .addComponent(jLabel4)
                .addComponent(newDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(changeDateButton)
                .addComponent(historyButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                .addComponent(jLabel1)
                .addComponent(fromDateField)
                .addComponent(jLabel2)
                .addComponent(toDateField)
                .addComponent(jLabel3)
                .addComponent(customerField)
                .addComponent(loadButton)
                .addComponent(jLabel4)
                .addComponent(newDateField)
                .addComponent(changeDateButton)
                .addComponent(historyButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        pack();
    }

    /**
     * Change Date needs the right "<title> - Edit".
     */
    @Override
    protected void formLoad() {
        super.formLoad();
        changeDateButton.setEnabled(LoginInfo.hasRights(baseTitle + " - Edit"));
    }

    /**
     * Sets the new date as the selected check's deposit date and records the change.
     */
    private void changeDateButtonActionPerformed(ActionEvent evt) {
        if (resultTable.getSelectedRow() == -1 || newDateField.getDate() == null) {
            return;
        }
        entityManager.getTransaction().begin();
        Paymentdetails detail = entityManager.find(Paymentdetails.class, resultTable.getValueAt(resultTable.getSelectedRow(), 0));
        detail.update();
        detail.setDepositDate(newDateField.getDate());
        History history = new History();
        history.setPaymentDetails(detail);
        history.setNewCheckDate(newDateField.getDate());
        history.setDateChange(new Date());
        history.setChangedBy(entityManager.find(User.class, LoginInfo.getUser().getUserCode()));
        entityManager.persist(history);
        entityManager.getTransaction().commit();
        performFilter(evt);
    }

    private void historyButtonActionPerformed(ActionEvent evt) {
        if (resultTable.getSelectedRow() != -1) {
            final Object id = resultTable.getValueAt(resultTable.getSelectedRow(), 0);
            HistoryDialog dialog = new HistoryDialog(null, " AND PaymentDetailsID = ? ", entityManager) {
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
        sb.append("      AND (? IS NULL OR DATE(pd.DepositDate) >= ?) ");
        sb.append("      AND (? IS NULL OR DATE(pd.DepositDate) <= ?) ");
        sb.append("      AND (? IS NULL OR ps.CustomerCode = ?) ");
        sb.append(" ORDER BY pd.DepositDate, 1 ");
        Object customer = customerField.getEntity();
        resultTable.loadResultSet(getResultSet(sb.toString(), fromDateField.getDate(), fromDateField.getDate(),
                toDateField.getDate(), toDateField.getDate(), customer, customer));
        resultTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(4).setPreferredWidth(250);
        resultTable.getColumnModel().getColumn(7).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
    }
}
