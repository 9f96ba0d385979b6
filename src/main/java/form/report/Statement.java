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
 * Statement of account of a customer as of a date: its open sales, returns and memos (the
 * Receivables rows) in date order with a running balance.
 */
public class Statement extends BaseReport {

    private EntityManager entityManager;
    private JLabel jLabel1;
    private BaseLookup customerField;
    private JLabel jLabel2;
    private JDateChooser asOfDateField;
    private JButton loadButton;
    private JScrollPane jScrollPane1;
    private ResultSetTable resultTable;

    public Statement() {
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
        sb.append("   SELECT t.Date 'Date' ");
        sb.append("         ,t.`System #` ");
        sb.append("         ,t.`Document #` ");
        sb.append("         ,t.Type 'Type' ");
        sb.append("         ,t.`Due Date` ");
        sb.append("         ,t.Balance 'Balance' ");
        sb.append("         ,SUM(t.Balance) OVER (ORDER BY t.Date, t.`System #`) 'Running Balance' ");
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
        sb.append("    WHERE t.Code = ? ");
        sb.append("      AND (? IS NULL OR DATE(t.Date) <= ?) ");
        sb.append(" ORDER BY t.Date, t.`System #` ");
        Object date = asOfDateField.getDate();
        resultTable.loadResultSet(getResultSet(sb.toString(), customerField.getEntity(), date, date));
        resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
    }
}
