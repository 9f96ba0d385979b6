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
 * Open receivables as of a date, for one customer or all: unpaid sales (DR, SI, MN, not retail) per
 * document less unpaid returns and memos, as CustomerBalances sums them. The due date adds the
 * days of the sale's terms; Days Overdue counts from it.
 */
public class Receivables extends BaseReport {

    private EntityManager entityManager;
    private JLabel jLabel1;
    private BaseLookup customerField;
    private JLabel jLabel2;
    private JDateChooser asOfDateField;
    private JButton loadButton;
    private JScrollPane jScrollPane1;
    private ResultSetTable resultTable;

    public Receivables() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(loadButton);
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel("Customer:");
        customerField = new BaseLookup();
        jLabel2 = new JLabel("As of:");
        asOfDateField = new JDateChooser();
        loadButton = new JButton("Load");
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();

        customerField.setLookupType(BaseLookup.LookupType.Customer);
        setFieldProperties(asOfDateField);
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
                .addComponent(asOfDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                .addComponent(jLabel1)
                .addComponent(customerField)
                .addComponent(jLabel2)
                .addComponent(asOfDateField)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        pack();
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT CustomerName 'Customer' ");
        sb.append("         ,t.* ");
        sb.append("         ,DATEDIFF(IFNULL(?, CURDATE()), t.`Due Date`) 'Days Overdue' ");
        sb.append("     FROM ( ");
        sb.append("   SELECT ws.CustomerCode 'Code' ");
        sb.append("         ,ws.WithdrawalNo 'System #' ");
        sb.append("         ,ws.DocumentNo 'Document #' ");
        sb.append("         ,'WD' AS 'Type' ");
        sb.append("         ,DeliveryDate 'Date' ");
        sb.append("         ,DATE_ADD(DeliveryDate, INTERVAL IFNULL(NumberOfDays, 0) DAY) 'Due Date' ");
        sb.append("         ,SUM(Amount - PaidAmount) 'Balance' ");
        sb.append("     FROM withdrawalsummary ws ");
        sb.append("     JOIN withdrawal ON withdrawal.WithdrawalNo = ws.WithdrawalNo ");
        sb.append("LEFT JOIN terms ON terms.TermCode = ws.TermCode ");
        sb.append("    WHERE ws.TypeCode IN ('DR', 'SI', 'MN') ");
        sb.append("      AND ItemCode <> 'M-0001' ");
        sb.append("      AND Amount - PaidAmount > 0.01 ");
        sb.append("      AND ws.WithdrawalNo NOT LIKE 'RT%' ");
        sb.append(" GROUP BY ws.WithdrawalNo ");
        sb.append("UNION ALL ");
        sb.append("   SELECT CustomerCode, ReturnNo, DocumentNo, 'WR', ReturnDate, ReturnDate, PaidAmount - Amount ");
        sb.append("     FROM withdrawalreturn ");
        sb.append("    WHERE Amount - PaidAmount > 0.01 ");
        sb.append("UNION ALL ");
        sb.append("   SELECT CustomerCode, MemoNo, '', 'ME', MemoDate, MemoDate, Paid - Amount ");
        sb.append("     FROM memo ");
        sb.append("    WHERE CustomerCode IS NOT NULL ");
        sb.append("      AND Amount - Paid > 0.01) t ");
        sb.append("     JOIN customer ON customer.CustomerCode = t.Code ");
        sb.append("    WHERE (? IS NULL OR t.Code = ?) ");
        sb.append("      AND (? IS NULL OR DATE(t.Date) <= ?) ");
        sb.append(" ORDER BY 1, t.Date ");
        Object customer = customerField.getEntity();
        Object date = asOfDateField.getDate();
        resultTable.loadResultSet(getResultSet(sb.toString(), date, customer, customer, date, date));
        resultTable.getColumnModel().getColumn(0).setPreferredWidth(250);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
    }
}
