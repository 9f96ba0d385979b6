package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import entity.Supplier;

import java.awt.event.ActionEvent;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import lookup.SupplierDialog;

/**
 * Statement of a supplier as of a date: its open receivings, returns and memos (the Payables rows)
 * in date order with a running balance.
 */
public class SupplierStatement extends BaseReport {

    private EntityManager entityManager;
    private JLabel jLabel1;
    private JTextField supplierField;
    private JButton supplierButton;
    private Supplier supplier;
    private JLabel jLabel2;
    private JDateChooser asOfDateField;
    private JButton loadButton;
    private JScrollPane jScrollPane1;
    private ResultSetTable resultTable;

    public SupplierStatement() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(loadButton);
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel("Supplier:");
        supplierField = new JTextField();
        supplierButton = new JButton("...");
        jLabel2 = new JLabel("As of:");
        asOfDateField = new JDateChooser();
        loadButton = new JButton("Load");
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();

        supplierField.setEditable(false);
        supplierButton.addActionListener(e -> supplierButtonActionPerformed(e));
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
                .addComponent(supplierField, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE)
                .addComponent(supplierButton)
                .addComponent(jLabel2)
                .addComponent(asOfDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                .addComponent(jLabel1)
                .addComponent(supplierField)
                .addComponent(supplierButton)
                .addComponent(jLabel2)
                .addComponent(asOfDateField)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        pack();
    }

    /**
     * Picks the supplier; closing the list without a pick clears it.
     */
    private void supplierButtonActionPerformed(ActionEvent evt) {
        SupplierDialog dialog = new SupplierDialog(null, null, entityManager);
        dialog.setLocationRelativeTo(this);
        dialog.loadData();
        dialog.setVisible(true);
        supplier = dialog.getPrimaryKey() == null ? null : entityManager.find(Supplier.class, dialog.getPrimaryKey());
        supplierField.setText(supplier == null ? "" : supplier.getSupplierName());
        dialog.dispose();
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT t.Date 'Date' ");
        sb.append("         ,t.`Document #` ");
        sb.append("         ,t.Type 'Type' ");
        sb.append("         ,t.Balance 'Balance' ");
        sb.append("         ,SUM(t.Balance) OVER (ORDER BY t.Date, t.`Document #`) 'Running Balance' ");
        sb.append("     FROM ( ");
        sb.append("   SELECT rs.SupplierCode 'Code' ");
        sb.append("         ,rs.ReceivingNo 'Document #' ");
        sb.append("         ,rs.TypeCode 'Type' ");
        sb.append("         ,rs.DeliveryDate 'Date' ");
        sb.append("         ,SUM(Amount - PaidAmount) 'Balance' ");
        sb.append("     FROM receivingsummary rs ");
        sb.append("     JOIN receiving ON receiving.ReceivingNo = rs.ReceivingNo ");
        sb.append("    WHERE rs.TypeCode IN ('RR', 'RZ') ");
        sb.append("      AND ItemCode <> 'M-0001' ");
        sb.append("      AND Amount - PaidAmount > 0.01 ");
        sb.append(" GROUP BY rs.ReceivingNo ");
        sb.append("UNION ALL ");
        sb.append("   SELECT SupplierCode, ReturnNo, 'Return', ReturnDate, PaidAmount - Amount ");
        sb.append("     FROM receivingreturn ");
        sb.append("    WHERE Amount - PaidAmount > 0.01 ");
        sb.append("UNION ALL ");
        sb.append("   SELECT SupplierCode, MemoNo, 'Memo', MemoDate, Paid - Amount ");
        sb.append("     FROM memo ");
        sb.append("    WHERE SupplierCode IS NOT NULL ");
        sb.append("      AND Amount - Paid > 0.01) t ");
        sb.append("    WHERE t.Code = ? ");
        sb.append("      AND (? IS NULL OR DATE(t.Date) <= ?) ");
        sb.append(" ORDER BY t.Date, t.`Document #` ");
        Object date = asOfDateField.getDate();
        resultTable.loadResultSet(getResultSet(sb.toString(), supplier, date, date));
        resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
    }
}
