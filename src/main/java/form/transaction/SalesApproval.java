/*
 * Lists pending sales documents in a read-only table and approves the selected one. The
 * constructor binds an observable list to the table and hands the table, list, entity manager and
 * Load button to BaseForm; formLoad fills the list through performFilter. Approving reloads the
 * chosen document and runs canApprove. Only if the document is still pending and every check
 * passes does it set status A, the approver and the date in one transaction, then drop the
 * document from the list.
 */
package form.transaction;

import common.LoginInfo;
import common.Variables;

import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Pending sales (status N) waiting for approval; Approve applies the checks of SalesEntry's
 * approve, where an admin overrides an overdue and the approver confirms a price below the least
 * price or an Item Print.
 */
public class SalesApproval extends BaseForm {

    private EntityManager entityManager;
    private List<Withdrawalsummary> withdrawalsummaryList;
    private JTable summaryTable = new JTable();
    private JButton loadButton = new JButton("Load");
    private JButton approveButton = new JButton("Approve");

    public SalesApproval() {
        entityManager = javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The query can never match, so the table starts empty but is bound to an observable list
        // that performFilter refills later.
        withdrawalsummaryList = ObservableCollections.observableList(entityManager.createQuery("SELECT w FROM Withdrawalsummary w WHERE 0 = 1").getResultList());
        summaryTable.setAutoCreateRowSorter(true);
        JTableBinding binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, withdrawalsummaryList, summaryTable);
        binding.addColumnBinding(ELProperty.create("${withdrawalNo}")).setColumnName("System #");
        binding.addColumnBinding(ELProperty.create("${customerCode.customerName}")).setColumnName("Customer");
        binding.addColumnBinding(ELProperty.create("${documentNo}")).setColumnName("IV #");
        binding.addColumnBinding(ELProperty.create("${deliveryDate}")).setColumnName("Date").setColumnClass(Date.class);
        binding.addColumnBinding(ELProperty.create("${totalAmount}")).setColumnName("Amount").setColumnClass(Double.class);
        binding.setEditable(false);
        binding.bind();
        // Indexes 3 and 4 are the Date and Amount columns in the order they are bound above; both
        // renderers are inherited from BaseForm.
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        approveButton.addActionListener(e -> approveButtonActionPerformed(e));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(loadButton);
        buttonPanel.add(approveButton);
        getContentPane().add(new JScrollPane(summaryTable), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();

        setBaseTable(summaryTable);
        setBaseList(withdrawalsummaryList);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(loadButton);
    }

    @Override
    protected void formLoad() {
        super.formLoad();
        // Approve is enabled only for users holding the right named after the form title plus " -
        // Approve".
        approveButton.setEnabled(LoginInfo.hasRights(baseTitle + " - Approve"));
        performFilter(null);
    }

    /**
     * The pending documents, the latest first.
     */
    protected String pendingQuery() {
        return "SELECT w FROM Withdrawalsummary w WHERE w.status = 'N' AND w.typeCode.typeCode IN ('DR','SI','MN','sample') AND w.withdrawalNo NOT LIKE 'RT%' ORDER BY w.deliveryDate DESC";
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Clears and refills the same list object instead of replacing it, so the table binding
        // keeps watching it.
        withdrawalsummaryList.clear();
        withdrawalsummaryList.addAll(entityManager.createQuery(pendingQuery()).getResultList());
    }

    private void approveButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();
        if (w == null) {
            JOptionPane.showMessageDialog(this, "No record selected to approve.");
            return;
        }
        // the list may be old: check and approve the document as it is now
        entityManager.refresh(w);
        // After the refresh the status may no longer be N, for example when the document was
        // approved elsewhere meanwhile; then nothing happens and no message is shown.
        if (w.getStatus() == 'N' && canApprove(w)) {
            entityManager.getTransaction().begin();
            w.setStatus('A');
            // merge returns a managed copy of the logged-in user, and that copy is what gets
            // stored as approver.
            w.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            w.setApprovedDate(new Date());
            entityManager.getTransaction().commit();
            withdrawalsummaryList.remove(w);
            JOptionPane.showMessageDialog(this, w.getWithdrawalNo() + " has been approved.");
        }
    }

    /**
     * Returns false as soon as a blocking check fails, after telling the user why. The checks run
     * in order: overdue, credit limit, then the price and Item Print confirmations.
     */
    protected boolean canApprove(Withdrawalsummary w) {
        // Looks for another document of the same customer, not of type IV, whose delivery date
        // plus its term's days lies before today and whose lines still owe more than 0.01 in
        // total. Example: delivered on day 1 with 30-day terms, it is due on day 31 and counts
        // from day 32 if any balance is left. LIMIT 1 keeps one number for the message.
        Query query = entityManager.createNativeQuery("SELECT withdrawalsummary.WithdrawalNo FROM withdrawal"
                + " JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo"
                + " JOIN terms ON withdrawalsummary.termCode = terms.TermCode"
                + " WHERE DATEDIFF(CURDATE(), ADDDATE(withdrawalsummary.DeliveryDate, NumberOfDays)) > 0"
                + " AND CustomerCode = ?1 AND withdrawal.WithdrawalNo <> ?2 AND withdrawalsummary.typeCode <> 'IV'"
                + " GROUP BY withdrawalsummary.WithdrawalNo HAVING SUM(withdrawal.Amount - withdrawal.Paidamount) > 0.01 LIMIT 1");
        query.setParameter(1, w.getCustomerCode().getCustomerCode());
        query.setParameter(2, w.getWithdrawalNo());
        List overdue = query.getResultList();
        if (!overdue.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Customer has overdue. Invoice #:" + overdue.get(0));
            // Everyone sees the overdue message; the approval goes on only when Variables, given
            // this entity manager, reports an admin.
            Variables.setEntityManager(entityManager);
            if (!Variables.isAdmin()) {
                return false;
            }
        }
        // A credit of zero or less blocks unless the user's group code is ADMIN.
        if (w.getCredit() <= 0 && !LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN")) {
            JOptionPane.showMessageDialog(this, "This customer is over the credit limit.");
            return false;
        }
        String lessThanLeastPrice = null;
        String itemPrint = "";
        for (Withdrawal withdrawal : w.getWithdrawalList()) {
            // Nets are sorted ascending, so the first row is the least net for this item and unit;
            // with no rows the line is not compared.
            Query wquery = entityManager.createQuery("SELECT i.net FROM Itemunit i WHERE i.itemCode = :item AND i.unitOfMeasureCode = :unit ORDER BY i.net");
            wquery.setParameter("item", withdrawal.getItemCode());
            wquery.setParameter("unit", withdrawal.getUnit());
            List prices = wquery.getResultList();
            // Only the first line priced below its least net is named in the warning.
            if (!prices.isEmpty() && withdrawal.getNet() < (Double) prices.get(0) && lessThanLeastPrice == null) {
                lessThanLeastPrice = withdrawal.getItemCode().getItemSpecs();
            }
            if (withdrawal.getRemarks() != null) {
                // Remarks are joined only to test whether any line has non-empty text; null or
                // empty remarks add nothing.
                itemPrint += withdrawal.getRemarks();
            }
        }
        // Short-circuit: declining the price warning skips the Item Print question and returns
        // false.
        return (lessThanLeastPrice == null || confirm(lessThanLeastPrice + " price is below the least price available."))
                && (itemPrint.isEmpty() || confirm("There are items with Item Print."));
    }

    private boolean confirm(String message) {
        // Only Yes counts; No or closing the dialog returns false.
        return JOptionPane.showConfirmDialog(this, message + "\nAre you sure you want to approve?", "Approval Required",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
    }
}
