/*
 * A Swing report window that lists, for each customer with status 'A', the net outstanding balance
 * and that balance split into three age buckets, and can send the listing to a printed report. The
 * constructor builds the widgets, registers the table and entity manager with BaseReport, then
 * runs the query once so the window opens already filled. The Load button reruns one SQL string
 * through the inherited getResultSet and pours the rows into the table. The Print button passes
 * the table's current model, under the report name "CustomerBalances", to ReportLoader.
 */
package form.report;

import common.ReportLoader;

import control.ResultSetTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRException;

public class CustomerBalances extends BaseReport
{

    /**
     * Stays null inside a GUI builder at design time; otherwise opened from the "PU" persistence
     * unit and handed to the base class in the constructor.
     */
    private EntityManager entityManager;
    private JScrollPane   jScrollPane1;
    private JButton       loadButton;
    private JButton       printButton;
    /**
     * Starts with an empty model that has no columns; its real columns exist only after the first
     * loadResultSet call.
     */
    private ResultSetTable resultTable;

    /**
     * The order matters: initComponents must run first so the fields are non-null before they
     * reach the base class setters, and the first load runs last so the base class already holds
     * the table and entity manager. The null event is fine because the load handler never reads
     * it.
     */
    public CustomerBalances()
    {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        loadButtonActionPerformed(null);
    }

    private void initComponents()
    {

        // Beans.isDesignTime keeps a visual editor from opening a database connection. At run time
        // each window builds its own factory and entity manager.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        printButton = new JButton();
        loadButton = new JButton();

        jScrollPane1.setName("jScrollPane1"); 

        // The row sorter reorders only the view when a header is clicked. The model keeps the
        // query's order.
        resultTable.setAutoCreateRowSorter(true);
        resultTable.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String[] {

            }
        ));
        resultTable.setName("resultTable"); 
        // Releases on the table are forwarded to resultTableMouseReleased, whose body is empty.
        resultTable.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent evt)
            {
                resultTableMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(resultTable);

        printButton.setMnemonic('C');
        printButton.setText("Print"); 
        printButton.setName("printButton"); 
        printButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                printButtonActionPerformed(evt);
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load"); 
        loadButton.setName("loadButton"); 
        loadButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                loadButtonActionPerformed(evt);
            }
        });

        // The scroll pane takes all spare width and height, with a preferred size of 932 by 428.
        // The Load and Print buttons sit left-aligned in one row above it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 932, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton)
                        .addGap(0, 0, Short.MAX_VALUE)))
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(printButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the window to the layout's preferred sizes, since no explicit size is set.
        pack();
    } 

    /**
     * ReportLoader receives the model, not the view, so the printed rows follow the query's ORDER
     * BY even if the user has re-sorted the table on screen.
     */
    private void printButtonActionPerformed(ActionEvent evt)
    {
        try 
        {
            ReportLoader.loadReport("CustomerBalances",resultTable.getModel());
        } catch (JRException ex) 
        {
            // Only JRException is caught here and shown as its message in a dialog; any other
            // exception from loading the report propagates to the event thread.
            JOptionPane.showMessageDialog(this,ex.getMessage());
        }
    } 

    /**
     * Builds the whole query, runs it, replaces the table contents, then restyles the columns. The
     * event argument is ignored, which lets the constructor call it with null.
     */
    private void loadButtonActionPerformed(ActionEvent evt)
    {
        StringBuilder sb = new StringBuilder();

        // Per active customer: total outstanding balance and its split by age (< 60, 60-90, > 90 days)
        sb.append("  SELECT CustomerName AS 'Customer' ");
        // The total is three correlated sums added together: open withdrawal lines of type MN, DR
        // or SI (excluding item M-0001 and withdrawal numbers starting with RT), minus open
        // withdrawal returns, minus open memos. For example, 500 open on withdrawals, 120 on
        // returns and 30 on memos gives 500 - 120 - 30 = 350. Each IFNULL turns a subquery with no
        // matching rows into 0, so one empty source does not make the whole sum NULL.
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM withdrawalsummary  ");
        sb.append("            JOIN withdrawal  ");
        sb.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
        sb.append("           WHERE (TypeCode = 'MN' OR TypeCode = 'DR' OR TypeCode = 'SI')  ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        // Only rows whose remaining amount exceeds 0.01 count, so rows left with a sub-cent
        // remainder are ignored. The same threshold is used for returns and memos.
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND withdrawalsummary.WithdrawalNo NOT LIKE 'RT%'  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - PaidAmount) * -1 ) ");
        sb.append("\t\t\tFROM withdrawalreturn  ");
        sb.append("\t\t   WHERE  Amount - PaidAmount > 0.01  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("\t       WHERE Amount - Paid > 0.01  ");
        sb.append("\t         AND customercode = customer.customercode),0)) 'Outstanding Balance' ");
        // The bucket columns repeat the total's three subqueries, each adding an age filter. The
        // age is DATEDIFF(CURDATE(), date), using DeliveryDate for withdrawals, ReturnDate for
        // returns and MemoDate for memos. The ranges are under 60, 60 to 90 inclusive, and over
        // 90, so a dated row lands in exactly one bucket. For example, a delivery 75 days old goes
        // to 60-90 days. A row with a NULL date fails every comparison, so it counts in the total
        // but in no bucket.
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM withdrawalsummary  ");
        sb.append("            JOIN withdrawal  ");
        sb.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
        sb.append("       LEFT JOIN terms  ");
        sb.append("              ON terms.TermCode = withdrawalsummary.TermCode ");
        sb.append("           WHERE (TypeCode = 'MN' OR TypeCode = 'DR' OR TypeCode = 'SI')  ");
        sb.append("             AND DATEDIFF(CURDATE(), DeliveryDate) < 60 ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND withdrawalsummary.WithdrawalNo NOT LIKE 'RT%'  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((withdrawalreturn.Amount - withdrawalreturn.PaidAmount) * -1 ) ");
        sb.append("\t\t\tFROM withdrawalreturn  ");
        sb.append("\t\t   WHERE withdrawalreturn.Amount - withdrawalreturn.PaidAmount > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), ReturnDate) < 60 ");
        sb.append("             AND withdrawalreturn.customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("\t       WHERE Amount - Paid > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), MemoDate) < 60 ");
        sb.append("\t         AND customercode = customer.customercode),0)) 'Less than 60 days' ");
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM withdrawalsummary  ");
        sb.append("            JOIN withdrawal  ");
        sb.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
        sb.append("       LEFT JOIN terms  ");
        sb.append("              ON terms.TermCode = withdrawalsummary.TermCode ");
        sb.append("           WHERE (TypeCode = 'MN' OR TypeCode = 'DR' OR TypeCode = 'SI')  ");
        sb.append("             AND DATEDIFF(CURDATE(), DeliveryDate) >= 60 ");
        sb.append("             AND DATEDIFF(CURDATE(), DeliveryDate) <= 90 ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND withdrawalsummary.WithdrawalNo NOT LIKE 'RT%'  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((withdrawalreturn.Amount - withdrawalreturn.PaidAmount) * -1 ) ");
        sb.append("\t\t\tFROM withdrawalreturn  ");
        sb.append("\t\t   WHERE withdrawalreturn.Amount - withdrawalreturn.PaidAmount > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), ReturnDate) >= 60 ");
        sb.append("             AND DATEDIFF(CURDATE(), ReturnDate) <= 90 ");
        sb.append("             AND withdrawalreturn.customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("\t       WHERE Amount - Paid > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), MemoDate) >= 60 ");
        sb.append("             AND DATEDIFF(CURDATE(), MemoDate) <= 90 ");
        sb.append("\t         AND customercode = customer.customercode),0)) '60-90 days' ");
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM withdrawalsummary  ");
        sb.append("            JOIN withdrawal  ");
        sb.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
        sb.append("       LEFT JOIN terms  ");
        sb.append("              ON terms.TermCode = withdrawalsummary.TermCode ");
        sb.append("           WHERE (TypeCode = 'MN' OR TypeCode = 'DR' OR TypeCode = 'SI')  ");
        sb.append("             AND DATEDIFF(CURDATE(), DeliveryDate) > 90 ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND withdrawalsummary.WithdrawalNo NOT LIKE 'RT%'  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((withdrawalreturn.Amount - withdrawalreturn.PaidAmount) * -1 ) ");
        sb.append("\t\t\tFROM withdrawalreturn  ");
        sb.append("\t\t   WHERE withdrawalreturn.Amount - withdrawalreturn.PaidAmount > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), ReturnDate) > 90 ");
        sb.append("             AND withdrawalreturn.customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("\t       WHERE Amount - Paid > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), MemoDate) > 90 ");
        sb.append("\t         AND customercode = customer.customercode),0)) 'More than 90 days' ");
        // The outer SUMs add the correlated per-customer results over the customer rows in each
        // customercode group.
        sb.append("\tFROM customer  ");
        sb.append("WHERE status = 'A'  ");
        sb.append("GROUP BY customercode ");
        // The HAVING clause repeats the total expression and drops customers whose net balance is
        // exactly zero. Customers with a negative net balance, where returns and memos exceed
        // withdrawals, are kept.
        sb.append("      HAVING SUM((IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM withdrawalsummary  ");
        sb.append("            JOIN withdrawal  ");
        sb.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
        sb.append("           WHERE (TypeCode = 'MN' OR TypeCode = 'DR' OR TypeCode = 'SI')  ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND withdrawalsummary.WithdrawalNo NOT LIKE 'RT%'  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - PaidAmount) * -1 ) ");
        sb.append("\t\t\tFROM withdrawalreturn  ");
        sb.append("\t\t   WHERE  Amount - PaidAmount > 0.01  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("\t       WHERE Amount - Paid > 0.01  ");
        sb.append("\t         AND customercode = customer.customercode),0))) <> 0 ");
        // Orders by the first selected column, the customer name.
        sb.append("ORDER BY 1 ");

        // The column tweaks must follow the load, because before it the table has no columns to
        // index. Columns 1 to 4 are the total and the three buckets, in select-list order.
        resultTable.loadResultSet(this.getResultSet(sb.toString()));
        resultTable.getColumnModel().getColumn(0).setPreferredWidth(300);
        // amountRenderer comes from BaseReport and is applied only to the four amount columns,
        // leaving the name column with the default renderer.
        resultTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
    } 

    private void resultTableMouseReleased(MouseEvent evt)
    {
    } 

}
