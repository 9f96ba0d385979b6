/*
 * Lists units of measure chosen by a prefix filter and a status, and binds the selected table row
 * to the code and description fields below it. initComponents builds the widgets, the entity
 * manager and the list, and the constructor then hands them to BaseMaster. performFilter refills
 * that one list in place, and performDelete takes a unit out of it once its new status is
 * committed.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.Unitofmeasure;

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
 * Maintenance form for units of measure: a filtered list with the selected unit's fields below.
 * Delete sets status 'I'.
 */
public class UnitofmeasureMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    /**
     * The items come from MasterStatusConverter, and performFilter turns the selected item back
     * into a status code with the same converter's convertReverse.
     */
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable unitofmeasureTable = new JTable();
    private JTextField unitOfMeasureCodeField = new JTextField();
    private JTextField unitOfMeasureDescField = new JTextField();
    private EntityManager entityManager;
    /**
     * The table binding and the base class hold this same object, so it is only cleared, added to
     * or removed from, never reassigned.
     */
    private List<Unitofmeasure> unitofmeasureList;
    private BindingGroup bindingGroup = new BindingGroup();

    /**
     * initComponents must run first: it creates the entity manager and the list, and each setBase
     * call passes along whatever the field holds at that moment, so an earlier call would hand
     * over null.
     */
    public UnitofmeasureMaster() {
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(unitofmeasureTable);
        setBaseList(unitofmeasureList);
        setBaseClass(Unitofmeasure.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        addBaseEditableOnAdd(unitOfMeasureCodeField);
        addBaseEditableAlways(unitOfMeasureDescField);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        unitofmeasureList = ObservableCollections.observableList(entityManager.createQuery("SELECT u FROM Unitofmeasure u WHERE 0 = 1").getResultList());
        // Property and heading pairs follow the table, so unitOfMeasureCode shows under Unit Code
        // and unitOfMeasureDesc under Description.
        MasterLayout.columns(bindingGroup, unitofmeasureList, unitofmeasureTable, "unitOfMeasureCode", "Unit Code", "unitOfMeasureDesc", "Description");
        MasterLayout.bind(bindingGroup, unitofmeasureTable, "unitOfMeasureCode", unitOfMeasureCodeField);
        MasterLayout.bind(bindingGroup, unitofmeasureTable, "unitOfMeasureDesc", unitOfMeasureDescField);
        // Binds every binding added to the group above, so it comes after the last bind call.
        bindingGroup.bind();
        // A JTextField fires its action on Enter, so pressing Enter in the filter reloads the
        // list.
        filterField.addActionListener(e -> performFilter(e));
        MasterLayout.layout(getContentPane(), unitofmeasureTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"Unit Code:", unitOfMeasureCodeField, "Description:", unitOfMeasureDescField},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        pack();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        // Null when no row is selected, which the first branch reports.
        Unitofmeasure unitofmeasure = (Unitofmeasure) fetchEntityFromList();
        if (unitofmeasure == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            // update() and the status change share one transaction, so they are written together
            // at commit.
            entityManager.getTransaction().begin();
            unitofmeasure.update();
            unitofmeasure.setStatus('I');
            entityManager.getTransaction().commit();
            // Reached only if commit returns; if it throws, the unit stays in the table.
            unitofmeasureList.remove(unitofmeasure);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and description within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT u FROM Unitofmeasure u WHERE (u.unitOfMeasureCode LIKE :filter OR u.unitOfMeasureDesc LIKE :filter) AND u.status = :status ORDER BY u.unitOfMeasureCode");
        // An empty filter gives "%", which matches any non-null code or description; a % or _ the
        // user types also acts as a LIKE wildcard.
        query.setParameter("filter", filterField.getText() + "%");
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        unitofmeasureList.clear();
        unitofmeasureList.addAll(query.getResultList());
    }
}
