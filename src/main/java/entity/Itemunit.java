/*
 * Maps one itemunit row: an item's selling unit with its conversion, price, discount and net. The
 * discount is kept twice, as the text last set and as seven percentage columns plus a direct
 * amount; setDiscount fills the columns through Discount.parse and getDiscount rebuilds text from
 * them, so the text read back can differ from the text set. setPrice and setDiscount both end in
 * recomputeNet, which writes net through setNet, so listeners get the net event after the price or
 * discount event.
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
 * A selling unit of an item and its price level (seq 1 to 4 are Price 1 to Price 4). The discount
 * text is parsed like Receivingreturndetail's, and net is stored because queries order by it.
 */
@Entity
@Table(name = "itemunit")
public class Itemunit extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemUnitID", nullable = false)
    private Integer itemUnitID;
    @Basic(optional = false)
    @Column(name = "Seq", nullable = false)
    private short seq;
    /**
     * Starts at 1.0 from the constructor; nothing here uses it in the net or rejects zero.
     */
    @Column(name = "Conversion")
    private Double conversion;
    @Column(name = "Price")
    private Double price;
    /**
     * The text exactly as last passed to setDiscount, read back only through getDiscountOriginal.
     */
    @Column(name = "Discount", length = 45)
    private String discount;
    /**
     * Slots hold fractions, not percent: "-10" is stored as -0.1, and unused slots stay 0.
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
    /**
     * The P amount, added after all the percentages have compounded.
     */
    @Column(name = "Direct1", nullable = false)
    private double direct1;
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
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @JoinColumn(name = "UnitOfMeasureCode", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure unitOfMeasureCode;

    /**
     * Sets the defaults directly, without events; a net of 0.0 agrees with a price of 0.0 and no
     * discount.
     */
    public Itemunit() {
        create();
        conversion = 1.0;
        price = 0.0;
        net = 0.0;
    }

    public short getSeq() {
        return seq;
    }

    public void setSeq(short seq) {
        short oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public Double getConversion() {
        return conversion;
    }

    public void setConversion(Double conversion) {
        Double oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        // Runs after the price event, so listeners see the new price first. A null price counts as
        // 0 here, so setPrice(null) with a "-P2" discount leaves net at -2, while getSaveError
        // then reports the price as required.
        recomputeNet();
    }

    private Discount slots() {
        // Builds a fresh array from the columns on each call, so nothing done to the returned
        // Discount reaches the fields.
        return new Discount(new float[]{percentage1, percentage2, percentage3, percentage4, percentage5, percentage6, percentage7}, direct1);
    }

    // Rebuilt from the slots, as Receivingreturndetail.getDiscount does: "-10 +5 -P2".
    public String getDiscount() {
        return slots().toString();
    }

    public String getDiscountOriginal() {
        return discount;
    }

    // Parses like Receivingreturndetail.setDiscount (see Discount.parse). Text that does not parse
    // is ignored as a whole. The net is recomputed from the price.
    public void setDiscount(String discount) {
        // skipBlanks is false, so a doubled space such as "-10  -5" puts an empty token in the
        // second slot and the whole text is refused: the old slots, text and net stay and no event
        // fires.
        Discount parsed = Discount.parse(discount, false);
        if (parsed == null) {
            return;
        }
        // The old value is the rebuilt text, not the stored one, so the event compares normalised
        // forms: setting "-10.0" over "-10" gives "-10" on both sides and fires nothing.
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
        changeSupport.firePropertyChange("discount", oldDiscount, getDiscount());
        recomputeNet();
    }

    public Double getNet() {
        return net;
    }

    // Stores the given net as is, so a net kept by the caller survives a later setDiscount.
    public void setNet(Double net) {
        Double oldNet = this.net;
        this.net = net;
        changeSupport.firePropertyChange("net", oldNet, net);
    }

    // See Discount.net: price 100 with "-10 -5 -P2" gives 83.5. No price counts as 0.
    private void recomputeNet() {
        // Because it goes through setNet, each call fires a net event and replaces the stored net
        // with the computed one.
        setNet(slots().net(price == null ? 0 : price));
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Unitofmeasure getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(Unitofmeasure unitOfMeasureCode) {
        Unitofmeasure oldUnitOfMeasureCode = this.unitOfMeasureCode;
        this.unitOfMeasureCode = unitOfMeasureCode;
        changeSupport.firePropertyChange("unitOfMeasureCode", oldUnitOfMeasureCode, unitOfMeasureCode);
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
        return itemUnitID;
    }

    @Override
    public String getSaveError() {
        // The unit is checked before the price, so a row missing both reports the unit; a new
        // unit's price is null only after setPrice(null), since the constructor sets 0.0.
        if (unitOfMeasureCode == null) {
            return msgValueRequired("Unit");
        } else if (price == null) {
            return msgValueRequired("Price");
        }
        return msgNoError();
    }
}
