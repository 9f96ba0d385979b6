/*
 * Stores one item's row on a customer price list, with four price levels, and orders rows by seq.
 * Each row belongs to a Pricesummary, which holds it in priceList, saves it by cascade and checks
 * it from its own getSaveError. Editable fields fire property changes; the audit fields and the
 * back-reference do not.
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

/**
 * A price list row: an item's Price 1 to Price 4. Rows sort by seq.
 */
@Entity
@Table(name = "price")
public class Price extends BaseEntity implements Serializable, Comparable<Price> {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PriceID", nullable = false)
    private Integer priceID;
    /**
     * A primitive int that starts at 0, so rows never given a seq all compare equal.
     */
    @Basic(optional = false)
    @Column(name = "Seq", nullable = false)
    private int seq;
    /**
     * Boxed, so a level may come back null from the database even though new rows start at 0.0.
     */
    @Column(name = "Price1")
    private Double price1;
    @Column(name = "Price2")
    private Double price2;
    @Column(name = "Price3")
    private Double price3;
    @Column(name = "Price4")
    private Double price4;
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
     * Owning side of Pricesummary.priceList; set it when adding the row, since list membership
     * alone writes no PriceNo.
     */
    @JoinColumn(name = "PriceNo", referencedColumnName = "PriceNo", nullable = false)
    @ManyToOne(optional = false)
    private Pricesummary priceNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;

    // Every price level starts at 0.0, the value kept when the item has no unit of that level.
    public Price() {
        create();
        price1 = 0.0;
        price2 = 0.0;
        price3 = 0.0;
        price4 = 0.0;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        int oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public Double getPrice1() {
        return price1;
    }

    /**
     * With Double values java.beans fires nothing when old and new are equal, so setting 0.0 over
     * 0.0 sends no event.
     */
    public void setPrice1(Double price1) {
        Double oldPrice1 = this.price1;
        this.price1 = price1;
        changeSupport.firePropertyChange("price1", oldPrice1, price1);
    }

    public Double getPrice2() {
        return price2;
    }

    public void setPrice2(Double price2) {
        Double oldPrice2 = this.price2;
        this.price2 = price2;
        changeSupport.firePropertyChange("price2", oldPrice2, price2);
    }

    public Double getPrice3() {
        return price3;
    }

    public void setPrice3(Double price3) {
        Double oldPrice3 = this.price3;
        this.price3 = price3;
        changeSupport.firePropertyChange("price3", oldPrice3, price3);
    }

    public Double getPrice4() {
        return price4;
    }

    public void setPrice4(Double price4) {
        Double oldPrice4 = this.price4;
        this.price4 = price4;
        changeSupport.firePropertyChange("price4", oldPrice4, price4);
    }

    public Pricesummary getPriceNo() {
        return priceNo;
    }

    /**
     * No change event, unlike the price setters.
     */
    public void setPriceNo(Pricesummary priceNo) {
        this.priceNo = priceNo;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    /**
     * Integer.compare avoids the overflow that a subtraction could hit at extreme seq values. Seq
     * 2 against 5 gives a negative result, and equal seqs give 0 whatever the prices or item.
     */
    @Override
    public int compareTo(Price price) {
        return Integer.compare(seq, price.seq);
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
        return priceID;
    }

    /**
     * Only the item is required; prices may be zero or null and seq is not checked.
     */
    @Override
    public String getSaveError() {
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        return msgNoError();
    }
}
