/*
 * Maps a numbering series to JPA, with a user-entered code, a description, a lastSeries counter
 * and an optional length. New series start with lastSeries at 0 after the inherited create() runs.
 * The code, description, counter, length and user-ID setters report old and new values through
 * changeSupport, while the two date setters only assign. Equality and hashing use the code, and
 * getSaveError checks the code's presence and length and that the counter is set.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "series")
public class Series extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SeriesCode", nullable = false, length = 15)
    private String seriesCode;
    @Column(name = "SeriesDesc", length = 45)
    private String seriesDesc;
    /**
     * The field is a boxed Long even though the column is non-null. The constructor sets 0L, but
     * setLastSeries accepts null, and getSaveError then rejects it.
     */
    @Basic(optional = false)
    @Column(name = "LastSeries", nullable = false)
    private Long lastSeries;
    /**
     * Nullable, and in this class only its getter and setter touch it.
     */
    @Column(name = "SeriesLength")
    private Integer seriesLength;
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

    public Series() {
        create();
        // Starting at 0 lets a fresh series pass the lastSeries check in getSaveError without
        // further setup.
        lastSeries = 0L;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        String oldSeriesCode = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
    }

    public String getSeriesDesc() {
        return seriesDesc;
    }

    public void setSeriesDesc(String seriesDesc) {
        String oldSeriesDesc = this.seriesDesc;
        this.seriesDesc = seriesDesc;
        changeSupport.firePropertyChange("seriesDesc", oldSeriesDesc, seriesDesc);
    }

    public Long getLastSeries() {
        return lastSeries;
    }

    public void setLastSeries(Long lastSeries) {
        Long oldLastSeries = this.lastSeries;
        this.lastSeries = lastSeries;
        changeSupport.firePropertyChange("lastSeries", oldLastSeries, lastSeries);
    }

    public Integer getSeriesLength() {
        return seriesLength;
    }

    public void setSeriesLength(Integer seriesLength) {
        Integer oldSeriesLength = this.seriesLength;
        this.seriesLength = seriesLength;
        changeSupport.firePropertyChange("seriesLength", oldSeriesLength, seriesLength);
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
        // A null code hashes to 0, consistent with equals, which treats two null-code series as
        // equal.
        return seriesCode != null ? seriesCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Series)) {
            return false;
        }
        Series other = (Series) object;
        return this.seriesCode == null ? other.seriesCode == null : this.seriesCode.equals(other.seriesCode);
    }

    @Override
    public String toString() {
        // Shows the code rather than the description, so lists display codes.
        return seriesCode;
    }

    @Override
    public Object getPrimarykey() {
        return seriesCode;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and return the first failure: missing code, code over 15 characters,
        // then null lastSeries. A 20-character code is reported as too long even when lastSeries
        // is also null. Neither the description nor the length is validated.
        if (seriesCode == null || seriesCode.isEmpty()) {
            return msgValueRequired("Series Code");
        } else if (seriesCode.length() > 15) {
            return msgStringMustBeLessThan("Series Code", "16");
        } else if (lastSeries == null) {
            return msgValueRequired("Last Series");
        }
        return msgNoError();
    }
}
