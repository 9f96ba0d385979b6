/*
 * Maps a site to JPA, keyed by a code of at most two characters, with a required name, an optional
 * telephone number, a withBinNo flag and a status that new sites get as 'A'. The setters for code,
 * name, phone, flag, status and user IDs report old and new values through changeSupport, while
 * the date setters only assign. Equality and hashing use the code alone, and getSaveError
 * validates code and name.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "site")
public class Site extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The column length is 2 and getSaveError enforces the same limit, so "MN" fits but "MNL" is
     * rejected before reaching the database.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "SiteCode", nullable = false, length = 2)
    private String siteCode;
    @Basic(optional = false)
    @Column(name = "SiteName", nullable = false, length = 45)
    private String siteName;
    @Column(name = "TelephoneNo", length = 45)
    private String telephoneNo;
    /**
     * A boxed Boolean has three states: true, false, and null when never set. Code that unboxes it
     * must handle null first.
     */
    @Column(name = "WithBinNo")
    private Boolean withBinNo;
    /**
     * Nothing here limits the allowed characters beyond the constructor's 'A' default.
     */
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

    public Site() {
        create();
        status = 'A';
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        String oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        String oldSiteName = this.siteName;
        this.siteName = siteName;
        changeSupport.firePropertyChange("siteName", oldSiteName, siteName);
    }

    public String getTelephoneNo() {
        return telephoneNo;
    }

    public void setTelephoneNo(String telephoneNo) {
        String oldTelephoneNo = this.telephoneNo;
        this.telephoneNo = telephoneNo;
        changeSupport.firePropertyChange("telephoneNo", oldTelephoneNo, telephoneNo);
    }

    public Boolean getWithBinNo() {
        return withBinNo;
    }

    public void setWithBinNo(Boolean withBinNo) {
        Boolean oldWithBinNo = this.withBinNo;
        this.withBinNo = withBinNo;
        changeSupport.firePropertyChange("withBinNo", oldWithBinNo, withBinNo);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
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
        this.createdDate = createdDate;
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
        this.updatedDate = updatedDate;
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0, matching equals treating two null-code sites as equal.
        return siteCode != null ? siteCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(object instanceof Site)) {
            return false;
        }
        Site other = (Site) object;
        return this.siteCode == null ? other.siteCode == null : this.siteCode.equals(other.siteCode);
    }

    @Override
    public String toString() {
        // Displays the site name, not the code, and returns null until a name is set.
        return siteName;
    }

    @Override
    public Object getPrimarykey() {
        return siteCode;
    }

    @Override
    public String getSaveError() {
        // The first failure wins: empty or null code, then a code longer than 2, then a missing
        // name. The limit message passes "3" as the bound the length must stay under. The
        // telephone number and withBinNo are not checked.
        if (siteCode == null || siteCode.isEmpty()) {
            return msgValueRequired("Site Code");
        } else if (siteCode.length() > 2) {
            return msgStringMustBeLessThan("Site Code", "3");
        } else if (siteName == null || siteName.isEmpty()) {
            return msgValueRequired("Site Name");
        }
        return msgNoError();
    }
}
