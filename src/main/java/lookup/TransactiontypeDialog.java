package lookup;

import entity.Transactiontype;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class TransactiontypeDialog extends LookupDialog {

    public TransactiontypeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Transaction Type List");
        query.append("SELECT TypeCode 'Code' ");
        query.append(",SeriesCode 'Series' ");
        query.append("FROM transactiontype ");
        query.append("WHERE 1=1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY TypeCode ");
        entityClass = Transactiontype.class;
    }
}
