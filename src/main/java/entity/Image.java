/*
 * Maps one row of the image table: the picture bytes stored for an item, keyed by the item's code.
 * Setters push change events through the inherited changeSupport, except the two date setters, and
 * getImageIcon turns the stored bytes into a Swing icon on demand. Equality, hashing and the text
 * form all use the item code alone, and getSaveError only asks that bytes be present.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.swing.ImageIcon;

@Entity
@Table(name = "image")
public class Image extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The item code is both the primary key and the value written to the ItemCode column; the item
     * relation below shares that column but never writes it, so setItemCode is the only way to
     * change it.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "ItemCode", nullable = false, length = 45)
    private String itemCode;
    /**
     * Held whole in one large column; null until setImage is called, and getSaveError refuses to
     * save while it is null.
     */
    @Lob
    @Column(name = "Image")
    private byte[] image;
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
    // Read only: it makes the item row be written before the image row that refers to it.
    @OneToOne
    @JoinColumn(name = "ItemCode", insertable = false, updatable = false)
    private Item item;

    public Image() {
        create();
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        String oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        byte[] oldImage = this.image;
        this.image = image;
        changeSupport.firePropertyChange("image", oldImage, image);
    }

    /**
     * Decodes the bytes into a new icon on each call; with no bytes it returns null rather than an
     * empty icon.
     */
    public ImageIcon getImageIcon() {
        return image == null ? null : new ImageIcon(image);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        // Sets the date without a change event, unlike setCreatedID.
        this.createdDate = createdDate;
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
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
        // Hashes only the item code, matching equals; every image without a code hashes to 0.
        return itemCode != null ? itemCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Image)) {
            return false;
        }
        Image other = (Image) object;
        // Two images with null codes count as equal, so unsaved images put in one set collapse to
        // one entry.
        return this.itemCode == null ? other.itemCode == null : this.itemCode.equals(other.itemCode);
    }

    @Override
    public String toString() {
        return itemCode;
    }

    @Override
    public Object getPrimarykey() {
        return itemCode;
    }

    @Override
    public String getSaveError() {
        if (image == null) {
            return msgValueRequired("Image");
        }
        return msgNoError();
    }
}
