/*
 * Maps one row of the salesman table to a JPA entity keyed by a user-entered code, with a required
 * name and a status that the constructor defaults to 'A' after calling the inherited create(). The
 * setters for code, name, status and the two user IDs report old and new values through the
 * inherited changeSupport. The two date setters only assign. Equality, hashing and getPrimarykey
 * all rest on the code alone, and getSaveError returns the first failed rule's message or
 * msgNoError().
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
@Table(name = "salesman")
public class Salesman extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The application supplies this key rather than the database. Because hashCode reads it,
     * changing it while the object sits in a hash-based collection moves it to another bucket.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "SalesmanCode", nullable = false, length = 15)
    private String salesmanCode;
    @Basic(optional = false)
    @Column(name = "SalesmanName", nullable = false, length = 100)
    private String salesmanName;
    /**
     * Nothing here limits which characters are allowed; the only value set in this class is the
     * constructor's 'A'.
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

    public Salesman() {
        create();
        status = 'A';
    }

    public String getSalesmanCode() {
        return salesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        String oldSalesmanCode = this.salesmanCode;
        this.salesmanCode = salesmanCode;
        changeSupport.firePropertyChange("salesmanCode", oldSalesmanCode, salesmanCode);
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        String oldSalesmanName = this.salesmanName;
        this.salesmanName = salesmanName;
        changeSupport.firePropertyChange("salesmanName", oldSalesmanName, salesmanName);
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
        // A null code hashes to 0, which matches equals treating two null-code salesmen as equal.
        return salesmanCode != null ? salesmanCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(object instanceof Salesman)) {
            return false;
        }
        Salesman other = (Salesman) object;
        return this.salesmanCode == null ? other.salesmanCode == null : this.salesmanCode.equals(other.salesmanCode);
    }

    @Override
    public String toString() {
        // Returns the display name, which stays null until setSalesmanName is called.
        return salesmanName;
    }

    @Override
    public Object getPrimarykey() {
        return salesmanCode;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and stop at the first failure: an empty or null code, then a code
        // longer than the 15-character column, then a missing name. For example, a 16-character
        // code with no name reports only the length error.
        if (salesmanCode == null || salesmanCode.isEmpty()) {
            return msgValueRequired("Salesman Code");
        } else if (salesmanCode.length() > 15) {
            return msgStringMustBeLessThan("Salesman Code", "16");
        } else if (salesmanName == null || salesmanName.isEmpty()) {
            return msgValueRequired("Salesman Name");
        }
        return msgNoError();
    }
}
