package common;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Compiles the designs under report/ at run time, fills them and shows them in a viewer that
 * leaves the application running when closed.
 */
public class ReportLoader {

    /**
     * Fills the report from a table model: its column names are the report's field names.
     */
    public static void loadReport(String name, TableModel model) throws JRException {
        view(JasperFillManager.fillReport(compile(name), new HashMap<String, Object>(), new JRTableModelDataSource(model)));
    }

    /**
     * Fills the report from its own SQL, run on the entity manager's JDBC connection. EclipseLink
     * hands that out only inside a transaction, so one is begun here when none is open and committed
     * afterwards, since a rollback would detach the caller's entities.
     */
    public static void loadReport(String name, Map params, EntityManager em) throws JRException {
        boolean close = !em.getTransaction().isActive();
        if (close) {
            em.getTransaction().begin();
        }
        try {
            view(JasperFillManager.fillReport(compile(name), params, em.unwrap(Connection.class)));
        } finally {
            if (close) {
                em.getTransaction().commit();
            }
        }
    }

    public static void showWarehouseSlip(String withdrawalNo, EntityManager em) {
        show("WarehouseSlip", em, "withdrawalNo", withdrawalNo);
    }

    public static void showSalesInvoice(String withdrawalNo, EntityManager em) {
        show("SalesInvoice", em, "withdrawalNo", withdrawalNo);
    }

    public static void showConsignmentReceipt(String withdrawalNo, EntityManager em) {
        show("ConsignmentReceipt", em, "withdrawalNo", withdrawalNo);
    }

    /**
     * Items sold to customers from start to end, both days included. A null end means the start
     * day only.
     */
    public static void showDailySummary(Date start, Date end, EntityManager em) {
        show("DailySummary", em, "start", start, "end", end);
    }

    /**
     * Sales per month. userCode null means every user; type is ALL, Retail, Wholesale, Sales or a
     * transaction type code (DR, SI, MN).
     */
    public static void showMonthlySalesSummary(Date from, Date to, String userCode, String type, EntityManager em) {
        show("MonthlySalesSummary", em, "from", from, "to", to, "userCode", userCode, "type", type);
    }

    public static void showPurchasesSummary(Date from, Date to, String supplierCode, EntityManager em) {
        show("PurchasesSummary", em, "from", from, "to", to, "supplierCode", supplierCode);
    }

    public static void showPurchasesSummaryCustomer(Date from, Date to, String customerCode, EntityManager em) {
        show("PurchasesSummaryCustomer", em, "from", from, "to", to, "customerCode", customerCode);
    }

    // keyValues holds parameter names and values in turn
    private static void show(String name, EntityManager em, Object... keyValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        try {
            loadReport(name, params, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    private static JasperReport compile(String name) throws JRException {
        return JasperCompileManager.compileReport(ReportLoader.class.getResourceAsStream("/report/" + name + ".jrxml"));
    }

    private static void view(JasperPrint print) {
        JasperViewer.viewReport(print, false);
    }
}
