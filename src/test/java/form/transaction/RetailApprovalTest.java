/*
 * Creates a pending retail sale with status 'N', then checks that asking Retail Approval to
 * approve a number that is not listed is refused with a message, and that approving the sale by
 * its number sets status 'A'.
 */
package form.transaction;

import form.Gui;

import org.junit.Test;

import static org.junit.Assert.*;

public class RetailApprovalTest extends CustomerFixture {

    @Test
    public void pendingRetailIsApproved() throws Exception {
        String no = sale("RP", "", "Retail", 'N', null).getWithdrawalNo();
        Gui.messages.clear();
        approve(RetailApproval.class, "Retail Approval", "nothing", null);
        Gui.told("No record selected to approve.");
        approve(RetailApproval.class, "Retail Approval", no, null);
        assertEquals('A', status(no));
    }
}
