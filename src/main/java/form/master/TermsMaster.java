/*
 * Builds the terms maintenance window from the MasterLayout helpers and registers it with
 * BaseMaster, which runs add, edit, save and cancel. initComponents sets up the entity manager,
 * the observable termsList, the table and field bindings and the layout before the constructor
 * passes them on. performFilter refreshes termsList in place from the text and status filters, and
 * the three fields mirror the selected term. Deleting a term only flags it with status 'I' inside
 * a transaction and then removes it from the list.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.Terms;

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
 * Maintenance form for terms: a filtered list with the selected term's fields below.
 * Delete sets status 'I'.
 */
public class TermsMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    /**
     * The status combo has no listener of its own, so its value is read only when performFilter
     * runs.
     */
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable termsTable = new JTable();
    private JTextField termCodeField = new JTextField();
    private JTextField termDescField = new JTextField();
    private JTextField numberOfDaysField = new JTextField();
    private EntityManager entityManager;
    /**
     * BaseMaster and the table binding share this list object, which is why performFilter clears
     * and refills it.
     */
    private List<Terms> termsList;
    private BindingGroup bindingGroup = new BindingGroup();

    public TermsMaster() {
        // This must run before the setBase calls, or they would receive null for termsList and
        // entityManager.
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(termsTable);
        setBaseList(termsList);
        setBaseClass(Terms.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The term code is in the on-add group, while the description and day count stay editable
        // on every edit.
        addBaseEditableOnAdd(termCodeField);
        addBaseEditableAlways(termDescField, numberOfDaysField);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        termsList = ObservableCollections.observableList(entityManager.createQuery("SELECT t FROM Terms t WHERE 0 = 1").getResultList());
        // Three property and header pairs map to three read-only, sortable columns; for example,
        // ${numberOfDays} appears under "Days".
        MasterLayout.columns(bindingGroup, termsList, termsTable, "termCode", "Term Code", "termDesc", "Description", "numberOfDays", "Days");
        MasterLayout.bind(bindingGroup, termsTable, "termCode", termCodeField);
        MasterLayout.bind(bindingGroup, termsTable, "termDesc", termDescField);
        // numberOfDays is bound to a text field's text property and shows an empty string when no
        // row is selected.
        MasterLayout.bind(bindingGroup, termsTable, "numberOfDays", numberOfDaysField);
        // The group is bound after all bindings are added, so they start together.
        bindingGroup.bind();
        // Pressing Enter in the filter field reloads the list.
        filterField.addActionListener(e -> performFilter(e));
        MasterLayout.layout(getContentPane(), termsTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"Term Code:", termCodeField, "Description:", termDescField, "Days:", numberOfDaysField},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        // pack sizes the window to the layout's preferred sizes, including the 500 by 200 table.
        pack();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        Terms terms = (Terms) fetchEntityFromList();
        if (terms == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            // The status change happens inside the transaction. Because the commit precedes the
            // removal, a failed commit keeps the term listed.
            entityManager.getTransaction().begin();
            terms.update();
            terms.setStatus('I');
            entityManager.getTransaction().commit();
            // The observable list drives the table, so removing the term also removes its row.
            termsList.remove(terms);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and description within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT t FROM Terms t WHERE (t.termCode LIKE :filter OR t.termDesc LIKE :filter) AND t.status = :status ORDER BY t.termCode");
        // An empty field becomes "%", which matches every non-null code or description. % or _ in
        // the typed text also act as wildcards.
        query.setParameter("filter", filterField.getText() + "%");
        // The status value is the converter's result for the combo's selected item.
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        termsList.clear();
        termsList.addAll(query.getResultList());
    }
}
