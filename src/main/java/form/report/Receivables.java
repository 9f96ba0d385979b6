package form.report;

import com.toedter.calendar.JDateChooser;

import java.awt.event.ActionEvent;

import lookup.BaseLookup;

/**
 * Open receivables as of a date, for one customer or all: unpaid sales (DR, SI, MN, not retail) per
 * document less unpaid returns and memos, as CustomerBalances sums them. The due date adds the
 * days of the sale's terms; Days Overdue counts from it.
 */
public class Receivables extends BaseReport {

    private BaseLookup customerField = lookupField(BaseLookup.LookupType.Customer);
    private JDateChooser asOfDateField = dateField();

    public Receivables() {
        initReport("Customer:", customerField, 300, "As of:", asOfDateField, 120, loadButton());
    }

    /**
     * The open documents of the customers as table t (Code, System #, Document #, Type, Date, Due
     * Date, Balance); Statement lists them too.
     */
    static void appendOpenDocuments(StringBuilder sb) {
        sb.append("   SELECT ws.CustomerCode 'Code' ");
        sb.append("         ,ws.WithdrawalNo 'System #' ");
        sb.append("         ,ws.DocumentNo 'Document #' ");
        sb.append("         ,'WD' AS 'Type' ");
        sb.append("         ,DeliveryDate 'Date' ");
        sb.append("         ,DATE_ADD(DeliveryDate, INTERVAL IFNULL(NumberOfDays, 0) DAY) 'Due Date' ");
        sb.append("         ,SUM(Amount - PaidAmount) 'Balance' ");
        sb.append("     FROM withdrawalsummary ws ");
        sb.append("     JOIN withdrawal ON withdrawal.WithdrawalNo = ws.WithdrawalNo ");
        sb.append("LEFT JOIN terms ON terms.TermCode = ws.TermCode ");
        sb.append("    WHERE ws.TypeCode IN ('DR', 'SI', 'MN') ");
        sb.append("      AND ItemCode <> 'M-0001' ");
        sb.append("      AND Amount - PaidAmount > 0.01 ");
        sb.append("      AND ws.WithdrawalNo NOT LIKE 'RT%' ");
        sb.append(" GROUP BY ws.WithdrawalNo ");
        sb.append("UNION ALL ");
        sb.append("   SELECT CustomerCode, ReturnNo, DocumentNo, 'WR', ReturnDate, ReturnDate, PaidAmount - Amount ");
        sb.append("     FROM withdrawalreturn ");
        sb.append("    WHERE Amount - PaidAmount > 0.01 ");
        sb.append("UNION ALL ");
        sb.append("   SELECT CustomerCode, MemoNo, '', 'ME', MemoDate, MemoDate, Paid - Amount ");
        sb.append("     FROM memo ");
        sb.append("    WHERE CustomerCode IS NOT NULL ");
        sb.append("      AND Amount - Paid > 0.01) t ");
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT CustomerName 'Customer' ");
        sb.append("         ,t.* ");
        sb.append("         ,DATEDIFF(IFNULL(?, CURDATE()), t.`Due Date`) 'Days Overdue' ");
        sb.append("     FROM ( ");
        appendOpenDocuments(sb);
        sb.append("     JOIN customer ON customer.CustomerCode = t.Code ");
        sb.append("    WHERE (? IS NULL OR t.Code = ?) ");
        sb.append("      AND (? IS NULL OR DATE(t.Date) <= ?) ");
        sb.append(" ORDER BY 1, t.Date ");
        Object customer = customerField.getEntity();
        Object date = asOfDateField.getDate();
        loadRows(sb.toString(), date, customer, customer, date, date);
        setColumns(0, 250, 5, dateRenderer, 6, dateRenderer, 7, amountRenderer);
    }
}
