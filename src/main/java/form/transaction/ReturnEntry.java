package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import converter.TransactionStatusConverter;

import entity.Customer;
import entity.Withdrawal;
import entity.Withdrawalreturn;
import entity.Withdrawalreturndetail;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.WithdrawalDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Customer returns: approved sales lines taken back, each to the site it left from. The return's
 * amount is owed back to the customer. Delete removes the lines and sets status C.
 */
public class ReturnEntry extends BaseTransaction {

    private EntityManager entityManager;
    private List<Withdrawalreturn> withdrawalreturnList;
    private List<Withdrawalreturndetail> detailList;
    private BindingGroup bindingGroup = new BindingGroup();
    private JTable summaryTable = new JTable();
    private JTable detailTable = new JTable();
    private BaseLookup customerCodeFilter = new BaseLookup();
    private JTextField searchFilter = new JTextField();
    private JComboBox statusFilter = new JComboBox(new TransactionStatusConverter().getModel());
    private JButton filterButton = new JButton("Load");
    private JTextField returnNoField = new JTextField();
    private BaseLookup customerCodeField = new BaseLookup();
    private JTextField documentNoField = new JTextField();
    private JDateChooser returnDateField = new JDateChooser();
    private JTextField remarksField = new JTextField();
    private JFormattedTextField amountField = new JFormattedTextField();
    private JButton addButton = new JButton("Add");
    private JButton editButton = new JButton("Edit");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JButton deleteButton = new JButton("Delete");
    private JButton approveButton = new JButton("Approve");
    private JButton addDrButton = new JButton("Add DR");
    private JButton deleteDetailButton = new JButton("Remove Item");

    public ReturnEntry() {
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(withdrawalreturnList);
        setBaseClass(Withdrawalreturn.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        addBaseEditableOnAdd(customerCodeField);
        addBaseEditableAlways(documentNoField, returnDateField, remarksField, addDrButton, deleteDetailButton);
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("New");
    }

    private void initComponents() {
        entityManager = javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        withdrawalreturnList = ObservableCollections.observableList(entityManager.createQuery("SELECT w FROM Withdrawalreturn w WHERE 0 = 1").getResultList());
        detailList = ObservableCollections.observableList(new ArrayList<Withdrawalreturndetail>());
        customerCodeFilter.setLookupType(BaseLookup.LookupType.Customer);
        customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
        returnNoField.setEnabled(false);
        returnDateField.setDateFormatString(dateFormat);
        amountField.setEnabled(false);

        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, withdrawalreturnList, summaryTable);
        jTableBinding.addColumnBinding(ELProperty.create("${returnNo}")).setColumnName("Return #");
        jTableBinding.addColumnBinding(ELProperty.create("${customerCode.customerName}")).setColumnName("Customer");
        jTableBinding.addColumnBinding(ELProperty.create("${documentNo}")).setColumnName("Document #");
        jTableBinding.addColumnBinding(ELProperty.create("${returnDate}")).setColumnName("Date").setColumnClass(Date.class);
        jTableBinding.addColumnBinding(ELProperty.create("${amount}")).setColumnName("Amount").setColumnClass(Double.class);
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, detailList, detailTable);
        jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.withdrawalNo.withdrawalNo}")).setColumnName("DR #").setEditable(false);
        jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.itemCode.itemSpecs}")).setColumnName("Description").setEditable(false);
        jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.releasedQuantity}")).setColumnName("Released").setColumnClass(Double.class).setEditable(false);
        jTableBinding.addColumnBinding(ELProperty.create("${quantity}")).setColumnName("Quantity").setColumnClass(Double.class).setEditable(false);
        jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.net}")).setColumnName("Net").setColumnClass(Double.class).setEditable(false);
        jTableBinding.addColumnBinding(ELProperty.create("${withdrawalReturnSite.siteName}")).setColumnName("Site").setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        bind("returnNo", returnNoField, "text");
        bind("customerCode", customerCodeField, "entity");
        bind("documentNo", documentNoField, "text");
        bind("returnDate", returnDateField, "date");
        bind("remarks", remarksField, "text");
        bind("amount", amountField, "value");
        bindingGroup.bind();
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        detailTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);
        detailTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);
        detailTable.getColumnModel().getColumn(3).setCellEditor(new editor.DoubleEditor("#,##0"));
        detailTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        approveButton.addActionListener(e -> approveButtonActionPerformed(e));
        addDrButton.addActionListener(e -> addDrButtonActionPerformed(e));
        deleteDetailButton.addActionListener(e -> deleteDetailButtonActionPerformed(e));

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(grid(2, "Customer:", customerCodeFilter, "Search:", searchFilter, "Status:", statusFilter, "", filterButton), BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(summaryTable));
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(grid(4, "Return #:", returnNoField, "Customer:", customerCodeField, "Document #:", documentNoField,
                "Date:", returnDateField, "Remarks:", remarksField, "Amount:", amountField), BorderLayout.NORTH);
        rightPanel.add(new JScrollPane(detailTable));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : new JButton[]{addDrButton, deleteDetailButton, addButton, editButton, saveButton, cancelButton, deleteButton, approveButton}) {
            buttonPanel.add(button);
        }
        rightPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel));
        pack();
    }

    private void bind(String property, JComponent field, String target) {
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement." + property + "}"), field, BeanProperty.create(target));
        binding.setSourceNullValue(target.equals("text") ? "" : null);
        binding.setSourceUnreadableValue(target.equals("text") ? "" : null);
        bindingGroup.addBinding(binding);
    }

    static JPanel grid(int columns, Object... items) {
        JPanel panel = new JPanel(new GridLayout(0, columns, 5, 5));
        for (Object item : items) {
            panel.add(item instanceof String ? new JLabel((String) item, JLabel.TRAILING) : (Component) item);
        }
        return panel;
    }

    private void approveButtonActionPerformed(ActionEvent evt) {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        entityManager.getTransaction().begin();
        withdrawalreturn.update();
        withdrawalreturn.setStatus('A');
        entityManager.getTransaction().commit();
        updateButtonState();
    }

    /**
     * Adds the approved sales lines of the customer picked in WithdrawalDialog, those already on
     * the return and those fully returned left out, each with the quantity not yet returned.
     */
    private void addDrButtonActionPerformed(ActionEvent evt) {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        Customer customer = withdrawalreturn.getCustomerCode();
        if (customer == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
            return;
        }
        StringBuilder filter = new StringBuilder("AND withdrawalsummary.Status = 'A' AND withdrawalsummary.TypeCode <> 'QT' AND withdrawal.ReleasedQuantity > withdrawal.ReturnQuantity ");
        for (int i = 0; i < detailList.size(); i++) {
            filter.append(i == 0 ? "AND withdrawal.WithdrawalID NOT IN (" : ",").append(detailList.get(i).getWithdrawalID().getWithdrawalID());
        }
        filter.append(detailList.isEmpty() ? "" : ") ");
        WithdrawalDialog dialog = new WithdrawalDialog(null, customer.getCustomerCode(), false, null, filter.toString(), entityManager);
        dialog.setLocationRelativeTo(this);
        dialog.loadData();
        dialog.setVisible(true);
        for (Object key : dialog.getPrimaryKeyList()) {
            Withdrawal withdrawal = entityManager.find(Withdrawal.class, ((Number) key).intValue());
            double quantity = withdrawal.getReleasedQuantity() - withdrawal.getReturnQuantity();
            Withdrawalreturndetail detail = new Withdrawalreturndetail();
            detail.setReturnNo(withdrawalreturn);
            detail.setWithdrawalID(withdrawal);
            detail.setWithdrawalReturnSite(withdrawal.getSiteCodeDetail());
            withdrawalreturn.getWithdrawalreturndetailList().add(detail);
            detail.setQuantity(quantity);
            detailList.add(detail);
        }
        dialog.dispose();
    }

    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        if (detailTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (detailList.size() <= 1) {
            JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
        } else {
            removeDetail(detailList.get(detailTable.convertRowIndexToModel(detailTable.getSelectedRow())));
        }
    }

    /**
     * Takes the line off the return and off its sales line's returned quantity.
     */
    private void removeDetail(Withdrawalreturndetail detail) {
        Withdrawalreturn withdrawalreturn = detail.getReturnNo();
        detailList.remove(detail);
        withdrawalreturn.getWithdrawalreturndetailList().remove(detail);
        detail.getWithdrawalID().getWithdrawalreturndetailList().remove(detail);
        detail.getWithdrawalID().recomputeReturnQuantity();
        withdrawalreturn.recomputeAmount();
        if (detail.getWithdrawalReturnDetailID() != null) {
            entityManager.remove(detail);
        }
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) super.performAdd(evt);
        withdrawalreturn.setReturnDate(new Date());
        return withdrawalreturn;
    }

    @Override
    protected void customSave() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        if (formState == FormState.ADD) {
            withdrawalreturn.setReturnNo(generateTransactionSeries("WR", null, withdrawalreturn.getReturnDate()));
        }
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION
                && performEdit(entityManager, summaryTable, withdrawalreturnList)) {
            Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
            for (Withdrawalreturndetail detail : new ArrayList<>(withdrawalreturn.getWithdrawalreturndetailList())) {
                removeDetail(detail);
            }
            withdrawalreturn.update();
            withdrawalreturn.setStatus('C');
            entityManager.getTransaction().commit();
        }
        rowSelectionChanged();
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder("SELECT w FROM Withdrawalreturn w WHERE (w.returnNo LIKE :search OR w.documentNo LIKE :search) ");
        Object status = new TransactionStatusConverter().convertReverse(statusFilter.getSelectedItem());
        if (customerCodeFilter.getEntity() != null) {
            sb.append("AND w.customerCode = :customer ");
        }
        if (status != null) {
            sb.append("AND w.status = :status ");
        }
        Query query = entityManager.createQuery(sb.append("ORDER BY w.returnDate DESC").toString());
        query.setParameter("search", "%" + searchFilter.getText() + "%");
        if (customerCodeFilter.getEntity() != null) {
            query.setParameter("customer", customerCodeFilter.getEntity());
        }
        if (status != null) {
            query.setParameter("status", status);
        }
        withdrawalreturnList.clear();
        withdrawalreturnList.addAll(query.getResultList());
    }

    @Override
    protected void rowSelectionChanged() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        detailList.clear();
        if (withdrawalreturn != null) {
            detailList.addAll(withdrawalreturn.getWithdrawalreturndetailList());
        }
        updateButtonState();
        super.rowSelectionChanged();
    }

    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    private void updateButtonState() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        boolean normal = formState == FormState.NORMAL && withdrawalreturn != null;
        char status = withdrawalreturn == null ? 'C' : withdrawalreturn.getStatus();
        approveButton.setEnabled(normal && status == 'N' && LoginInfo.hasRights(baseTitle + " - Approve"));
        editButton.setEnabled(normal && (status == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")
                || (status == 'A' || status == 'O') && LoginInfo.hasRights(baseTitle + " - Edit Approved")));
        deleteButton.setEnabled(normal && status != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"));
        enableColumn(detailTable, "Quantity", formState != FormState.NORMAL);
    }
}
