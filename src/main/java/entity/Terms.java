/*
 * Maps one row of table terms: a code key of at most 15 characters, a description and a day count,
 * plus status and audit fields. A new instance calls create() from BaseEntity and then starts with
 * status 'A'. Every setter except setCreatedDate and setUpdatedDate passes the old and new value
 * to changeSupport.firePropertyChange, so bound listeners see each edit. Before a save,
 * getSaveError runs its checks in a fixed order and returns the first message it builds, or
 * msgNoError() when all pass. Equality, hashing and getPrimarykey all rest on termCode alone.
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
@Table(name = "terms")
public class Terms extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "TermCode", nullable = false, length = 15)
    private String termCode;
    @Basic(optional = false)
    @Column(name = "TermDesc", nullable = false, length = 45)
    private String termDesc;
    /**
     * A primitive int, so a term whose days were never set reads 0, which getSaveError accepts;
     * only negative values are refused.
     */
    @Basic(optional = false)
    @Column(name = "NumberOfDays", nullable = false)
    private int numberOfDays;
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
     * The status is assigned after create(), so 'A' stands whatever create() leaves in that field.
     */
    public Terms() {
        create();
        status = 'A';
    }

    public String getTermCode() {
        return termCode;
    }

    public void setTermCode(String termCode) {
        // The old value is read before the assignment so the event carries both values; reading it
        // afterwards would report the new code as both old and new.
        String oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    public String getTermDesc() {
        return termDesc;
    }

    public void setTermDesc(String termDesc) {
        String oldTermDesc = this.termDesc;
        this.termDesc = termDesc;
        changeSupport.firePropertyChange("termDesc", oldTermDesc, termDesc);
    }

    public int getNumberOfDays() {
        return numberOfDays;
    }

    public void setNumberOfDays(int numberOfDays) {
        int oldNumberOfDays = this.numberOfDays;
        this.numberOfDays = numberOfDays;
        changeSupport.firePropertyChange("numberOfDays", oldNumberOfDays, numberOfDays);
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
        // Unlike the ID setters, the date setters fire no change event, so listeners are not told
        // when audit dates change.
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
        // Hashes only the key, with 0 for a null code, so the hash changes once a code is set; an
        // instance put in a HashSet or HashMap before its code is set will not be found there
        // afterwards.
        return termCode != null ? termCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Terms)) {
            return false;
        }
        Terms other = (Terms) object;
        // Only the codes are compared, so two terms with different descriptions or day counts are
        // equal when their codes match, and any two terms whose codes are both null are equal as
        // well.
        return this.termCode == null ? other.termCode == null : this.termCode.equals(other.termCode);
    }

    @Override
    public String toString() {
        // Anything that renders a Terms through toString shows the description, and gets null when
        // no description has been set.
        return termDesc;
    }

    @Override
    public Object getPrimarykey() {
        return termCode;
    }

    @Override
    public String getSaveError() {
        // The first failing check wins: a term with an empty code and no description reports only
        // the code message. The limit of 15 matches the column length, so a 15-character code
        // passes and a 16-character one gets msgStringMustBeLessThan with "16". Zero days passes;
        // -1 fails.
        if (termCode == null || termCode.isEmpty()) {
            return msgValueRequired("Term Code");
        } else if (termCode.length() > 15) {
            return msgStringMustBeLessThan("Term Code", "16");
        } else if (termDesc == null || termDesc.isEmpty()) {
            return msgValueRequired("Term Description");
        } else if (numberOfDays < 0) {
            return msgValueCannotBeNegative("Number of Days");
        }
        return msgNoError();
    }
}
