/*
 * Swing form for entering and approving sales withdrawals: a Withdrawalsummary header together
 * with its Withdrawal lines. The left panel filters headers into withdrawalsummaryList through
 * performFilter. Selecting a header makes rowSelectionChanged copy its lines into withdrawalList,
 * and Beans Binding keeps both tables and the header fields in step with those observable lists.
 * Buttons add lines from item, charge, sales-order and other-item lookups, change units, prices
 * and sites, and print reports. Saving or pressing Approve commits status 'A' first, then runs
 * overdue, credit, least-price and item-print checks, each of which can put the status back to
 * 'N'; every step uses the one entityManager created in initComponents.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;
import common.Variables;

import control.ImageDialog;
import control.ResultSetTable;

import entity.Image;
import entity.Item;
import entity.Itemunit;
import entity.Salesorder;
import entity.Site;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.InventoryDialog;
import lookup.ItemDialog;
import lookup.ItemUnitDialog;
import lookup.SalesorderDialog;
import lookup.SiteDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.BindingGroup;

import panel.EntityContainer;

public class SalesEntry extends BaseTransaction {
    
    //<editor-fold desc="Declarations">    
    HashMap map;
    /**
     * Starts as a placeholder query that matches nothing. performFilter replaces it with each new
     * filter query it builds, so its value after any load is the last query that was run.
     */
    private Query withdrawalsummaryQuery;
    /**
     * Observable list behind summaryTable. performFilter clears and refills this same instance
     * rather than assigning a new list, so the JTableBinding created in initComponents keeps
     * pointing at it and the table updates on every change.
     */
    private List<Withdrawalsummary> withdrawalsummaryList;
    /**
     * Working copy of the selected header's lines, shown in withdrawalTable. rowSelectionChanged
     * rebuilds it from the header's own getWithdrawalList(), so the add and remove handlers must
     * change both lists, as they do, to keep the header and the table consistent.
     */
    private List<Withdrawal> withdrawalList;
    private Query withdrawalQuery;
    private JButton addButton;
    private JButton approveButton;
    private JButton cancelButton;
    /**
     * Delivery date of the header. customSave passes it to generateTransactionSeries for new
     * numbers, and the overdue query adds the term's NumberOfDays to it to find past-due invoices.
     */
    private JDateChooser deliveryDateField;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JButton editButton;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JButton printButton;
    private JButton printListButton;
    private JButton reloadButton;
    private JButton saveButton;
    private JButton showImageButton;
    private JButton showInventoryButton;
    private JButton showListButton;
    private JComboBox statusFilter;
    private JTextField withdrawalNoField;
    private JLabel withdrawalNoLabel;
    private JTextField documentNoField;
    /**
     * Single persistence context for the whole form, created from the persistence unit PU.
     * Lookups, merges, removes and every transaction in the handlers share it, and it is also
     * given to the base through setBaseEntityManager, so entities found here and in the base are
     * the same instances.
     */
    private EntityManager entityManager;
    /**
     * Holds the customer of the selected header, copied in by a binding from summaryTable.
     * tinField and printNameField bind to ${customer...} on this bean, and customSave puts the
     * merged customer back into it.
     */
    private EntityContainer entityContainer;
    private JTextField documentNoFilter;
    /**
     * Cell editor for the Unit column of withdrawalTable. One combo serves every row, so
     * updateUnits refills it with the selected line's units each time the line selection settles.
     */
    private JComboBox orderUnitCombo;
    private JTextField poNoField;
    private JTextField remarksField;
    private BaseLookup customerCodeField;
    private BaseLookup customerCodeFilter;
    private BaseLookup itemCodeFilter;
    /**
     * Terms of the header. The overdue query joins terms on this code and uses its NumberOfDays to
     * decide when another invoice of the same customer is past due.
     */
    private BaseLookup termCodeField;
    private BaseLookup typeCodeField;
    private JTextField tinField;
    /**
     * Shows the header's credit. Both the Approve handler and afterSave send a header with credit
     * at or below zero back to status 'N', unless the user's group code is ADMIN.
     */
    private JFormattedTextField creditField;
    private JDateChooser shipDateField;
    private JTextField vesselField;
    private JTextField voyageNoField;
    private JTextField billOfLadingField;
    private JLabel vesselLabel;
    private JLabel shipDateLabel;
    private JLabel voyageNoLabel;
    private JLabel billOfLadingLabel;
    private JDateChooser toDateFilter; 
    private JFormattedTextField amountField;
     /**
      * Search text left in the last ItemDialog that returned items. Add Item uses it to prefill
      * the next search, so repeated picks of similar items need less typing.
      */
     private String lastItem;
    private BaseLookup preparedByField;
    private JDateChooser approvedDateField;
    private JButton addItemButton;
    private JButton addChargesButton;
    private JButton addOrderButton;
    private JButton assignSiteButton;
    private JButton pricesButton;
    private JButton addOtherItemButton;
    /**
     * Header site. Add Item, Add Charges, Add Order and Add Other refuse to run without it, Add
     * Item and Add Order scope their dialogs to it, and customSave copies it to lines that have no
     * site of their own.
     */
    private BaseLookup siteCodeField;
    private BaseLookup salesmanCodeField;
    private BaseLookup approvedByField;
    private JButton addShippingButton;
    private JButton viewPartsButton;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private ResultSetTable resultSetTable;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private JTextField printNameField;
    private JCheckBox returnedCopyField;
    private JCheckBox paidField; 
    private JPanel rightPanel;
    private JTable summaryTable;
    private JTable withdrawalTable;    
    /**
     * Collects every binding created in initComponents. It is bound once, at the end of
     * initComponents, and handed to the base form with setBaseBindingGroup.
     */
    private BindingGroup bindingGroup;
    //</editor-fold>     
    
    public SalesEntry() {
        
        // Widgets, lists and bindings have to exist before the registrations below, because those
        // calls store references to these objects in the base form.
        initComponents();
        
        //<editor-fold defaultstate="collapsed" desc="Initialize">
        setBaseFilterButton(filterButton);
        // The base form reads the selected header through summaryTable and withdrawalsummaryList.
        // fetchEntityFromList then returns that object, and every handler in this class casts it
        // to Withdrawalsummary.
        setBaseTable(summaryTable);
        setBaseList(withdrawalsummaryList);
        setBaseClass(Withdrawalsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(reloadButton);
        
        // Header fields and line buttons are registered with the base for editing. siteCodeField
        // goes into the on-add list instead of the always list, and customSave builds the
        // withdrawal number from the site code only while the form is in ADD state.
        addBaseEditableAlways(typeCodeField);
        addBaseEditableAlways(customerCodeField);
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(salesmanCodeField);
        addBaseEditableAlways(printNameField);
        addBaseEditableAlways(tinField);
        addBaseEditableAlways(deliveryDateField);
        addBaseEditableAlways(termCodeField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(poNoField);
        addBaseEditableAlways(shipDateField);
        addBaseEditableAlways(vesselField);
        addBaseEditableAlways(voyageNoField);
        addBaseEditableAlways(billOfLadingField);
        addBaseEditableAlways(returnedCopyField);

        // The line-editing buttons are registered in the same way as the header fields, which ties
        // their enabled state to the base form's add and edit handling rather than to
        // updateButtonState.
        addBaseEditableAlways(addShippingButton);
        addBaseEditableAlways(assignSiteButton);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(addChargesButton);
        addBaseEditableAlways(addOrderButton);
        addBaseEditableAlways(pricesButton);
        addBaseEditableAlways(addOtherItemButton);
        
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        //</editor-fold>
        
        statusFilter.addItem("All");
        // The status model from TransactionStatusConverter gets an extra "All" entry, for which
        // performFilter adds no status condition. Preselecting "New" means a load without changes
        // lists only headers with status 'N'.
        statusFilter.setSelectedItem("New");
        
        // Called with a null event to toggle the list once. A new JPanel starts visible, so this
        // call hides the left panel, sets the divider to 0 and labels the button "Show List".
        showListButtonActionPerformed(null);
        
        ListSelectionListener listener;
        // Reacts only to the final event of a selection change, when getValueIsAdjusting is false.
        // The parts table and the unit editor are therefore reloaded once per change and not at
        // every step of a mouse drag.
        listener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting() == false) {   
                    updateParts();
                    updateUnits();
                }
            }
        };
        withdrawalTable.getSelectionModel().addListSelectionListener(listener);
        
        // Shipping fields and the parts pane start hidden. addShippingButton and viewPartsButton
        // make them visible inside option-pane dialogs.
        shipDateLabel.setVisible(false);
        shipDateField.setVisible(false);
        vesselLabel.setVisible(false);
        vesselField.setVisible(false);
        voyageNoLabel.setVisible(false);
        voyageNoField.setVisible(false);
        billOfLadingLabel.setVisible(false);
        billOfLadingField.setVisible(false);
        jScrollPane3.setVisible(false);
        
    }
    
    //<editor-fold desc="generated code">  
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time in the GUI builder no persistence unit is opened and the lists are empty.
        // At run time a single entity manager from unit PU is created and used by everything on
        // the form.
        entityManager = java.beans.Beans.isDesignTime() ? null
                : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The WHERE 0 = 1 condition matches no rows, so both lists start empty. Real headers come
        // from performFilter, and lines come from rowSelectionChanged.
        withdrawalsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalsummary w JOIN FETCH w.customerCode WHERE 0 = 1");
        // Wrapping the result in an ObservableCollections list lets the JTableBindings see the
        // adds, removes, clears and sets the handlers make on these lists.
        withdrawalsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList()
                : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalsummaryQuery.getResultList());
        withdrawalQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w Where 0 = 1");
        withdrawalList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList()
                : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalQuery.getResultList());
        entityContainer = new panel.EntityContainer();
        orderUnitCombo = new javax.swing.JComboBox<>();

        jSplitPane1 = new javax.swing.JSplitPane();
        leftPanel = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        toDateFilter = new com.toedter.calendar.JDateChooser();
        customerCodeFilter = new BaseLookup();
        jLabel16 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        itemCodeFilter = new BaseLookup();
        fromDateFilter = new com.toedter.calendar.JDateChooser();
        jLabel6 = new javax.swing.JLabel();
        filterButton = new javax.swing.JButton();
        jLabel17 = new javax.swing.JLabel();
        documentNoFilter = new javax.swing.JTextField();
        jLabel18 = new javax.swing.JLabel();
        statusFilter = new javax.swing.JComboBox<>();
        printListButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        summaryTable = new javax.swing.JTable();
        rightPanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        saveButton = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        preparedByField = new BaseLookup();
        withdrawalNoField = new javax.swing.JTextField();
        approvedDateField = new com.toedter.calendar.JDateChooser();
        editButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        withdrawalNoLabel = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        withdrawalTable = new javax.swing.JTable();
        deleteDetailButton = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        approveButton = new javax.swing.JButton();
        approvedByField = new BaseLookup();
        jLabel11 = new javax.swing.JLabel();
        customerCodeField = new BaseLookup();
        printButton = new javax.swing.JButton();
        deliveryDateField = new com.toedter.calendar.JDateChooser();
        jLabel13 = new javax.swing.JLabel();
        amountField = new javax.swing.JFormattedTextField();
        cancelButton = new javax.swing.JButton();
        jLabel7 = new javax.swing.JLabel();
        termCodeField = new BaseLookup();
        documentNoField = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        deleteButton = new javax.swing.JButton();
        typeCodeField = new BaseLookup();
        jLabel22 = new javax.swing.JLabel();
        remarksField = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        addItemButton = new javax.swing.JButton();
        salesmanCodeField = new BaseLookup();
        jLabel8 = new javax.swing.JLabel();
        addChargesButton = new javax.swing.JButton();
        siteCodeField = new BaseLookup();
        jLabel9 = new javax.swing.JLabel();
        addOrderButton = new javax.swing.JButton();
        tinField = new javax.swing.JTextField();
        jLabel12 = new javax.swing.JLabel();
        creditField = new javax.swing.JFormattedTextField();
        jLabel19 = new javax.swing.JLabel();
        poNoField = new javax.swing.JTextField();
        jLabel21 = new javax.swing.JLabel();
        assignSiteButton = new javax.swing.JButton();
        showListButton = new javax.swing.JButton();
        vesselField = new javax.swing.JTextField();
        shipDateField = new com.toedter.calendar.JDateChooser();
        voyageNoField = new javax.swing.JTextField();
        billOfLadingField = new javax.swing.JTextField();
        shipDateLabel = new javax.swing.JLabel();
        vesselLabel = new javax.swing.JLabel();
        voyageNoLabel = new javax.swing.JLabel();
        billOfLadingLabel = new javax.swing.JLabel();
        addOtherItemButton = new javax.swing.JButton();
        showImageButton = new javax.swing.JButton();
        printNameField = new javax.swing.JTextField();
        jLabel23 = new javax.swing.JLabel();
        showInventoryButton = new javax.swing.JButton();
        returnedCopyField = new javax.swing.JCheckBox();
        paidField = new javax.swing.JCheckBox();
        reloadButton = new javax.swing.JButton();
        pricesButton = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        resultSetTable = new control.ResultSetTable();
        addShippingButton = new javax.swing.JButton();
        viewPartsButton = new javax.swing.JButton();

        // Copies the selected header's customer into entityContainer. The TIN and print-name
        // fields bind through entityContainer.customer instead of reading summaryTable directly.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.customerCode}"), entityContainer, org.jdesktop.beansbinding.BeanProperty.create("customer"), "entityContainerCustomer");
        bindingGroup.addBinding(binding);

        orderUnitCombo.setName("orderUnitCombo"); // NOI18N

        // 450 is the same divider position that showListButtonActionPerformed restores when the
        // list is shown again.
        jSplitPane1.setDividerLocation(450);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        leftPanel.setName("leftPanel"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        customerCodeFilter.setLookupType(BaseLookup.LookupType.Customer);
        customerCodeFilter.setName("customerCodeFilter"); // NOI18N

        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        jLabel10.setText("Item:");
        jLabel10.setName("jLabel10"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        itemCodeFilter.setLookupType(BaseLookup.LookupType.Item);
        itemCodeFilter.setName("itemCodeFilter"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        jLabel6.setText("Customer:");
        jLabel6.setName("jLabel6"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        jLabel18.setText("Status:");
        jLabel18.setName("jLabel18"); // NOI18N

        // The status labels come from TransactionStatusConverter. performFilter turns them back
        // into the one-letter codes by comparing the label text: New to N, Approved to A, Old to
        // O, and any other label except All to C.
        statusFilter.setModel(new converter.TransactionStatusConverter().getModel());
        statusFilter.setName("statusFilter"); // NOI18N

        printListButton.setText("Print");
        printListButton.setName("printListButton"); // NOI18N
        printListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printListButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel6)
                    .addComponent(jLabel10)
                    .addComponent(jLabel17))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(documentNoFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(itemCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(customerCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel15, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel18, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel16, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(statusFilter, javax.swing.GroupLayout.Alignment.TRAILING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(fromDateFilter, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
                    .addComponent(toDateFilter, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(244, 244, 244)
                .addComponent(printListButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterButton, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // Linked components take the width of the widest in each group, which keeps the three
        // filter columns aligned whatever their contents.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {fromDateFilter, statusFilter, toDateFilter});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel10, jLabel17, jLabel6});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {customerCodeFilter, documentNoFilter, itemCodeFilter});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel15, jLabel16, jLabel18});

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(customerCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel18)
                        .addComponent(statusFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(fromDateFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel15))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(toDateFilter, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel16)
                                .addComponent(documentNoFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel17, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE))))
                    .addComponent(itemCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(filterButton)
                    .addComponent(printListButton))
            )
        );

        // Vertical linking gives each filter label the same height as the field beside it, so
        // label and field line up.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {customerCodeFilter, jLabel6});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {fromDateFilter, jLabel15});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel16, toDateFilter});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Users can sort the header list. reloadButtonActionPerformed therefore converts the view
        // row to a model row before indexing withdrawalsummaryList.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Summary columns in model order: 0 System #, 1 Customer, 2 IV #, 3 Date, 4 Amount, 5 Ret.
        // The width and renderer calls below address them by these indexes, and performFilter
        // shows or hides Customer by its name.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalsummaryList, summaryTable, "summaryTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalNo}"));
        columnBinding.setColumnName("System #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${customerCode.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${documentNo}"));
        columnBinding.setColumnName("IV #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${deliveryDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${totalAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${returnedCopy}"));
        columnBinding.setColumnName("Ret");
        columnBinding.setColumnClass(Boolean.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // The index-based width and renderer calls assume the six columns bound above. The guard
        // only skips them when the column model is empty.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(40);
            summaryTable.getColumnModel().getColumn(3).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(4).setPreferredWidth(5);
            summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            summaryTable.getColumnModel().getColumn(5).setPreferredWidth(5);
        }

        javax.swing.GroupLayout leftPanelLayout = new javax.swing.GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addGroup(leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(leftPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1)
                .addGap(0, 0, 0))
        );

        jSplitPane1.setLeftComponent(leftPanel);

        rightPanel.setName("rightPanel"); // NOI18N

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText("Customer:");
        jLabel2.setName("jLabel2"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel5.setText("Approved Date:");
        jLabel5.setInheritsPopupMenu(false);
        jLabel5.setName("jLabel5"); // NOI18N

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N

        // Header fields are bound READ_WRITE to summaryTable's selectedElement, so a value typed
        // into a field is written straight into the selected Withdrawalsummary. When there is no
        // selection, or the property can't be read, the field shows null or an empty string.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        withdrawalNoField.setEnabled(false);
        withdrawalNoField.setName("withdrawalNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.withdrawalNo}"), withdrawalNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "withdrawalNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        withdrawalNoLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel.setText("System No.:");
        withdrawalNoLabel.setName("withdrawalNoLabel"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Lines can be sorted. Every handler therefore maps withdrawalTable selections with
        // convertRowIndexToModel before reading withdrawalList, and rowSelectionChanged installs a
        // fresh sorter when the header changes.
        withdrawalTable.setAutoCreateRowSorter(true);
        withdrawalTable.setName("withdrawalTable"); // NOI18N

        // Line columns in model order: 0 #, 1 Description, 2 Item Print, 3 Quantity, 4 Returned, 5
        // Unit, 6 Price, 7 Discount, 8 Net, 9 Amount, 10 % Commission, 11 Commission, 12 Site, 13
        // Show Discount. formLoad removes view columns by index and the add handlers select column
        // 3, so reordering these bindings changes both.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "receivingTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${seq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        // Every column is bound as non-editable here. updateButtonState later calls enableColumn
        // by column name for the columns users may edit outside NORMAL state.
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${remarks}"));
        columnBinding.setColumnName("Item Print");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${releasedQuantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${returnQuantity}"));
        columnBinding.setColumnName("Returned");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unit}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(Unitofmeasure.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${discount}"));
        columnBinding.setColumnName("Discount");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${net}"));
        columnBinding.setColumnName("Net");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${commission}"));
        columnBinding.setColumnName("% Commission");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${commissionAmt}"));
        columnBinding.setColumnName("Commission");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${siteCodeDetail.siteName}"));
        columnBinding.setColumnName("Site");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${showDiscount}"));
        columnBinding.setColumnName("Show Discount");
        columnBinding.setColumnClass(Boolean.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(withdrawalTable);
        // Editors by model column: # takes integers, Quantity uses #,##0, Unit uses the
        // orderUnitCombo filled by updateUnits, Price and Amount use #,##0.00, and Net uses
        // #,###.##. Quantity, Returned, Price, Net, Amount and Commission share amountRenderer.
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            withdrawalTable.getColumnModel().getColumn(0).setPreferredWidth(30);
            withdrawalTable.getColumnModel().getColumn(0).setCellEditor(new editor.IntegerEditor("#"));
            withdrawalTable.getColumnModel().getColumn(1).setPreferredWidth(200);
            withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            withdrawalTable.getColumnModel().getColumn(3).setPreferredWidth(80);
            withdrawalTable.getColumnModel().getColumn(3).setCellEditor(new editor.DoubleEditor("#,##0"));
            withdrawalTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(5).setPreferredWidth(80);
            // The combo editor is shared by all rows. It shows the right choices only because
            // updateUnits refills it when the selected line changes.
            withdrawalTable.getColumnModel().getColumn(5).setCellEditor(new javax.swing.DefaultCellEditor(orderUnitCombo));
            withdrawalTable.getColumnModel().getColumn(6).setCellEditor(new editor.DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(7).setPreferredWidth(150);
            withdrawalTable.getColumnModel().getColumn(8).setCellEditor(new editor.DoubleEditor("#,###.##"));
            withdrawalTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(9).setCellEditor(new editor.DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(9).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(11).setCellRenderer(amountRenderer);
        }

        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel4.setText("Approved By:");
        jLabel4.setInheritsPopupMenu(false);
        jLabel4.setName("jLabel4"); // NOI18N

        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedBy}"), approvedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel11.setText("Date:");
        jLabel11.setInheritsPopupMenu(false);
        jLabel11.setName("jLabel11"); // NOI18N

        customerCodeField.setEnabled(false);
        customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
        customerCodeField.setName("customerCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.customerCode}"), customerCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "customerCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        deliveryDateField.setDateFormatString(dateFormat);
        deliveryDateField.setEnabled(false);
        deliveryDateField.setName("deliveryDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.deliveryDate}"), deliveryDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "deliveryDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13"); // NOI18N

        amountField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        amountField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        amountField.setEnabled(false);
        amountField.setName("amountField"); // NOI18N

        // amountField is the only header field bound READ. Handlers that add or remove lines fire
        // totalAmount property events on the header so this display refreshes.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.totalAmount}"), amountField, org.jdesktop.beansbinding.BeanProperty.create("value"), "amountFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel7.setText("Terms:");
        jLabel7.setName("jLabel7"); // NOI18N

        termCodeField.setEnabled(false);
        termCodeField.setLookupType(BaseLookup.LookupType.Terms);
        termCodeField.setName("termCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.termCode}"), termCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "termCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        documentNoField.setEnabled(false);
        documentNoField.setName("documentNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentNo}"), documentNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "documentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel1.setText("IV #:");
        jLabel1.setInheritsPopupMenu(false);
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel3.setText("Site:");
        jLabel3.setInheritsPopupMenu(false);
        jLabel3.setName("jLabel3"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        customerCodeField.setFilter("");

        typeCodeField.setEnabled(false);
        // The lookup offers the same four transaction types that typeFilter lists, so a header
        // can't be given a type the list would then leave out. performAdd preselects DR.
        typeCodeField.setFilter(" AND TypeCode IN ('DR', 'SI', 'MN', 'sample')");
        typeCodeField.setLookupType(BaseLookup.LookupType.WithdrawalType);
        typeCodeField.setName("typeCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.typeCode}"), typeCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "typeCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel22.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel22.setText("Amount:");
        jLabel22.setInheritsPopupMenu(false);
        jLabel22.setName("jLabel22"); // NOI18N

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.remarks}"), remarksField, org.jdesktop.beansbinding.BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel20.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel20.setText("Remarks:");
        jLabel20.setInheritsPopupMenu(false);
        jLabel20.setName("jLabel20"); // NOI18N

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        addItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });

        salesmanCodeField.setEnabled(false);
        salesmanCodeField.setLookupType(BaseLookup.LookupType.Salesman);
        salesmanCodeField.setName("salesmanCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.salesManCode}"), salesmanCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "salesmanCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel8.setText("Salesman:");
        jLabel8.setName("jLabel8"); // NOI18N

        addChargesButton.setText("Add Charges");
        addChargesButton.setName("addChargesButton"); // NOI18N
        addChargesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addChargesButtonActionPerformed(evt);
            }
        });

        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.siteCode}"), siteCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel9.setText("Type:");
        jLabel9.setInheritsPopupMenu(false);
        jLabel9.setName("jLabel9"); // NOI18N

        addOrderButton.setMnemonic('o');
        addOrderButton.setText("Add Order");
        addOrderButton.setName("addOrderButton"); // NOI18N
        addOrderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addOrderButtonActionPerformed(evt);
            }
        });

        tinField.setEnabled(false);
        tinField.setName("tinField"); // NOI18N

        // TIN and print name come from the customer held by entityContainer. Empty text is shown
        // when there is no customer or the property can't be read.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.tin}"), tinField, org.jdesktop.beansbinding.BeanProperty.create("text"), "tinFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel12.setText("TIN:");
        jLabel12.setName("jLabel12"); // NOI18N

        creditField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        creditField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        creditField.setEnabled(false);
        creditField.setName("creditField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.credit}"), creditField, org.jdesktop.beansbinding.BeanProperty.create("value"), "creditFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel19.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel19.setText("Credit:");
        jLabel19.setInheritsPopupMenu(false);
        jLabel19.setName("jLabel19"); // NOI18N

        poNoField.setEnabled(false);
        poNoField.setName("poNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.poNo}"), poNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "poNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel21.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel21.setText("PO No:");
        jLabel21.setInheritsPopupMenu(false);
        jLabel21.setName("jLabel21"); // NOI18N

        assignSiteButton.setText("Assign Site");
        assignSiteButton.setName("assignSiteButton"); // NOI18N
        assignSiteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                assignSiteButtonActionPerformed(evt);
            }
        });

        showListButton.setText("Show List");
        showListButton.setName("showListButton"); // NOI18N
        showListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showListButtonActionPerformed(evt);
            }
        });

        vesselField.setEnabled(false);
        vesselField.setName("vesselField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.vessel}"), vesselField, org.jdesktop.beansbinding.BeanProperty.create("text"), "vesselFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        shipDateField.setDateFormatString(dateFormat);
        shipDateField.setEnabled(false);
        shipDateField.setName("shipDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.shipDate}"), shipDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "shipDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        voyageNoField.setEnabled(false);
        voyageNoField.setName("voyageNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.voyageNo}"), voyageNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "voyageNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        billOfLadingField.setEnabled(false);
        billOfLadingField.setName("billOfLadingField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.billOfLading}"), billOfLadingField, org.jdesktop.beansbinding.BeanProperty.create("text"), "billOfLadingFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        shipDateLabel.setText("Ship Date:");
        shipDateLabel.setName("shipDateLabel"); // NOI18N

        vesselLabel.setText("Vessel:");
        vesselLabel.setName("vesselLabel"); // NOI18N

        voyageNoLabel.setText("Voyage No.:");
        voyageNoLabel.setName("voyageNoLabel"); // NOI18N

        billOfLadingLabel.setText("Bill of Lading:");
        billOfLadingLabel.setName("billOfLadingLabel"); // NOI18N

        addOtherItemButton.setText("Add Other");
        addOtherItemButton.setName("addOtherItemButton"); // NOI18N
        addOtherItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addOtherItemButtonActionPerformed(evt);
            }
        });

        showImageButton.setText("Image");
        showImageButton.setName("showImageButton"); // NOI18N
        showImageButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showImageButtonActionPerformed(evt);
            }
        });

        printNameField.setEnabled(false);
        printNameField.setName("printNameField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.printName}"), printNameField, org.jdesktop.beansbinding.BeanProperty.create("text"), "printNameFieldText");
        bindingGroup.addBinding(binding);

        jLabel23.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel23.setText("Print Name:");
        jLabel23.setName("jLabel23"); // NOI18N

        showInventoryButton.setText("Inventory");
        showInventoryButton.setName("showInventoryButton"); // NOI18N
        showInventoryButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showInventoryButtonActionPerformed(evt);
            }
        });

        returnedCopyField.setText("Returned Copy");
        returnedCopyField.setEnabled(false);
        returnedCopyField.setName("returnedCopyField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.returnedCopy}"), returnedCopyField, org.jdesktop.beansbinding.BeanProperty.create("selected"), "returnedCopyFieldSelected");
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);

        paidField.setText("Paid");
        paidField.setEnabled(false);
        paidField.setName("paidField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.paid}"), paidField, org.jdesktop.beansbinding.BeanProperty.create("selected"), "paidFieldSelected");
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);

        reloadButton.setMnemonic('r');
        reloadButton.setText("Reload");
        reloadButton.setName("reloadButton"); // NOI18N
        reloadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reloadButtonActionPerformed(evt);
            }
        });

        pricesButton.setMnemonic('r');
        pricesButton.setText("Prices");
        pricesButton.setName("pricesButton"); // NOI18N
        pricesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pricesButtonActionPerformed(evt);
            }
        });

        // The parts pane stays hidden in the right panel and is shown through viewPartsButton.
        // updateParts loads its resultSetTable whenever the line selection settles.
        jScrollPane3.setBorder(javax.swing.BorderFactory.createTitledBorder("Parts"));
        jScrollPane3.setName("jScrollPane3"); // NOI18N

        resultSetTable.setName("resultSetTable"); // NOI18N
        jScrollPane3.setViewportView(resultSetTable);

        addShippingButton.setMnemonic('n');
        addShippingButton.setText("Add Shipping");
        addShippingButton.setName("addShippingButton"); // NOI18N
        addShippingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addShippingButtonActionPerformed(evt);
            }
        });

        viewPartsButton.setMnemonic('n');
        viewPartsButton.setText("View Parts");
        viewPartsButton.setName("viewPartsButton"); // NOI18N
        viewPartsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewPartsButtonActionPerformed(evt);
            }
        });

        // Right-panel layout: header labels and fields in two label/field column pairs, then the
        // action buttons, the line table, the parts pane and two rows of line-editing buttons.
        javax.swing.GroupLayout rightPanelLayout = new javax.swing.GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane3)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, rightPanelLayout.createSequentialGroup()
                        .addComponent(showInventoryButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(showImageButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(viewPartsButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addShippingButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addOrderButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addItemButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteDetailButton))
                    .addComponent(jScrollPane2)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addComponent(showListButton, javax.swing.GroupLayout.PREFERRED_SIZE, 113, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(reloadButton)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(withdrawalNoLabel)
                                    .addComponent(jLabel12)
                                    .addComponent(jLabel2)
                                    .addComponent(jLabel8)
                                    .addComponent(jLabel7)
                                    .addComponent(jLabel13, javax.swing.GroupLayout.PREFERRED_SIZE, 89, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(billOfLadingLabel)
                                    .addComponent(voyageNoLabel)
                                    .addComponent(vesselLabel)
                                    .addComponent(shipDateLabel)
                                    .addComponent(jLabel23)
                                    .addComponent(jLabel20, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(salesmanCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(preparedByField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(withdrawalNoField)
                                    .addComponent(tinField)
                                    .addComponent(billOfLadingField)
                                    .addComponent(customerCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(shipDateField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(voyageNoField)
                                    .addComponent(vesselField)
                                    .addComponent(printNameField)
                                    .addComponent(termCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(remarksField))
                                .addGap(18, 18, 18)
                                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel22, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel5, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel9, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel19, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel21, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel11, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel4, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 83, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING))))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(typeCodeField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(siteCodeField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(approvedDateField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(creditField, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(poNoField, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(approvedByField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(deliveryDateField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(amountField, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(documentNoField, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(returnedCopyField)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(paidField))))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addComponent(approveButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(editButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(deleteButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(saveButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cancelButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(printButton))
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addComponent(pricesButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(assignSiteButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addOtherItemButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addChargesButton)))))
                .addContainerGap())
        );

        // approveButton is in the same width group as the labels, so it takes the shared label
        // width.
        rightPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {approveButton, jLabel1, jLabel11, jLabel12, jLabel13, jLabel19, jLabel2, jLabel20, jLabel21, jLabel22, jLabel3, jLabel4, jLabel5, jLabel7, jLabel8, jLabel9, withdrawalNoLabel});

        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(withdrawalNoField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(withdrawalNoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel9))
                    .addComponent(typeCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addComponent(siteCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(customerCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(printNameField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel23, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(documentNoField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(tinField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel12)
                        .addComponent(jLabel11, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(deliveryDateField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(salesmanCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(approvedByField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(termCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(approvedDateField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, Short.MAX_VALUE)
                    .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(preparedByField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel13, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(remarksField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel20, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addComponent(shipDateField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(vesselField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(vesselLabel)))
                            .addComponent(shipDateLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(voyageNoField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(voyageNoLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(billOfLadingField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(billOfLadingLabel)))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(poNoField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel21))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(amountField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel22, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(creditField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel19))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(returnedCopyField)
                            .addComponent(paidField))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(approveButton)
                    .addComponent(printButton)
                    .addComponent(deleteButton)
                    .addComponent(showListButton)
                    .addComponent(reloadButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 35, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addItemButton)
                    .addComponent(addOrderButton)
                    .addComponent(showImageButton)
                    .addComponent(showInventoryButton)
                    .addComponent(addShippingButton)
                    .addComponent(viewPartsButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(pricesButton)
                    .addComponent(assignSiteButton)
                    .addComponent(addChargesButton)
                    .addComponent(addOtherItemButton))
                .addContainerGap())
        );

        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {withdrawalNoField, withdrawalNoLabel});

        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {approvedDateField, jLabel4});

        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel7, termCodeField});

        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel8, salesmanCodeField});

        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel9, siteCodeField});

        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {shipDateField, shipDateLabel});

        jSplitPane1.setRightComponent(rightPanel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 1318, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
        );

        // All bindings are bound together only after every component and binding exists, so no
        // binding reads a half-built widget.
        bindingGroup.bind();

        pack();
    }

    /**
     * Approves first and checks afterwards. It commits status 'A' with the current user and time;
     * each failed check then commits status 'N' and clears the approver fields. Checks run in this
     * order: missing type, an overdue invoice (admins are re-approved), zero credit for users
     * outside the ADMIN group, a net below the cheapest unit price unless the user confirms, and
     * any Item Print text. A later check can undo an earlier re-approval, and updateButtonState
     * shows whatever status remains.
     */
    private void approveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Reads the header currently selected in the summary table. The lines checked below come
        // from withdrawalList, which rowSelectionChanged filled for this same header.
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();    
        // Item specs of the first line whose net is below its cheapest unit price. null means no
        // line was flagged.
        String lessThanLeastPrice = null;
        // Item Print remarks of all lines joined together. A non-empty result sends the header
        // back to New at the end.
        String itemPrint = null;
        
        // Status, approver and approval date are committed before any check runs, so the record is
        // approved in the database until a check resets it.
        entityManager.getTransaction().begin();
        w.setStatus('A');
        w.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        w.setApprovedDate(new Date());
        entityManager.getTransaction().commit();
        
                
        StringBuilder sb = new StringBuilder();
        String withdrawalNo = null;                                    

        // Finds one other invoice of this customer that is past due and still has more than 0.01
        // unpaid across its lines. The due date is the delivery date plus the term's NumberOfDays.
        // With 30 days, DATEDIFF is 0 on day 30 after delivery and 1 on day 31, so the invoice
        // qualifies from day 31. Type IV and this withdrawal are excluded.
        sb.append("   SELECT withdrawalsummary.WithdrawalNo ");
        sb.append("     FROM withdrawal ");
        sb.append("     JOIN withdrawalsummary ");
        sb.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        sb.append("     JOIN terms ");
        sb.append("       ON withdrawalsummary.termCode = terms.TermCode ");
        sb.append("    WHERE DATEDIFF(CURDATE(), ADDDATE(withdrawalsummary.DeliveryDate, NumberOfDays)) > 0 ");
        sb.append("      AND CustomerCode = ?1 ");
        sb.append("      AND withdrawalsummary.typeCode <> 'IV' ");
        sb.append("      AND withdrawal.WithdrawalNo <> ?2 ");
        sb.append(" GROUP BY withdrawalsummary.WithdrawalNo ");            
        sb.append("   HAVING SUM(withdrawal.Amount - withdrawal.Paidamount) > 0.01 ");
        sb.append("    LIMIT 1 ");
        
        Query query = entityManager.createNativeQuery(sb.toString());
        // Positional parameters: ?1 is the customer code and ?2 is this header's withdrawal
        // number, which excludes it from its own overdue check.
        query.setParameter(1, w.getCustomerCode().getCustomerCode());
        query.setParameter(2, w.getWithdrawalNo());
        // Takes the first column of the first row as text, or null when the customer has no
        // overdue invoice.
        withdrawalNo = query.getResultList().size() > 0 ? query.getResultList().get(0).toString() : null; 

        // A single pass over the displayed lines collects both the least-price flag and the Item
        // Print text.
        for (Withdrawal withdrawal : withdrawalList) {
            // ORDER BY i.net puts the cheapest net recorded for this item and unit first.
            Query wquery = entityManager.createQuery("SELECT i.net FROM Itemunit i WHERE i.itemCode = :item AND i.unitOfMeasureCode = :unit ORDER BY i.net");
            wquery.setParameter("item", withdrawal.getItemCode());
            wquery.setParameter("unit", withdrawal.getUnit());
            
            // No unit price on record means there is no least price to compare against
            List prices = wquery.getResultList();
            // Example: unit prices of 100 and 120 give a leastPrice of 100. A line net of 90 is
            // flagged; a net of 100 is not. With no price rows the net is compared with itself, so
            // the line is never flagged.
            Double leastPrice = prices.isEmpty() ? null : (Double) prices.get(0);
            // The lessThanLeastPrice == null test keeps only the first offending item's specs for
            // the message.
            if (withdrawal.getNet() < (leastPrice == null ? withdrawal.getNet() : leastPrice) && lessThanLeastPrice == null) {
                lessThanLeastPrice = withdrawal.getItemCode().getItemSpecs();
            }
            
            if (withdrawal.getRemarks() != null) {
                // Every non-null remark is appended. Remarks that are all empty leave itemPrint
                // empty, and the final check treats that the same as no Item Print.
                itemPrint = (itemPrint == null ? "" : itemPrint) + withdrawal.getRemarks();
            }
        }
        
        // A header without a type is put back to New after the user is told the type is required.
        if (w.getTypeCode() == null) {
            JOptionPane.showMessageDialog(this, w.msgValueRequired("Type"));
            entityManager.getTransaction().begin();
            w.setStatus('N');
            w.setApprovedBy(null);
            w.setApprovedDate(null);
            entityManager.getTransaction().commit();
        }
        
        // Overdue handling: the status is reset to N, the entity manager is handed to Variables,
        // and then Variables.isAdmin decides whether to re-approve with the current user or leave
        // the header New.
        if (withdrawalNo != null) {        
            JOptionPane.showMessageDialog(this, "Customer has overdue. Invoice #:" + withdrawalNo);
            entityManager.getTransaction().begin();
            w.setStatus('N');
            w.setApprovedBy(null);
            w.setApprovedDate(null);
            entityManager.getTransaction().commit();
            
            Variables.setEntityManager(entityManager);
            if (Variables.isAdmin()) {
                entityManager.getTransaction().begin();
                w.setStatus('A');
                w.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                w.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, w.getWithdrawalNo() + " has been approved.");
            } else {
                entityManager.getTransaction().begin();
                w.setStatus('N');
                w.setApprovedBy(null);
                w.setApprovedDate(null);
                entityManager.getTransaction().commit();
            }         
        }
        
        
        
        // Credit at or below zero blocks approval unless the user's group code is exactly ADMIN.
        // This test reads the group code directly and does not call Variables.isAdmin.
        if (w.getCredit() <= 0 && !LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN")) {
            JOptionPane.showMessageDialog(this, "This customer is over the credit limit.");
            entityManager.getTransaction().begin();
            w.setStatus('N');
            w.setApprovedBy(null);
            w.setApprovedDate(null);
            entityManager.getTransaction().commit();
        }  
        
        // Answering No resets the header to New. Answering Yes, or closing the dialog, which
        // returns neither Yes nor No, keeps the approval.
        if (lessThanLeastPrice != null) {
            if (JOptionPane.showConfirmDialog(this, 
                        lessThanLeastPrice + " price is below the least price available.\n"
                        + "Are you sure you want to approve?", "Approval Required", 
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION) {
                entityManager.getTransaction().begin();
                w.setStatus('N');
                w.setApprovedBy(null);
                w.setApprovedDate(null);
                entityManager.getTransaction().commit();
            }
        }    
        
        if (itemPrint != null && !itemPrint.isEmpty()) {
            JOptionPane.showMessageDialog(this, "There are items with Item Print. Approval required");
            entityManager.getTransaction().begin();
            w.setStatus('N');
            w.setApprovedBy(null);
            w.setApprovedDate(null);
            entityManager.getTransaction().commit();
        }
        
        // Refreshes button enablement for whatever status the checks left.
        updateButtonState();
    }

    /**
     * Removes the selected lines from the table list, the persistence context, their sales order
     * and the header, in that order. Lines with any paid amount are refused, and so is the last
     * remaining line.
     */
    private void deleteDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {
        List<Withdrawal> list = new ArrayList<>();
        
        // Selected view rows are turned into Withdrawal objects first, because each removal below
        // changes the row indexes.
        for (int i = 0; i < withdrawalTable.getSelectedRows().length; i++) {
            list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRows()[i])));            
        }
        
        for (int i = 0; i < list.size(); i++) {
            // The row count drops as lines are removed. Selecting all three of three lines
            // therefore removes two of them and shows this message for the third.
            if (withdrawalTable.getRowCount() <= 1) {
                JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
            } else {
                Withdrawal withdrawal = list.get(i); 
                if (withdrawal.getPaidAmount() > 0) {
                    JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of payments.");
                } else {
                    withdrawalList.remove(withdrawal);
                    entityManager.remove(withdrawal);        
                    withdrawal.leaveSalesOrder();
                    Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
                    // The total is read before and after the header loses the line, so the
                    // property event carries both values and amountField updates. credit is fired
                    // with a null old value, which PropertyChangeSupport always treats as a
                    // change.
                    double oldTotalAmount = withdrawalsummary.getTotalAmount();
                    withdrawalsummary.getWithdrawalList().remove(withdrawal);
                    withdrawalsummary.firePropertyChange("totalAmount", oldTotalAmount, withdrawalsummary.getTotalAmount());
                    withdrawalsummary.firePropertyChange("credit", null, withdrawalsummary.getCredit());

                    // The selection moves to the last line and the Quantity column.
                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);

                }
            }
        }

    }

    /**
     * Shows the warehouse slip first, then a sales invoice when the header has a non-empty IV #,
     * otherwise a consignment receipt.
     */
    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        
        ReportLoader.showWarehouseSlip(withdrawalsummary.getWithdrawalNo(), entityManager);
        
        if (withdrawalsummary.getDocumentNo() != null && !withdrawalsummary.getDocumentNo().equals("")) {
            ReportLoader.showSalesInvoice(withdrawalsummary.getWithdrawalNo(), entityManager);
        } else {
            ReportLoader.showConsignmentReceipt(withdrawalsummary.getWithdrawalNo(), entityManager);
        }
    }

    /**
     * Sends the summary table's whole model, meaning all loaded rows and not only the selected
     * one, to the SalesList report. Report errors are shown as a message.
     */
    private void printListButtonActionPerformed(java.awt.event.ActionEvent evt) {        
        try {
            ReportLoader.loadReport("SalesList", summaryTable.getModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Adds one line for each item picked in ItemDialog. Each line is priced from this customer's
     * most recent line for the same item.
     */
    private void addItemButtonActionPerformed(java.awt.event.ActionEvent evt) {        
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        
        // Site and customer are required, because the dialog is scoped to the site and prices are
        // looked up by customer.
        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else if (withdrawalsummary.getDocumentNo() != null && withdrawalList.size() >= 11) {
            JOptionPane.showMessageDialog(this, "Items reached the limit. Use another invoice.");
        } else {
        
            Withdrawal w = null;

            if (withdrawalList.size() > 0) {
                w = withdrawalList.get(withdrawalList.size()-1);
            }

            // Only items whose item group has Inventory not equal to zero are listed.
            String filter = " AND itemgroup.Inventory <> 0 ";
            ItemDialog itemDialog = new ItemDialog(this, null, filter, getBaseEntityManager());
            // Prefills the search with the text left over from the previous pick.
            itemDialog.setTextFieldText(lastItem);

            Point p = addItemButton.getLocationOnScreen();
            // Places the dialog above the button with the right edges aligned. For a button at x
            // 800 with width 100 and a dialog 600 wide, x becomes 300 and both right edges sit at
            // 900; y is the button's top minus the dialog height minus 5.
            p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);        
            itemDialog.loadData();

            // A blank customer type means no brand filter. Otherwise the customer's type word
            // narrows the item list.
            if (withdrawalsummary.getCustomerCode().getType() != ' ') {
                itemDialog.setBrand(withdrawalsummary.getCustomerCode().getTypeWord());
            }

            itemDialog.setSite(withdrawalsummary.getSiteCode().getSiteCode());
            // The loop below reads getPrimaryKeyList after setVisible returns. An empty list, for
            // example after a cancel, adds nothing.
            itemDialog.setVisible(true);      
            
            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                try {
                    // The search text is saved once for each picked item, so lastItem ends up
                    // holding the dialog's final text.
                    lastItem = itemDialog.getTextFieldText();
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));

                    // Finds the latest line for this item and customer across all headers, newest
                    // delivery date first. Its price, discount, unit and net are copied to the new
                    // line.
                    Query query = entityManager.createQuery("SELECT w FROM Withdrawal w JOIN w.withdrawalNo s WHERE w.itemCode = :item AND s.customerCode = :customer ORDER BY s.deliveryDate DESC");
                    query.setParameter("customer", withdrawalsummary.getCustomerCode());
                    query.setParameter("item", item);

                    Withdrawal latest = null;
                    if (query.getResultList().size() > 0) {
                        latest = (Withdrawal) query.getResultList().get(0);
                    }                     

                    Withdrawal withdrawal = new Withdrawal();
                    withdrawal.setWithdrawalNo(withdrawalsummary);

                    // numberOfItems is read before and after the line is added to the header, so
                    // listeners receive both values.
                    int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                    withdrawalsummary.getWithdrawalList().add(withdrawal);
                    withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());               

                    withdrawal.setItemCode(item);

                    // Without a previous sale the line gets price 0, an empty discount, the item's
                    // buy unit and net 0. A previous line that has no unit also falls back to the
                    // buy unit.
                    withdrawal.setPrice(latest != null ? latest.getPrice().doubleValue() : 0);
                    withdrawal.setDiscount(latest != null ? latest.getDiscount() : "");
                    withdrawal.setUnit(latest != null && latest.getUnit() != null ? latest.getUnit() : item.getBuyUnit());
                    withdrawal.setNet(latest != null ? latest.getNet().doubleValue() : 0);

                    // Quantity starts at 0 for the user to type. seq is 1-based and computed
                    // before the add, so with three lines already present the new line gets 4.
                    withdrawal.setReleasedQuantity(0.0);
                    withdrawal.setSeq(withdrawalList.size() + 1);

                    withdrawalList.add(withdrawal);

                    // Selecting the new row and column 3 (Quantity) leaves the cursor where entry
                    // continues.
                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);                
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();                
                    withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), 
                                          (Withdrawalsummary) entityManager.merge(fetchEntityFromList()));
                    for (int i = 0; i < withdrawalList.size(); i++) {
                        withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                    }                    
                }
            }           
        } 
        
    }

    /**
     * Works like Add Item, but the dialog lists items whose group has Inventory = 1, each line
     * takes the item's selling price when one is set, and quantity starts at 1. It does no
     * previous-sale lookup, no site scoping and no search-text recall.
     */
    private void addChargesButtonActionPerformed(java.awt.event.ActionEvent evt) {        
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        
        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {
        
            String filter = " AND itemgroup.Inventory = 1 ";
            ItemDialog itemDialog = new ItemDialog(null, null, filter, getBaseEntityManager());        

            Point p = addChargesButton.getLocationOnScreen();
            p.move(p.x - itemDialog.getWidth() + addChargesButton.getWidth(), p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);        
            itemDialog.loadData();
            
            if (withdrawalsummary.getCustomerCode().getType() != ' ') {
                itemDialog.setBrand(withdrawalsummary.getCustomerCode().getTypeWord());
            }
            
            itemDialog.setVisible(true);                           

            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                try {
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));

                    Withdrawal withdrawal = new Withdrawal();
                    withdrawal.setWithdrawalNo(withdrawalsummary);

                    int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                    withdrawalsummary.getWithdrawalList().add(withdrawal);
                    withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());               

                    withdrawal.setItemCode(item);
                    
                    // When the item has no selling price, the price stays at whatever a new
                    // Withdrawal holds by default.
                    if (item.getSellingPrice() != null) {
                        withdrawal.setPrice(item.getSellingPrice());
                    }
                    
                    withdrawal.setReleasedQuantity(1.0);
                    withdrawal.setSeq(withdrawalList.size() + 1);

                    withdrawalList.add(withdrawal);

                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);         
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();                
                    withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), 
                                          (Withdrawalsummary) entityManager.merge(fetchEntityFromList()));
                    for (int i = 0; i < withdrawalList.size(); i++) {
                        withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                    }                    
                }
            } 
        }
        
    }

    /**
     * Adds one line for each sales order picked, copying item, price, discount and net from the
     * order and releasing the quantity still open on it.
     */
    private void addOrderButtonActionPerformed(java.awt.event.ActionEvent evt) {        
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        
        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {
        
            StringBuilder filter = new StringBuilder();
            // Orders already on a line are excluded from the dialog. Lines from orders SO1 and SO2
            // give the filter AND SalesOrderID <> 'SO1' AND SalesOrderID <> 'SO2', so the dialog
            // won't offer them again.
            for (Withdrawal withdrawal : withdrawalList) {
                if (withdrawal.getSalesOrderID() != null) {
                    filter.append(" AND SalesOrderID <> '").append(withdrawal.getSalesOrderID().getSalesOrderID()).append("' ");
                }
            }
            
            // The dialog is scoped to the header's customer code and site code.
            SalesorderDialog salesorderDialog = new SalesorderDialog(null, 
                                                                     withdrawalsummary.getCustomerCode().getCustomerCode(),
                                                                     withdrawalsummary.getSiteCode().getSiteCode(),
                                                                     filter.toString(), 
                                                                     getBaseEntityManager());
             
            Point p = addOrderButton.getLocationOnScreen();
            p.move(p.x - salesorderDialog.getWidth() + addOrderButton.getWidth(), p.y - salesorderDialog.getHeight() - 5);
            salesorderDialog.setLocation(p);        
            salesorderDialog.loadData();
            salesorderDialog.setVisible(true);                           

            for (int k = 0; k < salesorderDialog.getPrimaryKeyList().size(); k++) {
                try {
                    Salesorder salesorder = entityManager.find(Salesorder.class, salesorderDialog.getPrimaryKeyList().get(k));

                    Withdrawal withdrawal = new Withdrawal();
                    withdrawal.setWithdrawalNo(withdrawalsummary);

                    int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                    withdrawalsummary.getWithdrawalList().add(withdrawal);
                    withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());               

                    // The link is set on both sides, so the sales order's own withdrawal list also
                    // contains the new line.
                    withdrawal.setSalesOrderID(salesorder);
                    salesorder.getWithdrawalList().add(withdrawal);
                    
                    withdrawal.setItemCode(salesorder.getItemCode());                
                    // The unit is the item's buy unit, not taken from the order.
                    withdrawal.setUnit(salesorder.getItemCode().getBuyUnit());
                    withdrawal.setPrice(salesorder.getPrice());
                    withdrawal.setDiscount(salesorder.getDiscount());
                    withdrawal.setNet(salesorder.getNet());
                    
                    // Released quantity is the open balance: 10 ordered with 4 already received
                    // gives 6.
                    withdrawal.setReleasedQuantity(salesorder.getOrderQuantity() - salesorder.getReceivedQuantity());
                    withdrawal.setSeq(withdrawalList.size() + 1);

                    withdrawalList.add(withdrawal);

                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);         
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();                
                    withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), 
                                          (Withdrawalsummary) entityManager.merge(fetchEntityFromList()));
                    for (int i = 0; i < withdrawalList.size(); i++) {
                        withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                    }                    
                }
            } 
        }
        
    }

    /**
     * Replaces the selected line's unit, conversion, discount, price and net with those of a
     * unit-price row picked in ItemUnitDialog. Nothing happens when no line is selected.
     */
    private void pricesButtonActionPerformed(java.awt.event.ActionEvent evt) {        
        if (withdrawalTable.getSelectedRow() > -1) {
        
            Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));

            StringBuilder filter = new StringBuilder();            
            // Single quotes in the item code are doubled before the code is spliced into the
            // dialog's SQL filter.
            filter.append(" AND item.ItemCode = '").append(withdrawal.getItemCode().getItemCode().replaceAll("'", "''")).append("' ") ;

            ItemUnitDialog itemUnitDialog = new ItemUnitDialog(null, null, filter.toString(), LoginInfo.getUser().isSpecial(), getBaseEntityManager());        

            // The dialog is positioned from addItemButton's location, the same place as the Add
            // Item dialog.
            Point p = addItemButton.getLocationOnScreen();
            p.move(p.x - itemUnitDialog.getWidth() + addItemButton.getWidth(), p.y - itemUnitDialog.getHeight() - 5);
            itemUnitDialog.setLocation(p);        
            itemUnitDialog.loadData();
            
            itemUnitDialog.setVisible(true);      
            
            // When several rows are picked, each one overwrites the same line, so the last pick
            // wins.
            for (int k = 0; k < itemUnitDialog.getPrimaryKeyList().size(); k++) {
                try {                    
                    Itemunit itemunit = entityManager.find(Itemunit.class, itemUnitDialog.getPrimaryKeyList().get(k));                    
                    
                    withdrawal.setUnit(itemunit.getUnitOfMeasureCode());
                    withdrawal.setConversion(itemunit.getConversion());
                    withdrawal.setDiscount(itemunit.getDiscount());
                    withdrawal.setPrice(itemunit.getPrice());
                    withdrawal.setNet(itemunit.getNet());
                    
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                    
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();                
                    withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), 
                                          (Withdrawalsummary) entityManager.merge(fetchEntityFromList()));
                    for (int i = 0; i < withdrawalList.size(); i++) {
                        withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                    }                    
                }
            }
        }
    }

    /**
     * Sets the detail site of every selected line to the site picked in SiteDialog. A cancelled
     * dialog (null key) or an empty line selection changes nothing. customSave later fills any
     * line still without a site from the header.
     */
    private void assignSiteButtonActionPerformed(java.awt.event.ActionEvent evt) {        
        SiteDialog dialog = new SiteDialog(null, null, entityManager);
        Point p = assignSiteButton.getLocationOnScreen();
        p.move(p.x - dialog.getWidth() + assignSiteButton.getWidth(), p.y - dialog.getHeight() - 5);
        dialog.setLocation(p);        
        dialog.loadData();
        dialog.setVisible(true);    
        
        if (dialog.getPrimaryKey() != null) {
            Site site = entityManager.find(Site.class, dialog.getPrimaryKey());
            List<Withdrawal> list = new ArrayList<>();

            for (int i = 0; i < withdrawalTable.getSelectedRows().length; i++) {
                list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRows()[i])));            
            }

            for (Withdrawal withdrawal : list) {
                withdrawal.setSiteCodeDetail(site);
            } 
        }

    }

    /**
     * Toggles the filter and list panel. The divider goes to 450 when the panel is shown and to 0
     * when it is hidden, and the button text names the next action.
     */
    private void showListButtonActionPerformed(java.awt.event.ActionEvent evt) {        
        leftPanel.setVisible(!leftPanel.isVisible());
        jSplitPane1.setDividerLocation(leftPanel.isVisible() ? 450 : 0);
        showListButton.setText(leftPanel.isVisible() ? "Hide List" : "Show List");

    }

    /**
     * Adds one line for a fixed item looked up by key, with quantity 0 and that item's buy unit,
     * without opening a dialog. Site and customer are still required.
     */
    private void addOtherItemButtonActionPerformed(java.awt.event.ActionEvent evt) {        
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        
        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {
        
            try {
                Item item = entityManager.find(Item.class, "");

                Withdrawal withdrawal = new Withdrawal();
                withdrawal.setWithdrawalNo(withdrawalsummary);

                int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                withdrawalsummary.getWithdrawalList().add(withdrawal);
                withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());               

                withdrawal.setItemCode(item);
                withdrawal.setReleasedQuantity(0.0);
                withdrawal.setUnit(item.getBuyUnit());
                withdrawal.setSeq(withdrawalList.size() + 1);

                withdrawalList.add(withdrawal);

                selectRow(withdrawalTable, withdrawalList.size() - 1);
                withdrawalTable.requestFocusInWindow();
                withdrawalTable.setColumnSelectionInterval(3, 3);          
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                entityManager.getTransaction().rollback();
                entityManager.getTransaction().begin();                
                withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), 
                                          (Withdrawalsummary) entityManager.merge(fetchEntityFromList()));
                for (int i = 0; i < withdrawalList.size(); i++) {
                    withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                }                    
            }
        }
    }

    /**
     * Shows the stored image of the selected line's item, found by item code. Nothing opens when
     * the item has no Image row.
     */
    private void showImageButtonActionPerformed(java.awt.event.ActionEvent evt) {        
        if (withdrawalTable.getSelectedRow() > -1) {
            Item item = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow())).getItemCode();
            Image image = entityManager.find(Image.class, item.getItemCode());
            
            if (image != null) {
                ImageDialog imageDialog = new ImageDialog(null, true);
                imageDialog.setImage(image.getImageIcon().getImage());
                imageDialog.setLocationRelativeTo(this);
                imageDialog.setVisible(true);
            }
        }
    }

    /**
     * Opens the inventory dialog for the selected line's item code, centred on the screen because
     * setLocationRelativeTo receives null.
     */
    private void showInventoryButtonActionPerformed(java.awt.event.ActionEvent evt) {        
        if (withdrawalTable.getSelectedRow() > -1) {
            
            Item item = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow())).getItemCode();
            
            InventoryDialog inventoryDialog = new InventoryDialog(null, item.getItemCode(), null, entityManager);
            inventoryDialog.loadData();
            inventoryDialog.setLocationRelativeTo(null);
            inventoryDialog.setVisible(true);            
        }

    }

    /**
     * Re-reads the selected header from the database, which discards unsaved in-memory changes to
     * it. The same object is then set back at its model index so the observable list notifies the
     * bindings, and the row is selected again.
     */
    private void reloadButtonActionPerformed(java.awt.event.ActionEvent evt) {           
        entityManager.refresh(fetchEntityFromList());
        // The view row is converted to a model index because the summary table can be sorted
        // separately from withdrawalsummaryList.
        withdrawalsummaryList.set(summaryTable.convertRowIndexToModel(summaryTable.getSelectedRow()), 
                                  (Withdrawalsummary) fetchEntityFromList());
        selectRow(summaryTable.getSelectedRow());
            
    }

    /**
     * Shows the four shipping fields in a modal option-pane dialog. They are hidden in the panel,
     * so a listener turns them visible once the dialog appears; invokeLater runs that after the
     * show event is finished and then puts focus on the ship date.
     */
    private void addShippingButtonActionPerformed(java.awt.event.ActionEvent evt) {          
        // A Swing component has only one parent, so building the option pane moves these labels
        // and fields out of rightPanel.
        JOptionPane jop = new JOptionPane(new Object[] {shipDateLabel, shipDateField, vesselLabel, vesselField, voyageNoLabel, voyageNoField, billOfLadingLabel, billOfLadingField}, JOptionPane.INFORMATION_MESSAGE);
        JDialog dialog = jop.createDialog("Add Shipping Details");
        dialog.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        shipDateLabel.setVisible(true);
                        shipDateField.setVisible(true);
                        vesselLabel.setVisible(true);
                        vesselField.setVisible(true);
                        voyageNoLabel.setVisible(true);
                        voyageNoField.setVisible(true);
                        billOfLadingLabel.setVisible(true);
                        billOfLadingField.setVisible(true);
                        
                        shipDateField.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setSize(500, 350);
        dialog.setVisible(true);
        
    }

    /**
     * Follows the same pattern for the parts pane: the pane goes into an option-pane dialog, is
     * made visible once the dialog shows, and the dialog takes the pane's current size.
     */
    private void viewPartsButtonActionPerformed(java.awt.event.ActionEvent evt) {          
        JOptionPane jop = new JOptionPane(new Object[] {jScrollPane3}, JOptionPane.INFORMATION_MESSAGE);
        JDialog dialog = jop.createDialog("Parts");
        dialog.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        jScrollPane3.setVisible(true);
                    }
                });
            }
        });
        dialog.setSize(jScrollPane3.getSize());
        dialog.setVisible(true);   
        
    }
    
    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {  
    }
    //</editor-fold>
    
    @Override
    protected boolean canDelete() {
        // Header deletion is not blocked here. performDelete runs its own checks for selection,
        // counter number and confirmation.
        return true;
    }
     
    /**
     * Refuses the save when another header that is not in status C already uses the same IV #.
     */
    @Override
    protected boolean canSave() {                
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        
        // The withdrawalNo clause skips this record, or skips nothing when a new header has no
        // number yet. The '' <> :invoice term stops blank numbers from matching each other, and
        // status C headers are ignored. Example: a new header with IV # 123 is refused while an
        // approved header holds 123, but it is allowed when only a status C header holds it.
        Query query = entityManager.createQuery("SELECT w FROM Withdrawalsummary w " +
                                                "WHERE w.documentNo = :invoice " +
                                                "AND w.documentNo IS NOT NULL " +
                                                "AND ( :withdrawalNo IS NULL OR w.withdrawalNo <> :withdrawalNo) " +
                                                "AND '' <> :invoice " +
                                                "AND w.status <> 'C' ");
                
        query.setParameter("invoice", withdrawalsummary.getDocumentNo());
        query.setParameter("withdrawalNo", withdrawalsummary.getWithdrawalNo());
        List<Withdrawalsummary> list = query.getResultList();
        
        if (list.size() > 0) {
            JOptionPane.showMessageDialog(this, "Invoice # already exist.");
            return false;
        }
        
        return true;
    }
    
    /**
     * Runs after the base save and approves the header automatically, using the same checks as
     * Approve with one difference: a line below its cheapest unit price sends the header back to
     * New with a message, and the user is not asked to confirm.
     */
    @Override
    protected void afterSave() {
        super.afterSave(); 
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();    
        String lessThanLeastPrice = null;
        String itemPrint = null;
        
        entityManager.getTransaction().begin();
        w.setStatus('A');
        w.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        w.setApprovedDate(new Date());
        entityManager.getTransaction().commit();
        
                
        StringBuilder sb = new StringBuilder();
        String withdrawalNo = null;                                    

        sb.append("   SELECT withdrawalsummary.WithdrawalNo ");
        sb.append("     FROM withdrawal ");
        sb.append("     JOIN withdrawalsummary ");
        sb.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        sb.append("     JOIN terms ");
        sb.append("       ON withdrawalsummary.termCode = terms.TermCode ");
        // Same overdue query as in approveButtonActionPerformed, with the last two WHERE
        // conditions in swapped order and the same two positional parameters.
        sb.append("    WHERE DATEDIFF(CURDATE(), ADDDATE(withdrawalsummary.DeliveryDate, NumberOfDays)) > 0 ");
        sb.append("      AND CustomerCode = ?1 ");
        sb.append("      AND withdrawal.WithdrawalNo <> ?2 ");
        sb.append("      AND withdrawalsummary.typeCode <> 'IV' ");
        sb.append(" GROUP BY withdrawalsummary.WithdrawalNo ");            
        sb.append("   HAVING SUM(withdrawal.Amount - withdrawal.Paidamount) > 0.01 ");
        sb.append("    LIMIT 1 ");
        
        Query query = entityManager.createNativeQuery(sb.toString());
        query.setParameter(1, w.getCustomerCode().getCustomerCode());
        query.setParameter(2, w.getWithdrawalNo());
        withdrawalNo = query.getResultList().size() > 0 ? query.getResultList().get(0).toString() : null; 

        for (Withdrawal withdrawal : withdrawalList) {
            Query wquery = entityManager.createQuery("SELECT i.net FROM Itemunit i WHERE i.itemCode = :item AND i.unitOfMeasureCode = :unit ORDER BY i.net");
            wquery.setParameter("item", withdrawal.getItemCode());
            wquery.setParameter("unit", withdrawal.getUnit());
            
            // No unit price on record means there is no least price to compare against
            List prices = wquery.getResultList();
            Double leastPrice = prices.isEmpty() ? null : (Double) prices.get(0);
            if (withdrawal.getNet() < (leastPrice == null ? withdrawal.getNet() : leastPrice) && lessThanLeastPrice == null) {
                lessThanLeastPrice = withdrawal.getItemCode().getItemSpecs();
            }
            
            if (withdrawal.getRemarks() != null) {
                itemPrint = (itemPrint == null ? "" : itemPrint) + withdrawal.getRemarks();
            }
        }
        
        if (w.getTypeCode() == null) {
            JOptionPane.showMessageDialog(this, w.msgValueRequired("Type"));
            entityManager.getTransaction().begin();
            w.setStatus('N');
            w.setApprovedBy(null);
            w.setApprovedDate(null);
            entityManager.getTransaction().commit();
        }
        
        if (withdrawalNo != null) {        
            JOptionPane.showMessageDialog(this, "Customer has overdue. Invoice #:" + withdrawalNo);
            entityManager.getTransaction().begin();
            w.setStatus('N');
            w.setApprovedBy(null);
            w.setApprovedDate(null);
            entityManager.getTransaction().commit();
            
            Variables.setEntityManager(entityManager);
            if (Variables.isAdmin()) {
                entityManager.getTransaction().begin();
                w.setStatus('A');
                w.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                w.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, w.getWithdrawalNo() + " has been approved.");
            } else {
                entityManager.getTransaction().begin();
                w.setStatus('N');
                w.setApprovedBy(null);
                w.setApprovedDate(null);
                entityManager.getTransaction().commit();
            }
         
        }
        
        
        
        // As in Approve, the credit test compares the group code with ADMIN directly instead of
        // asking Variables.
        if (w.getCredit() <= 0 && !LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN")) {
            JOptionPane.showMessageDialog(this, "This customer is over the credit limit.");
            entityManager.getTransaction().begin();
            w.setStatus('N');
            w.setApprovedBy(null);
            w.setApprovedDate(null);
            entityManager.getTransaction().commit();
        }  
        
        // No confirmation here: any line below its least price returns the header to New.
        if (lessThanLeastPrice != null) {
            JOptionPane.showMessageDialog(this, lessThanLeastPrice + " price is below the least price available. Approval required.");
            entityManager.getTransaction().begin();
            w.setStatus('N');
            w.setApprovedBy(null);
            w.setApprovedDate(null);
            entityManager.getTransaction().commit();
        }      
        
        if (itemPrint != null && !itemPrint.isEmpty()) {
            JOptionPane.showMessageDialog(this, "There are items with Item Print. Approval required.");
            entityManager.getTransaction().begin();
            w.setStatus('N');
            w.setApprovedBy(null);
            w.setApprovedDate(null);
            entityManager.getTransaction().commit();
        }
        updateButtonState();
    }
    
    /**
     * Rebuilds the line list whenever the header selection changes, then calls the base last, once
     * the lines and buttons are already up to date.
     */
    @Override
    protected void rowSelectionChanged() {           
        // A fresh TableRowSorter drops any sort the user applied to the previous header's lines,
        // so view rows start in list order and match withdrawalList indexes.
        if(withdrawalTable.getRowSorter() != null) {
            withdrawalTable.setRowSorter(new TableRowSorter(withdrawalTable.getModel()));
        }
        
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        
        // The list is cleared even when nothing is selected, which leaves the line table empty.
        withdrawalList.clear();
             
        if (withdrawalsummary != null) {        
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            // Lines are sorted by Withdrawal's natural ordering, the Comparable implementation
            // that Collections.sort requires.
            Collections.sort(withdrawalList);
        }

        // Lines with a memo number are hidden from the table but stay in the header's own list.
        // After a removal i is stepped back so the element that slid into slot i is checked: in
        // [a, b(memo), c], b is removed at i=1, and c, now at index 1, is tested next.
        for (int i = 0; i < withdrawalList.size(); i++) {
            if (withdrawalList.get(i).getMemoNo() != null) {
                withdrawalList.remove(i);
                i--;
            }
        }
        
        updateButtonState();
        
        super.rowSelectionChanged();        
    }
       
    /**
     * Recomputes Approve, Print, Edit and Delete, and which line columns are editable, from the
     * selected header's status, the form state and the user's rights, each right named as
     * baseTitle plus a suffix.
     */
    private void updateButtonState() {
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();
        
        // Everything starts disabled with the line columns editable. Only NORMAL state with a
        // selected header turns buttons on and locks the columns, so in ADD or EDIT state the
        // columns stay editable and these four buttons stay off.
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        
        enableColumn(withdrawalTable, "#", true);
        enableColumn(withdrawalTable, "Quantity", true);
        enableColumn(withdrawalTable, "Unit", true);
        enableColumn(withdrawalTable, "Price", true);
        enableColumn(withdrawalTable, "Discount", true);
        enableColumn(withdrawalTable, "Net", true);
        enableColumn(withdrawalTable, "Item Print", true);
        enableColumn(withdrawalTable, "% Commission", true);
        enableColumn(withdrawalTable, "Show Discount", true);
        
        if (w != null) {
            if (formState == BaseForm.FormState.NORMAL) {
                // Status codes: N new, A approved, O old, and C as set by performDelete. Approve
                // needs N; Print needs A or O; Edit needs N, or A/O together with the Edit
                // Approved right; Delete needs any status other than C.
                if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                    approveButton.setEnabled(true);
                }
                
                if ((w.getStatus() == 'A' || w.getStatus() == 'O') && LoginInfo.hasRights(baseTitle + " - Print")) {
                    printButton.setEnabled(true);
                }    
                
                if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                    editButton.setEnabled(true);
                }
                
                if ((w.getStatus() == 'A' || w.getStatus() == 'O') && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                    editButton.setEnabled(true);
                }
                
                if (w.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                    deleteButton.setEnabled(true);
                }

                enableColumn(withdrawalTable, "#", false);
                enableColumn(withdrawalTable, "Quantity", false);
                enableColumn(withdrawalTable, "Unit", false);
                enableColumn(withdrawalTable, "Price", false);
                enableColumn(withdrawalTable, "Discount", false);
                enableColumn(withdrawalTable, "Net", false);
                enableColumn(withdrawalTable, "Item Print", false);
                enableColumn(withdrawalTable, "% Commission", false);
                enableColumn(withdrawalTable, "Show Discount", false);
            } 
        }
    }
    
    /**
     * New headers default to type DR and are prepared by the current user, merged so the reference
     * belongs to this entity manager. map is replaced with a fresh HashMap on each add.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) super.performAdd(evt);
        withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "DR"));
        withdrawalsummary.setPreparedBy(entityManager.merge(LoginInfo.getUser()));
        
        map = new HashMap();
                
        return withdrawalsummary;
    }
    
    /**
     * The line selection is remembered before the base edit and restored afterwards. Editing an
     * approved header restamps the approval with the current user and time.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        int row = withdrawalTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(withdrawalTable, row);
        
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        if (withdrawalsummary.getStatus() == 'A') {
            withdrawalsummary.setApprovedDate(new Date());
            withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
    }

    /**
     * In ADD state the withdrawal number is generated from the type's series code, the site code
     * and the delivery date, so all three must be set before saving. The merged customer goes into
     * entityContainer, and every line without its own site takes the header's site.
     */
    @Override
    protected void customSave() {        
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        
        if (formState == BaseForm.FormState.ADD) {
            withdrawalsummary.setWithdrawalNo(generateTransactionSeries(withdrawalsummary.getTypeCode().getSeriesCode(),
                                                                        withdrawalsummary.getSiteCode().getSiteCode(), 
                                                                        withdrawalsummary.getDeliveryDate()));
        }
        
        entityContainer.setCustomer(entityManager.merge(withdrawalsummary.getCustomerCode()));
                
        for (Withdrawal withdrawal : withdrawalList) {
            if (withdrawal.getSiteCodeDetail() == null) {
                withdrawal.setSiteCodeDetail(withdrawalsummary.getSiteCode());
            }
        }        
    }
    
    /**
     * Rebuilds the header list from the filter widgets using a single JPQL query.
     */
    @Override
    protected final void performFilter(ActionEvent evt) {
        withdrawalsummaryList.clear();
        
        // The Customer column is shown first, undoing a hide left by an earlier customer filter.
        showColumn(summaryTable, "Customer");
        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();        
        
        // DISTINCT is needed because the LEFT JOIN returns one row per line; without it, a header
        // with three lines would appear three times.
        query.append(" SELECT DISTINCT withdrawalsummary ");
        query.append("   FROM Withdrawalsummary withdrawalsummary ");
        query.append("   LEFT JOIN withdrawalsummary.withdrawalList withdrawal ");
        // typeFilter supplies the WHERE clause, so every condition appended below starts with AND.
        query.append(typeFilter());
        
        if (customerCodeFilter.getEntity() != null) {
            query.append("AND withdrawalsummary.customerCode = :customer ");
            param.put("customer", customerCodeFilter.getEntity());
        }             
        
        // A condition on the joined line keeps only headers that have a matching line.
        if (itemCodeFilter.getEntity() != null) {
            query.append("AND withdrawal.itemCode = :item ");
            param.put("item", itemCodeFilter.getEntity());
        }
        
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND (withdrawalsummary.withdrawalNo LIKE :filter OR withdrawalSummary.documentNo LIKE :filter) ");
            // Substring match on either the system number or the IV #. The text 12 matches both
            // 0123 and 512.
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }

        // Both date bounds are inclusive, and each one is applied only when its date is set.
        if (fromDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }

        if (toDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        
        // Labels map to codes: New to N, Approved to A, Old to O, and any other label except All
        // to C.
        if (!statusFilter.getSelectedItem().toString().equals("All")) {
            query.append("AND withdrawalsummary.status = :status ");

            if (statusFilter.getSelectedItem().toString().equals("New")) {
                param.put("status", 'N');
            } else if (statusFilter.getSelectedItem().toString().equals("Approved")) {
                param.put("status", 'A');
            } else if (statusFilter.getSelectedItem().toString().equals("Old")) {
                param.put("status", 'O');
            } else {
                param.put("status", 'C');
            }            
        }
        
        query.append(" ORDER BY  withdrawalsummary.deliveryDate DESC ");
        
        withdrawalsummaryQuery = entityManager.createQuery(query.toString());
        
        // Parameters are bound only after the query text is final. The map holds exactly those
        // whose conditions were appended, so no named parameter is left unbound.
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            withdrawalsummaryQuery.setParameter(key, param.get(key));
        }

        withdrawalsummaryList.addAll(withdrawalsummaryQuery.getResultList());     
        
        // With one customer chosen every row shows that same customer, so the column is hidden.
        if (customerCodeFilter.getEntity() != null) {
            hideColumn(summaryTable, "Customer");
        }
        
        updateButtonState();
    }
    
    /**
     * The WHERE clause that picks the documents this form lists; Quotation and Retail give theirs.
     */
    protected String typeFilter() {
        // Besides limiting the four types, system numbers starting with RT are left out. The text
        // must begin with WHERE, because performFilter appends AND conditions directly after it.
        return "  WHERE withdrawalsummary.typeCode.typeCode IN ('DR','SI','MN','sample') "
                + "    AND withdrawalsummary.withdrawalNo NOT LIKE 'RT%' ";
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // Button and column state is recomputed after every form-state change the base makes.
        super.setFormState(formState); 
        updateButtonState();
    } 
 
    /**
     * Cancels rather than removes the header: its lines are deleted, and the header is kept with
     * status C. Once the base performEdit returns true, every path below ends with a commit or a
     * rollback.
     */
    @Override    
    protected void performDelete(ActionEvent evt) {
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
               
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();      
            withdrawalList.clear();
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());

            // A header that has a counter number can't be deleted; the transaction is rolled back
            // and nothing changes.
            if (withdrawalsummary.getCounterNo() != null) {
                JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of counter #: " + withdrawalsummary.getCounterNo());
                entityManager.getTransaction().rollback();
                return;
            }

            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // i-- followed by i++ keeps i at 0, so every pass works on the first element of
                // withdrawalList. The loop runs for as long as that list still holds lines.
                for (int i = 0; i < withdrawalList.size(); i--,i++) {
                    Withdrawal withdrawal = entityManager.merge(withdrawalList.get(i));
                    withdrawalList.remove(withdrawal);
                    entityManager.remove(withdrawal);

                    withdrawalsummary.getWithdrawalList().remove(withdrawal);
                }

                withdrawalsummary.update();                

                withdrawalsummary.setStatus('C');

                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                entityManager.getTransaction().rollback();
            }
        }
        
        updateButtonState();
    }
    
    /**
     * Without the Discounts right, five columns are removed at view index 5. Each removal shifts
     * the next column into slot 5, so Unit, Price, Discount, Net and Amount leave the view, while
     * the model and the list keep their data.
     */
    @Override
    protected void formLoad() {
        super.formLoad();
                
        if (!LoginInfo.hasRights(baseTitle + " - Discounts")) {
            withdrawalTable.removeColumn(withdrawalTable.getColumnModel().getColumn(5));
            withdrawalTable.removeColumn(withdrawalTable.getColumnModel().getColumn(5));
            withdrawalTable.removeColumn(withdrawalTable.getColumnModel().getColumn(5));
            withdrawalTable.removeColumn(withdrawalTable.getColumnModel().getColumn(5));
            withdrawalTable.removeColumn(withdrawalTable.getColumnModel().getColumn(5));
        }
    }
    
    /**
     * Fills the parts table for the selected line's item from itemitem, where Item1 is the item
     * and Item2 each part. It shows each part's description and quantity.
     */
    private void updateParts() {
        if (withdrawalTable.getSelectedRow() > -1) {

            Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
            if (withdrawal != null) {

                String filter = withdrawal.getItemCode().getItemCode();

                StringBuilder detailQuery = new StringBuilder();
                detailQuery.append("   SELECT CONCAT(ItemDesc, ' ', ItemSpecs) 'Description' ");
                detailQuery.append("         ,Quantity ");
                detailQuery.append("     FROM itemitem ");
                detailQuery.append("     JOIN item ");
                detailQuery.append("       ON ItemCode = Item2 ");
                // The item code is embedded in the SQL with its single quotes doubled.
                detailQuery.append("    WHERE Item1 = '").append(filter.replaceAll("'", "''")).append("' ");

                resultSetTable.loadResultSet(getResultSet(detailQuery.toString()));
                // Column 1 is Quantity and gets the quantity renderer and a narrow width.
                resultSetTable.getColumnModel().getColumn(1).setCellRenderer(quantityRenderer);                
                resultSetTable.getColumnModel().getColumn(1).setPreferredWidth(50);      

            }
        }

    }    
    
    /**
     * Refills the Unit editor for the selected line: the item's buy unit first, then every other
     * unit that has an Itemunit row for the item. The combo is emptied even when no line is
     * selected.
     */
    private void updateUnits() { 
        orderUnitCombo.removeAllItems();
        
        if (withdrawalTable.getSelectedRow() > -1) {
            Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));

            Query query = entityManager.createQuery("SELECT DISTINCT i.unitOfMeasureCode FROM Itemunit i WHERE i.itemCode = :item ");
            query.setParameter("item", withdrawal.getItemCode());
            orderUnitCombo.addItem(withdrawal.getItemCode().getBuyUnit());
            
            for (Unitofmeasure um : (List<Unitofmeasure>)query.getResultList()) {            
                // Units are compared by reference. Within one persistence context each database
                // row maps to a single entity instance, so this skips the buy unit already added
                // above.
                if (um != withdrawal.getItemCode().getBuyUnit()) {
                    orderUnitCombo.addItem(um);
                }
            }
        }
    }
}
