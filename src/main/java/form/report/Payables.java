package form.report;

import com.toedter.calendar.JDateChooser;

import java.awt.event.ActionEvent;

/**
 * Open payables as of a date, for one supplier or all: unpaid receiving (RR, RZ) lines per document
 * less unpaid supplier returns and memos, as SupplierBalances sums them, with their age in days.
 */
public class Payables extends BaseReport {

    private JDateChooser asOfDateField = dateField();

    public Payables() {
        initReport(supplierFilter(), "As of:", asOfDateField, 120, loadButton());
    }

    /**
     * The open documents of the suppliers as table t (Code, Document #, Type, Date, Balance);
     * SupplierStatement lists them too.
     */
    static void appendOpenDocuments(StringBuilder sb) {
        sb.append("   SELECT rs.SupplierCode 'Code' ");
        sb.append("         ,rs.ReceivingNo 'Document #' ");
        sb.append("         ,rs.TypeCode 'Type' ");
        sb.append("         ,rs.DeliveryDate 'Date' ");
        sb.append("         ,SUM(Amount - PaidAmount) 'Balance' ");
        sb.append("     FROM receivingsummary rs ");
        sb.append("     JOIN receiving ON receiving.ReceivingNo = rs.ReceivingNo ");
        sb.append("    WHERE rs.TypeCode IN ('RR', 'RZ') ");
        sb.append("      AND ItemCode <> 'M-0001' ");
        sb.append("      AND Amount - PaidAmount > 0.01 ");
        sb.append(" GROUP BY rs.ReceivingNo ");
        sb.append("UNION ALL ");
        sb.append("   SELECT SupplierCode, ReturnNo, 'Return', ReturnDate, PaidAmount - Amount ");
        sb.append("     FROM receivingreturn ");
        sb.append("    WHERE Amount - PaidAmount > 0.01 ");
        sb.append("UNION ALL ");
        sb.append("   SELECT SupplierCode, MemoNo, 'Memo', MemoDate, Paid - Amount ");
        sb.append("     FROM memo ");
        sb.append("    WHERE SupplierCode IS NOT NULL ");
        sb.append("      AND Amount - Paid > 0.01) t ");
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT SupplierName 'Supplier' ");
        sb.append("         ,t.* ");
        sb.append("         ,DATEDIFF(IFNULL(?, CURDATE()), t.Date) 'Days' ");
        sb.append("     FROM ( ");
        appendOpenDocuments(sb);
        sb.append("     JOIN supplier ON supplier.SupplierCode = t.Code ");
        sb.append("    WHERE (? IS NULL OR t.Code = ?) ");
        sb.append("      AND (? IS NULL OR DATE(t.Date) <= ?) ");
        sb.append(" ORDER BY 1, t.Date ");
        Object date = asOfDateField.getDate();
        loadRows(sb.toString(), date, supplier, supplier, date, date);
        setColumns(0, 250, 4, dateRenderer, 5, amountRenderer);
    }
}
