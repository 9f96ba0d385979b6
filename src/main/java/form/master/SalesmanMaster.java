/*
 * Builds the salesman maintenance window from the shared MasterLayout helpers, then registers its
 * widgets, list and entity manager with BaseMaster, which runs add, edit, save and cancel. The
 * constructor calls initComponents first because that method creates the entity manager, the
 * observable list and the bindings that the setBase calls receive. The table shows whatever
 * performFilter last loaded into salesmanList, and the two fields below follow the selected row
 * through two-way bindings. performDelete marks the selected salesman inactive inside a
 * transaction and then drops it from the list.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.Salesman;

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
 * Maintenance form for salesmen: a filtered list with the selected salesman's fields below.
 * Delete sets status 'I'.
 */
public class SalesmanMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    /**
     * Holds the status choices from MasterStatusConverter. No listener is attached to it, so a new
     * choice only applies the next time performFilter runs.
     */
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable salesmanTable = new JTable();
    private JTextField salesmanCodeField = new JTextField();
    private JTextField salesmanNameField = new JTextField();
    private EntityManager entityManager;
    /**
     * The table binding and BaseMaster both hold this same list object from initComponents onward,
     * so later code clears and refills it and never assigns a new list.
     */
    private List<Salesman> salesmanList;
    private BindingGroup bindingGroup = new BindingGroup();

    public SalesmanMaster() {
        // This must run before the setBase calls, or salesmanList and entityManager would still be
        // null when they are passed on.
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(salesmanTable);
        setBaseList(salesmanList);
        setBaseClass(Salesman.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The code goes in the on-add group on its own, and the name goes in the always-editable
        // group.
        addBaseEditableOnAdd(salesmanCodeField);
        addBaseEditableAlways(salesmanNameField);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        salesmanList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Salesman s WHERE 0 = 1").getResultList());
        // Columns come in property and header pairs: column 0 shows ${salesmanCode} under
        // "Salesman Code" and column 1 shows ${salesmanName} under "Name".
        MasterLayout.columns(bindingGroup, salesmanList, salesmanTable, "salesmanCode", "Salesman Code", "salesmanName", "Name");
        MasterLayout.bind(bindingGroup, salesmanTable, "salesmanCode", salesmanCodeField);
        MasterLayout.bind(bindingGroup, salesmanTable, "salesmanName", salesmanNameField);
        // This is called once every column and field binding is in the group, so all of them start
        // together.
        bindingGroup.bind();
        // Pressing Enter in the filter field fires an ActionEvent, which reloads the list.
        filterField.addActionListener(e -> performFilter(e));
        MasterLayout.layout(getContentPane(), salesmanTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"Salesman Code:", salesmanCodeField, "Name:", salesmanNameField},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        pack();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        Salesman salesman = (Salesman) fetchEntityFromList();
        if (salesman == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            // The status change is made between begin and commit, so it is written with this
            // transaction. Because the commit comes before the list removal, a failed commit
            // leaves the salesman in the table.
            entityManager.getTransaction().begin();
            salesman.update();
            salesman.setStatus('I');
            entityManager.getTransaction().commit();
            // salesmanList is observable and bound to the table, so removing the entity also
            // removes its row.
            salesmanList.remove(salesman);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and description within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT s FROM Salesman s WHERE (s.salesmanCode LIKE :filter OR s.salesmanName LIKE :filter) AND s.status = :status ORDER BY s.salesmanCode");
        // An empty filter becomes "%", which matches every non-null code or name. A % or _ typed
        // by the user also acts as a LIKE wildcard.
        query.setParameter("filter", filterField.getText() + "%");
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        salesmanList.clear();
        salesmanList.addAll(query.getResultList());
    }
}
