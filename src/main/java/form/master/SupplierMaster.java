/*
 * Builds the supplier maintenance window from the shared MasterLayout helpers and hands its
 * buttons, table, list and entity manager to BaseMaster, which runs add, edit, save and cancel.
 * The constructor calls initComponents first, so every object passed to BaseMaster already exists.
 * performFilter loads suppliers matching the text and the chosen status into supplierList in
 * place, and the code and name fields track the table's selected row through two-way bindings.
 * performDelete only flags the selected supplier with status 'I' and then takes it off the list.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.Supplier;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Maintenance form for suppliers: a filtered list with the selected supplier's fields below.
 * Delete sets status 'I'.
 */
public class SupplierMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    /**
     * The status choices come from MasterStatusConverter. Changing the choice does not reload
     * anything until performFilter next runs.
     */
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable supplierTable = new JTable();
    private JTextField supplierCodeField = new JTextField();
    private JTextField supplierNameField = new JTextField();
    private EntityManager entityManager;
    /**
     * The read-only table binding and BaseMaster both keep this list object, so it must be
     * refilled, never reassigned.
     */
    private List<Supplier> supplierList;
    private BindingGroup bindingGroup = new BindingGroup();

    public SupplierMaster() {
        // This runs first, because the setBase calls below need the list and entity manager it
        // builds.
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(supplierTable);
        setBaseList(supplierList);
        setBaseClass(Supplier.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The code is editable only when adding, while the name stays editable during edits too.
        addBaseEditableOnAdd(supplierCodeField);
        addBaseEditableAlways(supplierNameField);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        supplierList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Supplier s WHERE 0 = 1").getResultList());
        // The table gets two sortable, read-only columns: ${supplierCode} under "Supplier Code"
        // and ${supplierName} under "Name".
        MasterLayout.columns(bindingGroup, supplierList, supplierTable, "supplierCode", "Supplier Code", "supplierName", "Name");
        MasterLayout.bind(bindingGroup, supplierTable, "supplierCode", supplierCodeField);
        // Both fields are text fields, so each binds to "text" and shows an empty string when
        // nothing is selected.
        MasterLayout.bind(bindingGroup, supplierTable, "supplierName", supplierNameField);
        bindingGroup.bind();
        // Pressing Enter in the filter field runs performFilter.
        filterField.addActionListener(e -> performFilter(e));
        MasterLayout.layout(getContentPane(), supplierTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"Supplier Code:", supplierCodeField, "Name:", supplierNameField},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        // pack sizes the window from the layout's preferred sizes, giving the table a 500 by 200
        // area.
        pack();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        Supplier supplier = (Supplier) fetchEntityFromList();
        if (supplier == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            // The status is set inside this transaction. Because the commit comes before the list
            // removal, a failed commit leaves the supplier shown.
            entityManager.getTransaction().begin();
            supplier.update();
            supplier.setStatus('I');
            entityManager.getTransaction().commit();
            // Removing from the observable list also removes the row from the bound table.
            supplierList.remove(supplier);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and description within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT s FROM Supplier s WHERE (s.supplierCode LIKE :filter OR s.supplierName LIKE :filter) AND s.status = :status ORDER BY s.supplierCode");
        // An empty field gives "%", so all non-null codes and names match. User-typed % or _
        // characters act as wildcards too.
        query.setParameter("filter", filterField.getText() + "%");
        // The converter turns the combo's current item into the value that is compared with
        // s.status.
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        supplierList.clear();
        supplierList.addAll(query.getResultList());
    }
}
