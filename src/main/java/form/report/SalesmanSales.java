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
 * Sales (DR, SI, MN; neither cancelled nor retail) of a delivery date range per salesman, one row
 * per document with its amount, paid amount and commission.
 */
public class SalesmanSales extends BaseReport {

    private EntityManager entityManager;
    private JLabel jLabel1;
    private BaseLookup salesmanField;
    private JLabel jLabel2;
    private JDateChooser fromDateField;
    private JLabel jLabel3;
    private JDateChooser toDateField;
    private JButton loadButton;
    private JScrollPane jScrollPane1;
    private ResultSetTable resultTable;

    public SalesmanSales() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(loadButton);
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel("Salesman:");
        salesmanField = new BaseLookup();
        jLabel2 = new JLabel("From:");
        fromDateField = new JDateChooser();
        jLabel3 = new JLabel("To:");
        toDateField = new JDateChooser();
        loadButton = new JButton("Load");
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();

        salesmanField.setLookupType(BaseLookup.LookupType.Salesman);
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
                .addComponent(salesmanField, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2)
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                .addComponent(jLabel1)
                .addComponent(salesmanField)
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
        sb.append("   SELECT SalesmanName 'Salesman' ");
        sb.append("         ,ws.DeliveryDate 'Date' ");
        sb.append("         ,ws.WithdrawalNo 'System #' ");
        sb.append("         ,ws.DocumentNo 'Document #' ");
        sb.append("         ,CustomerName 'Customer' ");
        sb.append("         ,SUM(Amount) 'Amount' ");
        sb.append("         ,SUM(PaidAmount) 'Paid' ");
        sb.append("         ,SUM(IFNULL(CommissionAmt, 0)) 'Commission' ");
        sb.append("     FROM withdrawalsummary ws ");
        sb.append("     JOIN withdrawal ON withdrawal.WithdrawalNo = ws.WithdrawalNo ");
        sb.append("     JOIN salesman ON salesman.SalesmanCode = ws.SalesManCode ");
        sb.append("LEFT JOIN customer ON customer.CustomerCode = ws.CustomerCode ");
        sb.append("    WHERE ws.TypeCode IN ('DR', 'SI', 'MN') ");
        sb.append("      AND ws.Status <> 'C' ");
        sb.append("      AND ws.WithdrawalNo NOT LIKE 'RT%' ");
        sb.append("      AND (? IS NULL OR ws.SalesManCode = ?) ");
        sb.append("      AND (? IS NULL OR DATE(ws.DeliveryDate) >= ?) ");
        sb.append("      AND (? IS NULL OR DATE(ws.DeliveryDate) <= ?) ");
        sb.append(" GROUP BY ws.WithdrawalNo ");
        sb.append(" ORDER BY 1, 2, 3 ");
        Object salesman = salesmanField.getEntity();
        resultTable.loadResultSet(getResultSet(sb.toString(), salesman, salesman, fromDateField.getDate(), fromDateField.getDate(), toDateField.getDate(), toDateField.getDate()));
        resultTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(4).setPreferredWidth(250);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
    }
}
