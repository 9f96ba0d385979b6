/*
 * Maintains brand (item group) records in a Swing form: a table bound to an observable list, with
 * text fields and a series combo bound to the selected row. initComponents creates the entity
 * manager, loads the series choices once, binds everything and lays it out, and the constructor
 * then passes the parts to the BaseMaster setters. Enter in the filter box reloads the list
 * through performFilter, and performDelete sets the chosen brand's status to 'I'.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.Itemgroup;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Maintenance form for brands (item groups): a filtered list with the selected brand's fields
 * below. Delete sets status 'I'.
 */
public class ItemgroupMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable itemgroupTable = new JTable();
    private JTextField itemGroupCodeField = new JTextField();
    private JTextField itemGroupDescField = new JTextField();
    private JTextField inventoryField = new JTextField();
    /**
     * It is created without a model; initComponents fills it with Series entities and a leading
     * null.
     */
    private JComboBox seriesCombo = new JComboBox();
    private EntityManager entityManager;
    private List<Itemgroup> itemgroupList;
    private BindingGroup bindingGroup = new BindingGroup();

    public ItemgroupMaster() {
        // initComponents must run before these setters, since itemgroupList and entityManager are
        // null until it assigns them.
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(itemgroupTable);
        setBaseList(itemgroupList);
        setBaseClass(Itemgroup.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        addBaseEditableOnAdd(itemGroupCodeField);
        // The brand code is editable only when adding, while the description, inventory and series
        // are registered as always editable.
        addBaseEditableAlways(itemGroupDescField, inventoryField, seriesCombo);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        itemgroupList = ObservableCollections.observableList(entityManager.createQuery("SELECT i FROM Itemgroup i WHERE 0 = 1").getResultList());
        // The series link is optional, so the series choices start with a blank one.
        DefaultComboBoxModel seriesModel = new DefaultComboBoxModel(entityManager.createQuery("SELECT s FROM Series s ORDER BY s.seriesCode").getResultList().toArray());
        // The series list is read once here, so series created while the form is open appear only
        // when it is reopened.
        seriesModel.insertElementAt(null, 0);
        seriesCombo.setModel(seriesModel);
        // Property and heading pairs give four columns, the last showing the linked series.
        MasterLayout.columns(bindingGroup, itemgroupList, itemgroupTable, "itemGroupCode", "Brand Code", "itemGroupDesc", "Description",
            "inventory", "Inventory", "seriesCode", "Series");
        MasterLayout.bind(bindingGroup, itemgroupTable, "itemGroupCode", itemGroupCodeField);
        MasterLayout.bind(bindingGroup, itemgroupTable, "itemGroupDesc", itemGroupDescField);
        MasterLayout.bind(bindingGroup, itemgroupTable, "inventory", inventoryField);
        // No converter is set here, unlike the type combo in CustomerMaster; the combo's items are
        // the Series entities and null.
        MasterLayout.bind(bindingGroup, itemgroupTable, "seriesCode", seriesCombo);
        // Binding starts only after every binding has been added to the group.
        bindingGroup.bind();
        // A JTextField fires this action on Enter, so the search runs when Enter is pressed.
        filterField.addActionListener(e -> performFilter(e));
        MasterLayout.layout(getContentPane(), itemgroupTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"Brand Code:", itemGroupCodeField, "Description:", itemGroupDescField,
                "Inventory:", inventoryField, "Series:", seriesCombo},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        pack();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        Itemgroup itemgroup = (Itemgroup) fetchEntityFromList();
        // A missing selection only shows a message, and a false canDelete skips the confirmation
        // through &&.
        if (itemgroup == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            entityManager.getTransaction().begin();
            // The change is written at commit without persist or merge, as the brand came from
            // this entityManager's own query.
            itemgroup.update();
            itemgroup.setStatus('I');
            entityManager.getTransaction().commit();
            // Leaving the observable list removes the brand's row from the bound table.
            itemgroupList.remove(itemgroup);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and description within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT i FROM Itemgroup i WHERE (i.itemGroupCode LIKE :filter OR i.itemGroupDesc LIKE :filter) AND i.status = :status ORDER BY i.itemGroupCode");
        // A blank filter gives "%", showing every brand of the chosen status; % or _ typed by the
        // user act as LIKE wildcards.
        query.setParameter("filter", filterField.getText() + "%");
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        itemgroupList.clear();
        itemgroupList.addAll(query.getResultList());
    }
}
