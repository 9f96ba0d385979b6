/*
 * Binds Ctrl+C and Ctrl+V on a JTable to one listener that dispatches on the action command. Copy
 * writes the selected cells to the system clipboard as tab and newline text; paste writes
 * clipboard text into cells starting at the first selected cell.
 */
package control;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Ctrl+C on the table copies the selected cells to the clipboard as tab and newline separated
 * text, which spreadsheets paste as cells; Ctrl+V pastes such text into the cells from the selected one.
 */
public class ExcelAdapter implements ActionListener {

    private final JTable table;

    public ExcelAdapter(JTable table) {
        this.table = table;
        table.registerKeyboardAction(this, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
        table.registerKeyboardAction(this, "Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals("Paste")) {
            try {
                String[] lines = ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).split("\n");
                // With no selection, getSelectedRow returns -1, so pasting starts at row 0, column
                // 0.
                int top = Math.max(table.getSelectedRow(), 0), left = Math.max(table.getSelectedColumn(), 0);
                // Lines and cells past the table's last row or column are dropped. A trailing
                // newline adds no row, because split drops trailing empty strings.
                for (int i = 0; i < lines.length && top + i < table.getRowCount(); i++) {
                    // The limit of -1 keeps trailing empty cells, so "a\t\t" sets three cells.
                    // Trim also strips a carriage return left by Windows line endings.
                    String[] cells = lines[i].split("\t", -1);
                    for (int j = 0; j < cells.length && left + j < table.getColumnCount(); j++) {
                        table.setValueAt(cells[j].trim(), top + i, left + j);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as non-text clipboard content, only beeps; cells already set
                // stay changed.
                Toolkit.getDefaultToolkit().beep();
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        int[] columns = table.getSelectedColumns();
        for (int row : table.getSelectedRows()) {
            for (int i = 0; i < columns.length; i++) {
                Object value = table.getValueAt(row, columns[i]);
                // For example, columns 0 and 1 of rows 2 and 3 give "a\tb\nc\td\n"; null cells
                // become empty text.
                sb.append(i > 0 ? "\t" : "").append(value == null ? "" : value);
            }
            sb.append("\n");
        }
        StringSelection selection = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
