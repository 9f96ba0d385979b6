/*
 * Lets a user load a salesman's sales documents and edit the commission percentage of their lines.
 * performFilter fills the left table with Withdrawalsummary rows, and selecting a row copies that
 * document's lines into withdrawalList for the right table. Edit, Save and Cancel are handed to
 * the base form, and setFormState opens the % Commission column only outside the NORMAL state.
 * Both tables share one BindingGroup and one entity manager, which the constructor passes to the
 * base class once initComponents has created them.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import entity.Withdrawal;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Commissions of a salesman's sales: Edit opens the "% Commission" of the selected document's
 * lines, from which each line's commission amount follows.
 */
public class CommissionEntry extends BaseTransaction {

    /**
     * Created in initComponents and shared by the queries, the loaded entities and the base class.
     */
    private EntityManager entityManager;
    /**
     * Bound to the left table; performFilter refills it in place so the binding keeps working on
     * the same list.
     */
    private List<Withdrawalsummary> withdrawalsummaryList;
    /**
     * Lines of the selected document, bound read-write to the right table.
     */
    private List<Withdrawal> withdrawalList;
    private BindingGroup bindingGroup = new BindingGroup();
    private JTable summaryTable = new JTable();
    private JTable withdrawalTable = new JTable();
    private BaseLookup salesmanCodeFilter = new BaseLookup();
    private JDateChooser fromDateFilter = new JDateChooser();
    private JDateChooser toDateFilter = new JDateChooser();
    private JButton filterButton = new JButton("Load");
    private JButton editButton = new JButton("Edit");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");

    public CommissionEntry() {
        // Must run before the setBase calls, because it creates the entity manager and list those
        // calls pass on; otherwise they would receive null.
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(withdrawalsummaryList);
        setBaseClass(Withdrawalsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    private void initComponents() {
        entityManager = javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The query always returns no rows (0 = 1), so the list starts empty.
        withdrawalsummaryList = ObservableCollections.observableList(entityManager.createQuery("SELECT w FROM Withdrawalsummary w WHERE 0 = 1").getResultList());
        withdrawalList = ObservableCollections.observableList(new ArrayList<Withdrawal>());
        salesmanCodeFilter.setLookupType(BaseLookup.LookupType.Salesman);

        // READ only copies entity values into the table, and the table is also set not editable.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, withdrawalsummaryList, summaryTable);
        jTableBinding.addColumnBinding(ELProperty.create("${withdrawalNo}")).setColumnName("System #");
        jTableBinding.addColumnBinding(ELProperty.create("${customerCode.customerName}")).setColumnName("Customer");
        jTableBinding.addColumnBinding(ELProperty.create("${deliveryDate}")).setColumnName("Date").setColumnClass(Date.class);
        jTableBinding.addColumnBinding(ELProperty.create("${totalAmount}")).setColumnName("Amount").setColumnClass(Double.class);
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // READ_WRITE lets edited cells flow back into the Withdrawal entities. Every column starts
        // not editable; setFormState opens % Commission.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable);
        jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}")).setColumnName("Description").setEditable(false);
        jTableBinding.addColumnBinding(ELProperty.create("${releasedQuantity}")).setColumnName("Quantity").setColumnClass(Double.class).setEditable(false);
        jTableBinding.addColumnBinding(ELProperty.create("${amount}")).setColumnName("Amount").setColumnClass(Double.class).setEditable(false);
        jTableBinding.addColumnBinding(ELProperty.create("${commission}")).setColumnName("% Commission").setColumnClass(String.class).setEditable(false);
        jTableBinding.addColumnBinding(ELProperty.create("${commissionAmt}")).setColumnName("Commission").setColumnClass(Double.class).setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Renderers are set after bind, once the bindings have created the table columns these
        // indexes refer to.
        bindingGroup.bind();
        // The indexes follow the bindings above: on the left, 2 is Date and 3 is Amount; on the
        // right, 1 is Quantity, 2 is Amount and 4 is Commission.
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        withdrawalTable.getColumnModel().getColumn(1).setCellRenderer(quantityRenderer);
        withdrawalTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        withdrawalTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);

        JPanel leftPanel = new JPanel(new BorderLayout());
        // The filter panel holds the salesman and the two dates, with the Load button under an
        // empty label.
        leftPanel.add(ReturnEntry.grid(2, "Salesman:", salesmanCodeFilter, "From:", fromDateFilter, "To:", toDateFilter, "", filterButton), BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(summaryTable));
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(new JScrollPane(withdrawalTable));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(editButton);
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        rightPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel));
        pack();
    }

    /**
     * The sales (DR, SI, MN, sample, not cancelled) of the chosen salesman, or of any salesman,
     * delivered within the dates.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // The JPQL is built from optional clauses, and the if tests below set only the parameters
        // whose clause was added. The two must stay in step, or the query rejects a missing or
        // unknown parameter.
        StringBuilder sb = new StringBuilder("SELECT w FROM Withdrawalsummary w WHERE w.status <> 'C' AND w.typeCode.typeCode IN ('DR','SI','MN','sample') AND w.withdrawalNo NOT LIKE 'RT%' ");
        // With no salesman chosen, documents without a salesman are still left out.
        sb.append(salesmanCodeFilter.getEntity() != null ? "AND w.salesManCode = :salesman " : "AND w.salesManCode IS NOT NULL ");
        sb.append(fromDateFilter.getDate() != null ? "AND w.deliveryDate >= :fromDate " : "");
        sb.append(toDateFilter.getDate() != null ? "AND w.deliveryDate <= :toDate " : "");
        // Newest deliveries come first.
        Query query = entityManager.createQuery(sb.append("ORDER BY w.deliveryDate DESC").toString());
        if (salesmanCodeFilter.getEntity() != null) {
            query.setParameter("salesman", salesmanCodeFilter.getEntity());
        }
        if (fromDateFilter.getDate() != null) {
            query.setParameter("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.setParameter("toDate", toDateFilter.getDate());
        }
        // clear followed by addAll updates the observable list in place, so the bound table
        // refreshes.
        withdrawalsummaryList.clear();
        withdrawalsummaryList.addAll(query.getResultList());
    }

    @Override
    protected void rowSelectionChanged() {
        // fetchEntityFromList can return null; with no selection, the right table is simply
        // emptied.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        withdrawalList.clear();
        if (withdrawalsummary != null) {
            // addAll puts the document's own line objects into withdrawalList, so edits in the
            // table change those lines.
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
        }
        // The base handling runs after the lines are loaded.
        super.rowSelectionChanged();
    }

    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        // % Commission is editable only while the form state is not NORMAL.
        enableColumn(withdrawalTable, "% Commission", formState != FormState.NORMAL);
    }
}
