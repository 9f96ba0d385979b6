/*
 * Builds the transaction type maintenance window from the MasterLayout helpers and registers its
 * buttons, table, list and entity manager with BaseMaster, which runs add, edit, save and cancel.
 * initComponents runs first and creates the entity manager, transactiontypeList and every binding.
 * performFilter refills that same list from the text and status filters, and the type code,
 * description and series code fields follow the selected row through two-way bindings.
 * performDelete flags the selected type with status 'I' inside a transaction, then drops it from
 * the list and so from the table.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.Transactiontype;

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
 * Maintenance form for transaction types: a filtered list with the selected type's fields below.
 * Delete sets status 'I'.
 */
public class TransactionTypeMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    /**
     * The status combo is filled from MasterStatusConverter. Its value is read only when
     * performFilter runs, because no listener is attached here.
     */
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable transactiontypeTable = new JTable();
    private JTextField typeCodeField = new JTextField();
    private JTextField typeDescField = new JTextField();
    /**
     * Shows the type's seriesCode property as text, and it stays editable in both add and edit.
     */
    private JTextField seriesCodeField = new JTextField();
    private EntityManager entityManager;
    /**
     * Held by both the table binding and BaseMaster, so this list is only cleared and refilled,
     * never replaced.
     */
    private List<Transactiontype> transactiontypeList;
    private BindingGroup bindingGroup = new BindingGroup();

    public TransactionTypeMaster() {
        // This runs first, so the list and entity manager exist before the setBase calls pass them
        // on.
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(transactiontypeTable);
        setBaseList(transactiontypeList);
        setBaseClass(Transactiontype.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // Only the type code is limited to the on-add group; description and series code stay in
        // the always-editable group.
        addBaseEditableOnAdd(typeCodeField);
        addBaseEditableAlways(typeDescField, seriesCodeField);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        transactiontypeList = ObservableCollections.observableList(entityManager.createQuery("SELECT t FROM Transactiontype t WHERE 0 = 1").getResultList());
        // Three property and header pairs give read-only, sortable columns: ${typeCode},
        // ${typeDesc} and ${seriesCode}, under "Type Code", "Description" and "Series Code".
        MasterLayout.columns(bindingGroup, transactiontypeList, transactiontypeTable, "typeCode", "Type Code", "typeDesc", "Description", "seriesCode", "Series Code");
        MasterLayout.bind(bindingGroup, transactiontypeTable, "typeCode", typeCodeField);
        MasterLayout.bind(bindingGroup, transactiontypeTable, "typeDesc", typeDescField);
        // Like the other two, this field binding targets "text" and shows an empty string when no
        // row is selected.
        MasterLayout.bind(bindingGroup, transactiontypeTable, "seriesCode", seriesCodeField);
        bindingGroup.bind();
        // Pressing Enter in the filter field fires performFilter.
        filterField.addActionListener(e -> performFilter(e));
        MasterLayout.layout(getContentPane(), transactiontypeTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"Type Code:", typeCodeField, "Description:", typeDescField, "Series Code:", seriesCodeField},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        // pack sizes the window from the layout's preferred sizes, which give the table 500 by
        // 200.
        pack();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        Transactiontype transactiontype = (Transactiontype) fetchEntityFromList();
        if (transactiontype == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            // The status change is made inside this transaction. Because the commit comes first,
            // the row leaves the table only after the change has been written.
            entityManager.getTransaction().begin();
            transactiontype.update();
            transactiontype.setStatus('I');
            entityManager.getTransaction().commit();
            // Removing the entity from the observable list removes its row from the bound table.
            transactiontypeList.remove(transactiontype);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and description within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT t FROM Transactiontype t WHERE (t.typeCode LIKE :filter OR t.typeDesc LIKE :filter) AND t.status = :status ORDER BY t.typeCode");
        // An empty filter becomes "%", which lists every type with a non-null code or description;
        // a typed % or _ is treated as a wildcard.
        query.setParameter("filter", filterField.getText() + "%");
        // The converter maps the combo's selected item to the value compared with t.status.
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        transactiontypeList.clear();
        transactiontypeList.addAll(query.getResultList());
    }
}
