/*
 * Shows a grid of net open balances for each supplier whose status is 'A', split into age buckets,
 * and can print that grid as a report. The constructor builds the Swing components, hands the
 * table and entity manager to the inherited BaseReport setters, and then runs the load handler
 * once so the window opens already filled. Loading builds one SQL string, runs it through the
 * inherited getResultSet, and pushes the rows into the ResultSetTable. Printing reads the table's
 * model, so it needs a prior load to have any rows.
 */
package form.report;

import common.ReportLoader;

import control.ResultSetTable;


import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import net.sf.jasperreports.engine.JRException;

/**
 * Relies on members inherited from BaseReport: setBaseTable, setBaseEntityManager, getResultSet
 * and amountRenderer.
 */
public class SupplierBalances extends BaseReport {

    /**
     * Stays null when the form is opened in a GUI designer, because initComponents skips creating
     * a factory at design time.
     */
    private EntityManager entityManager;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton;
    private ResultSetTable resultTable;

    public SupplierBalances() {
        initComponents();
        // initComponents must run first, because it is what creates resultTable and entityManager;
        // registering them earlier would pass nulls to the base class.
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        // Passing null as the event is fine because the load handler never reads its argument.
        loadButtonActionPerformed(null);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Outside design time, each new window builds its own factory for the persistence unit
        // "PU" and opens one manager from it.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();

        jScrollPane1 = new javax.swing.JScrollPane();
        resultTable = new ResultSetTable();
        printButton = new javax.swing.JButton();
        loadButton = new javax.swing.JButton();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Sorting by a header click only reorders the view; the model, which is what gets printed,
        // keeps the query's order.
        resultTable.setAutoCreateRowSorter(true);
        // Empty placeholder model with no rows or columns; loadResultSet replaces its contents on
        // each load.
        resultTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        resultTable.setName("resultTable"); // NOI18N
        // Forwards mouse releases to resultTableMouseReleased, whose body is empty.
        resultTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                resultTableMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(resultTable);

        printButton.setMnemonic('C');
        printButton.setText("Print"); // NOI18N
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load"); // NOI18N
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The Load and Print buttons sit side by side on one row above the scroll pane, and only
        // the scroll pane grows when the window is resized.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 932, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton)
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(printButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>

    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Sends the table model, not the sorted view, to the report named "SupplierBalances";
            // a JRException is reported in a dialog instead of being rethrown.
            ReportLoader.loadReport("SupplierBalances", resultTable.getModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Each call re-runs the whole query and replaces the table's contents, so it also serves as a
     * refresh.
     */
    private void loadButtonActionPerformed(java.awt.event.ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        // Every balance column adds three correlated subqueries for the current supplier: open
        // receiving lines of type RR or RZ (excluding item 'M-0001'), minus open returns, minus
        // open memos. Only rows with more than 0.01 still unpaid are counted. For example, 1000
        // open on receipts, 200 on returns and 50 on memos gives 1000 - 200 - 50 = 750.
        sb.append("          SELECT SupplierName AS 'Supplier' ");
        // IFNULL is needed because SUM over no matching rows yields NULL, and adding a NULL would
        // make the whole balance NULL.
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM receivingsummary ");
        sb.append("            JOIN receiving ");
        sb.append("              ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        sb.append("           WHERE (TypeCode = 'RR' OR TypeCode = 'RZ')  ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND SupplierCode = supplier.SupplierCode), 0) ");
        // Multiplying by -1 makes return amounts reduce the balance instead of adding to it.
        sb.append("+ IFNULL((SELECT SUM((Amount - PaidAmount) * -1 ) ");
        sb.append("\t       FROM receivingreturn ");
        sb.append("\t      WHERE Amount - PaidAmount > 0.01  ");
        sb.append("             AND SupplierCode = supplier.SupplierCode), 0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("\t      WHERE Amount - Paid > 0.01  ");
        sb.append("\t        AND SupplierCode = supplier.SupplierCode), 0)) 'Outstanding Balance' ");
        // Age is counted in whole days from the delivery, return or memo date up to today; below
        // 60 falls in this bucket.
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM receivingsummary ");
        sb.append("            JOIN receiving ");
        sb.append("              ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        sb.append("           WHERE (TypeCode = 'RR' OR TypeCode = 'RZ')  ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        // A NULL date makes DATEDIFF NULL, so such a row fails every bucket test but still counts
        // in Outstanding Balance.
        sb.append("             AND DATEDIFF(CURDATE(), DeliveryDate) < 60 ");
        sb.append("             AND SupplierCode = supplier.SupplierCode), 0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - PaidAmount) * -1 ) ");
        sb.append("\t       FROM receivingreturn ");
        sb.append("\t      WHERE Amount - PaidAmount > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), ReturnDate) < 60 ");
        sb.append("             AND SupplierCode = supplier.SupplierCode), 0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("\t      WHERE Amount - Paid > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), MemoDate) < 60 ");
        sb.append("\t        AND SupplierCode = supplier.SupplierCode), 0)) 'Less than 60 days' ");
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM receivingsummary ");
        sb.append("            JOIN receiving ");
        sb.append("              ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        sb.append("           WHERE (TypeCode = 'RR' OR TypeCode = 'RZ')  ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        // BETWEEN is inclusive at both ends, so ages 60 and 90 both land here, and 91 moves to the
        // next bucket. The three buckets do not overlap.
        sb.append("             AND DATEDIFF(CURDATE(), DeliveryDate) BETWEEN 60 AND 90 ");
        sb.append("             AND SupplierCode = supplier.SupplierCode), 0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - PaidAmount) * -1 ) ");
        sb.append("\t       FROM receivingreturn ");
        sb.append("\t      WHERE Amount - PaidAmount > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), ReturnDate) BETWEEN 60 AND 90 ");
        sb.append("             AND SupplierCode = supplier.SupplierCode), 0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("\t      WHERE Amount - Paid > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), MemoDate) BETWEEN 60 AND 90 ");
        sb.append("\t        AND SupplierCode = supplier.SupplierCode), 0)) '60-90 days' ");
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM receivingsummary ");
        sb.append("            JOIN receiving ");
        sb.append("              ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        sb.append("           WHERE (TypeCode = 'RR' OR TypeCode = 'RZ')  ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), DeliveryDate) > 90 ");
        sb.append("             AND SupplierCode = supplier.SupplierCode), 0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - PaidAmount) * -1 ) ");
        sb.append("\t       FROM receivingreturn ");
        sb.append("\t      WHERE Amount - PaidAmount > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), ReturnDate) > 90 ");
        sb.append("             AND SupplierCode = supplier.SupplierCode), 0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("\t      WHERE Amount - Paid > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), MemoDate) > 90 ");
        sb.append("\t        AND SupplierCode = supplier.SupplierCode), 0)) 'More than 90 days' ");
        // The outer SUM combines the per-row subquery totals within each SupplierCode group.
        sb.append("            FROM supplier ");
        sb.append("WHERE status = 'A' ");
        sb.append("GROUP BY SupplierCode ");
        // Repeats the Outstanding Balance expression so that only suppliers whose net balance is
        // exactly zero are left out; negative nets still appear.
        sb.append("     HAVING SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM receivingsummary ");
        sb.append("            JOIN receiving ");
        sb.append("              ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        sb.append("           WHERE (TypeCode = 'RR' OR TypeCode = 'RZ')  ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND SupplierCode = supplier.SupplierCode), 0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - PaidAmount) * -1 ) ");
        sb.append("\t       FROM receivingreturn ");
        sb.append("\t      WHERE Amount - PaidAmount > 0.01  ");
        sb.append("             AND SupplierCode = supplier.SupplierCode), 0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("\t      WHERE Amount - Paid > 0.01  ");
        sb.append("\t        AND SupplierCode = supplier.SupplierCode), 0)) <> 0 ");
        // Sorts by the first column, the supplier name.
        sb.append("ORDER BY 1 ");
        resultTable.loadResultSet(getResultSet(sb.toString()));
        // Column indexes follow the SELECT order: 0 is the name and 1 to 4 are the amounts. Adding
        // or reordering query columns means these indexes must change too.
        resultTable.getColumnModel().getColumn(0).setPreferredWidth(300);
        // Only the four amount columns get amountRenderer; the name column keeps the table's
        // default rendering.
        resultTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
    }

    /**
     * Left empty, so a mouse release on the table has no effect.
     */
    private void resultTableMouseReleased(java.awt.event.MouseEvent evt) {
    }
}
