package form.master;

import common.LoginInfo;

import control.ExcelAdapter;

import entity.Item;
import entity.Itemgroup;
import entity.Itemsite;
import entity.Site;
import entity.Unitofmeasure;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Makes items from rows pasted from a spreadsheet: one row per item with its code, brand code,
 * group, description, unit code and price. Save keeps the rows it could not save and reports
 * why.
 */
public class ImportItems extends BaseMaster {
    private static final int ROWS = 500;
    private JButton clearButton = new JButton("Clear");
    private JButton saveButton = new JButton("Save");
    private JTable itemTable = new JTable();
    private DefaultTableModel itemModel = new DefaultTableModel(new Object[] {"Item Code", "Brand", "Group", "Description", "Unit", "Price"}, ROWS);
    private EntityManager entityManager;

    public ImportItems() {
        initComponents();
        setBaseEntityManager(entityManager);
    }

    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        itemTable.setModel(itemModel);
        itemTable.setCellSelectionEnabled(true);
        new ExcelAdapter(itemTable);
        clearButton.addActionListener(e -> clearButtonActionPerformed(e));
        saveButton.addActionListener(e -> saveButtonActionPerformed(e));
        MasterLayout.layout(getContentPane(), itemTable, new JComponent[0], new Object[0], clearButton, saveButton);
        pack();
    }

    @Override
    protected void formLoad() {
        super.formLoad();
        saveButton.setEnabled(LoginInfo.hasRights(baseTitle + " - Add"));
    }

    private void clearButtonActionPerformed(ActionEvent evt) {
        itemModel.setRowCount(0);
        itemModel.setRowCount(ROWS);
    }

    private String text(int row, int column) {
        Object value = itemModel.getValueAt(row, column);
        return value == null ? "" : value.toString().trim();
    }

    /**
     * Each row with an item code becomes a new item, with an item-site row per site as ItemMaster
     * gives a new item. A blank unit is "PCS"; the type is General.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
        if (itemTable.isEditing()) {
            itemTable.getCellEditor().stopCellEditing();
        }
        List<Site> siteList = entityManager.createQuery("SELECT s FROM Site s").getResultList();
        StringBuilder errors = new StringBuilder();
        List<Integer> savedRows = new ArrayList<>();

        entityManager.getTransaction().begin();
        try {
            for (int row = 0; row < itemModel.getRowCount(); row++) {
                String itemCode = text(row, 0);
                if (itemCode.isEmpty()) {
                    continue;
                }
                Item item = new Item();
                item.setItemCode(itemCode);
                item.setItemGroupCode(entityManager.find(Itemgroup.class, text(row, 1)));
                item.setItemDesc(text(row, 2));
                item.setItemSpecs(text(row, 3));
                item.setBuyUnit(entityManager.find(Unitofmeasure.class, text(row, 4).isEmpty() ? "PCS" : text(row, 4)));
                item.setType('G');
                try {
                    item.setSellingPrice(Double.valueOf(text(row, 5).replace(",", "")));
                } catch (NumberFormatException ex) {
                    // a new item's price is 0, so a missing one is set null for getSaveError to ask for it
                    item.setSellingPrice(null);
                }
                String error = entityManager.find(Item.class, itemCode) != null ? "Item Code already exists" : item.getSaveError();

                if (!error.equals(item.msgNoError())) {
                    errors.append("Row ").append(row + 1).append(": ").append(error).append("\n");
                    continue;
                }
                entityManager.persist(item);
                for (Site site : siteList) {
                    Itemsite itemsite = new Itemsite();
                    itemsite.setItemCode(item);
                    itemsite.setSiteCode(site);
                    entityManager.persist(itemsite);
                }
                savedRows.add(row);
            }
            entityManager.getTransaction().commit();
        } catch (RuntimeException ex) {
            entityManager.getTransaction().rollback();
            JOptionPane.showMessageDialog(this, ex.getMessage());
            return;
        }

        // Saved rows leave the table, so only the refused ones stay to be mended.
        for (int i = savedRows.size() - 1; i >= 0; i--) {
            itemModel.removeRow(savedRows.get(i));
        }
        itemModel.setRowCount(ROWS);
        JOptionPane.showMessageDialog(this, savedRows.size() + " item(s) saved." + (errors.length() > 0 ? "\n" + errors : ""));
    }
}
