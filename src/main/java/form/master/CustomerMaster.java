/*
 * Maintains customer records in a Swing form: a table of customers bound to an observable list,
 * with detail fields and a type combo bound to the selected row. initComponents builds the entity
 * manager, list, bindings and layout before the constructor registers them with the BaseMaster
 * setters. Pressing Enter in the filter box reloads the list, sorted by name. Delete marks the
 * selected customer inactive. The Customer Card button opens a dialog for the selected customer
 * that shares this form's entity manager.
 */
package form.master;

import converter.ItemTypeConverter;
import converter.MasterStatusConverter;

import entity.Customer;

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

import lookup.CustomerCardDialog;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Maintenance form for customers: a filtered list with the selected customer's fields below, and
 * the customer card of the selected customer. Delete sets status 'I'.
 */
public class CustomerMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    /**
     * Opens the card for the selected customer; its listener is attached in initComponents.
     */
    private JButton customerCardButton = new JButton("Customer Card");
    private JTextField filterField = new JTextField();
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable customerTable = new JTable();
    private JTextField customerCodeField = new JTextField();
    private JTextField customerNameField = new JTextField();
    private JTextField printNameField = new JTextField();
    private JTextField tinField = new JTextField();
    /**
     * Its items come from ItemTypeConverter's model, and the same converter class sits on the
     * combo's binding so that stored types and combo items match.
     */
    private JComboBox typeCombo = new JComboBox(new ItemTypeConverter().getModel());
    private JTextField phoneNo1Field = new JTextField();
    private JTextField creditLimitField = new JTextField();
    private JTextField customerRemarksField = new JTextField();
    private EntityManager entityManager;
    private List<Customer> customerList;
    private BindingGroup bindingGroup = new BindingGroup();

    public CustomerMaster() {
        // This must precede the setters, because entityManager and customerList are assigned only
        // inside initComponents.
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(customerTable);
        setBaseList(customerList);
        setBaseClass(Customer.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        addBaseEditableOnAdd(customerCodeField);
        // Every detail field except the code is registered as always editable, and the code only
        // on add.
        addBaseEditableAlways(customerNameField, printNameField, tinField, typeCombo, phoneNo1Field, creditLimitField,
            customerRemarksField);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        customerList = ObservableCollections.observableList(entityManager.createQuery("SELECT c FROM Customer c WHERE 0 = 1").getResultList());
        // The Type column shows typeWord while the combo is bound to type; the remarks have a
        // field but no column.
        MasterLayout.columns(bindingGroup, customerList, customerTable, "customerCode", "Customer Code", "customerName", "Name",
            "printName", "Print Name", "tin", "TIN", "typeWord", "Type", "phoneNo1", "Phone No.", "creditLimit", "Credit Limit");
        MasterLayout.bind(bindingGroup, customerTable, "customerCode", customerCodeField);
        MasterLayout.bind(bindingGroup, customerTable, "customerName", customerNameField);
        MasterLayout.bind(bindingGroup, customerTable, "printName", printNameField);
        MasterLayout.bind(bindingGroup, customerTable, "tin", tinField);
        // The converter translates between the stored type value and the combo's items built from
        // the same converter class.
        MasterLayout.bind(bindingGroup, customerTable, "type", typeCombo).setConverter(new ItemTypeConverter());
        MasterLayout.bind(bindingGroup, customerTable, "phoneNo1", phoneNo1Field);
        MasterLayout.bind(bindingGroup, customerTable, "creditLimit", creditLimitField);
        MasterLayout.bind(bindingGroup, customerTable, "customerRemarks", customerRemarksField);
        // The group is bound once, after all nine bindings have been added.
        bindingGroup.bind();
        // Enter in the filter box fires this action and runs the search.
        filterField.addActionListener(e -> performFilter(e));
        customerCardButton.addActionListener(e -> customerCardButtonActionPerformed(e));
        MasterLayout.layout(getContentPane(), customerTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"Customer Code:", customerCodeField, "Name:", customerNameField, "Print Name:", printNameField,
                "TIN:", tinField, "Type:", typeCombo, "Phone No.:", phoneNo1Field,
                "Credit Limit:", creditLimitField, "Remarks:", customerRemarksField},
            customerCardButton, addButton, editButton, deleteButton, saveButton, cancelButton);
        pack();
    }

    private void customerCardButtonActionPerformed(ActionEvent evt) {
        Customer customer = (Customer) fetchEntityFromList();
        // With nothing selected the button does nothing and, unlike delete, shows no message.
        if (customer != null) {
            // The dialog receives only the customer code, this form's entityManager and no parent
            // window; loadData runs before setVisible so the card is filled when it appears.
            CustomerCardDialog dialog = new CustomerCardDialog(null, customer.getCustomerCode(), entityManager);
            dialog.setLocationRelativeTo(this);
            dialog.loadData();
            dialog.setVisible(true);
        }
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        Customer customer = (Customer) fetchEntityFromList();
        // && stops at a false canDelete, so the confirmation is shown only when deleting is
        // allowed.
        if (customer == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            entityManager.getTransaction().begin();
            // Both calls run inside the transaction, and commit writes them without persist or
            // merge because the customer came from this entityManager's query.
            customer.update();
            customer.setStatus('I');
            entityManager.getTransaction().commit();
            // Dropping the customer from the observable list removes its row from the bound table.
            customerList.remove(customer);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code, name and print name within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT c FROM Customer c WHERE (c.customerCode LIKE :filter OR c.customerName LIKE :filter OR c.printName LIKE :filter) AND c.status = :status ORDER BY c.customerName");
        // An empty filter becomes "%", matching all customers of the chosen status; results are
        // ordered by name, not code, unlike the other masters.
        query.setParameter("filter", filterField.getText() + "%");
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        customerList.clear();
        customerList.addAll(query.getResultList());
    }
}
