/*
 * Heads a customer price list and owns its item rows. Saving, merging or removing the head
 * cascades to priceList, while each Price holds the foreign key through its own priceNo field.
 * getNumberOfItems is derived from the list size rather than stored. getSaveError checks the
 * customer before handing the rows to the inherited list check.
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
 * A customer price list. Its rows are saved with it.
 */
@Entity
@Table(name = "pricesummary")
public class Pricesummary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the application, with no generated value, so it must be set before the list is
     * persisted.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "PriceNo", nullable = false, length = 45)
    private String priceNo;
    @Column(name = "DocumentDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date documentDate;
    /**
     * Starts as 'N'; getSaveError does not look at it.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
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
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    /**
     * Inverse side of Price.priceNo. Cascade ALL saves and removes the rows with the head, but a
     * row added here also needs setPriceNo(this) for its foreign key.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "priceNo")
    private List<Price> priceList;

    // A new list has status 'N', today's date and no rows.
    public Pricesummary() {
        create();
        status = 'N';
        // The date is taken when the object is built, not when it is saved.
        documentDate = new Date();
        priceList = new ArrayList<>();
    }

    public String getPriceNo() {
        return priceNo;
    }

    public void setPriceNo(String priceNo) {
        String oldPriceNo = this.priceNo;
        this.priceNo = priceNo;
        changeSupport.firePropertyChange("priceNo", oldPriceNo, priceNo);
    }

    public Date getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(Date documentDate) {
        Date oldDocumentDate = this.documentDate;
        this.documentDate = documentDate;
        changeSupport.firePropertyChange("documentDate", oldDocumentDate, documentDate);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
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

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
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
     * Returns the field itself, not a copy; callers add and remove rows through it.
     */
    public List<Price> getPriceList() {
        return priceList;
    }

    // Callers fire "numberOfItems" themselves after changing the list.
    public int getNumberOfItems() {
        // Because the mapping annotations sit on fields, JPA uses field access and this getter
        // maps to no column.
        return priceList.size();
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
    public Object getPrimarykey() {
        return priceNo;
    }

    @Override
    public String getSaveError() {
        // The customer is checked first, so a list with no customer and a row with no item reports
        // only the customer; the rows are checked only once a customer is set.
        if (customerCode == null) {
            return msgValueRequired("Customer");
        }
        return getSaveError(priceList);
    }
}
