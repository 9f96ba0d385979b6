/*
 * Maps the header of a stock transfer in table transfersummary, keyed by a transfer number string
 * of up to 45 characters that is not generated here and must be assigned before persisting. It
 * carries the transfer date, remarks, status, the two sites, the preparing user and the list of
 * Transfer lines. Setters for the editable fields pass old and new values to changeSupport, while
 * the audit setters fire nothing. getSaveError checks both sites and then hands the line list to
 * the base-class getSaveError overload, whose result decides the rest.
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
 * A stock transfer from siteCode1 to siteCode2. Its lines are saved with it.
 */
@Entity
@Table(name = "transfersummary")
public class Transfersummary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "TransferNo", nullable = false, length = 45)
    private String transferNo;
    /**
     * Stored as a TIMESTAMP, so the time of day is kept; the constructor's new Date() records the
     * current date and time.
     */
    @Column(name = "TransferDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date transferDate;
    @Column(name = "Remarks", length = 255)
    private String remarks;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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
     * The join column allows null, but getSaveError refuses a header with no from site or no to
     * site.
     */
    @JoinColumn(name = "SiteCode1", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode1;
    @JoinColumn(name = "SiteCode2", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode2;
    /**
     * The preparing user is optional in the mapping and getSaveError does not check it, so a
     * header can be saved without one.
     */
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    /**
     * Cascade ALL carries persist, merge and remove of the header to every Transfer in this list.
     * mappedBy makes Transfer.transferNo the owner, so adding a line here without calling
     * setTransferNo on it leaves its TransferNo column unset.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "transferNo")
    private List<Transfer> transferList;

    // A new transfer has status 'N', today's date and no lines.
    public Transfersummary() {
        // create() runs first and the three defaults follow it, so they override anything create()
        // may have put in those fields.
        create();
        status = 'N';
        transferDate = new Date();
        // Starting with an empty ArrayList means getTransferList never returns null for a new
        // header and lines can be added at once.
        transferList = new ArrayList<>();
    }

    public String getTransferNo() {
        return transferNo;
    }

    public void setTransferNo(String transferNo) {
        String oldTransferNo = this.transferNo;
        this.transferNo = transferNo;
        changeSupport.firePropertyChange("transferNo", oldTransferNo, transferNo);
    }

    public Date getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(Date transferDate) {
        Date oldTransferDate = this.transferDate;
        this.transferDate = transferDate;
        changeSupport.firePropertyChange("transferDate", oldTransferDate, transferDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public Site getSiteCode1() {
        return siteCode1;
    }

    public void setSiteCode1(Site siteCode1) {
        Site oldSiteCode1 = this.siteCode1;
        this.siteCode1 = siteCode1;
        changeSupport.firePropertyChange("siteCode1", oldSiteCode1, siteCode1);
    }

    public Site getSiteCode2() {
        return siteCode2;
    }

    public void setSiteCode2(Site siteCode2) {
        Site oldSiteCode2 = this.siteCode2;
        this.siteCode2 = siteCode2;
        changeSupport.firePropertyChange("siteCode2", oldSiteCode2, siteCode2);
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
     * Returns the list held by the header, not a copy, so callers add and remove lines in it
     * directly; no change event is fired for those edits.
     */
    public List<Transfer> getTransferList() {
        return transferList;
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
        return transferNo;
    }

    @Override
    public String getSaveError() {
        // The from site is checked first, so a header missing both sites reports only "From Site".
        if (siteCode1 == null) {
            return msgValueRequired("From Site");
        } else if (siteCode2 == null) {
            return msgValueRequired("To Site");
        }
        // Once both sites are set, the outcome is whatever the base-class getSaveError overload
        // returns for the line list, so the line checks decide whether the header may be saved.
        return getSaveError(transferList);
    }
}
