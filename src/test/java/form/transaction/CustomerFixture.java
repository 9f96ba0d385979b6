package form.transaction;

import entity.Customer;
import entity.Item;
import entity.Itemgroup;
import entity.Site;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import com.toedter.calendar.JDateChooser;

import form.Gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;

import lookup.BaseLookup;
import lookup.LookupDialog;

/** Rows the customer-side tests start from, each with codes of its own. */
class CustomerFixture {

    static final String RUN = Long.toString(System.currentTimeMillis() % 60000000L, 36).toUpperCase();

    static EntityManager em() {
        return Persistence.createEntityManagerFactory("PU").createEntityManager();
    }

    /** Customer code + RUN, and items code + RUN + "1" and "2" of a stock brand. */
    static Customer customer(String code) {
        EntityManager em = em();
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
            Item item = new Item();
            item.setItemCode(code + RUN + i);
            item.setItemDesc("Test");
            item.setItemSpecs("Spec " + code + RUN + i);
            item.setUseUnit(em.find(Unitofmeasure.class, "PCS"));
            item.setBuyUnit(em.find(Unitofmeasure.class, "PCS"));
            item.setItemGroupCode(group);
            em.persist(item);
        }
        em.getTransaction().commit();
        return customer;
    }

    /** Document code + RUN + no for customer code + RUN (made when new): lines 2 x 10 and 3 x 20. */
    static Withdrawalsummary sale(String code, String no, String type, char status, String remarks) {
        EntityManager em = em();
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
            Withdrawal line = new Withdrawal();
            line.setWithdrawalNo(sale);
            line.setSeq(i);
            line.setItemCode(em.find(Item.class, code + RUN + i));
            line.setSiteCodeDetail(sale.getSiteCode());
            line.setPrice(10.0 * i);
            line.setReleasedQuantity(i + 1);
            line.setRemarks(remarks);
            sale.getWithdrawalList().add(line);
        }
        em.persist(sale);
        em.getTransaction().commit();
        return sale;
    }

    /**
     * Through a SalesEntry form as a user does: Add, customer, site, date, Add Item picking both
     * items, prices 10 and 20, quantities 2 and 3, Save; then Load lists the customer's
     * documents of any status and the count shown is returned.
     */
    static int saveSale(final SalesEntry form, final String code) throws Exception {
        customer(code);
        final BaseLookup customerField = field(form, "customerCodeField");
        final BaseLookup siteField = field(form, "siteCodeField");
        final BaseLookup customerFilter = field(form, "customerCodeFilter");
        final JComboBox statusFilter = field(form, "statusFilter");
        final JDateChooser dateField = field(form, "deliveryDateField");
        final JTable lines = field(form, "withdrawalTable");
        final JTable list = field(form, "summaryTable");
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
        return (Withdrawalsummary) em().createQuery("SELECT w FROM Withdrawalsummary w WHERE w.customerCode.customerCode = :c")
                .setParameter("c", code + RUN).getSingleResult();
    }

    /** A private field of the form, for what a user fills in through its lookups. */
    static <T> T field(Object form, String name) throws Exception {
        for (Class c = form.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(form);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) {
                    throw e;
                }
            }
        }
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

    /** The number in column of the row holding key in the present report opened as MainMDI does, loaded for site when given; 0 when no row. */
    static double figure(Class<? extends form.BaseForm> type, String title, String site, String key, int column) throws Exception {
        form.BaseForm f = Gui.open(type, title, null);
        if (site != null) {
            Gui.edt(() -> {
                Gui.find(f, BaseLookup.class, 0).setEntity(f.getBaseEntityManager().find(Site.class, site));
                Gui.find(f, JComboBox.class, 0).setSelectedItem("ALL");
                Gui.click(f, "Load");
            });
        }
        return cell(Gui.find(f, JTable.class, 0), key, column);
    }

    static double cell(JTable table, String key, int column) {
        javax.swing.table.TableModel t = table.getModel();
        for (int r = 0; r < t.getRowCount(); r++) {
            for (int c = 0; c < t.getColumnCount(); c++) {
                if (key.equals(t.getValueAt(r, c))) {
                    return t.getValueAt(r, column) == null ? 0 : ((Number) t.getValueAt(r, column)).doubleValue();
                }
            }
        }
        return 0;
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
