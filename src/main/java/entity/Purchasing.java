/*
 * Models one purchase order line that tracks how much of its ordered quantity has arrived.
 * Receiving lines add themselves to receivingList through Receiving.setPurchasingID.
 * recomputeReceivedQuantity rebuilds receivedQuantity by summing that list, so the stored total is
 * only as current as the last recompute. Receiving.setReceivedQuantity and
 * Receiving.leavePurchasing trigger that recompute, which fires a "receivedQuantity" change event.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A purchase order line. Its balance still to receive is order quantity less received quantity,
 * the sum of the receiving lines taken from it.
 */
@Entity
@Table(name = "purchasing")
public class Purchasing extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database on insert, so this field and getPrimarykey stay null until the
     * line is first saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PurchasingID", nullable = false)
    private Integer purchasingID;
    @Basic(optional = false)
    @Column(name = "OrderQuantity", nullable = false)
    private double orderQuantity;
    @Basic(optional = false)
    @Column(name = "ReceivedQuantity", nullable = false)
    private double receivedQuantity;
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
    @JoinColumn(name = "PurchasingNo", referencedColumnName = "PurchasingNo", nullable = false)
    @ManyToOne(optional = false)
    private Purchasingsummary purchasingNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    /**
     * Inverse side of Receiving.purchasingID, which owns the join column. The list is kept in
     * memory so the received total can be summed; adding to it alone does not link a row in the
     * database.
     */
    @OneToMany(mappedBy = "purchasingID")
    private List<Receiving> receivingList;

    public Purchasing() {
        create();
        // Started empty so recomputeReceivedQuantity and Receiving.setPurchasingID also work on a
        // line never loaded from the database.
        receivingList = new ArrayList<>();
    }

    public double getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(double orderQuantity) {
        double oldOrderQuantity = this.orderQuantity;
        this.orderQuantity = orderQuantity;
        changeSupport.firePropertyChange("orderQuantity", oldOrderQuantity, orderQuantity);
    }

    public double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void recomputeReceivedQuantity() {
        double oldReceivedQuantity = receivedQuantity;
        // Reset before summing, so a line with no receiving lines gets 0. With receiving lines of
        // 3 and 2 the total becomes 5.
        receivedQuantity = 0;
        for (Receiving receiving : receivingList) {
            receivedQuantity += receiving.getReceivedQuantity();
        }
        // Fired once, after the loop, so listeners see only the final sum.
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
    }

    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    public Purchasingsummary getPurchasingNo() {
        return purchasingNo;
    }

    /**
     * Sets only this side of the link and fires no change event. The order's purchasingList is
     * left as it is.
     */
    public void setPurchasingNo(Purchasingsummary purchasingNo) {
        this.purchasingNo = purchasingNo;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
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
        return purchasingID;
    }

    @Override
    public String getSaveError() {
        // Only the item is checked; the quantities are saved as they stand, including 0.
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        return msgNoError();
    }
}
