/*
 * Maintains area records in a Swing form: a table of areas bound to an observable list, with code
 * and description fields bound to the selected row. The constructor first builds the entity
 * manager, list, bindings and layout in initComponents, then passes them to the inherited
 * BaseMaster setters. Pressing Enter in the filter box reloads the list through performFilter.
 * performDelete marks the selected area inactive rather than removing it from the database.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.Area;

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
 * Maintenance form for areas: a filtered list with the selected area's fields below.
 * Delete sets status 'I'.
 */
public class AreaMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    /**
     * The status choices come from MasterStatusConverter's model, and performFilter maps the
     * chosen item back to a status value with the same converter class.
     */
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable areaTable = new JTable();
    private JTextField areaCodeField = new JTextField();
    private JTextField areaDescField = new JTextField();
    private EntityManager entityManager;
    private List<Area> areaList;
    private BindingGroup bindingGroup = new BindingGroup();

    public AreaMaster() {
        // initComponents must run first because entityManager and areaList are only assigned
        // there, so the setters below would otherwise receive null.
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(areaTable);
        setBaseList(areaList);
        setBaseClass(Area.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // Only the code is registered as editable on add, while the description is registered as
        // always editable.
        addBaseEditableOnAdd(areaCodeField);
        addBaseEditableAlways(areaDescField);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        areaList = ObservableCollections.observableList(entityManager.createQuery("SELECT a FROM Area a WHERE 0 = 1").getResultList());
        // Arguments after the table come in property and heading pairs, giving two columns.
        MasterLayout.columns(bindingGroup, areaList, areaTable, "areaCode", "Area Code", "areaDesc", "Description");
        MasterLayout.bind(bindingGroup, areaTable, "areaCode", areaCodeField);
        MasterLayout.bind(bindingGroup, areaTable, "areaDesc", areaDescField);
        // The group is bound once, after every binding has been added to it.
        bindingGroup.bind();
        // A JTextField fires its action on Enter, so a search runs when the user presses Enter in
        // the filter box.
        filterField.addActionListener(e -> performFilter(e));
        MasterLayout.layout(getContentPane(), areaTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"Area Code:", areaCodeField, "Description:", areaDescField},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        pack();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        Area area = (Area) fetchEntityFromList();
        // Because of &&, a false canDelete skips the confirmation dialog entirely and nothing
        // changes.
        if (area == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            entityManager.getTransaction().begin();
            // update and setStatus run inside the transaction so that commit writes them; no
            // persist or merge is called, so the area must be one this entityManager manages, as
            // its query results are.
            area.update();
            area.setStatus('I');
            entityManager.getTransaction().commit();
            // Removing the area from the observable list drops its row from the bound table
            // without running the query again.
            areaList.remove(area);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and description within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT a FROM Area a WHERE (a.areaCode LIKE :filter OR a.areaDesc LIKE :filter) AND a.status = :status ORDER BY a.areaCode");
        // An empty filter becomes "%", which matches every area of the chosen status; a % or _
        // typed by the user also acts as a LIKE wildcard.
        query.setParameter("filter", filterField.getText() + "%");
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        areaList.clear();
        areaList.addAll(query.getResultList());
    }
}
