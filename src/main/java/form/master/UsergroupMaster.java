/*
 * Lists access groups chosen by a prefix filter and a status, with the selected group's code and
 * description bound below, plus a checklist of right names that is not bound. The checklist is
 * filled once from fixed strings. rowSelectionChanged copies the selected group's rights into the
 * ticks, and customSave copies the ticks back into the group before it is stored. The group list
 * is shared with the table binding and BaseMaster, so performFilter and performDelete change it in
 * place.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.Usergroup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Maintenance form for access groups: a filtered list with the selected group's fields and a
 * checklist of the right strings below; the checked ones are the group's rights (table rights).
 * Delete sets status 'I'.
 */
public class UsergroupMaster extends BaseMaster {
    // Every menu label, each with every suffix, as in data.sql; the rights asked for are among
    // these and the two Inventory rights.
    private static final String[] LABELS = {
        "Access Group", "Area", "Bank", "Brand", "Check Clearing", "Checks", "Commission",
        "Company Settings", "Counter", "Credit Limit", "Customer", "Customer Balances",
        "Customer Transactions", "Customer Memo", "Data Cleanup", "Deliveries", "Inventory", "Inventory Adjustment",
        "Inventory End", "Item", "Item List", "Items Sold to Customers", "Monthly Sales Summary",
        "PO Approval", "Payable", "Payables", "Price List", "Purchase", "Purchases", "Quotation",
        "Receivable", "Receivables", "Receiving", "Retail", "Retail Approval", "Return",
        "Return to Supplier", "Returns", "Sales", "Sales Approval", "Salesman", "Series", "Site",
        "Statement", "Stock Transfer", "Supplier", "Supplier Balances", "Supplier Memo",
        "Synchronize Item Unit", "Synchronize Payables", "Synchronize Payments",
        "Synchronize Return to Supplier", "Synchronize Sales", "Terms", "Total Sales",
        "Transaction Type", "Unit of Measure", "User Account", "Yearly Sales Summary"};
    /**
     * Each label is joined to each suffix, so "Area" gives "Area - View", "Area - Add" and so on
     * through "Area - Discounts".
     */
    private static final String[] SUFFIXES = {
        " - View", " - Add", " - Approve", " - Print", " - Edit", " - Edit Approved", " - Delete", " - Discounts"};
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable usergroupTable = new JTable();
    private JTextField groupCodeField = new JTextField();
    private JTextField groupDescField = new JTextField();
    private JTable rightsTable = new JTable();
    /**
     * Column 0 holds the tick and column 1 the right's name; rowSelectionChanged and customSave
     * read them by these indexes.
     */
    private DefaultTableModel rightsModel = new DefaultTableModel(new Object[] {"Granted", "Right"}, 0) {
        @Override
        public Class getColumnClass(int column) {
            // Reporting Boolean for column 0 makes JTable show and edit that column as a checkbox.
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the tick can be edited, so the names stay exactly the strings that are compared
            // with the group's rights.
            return column == 0;
        }
    };
    private EntityManager entityManager;
    private List<Usergroup> usergroupList;
    private BindingGroup bindingGroup = new BindingGroup();

    /**
     * initComponents runs first because the setBase calls pass the entity manager and the list it
     * creates.
     */
    public UsergroupMaster() {
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(usergroupTable);
        setBaseList(usergroupList);
        setBaseClass(Usergroup.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        addBaseEditableOnAdd(groupCodeField);
        // The rights table is registered through addBaseEditableAlways along with the description.
        addBaseEditableAlways(groupDescField, rightsTable);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        usergroupList = ObservableCollections.observableList(entityManager.createQuery("SELECT g FROM Usergroup g WHERE 0 = 1").getResultList());
        MasterLayout.columns(bindingGroup, usergroupList, usergroupTable, "groupCode", "Group Code", "groupDesc", "Description");
        MasterLayout.bind(bindingGroup, usergroupTable, "groupCode", groupCodeField);
        MasterLayout.bind(bindingGroup, usergroupTable, "groupDesc", groupDescField);
        bindingGroup.bind();
        filterField.addActionListener(e -> performFilter(e));

        // These two rows come first, then 59 labels times 8 suffixes, 474 rows in all, each
        // starting unticked.
        rightsModel.addRow(new Object[] {false, "Inventory - View Stock Card"});
        rightsModel.addRow(new Object[] {false, "Inventory - View All"});
        for (String label : LABELS) {
            for (String suffix : SUFFIXES) {
                rightsModel.addRow(new Object[] {false, label + suffix});
            }
        }
        rightsTable.setModel(rightsModel);
        // A fixed viewport of 450 by 150 keeps the checklist a short scrolling box in the form
        // instead of 474 rows tall.
        rightsTable.setPreferredScrollableViewportSize(new Dimension(450, 150));
        // Keeps the tick column narrow and leaves the rest of the width to the names.
        rightsTable.getColumnModel().getColumn(0).setMaxWidth(70);
        MasterLayout.layout(getContentPane(), usergroupTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"Group Code:", groupCodeField, "Description:", groupDescField,
                "Rights:", new JScrollPane(rightsTable)},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        pack();
    }

    /**
     * Ticks the rights the selected group holds.
     */
    @Override
    protected void rowSelectionChanged() {
        // Null when no row is selected.
        Usergroup usergroup = (Usergroup) fetchEntityFromList();
        for (int i = 0; i < rightsModel.getRowCount(); i++) {
            // A row is ticked only if a group is selected and its rights contain that row's name,
            // so with no selection every tick is cleared.
            rightsModel.setValueAt(usergroup != null && usergroup.getRights().contains(rightsModel.getValueAt(i, 1)), i, 0);
        }
        // The base behaviour runs after the ticks already match the new selection.
        super.rowSelectionChanged();
    }

    /**
     * The ticked rights become the group's rights, which the entity writes to table rights.
     */
    @Override
    protected void customSave() {
        // Collected in checklist order, so the group's new list follows the table's row order.
        List<String> rights = new ArrayList<>();
        for (int i = 0; i < rightsModel.getRowCount(); i++) {
            // The cast is safe because every tick starts as Boolean false and the checkbox editor
            // writes Boolean values.
            if ((Boolean) rightsModel.getValueAt(i, 0)) {
                rights.add((String) rightsModel.getValueAt(i, 1));
            }
        }
        ((Usergroup) fetchEntityFromList()).setRights(rights);
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        Usergroup usergroup = (Usergroup) fetchEntityFromList();
        if (usergroup == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            // update() and the status change are written together at commit.
            entityManager.getTransaction().begin();
            usergroup.update();
            usergroup.setStatus('I');
            entityManager.getTransaction().commit();
            // Reached only after commit returns; if commit throws, the group stays in the table.
            usergroupList.remove(usergroup);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and description within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT g FROM Usergroup g WHERE (g.groupCode LIKE :filter OR g.groupDesc LIKE :filter) AND g.status = :status ORDER BY g.groupCode");
        // An empty filter gives "%", which matches every non-null code or description.
        query.setParameter("filter", filterField.getText() + "%");
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        usergroupList.clear();
        usergroupList.addAll(query.getResultList());
    }
}
