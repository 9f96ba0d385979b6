/*
 * Shows the rows of the System entity in a table, with the version field bound to the selected
 * row, and lets them be edited and saved through the inherited BaseMaster buttons. No add, delete
 * or filter controls are registered, and the form selects the first row when it opens.
 */
package form.master;

import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Edits the one row of table system. Its version is shown but never edited: checkVer compares
 * it with the program's.
 */
public class CompanySettings extends BaseMaster {
    private JButton editButton = new JButton("Edit");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTable systemTable = new JTable();
    private JTextField versionField = new JTextField();
    private EntityManager entityManager;
    /**
     * The name is qualified as entity.System because the plain name would resolve to
     * java.lang.System.
     */
    private List<entity.System> systemList;
    private BindingGroup bindingGroup = new BindingGroup();

    public CompanySettings() {
        initComponents();
        setBaseTable(systemTable);
        setBaseList(systemList);
        setBaseClass(entity.System.class);
        setBaseEntityManager(entityManager);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        // Selecting row 0 after the list is registered shows the first System row's version in the
        // field when the form opens.
        selectRow(systemTable, 0);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Unlike the filtered master forms, every System row is loaded at once.
        systemList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM System s").getResultList());
        MasterLayout.columns(bindingGroup, systemList, systemTable, "version", "Version", "updatedID", "Updated By");
        MasterLayout.bind(bindingGroup, systemTable, "version", versionField);
        bindingGroup.bind();
        // The field is set read-only here and never passed to an addBaseEditable setter, so the
        // version stays as stored.
        versionField.setEditable(false);
        MasterLayout.layout(getContentPane(), systemTable, new JComponent[0], new Object[] {"Version:", versionField},
            editButton, saveButton, cancelButton);
        pack();
    }
}
