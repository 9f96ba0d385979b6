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
 * Receiving lines of an actual received date range, for one supplier or all. Cancelled documents
 * are left out.
 */
public class Receiving extends BaseReport {

    private EntityManager entityManager;
    private JLabel jLabel1;
    private JDateChooser fromDateField;
    private JLabel jLabel2;
    private JDateChooser toDateField;
    private JLabel jLabel3;
    private JTextField supplierField;
    private JButton supplierButton;
    private Supplier supplier;
    private JButton loadButton;
    private JScrollPane jScrollPane1;
    private ResultSetTable resultTable;

    public Receiving() {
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
        jLabel3 = new JLabel("Supplier:");
        supplierField = new JTextField();
        supplierButton = new JButton("...");
        loadButton = new JButton("Load");
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();

        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
        supplierField.setEditable(false);
        supplierButton.addActionListener(e -> supplierButtonActionPerformed(e));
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
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3)
                .addComponent(supplierField, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE)
                .addComponent(supplierButton)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                .addComponent(jLabel1)
                .addComponent(fromDateField)
                .addComponent(jLabel2)
                .addComponent(toDateField)
                .addComponent(jLabel3)
                .addComponent(supplierField)
                .addComponent(supplierButton)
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
        sb.append("   SELECT rs.ActualReceivedDate 'Date' ");
        sb.append("         ,rs.ReceivingNo 'RR #' ");
        sb.append("         ,rs.TypeCode 'Type' ");
        sb.append("         ,SupplierName 'Supplier' ");
        sb.append("         ,rs.ReceiptNo 'Receipt #' ");
        sb.append("         ,receiving.ItemCode 'Item' ");
        sb.append("         ,ItemSpecs 'Description' ");
        sb.append("         ,ReceivedQuantity 'Quantity' ");
        sb.append("         ,ReceivingUnit 'Unit' ");
        sb.append("         ,Price 'Price' ");
        sb.append("         ,Discount 'Discount' ");
        sb.append("         ,Amount 'Amount' ");
        sb.append("     FROM receivingsummary rs ");
        sb.append("     JOIN receiving ON receiving.ReceivingNo = rs.ReceivingNo ");
        sb.append("LEFT JOIN item ON item.ItemCode = receiving.ItemCode ");
        sb.append("LEFT JOIN supplier ON supplier.SupplierCode = rs.SupplierCode ");
        sb.append("    WHERE rs.Status <> 'C' ");
        sb.append("      AND (? IS NULL OR DATE(rs.ActualReceivedDate) >= ?) ");
        sb.append("      AND (? IS NULL OR DATE(rs.ActualReceivedDate) <= ?) ");
        sb.append("      AND (? IS NULL OR rs.SupplierCode = ?) ");
        sb.append(" ORDER BY 1, 2 ");
        resultTable.loadResultSet(getResultSet(sb.toString(), fromDateField.getDate(), fromDateField.getDate(), toDateField.getDate(), toDateField.getDate(), supplier, supplier));
        resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(3).setPreferredWidth(200);
        resultTable.getColumnModel().getColumn(6).setPreferredWidth(200);
        resultTable.getColumnModel().getColumn(7).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(9).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(11).setCellRenderer(amountRenderer);
    }
}
