/*
 * Lists a customer's unpaid documents from three sources merged with UNION ALL: withdrawals with
 * unpaid amounts summed per withdrawal number, withdrawal returns, and memos. Each source shows
 * only documents with more than 0.01 left to pay. Every branch yields the same six columns, named
 * by the first branch's aliases, and the last column tags the source as WD, WR or ME. Setting the
 * secondary key index to 5 makes returnValue report each picked document's tag beside its number.
 * The customer code is bound three times, once per branch, matching the marker order.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class ReceivableItemsDialog extends LookupDialog {

    public ReceivableItemsDialog(Frame parent, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Transaction List");
        query.append("   SELECT withdrawalsummary.WithdrawalNo 'System #' ");
        query.append("         ,withdrawalsummary.DocumentNo 'Invoice #' ");
        query.append("         ,withdrawalsummary.PoNo 'Client Document #' ");
        query.append("         ,DeliveryDate AS 'Date' ");
        query.append("         ,SUM(withdrawal.Amount - withdrawal.PaidAmount) 'Balance' ");
        query.append("         ,'WD' AS 'Type' ");
        query.append("     FROM withdrawal ");
        query.append("     JOIN withdrawalsummary ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("     left JOIN item ");
        query.append("       ON item.ItemCode = withdrawal.ItemCode ");
        query.append("    WHERE withdrawalsummary.CustomerCode = ? ");
        queryParameters.add(customerCode);
        query.append("      AND withdrawalsummary.WithdrawalNo NOT LIKE 'RT%' ");
        query.append("      AND withdrawalsummary.TypeCode IN ('DR', 'MN', 'SI') ");
        query.append("      AND withdrawal.Amount - withdrawal.PaidAmount > 0.01 ");
        // filter has isEmpty called on it, so it must not be null. It is inserted as SQL text
        // after NOT IN, so it must be a parenthesised list such as ('A1','A2'); the same list is
        // applied in each branch to leave those numbers out.
        if (!filter.isEmpty()) {
            query.append("      AND withdrawalsummary.WithdrawalNo NOT IN ").append(filter);
        }
        // Grouping by withdrawal number turns line balances into one row per document, with
        // Balance as their sum.
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        query.append("UNION ALL ");
        query.append("   SELECT ReturnNo ");
        query.append("         ,DocumentNo ");
        query.append("         ,'' ");
        query.append("         ,ReturnDate ");
        query.append("         ,(Amount - PaidAmount) ");
        query.append("         ,'WR' ");
        query.append("     FROM withdrawalreturn ");
        query.append("    WHERE CustomerCode = ? ");
        queryParameters.add(customerCode);
        if (!filter.isEmpty()) {
            query.append("      AND ReturnNo NOT IN ").append(filter);
        }
        query.append("      AND Amount - PaidAmount > 0.01 ");        
        query.append("UNION ALL ");
        query.append("   SELECT memo.MemoNo ");
        query.append("         ,'' ");
        query.append("         ,'' ");
        query.append("         ,MemoDate ");
        query.append("         ,Amount - Paid ");
        query.append("         ,'ME' ");
        query.append("     FROM memo ");
        query.append("    WHERE CustomerCode = ? ");
        queryParameters.add(customerCode);
        if (!filter.isEmpty()) {
            query.append("      AND MemoNo NOT IN ").append(filter);
        }
        query.append("      AND Amount - Paid > 0.01 ");                
        // This ORDER BY follows the last branch and sorts the whole union by the Date alias taken
        // from the first branch.
        query.append(" ORDER BY Date ");

        setSecondaryKeyIndex(5);
    }

    @Override
    protected void format() {
        // Column 3 holds dates and column 4 balances. Column 5, the source tag, is shrunk to zero
        // width so it is hidden on screen but still readable by returnValue.
        table.getColumnModel().getColumn(3).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(5).setMaxWidth(0);
    }
}
