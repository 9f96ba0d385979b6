package form.transaction;

import entity.Withdrawalsummary;

/**
 * Pending retail sales (status N) waiting for approval, approved without the sales checks.
 */
public class RetailApproval extends SalesApproval {

    @Override
    protected String pendingQuery() {
        return "SELECT w FROM Withdrawalsummary w WHERE w.status = 'N' AND w.typeCode.typeCode = 'Retail' ORDER BY w.deliveryDate DESC";
    }

    @Override
    protected boolean canApprove(Withdrawalsummary w) {
        return true;
    }
}
