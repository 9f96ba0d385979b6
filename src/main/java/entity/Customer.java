/*
 * JPA entity for table customer, keyed by CustomerCode, whose setters mostly fire property changes
 * so Swing bindings can follow them. The one-character type is also exposed as a derived typeWord
 * label through a non-persisted ItemTypeConverter, and setType fires changes for both.
 * getSaveError reports the first invalid field, and equality and hashing use the customer code
 * only.
 */
package entity;

import converter.ItemTypeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "customer")
public class Customer extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Primary key with no generated value, so it must be set before persisting.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "CustomerCode", nullable = false, length = 15)
    private String customerCode;
    @Basic(optional = false)
    @Column(name = "CustomerName", nullable = false, length = 100)
    private String customerName;
    @Column(name = "PrintName", length = 100)
    private String printName;
    @Column(name = "TIN", length = 45)
    private String tin;
    /**
     * Item type code G, M or S. Because it is a primitive char, "no type chosen" is a space rather
     * than null.
     */
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
    @Column(name = "CustomerRemarks", length = 255)
    private String customerRemarks;
    @Column(name = "PhoneNo1", length = 45)
    private String phoneNo1;
    /**
     * Primitive double, so a new customer's limit is 0 rather than null.
     */
    @Basic(optional = false)
    @Column(name = "CreditLimit", nullable = false)
    private double creditLimit;
    /**
     * Inverse side of the relationship: the customerCode field of Withdrawalsummary owns it, so
     * changing this list alone does not change the database.
     */
    @OneToMany(mappedBy = "customerCode")
    private List<Withdrawalsummary> withdrawalsummaryList;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    // Not persisted: turns the type char into the same label as Item.getTypeWord().
    @Transient
    private ItemTypeConverter converter = new ItemTypeConverter();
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

    public Customer() {
        create();
        status = 'A';
        // A space marks that no type has been chosen yet.
        type = ' ';
        // Starts empty so a new customer's list can be read without a null check; the class has no
        // setter for it.
        withdrawalsummaryList = new ArrayList<>();
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        String oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        String oldCustomerName = this.customerName;
        this.customerName = customerName;
        changeSupport.firePropertyChange("customerName", oldCustomerName, customerName);
    }

    public String getPrintName() {
        return printName;
    }

    public void setPrintName(String printName) {
        String oldPrintName = this.printName;
        this.printName = printName;
        changeSupport.firePropertyChange("printName", oldPrintName, printName);
    }

    public String getTin() {
        return tin;
    }

    public void setTin(String tin) {
        String oldTin = this.tin;
        this.tin = tin;
        changeSupport.firePropertyChange("tin", oldTin, tin);
    }

    public String getCustomerRemarks() {
        return customerRemarks;
    }

    public void setCustomerRemarks(String customerRemarks) {
        String oldCustomerRemarks = this.customerRemarks;
        this.customerRemarks = customerRemarks;
        changeSupport.firePropertyChange("customerRemarks", oldCustomerRemarks, customerRemarks);
    }

    public String getPhoneNo1() {
        return phoneNo1;
    }

    public void setPhoneNo1(String phoneNo1) {
        String oldPhoneNo1 = this.phoneNo1;
        this.phoneNo1 = phoneNo1;
        changeSupport.firePropertyChange("phoneNo1", oldPhoneNo1, phoneNo1);
    }

    public double getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(double creditLimit) {
        double oldCreditLimit = this.creditLimit;
        this.creditLimit = creditLimit;
        changeSupport.firePropertyChange("creditLimit", oldCreditLimit, creditLimit);
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<Withdrawalsummary> getWithdrawalsummaryList() {
        return withdrawalsummaryList;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        // Captured before the change so the typeWord event carries the old label; for example,
        // changing G to M fires type 'G' to 'M' and typeWord General to Meat.
        String oldTypeWord = getTypeWord();
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
        // typeWord has no field of its own, so this second event is what lets bindings on the
        // label refresh.
        changeSupport.firePropertyChange("typeWord", oldTypeWord, getTypeWord());
    }

    // A blank type gives null.
    public String getTypeWord() {
        // The converter looks up the character itself; for example, 'S' gives Supplies and an
        // unknown code such as 'X' gives null.
        Object word = type != ' ' ? converter.convertForward(type) : null;
        return word == null ? null : word.toString();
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
        // Fires no property change, unlike the ID setters.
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
        // Matches equals: the hash comes from the code, with 0 for a customer that has no code
        // yet.
        return customerCode != null ? customerCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Customer)) {
            return false;
        }
        Customer other = (Customer) object;
        // Equal when both codes are null or both codes are equal; every other field is ignored.
        return this.customerCode == null ? other.customerCode == null : this.customerCode.equals(other.customerCode);
    }

    @Override
    public String toString() {
        // The customer name is the display text, null until set.
        return customerName;
    }

    @Override
    public Object getPrimarykey() {
        // The primary key is the customer code.
        return customerCode;
    }

    @Override
    public String getSaveError() {
        // Only the code and name are checked, in order: code present, code no longer than 15, name
        // present. Type, credit limit and the other fields are not validated here. For example, an
        // empty code with an empty name reports only the code.
        if (customerCode == null || customerCode.isEmpty()) {
            return msgValueRequired("Customer Code");
        } else if (customerCode.length() > 15) {
            return msgStringMustBeLessThan("Customer Code", "16");
        } else if (customerName == null || customerName.isEmpty()) {
            return msgValueRequired("Customer Name");
        }
        return msgNoError();
    }
}
