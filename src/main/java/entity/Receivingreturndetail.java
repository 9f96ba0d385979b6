/*
 * JPA entity for one line of a receiving return: a quantity, a unit price, up to seven chained
 * percentage adjustments and one direct amount, plus a stored amount kept equal to quantity times
 * the net price. Setters for price, quantity and each discount part call recomputeAmount, which
 * rewrites amount through getNet and then asks the linked Receivingreturn to recompute its own
 * total. Quantity changes also make the linked Receiving recompute its return quantity.
 * setDiscount parses discount text into the fields and getDiscount rebuilds text from them.
 * Because recomputeAmount dereferences returnNo, it must be set before any of those setters run.
 */
package entity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;

@Entity
@Table(name = "receivingreturndetail")
@NamedQueries({
    // Lists every line without a filter; callers narrow the result themselves.
    @NamedQuery(name = "Receivingreturndetail.findAll", query = "SELECT r FROM Receivingreturndetail r")})
public class Receivingreturndetail extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReceivingReturnDetailID", nullable = false)
    private Long receivingReturnDetailID;
    // Declared as a primitive, so a line that was never given a quantity holds 0 and its amount is
    // 0.
    @Basic(optional = false)
    @Column(name = "Quantity", nullable = false)
    private double quantity;
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private Double price;
    // Keeps the last non-blank discount text exactly as typed. The effective discount lives in the
    // percentage and direct fields, and getDiscount rebuilds text from those.
    @Column(name = "Discount", length = 45)
    private String discount;
    // Stored as fractions, so 0.10 means plus 10 percent and -0.05 means minus 5 percent; getNet
    // applies them in order from 1 to 7, each on the already adjusted price.
    @Basic(optional = false)
    @Column(name = "Percentage1", nullable = false)
    private float percentage1;
    @Basic(optional = false)
    @Column(name = "Percentage2", nullable = false)
    private float percentage2;
    @Basic(optional = false)
    @Column(name = "Percentage3", nullable = false)
    private float percentage3;
    @Basic(optional = false)
    @Column(name = "Percentage4", nullable = false)
    private float percentage4;
    @Basic(optional = false)
    @Column(name = "Percentage5", nullable = false)
    private float percentage5;
    @Basic(optional = false)
    @Column(name = "Percentage6", nullable = false)
    private float percentage6;
    @Basic(optional = false)
    @Column(name = "Percentage7", nullable = false)
    private float percentage7;
    // A fixed amount added after all percentages are applied; a negative value lowers the net
    // price.
    @Basic(optional = false)
    @Column(name = "Direct1", nullable = false)
    private double direct1;
    // Derived by recomputeAmount and rewritten on every change to price, quantity or a discount
    // part, so values set directly are overwritten at the next change.
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    private Date updatedDate;
    @JoinColumn(name = "ReceivingID", referencedColumnName = "ReceivingID", nullable = false)
    @ManyToOne(optional = false)
    private Receiving receivingID;
    // Lines are tied to one Receivingreturn, whose recomputeAmount is called after every amount
    // change; no null check guards that call.
    @JoinColumn(name = "ReturnNo", referencedColumnName = "ReturnNo", nullable = false)
    @ManyToOne
    private Receivingreturn returnNo;
    @JoinColumn(name = "ReceivingReturnSite", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site receivingReturnSite;

    public Receivingreturndetail() {
        create();
    }

    public Long getReceivingReturnDetailID() {
        return receivingReturnDetailID;
    }

    public void setReceivingReturnDetailID(Long receivingReturnDetailID) {
        this.receivingReturnDetailID = receivingReturnDetailID;
    }

    public double getQuantity() {
        return quantity;
    }

    // The old value is captured first so the change event carries it; the parent Receiving then
    // re-totals its returned quantity before this line's amount is refreshed.
    public void setQuantity(double quantity) {
        double oldQuantity = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
        if (receivingID != null) {
            receivingID.recomputeReturnQuantity();
        }
        recomputeAmount();
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        // Only when the receiving's item code equals the literal "M-0001" is a positive price
        // stored negated, so 50.0 becomes -50.0; null, zero and negative prices are kept as given.
        if (receivingID != null && receivingID.getItemCode()!=null && (receivingID.getItemCode().getItemCode().equals("M-0001") && price != null && price>0)) {
            price *= -1;
        }
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        recomputeAmount();
    }

    // Builds text such as "+10 -5 +P20" from percentage1 = 0.10, percentage2 = -0.05 and direct1 =
    // 20. Zero slots are skipped, so the text shows the values but not which slot each one came
    // from.
    public String getDiscount() {
        String temp = "";
        // Up to two decimals are kept, which also hides float noise: 0.1f * 100 is 10.000000149
        // and prints as "10". Negative values already carry "-" from the formatter, so only
        // positives get an explicit "+".
        DecimalFormat format = new DecimalFormat("0.##");
        if (percentage1 != 0) {
            if (percentage1 > 0) {
                temp += "+";
            }
            temp += format.format(percentage1 * 100);
            temp += " ";
        }
        if (percentage2 != 0) {
            if (percentage2 > 0) {
                temp += "+";
            }
            temp += format.format(percentage2 * 100);
            temp += " ";
        }
        if (percentage3 != 0) {
            if (percentage3 > 0) {
                temp += "+";
            }
            temp += format.format(percentage3 * 100);
            temp += " ";
        }
        if (percentage4 != 0) {
            if (percentage4 > 0) {
                temp += "+";
            }
            temp += format.format(percentage4 * 100);
            temp += " ";
        }
        if (percentage5 != 0) {
            if (percentage5 > 0) {
                temp += "+";
            }
            temp += format.format(percentage5 * 100);
            temp += " ";
        }
        if (percentage6 != 0) {
            if (percentage6 > 0) {
                temp += "+";
            }
            temp += format.format(percentage6 * 100);
            temp += " ";
        }
        if (percentage7 != 0) {
            if (percentage7 > 0) {
                temp += "+";
            }
            temp += format.format(percentage7 * 100);
            temp += " ";
        }
        if (direct1 != 0) {
            if (direct1 > 0) {
                temp += "+P";
                temp += format.format(direct1);
            } else {
                temp += "-P";
                temp += format.format(direct1 * -1);
            }
        }
        // The trailing space from the last percentage is removed; a line with no discount yields
        // an empty string.
        return temp.trim();
    }

    public String getDiscountOriginal() {
        return discount;
    }

    public void setDiscount(String discount) {
        // Text that does not parse, such as "-10  -5" or "x", leaves the line as it was.
        if (Discount.parse(discount, false) == null) {
            return;
        }
        try {
            // Blank or null text clears every part but leaves the stored discount text unchanged
            // and fires no "discount" event.
            if (discount == null || discount.trim().isEmpty()) {
                setPercentage1(0);
                setPercentage2(0);
                setPercentage3(0);
                setPercentage4(0);
                setPercentage5(0);
                setPercentage6(0);
                setPercentage7(0);
                setDirect1(0);
                return;
            }
            String oldDiscount = getDiscount();
            this.discount = discount;
            // Upper-casing lets a lower-case "p" mark a direct amount as well.
            discount = discount.toUpperCase();
            // All parts are reset before parsing, so any slot the new text does not fill ends at
            // zero.
            setPercentage1(0);
            setPercentage2(0);
            setPercentage3(0);
            setPercentage4(0);
            setPercentage5(0);
            setPercentage6(0);
            setPercentage7(0);
            setDirect1(0);
            // Tokens are split on single spaces and a percentage goes to the slot of its token
            // position, not to the next free slot. "+10 -5 P20" sets percentage1 = 0.10,
            // percentage2 = -0.05 and direct1 = 20, while "P20 5" puts 0.05 into percentage2.
            // Tokens past the seventh position are ignored.
            String[] split = discount.split(" ");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("P")) {
                    // Only "P" and "+" are removed, so "-P5" parses as -5.
                    float peso = Float.parseFloat(split[i].replace("P", "").replace("+", ""));
                    setDirect1(peso);
                } else {
                    float percent = Float.parseFloat(split[i].replace("+", ""));
                    if (i == 0) {
                        setPercentage1(percent / 100);
                    }
                    if (i == 1) {
                        setPercentage2(percent / 100);
                    }
                    if (i == 2) {
                        setPercentage3(percent / 100);
                    }
                    if (i == 3) {
                        setPercentage4(percent / 100);
                    }
                    if (i == 4) {
                        setPercentage5(percent / 100);
                    }
                    if (i == 5) {
                        setPercentage6(percent / 100);
                    }
                    if (i == 6) {
                        setPercentage7(percent / 100);
                    }
                }
            }
            // Old and new values are both taken from the rebuilt text, so listeners see the
            // normalised form rather than what was typed.
            changeSupport.firePropertyChange("discount", oldDiscount, getDiscount());
        } catch (NumberFormatException e) {
            // On a number that does not parse, the slots already set keep their values and the
            // rest stay zero, the amount is still recomputed below, and no "discount" event is
            // fired.
            java.lang.System.out.println(this.discount);
        }
        recomputeAmount();
    }

    public float getPercentage1() {
        return percentage1;
    }

    // The percentage setters fire no change events; observers learn of the effect only through the
    // "amount" event from recomputeAmount.
    public void setPercentage1(float percentage1) {
        this.percentage1 = percentage1;
        recomputeAmount();
    }

    public float getPercentage2() {
        return percentage2;
    }

    public void setPercentage2(float percentage2) {
        this.percentage2 = percentage2;
        recomputeAmount();
    }

    public float getPercentage3() {
        return percentage3;
    }

    public void setPercentage3(float percentage3) {
        this.percentage3 = percentage3;
        recomputeAmount();
    }

    public float getPercentage4() {
        return percentage4;
    }

    public void setPercentage4(float percentage4) {
        this.percentage4 = percentage4;
        recomputeAmount();
    }

    public float getPercentage5() {
        return percentage5;
    }

    public void setPercentage5(float percentage5) {
        this.percentage5 = percentage5;
        recomputeAmount();
    }

    public float getPercentage6() {
        return percentage6;
    }

    public void setPercentage6(float percentage6) {
        this.percentage6 = percentage6;
        recomputeAmount();
    }

    public float getPercentage7() {
        return percentage7;
    }

    public void setPercentage7(float percentage7) {
        this.percentage7 = percentage7;
        recomputeAmount();
    }

    public double getDirect1() {
        return direct1;
    }

    public void setDirect1(double direct1) {
        double oldDirect1 = this.direct1;
        this.direct1 = direct1;
        changeSupport.firePropertyChange("direct1", oldDirect1, direct1);
        recomputeAmount();
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    // A null price counts as 0. Worked example: price 100, percentage1 0.10, percentage2 -0.05 and
    // direct1 20 give 100 → 110 → 104.5 → 124.5.
    public double getNet() {
        Double tempPrice = price;
        if (tempPrice == null) {
            tempPrice = 0.0;
        }
        tempPrice = tempPrice + (tempPrice * percentage1);
        tempPrice = tempPrice + (tempPrice * percentage2);
        tempPrice = tempPrice + (tempPrice * percentage3);
        tempPrice = tempPrice + (tempPrice * percentage4);
        tempPrice = tempPrice + (tempPrice * percentage5);
        tempPrice = tempPrice + (tempPrice * percentage6);
        tempPrice = tempPrice + (tempPrice * percentage7);
        tempPrice = tempPrice + direct1;
        return tempPrice;
    }

    // Each discount setter runs this, so one setDiscount call recomputes many times. A quantity of
    // 2 with the net of 124.5 from getNet gives an amount of 249.
    private void recomputeAmount() {
        if (price != null) {
            setAmount(quantity * getNet());
        } else {
            setAmount(0.0);
        }
        // This propagates the change upward, so the return's total stays in step with its lines;
        // it throws NullPointerException when returnNo has not been set.
        this.returnNo.recomputeAmount();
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

    public Receiving getReceivingID() {
        return receivingID;
    }

    // The line is appended to the receiving's list with no check for an existing entry.
    // getSaveError only adds it when it is missing.
    public void setReceivingID(Receiving receivingID) {
        this.receivingID = receivingID;
        if (receivingID != null) {
            receivingID.getReceivingreturndetailList().add(this);
        }
    }

    public Receivingreturn getReturnNo() {
        return returnNo;
    }

    // Unlike setReceivingID, this does not register the line with the return.
    public void setReturnNo(Receivingreturn returnNo) {
        this.returnNo = returnNo;
    }

    public Site getReceivingReturnSite() {
        return receivingReturnSite;
    }

    public void setReceivingReturnSite(Site receivingReturnSite) {
        Site oldReceivingReturnSite = this.receivingReturnSite;
        this.receivingReturnSite = receivingReturnSite;
        changeSupport.firePropertyChange("receivingReturnSite", oldReceivingReturnSite, receivingReturnSite);
    }

    // Uses only the id, which agrees with equals because equal objects must share the id. Unsaved
    // lines all hash to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (receivingReturnDetailID != null ? receivingReturnDetailID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receivingreturndetail)) {
            return false;
        }
        Receivingreturndetail other = (Receivingreturndetail) object;
        // Two unsaved lines with null ids are still told apart by their Receiving only, so two new
        // lines on the same receiving compare equal.
        if ((this.receivingReturnDetailID == null && other.receivingReturnDetailID != null) || (this.receivingReturnDetailID != null && !this.receivingReturnDetailID.equals(other.receivingReturnDetailID))) {
            return false;
        }
        if ((this.receivingID == null && other.receivingID != null) || (this.receivingID != null && !this.receivingID.equals(other.receivingID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Receivingreturndetail[ receivingReturnDetailID=" + receivingReturnDetailID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return receivingReturnDetailID;
    }

    // Requires a non-null receivingID. A missing price is reported first; otherwise the line is
    // put into the receiving's list so the recomputed return quantity includes it.
    @Override
    public String getSaveError() {
        if (price==null) {
            return msgValueRequired("Price");
        }
        if (!receivingID.getReceivingreturndetailList().contains(this)) {
            receivingID.getReceivingreturndetailList().add(this);
        }
        receivingID.recomputeReturnQuantity();
        // The limit applies only when something was received. With 10 received and returns
        // totalling 12, the error is returned; with 0 received, any return quantity passes.
        if (receivingID.getReceivedQuantity()>0) {
            if (receivingID.getReturnQuantity()>receivingID.getReceivedQuantity()) {
                return msgValueCannotBeMoreThan("Return", "Received");
            }
        }
        return msgNoError();
    }
}
