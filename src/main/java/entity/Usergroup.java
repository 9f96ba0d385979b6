/*
 * Maps one user group in table usergroup: a group code key of at most 15 characters, a
 * description, a status, audit fields and a list of right strings kept in a separate collection
 * table. The constructor calls create(), sets status 'A' and starts an empty rights list. The
 * scalar setters other than the date setters pass old and new values to changeSupport, while
 * setRights replaces the list without any event. getSaveError checks the code, its length and the
 * description and returns the first failure message, or msgNoError(). Equality, hashing and
 * getPrimarykey use groupCode alone.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "usergroup")
public class Usergroup extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "GroupCode", nullable = false, length = 15)
    private String groupCode;
    @Basic(optional = false)
    @Column(name = "GroupDesc", nullable = false, length = 45)
    private String groupDesc;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    // The right strings of the group, such as "Sales - View", one row each in table rights.
    @ElementCollection
    @CollectionTable(name = "rights", joinColumns = @JoinColumn(name = "GroupCode"))
    @Column(name = "Rights", length = 100)
    private List<String> rights;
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
     * rights starts as an empty ArrayList after create(), so a new group can have rights added
     * through getRights without a null check.
     */
    public Usergroup() {
        create();
        status = 'A';
        rights = new ArrayList<>();
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        String oldGroupCode = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", oldGroupCode, groupCode);
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        String oldGroupDesc = this.groupDesc;
        this.groupDesc = groupDesc;
        changeSupport.firePropertyChange("groupDesc", oldGroupDesc, groupDesc);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    /**
     * Returns the list held by the group, not a copy; rights added to or removed from it are the
     * ones stored in table rights when the group is saved.
     */
    public List<String> getRights() {
        return rights;
    }

    /**
     * Replaces the whole list at once and fires no change event, unlike the other editable
     * setters.
     */
    public void setRights(List<String> rights) {
        this.rights = rights;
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
        // Hashes the code only, 0 when it is null, so set the code before placing a group into a
        // hash-based collection.
        return groupCode != null ? groupCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usergroup)) {
            return false;
        }
        Usergroup other = (Usergroup) object;
        // Groups with the same code are equal whatever their description or rights; two groups
        // with null codes are also equal.
        return this.groupCode == null ? other.groupCode == null : this.groupCode.equals(other.groupCode);
    }

    @Override
    public String toString() {
        // Rendering a group with toString shows its description, or null when none has been set.
        return groupDesc;
    }

    @Override
    public Object getPrimarykey() {
        return groupCode;
    }

    @Override
    public String getSaveError() {
        // The first failing check wins: an empty code reports "Group Code" before the description
        // is examined, and a 16-character code gets the length message with "16". The rights list
        // is not checked, so a group with no rights passes.
        if (groupCode == null || groupCode.isEmpty()) {
            return msgValueRequired("Group Code");
        } else if (groupCode.length() > 15) {
            return msgStringMustBeLessThan("Group Code", "16");
        } else if (groupDesc == null || groupDesc.isEmpty()) {
            return msgValueRequired("Group Description");
        }
        return msgNoError();
    }
}
