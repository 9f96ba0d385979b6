/*
 * Maps a withdrawal document header and ties it to its Withdrawal lines and Payment rows. Each
 * setter for a business field passes the old and new value to the inherited changeSupport, so
 * bound views can refresh. Totals, balance, paid state and customer credit are worked out from the
 * lines on every call and never stored. allocatePayments writes the payments' sum back onto the
 * lines' paid amounts. getSaveError checks the header, then hands the lines to the inherited list
 * check; BaseForm compares its result with msgNoError before persisting or merging.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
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

@Entity
@Table(name = "withdrawalsummary")
public class Withdrawalsummary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The key is null until a number is assigned, because the constructor leaves it unset. equals,
     * hashCode, toString and getPrimarykey all read it, and BaseForm.rollback leaves list rows
     * with a null key as they are.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "WithdrawalNo", nullable = false, length = 45)
    private String withdrawalNo;
    @Column(name = "DocumentNo", length = 45)
    private String documentNo;
    @Column(name = "PONo", length = 45)
    private String poNo;
    @Column(name = "DocumentDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date documentDate;
    @Column(name = "DeliveryDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deliveryDate;
    @Column(name = "Remarks", length = 255)
    private String remarks;
    @Column(name = "ReturnedCopy")
    private Boolean returnedCopy;
    @Column(name = "ShipDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date shipDate;
    @Column(name = "Vessel", length = 45)
    private String vessel;
    @Column(name = "VoyageNo", length = 45)
    private String voyageNo;
    @Column(name = "BillOfLading", length = 45)
    private String billOfLading;
    @Column(name = "CounterNo", length = 45)
    private String counterNo;
    /**
     * A primitive char, so it can never be null; the constructor starts it at 'N', and getCredit
     * leaves out documents whose status is 'C'.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    /**
     * The audit fields below are read and written through the overridden accessors near the end of
     * the class, which fire no change events.
     */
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
     * getCredit compares this type's code with "QT" for every document of the customer;
     * getSaveError refuses to save without a type.
     */
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode")
    @ManyToOne
    private Transactiontype typeCode;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode")
    @ManyToOne
    private Terms termCode;
    @JoinColumn(name = "SalesManCode", referencedColumnName = "SalesmanCode")
    @ManyToOne
    private Salesman salesManCode;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    /**
     * Because of CascadeType.ALL, persisting, merging or removing the header does the same to its
     * lines; the Withdrawal field withdrawalNo holds the join column.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "withdrawalNo")
    private List<Withdrawal> withdrawalList;
    /**
     * There is no cascade here, so payments are not written through this header; allocatePayments
     * only reads their paid amounts.
     */
    @OneToMany(mappedBy = "withdrawalNo")
    private List<Payment> paymentList;

    // A new document starts with status 'N' and today's document date.
    public Withdrawalsummary() {
        create();
        status = 'N';
        returnedCopy = false;
        documentDate = new Date();
        // Empty lists rather than null let getBalance, getTotalAmount, getNumberOfItems and
        // allocatePayments run on a new, unsaved document.
        withdrawalList = new ArrayList<>();
        paymentList = new ArrayList<>();
    }

    public String getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(String withdrawalNo) {
        // The old value is saved before the assignment so listeners get both values; every
        // business setter below follows this pattern.
        String oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public String getPoNo() {
        return poNo;
    }

    public void setPoNo(String poNo) {
        String oldPoNo = this.poNo;
        this.poNo = poNo;
        changeSupport.firePropertyChange("poNo", oldPoNo, poNo);
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        Date oldDeliveryDate = this.deliveryDate;
        this.deliveryDate = deliveryDate;
        changeSupport.firePropertyChange("deliveryDate", oldDeliveryDate, deliveryDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public Boolean getReturnedCopy() {
        return returnedCopy;
    }

    public void setReturnedCopy(Boolean returnedCopy) {
        Boolean oldReturnedCopy = this.returnedCopy;
        this.returnedCopy = returnedCopy;
        changeSupport.firePropertyChange("returnedCopy", oldReturnedCopy, returnedCopy);
    }

    public Date getShipDate() {
        return shipDate;
    }

    public void setShipDate(Date shipDate) {
        Date oldShipDate = this.shipDate;
        this.shipDate = shipDate;
        changeSupport.firePropertyChange("shipDate", oldShipDate, shipDate);
    }

    public String getVessel() {
        return vessel;
    }

    public void setVessel(String vessel) {
        String oldVessel = this.vessel;
        this.vessel = vessel;
        changeSupport.firePropertyChange("vessel", oldVessel, vessel);
    }

    public String getVoyageNo() {
        return voyageNo;
    }

    public void setVoyageNo(String voyageNo) {
        String oldVoyageNo = this.voyageNo;
        this.voyageNo = voyageNo;
        changeSupport.firePropertyChange("voyageNo", oldVoyageNo, voyageNo);
    }

    public String getBillOfLading() {
        return billOfLading;
    }

    public void setBillOfLading(String billOfLading) {
        String oldBillOfLading = this.billOfLading;
        this.billOfLading = billOfLading;
        changeSupport.firePropertyChange("billOfLading", oldBillOfLading, billOfLading);
    }

    public String getCounterNo() {
        return counterNo;
    }

    public void setCounterNo(String counterNo) {
        String oldCounterNo = this.counterNo;
        this.counterNo = counterNo;
        changeSupport.firePropertyChange("counterNo", oldCounterNo, counterNo);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // The char values are boxed to Character for the event.
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public Transactiontype getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Transactiontype typeCode) {
        Transactiontype oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
        // Credit depends on the customer, so a second event lets bindings on credit read it again.
        // It is computed after the field is set, and its old value is passed as null because none
        // is kept.
        changeSupport.firePropertyChange("credit", null, getCredit());
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    public Salesman getSalesManCode() {
        return salesManCode;
    }

    public void setSalesManCode(Salesman salesManCode) {
        Salesman oldSalesManCode = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", oldSalesManCode, salesManCode);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    /**
     * This returns the live list and there is no setter, so callers add and remove lines through
     * it, and the derived sums read it directly.
     */
    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    // Credit left: the customer's credit limit less the balances of its documents, this one
    // included; a limit of 0 means the customer has none.
    public Double getCredit() {
        // With no customer, or a limit of 0, credit is infinite, so any amount fits.
        if (customerCode == null || customerCode.getCreditLimit() == 0) {
            return Double.POSITIVE_INFINITY;
        }
        // If this document is already in the customer's list, the loop counts it, so 0 is taken
        // here to avoid counting it twice. For example, with a limit of 1000, a new document with
        // a balance of 200 and one other open document with a balance of 300, the credit is 1000 -
        // 200 - 300 = 500. Because contains uses equals, an unnumbered document matches only
        // itself.
        double credit = customerCode.getCreditLimit() - (customerCode.getWithdrawalsummaryList().contains(this) ? 0 : getBalance());
        for (Withdrawalsummary withdrawalsummary : customerCode.getWithdrawalsummaryList()) {
            // Documents with status 'C' and those of type "QT" do not use up credit.
            if (withdrawalsummary.getStatus() != 'C' && !withdrawalsummary.getTypeCode().getTypeCode().equals("QT")) {
                credit -= withdrawalsummary.getBalance();
            }
        }
        return credit;
    }

    public int getNumberOfItems() {
        return withdrawalList.size();
    }

    // Sum of the line amounts.
    public double getTotalAmount() {
        double total = 0;
        // A document with no lines totals 0.
        for (Withdrawal withdrawal : withdrawalList) {
            total += withdrawal.getAmount();
        }
        return total;
    }

    // Sum over the lines of amount minus paid amount.
    public double getBalance() {
        double balance = 0;
        for (Withdrawal withdrawal : withdrawalList) {
            // For example, lines of 100 with 40 paid and 50 with 50 paid give 60 + 0 = 60. An
            // overpaid line makes its share negative.
            balance += withdrawal.getAmount() - withdrawal.getPaidAmount();
        }
        return balance;
    }

    // Paid once it has lines and their balance is below 0.01.
    public Boolean getPaid() {
        // Math.abs means an overpayment of a cent or more also counts as not paid; a balance of
        // -5, for example, gives false.
        return !withdrawalList.isEmpty() && Math.abs(getBalance()) < 0.01;
    }

    /**
     * Spreads the sum of this document's payments over its lines in sequence order. Lines with
     * an amount of 0 or less count as paid in full and add their amount to what is spread; the
     * other lines are filled up to their amount, and whatever is left goes on the last line. So
     * the lines' paid amounts always add up to the payments.
     */
    public void allocatePayments() {
        // This is the total to spread; a document without payments spreads 0.
        double remaining = 0;
        for (Payment payment : paymentList) {
            remaining += payment.getPaidAmount();
        }
        // The lines are sorted in a copy so the bound list keeps its order; Withdrawal's own
        // ordering decides the sequence.
        List<Withdrawal> lines = new ArrayList<>(withdrawalList);
        Collections.sort(lines);
        for (Withdrawal withdrawal : lines) {
            // For example, a line of -30 gets a paid amount of -30 and raises the remaining amount
            // from 100 to 130.
            if (withdrawal.getAmount() <= 0) {
                withdrawal.setPaidAmount(withdrawal.getAmount());
                remaining -= withdrawal.getAmount();
            }
        }
        for (Withdrawal withdrawal : lines) {
            if (withdrawal.getAmount() > 0) {
                // The min caps the line at its amount; the max keeps a negative remaining amount
                // from setting a negative paid amount. For example, with 130 left and lines of 80
                // and 70, the lines get 80 and 50, leaving 0.
                double paid = Math.max(0, Math.min(remaining, withdrawal.getAmount()));
                withdrawal.setPaidAmount(paid);
                remaining -= paid;
            }
        }
        // For example, payments of 200 over lines of 80 and 70 leave 50, so the last line in
        // sorted order gets 70 + 50 = 120 and the document's balance becomes -50.
        if (remaining > 0 && !lines.isEmpty()) {
            Withdrawal last = lines.get(lines.size() - 1);
            last.setPaidAmount(last.getPaidAmount() + remaining);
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

    @Override
    public int hashCode() {
        // This matches equals: every unnumbered document hashes to 0, and the hash changes once a
        // number is set.
        return withdrawalNo != null ? withdrawalNo.hashCode() : 0;
    }

    // Unsaved documents (no number yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // instanceof also rejects null; a null number on this side fails even against another
        // unnumbered document.
        return object instanceof Withdrawalsummary && withdrawalNo != null && withdrawalNo.equals(((Withdrawalsummary) object).withdrawalNo);
    }

    @Override
    public String toString() {
        // An unnumbered document returns null.
        return withdrawalNo;
    }

    @Override
    public Object getPrimarykey() {
        // BaseForm passes this key to em.find when locking a row for edit and when reloading rows
        // after a rollback.
        return withdrawalNo;
    }

    @Override
    public String getSaveError() {
        // The checks run in a fixed order and only the first missing field is reported; with both
        // site and delivery date missing, only the Site message comes back.
        if (customerCode == null) {
            return msgValueRequired("Customer");
        } else if (siteCode == null) {
            return msgValueRequired("Site");
        } else if (typeCode == null) {
            return msgValueRequired("Type");
        } else if (deliveryDate == null) {
            return msgValueRequired("Delivery Date");
        }
        // The lines are checked only after every header check passes.
        return getSaveError(withdrawalList);
    }
}
