package form.transaction;

import form.Gui;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class SalesApprovalTest {

    @BeforeClass
    public static void login() {
        Gui.login();
        Gui.acceptMessages();
    }

    static char status(String no) {
        return CustomerFixture.em().find(entity.Withdrawalsummary.class, no).getStatus();
    }

    /** Opens the approval form, selects document no and clicks Approve, answering a confirmation with answer. */
    static void approve(Class<? extends SalesApproval> type, String title, String no, String answer) throws Exception {
        final SalesApproval form = Gui.open(type, title, null);
        final JTable table = CustomerFixture.field(form, "summaryTable");
        if (answer != null) {
            Gui.whenDialog("Approval Required", d -> Gui.click(d, answer));
        }
        Gui.edt(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (no.equals(table.getValueAt(i, 0))) {
                    table.setRowSelectionInterval(i, i);
                }
            }
            Gui.click(form, "Approve");
        });
    }

    @Test
    public void itemPrintIsApprovedOnlyWhenConfirmed() throws Exception {
        String no = CustomerFixture.sale("SP", "", "DR", 'N', "PRINT").getWithdrawalNo();
        approve(SalesApproval.class, "Sales Approval", no, "No");
        assertEquals('N', status(no));
        approve(SalesApproval.class, "Sales Approval", no, "Yes");
        assertEquals('A', status(no));
        assertEquals("ADMIN", CustomerFixture.em().find(entity.Withdrawalsummary.class, no).getApprovedBy().getUserCode());
    }
}
