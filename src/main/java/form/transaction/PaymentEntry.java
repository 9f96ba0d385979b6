/*
 * Runs a payment form over Paymentsummary records of one type, whose Payment rows each apply an
 * amount to one open document named by its reference number. Add Document opens a lookup of the
 * party's open items, without those already on the payment, and adds a row whose sign follows the
 * document type. Before save, prepare copies the tender fields and the row total into the first
 * Paymentdetails; after save or delete, settle recomputes the paid amount of each affected
 * document from the Payment table. The removed list links these steps: removeLine and afterSave
 * fill it, and settle and performCancel empty it.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import converter.PaymentTypeConverter;

import entity.Bank;
import entity.Memo;
import entity.Payment;
import entity.Paymentdetails;
import entity.Paymentsummary;
import entity.Receiving;
import entity.Receivingreturn;
import entity.Receivingsummary;
import entity.Withdrawalreturn;
import entity.Withdrawalsummary;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.LookupDialog;
import lookup.ReceivableItemsDialog;

/**
 * Payments applied to open documents: RECEIVABLE (type 'R') collects from a customer for sales,
 * returns and memos, PAYABLE (type 'P') pays a supplier for receivings, returns and memos. A
 * return or memo is a credit, applied as a negative amount. One tender (cash, check...) carries
 * the total. Saving or deleting spreads the payments again onto the documents' paid amounts.
 */
public class PaymentEntry extends DocumentEntry {

    public enum FormFunction {

        RECEIVABLE, PAYABLE
    }

    /**
     * Set once in the constructor; it picks type P or R, the supplier or customer fields, the
     * lookup dialog and the series.
     */
    private final boolean payable;
    private JButton addDocumentButton = new JButton("Add Document");
    private PaymentTypeConverter paymentTypeConverter = new PaymentTypeConverter();
    private JComboBox typeField = new JComboBox(paymentTypeConverter.getModel());
    /**
     * Loaded once when the form is built, with only banks of status 'A', sorted by name; a bank
     * added later appears only in a form built after it.
     */
    private JComboBox bankField = new JComboBox(new Vector(entityManager.createQuery("SELECT b FROM Bank b WHERE b.status = :status ORDER BY b.bankName").setParameter("status", 'A').getResultList()));
    private JDateChooser depositDateField = dateField();
    // Rows removed since the last save, whose documents are settled again on save
    private List<Payment> removed = new ArrayList<>();

    public PaymentEntry(FormFunction formFunction) {
        payable = formFunction == FormFunction.PAYABLE;
        String party = payable ? "supplierCode" : "customerCode";
        // The tender, bank and deposit date entries have no property name; rowSelectionChanged and
        // prepare move their values to and from the first Paymentdetails by hand.
        init(Paymentsummary.class, "e.type = '" + (payable ? 'P' : 'R') + "'", "paymentDate",
                new String[] {"paymentNo", "Payment #", "paymentDate", "Date", party + (payable ? ".supplierName" : ".customerName"), "Name", "documentNo", "OR #"},
                new Object[] {payable ? "Supplier:" : "Customer:", party, payable ? supplierCombo() : lookup(BaseLookup.LookupType.Customer),
                    "OR #:", "documentNo", new JTextField(), "Date:", "paymentDate", dateField(), "Tender:", null, typeField,
                    "Bank:", null, bankField, "Check #:", "checkNo", new JTextField(), "Deposit Date:", null, depositDateField},
                new String[] {"referenceNo", "Document", "s", "paidAmount", "Amount", "N"},
                addDocumentButton);
        // Payments have no approval step here, so the approve button is hidden.
        approveButton.setVisible(false);
        addDocumentButton.addActionListener(e -> addDocument((Paymentsummary) fetchEntityFromList()));
    }

    private void addDocument(Paymentsummary paymentsummary) {
        Object party = payable ? paymentsummary.getSupplierCode() : paymentsummary.getCustomerCode();
        // Both lookups filter by the party's code, so without a party there is nothing to query.
        if (party == null) {
            JOptionPane.showMessageDialog(this, payable ? "No Supplier selected." : "No Customer selected.");
            return;
        }
        List<String> numbers = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        // Each row's reference number goes into both exclusion lists: numbers as bind values for
        // the payable dialog and filter as a quoted SQL list for the receivable one, with quotes
        // doubled; rows A and B give ('A','B and the closing ') is added below.
        for (Payment payment : paymentsummary.getPaymentList()) {
            numbers.add(payment.getReferenceNo());
            filter.append(filter.length() == 0 ? "('" : "','").append(payment.getReferenceNo().replace("'", "''"));
        }
        // A payment with no rows passes an empty string instead of an empty list.
        LookupDialog dialog = pick(payable ? new PayableItemsDialog(paymentsummary.getSupplierCode().getSupplierCode(), numbers)
                : new ReceivableItemsDialog(null, paymentsummary.getCustomerCode().getCustomerCode(), filter.length() == 0 ? "" : filter + "')", entityManager));
        if (dialog.getPrimaryKey() != null) {
            JTable table = dialog.getTable();
            // The secondary key is the document type: PayableItemsDialog yields RR, RT or ME, and
            // a WD value links the row to its sale.
            String type = dialog.getSecondaryKeyList().get(0).toString();
            // The Balance column is found by its header name, so the dialog's result must have a
            // column with that name.
            double balance = ((Number) table.getValueAt(table.getSelectedRow(), table.getColumnModel().getColumnIndex("Balance"))).doubleValue();
            Payment payment = new Payment();
            payment.setPaymentNo(paymentsummary);
            payment.setReferenceNo(dialog.getPrimaryKey().toString());
            // Only sales are linked as entities; the other documents are found again by number in
            // settle.
            if (type.equals("WD")) {
                payment.setWithdrawalNo(entityManager.find(Withdrawalsummary.class, payment.getReferenceNo()));
            }
            // Sales and receivings are debts and are paid with a positive amount; returns and
            // memos are credits and are entered negative, so a return balance of 150 becomes -150
            // and lowers the tender total.
            payment.setPaidAmount(type.equals("WD") || type.equals("RR") ? balance : -balance);
            addLine(paymentsummary, payment);
        }
    }

    /**
     * A supplier's open receivings (RR), returns (RT) and memos (ME), except the numbers given.
     */
    private class PayableItemsDialog extends LookupDialog {

        PayableItemsDialog(String supplierCode, List<String> numbers) {
            super(PaymentEntry.this, entityManager);
            setTitle("Transaction List");
            // The list opens with an empty string so that NOT IN is never empty; numbers X and Y
            // give ('' ,?,?) .
            StringBuilder in = new StringBuilder("('' ");
            for (String number : numbers) {
                in.append(",?");
            }
            in.append(") ");
            // Receivings are summed over their lines and are kept only while more than 0.01 is
            // open, which skips rounding leftovers; returns and memos are single rows and are
            // checked the same way.
            query.append("   SELECT receivingsummary.ReceivingNo 'System #', ReceiptNo 'Document #', DeliveryDate 'Date', SUM(Amount - PaidAmount) 'Balance', 'RR' AS 'Type' ");
            query.append("     FROM receivingsummary JOIN receiving ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
            query.append("    WHERE TypeCode IN ('RR', 'RZ') AND SupplierCode = ? AND receivingsummary.ReceivingNo NOT IN ").append(in);
            query.append(" GROUP BY receivingsummary.ReceivingNo HAVING SUM(Amount - PaidAmount) > 0.01 ");
            query.append("UNION ALL SELECT ReturnNo, '', ReturnDate, Amount - PaidAmount, 'RT' FROM receivingreturn ");
            query.append("    WHERE Amount - PaidAmount > 0.01 AND SupplierCode = ? AND ReturnNo NOT IN ").append(in);
            query.append("UNION ALL SELECT MemoNo, '', MemoDate, Amount - Paid, 'ME' FROM memo ");
            query.append("    WHERE Amount - Paid > 0.01 AND SupplierCode = ? AND MemoNo NOT IN ").append(in);
            // All three branches are sorted by their third column, the date.
            query.append(" ORDER BY 3 ");
            // Each branch binds the supplier code and then the excluded numbers, in the order of
            // its placeholders, once for each of the three WHERE clauses.
            for (int i = 0; i < 3; i++) {
                queryParameters.add(supplierCode);
                queryParameters.addAll(numbers);
            }
            // Column 4 is the Type literal, which addDocument reads back as the secondary key.
            setSecondaryKeyIndex(4);
        }
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        Paymentsummary paymentsummary = (Paymentsummary) super.performAdd(evt);
        // Matches the type filter given to init, so the new payment belongs to this form's list.
        paymentsummary.setType(payable ? 'P' : 'R');
        paymentsummary.setPaymentDate(new Date());
        return paymentsummary;
    }

    @Override
    protected List details(Object doc) {
        return ((Paymentsummary) doc).getPaymentList();
    }

    @Override
    protected String series(Object doc) {
        return payable ? "PV" : "CR";
    }

    @Override
    protected void rowSelectionChanged() {
        super.rowSelectionChanged();
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // With no selection, or a payment that has no tender yet, the fields show the values of an
        // empty Paymentdetails.
        Paymentdetails paymentdetails = paymentsummary == null || paymentsummary.getPaymentdetailsList().isEmpty() ? new Paymentdetails()
                : paymentsummary.getPaymentdetailsList().get(0);
        typeField.setSelectedItem(paymentTypeConverter.convertForward(paymentdetails.getPaymentType()));
        bankField.setSelectedItem(paymentdetails.getBankCode());
        depositDateField.setDate(paymentdetails.getDepositDate());
    }

    /**
     * The tender takes the fields and the total of the rows.
     */
    @Override
    protected void prepare(Object doc) {
        Paymentsummary paymentsummary = (Paymentsummary) doc;
        // Only the first Paymentdetails is used as the tender; it is created on the first save.
        if (paymentsummary.getPaymentdetailsList().isEmpty()) {
            Paymentdetails paymentdetails = new Paymentdetails();
            paymentdetails.setPaymentNo(paymentsummary);
            paymentsummary.getPaymentdetailsList().add(paymentdetails);
        }
        Paymentdetails paymentdetails = paymentsummary.getPaymentdetailsList().get(0);
        paymentdetails.setPaymentType((Character) paymentTypeConverter.convertReverse(typeField.getSelectedItem()));
        paymentdetails.setBankCode(paymentdetails.getPaymentType() == 'C' ? (Bank) bankField.getSelectedItem() : null);
        paymentdetails.setDepositDate(depositDateField.getDate());
        // The tender amount is the signed sum of the rows, so a sale of 500 and a memo of -100
        // give 400.
        double total = 0;
        for (Payment payment : paymentsummary.getPaymentList()) {
            total += payment.getPaidAmount();
        }
        paymentdetails.setAmount(total);
    }

    @Override
    protected void removeLine(Object doc, Object line) {
        super.removeLine(doc, line);
        Payment payment = (Payment) line;
        // Takes the row out of its sale's payment list, so the sale's own allocation no longer
        // counts it.
        if (payment.getWithdrawalNo() != null) {
            payment.getWithdrawalNo().getPaymentList().remove(payment);
        }
        // The document keeps its old paid amount until settle runs after the next save or delete.
        removed.add(payment);
    }

    @Override
    protected void performCancel(ActionEvent evt) {
        // Cancel forgets the removed rows, so no document is settled for them.
        removed.clear();
        super.performCancel(evt);
    }

    @Override
    protected void afterSave() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // Reallocation and settling run in their own transaction after the base save.
        entityManager.getTransaction().begin();
        paymentsummary.reallocatePayments();
        // Every current row joins the removed ones, so settle recomputes both the documents still
        // paid and those no longer paid by this payment.
        removed.addAll(paymentsummary.getPaymentList());
        settle();
        entityManager.getTransaction().commit();
    }

    @Override
    protected void deleted(Object doc) {
        // the sums below must not count the removed rows
        entityManager.flush();
        settle();
    }

    /**
     * Sets the paid amount of each document of the removed rows to what all its payments add up
     * to: a sale spreads its payments over its lines, a receiving as reassignPayments does.
     */
    private void settle() {
        // Sales recompute through their own allocatePayments; every other document is handled by
        // its number.
        for (Payment payment : removed) {
            String number = payment.getReferenceNo();
            if (payment.getWithdrawalNo() != null) {
                payment.getWithdrawalNo().allocatePayments();
                continue;
            }
            // Sums the payment rows with this number across all payments, so other payments of the
            // same document count too; with no rows the sum is null and is taken as 0.
            Number sum = (Number) entityManager.createQuery("SELECT SUM(p.paidAmount) FROM Payment p WHERE p.referenceNo = :number")
                    .setParameter("number", number).getSingleResult();
            double paid = sum == null ? 0 : sum.doubleValue();
            // The number is looked up in each document table, and the first match in the order
            // below is the one updated.
            Receivingsummary receivingsummary = entityManager.find(Receivingsummary.class, number);
            Receivingreturn receivingreturn = entityManager.find(Receivingreturn.class, number);
            Withdrawalreturn withdrawalreturn = entityManager.find(Withdrawalreturn.class, number);
            Memo memo = entityManager.find(Memo.class, number);
            if (receivingsummary != null) {
                // The whole sum goes on the first receiving line and the rest get 0, e.g. 300 over
                // two lines gives 300 and 0; reassignPayments then spreads it.
                for (Receiving receiving : receivingsummary.getReceivingList()) {
                    receiving.setPaidAmount(paid);
                    paid = 0;
                }
                receivingsummary.reassignPayments();
            } else if (receivingreturn != null) {
                // Credits are stored negative in Payment, so the sign is flipped: rows totalling
                // -150 set the paid amount to 150.
                receivingreturn.setPaidAmount(-paid);
            } else if (withdrawalreturn != null) {
                withdrawalreturn.setPaidAmount(-paid);
            } else if (memo != null) {
                memo.setPaid(-paid);
            }
        }
        // Emptied so that a later save does not settle the same documents again.
        removed.clear();
    }
}
