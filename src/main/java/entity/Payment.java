/*
 * Holds one applied portion of a payment: the amount paid against a single sales document or, when
 * there is none, against another document named by referenceNo. Each row belongs to a
 * Paymentsummary through paymentNo. That summary saves the row by cascade, and its
 * reallocatePayments puts the row into the Withdrawalsummary's payment list before allocating.
 * Setters for editable fields fire property changes so listeners see edits, while the audit fields
 * and the back-reference are set quietly. getSaveError is the validity check applied before
 * saving.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The part of a payment applied to one sales document.
 */
@Entity
@Table(name = "payment")
public class Payment extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database on insert, so it stays null until the row is saved; equals and
     * hashCode depend on that.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentID", nullable = false)
    private Integer paymentID;
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;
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
     * Owning side of Paymentsummary.paymentList: adding this row to that list alone writes no
     * PaymentNo, so this field must point at the summary too.
     */
    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    /**
     * Optional: a row paid against a non-sale document leaves it null and relies on referenceNo
     * instead.
     */
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo")
    @ManyToOne
    private Withdrawalsummary withdrawalNo;
    // The document paid when it is not a sale: a receiving, a return or a memo number
    @Column(name = "ReferenceNo", length = 45)
    private String referenceNo;

    public Payment() {
        create();
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }

    public Paymentsummary getPaymentNo() {
        return paymentNo;
    }

    /**
     * Fires no change event, unlike the setters of the editable fields.
     */
    public void setPaymentNo(Paymentsummary paymentNo) {
        this.paymentNo = paymentNo;
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        String oldReferenceNo = this.referenceNo;
        this.referenceNo = referenceNo;
        changeSupport.firePropertyChange("referenceNo", oldReferenceNo, referenceNo);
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
     * An unsaved row hashes to 0 and a saved one to its ID's hash, so a row put in a hash-based
     * set before saving can't be found there afterwards.
     */
    @Override
    public int hashCode() {
        return paymentID != null ? paymentID.hashCode() : 0;
    }

    /**
     * With a null ID a row equals only itself, so several unsaved rows in one list are still told
     * apart by List.contains.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        return object instanceof Payment && paymentID != null && paymentID.equals(((Payment) object).paymentID);
    }

    @Override
    public String toString() {
        return "entity.Payment[ paymentID=" + paymentID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return paymentID;
    }

    /**
     * Checks run in order and the first failure wins: with no withdrawalNo, referenceNo "RR-1" and
     * paidAmount 0, the result is the zero-amount message. Only exactly zero is refused, so
     * negative amounts pass.
     */
    @Override
    public String getSaveError() {
        if (withdrawalNo == null && referenceNo == null) {
            return msgValueRequired("Document");
        } else if (paidAmount == 0) {
            return msgValueCannotBeZero("Paid Amount");
        }
        return msgNoError();
    }
}
