/*
 * Builds the site maintenance window from the MasterLayout helpers and registers it with
 * BaseMaster, which runs add, edit, save and cancel. customSave overrides a BaseMaster hook. In
 * ADD state it persists one Itemsite for each Item, pairing that item with the site. It also
 * creates a Supplier with the site's code and name, unless a supplier with that code already
 * exists. Deleting marks the site inactive inside a transaction. performFilter refills siteList in
 * place so that the table binding keeps the same list object.
 */
package form.master;

import converter.MasterStatusConverter;

import entity.Item;
import entity.Itemsite;
import entity.Site;
import entity.Supplier;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Maintenance form for sites: a filtered list with the selected site's fields below. A new site
 * gets an item-site row for every item and a supplier of the same code. Delete sets status 'I'.
 */
public class SiteMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    private JComboBox statusFilter = new JComboBox(new MasterStatusConverter().getModel());
    private JTable siteTable = new JTable();
    private JTextField siteCodeField = new JTextField();
    private JTextField siteNameField = new JTextField();
    private JTextField telephoneNoField = new JTextField();
    /**
     * Bound to the withBinNo property through the check box's selected property, so the box shows
     * unchecked when no row is selected.
     */
    private JCheckBox withBinNoCheckBox = new JCheckBox();
    private EntityManager entityManager;
    private List<Site> siteList;
    private BindingGroup bindingGroup = new BindingGroup();

    public SiteMaster() {
        // This must precede the setBase calls, which need the list and entity manager that it
        // creates.
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(siteTable);
        setBaseList(siteList);
        setBaseClass(Site.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        addBaseEditableOnAdd(siteCodeField);
        // The check box joins the always-editable group with the text fields. Only the site code
        // is limited to the on-add group.
        addBaseEditableAlways(siteNameField, telephoneNoField, withBinNoCheckBox);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        siteList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Site s WHERE 0 = 1").getResultList());
        // Three property and header pairs give three columns. withBinNo is not a column and
        // appears only as the check box below.
        MasterLayout.columns(bindingGroup, siteList, siteTable, "siteCode", "Site Code", "siteName", "Name", "telephoneNo", "Telephone No.");
        MasterLayout.bind(bindingGroup, siteTable, "siteCode", siteCodeField);
        MasterLayout.bind(bindingGroup, siteTable, "siteName", siteNameField);
        MasterLayout.bind(bindingGroup, siteTable, "telephoneNo", telephoneNoField);
        // A JCheckBox gets a binding on "selected" with false as its blank value, not the "text"
        // binding used by the fields above.
        MasterLayout.bind(bindingGroup, siteTable, "withBinNo", withBinNoCheckBox);
        bindingGroup.bind();
        // Pressing Enter in the filter field reloads the list through performFilter.
        filterField.addActionListener(e -> performFilter(e));
        MasterLayout.layout(getContentPane(), siteTable, new JComponent[] {statusFilter, filterField},
            new Object[] {"Site Code:", siteCodeField, "Name:", siteNameField,
                "Telephone No.:", telephoneNoField, "With Bin No.:", withBinNoCheckBox},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        pack();
    }

    @Override
    protected void customSave() {
        // Only a new site gets its item-site rows and the supplier that stands for it (Data
        // Cleanup expects one of the same code); edits leave both alone.
        if (formState == BaseForm.FormState.ADD) {
            Site site = (Site) fetchEntityFromList();
            // All items are loaded with no condition, so a new site gets one Itemsite row per
            // item: with three items, three rows are persisted.
            List<Item> itemList = entityManager.createQuery("SELECT i FROM Item i").getResultList();

            for (Item item : itemList) {
                Itemsite itemsite = new Itemsite();
                itemsite.setItemCode(item);
                itemsite.setSiteCode(site);
                entityManager.persist(itemsite);
            }

            // find looks up by primary key. When a supplier already has this code it is left
            // unchanged, so repeated saves never add a second one.
            if (entityManager.find(Supplier.class, site.getSiteCode()) == null) {
                Supplier supplier = new Supplier();
                supplier.setSupplierCode(site.getSiteCode());
                // The new supplier takes the site's name. Only its code and name are set here.
                supplier.setSupplierName(site.getSiteName());
                entityManager.persist(supplier);
            }
        }
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        Site site = (Site) fetchEntityFromList();
        if (site == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            // The status change is made inside this transaction. Because the commit comes before
            // the list removal, a failed commit keeps the site in the table.
            entityManager.getTransaction().begin();
            site.update();
            site.setStatus('I');
            entityManager.getTransaction().commit();
            // Removing from the observable list also removes the row from the bound table.
            siteList.remove(site);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and description within the chosen status; "AB" becomes "AB%".
        Query query = entityManager.createQuery("SELECT s FROM Site s WHERE (s.siteCode LIKE :filter OR s.siteName LIKE :filter) AND s.status = :status ORDER BY s.siteCode");
        // An empty filter becomes "%" and matches every non-null code or name. A % or _ in the
        // text acts as a wildcard.
        query.setParameter("filter", filterField.getText() + "%");
        // The status parameter comes from running the converter on the combo's current item, so
        // the same text lists different sites under each status choice.
        query.setParameter("status", new MasterStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        // The table binding holds this list object, so it is refilled in place.
        siteList.clear();
        siteList.addAll(query.getResultList());
    }
}
