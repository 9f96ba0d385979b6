/*
 * Manages customer price lists in a two-pane Swing form: the left pane loads Pricesummary headers
 * through a JPQL query built from the filter controls, and the right pane shows the selected
 * header's fields and its Price detail rows. Bindings on summaryTable's selectedElement fill the
 * header fields, while rowSelectionChanged refills the shared priceList from the header's own
 * collection and updateButtonState gates Approve, Print, Edit and Delete by status letter and
 * login rights. The Add Brand, Add Group and Add Item buttons open lookup dialogs and pass each
 * chosen Item to addItem, which builds a Price row and copies unit net prices into its four price
 * columns. One entityManager, created in initComponents, serves the form's queries, merges and
 * transactions, and the overridden hooks plug this screen into the workflow of the base class the
 * constructor registers components with.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import converter.TransactionStatusConverter;

import editor.DoubleEditor;

import entity.Item;
import entity.Itemgroup;
import entity.Itemunit;
import entity.Price;
import entity.Pricesummary;

import form.BaseForm;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.ItemdescDialog;
import lookup.ItemgroupDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.EntityContainer;

/**
 * Extends BaseTransaction, which receives the tables, header list, entity class, entity manager,
 * binding group and CRUD buttons from the constructor; the overrides below supply the
 * price-specific steps of that workflow.
 */
public class PriceEntry extends BaseTransaction {

    HashMap map;
    /**
     * Last search text from the item lookup; it seeds the search box of all three lookup dialogs,
     * but only the Add Item handler writes it back, once per chosen key.
     */
    private String lastItem;
    private JButton addBrandButton;
    private JButton addButton;
    private JButton addGroupButton;
    private JButton addItemButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JButton cancelButton;
    private JTextField contactNoField;
    private BaseLookup customerCodeField;
    private BaseLookup customerCodeFilter;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JDateChooser documentDateField;
    private JTextField documentNoFilter;
    private JButton editButton;
    /**
     * Holds the customer of the selected header, fed by the selection binding and by customSave;
     * printNameField reads customer.printName from this container rather than from the table
     * selection.
     */
    private EntityContainer entityContainer;
    /**
     * The form's entity manager for persistence unit PU, null at design time; the constructor
     * hands it to the base class, and the lookup dialogs receive the manager returned by
     * getBaseEntityManager.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup itemCodeFilter;
    private JFormattedTextField itemsField;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel13;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private JComboBox orderUnitCombo;
    private BaseLookup preparedByField;
    /**
     * Detail rows of the selected header, observable so priceTable follows adds and removes. It is
     * a working copy rebuilt from the header's getPriceList in rowSelectionChanged and
     * performDelete, so the add and remove paths change both lists.
     */
    private List<Price> priceList;
    /**
     * Used once, to seed priceList with an empty result.
     */
    private Query priceQuery;
    private JTable priceTable;
    /**
     * Headers shown in summaryTable; handed to the base class as its list, then cleared and
     * refilled by performFilter on each load.
     */
    private List<Pricesummary> pricesummaryList;
    /**
     * Starts as a query that returns nothing and is replaced by the filter query on each load.
     */
    private Query pricesummaryQuery;
    private JButton printButton;
    private JTextField printNameField;
    private JTextField remarksField;
    private JPanel rightPanel;
    private JButton saveButton;
    private JButton showListButton;
    private JComboBox statusFilter;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    private JLabel contactNoLabel;
    private JTextField withdrawalNoField;
    private JLabel withdrawalNoLabel;
    /**
     * Collects every binding of the form so the single bind call at the end of initComponents
     * activates them together; it is also handed to the base class.
     */
    private BindingGroup bindingGroup;

    /**
     * Builds the UI first, since each setBase call below reads a field that initComponents creates
     * and would pass null otherwise, then registers the components with the base class and sets
     * filter defaults.
     */
    public PriceEntry() {

        initComponents();

        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(pricesummaryList);
        setBaseClass(Pricesummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);


        // Registers the header's customer and date fields and the four detail buttons through
        // addBaseEditableAlways; the two fields are created disabled in initComponents.
        addBaseEditableAlways(customerCodeField);
        addBaseEditableAlways(documentDateField);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(addBrandButton);
        addBaseEditableAlways(addGroupButton);

        // The date filters get the base class's field setup.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // All is appended after the converter's entries, and performFilter drops the status
        // condition only for that label. Starting on New makes the first load list only headers
        // with status N.
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("New");
    }

    /**
     * Creates the components, wires the table and field bindings to summaryTable's selection, and
     * lays out a split pane with the filter list on the left and the header and detail editor on
     * the right. Bindings are added to bindingGroup as they are made and activated together at the
     * end.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Each form opens its own factory and manager for unit PU; Beans.isDesignTime leaves both
        // queries and the manager null inside a GUI builder so the form can render without a
        // database.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 never holds, so both lists start empty while still being observable
        // lists the table bindings can watch.
        pricesummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Pricesummary p WHERE 0 = 1");
        pricesummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(pricesummaryQuery.getResultList());
        priceQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Price p WHERE 0 = 1");
        priceList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(priceQuery.getResultList());
        entityContainer = new EntityContainer();
        orderUnitCombo = new JComboBox();
        jSplitPane1 = new JSplitPane();
        leftPanel = new JPanel();
        jPanel2 = new JPanel();
        toDateFilter = new JDateChooser();
        customerCodeFilter = new BaseLookup();
        jLabel16 = new JLabel();
        jLabel10 = new JLabel();
        jLabel15 = new JLabel();
        itemCodeFilter = new BaseLookup();
        fromDateFilter = new JDateChooser();
        jLabel6 = new JLabel();
        filterButton = new JButton();
        jLabel17 = new JLabel();
        documentNoFilter = new JTextField();
        jLabel18 = new JLabel();
        statusFilter = new JComboBox();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        rightPanel = new JPanel();
        jLabel2 = new JLabel();
        saveButton = new JButton();
        jLabel5 = new JLabel();
        preparedByField = new BaseLookup();
        withdrawalNoField = new JTextField();
        approvedDateField = new JDateChooser();
        editButton = new JButton();
        addButton = new JButton();
        withdrawalNoLabel = new JLabel();
        jScrollPane2 = new JScrollPane();
        priceTable = new JTable();
        deleteDetailButton = new JButton();
        jLabel4 = new JLabel();
        approveButton = new JButton();
        approvedByField = new BaseLookup();
        jLabel11 = new JLabel();
        customerCodeField = new BaseLookup();
        printButton = new JButton();
        documentDateField = new JDateChooser();
        jLabel13 = new JLabel();
        itemsField = new JFormattedTextField();
        cancelButton = new JButton();
        deleteButton = new JButton();
        jLabel22 = new JLabel();
        remarksField = new JTextField();
        jLabel20 = new JLabel();
        addItemButton = new JButton();
        showListButton = new JButton();
        contactNoField = new JTextField();
        contactNoLabel = new JLabel();
        printNameField = new JTextField();
        jLabel23 = new JLabel();
        addGroupButton = new JButton();
        addBrandButton = new JButton();

        // Copies the selected header's customer into entityContainer on each selection change,
        // which keeps printNameField in step with the list.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerCode}"), entityContainer, BeanProperty.create("customer"), "entityContainerCustomer");
        bindingGroup.addBinding(binding);

        orderUnitCombo.setName("orderUnitCombo");

        // The list pane starts 450 pixels wide; showListButtonActionPerformed restores the same
        // width when it reopens the list.
        jSplitPane1.setDividerLocation(450);
        jSplitPane1.setName("jSplitPane1");

        leftPanel.setName("leftPanel");

        jPanel2.setName("jPanel2");

        // dateFormat is inherited, so the filters and the header dates share one display pattern.
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter");

        customerCodeFilter.setLookupType(BaseLookup.LookupType.Customer);
        customerCodeFilter.setName("customerCodeFilter");

        jLabel16.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16");

        jLabel10.setText("Item:");
        jLabel10.setName("jLabel10");

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15");

        itemCodeFilter.setLookupType(BaseLookup.LookupType.Item);
        itemCodeFilter.setName("itemCodeFilter");

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter");

        jLabel6.setText("Customer:");
        jLabel6.setName("jLabel6");

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton");

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17");

        documentNoFilter.setName("documentNoFilter");

        jLabel18.setText("Status:");
        jLabel18.setName("jLabel18");

        // The converter's labels must match New, Approved and Old as tested in performFilter; any
        // other label except All is filtered as status C.
        statusFilter.setModel(new TransactionStatusConverter().getModel());
        statusFilter.setName("statusFilter");

        // Filter grid: labels and the customer, item and search fields on the left, status and the
        // date range beside them, Load at the bottom right.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel6)
                    .addComponent(jLabel10)
                    .addComponent(jLabel17))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(customerCodeFilter, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                    .addComponent(itemCodeFilter, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(documentNoFilter, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE))
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel18)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(statusFilter, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addComponent(jLabel15)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(filterButton, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .addGap(0, 0, 0))
        );

        // Gives the status combo and both date choosers one common width so the right-hand filter
        // column lines up.
        jPanel2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {fromDateFilter, statusFilter, toDateFilter});

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(customerCodeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel18)
                        .addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel15, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(itemCodeFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel16)
                        .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterButton))
        );

        // The vertical links keep each filter and its label at equal height.
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {customerCodeFilter, jLabel6});

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateFilter, jLabel15});

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel16, toDateFilter});

        jScrollPane1.setName("jScrollPane1");

        // Lets users sort headers by clicking a header cell; row sorting does not reorder columns,
        // so the index-based column setup below still applies.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable");

        // Three columns in this order: 0 System # (priceNo), 1 Customer name, 2 Date. The width
        // and renderer calls below and hideColumn in performFilter rely on these positions and
        // names.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, pricesummaryList, summaryTable, "summaryTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${priceNo}"));
        columnBinding.setColumnName("System #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerCode.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${documentDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Bound right away so the columns exist before the width and renderer setup that follows.
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Columns exist only once the binding is bound; the guard skips the setup otherwise.
        // Column 2, the Date, uses the inherited dateRenderer.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        }

        // Filters sit above the header list, and the list takes the remaining height of the pane.
        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(leftPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1)
                .addGap(0, 0, 0))
        );

        jSplitPane1.setLeftComponent(leftPanel);

        rightPanel.setName("rightPanel");

        jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel2.setText("Customer:");
        jLabel2.setName("jLabel2");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton");

        jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel5.setText("Approved Date:");
        jLabel5.setInheritsPopupMenu(false);
        jLabel5.setName("jLabel5");

        // Preparer and approver lookups are display-only; approveButtonActionPerformed and
        // performEdit set approvedBy in code.
        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField");

        // Like the other selection bindings, this reads a selectedElement property of
        // summaryTable; with no row selected the path is unreadable and the field gets null, so it
        // clears instead of keeping the previous header's value.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        withdrawalNoField.setEnabled(false);
        withdrawalNoField.setName("withdrawalNoField");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.priceNo}"), withdrawalNoField, BeanProperty.create("text"), "withdrawalNoFieldText");
        // A null or unreadable priceNo becomes an empty string, so with nothing selected the
        // System No. field shows blank.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField");

        // Shows the approval date written by approveButtonActionPerformed and by performEdit for
        // approved headers.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton");

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton");

        withdrawalNoLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        withdrawalNoLabel.setText("System No.:");
        withdrawalNoLabel.setName("withdrawalNoLabel");

        jScrollPane2.setName("jScrollPane2");

        // Detail rows may be sorted too; deleteDetailButtonActionPerformed converts the selected
        // view row to a model index before reading priceList.
        priceTable.setAutoCreateRowSorter(true);
        priceTable.setName("priceTable");

        // Eight columns: 0 No. (seq), 1 Brand (item group description), 2 Group (item
        // description), 3 Description (item specs), 4 to 7 Price 1 to Price 4. addItem and the
        // detail delete focus columns 4 and 3, and formLoad removes view columns by index, so
        // changing this order affects them.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, priceList, priceTable, "receivingTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seq}"));
        columnBinding.setColumnName("No.");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemGroupCode.itemGroupDesc}"));
        columnBinding.setColumnName("Brand");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price1}"));
        columnBinding.setColumnName("Price 1");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price2}"));
        columnBinding.setColumnName("Price 2");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price3}"));
        columnBinding.setColumnName("Price 3");
        columnBinding.setColumnClass(Double.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price4}"));
        columnBinding.setColumnName("Price 4");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(priceTable);
        // Columns 4 to 7 hold the four prices; each gets its own DoubleEditor with pattern
        // #,##0.00, under which 1234.5 formats as 1,234.50, plus the inherited amountRenderer.
        if (priceTable.getColumnModel().getColumnCount() > 0) {
            priceTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            priceTable.getColumnModel().getColumn(3).setPreferredWidth(200);
            priceTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            priceTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            priceTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.00"));
            priceTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
            priceTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0.00"));
            priceTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            priceTable.getColumnModel().getColumn(7).setCellEditor(new DoubleEditor("#,##0.00"));
            priceTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        }

        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.setName("deleteDetailButton");
        // These button listeners only delegate to the private handlers further down.
        deleteDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        jLabel4.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel4.setText("Approved By:");
        jLabel4.setInheritsPopupMenu(false);
        jLabel4.setName("jLabel4");

        // Alt+V triggers Approve; Alt+A belongs to Add.
        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton");
        approveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel11.setText("Date:");
        jLabel11.setInheritsPopupMenu(false);
        jLabel11.setName("jLabel11");

        // Header customer, created disabled; the constructor registers it through
        // addBaseEditableAlways.
        customerCodeField.setEnabled(false);
        customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
        customerCodeField.setName("customerCodeField");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerCode}"), customerCodeField, BeanProperty.create("entity"), "customerCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton");
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        documentDateField.setDateFormatString(dateFormat);
        documentDateField.setEnabled(false);
        documentDateField.setName("documentDateField");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.documentDate}"), documentDateField, BeanProperty.create("date"), "deliveryDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13");

        // Whole-number display with grouping, so a count of 1234 reads 1,234.
        itemsField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0"))));
        itemsField.setHorizontalAlignment(SwingConstants.LEFT);
        itemsField.setEnabled(false);
        itemsField.setName("itemsField");

        // READ only because numberOfItems is derived on the header. addItem and the detail delete
        // fire numberOfItems changes on the header, so this field refreshes, e.g. from 5 to 6
        // after one item is added.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement.numberOfItems}"), itemsField, BeanProperty.create("value"), "numberOfItemsFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton");

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton");

        jLabel22.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel22.setText("# of Items:");
        jLabel22.setInheritsPopupMenu(false);
        jLabel22.setName("jLabel22");

        remarksField.setEnabled(false);
        remarksField.setName("remarksField");

        // Remarks and the contact number below come from the selected header's customer, not from
        // the header itself.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerCode.customerRemarks}"), remarksField, BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel20.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel20.setText("Remarks:");
        jLabel20.setInheritsPopupMenu(false);
        jLabel20.setName("jLabel20");

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton");
        addItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });

        showListButton.setText("Show List");
        showListButton.setName("showListButton");
        showListButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showListButtonActionPerformed(evt);
            }
        });

        contactNoField.setEnabled(false);
        contactNoField.setName("contactNoField");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerCode.phoneNo1}"), contactNoField, BeanProperty.create("text"), "contactNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        contactNoLabel.setText("Contact No:");
        contactNoLabel.setName("contactNoLabel");

        printNameField.setEnabled(false);
        printNameField.setName("printNameField");

        // Reads through entityContainer, so it shows whichever customer the selection binding or
        // customSave last placed there.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.printName}"), printNameField, BeanProperty.create("text"), "printNameFieldText");
        bindingGroup.addBinding(binding);

        jLabel23.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel23.setText("Print Name:");
        jLabel23.setName("jLabel23");

        addGroupButton.setText("Add Group");
        addGroupButton.setName("addGroupButton");
        addGroupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addGroupButtonActionPerformed(evt);
            }
        });

        addBrandButton.setText("Add Brand");
        addBrandButton.setName("addBrandButton");
        addBrandButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addBrandButtonActionPerformed(evt);
            }
        });

        // Header fields in two label and field columns, then the action buttons, the detail table
        // that grows with the window, and the detail buttons at the bottom.
        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addComponent(showListButton, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(withdrawalNoLabel)
                                    .addComponent(jLabel2)
                                    .addComponent(contactNoLabel)
                                    .addComponent(jLabel23)
                                    .addComponent(jLabel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(withdrawalNoField)
                                    .addComponent(customerCodeField, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                                    .addComponent(contactNoField)
                                    .addComponent(printNameField)
                                    .addComponent(remarksField))
                                .addGap(18, 18, 18)
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel22)
                                    .addComponent(jLabel5)
                                    .addComponent(jLabel11)
                                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(approvedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(approvedByField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                            .addComponent(documentDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(itemsField, GroupLayout.Alignment.TRAILING)
                            .addComponent(preparedByField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                        .addGap(0, 93, Short.MAX_VALUE)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                                .addComponent(addBrandButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addGroupButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addItemButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(deleteDetailButton))
                            .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                                .addComponent(approveButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(editButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(deleteButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(saveButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cancelButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(printButton)))))
                .addContainerGap())
        );

        // Gives the header labels and the Approve button one common width so both field columns
        // align.
        rightPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {approveButton, jLabel11, jLabel13, jLabel2, jLabel20, jLabel22, jLabel4, jLabel5, withdrawalNoLabel});

        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(withdrawalNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(withdrawalNoLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(printNameField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel23, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addComponent(documentDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, 28, Short.MAX_VALUE)
                    .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(contactNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(contactNoLabel)))
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGap(7, 7, 7)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(itemsField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(approveButton)
                    .addComponent(printButton)
                    .addComponent(deleteButton)
                    .addComponent(showListButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addItemButton)
                    .addComponent(addGroupButton)
                    .addComponent(addBrandButton))
                .addContainerGap())
        );

        rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {withdrawalNoField, withdrawalNoLabel});

        rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedDateField, jLabel4});

        jSplitPane1.setRightComponent(rightPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
        );

        // Activates every binding added above; from here the header fields follow summaryTable's
        // selection.
        bindingGroup.bind();

        pack();
    }

    /**
     * Approves the selected header in its own transaction: status A, approver the merged login
     * user, approval date now. A header already at A is reported and the transaction rolled back.
     * Either way rowSelectionChanged then reloads the detail rows and recomputes buttons, which
     * leaves Approve disabled since the status is no longer N.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {

        Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();

        entityManager.getTransaction().begin();

        if (pricesummary.getStatus() == 'A') {
            JOptionPane.showMessageDialog(this, "This record is already approved.");
            entityManager.getTransaction().rollback();
        } else {

            pricesummary.setStatus('A');
            // merge returns a copy managed by this form's entityManager, so approvedBy refers to
            // an entity of the same persistence context as the header being committed.
            pricesummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            pricesummary.setApprovedDate(new Date());
            // Status, approver and date are written together by this commit.
            entityManager.getTransaction().commit();

            JOptionPane.showMessageDialog(this, pricesummary.getPriceNo() + " has been approved.");
        }

        rowSelectionChanged();
    }

    /**
     * Removes the selected detail row, if any. A header must keep at least one row, so the last
     * remaining row cannot be removed this way.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {

        // Counts rows in the table view; with one row or none the message is shown and nothing is
        // removed. With several rows but none selected, only the refresh at the end runs.
        if (priceTable.getRowCount() <= 1) {

            JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");

        } else if (priceTable.getSelectedRow() != -1) {

            // convertRowIndexToModel maps the selected view row to its position in priceList,
            // which differs whenever the detail table is sorted.
            Price price = priceList.get(priceTable.convertRowIndexToModel(priceTable.getSelectedRow()));
            priceList.remove(price);
            // remove on the manager schedules the row's deletion for the next flush or commit; the
            // two list removals keep the table and the header's collection in step with it.
            entityManager.remove(price);

            Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();
            // The count is read before the header's collection shrinks, so the event carries the
            // old and new values, e.g. 5 then 4, and itemsField refreshes.
            int oldNumberOfItems = pricesummary.getNumberOfItems();
            pricesummary.getPriceList().remove(price);
            pricesummary.firePropertyChange("numberOfItems", oldNumberOfItems, pricesummary.getNumberOfItems());

            // Selects the new last row and moves cell focus to column 3, Description.
            selectRow(priceTable, priceList.size() - 1);

            priceTable.requestFocusInWindow();
            priceTable.setColumnSelectionInterval(3, 3);
        }

        // Rebuilds priceList from the header's collection, which no longer holds the removed row,
        // and recomputes button state.
        rowSelectionChanged();
    }

    /**
     * Runs the PriceList report with the selected header's priceNo as parameter priceNo, using the
     * form's entityManager; a JRException is shown as a message. updateButtonState enables Print
     * only for status A or O with print rights.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        try {
            Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();

            HashMap map = new HashMap();
            map.put("priceNo", pricesummary.getPriceNo());
            ReportLoader.loadReport("PriceList", map, entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Lets the user pick items for the selected header and adds one Price row per chosen key. A
     * header without a customer is refused. If finding or adding an item throws, the transaction
     * is rolled back and restarted, the header and every detail row are merged back into the
     * lists, and the loop goes on with the next key.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {

        Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();

        if (pricesummary.getCustomerCode() == null) {

            JOptionPane.showMessageDialog(this, "No Customer selected.");

        } else {

            // JPQL fragment passed to the dialog; it limits the lookup to item groups whose
            // Inventory is not 0.
            String filter = " AND itemgroup.Inventory <> 0 ";
            ItemDialog itemDialog = new ItemDialog(this, null, filter, getBaseEntityManager());
            itemDialog.setTextFieldText(lastItem);
            Point p = addItemButton.getLocationOnScreen();
            // Aligns the dialog's right edge with the button's right edge and puts its bottom 5
            // pixels above the button. Example: button at (800, 600), 90 wide, dialog 400 by 300,
            // gives (490, 295).
            p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);
            itemDialog.loadData();
            // For any customer type other than a blank, the customer's type word goes to the
            // dialog's setBrand before it is shown.
            if (pricesummary.getCustomerCode().getType() != ' ')
                itemDialog.setBrand(pricesummary.getCustomerCode().getTypeWord());
            itemDialog.setVisible(true);

            // The keys are read after setVisible returns; each is looked up with find and added in
            // the order the dialog lists it.
            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                try {
                    // Keeps the dialog's current search text so the next lookup opens with it.
                    lastItem = itemDialog.getTextFieldText();
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                    addItem(item);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    // Rolling back detaches the header and detail objects; a new transaction is
                    // begun, each object is merged, and the managed copies replace the list
                    // entries so the tables and later edits work on attached entities.
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();
                    pricesummaryList.set(pricesummaryList.indexOf(fetchEntityFromList()), (Pricesummary) entityManager.merge(fetchEntityFromList()));
                    for (int i = 0; i < priceList.size(); i++) {
                        priceList.set(i, entityManager.merge(priceList.get(i)));
                    }
                }
            }
        }
    }

    /**
     * Appends one Price row for item to the selected header and to priceList. No duplicate check
     * is made, so adding an item already listed creates another row.
     */
    private void addItem(Item item) {

        Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();

        Price price = new Price();
        price.setPriceNo(pricesummary);
        int oldNumberOfItems = pricesummary.getNumberOfItems();
        // The row joins the header's collection before the count is read again, so the event
        // reports old and new counts, e.g. 3 and 4.
        pricesummary.getPriceList().add(price);

        pricesummary.firePropertyChange("numberOfItems", oldNumberOfItems, pricesummary.getNumberOfItems());
        price.setItemCode(item);

        // Loads every unit of the item; units with seq 1 to 4 fill Price 1 to Price 4 with their
        // net value, any other seq is ignored, and a missing seq leaves that price unset. Example:
        // seq 1 net 120.0 and seq 3 net 95.5 give price1 120.0 and price3 95.5.
        Query itemunitQuery = entityManager.createQuery("SELECT i FROM Itemunit i WHERE i.itemCode = :item");
        itemunitQuery.setParameter("item", item);
        List<Itemunit> itemunitList = itemunitQuery.getResultList();

        for (Itemunit itemunit : itemunitList) {
            if (itemunit.getSeq() == 1)
                price.setPrice1(itemunit.getNet());
            else if (itemunit.getSeq() == 2)
                price.setPrice2(itemunit.getNet());
            else if (itemunit.getSeq() == 3)
                price.setPrice3(itemunit.getNet());
            else if (itemunit.getSeq() == 4)
                price.setPrice4(itemunit.getNet());
        }

        // Numbers the new row one past the current detail count, so with 3 rows it gets seq 4;
        // priceList has not yet received the row, so its size is the count before the add.
        price.setSeq(priceList.size() + 1);
        priceList.add(price);

        // Selects the new last row and moves cell focus to column 4, Price 1.
        selectRow(priceTable, priceList.size() - 1);

        priceTable.requestFocusInWindow();
        priceTable.setColumnSelectionInterval(4, 4);
    }

    /**
     * Hiding the list collapses the divider to 0; showing it restores 450, the width set in
     * initComponents, and the button label names the next action.
     */
    private void showListButtonActionPerformed(ActionEvent evt) {
        leftPanel.setVisible(!leftPanel.isVisible());
        jSplitPane1.setDividerLocation(leftPanel.isVisible() ? 450 : 0);
        showListButton.setText(leftPanel.isVisible() ? "Hide List" : "Show List");
    }

    /**
     * Same flow as Add Item, but the dialog lists item groups, and for each chosen group every
     * Item in its getItemList goes through addItem. The search box starts with lastItem, which
     * this handler never updates.
     */
    private void addBrandButtonActionPerformed(ActionEvent evt) {

        Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();

        if (pricesummary.getCustomerCode() == null) {

            JOptionPane.showMessageDialog(this, "No Customer selected.");

        } else {

            String filter = " AND itemgroup.Inventory <> 0 ";
            ItemgroupDialog itemGroupDialog = new ItemgroupDialog(null, filter, getBaseEntityManager());
            itemGroupDialog.setTextFieldText(lastItem);
            Point p = addBrandButton.getLocationOnScreen();
            p.move(p.x - itemGroupDialog.getWidth() + addBrandButton.getWidth(), p.y - itemGroupDialog.getHeight() - 5);
            itemGroupDialog.setLocation(p);
            itemGroupDialog.loadData();

            itemGroupDialog.setVisible(true);

            for (int k = 0; k < itemGroupDialog.getPrimaryKeyList().size(); k++) {
                try {
                    // All items of a group are added in one pass; if one addItem throws, the rest
                    // of that group is skipped and the recovery below runs before the next group.
                    Itemgroup itemgroup = entityManager.find(Itemgroup.class, itemGroupDialog.getPrimaryKeyList().get(k));
                    for (Item item : itemgroup.getItemList()) {
                        addItem(item);
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();
                    pricesummaryList.set(pricesummaryList.indexOf(fetchEntityFromList()), (Pricesummary) entityManager.merge(fetchEntityFromList()));
                    for (int i = 0; i < priceList.size(); i++) {
                        priceList.set(i, entityManager.merge(priceList.get(i)));
                    }
                }
            }
        }
    }

    /**
     * Lets the user pick item descriptions and adds every Item whose itemDesc equals a chosen
     * value. The dialog gets no filter string, so the Inventory condition of the other two lookups
     * does not apply here.
     */
    private void addGroupButtonActionPerformed(ActionEvent evt) {

        Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();

        if (pricesummary.getCustomerCode() == null) {

            JOptionPane.showMessageDialog(this, "No Customer selected.");

        } else {

            ItemdescDialog itemDescDialog = new ItemdescDialog(null, null, getBaseEntityManager());
            itemDescDialog.setTextFieldText(lastItem);
            Point p = addGroupButton.getLocationOnScreen();
            p.move(p.x - itemDescDialog.getWidth() + addGroupButton.getWidth(), p.y - itemDescDialog.getHeight() - 5);
            itemDescDialog.setLocation(p);
            itemDescDialog.loadData();

            itemDescDialog.setVisible(true);

            for (int k = 0; k < itemDescDialog.getPrimaryKeyList().size(); k++) {
                try {
                    // The keys are descriptions, turned to text and matched exactly, so one key
                    // can yield several items, each added in turn.
                    String itemDesc = itemDescDialog.getPrimaryKeyList().get(k).toString();
                    Query itemQuery = entityManager.createQuery("SELECT i FROM Item i WHERE i.itemDesc = :itemDesc");
                    itemQuery.setParameter("itemDesc", itemDesc);
                    List<Item> itemList = itemQuery.getResultList();
                    for (Item item : itemList) {
                        addItem(item);
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();
                    pricesummaryList.set(pricesummaryList.indexOf(fetchEntityFromList()), (Pricesummary) entityManager.merge(fetchEntityFromList()));
                    for (int i = 0; i < priceList.size(); i++) {
                        priceList.set(i, entityManager.merge(priceList.get(i)));
                    }
                }
            }
        }
    }

    /**
     * Allows deletion for any header; performDelete and updateButtonState apply the selection,
     * status and rights checks.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Also called after approving and after removing a detail row. It resets sorting on the detail
     * table, reloads priceList from the selected header's collection in natural order, refreshes
     * the buttons and then lets the base class finish.
     */
    @Override
    protected void rowSelectionChanged() {

        // A fresh TableRowSorter drops any sort keys the user set, so rows appear in priceList
        // order.
        if (priceTable.getRowSorter() != null)
            priceTable.setRowSorter(new TableRowSorter<TableModel>(priceTable.getModel()));

        Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();

        // Clearing first means that with no header selected the detail table stays empty.
        priceList.clear();

        if (pricesummary != null) {
            priceList.addAll(pricesummary.getPriceList());
            // Sorts by Price's natural ordering, so the table order follows it rather than the
            // order of the header's collection.
            Collections.sort(priceList);
        }

        updateButtonState();

        super.rowSelectionChanged();
    }

    /**
     * Recomputes which header actions are available from the selected header's status letter, the
     * form state and the user's rights.
     */
    private void updateButtonState() {

        Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();

        // Each gated button starts disabled and is enabled only when a header is selected, the
        // form is in NORMAL state and the matching right, named baseTitle plus a suffix, is held.
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        // Columns are switched by name with enableColumn, set to true by default and to false once
        // a header is shown in NORMAL state.
        enableColumn(priceTable, "#", true);
        enableColumn(priceTable, "Price", true);
        enableColumn(priceTable, "Discount", true);
        enableColumn(priceTable, "Net", true);

        if (pricesummary != null && formState == BaseForm.FormState.NORMAL) {
            // Rules: status N enables Approve and Edit; A or O enables Print and, with Edit
            // Approved rights, Edit; any status but C enables Delete. With no header, or in ADD or
            // edit states, all four stay disabled.
            if (pricesummary.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve"))
                approveButton.setEnabled(true);
            if ((pricesummary.getStatus() == 'A' || pricesummary.getStatus() == 'O') && LoginInfo.hasRights(baseTitle + " - Print"))
                printButton.setEnabled(true);
            if (pricesummary.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit"))
                editButton.setEnabled(true);
            if ((pricesummary.getStatus() == 'A' || pricesummary.getStatus() == 'O') && LoginInfo.hasRights(baseTitle + " - Edit Approved"))
                editButton.setEnabled(true);
            if (pricesummary.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"))
                deleteButton.setEnabled(true);
            enableColumn(priceTable, "#", false);
            enableColumn(priceTable, "Price", false);
            enableColumn(priceTable, "Discount", false);
            enableColumn(priceTable, "Net", false);
        }
    }

    /**
     * Keeps the selected detail row across the base edit and, when the header is already approved,
     * replaces its approver and approval date with the current user and time.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        // The detail row index is taken before super.performEdit and selected again after it.
        int row = priceTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(priceTable, row);

        Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();
        if (pricesummary.getStatus() == 'A') {
            pricesummary.setApprovedDate(new Date());
            pricesummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
    }

    /**
     * Before saving, a header in ADD state gets its number from generateSeries with prefix PR-; in
     * any state the header's customer is merged and placed in entityContainer, so printNameField
     * reads the managed customer.
     */
    @Override
    protected void customSave() {
        Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();

        if (formState == BaseForm.FormState.ADD)
            pricesummary.setPriceNo(generateSeries("PR-"));

        entityContainer.setCustomer(entityManager.merge(pricesummary.getCustomerCode()));
    }

    /**
     * Builds and runs the header query from the filter controls and replaces the list contents.
     * Declared final, so subclasses cannot change the filter logic.
     */
    @Override
    protected final void performFilter(ActionEvent evt) {

        // Clearing the observable list first empties the table before the new results arrive.
        pricesummaryList.clear();

        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        // Selecting from Price joined to its header means a header without detail rows is never
        // listed; DISTINCT collapses the one-row-per-detail result, so a header with 10 prices
        // appears once.
        query.append(" SELECT DISTINCT pricesummary ");
        query.append("   FROM Price price ");
        query.append("   JOIN price.priceNo pricesummary ");
        // The always-true 1 = 1 lets every optional condition below begin with AND.
        query.append("  WHERE 1 = 1 ");

        if (customerCodeFilter.getEntity() != null) {
            query.append("AND pricesummary.customerCode = :customer ");
            param.put("customer", customerCodeFilter.getEntity());
        }

        // Matches headers with at least one detail row for that item.
        if (itemCodeFilter.getEntity() != null) {
            query.append("AND price.itemCode = :item ");
            param.put("item", itemCodeFilter.getEntity());
        }

        // Substring match on the number: text 12 becomes %12% and matches any priceNo containing
        // 12.
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND pricesummary.priceNo LIKE :filter ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }

        // Both date bounds are inclusive, and either may be left empty.
        if (fromDateFilter.getDate() != null) {
            query.append("AND pricesummary.documentDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }

        if (toDateFilter.getDate() != null) {
            query.append("AND pricesummary.documentDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }

        // Labels map to status letters: New to N, Approved to A, Old to O, any other label to C;
        // All adds no condition.
        if (!statusFilter.getSelectedItem().toString().equals("All")) {
            query.append("AND pricesummary.status = :status ");
            if (statusFilter.getSelectedItem().toString().equals("New"))
                param.put("status", 'N');
            else if (statusFilter.getSelectedItem().toString().equals("Approved"))
                param.put("status", 'A');
            else if (statusFilter.getSelectedItem().toString().equals("Old"))
                param.put("status", 'O');
            else
                param.put("status", 'C');
        }

        // Newest document date first.
        query.append(" ORDER BY  pricesummary.documentDate DESC ");

        pricesummaryQuery = entityManager.createQuery(query.toString());

        // Only conditions that were appended put a parameter into the map, so each bound name has
        // a matching placeholder.
        Iterator<String> keys = param.keySet().iterator();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            pricesummaryQuery.setParameter(key, param.get(key));
        }

        pricesummaryList.addAll(pricesummaryQuery.getResultList());

        // When filtering by one customer every row shows that customer, so its column is hidden.
        if (customerCodeFilter.getEntity() != null)
            hideColumn(summaryTable, "Customer");

        // Buttons are recomputed for the new list, whose selection may have changed.
        updateButtonState();
    }

    /**
     * Button state follows every form state change, e.g. leaving NORMAL disables Approve, Print,
     * Edit and Delete.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);

        updateButtonState();
    }

    /**
     * Deletes every detail row of the selected header and marks the header itself with status C
     * instead of removing it; updateButtonState then no longer enables Delete for it. Nothing
     * happens without a selected row or when the base performEdit overload returns false.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }

        // Only proceeds when the base performEdit overload accepts the header.
        if (performEdit(entityManager, summaryTable, pricesummaryList)) {
            Pricesummary pricesummary = (Pricesummary) fetchEntityFromList();

            // priceList is refilled from the header's collection so the loop sees every detail row
            // in collection order.
            priceList.clear();
            priceList.addAll(pricesummary.getPriceList());

            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // the index stays at 0 while each pass removes the head of the list
                for (int i = 0; i < priceList.size(); i--, i++) {
                    // Merging yields the managed instance, which is then removed from the list,
                    // the manager and the header's collection.
                    Price price = entityManager.merge(priceList.get(i));
                    priceList.remove(price);
                    entityManager.remove(price);
                    pricesummary.getPriceList().remove(price);
                }

                pricesummary.update();
                pricesummary.setStatus('C');
                // One commit persists the row deletions and the C status together.
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Declining the confirmation rolls back, and the rows detached by it are read again.
                performCancel(null);
            }
        }

        // Recomputed whether the delete went through, was declined or never started.
        updateButtonState();
    }

    /**
     * After the base load, users without the Discounts right lose three price columns from the
     * detail table view.
     */
    @Override
    protected void formLoad() {
        super.formLoad();

        if (!LoginInfo.hasRights(baseTitle + " - Discounts")) {
            // Each removal shifts the later columns left, so three removals at view index 5 drop
            // Price 2, Price 3 and Price 4 in turn, leaving Price 1 at index 4; the model keeps
            // all eight columns.
            priceTable.removeColumn(priceTable.getColumnModel().getColumn(5));
            priceTable.removeColumn(priceTable.getColumnModel().getColumn(5));
            priceTable.removeColumn(priceTable.getColumnModel().getColumn(5));
        }
    }
}
