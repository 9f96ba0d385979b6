/*
 * Shows a searchable table of rows from a SQL query that a subclass builds, and records the key
 * column of the rows the user picks so the caller can read it after the dialog hides. Subclass
 * constructors fill query, queryParameters and entityClass, and may override format to set column
 * widths and renderers. The caller then calls loadData, which either replays the parent form's
 * cached result set or runs the query on the JDBC connection unwrapped from the EntityManager,
 * then calls format and filter. Typing refilters the rows. Enter or a double-click calls
 * returnValue, which fills primaryKey and the key lists and hides the dialog, while Escape clears
 * the primary key and hides it.
 */
package lookup;

import control.ImageDialog;

import converter.ItemTypeConverter;

import entity.Customer;
import entity.Image;
import entity.Item;
import entity.Supplier;

import form.BaseForm;

import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

public class LookupDialog extends BaseDialog {

    /**
     * Created on the first filter call from the model the table holds at that moment, and reused
     * on every later call.
     */
    private TableRowSorter sorter;
    /**
     * Value in the primaryKeyIndex column of the lead selected row, set by returnValue and reset
     * to null by Escape.
     */
    private Object primaryKey;
    /**
     * Every primary key picked in the last returnValue call: one per selected row, plus, in
     * multiselect mode, the rows whose last column is ticked. Escape replaces it with an empty
     * list.
     */
    private List<Object> primaryKeyList = new ArrayList<Object>();
    /**
     * Filled alongside primaryKeyList only when secondaryKeyIndex is above zero, so column 0 can
     * never serve as a secondary key, and entries line up by position with the primary keys they
     * came with.
     */
    private List<Object> secondaryKeyList = new ArrayList<Object>();
    /**
     * Set only when the constructor's parent is a BaseForm; loadData uses its result set as a
     * cache while bCache is on.
     */
    private BaseForm baseForm;
    /**
     * When true and a BaseForm parent exists, the first load stores its result set on the form and
     * later loads rewind and reuse it instead of querying again.
     */
    protected boolean bCache = false;
    private int primaryKeyIndex = 0;
    private int secondaryKeyIndex = 0;
    /**
     * Set by subclasses that let the user tick several rows; returnValue then also collects rows
     * whose last column holds true, and loadData passes the flag on to the table loader.
     */
    protected boolean bMultiselect = false;
    /**
     * Site code passed to the stock card dialog; stays null unless setSite is called.
     */
    protected String site;

    private EntityManager entityManager;

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public List<Object> getPrimaryKeyList() {
        return primaryKeyList;
    }

    public List<Object> getSecondaryKeyList() {
        return secondaryKeyList;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setPrimaryKeyIndex(int primaryKeyIndex) {
        this.primaryKeyIndex = primaryKeyIndex;
    }

    public void setSecondaryKeyIndex(int secondaryKeyIndex) {
        this.secondaryKeyIndex = secondaryKeyIndex;
    }

    /**
     * SQL text built by subclass constructors; its ? markers must match queryParameters in count
     * and order, because loadData binds them by position starting at 1.
     */
    protected StringBuilder query = new StringBuilder();
    protected List<Object> queryParameters = new ArrayList<Object>();
    /**
     * Entity the lookup lists; filter handles Customer and Supplier differently, and the stock
     * card button does nothing while this is null.
     */
    protected Class entityClass;

    public Class getEntityClass() {
        return entityClass;
    }

    public String getTextFieldText() {
        return textField.getText();
    }

    public void setTextFieldText(String text) {
        textField.setText(text);
    }

    /**
     * Only a BaseForm parent is kept; any other parent object is ignored.
     */
    public LookupDialog(Object parent, EntityManager entityManager) {
        super(null, true);
        if (parent instanceof BaseForm) {
            baseForm = (BaseForm) parent;
        }
        initComponents();
        // instanceof sees the runtime subclass even inside the base constructor, so only
        // ItemDialog and ItemSiteDialog keep the stock card and image buttons visible.
        if (this instanceof ItemDialog || this instanceof ItemSiteDialog) {
        } else {
            stockCardButton.setVisible(false);
            imageButton.setVisible(false);
        }

        this.entityManager = entityManager;
        // One listener serves the dialog, text field and table, so Enter, Escape and typing act
        // the same wherever focus is.
        addKeyListener(keyListener);
        textField.addKeyListener(keyListener);
        table.addKeyListener(keyListener);
        table.addMouseListener(mouseListener);
        brandCombo.setVisible(false);
        // Changing the brand reruns filter, where the brand acts as one more AND term.
        brandCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                filter();
            }
        });
        textField.requestFocusInWindow();
    }

    public void showBrand() {
        brandCombo.setVisible(true);
    }

    public void setBrand(String brand) {
        brandCombo.setSelectedItem(brand);
    }

    public void setTextFieldValue(String value) {
        textField.setText(value);
    }

    KeyAdapter keyListener = new KeyAdapter() {
        public void keyPressed(KeyEvent evt) {
            // Enter returns a value only when a row is selected, so pressing it with no matching
            // row does nothing.
            if ((evt.getKeyCode() == KeyEvent.VK_ENTER) && (table.getSelectedRow() != -1)) {
                returnValue();
            } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Escape clears the primary key and its list but leaves secondaryKeyList from any
                // earlier choice.
                primaryKey = null;
                primaryKeyList = new ArrayList<Object>();
                setVisible(false);
            }
        }

        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() instanceof javax.swing.JTextField) {
                // Arrow and page keys typed in the text field move focus to the table and are
                // replayed there with a Robot, so the first press already moves the table
                // selection. If Robot fails, the exception is ignored and only the focus moves.
                if ((evt.getKeyCode() == KeyEvent.VK_UP)
                        || (evt.getKeyCode() == KeyEvent.VK_DOWN)
                        || (evt.getKeyCode() == KeyEvent.VK_PAGE_UP)
                        || (evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN)) {
                    try {
                        table.requestFocus();
                        Robot robot = new Robot();
                        robot.keyPress(evt.getKeyCode());
                        robot.keyRelease(evt.getKeyCode());
                    } catch (Exception e) {
                    }
                } else {
                    // Any other key released in the text field refilters with the new text.
                    filter();
                }
            } else if (evt.getSource() instanceof javax.swing.JTable) {
                // In the table, navigation keys stay there, and any other key sends focus back to
                // the text field so typing goes on extending the search.
                if (evt.getKeyCode() == KeyEvent.VK_UP
                        || evt.getKeyCode() == KeyEvent.VK_DOWN
                        || evt.getKeyCode() == KeyEvent.VK_PAGE_UP
                        || evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                } else {
                    textField.requestFocus();
                }
            }
        }
    };
    MouseAdapter mouseListener = new MouseAdapter() {
        public void mousePressed(MouseEvent evt) {
            // A double-click chooses the row just as Enter does.
            if (evt.getClickCount() == 2) {
                returnValue();
            }
        }
    };

    /**
     * The text is split on & into terms. Each term becomes a case-insensitive regex tried against
     * each searchable column, ORed across columns, and the terms are ANDed. For example,
     * "bolt&10mm" keeps rows where some column contains bolt and some column contains 10mm. For
     * Customer and Supplier the row filter is not replaced; a matching row is preselected instead.
     */
    private void filter() {
        if (sorter == null) {
            sorter = new TableRowSorter(table.getModel());
        }
        List<String> list = new ArrayList<String>();
        // split turns empty text into one empty term, and that empty regex finds a match in any
        // row, so an empty box shows every row; a trailing & adds no term.
        list.addAll(Arrays.asList(textField.getText().split("&")));
        // The visible brand is added as another term, so some column must contain it.
        if (brandCombo.isVisible() && brandCombo.getSelectedItem() != null) {
            list.add(brandCombo.getSelectedItem().toString());
        }
        List<RowFilter<Object, Object>> andFilters = new ArrayList<RowFilter<Object, Object>>();
        List<RowFilter<Object, Object>> orFilters = new ArrayList<RowFilter<Object, Object>>();

        //custom filter for customer and supplier classes
        if (this.entityClass == Customer.class || this.entityClass == Supplier.class) {
            RowFilter<Object, Object> startsWithFilter = new RowFilter<Object, Object>() {

                public boolean include(Entry<? extends Object, ? extends Object> entry) {
                    String name = entry.getStringValue(1);
                    if (name.toUpperCase().startsWith(textField.getText().toUpperCase())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
            andFilters.add(startsWithFilter);
        } else {
            for (String item : list) {
                for (int j = 0; j < table.getColumnModel().getColumnCount(); j++) {
                    // Columns whose identifier starts with EXCLUDE are never searched; a Swing
                    // column's identifier falls back to its header value when none is set.
                    if (!table.getColumnModel().getColumn(j).getIdentifier().toString().startsWith("EXCLUDE")) {
                        try {
                            // A term that is not a valid regex, such as a lone "(", adds no column
                            // filters, and orFilter over an empty list matches no row, so such a
                            // term hides every row.
                            orFilters.add(RowFilter.regexFilter("(?i)" + item, j));
                        } catch (PatternSyntaxException pse) {
                        }
                    }
                }
                andFilters.add(RowFilter.orFilter(orFilters));
                // orFilter copies the filters it is given, so clearing the shared list for the
                // next term leaves the filter just added intact.
                orFilters.clear();
            }
        }
        if (this.entityClass != Customer.class && this.entityClass != Supplier.class) {
            sorter.setRowFilter(RowFilter.andFilter(andFilters));
        }
        table.setRowSorter(sorter);
        //preselect appropriate row
        if ((this.entityClass == Customer.class || this.entityClass == Supplier.class) && table.getRowCount() > 0) {
            // Selects the first view row whose column 0 equals the text or whose column 1 starts
            // with it, ignoring case, or row 0 when none match, so a non-empty table always ends
            // up with one row selected and scrolled into view.
            int row = 0;
            for (int i = 0; i < table.getRowCount(); i++) {
                if ((table.getValueAt(i, 0).toString().toUpperCase().equals(textField.getText().toUpperCase())) ||
                        (table.getValueAt(i, 1) != null && table.getValueAt(i, 1).toString().toUpperCase().startsWith(textField.getText().toUpperCase()))) {
                    row = i;
                    break;
                } else {
                    row = 0;
                }
            }
            table.clearSelection();
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    public JTable getTable() {
        return table;
    }

    /**
     * Must be called after the subclass constructor has built the query. In cache mode, first then
     * previous puts the cursor before the first row so the table reads the rows from the start
     * again; JDBC allows this only on a scrollable result set.
     */
    public void loadData() {
        boolean closeConnection = false;
        if (bCache && baseForm != null && baseForm.getResultSet() != null) {
            try {
                baseForm.getResultSet().first();
                baseForm.getResultSet().previous();
                table.loadResultSet(baseForm.getResultSet(), false, bMultiselect);
            } catch (SQLException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        } else {
            // closeConnection records whether this method began the transaction, so only a
            // transaction begun here is committed and a caller's open transaction is left alone.
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
                closeConnection = true;
            }
            Connection conn = entityManager.unwrap(java.sql.Connection.class);
            try {
                PreparedStatement stmt = conn.prepareStatement(query.toString());
                // Parameter i is bound to marker i + 1, since JDBC markers are numbered from 1.
                for (int i = 0; i < queryParameters.size(); i++) {
                    stmt.setObject(i + 1, queryParameters.get(i));
                }
                // In cache mode the statement stays open, because closing a JDBC statement also
                // closes its result set, which the form keeps. In the other branch the statement
                // is closed once the table has loaded.
                if (bCache && baseForm != null) {
                    System.out.println(query.toString());
                    baseForm.setResultSet(stmt.executeQuery());
                    table.loadResultSet(baseForm.getResultSet(), false, bMultiselect);
                } else {
                    System.out.println(query.toString());
                    table.loadResultSet(stmt.executeQuery(), false, bMultiselect);
                    stmt.close();
                }
            } catch (Exception ex) {
                // Any failure is shown as a message, and the method still commits, formats and
                // filters whatever the table holds.
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
            if (closeConnection) {
                entityManager.getTransaction().commit();
            }
        }
        // format sets widths and renderers on the newly loaded columns, and filter then applies
        // the current text and brand to the new rows.
        format();
        filter();
    }

    /**
     * Hook run after every load; the base version leaves the columns as loaded.
     */
    protected void format() {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        textField = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        table = new control.ResultSetTable();
        brandCombo = new javax.swing.JComboBox();
        stockCardButton = new javax.swing.JButton();
        imageButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        textField.setName("textField"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        table.setName("table"); // NOI18N
        table.setRowHeight(20);
        jScrollPane1.setViewportView(table);

        // The brand choices come from ItemTypeConverter's model, and filter matches the chosen
        // item's string form.
        brandCombo.setModel(new ItemTypeConverter().getModel());
        brandCombo.setName("brandCombo"); // NOI18N

        stockCardButton.setText("Stock Card");
        stockCardButton.setName("stockCardButton"); // NOI18N
        stockCardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stockCardButtonActionPerformed(evt);
            }
        });

        imageButton.setText("Image");
        imageButton.setName("imageButton"); // NOI18N
        imageButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                imageButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 788, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(brandCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(textField, javax.swing.GroupLayout.DEFAULT_SIZE, 654, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(stockCardButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(imageButton)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(textField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(brandCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(stockCardButton)
                    .addComponent(imageButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void stockCardButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_stockCardButtonActionPerformed

        // Uses column 0 of the selected row as the item code and the site from setSite; nothing
        // opens without a selection or while entityClass is null.
        if (this.entityClass != null) {
            if (table.getSelectedRow() != -1) {
                String itemCode = table.getValueAt(table.getSelectedRow(), 0).toString();
                StockCardDialog dialog = new StockCardDialog(null, site, itemCode, entityManager);
                dialog.setLocationRelativeTo(this);
                dialog.loadData();
                dialog.setVisible(true);
            }
        }
    }// GEN-LAST:event_stockCardButtonActionPerformed

    private void imageButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_imageButtonActionPerformed
        if (table.getSelectedRow() == -1) {
            return;
        }
        // Finds the Item by column 0 of the selected row, then the Image stored under that item's
        // code; the image dialog opens only when an image exists.
        Item item = entityManager.find(Item.class, table.getValueAt(table.getSelectedRow(), 0).toString());
        Image image = entityManager.find(Image.class, item.getItemCode());
        if (image != null) {
            ImageDialog imageDialog = new ImageDialog(null, true);
            imageDialog.setImage(image.getImageIcon().getImage());
            imageDialog.setLocationRelativeTo(this);
            imageDialog.setVisible(true);
        }
    }// GEN-LAST:event_imageButtonActionPerformed

    /**
     * Reads view rows and view columns. The lead selected row gives primaryKey, and each selected
     * row adds one primary key and, when secondaryKeyIndex is positive, the matching secondary key
     * at the same position.
     */
    public void returnValue() {
        primaryKey = table.getValueAt(table.getSelectedRow(), primaryKeyIndex);
        primaryKeyList = new ArrayList<Object>();
        secondaryKeyList = new ArrayList<Object>();
        for (int i = 0; i < table.getSelectedRows().length; i++) {
            primaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], primaryKeyIndex));
            if (secondaryKeyIndex > 0) {
                secondaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], secondaryKeyIndex));
            }
        }

        // In multiselect mode, text and brand are cleared and filter reruns so every loaded row is
        // back in view. The last column of each row is then read as a Boolean, so the table must
        // end with a tick column. Each ticked row whose primary key is not listed yet adds it and
        // its secondary key.
        if (bMultiselect) {
            textField.setText("");
            brandCombo.setSelectedItem(null);
            filter();
            int col = table.getColumnCount();
            for (int i = 0; i < table.getRowCount(); i++) {
                if (((Boolean) table.getValueAt(i, col - 1)).booleanValue()) {
                    if (!primaryKeyList.contains(table.getValueAt(i, primaryKeyIndex))) {
                        primaryKeyList.add(table.getValueAt(i, primaryKeyIndex));
                        if (secondaryKeyIndex > 0) {
                            secondaryKeyList.add(table.getValueAt(i, secondaryKeyIndex));
                        }
                    }
                }
            }
            if (!primaryKeyList.contains(primaryKey)) {
                primaryKeyList.add(primaryKey);
            }
        }

        // The caller reads the choice through the getters once the dialog is hidden.
        setVisible(false);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox brandCombo;
    private javax.swing.JButton imageButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton stockCardButton;
    /**
     * Protected so subclasses can set column widths and renderers in format.
     */
    protected control.ResultSetTable table;
    private javax.swing.JTextField textField;
    // End of variables declaration//GEN-END:variables
}
