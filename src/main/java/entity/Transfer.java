/*
 * Maps one line of a stock transfer in table transfer: an item, a quantity and a unit, joined to
 * its Transfersummary header through column TransferNo. Its key transferID is an identity column
 * that the database fills in at insert, so getPrimarykey returns null for a line not yet saved.
 * The constructor only calls create(). setQuantity, setItemCode and setTransferUnit pass old and
 * new values to changeSupport, while setTransferNo and the audit setters fire nothing.
 * getSaveError demands an item and a unit.
 */
package entity;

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

@Entity
@Table(name = "transfer")
public class Transfer extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY means the database assigns the number on insert; there is no setter, so nothing in
     * the code can give a line its key before it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "TransferID", nullable = false)
    private Integer transferID;
    @Basic(optional = false)
    @Column(name = "Quantity", nullable = false)
    private double quantity;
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
     * This field is the owning side of the link to the header, whose transferList is mapped by it,
     * so it is what writes the TransferNo column; a line left without a header cannot be stored,
     * since the column is not nullable.
     */
    @JoinColumn(name = "TransferNo", referencedColumnName = "TransferNo", nullable = false)
    @ManyToOne(optional = false)
    private Transfersummary transferNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    /**
     * The column itself allows null, but getSaveError refuses a line without a unit, so a line
     * saved through that check always carries one.
     */
    @JoinColumn(name = "TransferUnit", referencedColumnName = "UnitOfMeasureCode")
    @ManyToOne
    private Unitofmeasure transferUnit;

    public Transfer() {
        create();
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        double oldQuantity = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
    }

    public Transfersummary getTransferNo() {
        return transferNo;
    }

    /**
     * Linking a line to its header fires no change event, unlike the item and unit setters.
     */
    public void setTransferNo(Transfersummary transferNo) {
        this.transferNo = transferNo;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Unitofmeasure getTransferUnit() {
        return transferUnit;
    }

    public void setTransferUnit(Unitofmeasure transferUnit) {
        Unitofmeasure oldTransferUnit = this.transferUnit;
        this.transferUnit = transferUnit;
        changeSupport.firePropertyChange("transferUnit", oldTransferUnit, transferUnit);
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
        return transferID;
    }

    @Override
    public String getSaveError() {
        // The item is checked before the unit, so a line missing both reports only "Item";
        // quantity is not examined by this method.
        if (itemCode == null) {
            return msgValueRequired("Item");
        } else if (transferUnit == null) {
            return msgValueRequired("Unit");
        }
        return msgNoError();
    }
}
