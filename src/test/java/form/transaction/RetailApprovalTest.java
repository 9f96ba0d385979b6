package form.transaction;

import form.Gui;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class RetailApprovalTest {

    @BeforeClass
    public static void login() {
        Gui.login();
        Gui.acceptMessages();
    }

    @Test
    public void pendingRetailIsApproved() throws Exception {
        String no = CustomerFixture.sale("RP", "", "Retail", 'N', null).getWithdrawalNo();
        Gui.messages.clear();
        SalesApprovalTest.approve(RetailApproval.class, "Retail Approval", "nothing", null);
        assertTrue(Gui.messages.toString(), Gui.messages.toString().contains("No record selected to approve."));
        SalesApprovalTest.approve(RetailApproval.class, "Retail Approval", no, null);
        assertEquals('A', SalesApprovalTest.status(no));
    }
}
