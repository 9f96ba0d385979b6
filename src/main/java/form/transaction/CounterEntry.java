/*
 * Lists counter numbers with their customer and summed line amounts, and lets a user group a
 * customer's deliveries under one number. performFilter fills counterModel from a grouped query.
 * Selecting a row runs rowSelectionChanged, which loads that counter's documents into
 * withdrawalsummaryList, an observable list bound to withdrawalTable. One EntityManager serves
 * every query and transaction. performAdd and performEdit begin a transaction that Add Transaction
 * and Remove Item work inside, and performSave commits it or performCancel rolls it back;
 * performDelete opens and commits its own.
 */
package form.transaction;

import entity.Customer;
import entity.Withdrawalsummary;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import lookup.BaseLookup;
import lookup.CounterItemsDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Counter receipts: a customer's deliveries grouped under one counter number, which is stamped on
 * each document (withdrawalsummary.CounterNo) and so keeps it from being deleted. Delete takes
 * the stamps off.
 */
public class CounterEntry extends BaseTransaction {

    /**
     * Created in initComponents, so it stays null until that has run.
     */
    private EntityManager entityManager;
    /**
     * Observable so that the READ table binding redraws withdrawalTable on every add, remove and
     * clear.
     */
    private List<Withdrawalsummary> withdrawalsummaryList;
    /**
     * Rows come only from performFilter: counter number, customer name and summed line amount, in
     * the order of that query's SELECT.
     */
    private DefaultTableModel counterModel = new DefaultTableModel(new String[]{"Counter #", "Customer", "Amount"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private JTable counterTable = new JTable(counterModel);
    private JTable withdrawalTable = new JTable();
    private BaseLookup customerCodeFilter = new BaseLookup();
    private JTextField searchFilter = new JTextField();
    private JButton filterButton = new JButton("Load");
    private JTextField counterNoField = new JTextField();
    private BaseLookup customerCodeField = new BaseLookup();
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JButton deleteButton = new JButton("Delete");
    private JButton addItemButton = new JButton("Add Transaction");
    private JButton deleteDetailButton = new JButton("Remove Item");

    public CounterEntry() {
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(counterTable);
        // Runs after initComponents, because the EntityManager is created there; passing it
        // earlier would hand the base null.
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        // The customer field is registered apart from the two line buttons; the base decides in
        // which form states each is enabled.
        addBaseEditableOnAdd(customerCodeField);
        addBaseEditableAlways(addItemButton, deleteDetailButton);
    }

    private void initComponents() {
        // Builds a new factory for persistence unit "PU" each time a form is built; its single
        // EntityManager holds every entity this form loads and changes.
        entityManager = javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        withdrawalsummaryList = ObservableCollections.observableList(new ArrayList<Withdrawalsummary>());
        customerCodeFilter.setLookupType(BaseLookup.LookupType.Customer);
        customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
        // Never typed: performSave either generates the number or reads back the one that
        // rowSelectionChanged put here.
        counterNoField.setEnabled(false);
        counterTable.setAutoCreateRowSorter(true);
        counterTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        // READ only: the table shows the list and never writes back into the entities.
        JTableBinding binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, withdrawalsummaryList, withdrawalTable);
        binding.addColumnBinding(ELProperty.create("${withdrawalNo}")).setColumnName("System #");
        binding.addColumnBinding(ELProperty.create("${documentNo}")).setColumnName("IV #");
        binding.addColumnBinding(ELProperty.create("${deliveryDate}")).setColumnName("Date").setColumnClass(Date.class);
        binding.addColumnBinding(ELProperty.create("${totalAmount}")).setColumnName("Amount").setColumnClass(Double.class);
        binding.setEditable(false);
        binding.bind();
        // Indexes 2 and 3 follow the order of the column bindings above (date, then amount).
        withdrawalTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        withdrawalTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        addItemButton.addActionListener(e -> addItemButtonActionPerformed(e));
        deleteDetailButton.addActionListener(e -> deleteDetailButtonActionPerformed(e));

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(ReturnEntry.grid(2, "Customer:", customerCodeFilter, "Search:", searchFilter, "", filterButton), BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(counterTable));
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(ReturnEntry.grid(4, "Counter #:", counterNoField, "Customer:", customerCodeField), BorderLayout.NORTH);
        rightPanel.add(new JScrollPane(withdrawalTable));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : new JButton[]{addItemButton, deleteDetailButton, addButton, editButton, saveButton, cancelButton, deleteButton}) {
            buttonPanel.add(button);
        }
        rightPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel));
        pack();
    }

    /**
     * Adds the customer's deliveries picked in CounterItemsDialog; those on a counter already are
     * not offered, and the returns and memos it also lists carry no counter number.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        Customer customer = (Customer) customerCodeField.getEntity();
        if (customer == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
            return;
        }
        // Collects this customer's documents that already carry a counter number, so the dialog
        // does not offer them again.
        Query query = entityManager.createQuery("SELECT w.withdrawalNo FROM Withdrawalsummary w WHERE w.customerCode = :customer AND w.counterNo IS NOT NULL");
        List<String> numbers = new ArrayList<>(query.setParameter("customer", customer).getResultList());
        // Also excludes documents already in the list but not yet saved; otherwise the same one
        // could be added twice.
        for (Withdrawalsummary withdrawalsummary : withdrawalsummaryList) {
            numbers.add(withdrawalsummary.getWithdrawalNo());
        }
        StringBuilder filter = new StringBuilder();
        for (String number : numbers) {
            filter.append(filter.length() == 0 ? "('" : ",'").append(number.replace("'", "''")).append("'");
        }
        // An empty string is passed when there is nothing to exclude.
        CounterItemsDialog dialog = new CounterItemsDialog(null, customer.getCustomerCode(), filter.length() == 0 ? "" : filter + ") ", entityManager);
        dialog.setLocationRelativeTo(this);
        dialog.loadData();
        dialog.setVisible(true);
        // Each key picked in the dialog is looked up in this EntityManager; a key with no row is
        // skipped, so only managed entities enter the list.
        for (Object key : dialog.getPrimaryKeyList()) {
            Withdrawalsummary withdrawalsummary = entityManager.find(Withdrawalsummary.class, key);
            if (withdrawalsummary != null) {
                withdrawalsummaryList.add(withdrawalsummary);
            }
        }
        dialog.dispose();
    }

    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        if (withdrawalTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else {
            // Maps the selected view row to its index in the bound list.
            Withdrawalsummary withdrawalsummary = withdrawalsummaryList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
            // The stamp is cleared before the document leaves the list because performSave only
            // touches listed documents; this managed entity's null is written at the commit.
            withdrawalsummary.setCounterNo(null);
            withdrawalsummaryList.remove(withdrawalsummary);
        }
    }

    private String selectedCounterNo() {
        // Reads column 0 of the selected row through the model index, so sorting the counter table
        // does not change which number is returned; null when nothing is selected.
        return counterTable.getSelectedRow() == -1 ? null : counterModel.getValueAt(counterTable.convertRowIndexToModel(counterTable.getSelectedRow()), 0).toString();
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        counterTable.clearSelection();
        // This transaction stays open while lines are added or removed, until performSave commits
        // it or performCancel rolls it back.
        entityManager.getTransaction().begin();
        setFormState(FormState.ADD);
        return null;
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        if (selectedCounterNo() == null) {
            JOptionPane.showMessageDialog(this, "No record selected to edit.");
            return;
        }
        entityManager.getTransaction().begin();
        // Reloads the counter's documents after the transaction has begun, so the edit starts from
        // the stored state.
        rowSelectionChanged();
        setFormState(FormState.EDIT);
    }

    /**
     * A new counter gets the next number of series CN; every listed document gets the number.
     */
    @Override
    protected void performSave(ActionEvent evt) {
        if (withdrawalsummaryList.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Record must have at least one detail.");
            return;
        }
        // ADD takes the next number of series CN dated today; EDIT keeps the number the selected
        // row showed.
        String counterNo = formState == FormState.ADD ? generateTransactionSeries("CN", null, new Date()) : counterNoField.getText();
        for (Withdrawalsummary withdrawalsummary : withdrawalsummaryList) {
            withdrawalsummary.update();
            withdrawalsummary.setCounterNo(counterNo);
        }
        // Writes both the new stamps and any stamps cleared through Remove Item.
        entityManager.getTransaction().commit();
        setFormState(FormState.NORMAL);
        // Reloads the counter list, then selects the row holding the saved number so its documents
        // are shown again.
        performFilter(null);
        for (int i = 0; i < counterTable.getRowCount(); i++) {
            if (counterTable.getValueAt(i, 0).equals(counterNo)) {
                counterTable.setRowSelectionInterval(i, i);
            }
        }
    }

    @Override
    protected void performCancel(ActionEvent evt) {
        // JPA throws IllegalStateException here if no transaction is active, so this relies on
        // performAdd or performEdit having begun one.
        entityManager.getTransaction().rollback();
        setFormState(FormState.NORMAL);
        // Reloads the selected counter's documents from the store so the list drops unsaved
        // additions.
        rowSelectionChanged();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        if (selectedCounterNo() == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            entityManager.getTransaction().begin();
            // Acts on the documents that rowSelectionChanged loaded for the selected counter.
            for (Withdrawalsummary withdrawalsummary : withdrawalsummaryList) {
                withdrawalsummary.update();
                withdrawalsummary.setCounterNo(null);
            }
            entityManager.getTransaction().commit();
            // After the commit no document carries the number, so the reload drops its row.
            performFilter(null);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Inner joins drop documents without lines from the sum; an empty search gives LIKE '%%',
        // which still excludes documents with a null counter number.
        StringBuilder sb = new StringBuilder("SELECT w.counterNo, c.customerName, SUM(l.amount) FROM Withdrawalsummary w JOIN w.customerCode c JOIN w.withdrawalList l WHERE w.counterNo LIKE :search ");
        if (customerCodeFilter.getEntity() != null) {
            sb.append("AND w.customerCode = :customer ");
        }
        // Grouping by number and customer name gives one row per counter; numbers sort as strings,
        // newest series first.
        Query query = entityManager.createQuery(sb.append("GROUP BY w.counterNo, c.customerName ORDER BY w.counterNo DESC").toString());
        query.setParameter("search", "%" + searchFilter.getText() + "%");
        if (customerCodeFilter.getEntity() != null) {
            query.setParameter("customer", customerCodeFilter.getEntity());
        }
        counterModel.setRowCount(0);
        for (Object row : query.getResultList()) {
            counterModel.addRow((Object[]) row);
        }
    }

    @Override
    protected void rowSelectionChanged() {
        String counterNo = selectedCounterNo();
        withdrawalsummaryList.clear();
        counterNoField.setText(counterNo);
        customerCodeField.setEntity(null);
        if (counterNo != null) {
            // The number filters by equality; the documents come back ordered by their own number.
            withdrawalsummaryList.addAll(entityManager.createQuery("SELECT w FROM Withdrawalsummary w WHERE w.counterNo = :counter ORDER BY w.withdrawalNo")
                    .setParameter("counter", counterNo).getResultList());
            // The customer is read from the first document; with none found the field stays empty.
            customerCodeField.setEntity(withdrawalsummaryList.isEmpty() ? null : withdrawalsummaryList.get(0).getCustomerCode());
        }
        // The base behaviour runs last, after the list and fields have been filled.
        super.rowSelectionChanged();
    }
}
