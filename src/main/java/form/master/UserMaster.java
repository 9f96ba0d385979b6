/*
 * Lists user accounts chosen by a prefix filter and a status, and binds the selected table row to
 * the name, password, group and special fields below it. initComponents opens the entity manager,
 * creates the list, loads the group choices and sets up the bindings, and the constructor then
 * hands the widgets and the list to BaseMaster. performFilter refills the shared list in place.
 * performDelete commits the status change and then removes the user from that list, which also
 * removes the row from the table.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.User;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Maintenance form for user accounts: a filtered list with the selected user's name, password
 * (6 or more characters, as Change Password asks), access group and special flag below. Delete
 * sets status 'I'.
 */
public class UserMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    /**
     * performFilter reads the selected item and converts it back to a status code with
     * MasterStatusConverter.convertReverse.
     */
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable userTable = new JTable();
    private JTextField userCodeField = new JTextField();
    private JTextField lastNameField = new JTextField();
    private JTextField firstNameField = new JTextField();
    private JTextField middleNameField = new JTextField();
    private JPasswordField passwordField = new JPasswordField();
    private JComboBox groupCombo = new JComboBox();
    private JCheckBox specialCheckBox = new JCheckBox();
    private EntityManager entityManager;
    /**
     * The table binding and the base class hold this same object, so it is refilled and trimmed in
     * place, never reassigned.
     */
    private List<User> userList;
    private BindingGroup bindingGroup = new BindingGroup();

    /**
     * initComponents must come first, since the setBase calls pass the entity manager and list
     * that it creates, and they would be null before it runs.
     */
    public UserMaster() {
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(userTable);
        setBaseList(userList);
        setBaseClass(User.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        addBaseEditableOnAdd(userCodeField);
        // Only the user code is registered through addBaseEditableOnAdd; every other detail field
        // goes through addBaseEditableAlways.
        addBaseEditableAlways(lastNameField, firstNameField, middleNameField, passwordField, groupCombo, specialCheckBox);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        userList = ObservableCollections.observableList(entityManager.createQuery("SELECT u FROM User u WHERE 0 = 1").getResultList());
        // The group choices are loaded once, here, from groups with status 'A' sorted by code, so
        // a group added or changed later is not offered until the form is built again.
        groupCombo.setModel(new DefaultComboBoxModel(entityManager.createQuery("SELECT g FROM Usergroup g WHERE g.status = :status ORDER BY g.groupCode").setParameter("status", 'A').getResultList().toArray()));
        // "groupCode.groupCode" follows the user's groupCode property, which holds a Usergroup, to
        // that group's own code, so the Group column shows a code and not the object.
        MasterLayout.columns(bindingGroup, userList, userTable, "userCode", "User Code", "lastName", "Last Name",
            "firstName", "First Name", "groupCode.groupCode", "Group", "special", "Special");
        MasterLayout.bind(bindingGroup, userTable, "userCode", userCodeField);
        MasterLayout.bind(bindingGroup, userTable, "lastName", lastNameField);
        MasterLayout.bind(bindingGroup, userTable, "firstName", firstNameField);
        MasterLayout.bind(bindingGroup, userTable, "middleName", middleNameField);
        MasterLayout.bind(bindingGroup, userTable, "password", passwordField);
        // The combo's items are Usergroup entities, so the selected group itself is bound to the
        // user's groupCode property.
        MasterLayout.bind(bindingGroup, userTable, "groupCode", groupCombo);
        MasterLayout.bind(bindingGroup, userTable, "special", specialCheckBox);
        bindingGroup.bind();
        filterField.addActionListener(e -> performFilter(e));
        MasterLayout.layout(getContentPane(), userTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"User Code:", userCodeField, "Last Name:", lastNameField, "First Name:", firstNameField,
                "Middle Name:", middleNameField, "Password:", passwordField, "Group:", groupCombo, "Special:", specialCheckBox},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        pack();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        // Null when no row is selected; the first branch reports that case.
        User user = (User) fetchEntityFromList();
        if (user == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            // update() and setStatus('I') run in one transaction and are written together at
            // commit.
            entityManager.getTransaction().begin();
            user.update();
            user.setStatus('I');
            entityManager.getTransaction().commit();
            // Runs only after a successful commit; if commit throws, the user stays listed.
            userList.remove(user);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and names within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT u FROM User u WHERE (u.userCode LIKE :filter OR u.lastName LIKE :filter OR u.firstName LIKE :filter) AND u.status = :status ORDER BY u.userCode");
        // The filter "AB" becomes "AB%"; an empty filter gives "%", which matches every non-null
        // value.
        query.setParameter("filter", filterField.getText() + "%");
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        userList.clear();
        userList.addAll(query.getResultList());
    }
}
