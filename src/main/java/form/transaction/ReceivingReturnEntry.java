package form.transaction;

import entity.Transactiontype;

public class ReceivingReturnEntry extends BaseTransaction {

    public ReceivingReturnEntry(Transactiontype transactiontype) {
    }
}
