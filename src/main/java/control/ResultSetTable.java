package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Table that shows the rows of a ResultSet, with the SQL column labels as headers and the JDBC
 * values and classes kept as they are.
 */
public class ResultSetTable extends JTable {

    public void loadResultSet(ResultSet rs) {
        loadResultSet(rs, false, false);
    }

    /**
     * Reads rs from its current position. A null rs only empties the rows and keeps the columns.
     * With multiselect a trailing Boolean column is added; its identifier starts with "EXCLUDE" so
     * lookup filters skip it.
     */
    public void loadResultSet(ResultSet rs, boolean editable, boolean multiselect) {
        if (rs == null) {
            ((DefaultTableModel) getModel()).setRowCount(0);
            return;
        }
        if (!(getModel() instanceof Model)) {
            setModel(new Model());
        }
        Model model = (Model) getModel();
        Vector<String> names = new Vector<String>();
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        model.editable = editable;
        model.checkColumn = -1;
        try {
            ResultSetMetaData md = rs.getMetaData();
            int count = md.getColumnCount();
            model.classes = new Class[count + 1];
            for (int i = 1; i <= count; i++) {
                names.add(md.getColumnLabel(i));
                try {
                    model.classes[i - 1] = Class.forName(md.getColumnClassName(i));
                } catch (ClassNotFoundException ex) {
                    model.classes[i - 1] = Object.class;
                }
            }
            while (rs.next()) {
                Vector<Object> row = new Vector<Object>();
                for (int i = 1; i <= count; i++) {
                    row.add(rs.getObject(i));
                }
                if (multiselect) {
                    row.add(Boolean.FALSE);
                }
                rows.add(row);
            }
            if (multiselect) {
                names.add("");
                model.classes[count] = Boolean.class;
                model.checkColumn = count;
            }
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
        model.setDataVector(rows, names);
        if (model.checkColumn >= 0) {
            getColumnModel().getColumn(model.checkColumn).setIdentifier("EXCLUDE");
        }
    }

    /**
     * Copies the rows the sorter currently shows, in view order, with every model column,
     * including hidden ones.
     */
    public TableModel getFilteredModel() {
        final TableModel model = getModel();
        Vector<String> names = new Vector<String>();
        for (int c = 0; c < model.getColumnCount(); c++) {
            names.add(model.getColumnName(c));
        }
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (int r = 0; r < getRowCount(); r++) {
            Vector<Object> row = new Vector<Object>();
            for (int c = 0; c < model.getColumnCount(); c++) {
                row.add(model.getValueAt(convertRowIndexToModel(r), c));
            }
            rows.add(row);
        }
        return new DefaultTableModel(rows, names) {
            @Override
            public Class<?> getColumnClass(int column) {
                return model.getColumnClass(column);
            }
        };
    }

    private static class Model extends DefaultTableModel {

        Class[] classes = new Class[0];
        boolean editable;
        int checkColumn = -1;

        @Override
        public Class<?> getColumnClass(int column) {
            return column < classes.length && classes[column] != null ? classes[column] : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return editable || column == checkColumn;
        }
    }
}
