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
 * Customer returns of a return date range, one row per returned sales line, for one customer or
 * all. The amount is the returned quantity at the net price of the sales line.
 */
public class Returns extends BaseReport {

    private EntityManager entityManager;
    private JLabel jLabel1;
    private JDateChooser fromDateField;
    private JLabel jLabel2;
    private JDateChooser toDateField;
    private JLabel jLabel3;
    private BaseLookup customerField;
    private JButton loadButton;
    private JScrollPane jScrollPane1;
    private ResultSetTable resultTable;

    public Returns() {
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
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();

        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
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
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3)
                .addComponent(customerField, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                .addComponent(jLabel1)
                .addComponent(fromDateField)
                .addComponent(jLabel2)
                .addComponent(toDateField)
                .addComponent(jLabel3)
                .addComponent(customerField)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        pack();
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT wr.ReturnDate 'Date' ");
        sb.append("         ,wr.ReturnNo 'Return #' ");
        sb.append("         ,wr.DocumentNo 'Document #' ");
        sb.append("         ,CustomerName 'Customer' ");
        sb.append("         ,withdrawal.WithdrawalNo 'System #' ");
        sb.append("         ,withdrawal.ItemCode 'Item' ");
        sb.append("         ,ItemSpecs 'Description' ");
        sb.append("         ,Quantity 'Quantity' ");
        sb.append("         ,Quantity * Net 'Amount' ");
        sb.append("     FROM withdrawalreturn wr ");
        sb.append("     JOIN withdrawalreturndetail ON withdrawalreturndetail.ReturnNo = wr.ReturnNo ");
        sb.append("     JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        sb.append("LEFT JOIN item ON item.ItemCode = withdrawal.ItemCode ");
        sb.append("LEFT JOIN customer ON customer.CustomerCode = wr.CustomerCode ");
        sb.append("    WHERE wr.Status <> 'C' ");
        sb.append("      AND (? IS NULL OR DATE(wr.ReturnDate) >= ?) ");
        sb.append("      AND (? IS NULL OR DATE(wr.ReturnDate) <= ?) ");
        sb.append("      AND (? IS NULL OR wr.CustomerCode = ?) ");
        sb.append(" ORDER BY 1, 2 ");
        Object customer = customerField.getEntity();
        resultTable.loadResultSet(getResultSet(sb.toString(), fromDateField.getDate(), fromDateField.getDate(), toDateField.getDate(), toDateField.getDate(), customer, customer));
        resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(3).setPreferredWidth(250);
        resultTable.getColumnModel().getColumn(6).setPreferredWidth(250);
        resultTable.getColumnModel().getColumn(7).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
    }
}
