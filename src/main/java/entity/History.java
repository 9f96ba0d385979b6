/*
 * JPA entity for the history table. Each row records a change made to a payment detail: the new
 * check date, when the change happened and the user who made it, alongside created and updated
 * audit columns. The no-argument constructor stamps creation from the logged-in user, and each
 * setter fires a property change through the inherited support. The database generates the key on
 * insert, and validation always passes.
 */
package entity;

import java.beans.PropertyChangeListener;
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
import javax.persistence.Transient;

@Entity
@Table(name = "history")
public class History extends BaseEntity implements Serializable {
    /**
     * Static fields are not persisted anyway, so the Transient mark changes nothing for this
     * constant.
     */
    @Transient
    private static final long serialVersionUID = 1L;
    /**
     * Generated by an identity column, so the key stays null until the provider persists the row.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY) 
    @Basic(optional = false)
    @Column(name = "HistoryID", nullable = false)
    private Long historyID;
    /**
     * Both dates keep the time of day, as TIMESTAMP values.
     */
    @Column(name = "NewCheckDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date newCheckDate;
    @Column(name = "DateChange")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateChange;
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
     * Each history row must point at exactly one payment detail and one user; the join on
     * ChangedBy uses the user's UserCode column.
     */
    @JoinColumn(name = "PaymentDetailsID", referencedColumnName = "PaymentDetailsID", nullable = false)
    @ManyToOne(optional = false)
    private Paymentdetails paymentdetails;
    @JoinColumn(name = "ChangedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User changedBy;

    /**
     * Stamps createdID and createdDate from the logged-in user; if no user is logged in, they stay
     * null.
     */
    public History() {
        create();
    }

    public Long getHistoryID() {
        return historyID;
    }

    public void setHistoryID(Long historyID) {
        Long oldHistoryID = this.historyID;
        this.historyID = historyID;
        changeSupport.firePropertyChange("historyID", oldHistoryID, historyID);
    }

    public Date getNewCheckDate() {
        return newCheckDate;
    }

    public void setNewCheckDate(Date newCheckDate) {
        Date oldNewCheckDate = this.newCheckDate;
        this.newCheckDate = newCheckDate;
        changeSupport.firePropertyChange("newCheckDate", oldNewCheckDate, newCheckDate);
    }

    public Date getDateChange() {
        return dateChange;
    }

    public void setDateChange(Date dateChange) {
        Date oldDateChange = this.dateChange;
        this.dateChange = dateChange;
        changeSupport.firePropertyChange("dateChange", oldDateChange, dateChange);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    /**
     * @return the payment details
     */
    public Paymentdetails getPaymentDetails() {
        return paymentdetails;
    }

    /**
     * @param paymentdetails the payment details to set
     */
    public void setPaymentDetails(Paymentdetails paymentdetails) {
        Paymentdetails oldPaymentdetails = this.paymentdetails;
        this.paymentdetails = paymentdetails;
        changeSupport.firePropertyChange("paymentdetails", oldPaymentdetails, paymentdetails);
    }

    /**
     * @return the changedBy
     */
    public User getChangedBy() {
        return changedBy;
    }

    /**
     * @param changedBy the changedBy to set
     */
    public void setChangedBy(User changedBy) {
        User oldChangedBy = this.changedBy;
        this.changedBy = changedBy;
        changeSupport.firePropertyChange("changedBy", oldChangedBy, changedBy);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (historyID != null ? historyID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof History)) {
            return false;
        }
        History other = (History) object;
        if ((this.paymentdetails == null && other.paymentdetails != null) || (this.paymentdetails != null && !this.paymentdetails.equals(other.paymentdetails))) {
            return false;
        }
        if ((this.historyID == null && other.historyID != null) || (this.historyID != null && !this.historyID.equals(other.historyID))) {
            return false;
        }
        return true;
    }

    /**
     * Shows only the key, for example "entity.History[ HistoryID=7 ]", with null in its place
     * before insert.
     */
    @Override
    public String toString() {
        return "entity.History[ HistoryID=" + historyID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return historyID;
    }

    @Override
    public String getSaveError() {
        return msgNoError();
    }
    /**
     * Same delegation as the inherited methods, registering the listener on the shared support.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
    
}
