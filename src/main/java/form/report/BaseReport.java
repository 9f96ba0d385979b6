package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import entity.Supplier;

import form.BaseForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lookup.BaseLookup;
import lookup.SupplierDialog;

/**
 * Base of the report forms: rows loaded by a query into the base table, reloaded by the filter.
 * The query reports lay out their filter row over the report table with initReport and fill it
 * with loadRows.
 */
public class BaseReport extends BaseForm {

    protected ResultSetTable reportTable;
    /**
     * The supplier picked in the supplier filter; null for all.
     */
    protected Supplier supplier;

    /**
     * Opens the entity manager and lays out the filter row over the report table. row, left to
     * right: a String is a label, a number the fixed width of the component before it, an array
     * a part of the row (supplierFilter).
     */
    protected void initReport(Object... row) {
        reportTable = new ResultSetTable();
        reportTable.setAutoCreateRowSorter(true);
        setBaseTable(reportTable);
        setBaseEntityManager(Persistence.createEntityManagerFactory("PU").createEntityManager());
        List<Object> items = new ArrayList<>();
        for (Object item : row) {
            if (item instanceof Object[]) {
                items.addAll(Arrays.asList((Object[]) item));
            } else {
                items.add(item);
            }
        }
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.SequentialGroup rowH = layout.createSequentialGroup();
        GroupLayout.ParallelGroup rowV = layout.createParallelGroup(GroupLayout.Alignment.CENTER, false);
        for (int i = 0; i < items.size(); i++) {
            JComponent c = items.get(i) instanceof String ? new JLabel((String) items.get(i)) : (JComponent) items.get(i);
            if (i + 1 < items.size() && items.get(i + 1) instanceof Integer) {
                int width = (Integer) items.get(++i);
                rowH.addComponent(c, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE);
            } else {
                rowH.addComponent(c);
            }
            rowV.addComponent(c);
        }
        JScrollPane scrollPane = new JScrollPane(reportTable);
        layout.setHorizontalGroup(layout.createParallelGroup()
            .addGroup(rowH)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(rowV)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        pack();
    }

    /**
     * The Load button of the row: the filter button.
     */
    protected JButton loadButton() {
        JButton button = new JButton("Load");
        button.setMnemonic('L');
        setBaseFilterButton(button);
        return button;
    }

    /**
     * A date filter; a date picked reloads.
     */
    protected JDateChooser dateField() {
        JDateChooser field = new JDateChooser();
        setFieldProperties(field);
        return field;
    }

    /**
     * A customer or salesman filter.
     */
    protected static BaseLookup lookupField(BaseLookup.LookupType type) {
        BaseLookup field = new BaseLookup();
        field.setLookupType(type);
        return field;
    }

    /**
     * The supplier filter of the row: the supplier's name and a "..." button that picks the
     * supplier; closing the list without a pick clears it.
     */
    protected Object[] supplierFilter() {
        JTextField supplierField = new JTextField();
        supplierField.setEditable(false);
        JButton supplierButton = new JButton("...");
        supplierButton.addActionListener(e -> {
            SupplierDialog dialog = new SupplierDialog(null, null, getBaseEntityManager());
            dialog.setLocationRelativeTo(this);
            dialog.loadData();
            dialog.setVisible(true);
            supplier = dialog.getPrimaryKey() == null ? null : getBaseEntityManager().find(Supplier.class, dialog.getPrimaryKey());
            supplierField.setText(supplier == null ? "" : supplier.getSupplierName());
            dialog.dispose();
        });
        return new Object[] {"Supplier:", supplierField, 280, supplierButton};
    }

    /**
     * Loads the rows of the query, its ? bound to params, into the report table.
     */
    protected void loadRows(String query, Object... params) {
        reportTable.loadResultSet(getResultSet(query, params));
    }

    /**
     * Pairs of a column index and its renderer or preferred width.
     */
    protected void setColumns(Object... columns) {
        for (int i = 0; i < columns.length; i += 2) {
            TableColumn column = reportTable.getColumnModel().getColumn((Integer) columns[i]);
            if (columns[i + 1] instanceof Integer) {
                column.setPreferredWidth((Integer) columns[i + 1]);
            } else {
                column.setCellRenderer((TableCellRenderer) columns[i + 1]);
            }
        }
    }
}
