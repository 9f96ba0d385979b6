/*
 * Base for document forms whose subclass calls filterBy (optional) and then init, and supplies
 * details and series. init builds the layout and the bindings. summaryTable shows summaryList.
 * Each header field is bound read-write to a property of the summary row selected in summaryTable.
 * rowSelectionChanged copies that document's lines into detailList, which detailTable edits.
 * performFilter builds its JPQL from the entity type, the where text and the given property names.
 * Saving runs prepare and then the base save, whose customSave numbers a new document. Button
 * enabling is recomputed from status, form state and rights after every selection, state change,
 * approve, delete and load.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import converter.TransactionStatusConverter;

import entity.BaseEntity;
import entity.Item;
import entity.Site;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.LookupDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.TransactionStatusRenderer;

/**
 * What the plain document forms share: the document list with a status filter and Load on the
 * left; the selected document's header fields, its lines and the Add, Edit, Save, Cancel, Delete
 * and Approve buttons on the right. Save numbers a new document from its series, Approve sets
 * status 'A', Delete removes the lines and sets status 'C'. Buttons follow status and the rights
 * "title - Approve", " - Edit", " - Edit Approved" and " - Delete", as in SalesEntry.
 */
abstract class DocumentEntry extends BaseTransaction {

    /**
     * Created when the object is constructed, so subclasses can use it (lookups, supplierCombo)
     * while building the components they pass to init.
     */
    protected EntityManager entityManager = javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
    /**
     * Observable so the table bindings follow every clear, add and remove.
     */
    protected List summaryList = ObservableCollections.observableList(new ArrayList());
    protected List detailList = ObservableCollections.observableList(new ArrayList());
    protected JTable summaryTable = new JTable();
    protected JTable detailTable = new JTable();
    protected JButton approveButton = new JButton("Approve");
    protected JButton deleteDetailButton = new JButton("Remove Item");
    private JComboBox statusFilter = new JComboBox(new TransactionStatusConverter().getModel());
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JButton deleteButton = new JButton("Delete");
    private JButton filterButton = new JButton("Load");
    private JTextField searchField = new JTextField();
    private BaseLookup partyFilter = new BaseLookup();
    private String partyProperty;
    /**
     * A second property the search text is matched against; null means only the number is
     * searched.
     */
    private String searched;
    private BindingGroup bindingGroup = new BindingGroup();
    /**
     * Column headers of the detail columns whose kind letter has an upper-case character;
     * updateButtonState enables them outside NORMAL.
     */
    private List<String> editableColumns = new ArrayList<>();
    private Class type;
    /**
     * JPQL text placed first in the WHERE clause; it must refer to the entity through alias e.
     */
    private String where;
    private String numberProperty;
    private String dateProperty;
    private boolean hasStatus;

    /**
     * summary: property and header pairs, the number first; header: label, property and field
     * triples, a null property for a field the subclass fills; lines: property, header and kind
     * triples, the kind "s" text or "n" number, in capitals editable in ADD and EDIT; lineButtons
     * add lines.
     */
    protected void init(Class type, String where, String dateProperty, String[] summary, Object[] header, String[] lines, JComponent... lineButtons) {
        this.type = type;
        this.where = where;
        // The first summary property is the document number: it is what the search matches, what
        // customSave fills and the fallback sort key.
        this.numberProperty = summary[0];
        this.dateProperty = dateProperty;
        try {
            // Requires a no-argument constructor; a failure to create the instance becomes an
            // IllegalStateException.
            hasStatus = BeanProperty.create("status").isWriteable(type.newInstance());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        JTableBinding binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, summaryList, summaryTable);
        // Pairs are read two at a time, so an odd-length array fails with an index error.
        for (int i = 0; i < summary.length; i += 2) {
            binding.addColumnBinding(ELProperty.create("${" + summary[i] + "}")).setColumnName(summary[i + 1]).setEditable(false);
        }
        if (hasStatus) {
            binding.addColumnBinding(ELProperty.create("${status}")).setColumnName("Status").setEditable(false);
        }
        bindingGroup.addBinding(binding);
        // READ_WRITE with every column first set not editable; the capital-kind columns are
        // switched on later by enableColumn. For {"qty","Qty","N","note","Note","s"}, Qty is a
        // number column editable in ADD and EDIT, and Note is read-only text.
        binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, detailList, detailTable);
        for (int i = 0; i < lines.length; i += 3) {
            boolean number = lines[i + 2].equalsIgnoreCase("n");
            binding.addColumnBinding(ELProperty.create("${" + lines[i] + "}")).setColumnName(lines[i + 1])
                    .setColumnClass(number ? Double.class : String.class).setEditable(false);
            // A kind counts as capital when lower-casing changes it, so "N" is added and "n" is
            // not.
            if (!lines[i + 2].equals(lines[i + 2].toLowerCase())) {
                editableColumns.add(lines[i + 1]);
            }
        }
        bindingGroup.addBinding(binding);
        List<JComponent[]> rows = new ArrayList<>();
        for (int i = 0; i < header.length; i += 3) {
            JComponent field = (JComponent) header[i + 2];
            // The bound bean property follows the field's class; any other component is taken to
            // have a "date" property, as a JDateChooser does.
            String target = field instanceof JTextComponent ? "text" : field instanceof BaseLookup ? "entity" : field instanceof JComboBox ? "selectedItem" : "date";
            if (header[i + 1] != null) {
                Binding b = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement." + header[i + 1] + "}"), field, BeanProperty.create(target));
                // With no selected row, text fields show an empty string and other fields null.
                b.setSourceNullValue(target.equals("text") ? "" : null);
                b.setSourceUnreadableValue(target.equals("text") ? "" : null);
                bindingGroup.addBinding(b);
            }
            // Every header field is registered with the base, including those the subclass fills
            // itself.
            addBaseEditableAlways(field);
            JLabel label = new JLabel((String) header[i]);
            label.setPreferredSize(new Dimension(110, label.getPreferredSize().height));
            rows.add(new JComponent[] {label, field});
        }
        bindingGroup.bind();
        if (hasStatus) {
            summaryTable.getColumn("Status").setCellRenderer(new TransactionStatusRenderer());
            statusFilter.addItem("All");
            // Appends "All" to the converter's choices and starts on "New".
            statusFilter.setSelectedItem("New");
        } else {
            statusFilter.setVisible(false);
        }
        // Depends on filterBy having run before init; otherwise partyProperty is still null and
        // the lookup stays hidden.
        partyFilter.setVisible(partyProperty != null);
        for (int i = 0; i < lines.length; i += 3) {
            if (lines[i + 2].equalsIgnoreCase("n")) {
                detailTable.getColumn(lines[i + 1]).setCellRenderer(amountRenderer);
                detailTable.getColumn(lines[i + 1]).setCellEditor(new editor.DoubleEditor("#,##0.00"));
            }
        }
        summaryTable.setAutoCreateRowSorter(true);
        setBaseFilterButton(filterButton);
        setBaseFilterField(searchField);
        setBaseTable(summaryTable);
        setBaseList(summaryList);
        setBaseClass(type);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        addBaseEditableAlways(lineButtons);
        addBaseEditableAlways(deleteDetailButton);
        approveButton.addActionListener(e -> approve());
        deleteDetailButton.addActionListener(e -> removeSelectedLines());
        // The subclass's line buttons and Remove Item share one row above the detail table.
        JComponent[] lineRow = new JComponent[lineButtons.length + 1];
        System.arraycopy(lineButtons, 0, lineRow, 0, lineButtons.length);
        lineRow[lineButtons.length] = deleteDetailButton;
        rows.add(lineRow);
        rows.add(new JComponent[] {new JScrollPane(detailTable)});
        rows.add(new JComponent[] {addButton, editButton, saveButton, cancelButton, deleteButton, approveButton});
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                panel(new JComponent[] {partyFilter, statusFilter, searchField, filterButton}, new JComponent[] {new JScrollPane(summaryTable)}),
                panel(rows.toArray(new JComponent[0][])));
        split.setDividerLocation(450);
        getContentPane().add(split);
        pack();
    }

    /**
     * Before init: a lookup of lookupType beside the search lists only the documents whose
     * property party is its pick, and the search also matches property searched.
     */
    protected void filterBy(BaseLookup.LookupType lookupType, String party, String searched) {
        partyFilter.setLookupType(lookupType);
        // The lookup queries through this form's EntityManager, so a picked entity can be passed
        // straight to the party parameter.
        partyFilter.setEntityManager(entityManager);
        partyProperty = party;
        this.searched = searched;
    }

    /**
     * Rows of components, top to bottom; scroll panes grow, the rest keep their height.
     */
    static JPanel panel(JComponent[]... rows) {
        // Each row is laid out left to right inside one parallel horizontal group. Rows stack
        // vertically, and every component except a scroll pane is held at its preferred height, so
        // only the tables absorb extra space.
        JPanel panel = new JPanel();
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup h = layout.createParallelGroup();
        GroupLayout.SequentialGroup v = layout.createSequentialGroup();
        for (JComponent[] row : rows) {
            GroupLayout.SequentialGroup rowH = layout.createSequentialGroup();
            GroupLayout.ParallelGroup rowV = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            for (JComponent c : row) {
                rowH.addComponent(c);
                if (c instanceof JScrollPane) {
                    rowV.addComponent(c);
                } else {
                    rowV.addComponent(c, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                }
            }
            h.addGroup(rowH);
            v.addGroup(rowV);
        }
        layout.setHorizontalGroup(h);
        layout.setVerticalGroup(v);
        return panel;
    }

    /**
     * The lines of doc, the list saved with it.
     */
    protected abstract List details(Object doc);

    /**
     * The series code that numbers a new doc.
     */
    protected abstract String series(Object doc);

    /**
     * Fills what the save checks need; runs before them.
     */
    protected void prepare(Object doc) {
    }

    /**
     * Why doc may not be deleted, or null.
     */
    protected String deleteError(Object doc) {
        return null;
    }

    protected void removeSelectedLines() {
        // The selected lines are copied out first, because removing them one by one from
        // detailList would shift the row indexes still to be read.
        List selected = new ArrayList();
        for (int row : detailTable.getSelectedRows()) {
            selected.add(detailList.get(detailTable.convertRowIndexToModel(row)));
        }
        for (Object line : selected) {
            // Every line is removed from the document returned by fetchEntityFromList.
            removeLine(fetchEntityFromList(), line);
        }
    }

    protected void addLine(Object doc, Object line) {
        // The line goes into both the document's own list, which is saved with it, and the table's
        // list, and the new last row is selected.
        details(doc).add(line);
        detailList.add(line);
        selectRow(detailTable, detailList.size() - 1);
    }

    protected void removeLine(Object doc, Object line) {
        details(doc).remove(line);
        detailList.remove(line);
        // A line added during this edit that is not yet managed just leaves the lists; a stored
        // one is also scheduled for removal.
        if (entityManager.contains(line)) {
            entityManager.remove(line);
        }
    }

    protected static Object get(Object bean, String property) {
        // Reads and writes properties by name through Beans Binding, so this class can handle any
        // entity type.
        return BeanProperty.create(property).getValue(bean);
    }

    protected static void set(Object bean, String property, Object value) {
        BeanProperty.create(property).setValue(bean, value);
    }

    protected JComboBox supplierCombo() {
        // Lists active suppliers by name, read once when the combo is built.
        return new JComboBox(new Vector(entityManager.createQuery("SELECT s FROM Supplier s WHERE s.status = 'A' ORDER BY s.supplierName").getResultList()));
    }

    protected JDateChooser dateField() {
        return new JDateChooser(null, dateFormat);
    }

    protected BaseLookup lookup(BaseLookup.LookupType lookupType) {
        BaseLookup lookup = new BaseLookup();
        lookup.setLookupType(lookupType);
        lookup.setEntityManager(entityManager);
        return lookup;
    }

    /**
     * Shows the dialog and returns it with its picks.
     */
    protected LookupDialog pick(LookupDialog dialog) {
        dialog.setLocationRelativeTo(this);
        dialog.loadData();
        dialog.setVisible(true);
        dialog.dispose();
        return dialog;
    }

    /**
     * Items picked from the stock items, with their quantity at site when one is given.
     */
    protected List<Item> pickItems(Site site) {
        List<Item> items = new ArrayList<>();
        // Only items in groups whose Inventory flag is non-zero are offered; the site code is null
        // when no site is given.
        for (Object key : pick(new ItemDialog(this, site == null ? null : site.getSiteCode(), " AND itemgroup.Inventory <> 0 ", entityManager)).getPrimaryKeyList()) {
            items.add(entityManager.find(Item.class, key));
        }
        return items;
    }

    protected char status(Object doc) {
        // With no document the status is 'C', so updateButtonState disables Approve, Edit and
        // Delete; a type without status counts as 'N'.
        return doc == null ? 'C' : hasStatus ? (Character) get(doc, "status") : 'N';
    }

    private void updateButtonState() {
        char status = status(fetchEntityFromList());
        // All three buttons need NORMAL state. Edit needs the Edit right on a new document ('N'),
        // or Edit Approved on status 'A' or 'O'. Delete works on any status but 'C'.
        boolean normal = formState == FormState.NORMAL;
        approveButton.setEnabled(normal && status == 'N' && LoginInfo.hasRights(baseTitle + " - Approve"));
        editButton.setEnabled(normal && (status == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")
                || (status == 'A' || status == 'O') && LoginInfo.hasRights(baseTitle + " - Edit Approved")));
        deleteButton.setEnabled(normal && status != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"));
        for (String column : editableColumns) {
            // Detail columns are editable only while adding or editing.
            enableColumn(detailTable, column, !normal);
        }
    }

    protected void approve() {
        Object doc = fetchEntityFromList();
        // Runs in its own transaction on the selected document.
        entityManager.getTransaction().begin();
        set(doc, "status", 'A');
        // Approver and date are set only when the type has a writable approvedBy. The user is
        // merged so the reference is managed by this EntityManager.
        if (BeanProperty.create("approvedBy").isWriteable(doc)) {
            set(doc, "approvedBy", entityManager.merge(LoginInfo.getUser()));
            set(doc, "approvedDate", new Date());
        }
        entityManager.getTransaction().commit();
        updateButtonState();
    }

    @Override
    protected void rowSelectionChanged() {
        Object doc = fetchEntityFromList();
        detailList.clear();
        if (doc != null) {
            // Shows the document's own line list.
            detailList.addAll(details(doc));
        }
        updateButtonState();
        super.rowSelectionChanged();
    }

    @Override
    protected void setFormState(FormState formState) {
        // Button enabling is recomputed on every state change, not only on selection.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void performSave(ActionEvent evt) {
        if (detailTable.isEditing()) {
            // Ends an open cell edit so the value still in the editor is written into its line
            // before the save.
            detailTable.getCellEditor().stopCellEditing();
        }
        Object doc = fetchEntityFromList();
        if (doc != null) {
            prepare(doc);
        }
        super.performSave(evt);
    }

    @Override
    protected void customSave() {
        Object doc = fetchEntityFromList();
        if (formState == FormState.ADD) {
            // A new document's number comes from its series, dated by its date property; today is
            // used when it has no date property or the date is null.
            Date date = dateProperty == null ? null : (Date) get(doc, dateProperty);
            set(doc, numberProperty, generateTransactionSeries(series(doc), null, date == null ? new Date() : date));
            // The preparer is set only on types that have the property, and only when adding.
            if (BeanProperty.create("preparedBy").isWriteable(doc)) {
                set(doc, "preparedBy", entityManager.merge(LoginInfo.getUser()));
            }
        }
    }

    /**
     * Removes the lines and sets status 'C'; a document without a status is removed.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        if (fetchEntityFromList() == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && performEdit(entityManager, summaryTable, summaryList)) {
            Object doc = fetchEntityFromList();
            String error = deleteError(doc);
            if (error != null) {
                JOptionPane.showMessageDialog(this, error);
            }
            if (error == null && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Iterates over a copy because removeLine takes each line out of the document's
                // list.
                for (Object line : new ArrayList(details(doc))) {
                    removeLine(doc, line);
                }
                ((BaseEntity) doc).update();
                // Documents with a status stay stored and listed as 'C'; the others are deleted,
                // and dropped from the list only after the commit succeeds.
                if (hasStatus) {
                    set(doc, "status", 'C');
                } else {
                    entityManager.remove(doc);
                }
                deleted(doc);
                entityManager.getTransaction().commit();
                if (!hasStatus) {
                    summaryList.remove(doc);
                }
            } else {
                performCancel(evt);
            }
        }
        updateButtonState();
    }

    /**
     * Runs in the delete's transaction before its commit.
     */
    protected void deleted(Object doc) {
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Without a status property the status filter is ignored.
        boolean all = !hasStatus || "All".equals(statusFilter.getSelectedItem());
        Object party = partyFilter.getEntity();
        // The entity name is the class's simple name. With number docNo, searched note, a party
        // and a status picked, this gives: SELECT e FROM Type e WHERE <where> AND (e.docNo LIKE
        // :search OR e.note LIKE :search) AND e.party = :party AND e.status = :status ORDER BY
        // e.<date> DESC.
        Query query = entityManager.createQuery("SELECT e FROM " + type.getSimpleName() + " e WHERE " + where
                + " AND (e." + numberProperty + " LIKE :search" + (searched == null ? "" : " OR e." + searched + " LIKE :search") + ")"
                + (party == null ? "" : " AND e." + partyProperty + " = :party") + (all ? "" : " AND e.status = :status")
                + " ORDER BY e." + (dateProperty == null ? numberProperty : dateProperty) + " DESC");
        query.setParameter("search", "%" + searchField.getText() + "%");
        if (party != null) {
            query.setParameter("party", party);
        }
        if (!all) {
            // The selected label is converted back to the stored status value.
            query.setParameter("status", new TransactionStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        }
        // The EclipseLink refresh hint reloads the results from the database instead of returning
        // state held in this EntityManager's cache.
        query.setHint("eclipselink.refresh", true);
        summaryList.clear();
        summaryList.addAll(query.getResultList());
        updateButtonState();
    }
}
