/*
 * Models one received item line: quantity, price, a discount held in seven percentage slots plus
 * one direct value, and the amount that follows from them. setReceivedQuantity, setPrice and
 * setDiscount each end by calling recomputeAmount, which sets amount to the received quantity
 * times getNet, so the stored amount follows whichever of the three changed last. setPurchasingID
 * ties the line to a purchase order line, after which quantity changes also refresh that line's
 * received total; leavePurchasing removes the tie. recomputeReturnQuantity sums the return details
 * into returnQuantity.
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
 * A received line. Its discount is parsed like Receivingreturndetail's, the amount is the received
 * quantity times the net, and the return quantity is the sum of its return details.
 */
@Entity
@Table(name = "receiving")
public class Receiving extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database on insert, so getReceivingID and getPrimarykey return null until
     * the first save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReceivingID", nullable = false)
    private Integer receivingID;
    @Basic(optional = false)
    @Column(name = "ReceivedQuantity", nullable = false)
    private double receivedQuantity;
    @Basic(optional = false)
    @Column(name = "IssuedQuantity", nullable = false)
    private double issuedQuantity;
    /**
     * A stored total that changes only when recomputeReturnQuantity runs.
     */
    @Basic(optional = false)
    @Column(name = "ReturnQuantity", nullable = false)
    private double returnQuantity;
    @Column(name = "BinNo", length = 45)
    private String binNo;
    @Column(name = "CustomerCode", length = 15)
    private String customerCode;
    /**
     * Boxed so that an unset price can be told apart from 0. getNet counts null as 0, and
     * getSaveError rejects it.
     */
    @Column(name = "Price")
    private Double price;
    /**
     * Raw text as last accepted by setDiscount. getDiscount does not read it but rebuilds text
     * from the slots below.
     */
    @Column(name = "Discount", length = 45)
    private String discount;
    /**
     * Seven percentage slots and one direct value, filled together by setDiscount and read
     * together by slots().
     */
    @Column(name = "Percentage1", nullable = false)
    private float percentage1;
    @Column(name = "Percentage2", nullable = false)
    private float percentage2;
    @Column(name = "Percentage3", nullable = false)
    private float percentage3;
    @Column(name = "Percentage4", nullable = false)
    private float percentage4;
    @Column(name = "Percentage5", nullable = false)
    private float percentage5;
    @Column(name = "Percentage6", nullable = false)
    private float percentage6;
    @Column(name = "Percentage7", nullable = false)
    private float percentage7;
    @Column(name = "Direct1", nullable = false)
    private double direct1;
    /**
     * recomputeAmount writes this field through setAmount, so a value set directly is replaced at
     * the next quantity, price or discount change.
     */
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private double amount;
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;
    @Basic(optional = false)
    @Column(name = "CurrentMileage", nullable = false)
    private double currentMileage;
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
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo", nullable = false)
    @ManyToOne(optional = false)
    private Receivingsummary receivingNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @JoinColumn(name = "ReceivingSite", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site receivingSite;
    @JoinColumn(name = "ReceivingUnit", referencedColumnName = "UnitOfMeasureCode")
    @ManyToOne
    private Unitofmeasure receivingUnit;
    @JoinColumn(name = "PurchasingID", referencedColumnName = "PurchasingID")
    @ManyToOne
    private Purchasing purchasingID;
    /**
     * Inverse side of the return details' receivingID. recomputeReturnQuantity sums whatever this
     * list holds.
     */
    @OneToMany(mappedBy = "receivingID")
    private List<Receivingreturndetail> receivingreturndetailList;

    public Receiving() {
        create();
        // Started empty so recomputeReturnQuantity works on a line never loaded from the database.
        receivingreturndetailList = new ArrayList<>();
    }

    public Integer getReceivingID() {
        return receivingID;
    }

    public double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(double receivedQuantity) {
        double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
        // Runs after this field holds the new value, so the purchase line's sum, which reads this
        // line's quantity through its receivingList, sees the update. For example, with this line
        // at 3 and another at 2, setting this one to 5 makes the purchase line's received total 7.
        if (purchasingID != null) {
            purchasingID.recomputeReceivedQuantity();
        }
        // The amount follows the new quantity. Quantity 4 at the net of 83.5 from the example at
        // getNet gives 334.
        recomputeAmount();
    }

    public double getIssuedQuantity() {
        return issuedQuantity;
    }

    public double getReturnQuantity() {
        return returnQuantity;
    }

    // The return quantity is the sum of the quantities of the return details in the list.
    public void recomputeReturnQuantity() {
        double oldReturnQuantity = returnQuantity;
        returnQuantity = 0;
        for (Receivingreturndetail receivingreturndetail : receivingreturndetailList) {
            returnQuantity += receivingreturndetail.getQuantity();
        }
        changeSupport.firePropertyChange("returnQuantity", oldReturnQuantity, returnQuantity);
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        String oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        // A null price makes the amount 0, because getNet counts it as 0.
        recomputeAmount();
    }

    private Discount slots() {
        // A fresh Discount is built on each call, so it reflects the slot fields as they are at
        // the moment of the call.
        return new Discount(new float[]{percentage1, percentage2, percentage3, percentage4, percentage5, percentage6, percentage7}, direct1);
    }

    // Rebuilt from the slots, as Receivingreturndetail.getDiscount does: "-10 +5 -P2".
    public String getDiscount() {
        return slots().toString();
    }

    // Parses like Receivingreturndetail.setDiscount (see Discount.parse). Text that does not parse
    // is ignored as a whole.
    public void setDiscount(String discount) {
        Discount parsed = Discount.parse(discount, false);
        // Rejected text leaves the slots, the raw text and the amount untouched and fires no
        // event.
        if (parsed == null) {
            return;
        }
        // Read before the slots are overwritten, so the event carries the rebuilt text of the
        // previous discount, not the raw text that was typed.
        String oldDiscount = getDiscount();
        this.discount = discount;
        percentage1 = parsed.percentages[0];
        percentage2 = parsed.percentages[1];
        percentage3 = parsed.percentages[2];
        percentage4 = parsed.percentages[3];
        percentage5 = parsed.percentages[4];
        percentage6 = parsed.percentages[5];
        percentage7 = parsed.percentages[6];
        direct1 = parsed.direct;
        // Both the old and the new value are rebuilt from the slots. Two spellings that parse to
        // the same slots therefore give equal values.
        changeSupport.firePropertyChange("discount", oldDiscount, getDiscount());
        // Recomputed after the event, using the new slots.
        recomputeAmount();
    }

    // See Discount.net: price 100 with "-10 -5 -P2" gives 83.5. No price counts as 0.
    public Double getNet() {
        return slots().net(price == null ? 0 : price);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    private void recomputeAmount() {
        // Goes through setAmount so that listeners also receive an "amount" event.
        setAmount(receivedQuantity * getNet());
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }

    public double getCurrentMileage() {
        return currentMileage;
    }

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(Receivingsummary receivingNo) {
        // Sets only this side of the link and fires no event. The document's receivingList is left
        // as it is.
        this.receivingNo = receivingNo;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Purchasing getPurchasingID() {
        return purchasingID;
    }

    // A line taken from a purchase order line counts toward its received quantity.
    public void setPurchasingID(Purchasing purchasingID) {
        // Sets the owning side of the link and adds this line to the purchase line's
        // receivingList, but does not recompute that line's received total. The next
        // setReceivedQuantity does that, so calling this first lets the quantity reach the
        // purchase line.
        this.purchasingID = purchasingID;
        purchasingID.getReceivingList().add(this);
    }

    // A removed line no longer counts as received on its purchase order line.
    public void leavePurchasing() {
        // A line with no purchase line has nothing to detach.
        if (purchasingID != null) {
            purchasingID.getReceivingList().remove(this);
            // Recomputed after the removal so the total drops by this line's quantity: 7 with this
            // line at 5 becomes 2.
            purchasingID.recomputeReceivedQuantity();
        }
    }

    public Site getReceivingSite() {
        return receivingSite;
    }

    public void setReceivingSite(Site receivingSite) {
        Site oldReceivingSite = this.receivingSite;
        this.receivingSite = receivingSite;
        changeSupport.firePropertyChange("receivingSite", oldReceivingSite, receivingSite);
    }

    public Unitofmeasure getReceivingUnit() {
        return receivingUnit;
    }

    public void setReceivingUnit(Unitofmeasure receivingUnit) {
        Unitofmeasure oldReceivingUnit = this.receivingUnit;
        this.receivingUnit = receivingUnit;
        changeSupport.firePropertyChange("receivingUnit", oldReceivingUnit, receivingUnit);
    }

    public List<Receivingreturndetail> getReceivingreturndetailList() {
        return receivingreturndetailList;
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
        return receivingID;
    }

    @Override
    public String getSaveError() {
        // Item is checked before price, so when both are missing only the item message comes back.
        if (itemCode == null) {
            return msgValueRequired("Item");
        } else if (price == null) {
            return msgValueRequired("Price");
        }
        return msgNoError();
    }
}
