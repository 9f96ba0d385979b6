/*
 * Maps one itemsite row, linking an item and a site with an optional bin number and a sequence,
 * under a generated key. The sequence, item and site setters fire change events through
 * changeSupport, while the audit setters only assign. getSaveError requires a site and nothing
 * else.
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
 * An item's bin number at a site.
 */
@Entity
@Table(name = "itemsite")
public class Itemsite extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the identity column on insert; null before then, which getPrimarykey passes on.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemSiteID", nullable = false)
    private Integer itemSiteID;
    /**
     * Primitive short, so a new row starts at 0; nothing here keeps it unique or within a range.
     */
    @Basic(optional = false)
    @Column(name = "Seq", nullable = false)
    private short seq;
    /**
     * Nullable text of up to 45 characters, written to the column as it stands.
     */
    @Column(name = "BinNo", length = 45)
    private String binNo;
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
     * Holds the Item entity rather than its code; the column gets the item's key when the row is
     * written.
     */
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    /**
     * Required by the mapping and, unlike the item, also checked by getSaveError.
     */
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;

    public Itemsite() {
        create();
    }

    public short getSeq() {
        return seq;
    }

    public void setSeq(short seq) {
        short oldSeq = this.seq;
        this.seq = seq;
        // The short values are boxed for the event, and an unchanged value fires none.
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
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
        return itemSiteID;
    }

    @Override
    public String getSaveError() {
        // A missing item is not reported here; it is left to the optional=false mapping and the
        // not-null column.
        if (siteCode == null) {
            return msgValueRequired("Site");
        }
        return msgNoError();
    }
}
