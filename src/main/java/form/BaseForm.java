package form;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import entity.BaseEntity;
import entity.Series;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.FlushModeType;
import javax.persistence.LockModeType;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableColumn;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

/**
 * Base of every form. It drives add, edit, save, cancel, delete and filter on the list, table and
 * entity manager handed to it. No transaction is open in NORMAL; ADD and EDIT keep one open,
 * which save commits and cancel rolls back.
 */
public class BaseForm extends JInternalFrame {

    public enum FormState { NORMAL, ADD, EDIT }

    // Initialized here, because subclass initComponents reads them before its constructor body
    protected FormState formState = FormState.NORMAL;
    protected String baseTitle;
    protected String dateFormat = "MM/dd/yyyy";
    protected SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected QuantityRenderer quantityRenderer = new QuantityRenderer();
    protected DateRenderer dateRenderer = new DateRenderer();

    private JTable baseTable;
    private List baseList;
    private Class baseClass;
    private EntityManager baseEntityManager;
    private BindingGroup baseBindingGroup;
    private JButton baseAddButton;
    private JButton baseEditButton;
    private JButton baseSaveButton;
    private JButton baseCancelButton;
    private JButton baseDeleteButton;
    private JButton basePrintButton;
    private JButton baseFilterButton;
    private JTextField baseFilterField;
    private final List<Component> editableAlways = new ArrayList<>();
    private final List<Component> editableOnAdd = new ArrayList<>();
    private ResultSet resultSet;

    public BaseForm() {
        super(null, true, true, true, true);
        // Closing the form releases its row locks, connection and the factory it made
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                if (baseEntityManager != null && baseEntityManager.isOpen()) {
                    if (baseEntityManager.getTransaction().isActive()) {
                        baseEntityManager.getTransaction().rollback();
                    }
                    EntityManagerFactory factory = baseEntityManager.getEntityManagerFactory();
                    baseEntityManager.close();
                    factory.close();
                }
            }
        });
    }

    public String getBaseTitle() {
        return baseTitle;
    }

    /**
     * Called by MainMDI after the form is shown; formLoad needs the title for the rights checks.
     */
    public void setBaseTitle(String baseTitle) {
        this.baseTitle = baseTitle;
        setTitle(baseTitle);
        formLoad();
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    /**
     * Changes are written on commit only, so a query run while a new document is being made does
     * not insert its lines before the document has its number.
     */
    protected void setBaseEntityManager(EntityManager entityManager) {
        baseEntityManager = entityManager;
        entityManager.setFlushMode(FlushModeType.COMMIT);
    }

    protected void setBaseTable(JTable table) {
        baseTable = table;
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                rowSelectionChanged();
            }
        });
    }

    protected void setBaseList(List list) {
        baseList = list;
    }

    protected void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    protected void setBaseBindingGroup(BindingGroup bindingGroup) {
        baseBindingGroup = bindingGroup;
    }

    protected void setBaseAddButton(JButton button) {
        baseAddButton = button;
        button.addActionListener(e -> performAdd(e));
    }

    protected void setBaseEditButton(JButton button) {
        baseEditButton = button;
        button.addActionListener(e -> performEdit(e));
    }

    protected void setBaseSaveButton(JButton button) {
        baseSaveButton = button;
        button.addActionListener(e -> performSave(e));
    }

    protected void setBaseCancelButton(JButton button) {
        baseCancelButton = button;
        button.addActionListener(e -> performCancel(e));
    }

    protected void setBaseDeleteButton(JButton button) {
        baseDeleteButton = button;
        button.addActionListener(e -> performDelete(e));
    }

    protected void setBasePrintButton(JButton button) {
        basePrintButton = button;
    }

    protected void setBaseFilterButton(JButton button) {
        baseFilterButton = button;
        button.addActionListener(e -> performFilter(e));
    }

    /**
     * Enter in the field filters when the form has a filter button; other forms handle the key
     * themselves.
     */
    protected void setBaseFilterField(JTextField field) {
        baseFilterField = field;
        field.addActionListener(e -> {
            if (baseFilterButton != null) {
                performFilter(e);
            }
        });
    }

    /**
     * Components enabled in ADD and EDIT only.
     */
    protected void addBaseEditableAlways(Component... components) {
        Collections.addAll(editableAlways, components);
    }

    /**
     * Components enabled in ADD only.
     */
    protected void addBaseEditableOnAdd(Component... components) {
        Collections.addAll(editableOnAdd, components);
    }

    /**
     * A date picked or typed in a filter date chooser runs the filter.
     */
    protected void setFieldProperties(JDateChooser dateChooser) {
        dateChooser.setDateFormatString(dateFormat);
        dateChooser.addPropertyChangeListener("date", e -> {
            if (formState == FormState.NORMAL) {
                performFilter(null);
            }
        });
    }

    protected void formLoad() {
        setFormState(FormState.NORMAL);
    }

    /**
     * Add, edit and delete are open in NORMAL to users with the rights "<title> - Add", " - Edit"
     * and " - Delete"; save and cancel only in ADD and EDIT.
     */
    protected void setFormState(FormState formState) {
        this.formState = formState;
        boolean normal = formState == FormState.NORMAL;
        setEnabled(baseAddButton, normal && LoginInfo.hasRights(baseTitle + " - Add"));
        setEnabled(baseEditButton, normal && LoginInfo.hasRights(baseTitle + " - Edit"));
        setEnabled(baseDeleteButton, normal && LoginInfo.hasRights(baseTitle + " - Delete"));
        setEnabled(baseSaveButton, !normal);
        setEnabled(baseCancelButton, !normal);
        setEnabled(baseFilterButton, normal);
        setEnabled(baseFilterField, normal);
        setEnabled(baseTable, normal);
        setEnabled(basePrintButton, normal && fetchEntityFromList() != null);
        for (Component c : editableAlways) {
            setEnabled(c, !normal);
        }
        for (Component c : editableOnAdd) {
            setEnabled(c, formState == FormState.ADD);
        }
    }

    private static void setEnabled(Component c, boolean enabled) {
        if (c != null) {
            c.setEnabled(enabled);
        }
    }

    protected void rowSelectionChanged() {
        setEnabled(basePrintButton, formState == FormState.NORMAL && fetchEntityFromList() != null);
    }

    /**
     * Opens a transaction, adds a new instance of the base class to the list and selects it. It
     * is persisted only on save.
     */
    protected Object performAdd(ActionEvent evt) {
        Object entity;
        try {
            entity = baseClass.newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        if (!baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().begin();
        }
        baseList.add(entity);
        setFormState(FormState.ADD);
        selectRow(baseTable, baseTable.convertRowIndexToView(baseList.size() - 1));
        return entity;
    }

    protected void performEdit(ActionEvent evt) {
        if (performEdit(baseEntityManager, baseTable, baseList)) {
            setFormState(FormState.EDIT);
            rowSelectionChanged();
        }
    }

    /**
     * Opens a transaction and locks the selected row, putting the locked managed copy in the list.
     * Returns true with the transaction open, or false with none open.
     */
    protected boolean performEdit(EntityManager em, JTable table, List list) {
        if (table.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to edit.");
            return false;
        }
        int i = table.convertRowIndexToModel(table.getSelectedRow());
        Object entity = list.get(i);
        try {
            if (!em.getTransaction().isActive()) {
                em.getTransaction().begin();
            }
            Object locked = em.find(entity.getClass(), ((BaseEntity) entity).getPrimarykey(), LockModeType.PESSIMISTIC_WRITE);
            if (locked == null) {
                throw new IllegalStateException();
            }
            if (locked != entity) {
                list.set(i, locked);
            }
            return true;
        } catch (RuntimeException ex) {
            JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
            rollback(null);
            return false;
        }
    }

    /**
     * Checks, runs customSave, persists (ADD) or merges (EDIT), commits, returns to NORMAL and
     * runs afterSave. On failure the form stays in its state with a new transaction open.
     */
    protected void performSave(ActionEvent evt) {
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        if (entity == null || !canSave()) {
            return;
        }
        String error = entity.getSaveError();
        if (!error.equals(entity.msgNoError())) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        EntityManager em = baseEntityManager;
        try {
            customSave();
            if (formState == FormState.ADD) {
                em.persist(entity);
            } else {
                entity.update();
                Object merged = em.merge(entity);
                if (merged != entity) {
                    baseList.set(baseList.indexOf(entity), merged);
                }
            }
            em.getTransaction().commit();
        } catch (RuntimeException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
            rollback(entity);
            em.getTransaction().begin();
            return;
        }
        setFormState(FormState.NORMAL);
        afterSave();
    }

    /**
     * Rolls back; a new row is dropped from the list and an edited one is read again.
     */
    protected void performCancel(ActionEvent evt) {
        Object entity = fetchEntityFromList();
        if (formState == FormState.ADD && entity != null) {
            baseList.remove(entity);
        }
        rollback(null);
        setFormState(FormState.NORMAL);
        rowSelectionChanged();
    }

    /**
     * Rolls back if a transaction is open. The rollback detaches every loaded entity, so each list
     * row except keep is replaced by its managed copy read again.
     */
    private void rollback(Object keep) {
        EntityManager em = baseEntityManager;
        if (em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
        for (int i = 0; baseList != null && i < baseList.size(); i++) {
            Object entity = baseList.get(i);
            Object key = entity == keep ? null : ((BaseEntity) entity).getPrimarykey();
            Object managed = key == null ? null : em.find(entity.getClass(), key);
            if (managed != null) {
                baseList.set(i, managed);
            }
        }
    }

    /**
     * Removes the selected row from the database after confirmation, with customDelete run first.
     */
    protected void performDelete(ActionEvent evt) {
        if (fetchEntityFromList() == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        if (canDelete()
                && JOptionPane.showConfirmDialog(this,
                "Are you sure you want to delete this record?",
                "Delete Confirmation",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION
                && performEdit(baseEntityManager, baseTable, baseList)) {
            Object entity = fetchEntityFromList();
            try {
                customDelete();
                baseEntityManager.remove(entity);
                baseEntityManager.getTransaction().commit();
                baseList.remove(entity);
            } catch (RuntimeException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
                rollback(null);
            }
        }
    }

    /**
     * Loads every row of the base class.
     */
    protected void performFilter(ActionEvent evt) {
        if (baseList != null && baseClass != null) {
            baseList.clear();
            baseList.addAll(baseEntityManager.createQuery("SELECT e FROM " + baseClass.getSimpleName() + " e").getResultList());
        }
    }

    protected boolean canSave() {
        return LoginInfo.hasRights(baseTitle + (formState == FormState.ADD ? " - Add" : " - Edit"));
    }

    protected boolean canDelete() {
        return LoginInfo.hasRights(baseTitle + " - Delete");
    }

    protected void customSave() {
    }

    protected void customDelete() {
    }

    protected void afterSave() {
    }

    /**
     * The list element of the selected table row, or null without a table, list or selection.
     */
    protected Object fetchEntityFromList() {
        if (baseTable == null || baseList == null || baseTable.getSelectedRow() == -1) {
            return null;
        }
        int i = baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
        return i < baseList.size() ? baseList.get(i) : null;
    }

    protected void selectRow(JTable table, int row) {
        if (row >= 0 && row < table.getRowCount()) {
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    /**
     * Selects the base table row; selecting the row already selected reloads it all the same.
     */
    protected void selectRow(int row) {
        if (baseTable.getSelectedRow() == row) {
            rowSelectionChanged();
        } else {
            selectRow(baseTable, row);
        }
    }

    /**
     * Selects the current row again, so bindings to the selected element read the replaced entity.
     */
    protected void refreshRow() {
        int row = baseTable.getSelectedRow();
        baseTable.clearSelection();
        selectRow(baseTable, row);
    }

    /**
     * Sets whether the columns of table whose names start with columnName can be edited. Names
     * that match no column are ignored.
     */
    protected void enableColumn(JTable table, String columnName, boolean editable) {
        if (baseBindingGroup == null) {
            return;
        }
        for (Binding binding : baseBindingGroup.getBindings()) {
            if (binding instanceof JTableBinding && binding.getTargetObject() == table) {
                for (Object o : ((JTableBinding) binding).getColumnBindings()) {
                    JTableBinding.ColumnBinding column = (JTableBinding.ColumnBinding) o;
                    if (column.getColumnName() != null && column.getColumnName().startsWith(columnName)) {
                        column.setEditable(editable);
                    }
                }
            }
        }
    }

    protected void hideColumn(JTable table, String header) {
        TableColumn column = table.getColumn(header);
        column.setMinWidth(0);
        column.setMaxWidth(0);
        column.setPreferredWidth(0);
    }

    protected void showColumn(JTable table, String header) {
        TableColumn column = table.getColumn(header);
        if (column.getMaxWidth() == 0) {
            column.setMaxWidth(Integer.MAX_VALUE);
            column.setMinWidth(15);
            column.setPreferredWidth(75);
        }
    }

    /**
     * Runs the query on the connection of the base entity manager. A transaction opened here is
     * committed, since a rollback would detach the form's entities. Returns null on error.
     */
    protected ResultSet getResultSet(String query) {
        EntityManager em = baseEntityManager;
        ResultSet rs = null;
        boolean close = false;
        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
            close = true;
        }
        try {
            rs = em.unwrap(Connection.class).createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery(query);
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
        if (close) {
            em.getTransaction().commit();
        }
        return rs;
    }

    /**
     * getResultSet(query) with the ? of query bound to params in order: a date as a SQL date, an
     * entity as its primary key.
     */
    protected ResultSet getResultSet(String query, Object... params) {
        EntityManager em = baseEntityManager;
        ResultSet rs = null;
        boolean close = !em.getTransaction().isActive();
        if (close) {
            em.getTransaction().begin();
        }
        try {
            PreparedStatement stmt = em.unwrap(Connection.class).prepareStatement(query);
            for (int i = 0; i < params.length; i++) {
                Object p = params[i];
                stmt.setObject(i + 1, p instanceof Date ? new java.sql.Date(((Date) p).getTime()) : p instanceof BaseEntity ? ((BaseEntity) p).getPrimarykey() : p);
            }
            rs = stmt.executeQuery();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
        if (close) {
            em.getTransaction().commit();
        }
        return rs;
    }

    /**
     * Result set a lookup dialog caches on this form.
     */
    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    protected String generateSeries(String seriesCode) {
        return generateTransactionSeries(seriesCode, null, null);
    }

    /**
     * Next number of the series seriesCode + yyMM of the date (no date: seriesCode alone), for
     * example "DR16030001". The series row is locked and made when missing; the open transaction
     * keeps the increment. siteCode is not used. Returns "" on error.
     */
    protected String generateTransactionSeries(String seriesCode, String siteCode, Date date) {
        try {
            String result = seriesCode + (date != null ? new SimpleDateFormat("yyMM").format(date) : "");
            Series s = baseEntityManager.find(Series.class, result, LockModeType.PESSIMISTIC_READ);
            if (s == null) {
                s = new Series();
                s.setSeriesCode(result);
                s.setSeriesDesc(result);
                s.setLastSeries(0L);
                s.setSeriesLength(8);
                baseEntityManager.persist(s);
            }
            s.setLastSeries(s.getLastSeries() + 1L);
            return result + String.format("%04d", s.getLastSeries());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Copies the base table's headers and shown rows to the clipboard, tab separated.
     */
    protected void copyToClipboard() {
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < baseTable.getColumnCount(); c++) {
            sb.append(c > 0 ? "\t" : "").append(baseTable.getColumnName(c));
        }
        for (int r = 0; r < baseTable.getRowCount(); r++) {
            sb.append("\n");
            for (int c = 0; c < baseTable.getColumnCount(); c++) {
                Object value = baseTable.getValueAt(r, c);
                sb.append(c > 0 ? "\t" : "").append(value == null ? "" : value);
            }
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
    }
}
