/*
 * Maps one row of the item table through JPA and exposes its columns as bound properties: most
 * setters keep the old value, store the new one and fire a change event through the inherited
 * changeSupport. Links to units, the item group and transaction rows are held as relations, most
 * child lists lazily loaded. Several values (latest cost, cost date, discount, last mileage, the
 * four tier prices) are worked out on each call by walking receivingList or itemunitList rather
 * than read from a column. getSaveError checks required values in a fixed order and returns the
 * first message it meets, and identity, equality and hashing rest on itemCode alone.
 */
package entity;

import converter.ItemTypeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "item")
@NamedQueries({
    // Item.findAll selects every item with no ordering or filter.
    @NamedQuery(name = "Item.findAll", query = "SELECT i FROM Item i")})
public class Item extends BaseEntity implements Serializable {

    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    @Basic(optional = false)
    @Column(name = "Conversion", nullable = false)
    private Float conversion;
    @Column(name = "SellingPrice")
    private Double sellingPrice;
    @Column(name = "Cost")
    private Double cost;
    // Purchasing, receiving, withdrawal and transfer rows follow the item only on refresh and
    // merge, so persisting or removing an item does not cascade to them. Sales orders and the
    // Item* child lists below use CascadeType.ALL instead.
    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Purchasing> purchasingList;
    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Receiving> receivingList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Salesorder> salesorderList;
    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Withdrawal> withdrawalList;
    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Transfer> transferList;
    private static final long serialVersionUID = 1L;
    // itemCode is the primary key and the only field read by equals, hashCode and getPrimarykey,
    // so it must not change while the item sits in a hash-based collection.
    @Id
    @Basic(optional = false)
    @Column(name = "ItemCode", nullable = false, length = 45)
    private String itemCode;
    @Basic(optional = false)
    @Column(name = "ItemDesc", nullable = false, length = 100)
    private String itemDesc;
    @Basic
    @Column(name = "ItemSpecs", length = 100)
    private String itemSpecs;
    // Single-character type code; getTypeWord treats a blank space as no type, and the constructor
    // starts it at 'G'.
    @Basic(optional = false)
    @Column(name = "type")
    private char type;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    // BuyUnit and UseUnit both reference UnitOfMeasureCode; setBuyUnit copies the buy unit into
    // useUnit.
    @JoinColumn(name = "UseUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure useUnit;
    @JoinColumn(name = "ItemGroupCode", referencedColumnName = "ItemGroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Itemgroup itemGroupCode;
    @JoinColumn(name = "BuyUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure buyUnit;
    // Transient, so never persisted; it turns the type character into the text returned by
    // getTypeWord.
    @Transient
    private ItemTypeConverter converter = new ItemTypeConverter();
    // Child itemitem rows point back to this item through their item1 field, not itemCode.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "item1", fetch = FetchType.LAZY)
    private List<Itemitem> itemitemList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Itemunit> itemunitList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Itemsite> itemsiteList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Itemsupplier> itemsupplierList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Itemprice> itempriceList;
    @Column(name = "Moq")
    private Double moq;
    @Column(name = "ControlNo")
    private String controlNo;

    // itemGroupDesc and balance are transient: neither is read from nor written to the table.
    @Transient
    private String itemGroupDesc;
    @Transient
    private Double balance;

    // Every new item starts active ('A'), of type 'G', with conversion 1.0 and zero selling price
    // and cost, after the inherited create() call. Only the itemitem, itemprice, itemunit,
    // itemsupplier and receiving lists get empty lists here; the sales order, withdrawal,
    // transfer, itemsite and purchasing lists stay null on a new item until set.
    public Item() {
        create();
        conversion = 1.0f;
        status = 'A';
        itemitemList = new ArrayList<>();
        itempriceList = new ArrayList<>();
        itemunitList = new ArrayList<>();
        itemsupplierList = new ArrayList<>();
        receivingList = new ArrayList<>();
        type = 'G';
        sellingPrice = 0.0;
        cost = 0.0;
    }

    
    public String getItemCode() {
        return itemCode;
    }

    // Tracked setters follow this pattern: keep the old value, store the new one, then fire the
    // event so listeners receive old and new together.
    public void setItemCode(String itemCode) {
        String oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public String getItemDesc() {
       
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        String oldItemDesc = this.itemDesc;
        this.itemDesc = itemDesc;
        changeSupport.firePropertyChange("itemDesc", oldItemDesc, itemDesc);
    }

    public String getItemSpecs() {
        return itemSpecs;
    }

    public void setItemSpecs(String itemSpecs) {
        String oldItemSpecs = this.itemSpecs;
        this.itemSpecs = itemSpecs;
        changeSupport.firePropertyChange("itemSpecs", oldItemSpecs, itemSpecs);
    }

    public char getType() {
        return type;
    }

    // The old type text is captured before the field changes so the second event can report the
    // derived typeWord transition alongside the type one.
    public void setType(char type) {
        String oldTypeWord=getTypeWord();
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
        changeSupport.firePropertyChange("typeWord", oldTypeWord, getTypeWord());
    }

    // Returns null for a blank type; any other character goes through the converter and the
    // result's toString.
    public String getTypeWord() {
        if (type!=' '){
            return converter.convertForward(type).toString();
        }
        return null;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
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
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public Unitofmeasure getUseUnit() {
        return useUnit;
    }

    public void setUseUnit(Unitofmeasure useUnit) {
        Unitofmeasure oldUseUnit = this.useUnit;
        this.useUnit = useUnit;
        changeSupport.firePropertyChange("useUnit", oldUseUnit, useUnit);
    }

    public Itemgroup getItemGroupCode() {
        return itemGroupCode;
    }

    public void setItemGroupCode(Itemgroup itemGroupCode) {
        Itemgroup oldItemGroupCode = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
    }

    public Unitofmeasure getBuyUnit() {
        return buyUnit;
    }

    // Setting the buy unit also overwrites the use unit and fires a useUnit event after the
    // buyUnit one, so a different use unit must be set after this call, not before.
    public void setBuyUnit(Unitofmeasure buyUnit) {
        Unitofmeasure oldBuyUnit = this.buyUnit;
        this.buyUnit = buyUnit;
        changeSupport.firePropertyChange("buyUnit", oldBuyUnit, buyUnit);
        setUseUnit(buyUnit);
    }

    public List<Itemitem> getItemitemList() {
        return itemitemList;
    }

    public void setItemitemList(List<Itemitem> itemitemList) {
        this.itemitemList = itemitemList;
    }

    public List<Itemunit> getItemunitList() {
        return itemunitList;
    }

    public void setItemunitList(List<Itemunit> itemunitList) {
        this.itemunitList = itemunitList;
    }

    public List<Itemsite> getItemsiteList() {
        return itemsiteList;
    }

    public void setItemsiteList(List<Itemsite> itemsiteList) {
        this.itemsiteList = itemsiteList;
    }

    // Items with a null itemCode all hash to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (itemCode != null ? itemCode.hashCode() : 0);
        return hash;
    }

    // Equal when both codes are null or both are equal strings, so two items that have no code yet
    // compare equal.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Item)) {
            return false;
        }
        Item other = (Item) object;
        if ((this.itemCode == null && other.itemCode != null) || (this.itemCode != null && !this.itemCode.equals(other.itemCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Joins description and specs with " | "; a missing part prints as null.
        return itemDesc+" | "+itemSpecs;
    }

    @Override
    public Object getPrimarykey() {
        return itemCode;
    }

    // Checks run in order and the first failure wins: a code longer than 15 characters, then a
    // missing item group (reported as Brand), then, only when itemDesc is non-empty, buy unit, use
    // unit and selling price. A null or empty itemDesc with the earlier checks passing falls
    // through to the Group message. For example code A1, group set, description Bolt, both units
    // set and price 0.0 returns msgNoError().
    @Override
    public String getSaveError() {
        if (itemCode != null && itemCode.length() > 15) {
            return msgStringMustBeLessThan("Item Code", "16");
        } else if (itemGroupCode == null) {
            return msgValueRequired("Brand");
        } else if ((itemDesc != null && !itemDesc.isEmpty())) {
            
            if (buyUnit == null) {
                return msgValueRequired("Buy Unit");
            } else if (useUnit == null) {
                return msgValueRequired("Use Unit");
            }
            checkEffectivity();
            // The constructor sets sellingPrice to 0.0, so this fires only when the price was set
            // to null or loaded as null.
            if (sellingPrice==null){
                return msgValueRequired("Price");
            }
            return msgNoError();
        }
        return msgValueRequired("Group");
    }

    public void checkEffectivity() {
        
    }

    

    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    public void setReceivingList(List<Receiving> receivingList) {
        this.receivingList = receivingList;
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }

    public List<Transfer> getTransferList() {
        return transferList;
    }

    public void setTransferList(List<Transfer> transferList) {
        this.transferList = transferList;
    }

    public List<Salesorder> getSalesorderList() {
        return salesorderList;
    }

    public void setSalesorderList(List<Salesorder> salesorderList) {
        this.salesorderList = salesorderList;
    }

    

    public Float getConversion() {
        return conversion;
    }

    public void setConversion(Float conversion) {
        Float oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
    }

    public Double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Double sellingPrice) {
        Double oldSellingPrice = this.sellingPrice;
        this.sellingPrice = sellingPrice;
        changeSupport.firePropertyChange("sellingPrice", oldSellingPrice, sellingPrice);
    }

    // Returns the net of the first itemunit whose seq is 1, or null when none matches; getPrice2
    // to getPrice4 repeat this for seq 2 to 4. Each call walks the list, so itemunitList must not
    // be null.
    public Double getPrice1(){
        for(Itemunit itemunit : itemunitList){
            if(itemunit.getSeq()==1){
                return itemunit.getNet();
            }
        }
        return null;
    }
    
    public Double getPrice2(){
        for(Itemunit itemunit : itemunitList){
            if(itemunit.getSeq()==2){
                return itemunit.getNet();
            }
        }
        return null;
    }
    
    public Double getPrice3(){
         for(Itemunit itemunit : itemunitList){
            if(itemunit.getSeq()==3){
                return itemunit.getNet();
            }
        }
        return null;
    }
    
    public Double getPrice4(){
         for(Itemunit itemunit : itemunitList){
            if(itemunit.getSeq()==4){
               return itemunit.getNet();
            }
        }
        return null;
    }
    
    // Document date of the most recent "RR" receiving
    public Date getCostDate(){
        // Only receivings whose document type code is RR count, and a date replaces the current
        // one only when strictly later, so ties keep the first found. For example RR dates of day
        // 3, day 7 and day 5 give day 7; with no RR receivings the result is null.
        Date latest=null;
        for(Receiving receiving : receivingList){
            if(receiving.getReceivingNo().getTypeCode().getTypeCode().equals("RR")){
                if(latest==null){
                    latest = receiving.getReceivingNo().getDocumentDate();
                }else if(latest.before(receiving.getReceivingNo().getDocumentDate() ) ){
                    latest = receiving.getReceivingNo().getDocumentDate();
                }
            }
        }
        return latest;
        
    }
    
    // Net of the most recent receiving, or the stored cost when there is none
    public Double getCost(){
        // Starts from the stored cost, but the first receiving replaces it with its net, so the
        // stored value comes back only when receivingList is empty. Unlike getCostDate every
        // receiving type counts, and on equal dates the earlier one in the list keeps its net. For
        // example nets 10.0 dated day 2 and 12.5 dated day 4 give 12.5.
        Double temp=cost;
        Date latest=null;
        for(Receiving receiving : receivingList){
            if(latest==null){
                latest = receiving.getReceivingNo().getDocumentDate();
                temp = receiving.getNet();
            }else if(latest.before(receiving.getReceivingNo().getDocumentDate() ) ){
                latest = receiving.getReceivingNo().getDocumentDate();
                temp = receiving.getNet();
            }
        }
        return temp;
      
    }
    
    // Only the stored fallback changes; getCost still returns the latest receiving's net whenever
    // any receiving exists.
    public void setCost(Double cost) {
        Double oldCost = this.cost;
        this.cost = cost;
        changeSupport.firePropertyChange("cost", oldCost, cost);
    }

    public List<Purchasing> getPurchasingList() {
        return purchasingList;
    }

    public void setPurchasingList(List<Purchasing> purchasingList) {
        this.purchasingList = purchasingList;
    }

    public List<Itemsupplier> getItemsupplierList() {
        return itemsupplierList;
    }

    public void setItemsupplierList(List<Itemsupplier> itemsupplierList) {
        this.itemsupplierList = itemsupplierList;
    }

    public List<Itemprice> getItempriceList() {
        return itempriceList;
    }

    public void setItempriceList(List<Itemprice> itempriceList) {
        this.itempriceList = itempriceList;
    }

    public Double getMoq() {
        return moq;
    }

    public void setMoq(Double moq) {
        Double oldMoq = this.moq;
        this.moq = moq;
        changeSupport.firePropertyChange("moq", oldMoq, moq);
    }

    public String getControlNo() {
        return controlNo;
    }

    public void setControlNo(String controlNo) {
        String oldControlNo = this.controlNo;
        this.controlNo = controlNo;
        changeSupport.firePropertyChange("controlNo", oldControlNo, controlNo);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    // Unlike the tracked setters, the two date setters in this class fire no change event.
    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public Double getLastMileage() {
        // Starts at 0.0, so the result is the largest current mileage above zero, or 0.0 for an
        // empty list or when none is positive. For example mileages 120.0, 95.0 and 300.0 give
        // 300.0.
        Double mileage = 0.0;
        for (int i = 0; i < receivingList.size(); i++) {
            if (receivingList.get(i).getCurrentMileage() > mileage) {
                mileage = receivingList.get(i).getCurrentMileage();
            }
        }
        return mileage;
    }

    public String getDiscount() {
        // Same latest-by-document-date walk as getCost over every receiving; returns an empty
        // string when there are none, and on equal dates the earlier receiving's discount is kept.
        String discount = "";
        Date latest=null;
        for(Receiving receiving : receivingList){
            if(latest==null){
                latest = receiving.getReceivingNo().getDocumentDate();
                discount = receiving.getDiscount();
            }else if(latest.before(receiving.getReceivingNo().getDocumentDate() ) ){
                latest = receiving.getReceivingNo().getDocumentDate();
                discount = receiving.getDiscount();
            }
        }
        return discount;
        
    }

    public String getItemGroupDesc() {
        // Always read through the linked item group, so the value stored by setItemGroupDesc is
        // never returned here; that setter only stores the field and fires its event.
        if (itemGroupCode!=null){
            return itemGroupCode.getItemGroupDesc();
        }
        return null;
    }

    public void setItemGroupDesc(String itemGroupDesc) {
        String oldItemGroupDesc=this.itemGroupDesc;
        this.itemGroupDesc = itemGroupDesc;
        changeSupport.firePropertyChange("itemGroupDesc", oldItemGroupDesc, itemGroupDesc);
    }

    public Double getBalance() {
        return balance;
    }

    // balance is transient and, unlike most setters here, fires no change event.
    public void setBalance(Double balance) {
        this.balance = balance;
    }

    
}
