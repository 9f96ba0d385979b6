package form.report;

import control.ResultSetTable;

import java.awt.event.ActionEvent;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import lookup.BaseLookup;

/**
 * Credit of the active customers: the credit limit, the outstanding balance as CustomerBalances sums
 * it, and the credit still available (limit less balance), optionally only where none is left.
 */
public class Credit extends BaseReport {

    private EntityManager entityManager;
    private JLabel jLabel1;
    private BaseLookup customerField;
    private JCheckBox overLimitCheck;
    private JButton loadButton;
    private JScrollPane jScrollPane1;
    private ResultSetTable resultTable;

    public Credit() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(loadButton);
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel("Customer:");
        customerField = new BaseLookup();
        overLimitCheck = new JCheckBox("Over limit only");
        loadButton = new JButton("Load");
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();

        customerField.setLookupType(BaseLookup.LookupType.Customer);
        loadButton.setMnemonic('L');
        resultTable.setAutoCreateRowSorter(true);
        jScrollPane1.setViewportView(resultTable);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addComponent(customerField, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                .addComponent(overLimitCheck)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                .addComponent(jLabel1)
                .addComponent(customerField)
                .addComponent(overLimitCheck)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        pack();
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT CustomerName 'Customer' ");
        sb.append("         ,CreditLimit 'Credit Limit' ");
        sb.append("         ,Outstanding 'Outstanding' ");
        sb.append("         ,CreditLimit - Outstanding 'Available' ");
        sb.append("     FROM (SELECT CustomerName ");
        sb.append("                 ,CreditLimit ");
        sb.append("                 ,IFNULL((SELECT SUM(Amount - PaidAmount) ");
        sb.append("                            FROM withdrawalsummary ");
        sb.append("                            JOIN withdrawal ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        sb.append("                           WHERE TypeCode IN ('DR', 'SI', 'MN') ");
        sb.append("                             AND ItemCode <> 'M-0001' ");
        sb.append("                             AND Amount - PaidAmount > 0.01 ");
        sb.append("                             AND withdrawalsummary.WithdrawalNo NOT LIKE 'RT%' ");
        sb.append("                             AND CustomerCode = customer.CustomerCode), 0) ");
        sb.append("                - IFNULL((SELECT SUM(Amount - PaidAmount) ");
        sb.append("                            FROM withdrawalreturn ");
        sb.append("                           WHERE Amount - PaidAmount > 0.01 ");
        sb.append("                             AND CustomerCode = customer.CustomerCode), 0) ");
        sb.append("                - IFNULL((SELECT SUM(Amount - Paid) ");
        sb.append("                            FROM memo ");
        sb.append("                           WHERE Amount - Paid > 0.01 ");
        sb.append("                             AND CustomerCode = customer.CustomerCode), 0) Outstanding ");
        sb.append("             FROM customer ");
        sb.append("            WHERE Status = 'A' ");
        sb.append("              AND (? IS NULL OR CustomerCode = ?)) c ");
        sb.append("    WHERE ? = 0 OR CreditLimit - Outstanding <= 0 ");
        sb.append(" ORDER BY 1 ");
        Object customer = customerField.getEntity();
        resultTable.loadResultSet(getResultSet(sb.toString(), customer, customer, overLimitCheck.isSelected() ? 1 : 0));
        resultTable.getColumnModel().getColumn(0).setPreferredWidth(300);
        resultTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
    }
}
