package form.transaction;

import entity.*;

import com.toedter.calendar.JDateChooser;

import form.Gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;

import lookup.BaseLookup;
import lookup.LookupDialog;

/** Base of the transaction tests: logs ADMIN in and makes the rows they start from, each with codes of its own. */
class CustomerFixture {

    static final String RUN = Long.toString(java.lang.System.currentTimeMillis() % 60000000L, 36).toUpperCase();

    static {
        Gui.login();
        Gui.acceptMessages();
    }

    /** Customer code + RUN, and items code + RUN + "1" and "2" of a stock brand. */
    static Customer customer(String code) {
        EntityManager em = Gui.em();
        em.getTransaction().begin();
        Customer customer = new Customer();
        customer.setCustomerCode(code + RUN);
        customer.setCustomerName("Customer " + code + RUN);
        em.persist(customer);
        Itemgroup group = new Itemgroup();
        group.setItemGroupCode(code + RUN);
        group.setItemGroupDesc(code + RUN);
        em.persist(group);
        for (int i = 1; i <= 2; i++) {
            em.persist(Gui.item(code + RUN + i, "Test", group, em));
        }
        em.getTransaction().commit();
        return customer;
    }

    /** Document code + RUN + no for customer code + RUN (made when new): lines 2 x 10 and 3 x 20. */
    static Withdrawalsummary sale(String code, String no, String type, char status, String remarks) {
        EntityManager em = Gui.em();
        if (em.find(Customer.class, code + RUN) == null) {
            customer(code);
        }
        em.getTransaction().begin();
        Withdrawalsummary sale = new Withdrawalsummary();
        sale.setWithdrawalNo(code + RUN + no);
        sale.setTypeCode(em.find(Transactiontype.class, type));
        sale.setCustomerCode(em.find(Customer.class, code + RUN));
        sale.setSiteCode(em.find(Site.class, "S1"));
        sale.setDeliveryDate(new Date());
        sale.setStatus(status);
        for (int i = 1; i <= 2; i++) {
            Gui.line(sale, em.find(Item.class, code + RUN + i), i + 1, 10 * i).setRemarks(remarks);
        }
        em.persist(sale);
        em.getTransaction().commit();
        return sale;
    }

    /** Saves a sale of both items through form; the count Load then lists for the customer. */
    static int saveSale(SalesEntry form, String code) throws Exception {
        customer(code);
        BaseLookup customerField = Gui.field(form, "customerCodeField");
        BaseLookup siteField = Gui.field(form, "siteCodeField");
        BaseLookup customerFilter = Gui.field(form, "customerCodeFilter");
        JComboBox statusFilter = Gui.field(form, "statusFilter");
        JDateChooser dateField = Gui.field(form, "deliveryDateField");
        JTable lines = Gui.field(form, "withdrawalTable");
        JTable list = Gui.field(form, "summaryTable");
        Gui.whenDialog("Item List", d -> pick(d, code + RUN));
        Gui.edt(() -> {
            Gui.click(form, "Add");
            customerField.setEntity(form.getBaseEntityManager().find(Customer.class, code + RUN));
            siteField.setEntity(form.getBaseEntityManager().find(Site.class, "S1"));
            dateField.setDate(new Date());
            Gui.click(form, "Add Item");
            for (int i = 0; i < lines.getRowCount(); i++) {
                lines.setValueAt(10.0 * (i + 1), i, 6);
                lines.setValueAt(i + 2.0, i, 3);
            }
            Gui.click(form, "Save");
            customerFilter.setEntity(customerField.getEntity());
            statusFilter.setSelectedItem("All");
            Gui.click(form, "Load");
        });
        return list.getRowCount();
    }

    static Withdrawalsummary saleOf(String code) {
        return (Withdrawalsummary) Gui.em().createQuery("SELECT w FROM Withdrawalsummary w WHERE w.customerCode.customerCode = :c")
                .setParameter("c", code + RUN).getSingleResult();
    }

    /** The component placed after the label text in c, as the document forms lay their fields out. */
    static <T> T after(Container c, String label) {
        List<Component> all = Gui.all(c);
        for (int i = 0; i < all.size() - 1; i++) {
            if (all.get(i) instanceof JLabel && label.equals(((JLabel) all.get(i)).getText())) {
                return (T) all.get(i + 1);
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** The number in column of the row holding key in the report opened as MainMDI does, loaded for site when given; 0 when no row. */
    static double figure(Class<? extends form.BaseForm> type, String title, String site, String key, int column) throws Exception {
        form.BaseForm f = Gui.open(type, title, null);
        if (site != null) {
            Gui.edt(() -> {
                Gui.find(f, BaseLookup.class, 0).setEntity(f.getBaseEntityManager().find(Site.class, site));
                Gui.find(f, JComboBox.class, 0).setSelectedItem("ALL");
                Gui.click(f, "Load");
            });
        }
        return Gui.cell(Gui.find(f, JTable.class, 0), key, column);
    }

    static char status(String no) {
        return Gui.em().find(Withdrawalsummary.class, no).getStatus();
    }

    /** Opens the approval form, selects document no and clicks Approve, answering a confirmation with answer. */
    static void approve(Class<? extends SalesApproval> type, String title, String no, String answer) throws Exception {
        SalesApproval form = Gui.open(type, title, null);
        JTable table = Gui.field(form, "summaryTable");
        if (answer != null) {
            Gui.whenDialog("Approval Required", d -> Gui.click(d, answer));
        }
        Gui.edt(() -> {
            Gui.select(table, 0, no);
            Gui.click(form, "Approve");
        });
    }

    /** Picks the rows of a lookup dialog whose first column starts with prefix. */
    static void pick(Dialog d, String prefix) {
        LookupDialog dialog = (LookupDialog) d;
        JTable table = dialog.getTable();
        int last = table.getColumnCount() - 1;
        table.clearSelection();
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getValueAt(i, 0).toString().startsWith(prefix)) {
                table.addRowSelectionInterval(i, i);
                if (table.getColumnClass(last) == Boolean.class) {
                    table.setValueAt(true, i, last);
                }
            }
        }
        dialog.returnValue();
    }
}
