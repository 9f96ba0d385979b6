/*
 * Maps one user account in table user: a user code key of at most 15 characters, a password, last,
 * first and middle names, a required Usergroup, a special flag, a status and audit fields. The
 * constructor calls create() and sets status 'A'. Every setter except setCreatedDate and
 * setUpdatedDate passes the old and new value to changeSupport.firePropertyChange. getSaveError
 * runs six checks in a fixed order and returns the first failure message, or msgNoError(). equals,
 * hashCode and getPrimarykey rest on userCode, and toString shows the name as last name, comma,
 * first name.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "user")
public class User extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "UserCode", nullable = false, length = 15)
    private String userCode;
    /**
     * The password is held as the string it was set to, in a column of 45 characters; getSaveError
     * only demands at least 6 characters.
     */
    @Basic(optional = false)
    @Column(name = "Password", nullable = false, length = 45)
    private String password;
    @Basic(optional = false)
    @Column(name = "LastName", nullable = false, length = 45)
    private String lastName;
    @Basic(optional = false)
    @Column(name = "FirstName", nullable = false, length = 45)
    private String firstName;
    @Column(name = "MiddleName", length = 45)
    private String middleName;
    /**
     * Holds the Usergroup object itself, joined on GroupCode; the mapping makes it required, and
     * getSaveError also refuses a user without a group.
     */
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;
    /**
     * A primitive boolean, so it reads false until set; no save check looks at it.
     */
    @Basic(optional = false)
    @Column(name = "Special", nullable = false)
    private boolean special;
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
     * Status is assigned after create(), so a new user always starts at 'A'.
     */
    public User() {
        create();
        status = 'A';
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        String oldUserCode = this.userCode;
        this.userCode = userCode;
        changeSupport.firePropertyChange("userCode", oldUserCode, userCode);
    }

    public String getPassword() {
        return password;
    }

    /**
     * The event passes both the old and the new password strings to every bound listener.
     */
    public void setPassword(String password) {
        String oldPassword = this.password;
        this.password = password;
        changeSupport.firePropertyChange("password", oldPassword, password);
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        String oldLastName = this.lastName;
        this.lastName = lastName;
        changeSupport.firePropertyChange("lastName", oldLastName, lastName);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        String oldFirstName = this.firstName;
        this.firstName = firstName;
        changeSupport.firePropertyChange("firstName", oldFirstName, firstName);
    }

    public String getMiddleName() {
        return middleName;
    }

    /**
     * The middle name is the only name that may stay null; getSaveError never checks it.
     */
    public void setMiddleName(String middleName) {
        String oldMiddleName = this.middleName;
        this.middleName = middleName;
        changeSupport.firePropertyChange("middleName", oldMiddleName, middleName);
    }

    public Usergroup getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(Usergroup groupCode) {
        Usergroup oldGroupCode = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", oldGroupCode, groupCode);
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        boolean oldSpecial = this.special;
        this.special = special;
        changeSupport.firePropertyChange("special", oldSpecial, special);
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
        // Audit dates change without a change event, unlike the ID setters.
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
        // Only the user code is hashed, 0 when it is null, so set it before the user goes into a
        // hash-based collection.
        return userCode != null ? userCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof User)) {
            return false;
        }
        User other = (User) object;
        // Users with the same code are equal whatever their names or group; two users with null
        // codes are equal too.
        return this.userCode == null ? other.userCode == null : this.userCode.equals(other.userCode);
    }

    @Override
    public String toString() {
        // Joins last and first name with a comma and a space, so last name "Last" and first name
        // "First" give "Last, First"; a null name shows as the text null, as in "Last, null".
        return lastName + ", " + firstName;
    }

    @Override
    public Object getPrimarykey() {
        return userCode;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and the first failure wins, so the password is only judged once
        // code, names and group are valid. A user whose password is "abc12", 5 characters long,
        // gets msgStringMustBeAtLeast with "6", and "abc123" passes; a null password gets that
        // same message rather than a required message.
        if (userCode == null || userCode.isEmpty()) {
            return msgValueRequired("User Code");
        } else if (userCode.length() > 15) {
            return msgStringMustBeLessThan("User Code", "16");
        } else if (lastName == null || lastName.isEmpty()) {
            return msgValueRequired("Last Name");
        } else if (firstName == null || firstName.isEmpty()) {
            return msgValueRequired("First Name");
        } else if (groupCode == null) {
            return msgValueRequired("Group");
        } else if (password == null || password.length() < 6) {
            return msgStringMustBeAtLeast("Password", "6");
        }
        return msgNoError();
    }
}
