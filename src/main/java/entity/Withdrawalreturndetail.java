/*
 * Records one returned quantity of a Withdrawal line within a Withdrawalreturn. Setting the
 * quantity refreshes both parents: the line re-sums its returned quantity and the return re-sums
 * its amount. The amount is never stored but is computed from the line's current net.
 * setWithdrawalID registers the detail in the line's list, which is what lets the save check count
 * this detail against the released quantity; setReturnNo does not touch the return's list.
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
@Table(name = "withdrawalreturndetail")
public class Withdrawalreturndetail extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database on insert and null until then; equals and hashCode depend on it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalReturnDetailID", nullable = false)
    private Long withdrawalReturnDetailID;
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
     * Owning side of the link behind Withdrawal's withdrawalreturndetailList.
     */
    @JoinColumn(name = "WithdrawalID", referencedColumnName = "WithdrawalID", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawal withdrawalID;
    /**
     * Owning side of the link behind the return's cascaded detail list, and required by the
     * mapping.
     */
    @JoinColumn(name = "ReturnNo", referencedColumnName = "ReturnNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalreturn returnNo;
    @JoinColumn(name = "WithdrawalReturnSite", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site withdrawalReturnSite;

    public Withdrawalreturndetail() {
        create();
    }

    public double getQuantity() {
        return quantity;
    }

    // Refreshes the returned quantity of the sales line and the amount of the return.
    public void setQuantity(double quantity) {
        double oldQuantity = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
        // The null checks let a quantity be set before the links exist, but parents linked
        // afterwards are not refreshed by this call.
        if (withdrawalID != null) {
            withdrawalID.recomputeReturnQuantity();
        }
        if (returnNo != null) {
            returnNo.recomputeAmount();
        }
    }

    // Quantity times the net of the sales line; 0 without a line or net.
    public double getAmount() {
        // With a line net of 83.5, a quantity of 4 gives 334, and the value changes whenever the
        // line's net does.
        return withdrawalID == null || withdrawalID.getNet() == null ? 0 : quantity * withdrawalID.getNet();
    }

    public Withdrawal getWithdrawalID() {
        return withdrawalID;
    }

    // Also adds this detail to the sales line's list of return details when it is not there yet.
    public void setWithdrawalID(Withdrawal withdrawalID) {
        Withdrawal oldWithdrawalID = this.withdrawalID;
        this.withdrawalID = withdrawalID;
        changeSupport.firePropertyChange("withdrawalID", oldWithdrawalID, withdrawalID);
        // contains uses equals, so an unsaved detail matches only itself and is added just once.
        // The line's return quantity is not recomputed here.
        if (withdrawalID != null && !withdrawalID.getWithdrawalreturndetailList().contains(this)) {
            withdrawalID.getWithdrawalreturndetailList().add(this);
        }
    }

    public Withdrawalreturn getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(Withdrawalreturn returnNo) {
        // Plain assignment: it neither adds this detail to the return's list nor recomputes its
        // amount.
        this.returnNo = returnNo;
    }

    public Site getWithdrawalReturnSite() {
        return withdrawalReturnSite;
    }

    public void setWithdrawalReturnSite(Site withdrawalReturnSite) {
        Site oldWithdrawalReturnSite = this.withdrawalReturnSite;
        this.withdrawalReturnSite = withdrawalReturnSite;
        changeSupport.firePropertyChange("withdrawalReturnSite", oldWithdrawalReturnSite, withdrawalReturnSite);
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
        return withdrawalReturnDetailID != null ? withdrawalReturnDetailID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        return object instanceof Withdrawalreturndetail && withdrawalReturnDetailID != null && withdrawalReturnDetailID.equals(((Withdrawalreturndetail) object).withdrawalReturnDetailID);
    }

    @Override
    public String toString() {
        return "entity.Withdrawalreturndetail[ withdrawalReturnDetailID=" + withdrawalReturnDetailID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalReturnDetailID;
    }

    // The sales line's returns, this one included, may not exceed its released quantity.
    @Override
    public String getSaveError() {
        // The link is required first, then a positive quantity.
        if (withdrawalID == null) {
            return msgValueRequired("Item");
        } else if (quantity == 0) {
            return msgValueCannotBeZero("Quantity");
        } else if (quantity < 0) {
            return msgValueCannotBeNegative("Quantity");
        }
        // Re-summed first so the check sees the current quantities of every detail in the line's
        // list, including this one once setWithdrawalID has added it.
        withdrawalID.recomputeReturnQuantity();
        // With 10 released and 6 already returned, a new detail of 5 makes 11, which fails; a
        // detail of 4 makes exactly 10, which passes.
        if (withdrawalID.getReturnQuantity() > withdrawalID.getReleasedQuantity()) {
            return msgValueCannotBeMoreThan("Return", "Released");
        }
        return msgNoError();
    }
}
