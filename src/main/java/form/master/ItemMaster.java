/*
 * Runs the item master window: a filterable table of Item entities whose selected row drives an
 * ItemPanel editor, with add, edit, save and delete handed to BaseMaster through the setters
 * called in the constructor. Filtering runs a JPQL prefix query limited to one status and refills
 * the observable list that the table is bound to. A read-write binding pushes the selected table
 * element into the panel as its entity. Adding presets the buy unit, saving a new item links its
 * image and creates one Itemsite per Site, and deleting sets the item's status to 'I'. One
 * EntityManager is shared by the queries, the panel and the dialogs, and several handlers commit
 * or roll back its open transaction before they act.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.Image;
import entity.Item;
import entity.Itemitem;
import entity.Itemprice;
import entity.Itemsite;
import entity.Itemsupplier;
import entity.Itemunit;
import entity.Purchasing;
import entity.Receiving;
import entity.Salesorder;
import entity.Site;
import entity.Transfer;
import entity.Unitofmeasure;
import entity.Withdrawal;

import form.BaseForm;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.StockCardDialog;

import org.jdesktop.beansbinding.BindingGroup;

import panel.ItemPanel;

import renderer.AmountRenderer;

/**
 * Plugs Item-specific queries, save steps, delete handling and the two extra buttons into the
 * BaseMaster hooks.
 */
public class ItemMaster extends BaseMaster{
    // New item code set by "Change Item Code"; the list row is reloaded with it after saving
    private String replace;
    private JButton addButton;
    private JButton cancelButton;
    private JButton changeItemCodeButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Created once in initComponents and shared with ItemPanel, the dialogs and the base form, so
     * all of them see the same persistence context and transaction.
     */
    private EntityManager entityManager;
    private JTextField filterField;
    /**
     * Always the same observable list instance; performFilter only clears and refills it, so the
     * table binding made on it stays valid.
     */
    private List<Item> itemList;
    private ItemPanel itemPanel;
    /**
     * Replaced by performFilter with a status-specific query each time a filter runs.
     */
    private Query itemQuery;
    private JTable itemTable;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Site chosen here is the one whose stock card the View Stock Card button opens.
     */
    private BaseLookup siteCodeFilter;
    /**
     * Its selected text is mapped back to a status letter by MasterStatusConverter in
     * performFilter.
     */
    private JComboBox statusFilter;
    private JButton viewStockCardButton;
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, because the setters below pass fields that are null until it
     * creates them.
     */
    public ItemMaster() {
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(itemTable);
        setBaseList(itemList);
        setBaseClass(Item.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The panel's controls go into the base form's two editability groups; the group code
        // field and the change-code button join the always-editable group.
        addBaseEditableOnAdd(itemPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(itemPanel.getBaseEditableAlways());
        addBaseEditableAlways(itemPanel.getItemGroupCodeField());
        addBaseEditableAlways(changeItemCodeButton);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time there is no database, so the manager, query and list are left null or
        // empty; otherwise the persistence unit "PU" is opened.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no row, so the table starts empty until the first filter
        // runs.
        itemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Item i WHERE 0 = 1");
        // Wrapping in an observable list lets the table binding see the clear and addAll calls
        // made in performFilter.
        itemList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(itemQuery.getResultList());
        addButton = new JButton();
        jScrollPane1 = new JScrollPane();
        itemTable = new JTable();
        saveButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        filterField = new JTextField();
        cancelButton = new JButton();
        itemPanel = new ItemPanel(entityManager);
        viewStockCardButton = new JButton();
        changeItemCodeButton = new JButton();
        siteCodeFilter = new BaseLookup();
        jLabel1 = new JLabel();
        statusFilter = new JComboBox();

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        itemTable.setAutoCreateRowSorter(true);
        itemTable.setName("itemTable"); // NOI18N

        // READ strategy: the table mirrors the list and never writes back; each column is also set
        // non-editable.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, itemList, itemTable, "itemTableElements");
        // Column titles are display names: itemGroupCode shows as Brand, itemDesc as Group,
        // itemSpecs as Description and moq as Reorder Point.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode}"));
        columnBinding.setColumnName("Item Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemGroupCode}"));
        columnBinding.setColumnName("Brand");
        columnBinding.setColumnClass(entity.Itemgroup.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemDesc}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemSpecs}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${sellingPrice}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${controlNo}"));
        columnBinding.setColumnName("Control #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${moq}"));
        columnBinding.setColumnName("Reorder Point");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(itemTable);
        // Indexes 3 and 4 are the Description (itemSpecs) and Price (sellingPrice) columns in the
        // order bound above; adding or reordering column bindings shifts them.
        if (itemTable.getColumnModel().getColumnCount() > 0) {
            itemTable.getColumnModel().getColumn(3).setPreferredWidth(250);
            itemTable.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
        }

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        filterField.setName("filterField"); // NOI18N
        // The filter runs only when Enter is released in the field, not on every keystroke.
        filterField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                filterFieldKeyReleased(evt);
            }
        });

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        itemPanel.setName("itemPanel"); // NOI18N

        // Selecting a row sets the panel's entity to that Item, and a null selection passes null
        // to the panel.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itemTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement}"), itemPanel, org.jdesktop.beansbinding.BeanProperty.create("entity"), "itemPanelEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        viewStockCardButton.setMnemonic('V');
        viewStockCardButton.setText("View Stock Card");
        viewStockCardButton.setName("viewStockCardButton"); // NOI18N
        viewStockCardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                viewStockCardButtonActionPerformed(evt);
            }
        });

        changeItemCodeButton.setMnemonic('I');
        changeItemCodeButton.setText("Change Item Code");
        changeItemCodeButton.setName("changeItemCodeButton"); // NOI18N
        changeItemCodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeItemCodeButtonActionPerformed(evt);
            }
        });

        siteCodeFilter.setLookupType(BaseLookup.LookupType.Site);
        siteCodeFilter.setName("siteCodeFilter"); // NOI18N

        jLabel1.setText("Site:");
        jLabel1.setName("jLabel1"); // NOI18N

        // The combo shows the converter's status names; performFilter turns the chosen name back
        // into a status letter.
        statusFilter.setModel(new MasterStatusConverter().getModel());
        statusFilter.setName("statusFilter"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(itemPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 979, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(siteCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(12, 12, 12)
                                .addComponent(viewStockCardButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(changeItemCodeButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(addButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(editButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(deleteButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(saveButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cancelButton))
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 969, Short.MAX_VALUE)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(statusFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 147, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(filterField)))
                        .addContainerGap())))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(filterField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(statusFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(itemPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(changeItemCodeButton)
                    .addComponent(viewStockCardButton)
                    .addComponent(cancelButton)
                    .addComponent(deleteButton)
                    .addComponent(editButton)
                    .addComponent(siteCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(saveButton)
                    .addComponent(jLabel1)
                    .addComponent(addButton))
                .addContainerGap())
        );

        // Gives the label, site lookup and the two extra buttons one common height.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {changeItemCodeButton, jLabel1, siteCodeFilter, viewStockCardButton});

        // Bound only after every binding has been added to the group.
        bindingGroup.bind();

        pack();
    }

    /**
     * Opens the stock card for the selected item at the site chosen in the site filter.
     */
    private void viewStockCardButtonActionPerformed(ActionEvent evt) {
        Item item = (Item) fetchEntityFromList();
        
        // If a transaction is open, committing writes pending changes before the dialog reads
        // stock data, and begin reopens a transaction so later saves still find one.
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().commit();
            entityManager.getTransaction().begin();
        }
        
        // a card needs a chosen item and a site in the site filter
        if (item != null && item.getItemCode() != null && siteCodeFilter.getEntity() != null) {
            String itemCode = item.getItemCode();
            StockCardDialog dialog = new StockCardDialog(null, ((Site) siteCodeFilter.getEntity()).getSiteCode(), itemCode, entityManager);
            // Puts the dialog just above the button: with the button at screen y 600 and a
            // 400-pixel dialog, the top lands at 600 - 400 - 5 = 195.
            Point p = viewStockCardButton.getLocationOnScreen();
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            // Data is loaded before the dialog is made visible.
            dialog.loadData();
            dialog.setVisible(true);
        }
    }

    /**
     * Renames the selected item's key through a bulk JPQL update and records the new code in
     * replace for afterSave.
     */
    private void changeItemCodeButtonActionPerformed(ActionEvent evt) {
        String newItemCode = JOptionPane.showInputDialog("Enter Item Code");

        // find by the new code checks that no Item already has it as its key; a cancelled prompt
        // returns null and also falls through to the message in the else branch.
        if (newItemCode != null && entityManager.find(Item.class, newItemCode) == null) {
            Item item = (Item) fetchEntityFromList();
            String oldItemCode = item.getItemCode();
            // A bulk update skips the persistence context, so the Item already loaded still holds
            // the old code; afterSave later swaps in a fresh copy found by the new code. JPA
            // requires an active transaction for executeUpdate.
            Query query = entityManager.createQuery("UPDATE Item i SET i.itemCode = :or WHERE i.itemCode = :old");
            query.setParameter("or", newItemCode);
            query.setParameter("old", oldItemCode);
            query.executeUpdate();
            replace = newItemCode;
        } else {
            JOptionPane.showMessageDialog(this, "That OR # already exists.");
        }
    }

    private void filterFieldKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            performFilter(null);
        }
    }

    /**
     * Never blocks a delete, so only the confirmation dialog in performDelete decides.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Never blocks a save.
     */
    @Override
    protected boolean canSave() {
        return true;
    }

    /**
     * Runs extra steps only for a newly added item; saving an edit does nothing here.
     */
    @Override
    protected void customSave() {

        if (formState == BaseForm.FormState.ADD) {
            Item item = (Item) fetchEntityFromList();
            Image image = itemPanel.getImage();

            // merge returns the managed copy of the panel's image, and the item code is set on
            // that copy so the change is written with the save.
            if (image != null) {
                entityManager.merge(image).setItemCode(item.getItemCode());
            }

            // One Itemsite per existing Site links the new item to every site: with three sites,
            // three rows are persisted, and with none, none.
            List<Site> siteList = entityManager.createQuery("SELECT s FROM Site s").getResultList();

            for (Site site : siteList) {
                Itemsite itemsite = new Itemsite();
                itemsite.setItemCode(item);
                itemsite.setSiteCode(site);

                entityManager.persist(itemsite);
            }
        }
    }

    /**
     * Presets the buy unit of a new item to the Unitofmeasure keyed "PCS"; if no such row exists,
     * find returns null and the buy unit stays null.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Item item = (Item) super.performAdd(evt);
        item.setBuyUnit(entityManager.find(Unitofmeasure.class, "PCS"));
        return item;
    }

    /**
     * Deletes softly: the row stays in the database with status 'I', so it appears only under the
     * inactive filter after the next filter runs.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        Item item = (Item) fetchEntityFromList();

        // With no row selected the method stops before any confirmation or transaction.
        if (item == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }

        if (canDelete()
                && JOptionPane.showConfirmDialog(this,
                "Are you sure you want to delete this record?",
                "Delete Confirmation",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            // Runs in its own transaction; EntityTransaction.begin throws IllegalStateException if
            // one is already active.
            entityManager.getTransaction().begin();
            item.setStatus('I');
            entityManager.getTransaction().commit();
        }
    }

    /**
     * Reloads itemList with items whose group code, item code, specs or description starts with
     * the typed text, limited to one status and ordered by itemSpecs.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // The 'I' literal boxes to a Character, so the inactive query runs only when the converter
        // returns the Character 'I'; any other status shows the 'A' items.
        if (new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem().toString()).equals('I')) {
            this.itemQuery = entityManager.createQuery("SELECT i FROM Item i WHERE (i.itemGroupCode.itemGroupCode LIKE :filter OR i.itemCode LIKE :filter OR i.itemSpecs LIKE :filter OR i.itemDesc LIKE :filter) AND i.status = 'I' ORDER BY i.itemSpecs");
        } else {
            this.itemQuery = entityManager.createQuery("SELECT i FROM Item i WHERE (i.itemGroupCode.itemGroupCode LIKE :filter OR i.itemCode LIKE :filter OR i.itemSpecs LIKE :filter OR i.itemDesc LIKE :filter) AND i.status = 'A' ORDER BY i.itemSpecs");
        }

        // The text becomes a LIKE prefix: "AB" gives "AB%", which matches values starting with AB,
        // and an empty field gives "%", which matches every item of that status.
        itemQuery.setParameter("filter", filterField.getText()  + "%");
        // Clearing and refilling the same list keeps the table binding attached instead of
        // replacing the list.
        itemList.clear();
        itemList.addAll(itemQuery.getResultList());
    }

    /**
     * After a code change, replaces the selected row's element with the Item reloaded under its
     * new key, then clears replace so it is applied only once.
     */
    @Override
    protected void afterSave() {
        if (replace != null) {
            // Because the table has a row sorter, the view row is converted first: sorted view row
            // 0 may be model row 5.
            itemList.set(itemTable.convertRowIndexToModel(itemTable.getSelectedRow()),
                    entityManager.find(Item.class, replace));
            replace = null;
            refreshRow();
        }
    }

    /**
     * Discards any uncommitted changes left in the shared manager before the base form starts an
     * edit.
     */
    @Override
    protected void performEdit(ActionEvent evt) {

        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }

        super.performEdit(evt);
        // Clears any new code recorded earlier, so afterSave does not swap a row for a change made
        // before this edit.
        replace = null;
    }

    /**
     * Checks nine collections of records that point at the selected item and, if any holds a
     * record, lets the user pick the item they should point to instead.
     */
    @Override
    protected void customDelete() {
        Item item = (Item) fetchEntityFromList();

        // Records still referencing this item are moved to a replacement item picked by the user
        if (item.getItemitemList().size() > 0
                || item.getItempriceList().size() > 0
                || item.getItemsupplierList().size() > 0
                || item.getItemunitList().size() > 0
                || item.getPurchasingList().size() > 0
                || item.getReceivingList().size() > 0
                || item.getSalesorderList().size() > 0
                || item.getWithdrawalList().size() > 0
                || item.getTransferList().size() > 0) {
            // The lookup receives an extra SQL condition leaving out the current item; single
            // quotes in the code are doubled so the code stays one literal, and a null code
            // becomes the text "null".
            ItemDialog dialog = new ItemDialog(null, " AND main.ItemCode <> '" + String.valueOf(item.getItemCode()).replace("'", "''") + "' ", entityManager);
            dialog.loadData();
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);

            // If the lookup is closed without a choice, getPrimaryKey is null and no record is
            // moved.
            if (dialog.getPrimaryKey() != null) {
                Item newItem = entityManager.find(Item.class, dialog.getPrimaryKey());

                // Each record is merged and the managed copy returned by merge is repointed, so
                // the change is written on the next flush; Itemitem links through setItem1 while
                // the other eight use setItemCode.
                for (int i = 0; i < item.getItemitemList().size(); i++) {
                    Itemitem itemitem = entityManager.merge(item.getItemitemList().get(i));
                    itemitem.setItem1(newItem);
                }

                for (int i = 0; i < item.getItempriceList().size(); i++) {
                    Itemprice itemprice = entityManager.merge(item.getItempriceList().get(i));
                    itemprice.setItemCode(newItem);
                }

                for (int i = 0; i < item.getItemsupplierList().size(); i++) {
                    Itemsupplier itemsupplier = entityManager.merge(item.getItemsupplierList().get(i));
                    itemsupplier.setItemCode(newItem);
                }

                for (int i = 0; i < item.getItemunitList().size(); i++) {
                    Itemunit itemunit = entityManager.merge(item.getItemunitList().get(i));
                    itemunit.setItemCode(newItem);
                }

                for (int i = 0; i < item.getPurchasingList().size(); i++) {
                    Purchasing purchasing = entityManager.merge(item.getPurchasingList().get(i));
                    purchasing.setItemCode(newItem);
                }

                for (int i = 0; i < item.getReceivingList().size(); i++) {
                    Receiving receiving = entityManager.merge(item.getReceivingList().get(i));
                    receiving.setItemCode(newItem);
                }

                for (int i = 0; i < item.getSalesorderList().size(); i++) {
                    Salesorder salesorder = entityManager.merge(item.getSalesorderList().get(i));
                    salesorder.setItemCode(newItem);
                }

                for (int i = 0; i < item.getWithdrawalList().size(); i++) {
                    Withdrawal withdrawal = entityManager.merge(item.getWithdrawalList().get(i));
                    withdrawal.setItemCode(newItem);
                }

                for (int i = 0; i < item.getTransferList().size(); i++) {
                    Transfer transfer = entityManager.merge(item.getTransferList().get(i));
                    transfer.setItemCode(newItem);
                }
            }
        }
    }
}
