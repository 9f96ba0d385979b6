/*
 * Models one delivered item line of a withdrawal summary and keeps its money figures consistent as
 * they are edited. Each setter fires a property-change event through the inherited changeSupport,
 * and several then recompute in a chain: price or discount leads to recomputeNet, then setNet,
 * recomputeAmount and setAmount, which ends in recomputeCommissionAmt and events on the owning
 * summary. The released quantity also refreshes the linked sales order, and the returned quantity
 * is summed from the Withdrawalreturndetail rows that register themselves in this line's list.
 * Identity rests on the database-generated ID, so unsaved lines compare by reference.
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
import javax.persistence.PreRemove;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "withdrawal")
public class Withdrawal extends BaseEntity implements Serializable, Comparable<Withdrawal> {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database's identity column on insert, so it stays null until the line is
     * saved; hashCode, equals and getPrimarykey all read it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalID", nullable = false)
    private Integer withdrawalID;
    @Column(name = "Seq")
    private Integer seq;
    @Column(name = "Remarks", length = 255)
    private String remarks;
    /**
     * Multiplied by the net to give the amount, and getSaveError rejects zero.
     */
    @Basic(optional = false)
    @Column(name = "ReleasedQuantity", nullable = false)
    private double releasedQuantity;
    @Basic(optional = false)
    @Column(name = "ReceivedQuantity", nullable = false)
    private double receivedQuantity;
    /**
     * Has no setter; recomputeReturnQuantity is the only code here that writes it.
     */
    @Basic(optional = false)
    @Column(name = "ReturnQuantity", nullable = false)
    private double returnQuantity;
    @Column(name = "Conversion")
    private Double conversion;
    @Column(name = "Price")
    private Double price;
    /**
     * Holds the raw text last accepted by setDiscount, which getDiscountOriginal returns.
     * getDiscount instead rebuilds the text from the slots, so the two can differ in form.
     */
    @Column(name = "Discount", length = 45)
    private String discount;
    /**
     * First of seven percentage slots, filled in order from the parsed percentages array and
     * handed back to Discount through slots().
     */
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
    /**
     * The direct amount of the discount, stored beside the percentage slots.
     */
    @Basic(optional = false)
    @Column(name = "Direct1", nullable = false)
    private double direct1;
    /**
     * Null whenever there is no price; otherwise written by recomputeNet or entered directly
     * through setNet.
     */
    @Column(name = "Net")
    private Double net;
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private double amount;
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;
    /**
     * Text read as a percentage number by recomputeCommissionAmt.
     */
    @Column(name = "Commission", length = 45)
    private String commission;
    @Column(name = "CommissionAmt")
    private Double commissionAmt;
    @Column(name = "ShowDiscount")
    private Boolean showDiscount;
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
     * The owning summary. Its setter fires no event and triggers no recompute.
     */
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalsummary withdrawalNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @JoinColumn(name = "Unit", referencedColumnName = "UnitOfMeasureCode")
    @ManyToOne
    private Unitofmeasure unit;
    @JoinColumn(name = "SiteCodeDetail", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCodeDetail;
    @JoinColumn(name = "SalesOrderID", referencedColumnName = "SalesOrderID")
    @ManyToOne
    private Salesorder salesOrderID;
    @JoinColumn(name = "MemoNo", referencedColumnName = "MemoNo")
    @ManyToOne
    private Memo memoNo;
    @JoinColumn(name = "ReceivingID", referencedColumnName = "ReceivingID")
    @ManyToOne
    private Receiving receivingID;
    /**
     * Inverse side of the detail's withdrawalID link. Withdrawalreturndetail.setWithdrawalID adds
     * to it, and recomputeReturnQuantity sums over it.
     */
    @OneToMany(mappedBy = "withdrawalID")
    private List<Withdrawalreturndetail> withdrawalreturndetailList;

    public Withdrawal() {
        // Starts the list empty so that recomputeReturnQuantity and the detail's contains check
        // work on a new line.
        create();
        showDiscount = false;
        withdrawalreturndetailList = new ArrayList<>();
    }

    public Integer getWithdrawalID() {
        return withdrawalID;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        Integer oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public double getReleasedQuantity() {
        return releasedQuantity;
    }

    // A line drawn from a sales order also refreshes that order's delivered quantity.
    public void setReleasedQuantity(double releasedQuantity) {
        double oldReleasedQuantity = this.releasedQuantity;
        this.releasedQuantity = releasedQuantity;
        changeSupport.firePropertyChange("releasedQuantity", oldReleasedQuantity, releasedQuantity);
        // The order is refreshed before the amount, and only when a sales order is already linked.
        if (salesOrderID != null) {
            salesOrderID.recomputeReceivedQuantity();
        }
        // With net 83.5, releasing 3 gives an amount of 250.5.
        recomputeAmount();
    }

    public double getReturnQuantity() {
        return returnQuantity;
    }

    // Sum of the quantities of this line's return details.
    public void recomputeReturnQuantity() {
        double oldReturnQuantity = returnQuantity;
        // Reset before summing, so an empty list gives 0 and earlier totals are not added twice.
        returnQuantity = 0;
        for (Withdrawalreturndetail detail : withdrawalreturndetailList) {
            returnQuantity += detail.getQuantity();
        }
        changeSupport.firePropertyChange("returnQuantity", oldReturnQuantity, returnQuantity);
    }

    /**
     * Takes a primitive, so this setter can never store null in the wrapper field.
     */
    public void setConversion(double conversion) {
        Double oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, this.conversion);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        // Runs even for a null price; the net then becomes null and the amount 0.
        recomputeNet();
    }

    private Discount slots() {
        // Builds a fresh Discount from the current slot values on every call, so it always
        // reflects the latest setDiscount.
        return new Discount(new float[]{percentage1, percentage2, percentage3, percentage4, percentage5, percentage6, percentage7}, direct1);
    }

    // Rebuilt from the slots: -0.1, 0.05 and direct1 -2 give "-10 +5 -P2".
    public String getDiscount() {
        return slots().toString();
    }

    public String getDiscountOriginal() {
        return discount;
    }

    // Parsed as Discount.parse does, the text trimmed and empty tokens passed over. Text that does
    // not parse changes nothing. The net is then recomputed.
    public void setDiscount(String discount) {
        // A null result means the text did not parse; fields, the event and the net are all left
        // as they were.
        Discount parsed = Discount.parse(discount, true);
        if (parsed == null) {
            return;
        }
        // Read before the slots change, so the event carries the rebuilt text before and after
        // rather than the raw input.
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

    // An entered net is kept as given until the price or the discount changes again.
    public void setNet(Double net) {
        Double oldNet = this.net;
        this.net = net;
        changeSupport.firePropertyChange("net", oldNet, net);
        // An entered net still flows on into the amount, the commission and the summary totals.
        recomputeAmount();
    }

    // Discount.net rounded to cents: price 100, -10, -5 and P-2 give 100, 90, 85.5 and 83.5. No
    // price, no net.
    private void recomputeNet() {
        setNet(price == null ? null : round2(slots().net(price)));
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
        // The commission is recomputed first, so it uses the new amount.
        recomputeCommissionAmt();
        // Each change of amount pushes the summary's total and credit, read back from the summary,
        // to its listeners.
        if (withdrawalNo != null) {
            withdrawalNo.firePropertyChange("totalAmount", null, withdrawalNo.getTotalAmount());
            withdrawalNo.firePropertyChange("credit", null, withdrawalNo.getCredit());
        }
    }

    // Amount is the released quantity times the net; no net gives 0.
    private void recomputeAmount() {
        setAmount(net == null ? 0 : releasedQuantity * net);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        String oldCommission = this.commission;
        this.commission = commission;
        changeSupport.firePropertyChange("commission", oldCommission, commission);
        recomputeCommissionAmt();
    }

    public Double getCommissionAmt() {
        return commissionAmt;
    }

    // The commission is a percentage of the amount: "5" on 200 gives 10. Blank or unreadable
    // text gives null.
    private void recomputeCommissionAmt() {
        Double oldCommissionAmt = commissionAmt;
        try {
            // Trimmed before parsing, so " 5 " reads as 5.
            commissionAmt = commission == null || commission.trim().isEmpty() ? null : amount * Double.parseDouble(commission.trim()) / 100;
        } catch (NumberFormatException e) {
            // Text such as "5%" fails to parse and ends here.
            commissionAmt = null;
        }
        changeSupport.firePropertyChange("commissionAmt", oldCommissionAmt, commissionAmt);
    }

    public Boolean getShowDiscount() {
        return showDiscount;
    }

    public void setShowDiscount(Boolean showDiscount) {
        Boolean oldShowDiscount = this.showDiscount;
        this.showDiscount = showDiscount;
        changeSupport.firePropertyChange("showDiscount", oldShowDiscount, showDiscount);
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        // Plain assignment: amounts set before the summary is linked are not pushed to it by this
        // call.
        this.withdrawalNo = withdrawalNo;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Unitofmeasure getUnit() {
        return unit;
    }

    public void setUnit(Unitofmeasure unit) {
        Unitofmeasure oldUnit = this.unit;
        this.unit = unit;
        changeSupport.firePropertyChange("unit", oldUnit, unit);
    }

    public Site getSiteCodeDetail() {
        return siteCodeDetail;
    }

    public void setSiteCodeDetail(Site siteCodeDetail) {
        Site oldSiteCodeDetail = this.siteCodeDetail;
        this.siteCodeDetail = siteCodeDetail;
        changeSupport.firePropertyChange("siteCodeDetail", oldSiteCodeDetail, siteCodeDetail);
    }

    public Salesorder getSalesOrderID() {
        return salesOrderID;
    }

    public void setSalesOrderID(Salesorder salesOrderID) {
        // Plain assignment with no event; a quantity set before this link does not refresh the
        // order until the quantity is set again.
        this.salesOrderID = salesOrderID;
    }

    // A removed line no longer counts as delivered on its sales order. Run on remove of a saved
    // line; a new line's form calls it, as a new object's remove runs no callback.
    @PreRemove
    public void leaveSalesOrder() {
        if (salesOrderID != null) {
            // Removal goes through equals, so an unsaved line removes only this instance.
            salesOrderID.getWithdrawalList().remove(this);
            // Recomputed after the removal, so this line's quantity drops out of the order's
            // total.
            salesOrderID.recomputeReceivedQuantity();
        }
    }

    public Memo getMemoNo() {
        return memoNo;
    }

    public List<Withdrawalreturndetail> getWithdrawalreturndetailList() {
        return withdrawalreturndetailList;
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

    // Lines without a sequence sort first.
    @Override
    public int compareTo(Withdrawal other) {
        // A null seq counts as 0, so null and 0 tie, and null against 1 compares as 0 against 1,
        // which sorts the null first. Integer.compare avoids the overflow that subtracting could
        // cause.
        return Integer.compare(seq == null ? 0 : seq, other.seq == null ? 0 : other.seq);
    }

    @Override
    public int hashCode() {
        // All unsaved lines hash to 0; saved lines that are equal share their ID and so their
        // hash.
        return withdrawalID != null ? withdrawalID.hashCode() : 0;
    }

    // Unsaved lines are equal only to themselves, so removing one from a list removes that one.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Two saved lines with the same ID are equal even as different instances.
        return object instanceof Withdrawal && withdrawalID != null && withdrawalID.equals(((Withdrawal) object).withdrawalID);
    }

    @Override
    public String toString() {
        return "entity.Withdrawal[ withdrawalID=" + withdrawalID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalID;
    }

    @Override
    public String getSaveError() {
        // Checks run in order, and only the first failure is reported: item, then price, then net,
        // then a zero quantity.
        if (itemCode == null) {
            return msgValueRequired("Item");
        } else if (price == null) {
            return msgValueRequired("Price");
        } else if (net == null) {
            return msgValueRequired("Net");
        } else if (releasedQuantity == 0) {
            return msgValueCannotBeZero("Quantity");
        }
        return msgNoError();
    }
}
