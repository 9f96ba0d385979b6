/*
 * Reuses SalesEntry for quotations: a new document gets transaction type QT, and the list keeps
 * only QT documents through the where clause that typeFilter returns.
 */
package form.transaction;

import entity.Transactiontype;
import entity.Withdrawalsummary;

import java.awt.event.ActionEvent;

/**
 * Quotations: Sales documents of type QT, which no stock or balance counts.
 */
public class QuotationEntry extends SalesEntry {

    @Override
    protected Object performAdd(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) super.performAdd(evt);
        withdrawalsummary.setTypeCode(getBaseEntityManager().find(Transactiontype.class, "QT"));
        return withdrawalsummary;
    }

    @Override
    protected String typeFilter() {
        return "  WHERE withdrawalsummary.typeCode.typeCode = 'QT' ";
    }
}
