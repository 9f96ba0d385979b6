/*
 * Records one tender of a payment: its type code, amount, and for checks the bank and deposit
 * date. Each tender belongs to a Paymentsummary, which holds it in paymentdetailsList, saves it by
 * cascade and runs this class's getSaveError from its own. Setters for editable fields fire
 * property changes through the inherited changeSupport. By java.beans rules that support sends
 * nothing when the old and new values are equal.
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
 * One tender of a payment. Its type uses the PaymentTypeConverter codes; 'C' is a check.
 */
@Entity
@Table(name = "paymentdetails")
public class Paymentdetails extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until the database assigns it on insert; hashCode then moves from 0 to the ID's hash,
     * so don't keep an unsaved tender in a hash-based set across a save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentDetailsID", nullable = false)
    private Integer paymentDetailsID;
    /**
     * A primitive char, so it is never null; the constructor supplies the starting code.
     */
    @Basic(optional = false)
    @Column(name = "PaymentType", nullable = false)
    private char paymentType;
    /**
     * Required only for checks; other tender types may leave it null.
     */
    @Column(name = "DepositDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date depositDate;
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private double amount;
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
     * Owning side of Paymentsummary.paymentdetailsList; the foreign key comes from this field, not
     * from list membership, so set it when adding the tender.
     */
    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    /**
     * Optional in the mapping; getSaveError makes it required only when the type is 'C'.
     */
    @JoinColumn(name = "BankCode", referencedColumnName = "BankCode")
    @ManyToOne
    private Bank bankCode;

    // A new tender is cash ('M').
    public Paymentdetails() {
        create();
        paymentType = 'M';
    }

    public char getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        Date oldDepositDate = this.depositDate;
        this.depositDate = depositDate;
        changeSupport.firePropertyChange("depositDate", oldDepositDate, depositDate);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public Paymentsummary getPaymentNo() {
        return paymentNo;
    }

    /**
     * No change event is fired here, unlike the editable fields.
     */
    public void setPaymentNo(Paymentsummary paymentNo) {
        this.paymentNo = paymentNo;
    }

    public Bank getBankCode() {
        return bankCode;
    }

    public void setBankCode(Bank bankCode) {
        Bank oldBankCode = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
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

    @Override
    public int hashCode() {
        return paymentDetailsID != null ? paymentDetailsID.hashCode() : 0;
    }

    // Saved tenders are equal by ID; unsaved ones only to themselves.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        return object instanceof Paymentdetails && paymentDetailsID != null && paymentDetailsID.equals(((Paymentdetails) object).paymentDetailsID);
    }

    @Override
    public String toString() {
        return "entity.Paymentdetails[ paymentDetailsID=" + paymentDetailsID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return paymentDetailsID;
    }

    // A check needs its bank and deposit date.
    @Override
    public String getSaveError() {
        // Only one message comes back: a check of 500 with neither bank nor deposit date reports
        // the missing bank, and a zero amount is reported before either. Negative amounts pass,
        // since only exactly zero is refused.
        if (amount == 0) {
            return msgValueCannotBeZero("Amount");
        } else if (paymentType == 'C' && bankCode == null) {
            return msgValueRequired("Bank");
        } else if (paymentType == 'C' && depositDate == null) {
            return msgValueRequired("Deposit Date");
        }
        return msgNoError();
    }
}
