/*
 * Shows the purchase orders with status 'N' in a read-only table bound to an observable list, and
 * approves the selected ones. performFilter refills the list from a query that refreshes each
 * order from the database. Approve sets status 'A' inside one transaction and then reloads, so
 * approved orders leave the table. formLoad enables Approve according to the user's rights and
 * loads the list.
 */
package form.transaction;

import common.LoginInfo;

import entity.Purchasingsummary;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * The purchase orders waiting for approval (status 'N'); Approve sets the selected ones to 'A'.
 */
public class PoApproval extends BaseForm {

    /**
     * A private entity manager of unit PU built for this form alone; the refresh hint in
     * performFilter keeps its cached orders current.
     */
    private EntityManager entityManager = javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
    private List<Purchasingsummary> purchasingsummaryList = ObservableCollections.observableList(new ArrayList<Purchasingsummary>());
    private JTable summaryTable = new JTable();
    private JButton loadButton = new JButton("Load");
    private JButton approveButton = new JButton("Approve");

    public PoApproval() {
        BindingGroup bindingGroup = new BindingGroup();
        // With the READ strategy the table follows changes to the list, but no edit flows back
        // from the table.
        JTableBinding binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, purchasingsummaryList, summaryTable);
        binding.addColumnBinding(ELProperty.create("${purchasingNo}")).setColumnName("PO #");
        binding.addColumnBinding(ELProperty.create("${supplierCode.supplierName}")).setColumnName("Supplier");
        binding.addColumnBinding(ELProperty.create("${siteCode.siteName}")).setColumnName("Site");
        binding.setEditable(false);
        bindingGroup.addBinding(binding);
        bindingGroup.bind();
        setBaseTable(summaryTable);
        setBaseList(purchasingsummaryList);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(loadButton);
        approveButton.addActionListener(e -> {
            entityManager.getTransaction().begin();
            for (int row : summaryTable.getSelectedRows()) {
                // View rows go through convertRowIndexToModel, so a sorted table still marks the
                // right orders.
                purchasingsummaryList.get(summaryTable.convertRowIndexToModel(row)).setStatus('A');
            }
            // The commit writes the changed status of the managed orders.
            entityManager.getTransaction().commit();
            performFilter(e);
        });
        getContentPane().add(DocumentEntry.panel(new JComponent[] {new JScrollPane(summaryTable)}, new JComponent[] {loadButton, approveButton}));
        pack();
    }

    @Override
    protected void formLoad() {
        super.formLoad();
        // The right is named after the form title followed by ' - Approve'.
        approveButton.setEnabled(LoginInfo.hasRights(baseTitle + " - Approve"));
        performFilter(null);
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // The list is cleared and then refilled, so the bound table shows only the current query
        // result.
        purchasingsummaryList.clear();
        purchasingsummaryList.addAll(entityManager.createQuery("SELECT p FROM Purchasingsummary p WHERE p.status = 'N' ORDER BY p.purchasingNo")
                .setHint("eclipselink.refresh", true).getResultList());
    }
}
