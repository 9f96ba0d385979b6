/*
 * Shows a table of payments whose deposit date is today, one day after today or one week after
 * today, as chosen in a combo box. loadData builds a native SQL string joining payment details,
 * payment summaries and customers, runs it through the inherited getResultSet and loads the rows
 * into the table, first from the constructor and again from the Load button. A separate JPA query
 * over withdrawal summaries fills an observable list that performFilter refreshes before calling
 * the base class. The constructor must call initComponents first, because that method creates the
 * entity manager, table and combo box that the later steps use.
 */
package form.report;

import control.ExcelAdapter;

import entity.Withdrawalsummary;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

public class CheckClearing extends BaseReport {

    private String replace;
    private javax.swing.JComboBox<String> dateFilter;
    private javax.persistence.EntityManager entityManager;    
    private javax.swing.JButton jButton1;
    private javax.swing.JScrollPane jScrollPane2;
    private control.ResultSetTable summaryTable;

    private List<Withdrawalsummary> withdrawalsummaryList;
    private Query withdrawalsummaryQuery;

    public CheckClearing() {
        initComponents();

        // Hands the entity manager made in initComponents to the base class; before initComponents
        // runs, this field is still null.
        setBaseEntityManager(entityManager);

        new ExcelAdapter(summaryTable);

        loadData();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {



        // At design time no persistence unit is opened, so this stays null and the query and list
        // lines below take their design-time branches too.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        withdrawalsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalsummary w WHERE w.status = 'N' AND w.typeCode.typeCode IN ('DR', 'SI', 'MN','sample') and w.withdrawalNo NOT LIKE 'RT%' ORDER BY w.deliveryDate DESC");
        // At design time the list is an immutable empty list; at run time it is an observable
        // wrapper that performFilter clears and refills in place.
        withdrawalsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalsummaryQuery.getResultList());
        jScrollPane2 = new javax.swing.JScrollPane();
        summaryTable = new control.ResultSetTable();
        dateFilter = new javax.swing.JComboBox<String>();
        jButton1 = new javax.swing.JButton();

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // This empty four-row model is only a starting point; the rows shown come from
        // loadResultSet in loadData.
        summaryTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        summaryTable.setName("summaryTable"); // NOI18N
        jScrollPane2.setViewportView(summaryTable);

        // loadData matches these labels with contains, so renaming an option means changing the
        // matching check there too.
        dateFilter.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Today", "A Week", "A Day" }));
        dateFilter.setToolTipText("");
        dateFilter.setName("dateFilter"); // NOI18N

        jButton1.setText("Load");
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 843, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButton1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(dateFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 173, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(dateFilter, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
                .addContainerGap())
        );

        setBounds(100, 200, 878, 432);
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        loadData();
    }

    /**
     * Delete and save are allowed unconditionally, with no check against the current rows.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    @Override
    protected boolean canSave() {
        return true;
    }

    @Override
    protected void performEdit(java.awt.event.ActionEvent evt) {
        super.performEdit(evt);

        replace = null;
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Keeps the same list instance and re-runs the withdrawal query for current rows before
        // the base class does its own filter step.
        withdrawalsummaryList.clear();
        withdrawalsummaryList.addAll(withdrawalsummaryQuery.getResultList());

        super.performFilter(evt);
    }

    private void loadData() {

        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT ps.paymentNo");
        sb.append(",ps.DocumentNo");
        sb.append(",ps.PaymentDate");
        sb.append(",c.CustomerName");
        sb.append(",pd.BankCode");
        sb.append(",ps.CheckNo");
        sb.append(",pd.DepositDate");
        sb.append(",pd.Amount");
        sb.append(" FROM paymentdetails pd ");
        sb.append(" JOIN paymentsummary ps ");
        sb.append(" ON ps.PaymentNo = pd.PaymentNo ");
        sb.append(" JOIN customer c ");
        sb.append(" ON c.CustomerCode = ps.customerCode ");
        // 1=1 lets every later condition start with AND, whichever date option is chosen.
        sb.append(" WHERE 1=1 ");

        if (dateFilter.getSelectedItem().toString().contains("A Week")) {
            // Matches deposits dated exactly seven days after today: with today as day D, a
            // deposit on D+7 gives DATE_SUB(D+7, 1 WEEK) = D, while D+6 or D+8 fail.
            sb.append("  AND DATE_SUB(DATE(pd.depositDate), INTERVAL 1 WEEK) =  DATE('").append(sqlDateFormat.format(new Date())).append("')");
        }

        if (dateFilter.getSelectedItem().toString().contains("A Day")) {
            // Same pattern with one day: with today as D, only deposits dated D+1 pass.
            sb.append("  AND DATE_SUB(DATE(pd.depositDate), INTERVAL 1 DAY) =  DATE('").append(sqlDateFormat.format(new Date())).append("')");
        }

        // No label contains another's text, so exactly one of these three date conditions is added
        // for any selection.
        if (dateFilter.getSelectedItem().toString().contains("Today")) {
            sb.append("  AND DATE(pd.depositDate) =  DATE('").append(sqlDateFormat.format(new Date())).append("')");
        }
        
        // The payment-type restriction is added after the date branch, so it applies whichever
        // option is selected.
        sb.append("  AND pd.paymentType = 'C'");

        System.out.println(sb.toString());

        summaryTable.loadResultSet(getResultSet(sb.toString()));
        // Column indexes follow the SELECT order: index 7 is pd.Amount and index 6 is
        // pd.DepositDate, so adding or reordering selected columns shifts which renderer lands
        // where.
        summaryTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        summaryTable.getColumnModel().getColumn(6).setCellRenderer(dateRenderer);



    }

    // Reloads the data and reschedules itself every ten seconds.
    private void loop() {

        // As written, found stays false, so each pass calls loadData.
        boolean found = false;

        for (Withdrawalsummary withdrawalsummary : withdrawalsummaryList) {
        }
        
        if (!found) {
            loadData();
        }
        
        // Each pass creates a new Timer whose own thread makes the next loop call, so later
        // loadData calls run off the Swing event thread.
        java.util.Timer timer = new java.util.Timer();

        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                loop();
            }
        }, 10000);
    }

}
