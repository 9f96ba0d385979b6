/*
 * Heads a payment and ties together its tenders and the documents it settles. Saving, merging or
 * removing the head cascades to both lists, whose rows hold the foreign key through their own
 * paymentNo field. reallocatePayments pushes each applied row into its sales document's list and
 * reruns that document's allocation. getSaveError checks the head fields, then each tender, then
 * each applied row. Type 'R' needs a customer and 'P' a supplier.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A payment: its tenders (paymentdetailsList) and the documents it is applied to (paymentList).
 * Type 'R' is a receivable payment.
 */
@Entity
@Table(name = "paymentsummary")
public class Paymentsummary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the application, not generated, so it must be set before persisting; equals,
     * hashCode and toString all rely on it.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "PaymentNo", nullable = false, length = 45)
    private String paymentNo;
    /**
     * Starts as 'R'; getSaveError asks for a party only for 'R' and 'P' and for neither under any
     * other code.
     */
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
    @Column(name = "DocumentNo", length = 45)
    private String documentNo;
    @Column(name = "PaymentDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date paymentDate;
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    /**
     * Required only for type 'R'; the column itself allows null.
     */
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    // The supplier paid by a payable ('P') payment
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    /**
     * Cascade ALL carries persist, merge and remove down to the tenders; this is the inverse side,
     * so each tender's setPaymentNo must also point here.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "paymentNo")
    private List<Paymentdetails> paymentdetailsList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "paymentNo")
    private List<Payment> paymentList;

    /**
     * Both lists start empty so a new payment can be filled and checked without null checks.
     */
    public Paymentsummary() {
        create();
        type = 'R';
        paymentdetailsList = new ArrayList<>();
        paymentList = new ArrayList<>();
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        String oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        Date oldPaymentDate = this.paymentDate;
        this.paymentDate = paymentDate;
        changeSupport.firePropertyChange("paymentDate", oldPaymentDate, paymentDate);
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        String oldCheckNo = this.checkNo;
        this.checkNo = checkNo;
        changeSupport.firePropertyChange("checkNo", oldCheckNo, checkNo);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    /**
     * Returns the field itself, not a copy, so changes made through it change this payment.
     */
    public List<Paymentdetails> getPaymentdetailsList() {
        return paymentdetailsList;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    /**
     * Spreads the payments again over the lines of every sales document this payment is applied
     * to (see Withdrawalsummary.allocatePayments), counting this payment's rows there even before
     * they are saved.
     */
    public void reallocatePayments() {
        // Rows with only a referenceNo have no sales document and are skipped.
        for (Payment payment : paymentList) {
            Withdrawalsummary withdrawalsummary = payment.getWithdrawalNo();
            if (withdrawalsummary != null) {
                // List.contains relies on Payment.equals: a saved row matches by ID, an unsaved
                // one only as the same object, so a row is added once even if this runs twice.
                if (!withdrawalsummary.getPaymentList().contains(payment)) {
                    withdrawalsummary.getPaymentList().add(payment);
                }
                // Runs once per applied row, so a document that two rows of this payment point at
                // gets allocatePayments called twice.
                withdrawalsummary.allocatePayments();
            }
        }
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        this.createdID = createdID;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        this.updatedID = updatedID;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * Stays 0 until paymentNo is set, then follows it; changing paymentNo later moves the hash.
     */
    @Override
    public int hashCode() {
        return paymentNo != null ? paymentNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        return object instanceof Paymentsummary && paymentNo != null && paymentNo.equals(((Paymentsummary) object).paymentNo);
    }

    /**
     * Returns the bare number, which is null before one is set.
     */
    @Override
    public String toString() {
        return paymentNo;
    }

    @Override
    public Object getPrimarykey() {
        return paymentNo;
    }

    /**
     * Checks stop at the first failure, in this order: party for the type, payment date, tenders,
     * applied rows. Type 'P' with a supplier and a date but one zero-amount tender returns that
     * tender's message and never looks at paymentList.
     */
    @Override
    public String getSaveError() {
        if (type == 'R' && customerCode == null) {
            return msgValueRequired("Customer");
        } else if (type == 'P' && supplierCode == null) {
            return msgValueRequired("Supplier");
        } else if (paymentDate == null) {
            return msgValueRequired("Payment Date");
        }
        String error = getSaveError(paymentdetailsList);
        // The applied rows are checked only when the tenders' result equals the no-error message.
        return error.equals(msgNoError()) ? getSaveError(paymentList) : error;
    }
}
