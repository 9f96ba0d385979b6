package form.transaction;

import entity.Transactiontype;
import entity.Withdrawalsummary;

import java.awt.event.ActionEvent;

/**
 * Retail sales: Sales documents of type Retail, numbered RT..., which stock counts and customer
 * balances leave out. Those the save checks leave new wait in Retail Approval.
 */
public class RetailEntry extends SalesEntry {

    @Override
    protected Object performAdd(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) super.performAdd(evt);
        withdrawalsummary.setTypeCode(getBaseEntityManager().find(Transactiontype.class, "Retail"));
        return withdrawalsummary;
    }

    @Override
    protected String typeFilter() {
        return "  WHERE withdrawalsummary.typeCode.typeCode = 'Retail' ";
    }
}
