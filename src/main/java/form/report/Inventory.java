/*
 * Shows stock on hand per site. When a site is chosen, loadData builds one native SQL query that
 * nets receipts, returns, withdrawals and transfers into a quantity per item, splits it into whole
 * and fractional units, and loads the rows into resultTable. The constructor hands the table,
 * entity manager, filter field and button to the base report, and performFilter reruns loadData.
 * The selected row then drives the stock card, all-warehouse totals, stock card print and image
 * actions: they read the item code from column 2, pass a null code when Quantity in column 4 is
 * null, and use the site kept in siteCode by the last load rather than what the lookup shows now.
 * Login rights decide whether the stock card buttons are enabled and whether the quantity columns
 * are visible.
 */
package form.report;

import common.LoginInfo;
import common.ReportLoader;

import control.ImageDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import lookup.InventoryDialog;
import lookup.StockCardDialog;

import net.sf.jasperreports.engine.JRException;

import renderer.BelowMinimumRenderer;

public class Inventory extends BaseReport {

    /**
     * Index of the Quantity column: -1 until a load with a site selected has run, then 4.
     */
    int totalColIndex = -1;
    /**
     * Site code of the most recent load that had a site selected; null before that. The stock card
     * view and print actions pass it on, and a later load with no site leaves it unchanged.
     */
    String siteCode = null;

    /**
     * Builds the form, then registers its components with the base report; the stock card buttons
     * are switched on only after the rights check.
     */
    public Inventory() {

        initComponents();

        // The table, entity manager, filter button and filter field must already exist when they
        // are handed to the base report, so initComponents has to run before these calls.
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(filterButton);
        setBaseFilterField(filterField);

        siteCodeField.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                if (evt.getPropertyName().equals("entity")) {
                }
            }
        });

        // The buttons start disabled in initComponents, so users without this right can neither
        // view nor print the stock card from here.
        if (LoginInfo.hasRights("Inventory - View Stock Card")) {
            viewStockCardButton.setEnabled(true);
            printStockCardButton.setEnabled(true);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // At design time in a GUI builder the entity manager is null; at run time a new factory
        // for the "PU" unit is created here, and this one manager serves the query, the dialogs,
        // the image lookup and the stock card report.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        summaryOrDetail = new javax.swing.ButtonGroup();
        meatOrSupplies = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        resultTable = new control.ResultSetTable();
        copyButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        filterField = new javax.swing.JTextField();
        filterButton = new javax.swing.JButton();
        siteCodeField = new lookup.BaseLookup();
        jLabel2 = new javax.swing.JLabel();
        viewStockCardButton = new javax.swing.JButton();
        viewTotalStocks = new javax.swing.JButton();
        quantityCombo = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        printStockCardButton = new javax.swing.JButton();
        showImageButton = new javax.swing.JButton();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        resultTable.setAutoCreateRowSorter(true);
        resultTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        filterField.setName("filterField"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N
        filterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterButtonActionPerformed(evt);
            }
        });

        siteCodeField.setLookupType(lookup.BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        jLabel2.setText("Site:");
        jLabel2.setName("jLabel2"); // NOI18N

        viewStockCardButton.setMnemonic('V');
        viewStockCardButton.setText("View Stock Card");
        // Starts disabled; the constructor enables it, together with the print stock card button,
        // only for users holding the stock card right.
        viewStockCardButton.setEnabled(false);
        viewStockCardButton.setName("viewStockCardButton"); // NOI18N
        viewStockCardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewStockCardButtonActionPerformed(evt);
            }
        });

        viewTotalStocks.setMnemonic('t');
        viewTotalStocks.setText("View Total Stocks (All Warehouses)");
        viewTotalStocks.setName("viewTotalStocks"); // NOI18N
        viewTotalStocks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewTotalStocksActionPerformed(evt);
            }
        });

        // loadData compares the selected text with these exact strings, so renaming an entry
        // changes which HAVING clause is added; "ALL" matches neither and adds none.
        quantityCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "greater than 0", "less than 0", "ALL" }));
        quantityCombo.setName("quantityCombo"); // NOI18N

        jLabel1.setText("Quantity");
        jLabel1.setName("jLabel1"); // NOI18N

        printStockCardButton.setMnemonic('p');
        printStockCardButton.setText("Print Stock Card");
        printStockCardButton.setEnabled(false);
        printStockCardButton.setName("printStockCardButton"); // NOI18N
        printStockCardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printStockCardButtonActionPerformed(evt);
            }
        });

        showImageButton.setText("Image");
        showImageButton.setName("showImageButton"); // NOI18N
        showImageButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showImageButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 955, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(viewStockCardButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(viewTotalStocks)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printStockCardButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(showImageButton)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(siteCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 345, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(66, 66, 66)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(quantityCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 193, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(copyButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(copyButton)
                        .addComponent(printButton)
                        .addComponent(quantityCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1))
                    .addComponent(siteCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(filterField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(viewStockCardButton)
                    .addComponent(viewTotalStocks)
                    .addComponent(printStockCardButton)
                    .addComponent(showImageButton))
                .addContainerGap())
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel2, siteCodeField});

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void copyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_copyButtonActionPerformed
        copyToClipboard();
    }//GEN-LAST:event_copyButtonActionPerformed

    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        try {
            // Prints the "Inventory" report from the rows in the table's filtered model; a report
            // error is shown to the user in a message box.
            ReportLoader.loadReport("Inventory",  resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }//GEN-LAST:event_printButtonActionPerformed

    private void viewStockCardButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_viewStockCardButtonActionPerformed

        // Nothing happens unless a row is selected.
        if (resultTable.getSelectedRow() != -1) {
            // Column 2 is Code. When Quantity in column 4 is null, the item is one listed as item1
            // in itemitem, and the dialog is given a null item code instead.
            String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 2).toString();
            if (resultTable.getValueAt(resultTable.getSelectedRow(), 4) == null) {
                itemCode = null;
            }
            StockCardDialog dialog = new StockCardDialog(null, siteCode, itemCode, entityManager);
            Point p = viewStockCardButton.getLocationOnScreen();

            // Places the dialog just above the button with a 5-pixel gap: a button at screen y 600
            // and a dialog 400 high give y 195. getHeight is read before the dialog is shown, so
            // it is the height the constructor gave it.
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            // Data is loaded before the dialog becomes visible.
            dialog.loadData();
            dialog.setVisible(true);
        }
    }//GEN-LAST:event_viewStockCardButtonActionPerformed

    private void viewTotalStocksActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_viewTotalStocksActionPerformed
        // Uses the same row rules as the stock card view: code from column 2, description from
        // column 3, and a null code when Quantity is null. No site is passed, and the dialog is
        // placed above viewStockCardButton, not above this button.
        if (resultTable.getSelectedRow() != -1) {
            String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 2).toString();
            String itemDesc = resultTable.getValueAt(resultTable.getSelectedRow(), 3).toString();

            if (resultTable.getValueAt(resultTable.getSelectedRow(), 4) == null) {
                itemCode = null;
            }

            InventoryDialog dialog = new InventoryDialog(null, itemCode,itemDesc, entityManager);
            Point p = viewStockCardButton.getLocationOnScreen();

            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            dialog.loadData();
            dialog.setVisible(true);
        }
    }//GEN-LAST:event_viewTotalStocksActionPerformed

    private void printStockCardButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printStockCardButtonActionPerformed
        if (resultTable.getSelectedRow() != -1) {
            // Builds the StockCard report parameters from the selected row and the site of the
            // last load. A null item code is passed as is when Quantity is null. Report errors are
            // logged, not shown.
            String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 2).toString();
            if (resultTable.getValueAt(resultTable.getSelectedRow(), 4) == null) {
                itemCode = null;
            }
            try {
                HashMap map = new HashMap();
                map.put("ItemCode", itemCode);
                map.put("SiteCode", siteCode);
                ReportLoader.loadReport("StockCard", map, entityManager);
            } catch (JRException ex) {
                Logger.getLogger(Inventory.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_printStockCardButtonActionPerformed

    private void showImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showImageButtonActionPerformed
        // Looks up the image with the item code as its key. When no image is stored, no dialog
        // opens; otherwise the dialog is centred over this form.
        if (resultTable.getSelectedRow() > -1) {
            String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 2).toString();
            entity.Image image = entityManager.find(entity.Image.class, itemCode);
            if (image != null) {
                ImageDialog imageDialog = new ImageDialog(null, true);
                imageDialog.setImage(image.getImageIcon().getImage());
                imageDialog.setLocationRelativeTo(this);
                imageDialog.setVisible(true);
            }

        }
    }//GEN-LAST:event_showImageButtonActionPerformed

    private void filterButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_filterButtonActionPerformed
    }//GEN-LAST:event_filterButtonActionPerformed
    private void refreshTotal() {
        double total = 0;
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
            }
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        loadData();
    }

    // escape backslashes and quotes so the text stays inside an SQL string literal
    private static String escapeLiteral(String value) {
        // Doubling the single quote is what keeps the text inside the literal: a'b\c becomes
        // a''b\\c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * With no site selected the table is emptied. Otherwise the query is built in three layers:
     * movement rows per site, item and unit; their sum per site and item in whole units; and the
     * item list joined to that sum, to units, group and bins. Column widths and rights-based
     * hiding follow, then the renderers and the hidden last column.
     */
    private void loadData() {

        if (siteCodeField.getEntity() != null){
            String site = ((entity.Site) siteCodeField.getEntity()).getSiteCode();
            StringBuilder sb = new StringBuilder();
            boolean close = false;
            // A transaction is begun only when none is active, and close records that. Only a
            // transaction started here is rolled back after the read; an outer one is left
            // untouched.
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
                close = true;
            }

            // Reads every distinct item1 code; the list feeds the NOT IN test of the Quantity
            // column.
            List<String> itemitemList = entityManager.createNativeQuery("select distinct(item1) from itemitem").getResultList();

            // SQL list of the item codes that appear as item1 in itemitem; these get no whole quantity
            StringBuilder item1Codes = new StringBuilder();

            // The list always ends with an empty entry, which keeps it valid SQL when itemitem is
            // empty: codes A1 and B2 give ('A1','B2',''), and no codes give ('').
            item1Codes.append("('");
            for (String item : itemitemList) {
                item1Codes.append(escapeLiteral(String.valueOf(item))).append("','");
            }
            item1Codes.append("')");


            // Set before the query runs, so the stock card actions use this site even if the query
            // then fails.
            siteCode = site;
            sb = new StringBuilder();
            sb.append("   SELECT ItemDesc 'Group' ");
            sb.append("         ,ItemGroupDesc 'Brand' ");            
            sb.append("         ,main.ItemCode 'Code' ");
            sb.append("         ,ItemSpecs 'Description' ");
            // Whole units are truncated toward zero: 7.6 gives 7 and -2.5 gives -2. Items in the
            // item1 list get null here, which also drives the stock card actions; an item with no
            // movement at the site gets 0.
            sb.append("         ,CASE WHEN main.itemCode NOT IN " +item1Codes.toString() +" THEN (CASE WHEN inventory.Quantity > 0 THEN FLOOR(inventory.Quantity) ELSE CEIL(IFNULL(inventory.Quantity, 0)) END) ELSE null  END 'Quantity' ");
            sb.append("         ,whole.UnitOfMeasureDesc 'Unit.' ");
            // The fraction is the part after the whole units, times the conversion of the item's
            // other unit, rounded toward zero: 7.25 with a conversion of 12 gives 3, and with MOD
            // keeping the sign of the quantity, -2.5 gives -6. With no other unit the conversion
            // is null, and so is Fraction.
            sb.append("         ,CASE WHEN inventory.Quantity > 0 THEN FLOOR(MOD(inventory.Quantity,1) * itemunit.Conversion) ELSE CEIL(MOD(inventory.Quantity,1) * itemunit.Conversion) END 'Fraction' ");
            sb.append("         ,fraction.UnitOfMeasureDesc 'Unit' ");
            // Smallest non-empty bin number for the item at this site; null when there is none.
            sb.append("        ,(SELECT MIN(itemsite.BinNo) FROM itemsite WHERE itemsite.ItemCode = main.ItemCode AND itemsite.SiteCode = inventory.Site AND binNo != '') AS 'Bin #' ");
            // Marker column compared against MOQ. An item with no movement has a null quantity
            // here, the comparison is not true, and the item gets an empty marker.
            sb.append("        ,CASE WHEN inventory.Quantity < MOQ THEN 'below minimum' ELSE '' END '' ");
            sb.append("         FROM item AS main ");
            // Each movement source is summed per site, item and unit. The sums are then added per
            // site and item after dividing by that unit's conversion, or by 1 when the item has no
            // such unit row, so the result is in whole units: 24 received in a unit with
            // conversion 12 adds 2.
            sb.append("         LEFT JOIN ( ");
            sb.append("             SELECT temp.item as 'Item' ");
            sb.append("                   ,temp.Unit ");
            sb.append("                   ,temp.Site ");
            sb.append("           ,SUM(temp.Quantity ");
            sb.append("           /IFNULL((SELECT DISTINCT Conversion ");
            sb.append("                     FROM itemunit ");
            sb.append("                    WHERE ItemCode = temp.Item AND UnitOfMeasureCode = temp.Unit LIMIT 1),1)) AS 'Quantity' ");
            sb.append("              FROM ( ");
            // Receipts add stock. Rows whose summary status is 'C' add 0. Under the LEFT JOIN, a
            // receipt with no summary row has a null status and is counted in full.
            sb.append("   SELECT  SUM(CASE WHEN receivingsummary.status = 'C' THEN 0 ELSE ReceivedQuantity END) AS ' Quantity' ");
            sb.append("         ,ItemCode AS 'Item' ");
            sb.append("         ,ReceivingUnit AS 'Unit' ");
            sb.append("         ,ReceivingSite AS 'Site' ");
            sb.append("     FROM receiving  ");
            sb.append("LEFT JOIN receivingsummary ");
            sb.append("       ON receivingsummary.receivingNo = receiving.receivingNo ");
            sb.append(" GROUP BY ReceivingSite, ItemCode, ReceivingUnit ");
            sb.append(" UNION ALL ");
            // Second branch of each pair: the same movement is credited to item2 for every
            // itemitem row whose item1 is the moved item, scaled by itemitem.Quantity. The join
            // makes Item1 = ItemCode true on every row, so the multiplier always applies:
            // receiving 3 with an itemitem quantity of 4 adds 12 to item2.
            sb.append("   SELECT  SUM(CASE WHEN receivingsummary.status = 'C' THEN 0 ELSE ReceivedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END END) AS ' Quantity' ");
            sb.append("         ,item2 AS 'item' ");
            sb.append("         ,ReceivingUnit AS 'Unit' ");
            sb.append("         ,ReceivingSite AS 'Site' ");
            sb.append("     FROM receiving  ");
            sb.append("JOIN itemitem ");
            sb.append("       ON  item1 = itemCode ");
            sb.append("LEFT JOIN receivingsummary ");
            sb.append("       ON receivingsummary.receivingNo = receiving.receivingNo ");
            sb.append(" GROUP BY ReceivingSite, Item2, ReceivingUnit ");
            sb.append("UNION ALL ");
            // Receiving returns subtract at the return site.
            sb.append("   SELECT SUM(CASE WHEN receivingreturn.status = 'C' THEN 0 else receivingreturndetail.Quantity end) * -1 ");
            sb.append("         ,ItemCode AS 'Item' ");
            sb.append("         ,ReceivingUnit ");
            sb.append("         ,ReceivingReturnSite ");
            sb.append("     FROM receivingreturndetail  ");
            sb.append("     JOIN receiving  ");
            sb.append("       ON receiving.ReceivingID = receivingreturndetail.ReceivingID  ");
            sb.append("LEFT JOIN receivingreturn on receivingreturn.ReturnNo = receivingreturndetail.returnNo ");
            sb.append(" GROUP BY ReceivingReturnSite, ItemCode, ReceivingUnit ");
            sb.append("UNION ALL ");
            sb.append("   SELECT SUM(CASE WHEN receivingreturn.status = 'C' THEN 0 else receivingreturndetail.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END end) * -1 ");
            sb.append("         ,item2 AS 'Item' ");
            sb.append("         ,ReceivingUnit ");
            sb.append("         ,ReceivingReturnSite ");
            sb.append("     FROM receivingreturndetail  ");
            sb.append("     JOIN receiving  ");
            sb.append("       ON receiving.ReceivingID = receivingreturndetail.ReceivingID  ");
            sb.append("JOIN itemitem ");
            sb.append("       ON  item1 = itemCode ");
            sb.append("LEFT JOIN receivingreturn on receivingreturn.ReturnNo = receivingreturndetail.returnNo ");
            sb.append(" GROUP BY ReceivingReturnSite, Item2, ReceivingUnit ");
            sb.append("UNION ALL ");
            // Withdrawals subtract at the detail site. Withdrawals of TypeCode QT are left out,
            // and the inner join drops details that have no summary row.
            sb.append("   SELECT SUM(CASE WHEN withdrawalsummary.status = 'C' THEN 0 else ReleasedQuantity end) * -1 ");
            sb.append("         ,ItemCode AS 'Item'  ");
            sb.append("         ,Unit  ");
            sb.append("         ,SiteCodeDetail  ");
            sb.append("\t    FROM withdrawal  ");
            sb.append("\t    JOIN withdrawalsummary ");
            sb.append("\t      ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
            sb.append("\t     WHERE TypeCode <> 'QT' ");
            sb.append(" GROUP BY SiteCodeDetail, ItemCode, Unit ");
            sb.append("UNION ALL ");
            sb.append("   SELECT SUM(CASE WHEN withdrawalsummary.status = 'C' THEN 0 else ReleasedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END end) * -1 ");
            sb.append("         ,item2 AS 'Item'  ");
            sb.append("         ,Unit  ");
            sb.append("         ,SiteCodeDetail  ");
            sb.append("\t    FROM withdrawal  ");
            sb.append("\t    JOIN withdrawalsummary ");
            sb.append("\t      ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
            sb.append(" JOIN itemitem ");
            sb.append("       ON  item1 = itemCode ");
            sb.append("\t     WHERE TypeCode <> 'QT' ");
            sb.append(" GROUP BY SiteCodeDetail, Item2, Unit ");
            sb.append("UNION ALL ");
            // Withdrawal returns add back at the return site.
            sb.append("   SELECT SUM(CASE WHEN withdrawalreturn.status = 'C' THEN 0 ELSE withdrawalreturndetail.Quantity END) ");
            sb.append("         ,ItemCode AS 'Item' ");
            sb.append("         ,Unit ");
            sb.append("         ,WithdrawalReturnSite ");
            sb.append("\t    FROM withdrawalreturndetail  ");
            sb.append("     JOIN withdrawal  ");
            sb.append("\t ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID  ");
            sb.append(" Left JOin withdrawalreturn on withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");
            sb.append(" GROUP BY WithdrawalReturnSite, ItemCode, Unit ");
            sb.append("UNION ALL ");
            sb.append("   SELECT SUM(CASE WHEN withdrawalreturn.status = 'C' THEN 0 ELSE withdrawalreturndetail.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END END) ");
            sb.append("         ,item2 AS 'Item' ");
            sb.append("         ,Unit ");
            sb.append("         ,WithdrawalReturnSite ");
            sb.append("\t    FROM withdrawalreturndetail  ");
            sb.append("     JOIN withdrawal  ");
            sb.append("\t ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID  ");
            sb.append(" JOIN itemitem ");
            sb.append("       ON  item1 = itemCode ");
            sb.append(" Left JOin withdrawalreturn on withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");
            sb.append(" GROUP BY WithdrawalReturnSite, Item2, Unit ");
            sb.append("UNION ALL ");
            // A transfer subtracts at SiteCode1, and the branches after it add the same quantity
            // at SiteCode2, so a transfer nets to zero across sites.
            sb.append("   SELECT SUM(CASE WHEN transfersummary.status = 'C' then 0 else transfer.Quantity end) * -1");
            sb.append("\t   ,ItemCode AS 'Item' ");
            sb.append("\t   ,TransferUnit ");
            sb.append("\t   ,SiteCode1 ");
            sb.append("\t    FROM transfer  ");
            sb.append("\t    JOIN transfersummary  ");
            sb.append("       ON transfersummary.TransferNo = transfer.TransferNo  ");
            sb.append(" GROUP BY SiteCode1, ItemCode, TransferUnit ");
            sb.append("UNION ALL ");
            sb.append("   SELECT SUM(CASE WHEN transfersummary.status = 'C' then 0 else transfer.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END end) * -1");
            sb.append("\t   ,item2 AS 'Item' ");
            sb.append("\t   ,TransferUnit ");
            sb.append("\t   ,SiteCode1 ");
            sb.append("\t    FROM transfer  ");
            sb.append("\t    JOIN transfersummary  ");
            sb.append("       ON transfersummary.TransferNo = transfer.TransferNo  ");
            sb.append(" JOIN itemitem ");
            sb.append("       ON  item1 = itemCode ");
            sb.append(" GROUP BY SiteCode1, Item2, TransferUnit ");
            sb.append("UNION ALL ");
            sb.append("   SELECT SUM(CASE WHEN transfersummary.status = 'C' then 0 else transfer.Quantity end)");
            sb.append("         ,ItemCode AS 'Item' ");
            sb.append("         ,TransferUnit ");
            sb.append("         ,SiteCode2 ");
            sb.append("\t    FROM transfer  ");
            sb.append("\t    JOIN transfersummary  ");
            sb.append("\t      ON transfersummary.TransferNo = transfer.TransferNo  ");
            sb.append(" GROUP BY SiteCode2,  ItemCode, TransferUnit ");
            sb.append("UNION ALL ");
            sb.append("   SELECT SUM(CASE WHEN transfersummary.status = 'C' then 0 else transfer.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END end)");
            sb.append("         ,item2 AS 'Item' ");
            sb.append("         ,TransferUnit ");
            sb.append("         ,SiteCode2 ");
            sb.append("\t    FROM transfer  ");
            sb.append("\t    JOIN transfersummary  ");
            sb.append("\t      ON transfersummary.TransferNo = transfer.TransferNo  ");
            sb.append(" JOIN itemitem ");
            sb.append("       ON  item1 = itemCode ");
            sb.append(" GROUP BY SiteCode2, Item2, TransferUnit ");
            sb.append("             ) AS temp ");
            // Units are not grouped here, so every unit of an item at a site folds into one total.
            sb.append("     GROUP BY temp.Site,temp.item ");
            sb.append("             ) AS inventory ");
            sb.append("        ON main.ItemCode = inventory.Item ");
            // The site is tested in the join, not in WHERE. Items with no movement at the site
            // therefore still appear, with a Quantity of 0.
            sb.append("       AND inventory.Site = '" + escapeLiteral(String.valueOf(site)) + "' ");
            // The inner joins to itemgroup and to the buy unit drop any item that has no matching
            // group or buy unit.
            sb.append("      JOIN itemgroup ");
            sb.append("        ON itemgroup.ItemGroupCode = main.ItemGroupCode ");
            sb.append("      JOIN unitofmeasure as whole ");
            sb.append("        ON whole.UnitOfMeasureCode = BuyUnit ");
            // Joins every unit of the item other than the buy unit. An item with two such units
            // yields two rows, one per fraction unit, because of the GROUP BY below.
            sb.append(" LEFT JOIN itemunit ");
            sb.append("        ON itemunit.ItemCode = inventory.Item ");
            sb.append("       AND itemunit.UnitOfMeasureCode <> whole.UnitOfMeasureCode ");
            sb.append(" LEFT JOIN unitofmeasure as fraction ");
            sb.append("        ON fraction.UnitOfMeasureCode = itemunit.UnitOfMeasureCode ");
            // Only items with status A are listed.
            sb.append("   WHERE main.Status = 'A' ");

            // The filter text may match anywhere in the group description, item code or specs.
            // Only quotes and backslashes are escaped, so % and _ typed in it act as LIKE
            // wildcards.
            if (filterField.getText() != null && !filterField.getText().isEmpty()) {
                // escape backslashes and quotes so the text stays inside the SQL literal
                String filter = filterField.getText().replace("\\", "\\\\").replace("'", "''");
                sb.append("  AND (ItemGroupDesc LIKE '%").append(filter).append("%' ");
                sb.append("   OR main.ItemCode LIKE '%").append(filter).append("%' ");
                sb.append("   OR ItemSpecs LIKE '%").append(filter).append("%') ");
            }
            sb.append("   GROUP BY main.ItemCode, fraction.UnitOfMeasureCode ");
            // HAVING works on the Quantity alias, so both choices drop item1 items, whose Quantity
            // is null. They also drop items with no movement, which show 0.
            if (quantityCombo.getSelectedItem().toString().equals("greater than 0")) {
                sb.append("    HAVING Quantity > 0  ");
            }
            if (quantityCombo.getSelectedItem().toString().equals("less than 0")) {
                sb.append("   HAVING  Quantity < 0  ");
            }
            // Sorted by the first column, Group.
            sb.append("ORDER BY 1 ");
            System.out.println(sb.toString());
            resultTable.loadResultSet(getResultSet(sb.toString()));

            if (close) {
                // Nothing is written, so the rollback only ends the transaction begun above.
                entityManager.getTransaction().rollback();
            }

            // Column indexes follow the SELECT order: 0 Group, 1 Brand, 2 Code, 3 Description, 4
            // Quantity, 5 Unit., 6 Fraction, 7 Unit, 8 Bin #, 9 the marker. Changing that order
            // means changing these indexes and the ones the button handlers read.
            resultTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
            resultTable.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
            totalColIndex = 4;
            resultTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            resultTable.getColumnModel().getColumn(3).setPreferredWidth(500);

            // Without the view-all right, the four quantity and unit columns shrink to zero width.
            // They stay in the model, so the stock card actions can still read column 4.
            if (!LoginInfo.hasRights("Inventory - View All")) {
                resultTable.getColumnModel().getColumn(4).setMinWidth(0);
                resultTable.getColumnModel().getColumn(4).setMaxWidth(0);
                resultTable.getColumnModel().getColumn(5).setMinWidth(0);
                resultTable.getColumnModel().getColumn(5).setMaxWidth(0);
                resultTable.getColumnModel().getColumn(6).setMinWidth(0);
                resultTable.getColumnModel().getColumn(6).setMaxWidth(0);
                resultTable.getColumnModel().getColumn(7).setMinWidth(0);
                resultTable.getColumnModel().getColumn(7).setMaxWidth(0);
            }
        } else {
            // No site is selected: the table is cleared, and siteCode keeps its last value.
            resultTable.loadResultSet(null);
        }
        // Every column but the last gets a new below-minimum renderer; the last column is the
        // marker, which is hidden below.
        for(int i = 0;i < resultTable.getColumnCount()- 1;i++) {
        resultTable.getColumnModel().getColumn(i).setCellRenderer(
        new BelowMinimumRenderer());
        }
        // the last column holds the below-minimum marker and is kept hidden; a table never loaded
        // has no columns
        if (resultTable.getColumnCount() > 0) {
            resultTable.getColumnModel().getColumn(resultTable.getColumnCount()-1).setMinWidth(0);
            resultTable.getColumnModel().getColumn(resultTable.getColumnCount()-1).setMaxWidth(0);
            resultTable.getColumnModel().getColumn(resultTable.getColumnCount()-1).setPreferredWidth(0);
        }
    }
// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:variables
    private javax.swing.JButton copyButton;
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JButton filterButton;
    private javax.swing.JTextField filterField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.ButtonGroup meatOrSupplies;
    private javax.swing.JButton printButton;
    private javax.swing.JButton printStockCardButton;
    private javax.swing.JComboBox quantityCombo;
    private control.ResultSetTable resultTable;
    private javax.swing.JButton showImageButton;
    private lookup.BaseLookup siteCodeField;
    private javax.swing.ButtonGroup summaryOrDetail;
    private javax.swing.JButton viewStockCardButton;
    private javax.swing.JButton viewTotalStocks;
    // End of variables declaration//GEN-END:variables
}
