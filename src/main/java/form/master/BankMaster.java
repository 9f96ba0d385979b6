/*
 * Maintains bank records in a Swing form: a table of banks bound to an observable list, with code
 * and name fields bound to the selected row. initComponents creates the entity manager, the list,
 * the bindings and the layout, and the constructor then registers these with the inherited
 * BaseMaster setters. Pressing Enter in the filter box reloads the list through performFilter, and
 * performDelete sets the selected bank's status to 'I' instead of deleting the row.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.Bank;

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
 * Maintenance form for banks: a filtered list with the selected bank's fields below.
 * Delete sets status 'I'.
 */
public class BankMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    /**
     * Filled from MasterStatusConverter's model; performFilter converts the selected item back
     * into the status value used in its query.
     */
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable bankTable = new JTable();
    private JTextField bankCodeField = new JTextField();
    private JTextField bankNameField = new JTextField();
    private EntityManager entityManager;
    private List<Bank> bankList;
    private BindingGroup bindingGroup = new BindingGroup();

    public BankMaster() {
        // This call comes first, since entityManager and bankList are null until initComponents
        // assigns them.
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(bankTable);
        setBaseList(bankList);
        setBaseClass(Bank.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The bank code can be typed only when adding, while the bank name is registered as always
        // editable.
        addBaseEditableOnAdd(bankCodeField);
        addBaseEditableAlways(bankNameField);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        bankList = ObservableCollections.observableList(entityManager.createQuery("SELECT b FROM Bank b WHERE 0 = 1").getResultList());
        // Property names and column headings alternate after the table argument, giving two
        // columns.
        MasterLayout.columns(bindingGroup, bankList, bankTable, "bankCode", "Bank Code", "bankName", "Bank Name");
        MasterLayout.bind(bindingGroup, bankTable, "bankCode", bankCodeField);
        MasterLayout.bind(bindingGroup, bankTable, "bankName", bankNameField);
        // Binding starts only once all bindings are in the group.
        bindingGroup.bind();
        // Enter in a JTextField fires this action, which runs the search.
        filterField.addActionListener(e -> performFilter(e));
        MasterLayout.layout(getContentPane(), bankTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"Bank Code:", bankCodeField, "Bank Name:", bankNameField},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        pack();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        Bank bank = (Bank) fetchEntityFromList();
        // With no selected bank, only a message appears; a false canDelete also ends here without
        // showing the confirmation.
        if (bank == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            entityManager.getTransaction().begin();
            // No persist or merge is used: the change is written at commit because the bank came
            // from this entityManager's query and is managed by it.
            bank.update();
            bank.setStatus('I');
            entityManager.getTransaction().commit();
            // The bound table loses the row once it leaves the observable list, so no new query is
            // needed.
            bankList.remove(bank);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and description within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT b FROM Bank b WHERE (b.bankCode LIKE :filter OR b.bankName LIKE :filter) AND b.status = :status ORDER BY b.bankCode");
        // Blank filter text gives "%", listing every bank of the chosen status; user-typed % or _
        // act as wildcards.
        query.setParameter("filter", filterField.getText() + "%");
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        bankList.clear();
        bankList.addAll(query.getResultList());
    }
}
