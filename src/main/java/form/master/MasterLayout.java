package form.master;

import java.awt.Container;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * What the small master forms share: the read-only list table, the fields bound to its selected
 * row, and one layout (filters on top, the list, the labelled fields, the buttons bottom right).
 */
class MasterLayout {

    /**
     * Binds the table READ to the list; columns come as property and header pairs.
     */
    static void columns(BindingGroup group, List list, JTable table, String... columns) {
        table.setAutoCreateRowSorter(true);
        JTableBinding binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, list, table);
        for (int i = 0; i < columns.length; i += 2) {
            binding.addColumnBinding(ELProperty.create("${" + columns[i] + "}")).setColumnName(columns[i + 1]);
        }
        binding.setEditable(false);
        group.addBinding(binding);
    }

    /**
     * Two-way link from a property of the table's selected row to a text field, check box or
     * combo box; with no selection the field is blank.
     */
    static Binding bind(BindingGroup group, JTable table, String property, JComponent field) {
        String target = field instanceof JTextComponent ? "text" : field instanceof JCheckBox ? "selected" : "selectedItem";
        Object blank = field instanceof JTextComponent ? "" : field instanceof JCheckBox ? false : null;
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement." + property + "}"), field, BeanProperty.create(target));
        binding.setSourceNullValue(blank);
        binding.setSourceUnreadableValue(blank);
        group.addBinding(binding);
        return binding;
    }

    /**
     * top: filter components, all but the last at their preferred width; fields: label and field
     * pairs; buttons: the bottom row.
     */
    static void layout(Container pane, JTable table, JComponent[] top, Object[] fields, JComponent... buttons) {
        GroupLayout layout = new GroupLayout(pane);
        pane.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        JScrollPane scrollPane = new JScrollPane(table);
        GroupLayout.SequentialGroup topRow = layout.createSequentialGroup();
        GroupLayout.ParallelGroup topRowV = layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false);
        for (int i = 0; i < top.length; i++) {
            topRow.addComponent(top[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, i < top.length - 1 ? GroupLayout.PREFERRED_SIZE : Short.MAX_VALUE);
            topRowV.addComponent(top[i]);
        }
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup();
        // Rows are fixed at their preferred height, so only the table grows.
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup().addGroup(topRowV).addComponent(scrollPane, 0, 200, Short.MAX_VALUE);
        for (int i = 0; i < fields.length; i += 2) {
            JLabel label = new JLabel((String) fields[i]);
            labelColumn.addComponent(label);
            fieldColumn.addComponent((JComponent) fields[i + 1]);
            rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).addComponent(label).addComponent((JComponent) fields[i + 1]));
        }
        GroupLayout.SequentialGroup buttonRow = layout.createSequentialGroup();
        GroupLayout.ParallelGroup buttonRowV = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
        for (JComponent button : buttons) {
            buttonRow.addComponent(button);
            buttonRowV.addComponent(button);
        }
        layout.setHorizontalGroup(layout.createParallelGroup()
            .addGroup(topRow)
            .addComponent(scrollPane, 0, 500, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup().addGroup(labelColumn).addGroup(fieldColumn))
            .addGroup(GroupLayout.Alignment.TRAILING, buttonRow));
        layout.setVerticalGroup(rows.addGroup(buttonRowV));
    }
}
