/*
 * Builds the series maintenance window from the MasterLayout helpers and registers it with
 * BaseMaster. Add, edit, save, cancel and delete are all left to BaseMaster, because none of them
 * is overridden here. The only override is performFilter, which reloads seriesList in place, and
 * the four fields below the table follow its selected row through two-way bindings. With no status
 * combo, the filter field is alone in the top row and is also its last component, so it stretches
 * across the full width.
 */
package form.master;

import entity.Series;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Maintenance form for document number series: a filtered list with the selected series' code,
 * description, last number and length below. Series have no status, so delete removes the row.
 */
public class SeriesMaster extends BaseMaster {
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton deleteButton = new JButton("Delete");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JTextField filterField = new JTextField();
    private JTable seriesTable = new JTable();
    private JTextField seriesCodeField = new JTextField();
    private JTextField seriesDescField = new JTextField();
    private JTextField lastSeriesField = new JTextField();
    private JTextField seriesLengthField = new JTextField();
    private EntityManager entityManager;
    private List<Series> seriesList;
    private BindingGroup bindingGroup = new BindingGroup();

    public SeriesMaster() {
        // initComponents must come first, because it creates seriesList and entityManager, which
        // the setBase calls would otherwise receive as null.
        initComponents();
        setBaseFilterField(filterField);
        setBaseTable(seriesTable);
        setBaseList(seriesList);
        setBaseClass(Series.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // Only the code is limited to the on-add group. Description, last number and length stay
        // in the always-editable group.
        addBaseEditableOnAdd(seriesCodeField);
        addBaseEditableAlways(seriesDescField, lastSeriesField, seriesLengthField);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // This query never matches, so the list starts empty until performFilter runs.
        seriesList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Series s WHERE 0 = 1").getResultList());
        // Four property and header pairs give four read-only, sortable columns; for example,
        // column 2 shows ${lastSeries} under "Last Number".
        MasterLayout.columns(bindingGroup, seriesList, seriesTable, "seriesCode", "Series Code", "seriesDesc", "Description",
            "lastSeries", "Last Number", "seriesLength", "Length");
        MasterLayout.bind(bindingGroup, seriesTable, "seriesCode", seriesCodeField);
        MasterLayout.bind(bindingGroup, seriesTable, "seriesDesc", seriesDescField);
        // Every field here is a JTextField, so each binding targets its text property and shows an
        // empty string when no row is selected.
        MasterLayout.bind(bindingGroup, seriesTable, "lastSeries", lastSeriesField);
        MasterLayout.bind(bindingGroup, seriesTable, "seriesLength", seriesLengthField);
        // Binding starts only after all four field bindings and the table binding have been added.
        bindingGroup.bind();
        // Pressing Enter in the filter field runs performFilter.
        filterField.addActionListener(e -> performFilter(e));
        MasterLayout.layout(getContentPane(), seriesTable, new JComponent[] {filterField},
            new Object[] {"Series Code:", seriesCodeField, "Description:", seriesDescField,
                "Last Number:", lastSeriesField, "Length:", seriesLengthField},
            addButton, editButton, deleteButton, saveButton, cancelButton);
        // pack sizes the window from the layout's preferred sizes, which include the 500 by 200
        // table area.
        pack();
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Prefix match on code and description; "DR16" lists the DR series of 2016.
        Query query = entityManager.createQuery("SELECT s FROM Series s WHERE s.seriesCode LIKE :filter OR s.seriesDesc LIKE :filter ORDER BY s.seriesCode");
        // An empty field gives "%", which lists every series whose code or description is
        // non-null.
        query.setParameter("filter", filterField.getText() + "%");
        // The table binding holds this list object, so it is refilled in place.
        seriesList.clear();
        seriesList.addAll(query.getResultList());
    }
}
