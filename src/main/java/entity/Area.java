/*
 * JPA entity for table area, keyed by AreaCode, with properties for Swing binding; most setters
 * fire property changes through the inherited changeSupport. getSaveError reports the first
 * invalid field, and equality and hashing go by area code alone.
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
@Table(name = "area")
public class Area extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Primary key with no generation strategy, so it must be set before saving.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "AreaCode", nullable = false, length = 15)
    private String areaCode;
    @Basic(optional = false)
    @Column(name = "AreaDesc", nullable = false, length = 45)
    private String areaDesc;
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

    public Area() {
        // Every new area starts with status A, shown as Active.
        create();
        status = 'A';
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        String oldAreaCode = this.areaCode;
        this.areaCode = areaCode;
        // Keeps the old value so listeners receive both the old and the new value.
        changeSupport.firePropertyChange("areaCode", oldAreaCode, areaCode);
    }

    public String getAreaDesc() {
        return areaDesc;
    }

    public void setAreaDesc(String areaDesc) {
        String oldAreaDesc = this.areaDesc;
        this.areaDesc = areaDesc;
        changeSupport.firePropertyChange("areaDesc", oldAreaDesc, areaDesc);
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
        // Unlike the ID setters, the two date setters fire no property change, so bound listeners
        // are not told of a new date.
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
        // Consistent with equals: an area with a null code hashes to 0.
        return areaCode != null ? areaCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Area)) {
            return false;
        }
        Area other = (Area) object;
        // Two areas whose codes are both null are equal; no other field is compared.
        return this.areaCode == null ? other.areaCode == null : this.areaCode.equals(other.areaCode);
    }

    @Override
    public String toString() {
        // Returns the description, which is null until one is set.
        return areaDesc;
    }

    @Override
    public Object getPrimarykey() {
        // The area code serves as the generic key.
        return areaCode;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and the first failure is returned: code present, code at most 15
        // characters, description present. For example, a 16-character code gives the "less than
        // 16" message even when the description is empty.
        if (areaCode == null || areaCode.isEmpty()) {
            return msgValueRequired("Area Code");
        } else if (areaCode.length() > 15) {
            return msgStringMustBeLessThan("Area Code", "16");
        } else if (areaDesc == null || areaDesc.isEmpty()) {
            return msgValueRequired("Area Description");
        }
        return msgNoError();
    }
}
