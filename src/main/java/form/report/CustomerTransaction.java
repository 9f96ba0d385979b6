package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import java.awt.event.ActionEvent;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import lookup.BaseLookup;

/**
 * Ledger of a customer over a date range: sales (DR, SI, MN, not retail), returns and memos as
 * credits, and receipts, with the running balance from the customer's first document.
 */
public class CustomerTransaction extends BaseReport {

    private EntityManager entityManager;
    private JLabel jLabel1;
    private BaseLookup customerField;
    private JLabel jLabel2;
    private JDateChooser fromDateField;
    private JLabel jLabel3;
    private JDateChooser toDateField;
    private JButton loadButton;
    private JScrollPane jScrollPane1;
    private ResultSetTable resultTable;

    public CustomerTransaction() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(loadButton);
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel("Customer:");
        customerField = new BaseLookup();
        jLabel2 = new JLabel("From:");
        fromDateField = new JDateChooser();
        jLabel3 = new JLabel("To:");
        toDateField = new JDateChooser();
        loadButton = new JButton("Load");
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();

        customerField.setLookupType(BaseLookup.LookupType.Customer);
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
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
                .addComponent(jLabel2)
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                .addComponent(jLabel1)
                .addComponent(customerField)
                .addComponent(jLabel2)
                .addComponent(fromDateField)
                .addComponent(jLabel3)
                .addComponent(toDateField)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        pack();
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT * ");
        sb.append("     FROM (SELECT t.* ");
        sb.append("                 ,SUM(IFNULL(t.Sales, 0) - IFNULL(t.Credit, 0) - IFNULL(t.Payment, 0)) OVER (ORDER BY t.Date, t.`System #`) 'Balance' ");
        sb.append("             FROM (SELECT DeliveryDate 'Date' ");
        sb.append("                         ,ws.WithdrawalNo 'System #' ");
        sb.append("                         ,ws.DocumentNo 'Document #' ");
        sb.append("                         ,SUM(Amount) 'Sales' ");
        sb.append("                         ,NULL 'Credit' ");
        sb.append("                         ,NULL 'Payment' ");
        sb.append("                     FROM withdrawalsummary ws ");
        sb.append("                     JOIN withdrawal ON withdrawal.WithdrawalNo = ws.WithdrawalNo ");
        sb.append("                    WHERE ws.CustomerCode = ? ");
        sb.append("                      AND ws.TypeCode IN ('DR', 'SI', 'MN') ");
        sb.append("                      AND ws.Status <> 'C' ");
        sb.append("                      AND ws.WithdrawalNo NOT LIKE 'RT%' ");
        sb.append("                 GROUP BY ws.WithdrawalNo ");
        sb.append("                UNION ALL ");
        sb.append("                   SELECT ReturnDate, ReturnNo, DocumentNo, NULL, Amount, NULL ");
        sb.append("                     FROM withdrawalreturn ");
        sb.append("                    WHERE CustomerCode = ? ");
        sb.append("                      AND Status <> 'C' ");
        sb.append("                UNION ALL ");
        sb.append("                   SELECT MemoDate, MemoNo, Remarks, NULL, Amount, NULL ");
        sb.append("                     FROM memo ");
        sb.append("                    WHERE CustomerCode = ? ");
        sb.append("                      AND Status <> 'C' ");
        sb.append("                UNION ALL ");
        sb.append("                   SELECT PaymentDate, ps.PaymentNo, ps.DocumentNo, NULL, NULL, SUM(PaidAmount) ");
        sb.append("                     FROM paymentsummary ps ");
        sb.append("                     JOIN payment ON payment.PaymentNo = ps.PaymentNo ");
        sb.append("                    WHERE ps.CustomerCode = ? ");
        sb.append("                 GROUP BY ps.PaymentNo) t) l ");
        sb.append("    WHERE (? IS NULL OR DATE(l.Date) >= ?) ");
        sb.append("      AND (? IS NULL OR DATE(l.Date) <= ?) ");
        sb.append(" ORDER BY l.Date, l.`System #` ");
        Object customer = customerField.getEntity();
        resultTable.loadResultSet(getResultSet(sb.toString(), customer, customer, customer, customer,
                fromDateField.getDate(), fromDateField.getDate(), toDateField.getDate(), toDateField.getDate()));
        resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
    }
}
