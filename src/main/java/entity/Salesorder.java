/*
 * Maps one sales order line to JPA, with a database-generated integer ID, a required item and
 * parent Salesordersummary, quantities, price fields, audit fields, and the Withdrawal rows that
 * point back to it. The received quantity has no setter; recomputeReceivedQuantity rebuilds it
 * from the withdrawal list and reports the change through changeSupport. Apart from that method,
 * only setItemCode fires a change event; the audit setters just assign. getSaveError checks item,
 * price and quantity in that order.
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

@Entity
@Table(name = "salesorder")
public class Salesorder extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * With IDENTITY generation the database assigns this on insert, so a new order holds null
     * until then, and equals and hashCode below behave differently before and after.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "SalesOrderID", nullable = false)
    private Integer salesOrderID;
    @Column(name = "ItemPrint", length = 100)
    private String itemPrint;
    @Basic(optional = false)
    @Column(name = "OrderQuantity", nullable = false)
    private double orderQuantity;
    /**
     * Stored as a running total that only recomputeReceivedQuantity changes, so it reflects the
     * withdrawals as of the last call.
     */
    @Basic(optional = false)
    @Column(name = "ReceivedQuantity", nullable = false)
    private double receivedQuantity;
    @Column(name = "Price")
    private Double price;
    @Column(name = "Discount", length = 45)
    private String discount;
    @Column(name = "Net")
    private Double net;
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
     * Owning side of the link to the header; the header's line list is mapped by this field, so
     * the SalesOrderNo column is written from here.
     */
    @JoinColumn(name = "SalesOrderNo", referencedColumnName = "SalesOrderNo", nullable = false)
    @ManyToOne(optional = false)
    private Salesordersummary salesOrderNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    /**
     * Inverse side, mapped by Withdrawal's salesOrderID field, so adding to this list alone does
     * not write the link, and no cascade is declared.
     */
    @OneToMany(mappedBy = "salesOrderID")
    private List<Withdrawal> withdrawalList;

    public Salesorder() {
        create();
        // Starts empty so that recomputeReceivedQuantity and callers iterating the list work on an
        // order that was never loaded.
        withdrawalList = new ArrayList<>();
    }

    public Integer getSalesOrderID() {
        return salesOrderID;
    }

    public double getOrderQuantity() {
        return orderQuantity;
    }

    public double getReceivedQuantity() {
        return receivedQuantity;
    }

    // The delivered quantity is the sum of the released quantities of the sales lines drawn from
    // this order.
    public void recomputeReceivedQuantity() {
        double oldReceivedQuantity = receivedQuantity;
        // Resetting before summing keeps repeated calls from accumulating, and no withdrawals
        // gives 0. For example, releases of 3 and 2.5 give 5.5.
        receivedQuantity = 0;
        for (Withdrawal withdrawal : withdrawalList) {
            receivedQuantity += withdrawal.getReleasedQuantity();
        }
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
    }

    public Double getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }

    public Double getNet() {
        return net;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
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
    public int hashCode() {
        // The hash is 0 until the ID is assigned and then becomes the ID's hash, so an unsaved
        // order added to a hash-based collection is not found there after it is saved.
        return salesOrderID != null ? salesOrderID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // An order with a null ID equals only itself, so two unsaved orders stay distinct even
        // with identical item and quantity.
        return object instanceof Salesorder && salesOrderID != null && salesOrderID.equals(((Salesorder) object).salesOrderID);
    }

    @Override
    public String toString() {
        return "entity.Salesorder[ salesOrderID=" + salesOrderID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return salesOrderID;
    }

    @Override
    public String getSaveError() {
        // The first failure wins: missing item, then missing price, then a quantity of zero or
        // less. A negative quantity such as -2 also gets the cannot-be-zero message.
        if (itemCode == null) {
            return msgValueRequired("Item");
        } else if (price == null) {
            return msgValueRequired("Price");
        } else if (orderQuantity <= 0) {
            return msgValueCannotBeZero("Quantity");
        }
        return msgNoError();
    }
}
