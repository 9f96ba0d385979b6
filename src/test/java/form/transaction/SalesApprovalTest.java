/*
 * Creates a pending DR sale flagged PRINT and approves it twice through Sales Approval: answering
 * No at the confirmation leaves status 'N', while answering Yes sets 'A' and records ADMIN as the
 * approver.
 */
package form.transaction;

import org.junit.Test;

import static org.junit.Assert.*;

public class SalesApprovalTest extends CustomerFixture {

    @Test
    public void itemPrintIsApprovedOnlyWhenConfirmed() throws Exception {
        String no = sale("SP", "", "DR", 'N', "PRINT").getWithdrawalNo();
        approve(SalesApproval.class, "Sales Approval", no, "No");
        assertEquals('N', status(no));
        approve(SalesApproval.class, "Sales Approval", no, "Yes");
        assertEquals('A', status(no));
        assertEquals("ADMIN", form.Gui.em().find(entity.Withdrawalsummary.class, no).getApprovedBy().getUserCode());
    }
}
