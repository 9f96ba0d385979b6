/*
 * Shows and edits one item in a two-column form. Each field is bound through one BindingGroup to a
 * path under this panel's entity property, so setEntity refreshes every field at once. The
 * constructor queries the active units and builds the layout, then leaves every control disabled;
 * the owner enables them through getBaseEditableOnAdd, getBaseEditableAlways and
 * getItemGroupCodeField. A picked image file is held in image until the entity changes.
 */
package panel;

import converter.ItemTypeConverter;

import entity.Image;
import entity.Item;
import entity.Itemgroup;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;

import javax.persistence.EntityManager;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lookup.ItemgroupDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Detail panel of ItemMaster: edits the bound property "entity", the selected Item. The item code
 * and the image are editable only on add; the brand is picked through ItemgroupDialog.
 */
public class ItemPanel extends JPanel {

    /**
     * Must be set before initComponents, which queries the units with it; brand lookups also find
     * through it.
     */
    private EntityManager entityManager;
    private Item entity;
    // Picked on add; ItemMaster links it to the new item on save
    private Image image;
    private JTextField itemCodeField = new JTextField(15);
    /**
     * Read-only: the brand changes only through itemGroupButton, and its binding is READ.
     */
    private JTextField itemGroupCodeField = new JTextField(15);
    private JButton itemGroupButton = new JButton("...");
    private JTextField itemDescField = new JTextField(30);
    private JTextField itemSpecsField = new JTextField(30);
    private JTextField controlNoField = new JTextField(15);
    private JButton imageButton = new JButton("Image...");
    /**
     * Filled from the model of ItemTypeConverter; the same converter on the binding maps the
     * item's type to an entry.
     */
    private JComboBox typeCombo = new JComboBox();
    private JComboBox unitCombo = new JComboBox();
    private JTextField sellingPriceField = new JTextField(10);
    private JTextField costField = new JTextField(10);
    private JTextField conversionField = new JTextField(10);
    private JTextField moqField = new JTextField(10);
    private BindingGroup bindingGroup = new BindingGroup();

    public ItemPanel(EntityManager entityManager) {
        this.entityManager = entityManager;
        initComponents();
        // Every control starts disabled; itemGroupButton is in neither array, so it is switched
        // off separately, and the owner reaches it through getItemGroupCodeField.
        for (Component c : getBaseEditableOnAdd()) {
            c.setEnabled(false);
        }
        for (Component c : getBaseEditableAlways()) {
            c.setEnabled(false);
        }
        itemGroupButton.setEnabled(false);
    }

    private void initComponents() {
        itemGroupCodeField.setEditable(false);
        typeCombo.setModel(new ItemTypeConverter().getModel());
        // Only units with status A are read, and only once here; units added later appear only in
        // a new panel.
        unitCombo.setModel(new DefaultComboBoxModel(entityManager.createQuery("SELECT u FROM Unitofmeasure u WHERE u.status = :status").setParameter("status", 'A').getResultList().toArray()));
        sellingPriceField.setHorizontalAlignment(JTextField.RIGHT);
        costField.setHorizontalAlignment(JTextField.RIGHT);
        conversionField.setHorizontalAlignment(JTextField.RIGHT);
        moqField.setHorizontalAlignment(JTextField.RIGHT);

        itemGroupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itemGroupButtonActionPerformed(evt);
            }
        });
        imageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                imageButtonActionPerformed(evt);
            }
        });

        bind("${entity.itemCode}", itemCodeField, "text", AutoBinding.UpdateStrategy.READ_WRITE);
        bind("${entity.itemGroupCode.itemGroupCode}", itemGroupCodeField, "text", AutoBinding.UpdateStrategy.READ);
        bind("${entity.itemDesc}", itemDescField, "text", AutoBinding.UpdateStrategy.READ_WRITE);
        bind("${entity.itemSpecs}", itemSpecsField, "text", AutoBinding.UpdateStrategy.READ_WRITE);
        bind("${entity.controlNo}", controlNoField, "text", AutoBinding.UpdateStrategy.READ_WRITE);
        bind("${entity.sellingPrice}", sellingPriceField, "text", AutoBinding.UpdateStrategy.READ_WRITE);
        bind("${entity.cost}", costField, "text", AutoBinding.UpdateStrategy.READ_WRITE);
        bind("${entity.conversion}", conversionField, "text", AutoBinding.UpdateStrategy.READ_WRITE);
        bind("${entity.moq}", moqField, "text", AutoBinding.UpdateStrategy.READ_WRITE);
        // setConverter works here because bind returns the binding before bindingGroup.bind runs.
        bind("${entity.type}", typeCombo, "selectedItem", AutoBinding.UpdateStrategy.READ_WRITE).setConverter(new ItemTypeConverter());
        // Setting the buy unit also sets the use unit
        bind("${entity.buyUnit}", unitCombo, "selectedItem", AutoBinding.UpdateStrategy.READ_WRITE);
        // Binds every binding added above in one step.
        bindingGroup.bind();

        // Eleven labels: indexes 0 to 4 go beside the first five left controls and 5 to 10 beside
        // the six right ones, so the texts must stay in left-then-right order.
        JLabel[] labels = new JLabel[11];
        String[] texts = {"Item Code:", "Brand:", "Group:", "Description:", "Control #:",
            "Type:", "Unit:", "Price:", "Cost:", "Conversion:", "Reorder Point:"};
        for (int i = 0; i < labels.length; i++) {
            labels[i] = new JLabel(texts[i]);
        }
        JComponent[] left = {itemCodeField, itemGroupCodeField, itemDescField, itemSpecsField, controlNoField, imageButton};
        JComponent[] right = {typeCombo, unitCombo, sellingPriceField, costField, conversionField, moqField};

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        GroupLayout.ParallelGroup leftLabels = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup leftFields = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup rightLabels = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup rightFields = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup().addContainerGap();
        // One pass per row, six rows in all. Example: at i = 5 the left control is imageButton
        // with no label, and the right side gets labels[10], Reorder Point, with moqField.
        for (int i = 0; i < left.length; i++) {
            GroupLayout.ParallelGroup row = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
            if (i < 5) {
                leftLabels.addComponent(labels[i]);
                row.addComponent(labels[i]);
            }
            // The brand field and its button share one horizontal cell, and the button joins the
            // row's baseline group too.
            if (left[i] == itemGroupCodeField) {
                leftFields.addGroup(layout.createSequentialGroup()
                    .addComponent(itemGroupCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(itemGroupButton));
                row.addComponent(itemGroupButton);
            } else {
                // Fields stretch to the column width, but the image button keeps its preferred
                // width.
                leftFields.addComponent(left[i], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, left[i] == imageButton ? GroupLayout.PREFERRED_SIZE : Short.MAX_VALUE);
            }
            // Preferred height keeps the rows from growing when the panel is taller.
            row.addComponent(left[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            rightLabels.addComponent(labels[i + 5]);
            rightFields.addComponent(right[i], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            row.addComponent(labels[i + 5]).addComponent(right[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            rows.addGroup(row).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        }
        // Left labels, left fields, an 18-pixel gap, right labels and right fields, between
        // container gaps.
        layout.setHorizontalGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(leftLabels)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(leftFields)
            .addGap(18, 18, 18)
            .addGroup(rightLabels)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(rightFields)
            .addContainerGap());
        layout.setVerticalGroup(rows.addContainerGap());
    }

    /**
     * Binds a path under this panel's entity property to a target property. Text fields show an
     * empty string when the path is null or unreadable, for example with no entity or an item
     * without a brand, so old text does not linger. Combos get null instead, which clears the
     * selection.
     */
    private Binding bind(String source, Object target, String property, AutoBinding.UpdateStrategy strategy) {
        Binding binding = Bindings.createAutoBinding(strategy, this, ELProperty.create(source), target, BeanProperty.create(property));
        if (target instanceof JTextField) {
            binding.setSourceNullValue("");
            binding.setSourceUnreadableValue("");
        } else {
            binding.setSourceNullValue(null);
            binding.setSourceUnreadableValue(null);
        }
        bindingGroup.addBinding(binding);
        return binding;
    }

    /**
     * Opens the brand list with no filter; a chosen key is found as an Itemgroup and set on the
     * current item, while cancelling changes nothing.
     */
    private void itemGroupButtonActionPerformed(ActionEvent evt) {
        ItemgroupDialog dialog = new ItemgroupDialog(null, null, entityManager);
        dialog.setLocationRelativeTo(this);
        dialog.loadData();
        dialog.setVisible(true);
        if (dialog.getPrimaryKey() != null) {
            entity.setItemGroupCode(entityManager.find(Itemgroup.class, dialog.getPrimaryKey()));
        }
        dialog.dispose();
    }

    private void imageButtonActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        // The whole file is read into a new Image; a read failure leaves image null and shows the
        // error, and cancelling the chooser keeps any earlier pick.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                image = new Image();
                image.setImage(Files.readAllBytes(chooser.getSelectedFile().toPath()));
            } catch (IOException ex) {
                image = null;
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
    }

    public Item getEntity() {
        return entity;
    }

    public void setEntity(Item entity) {
        Item oldEntity = this.entity;
        this.entity = entity;
        // Clears the pending image so a file picked for one item is not carried to the next.
        image = null;
        firePropertyChange("entity", oldEntity, entity);
    }

    public Image getImage() {
        return image;
    }

    /**
     * Returns a new array on each call; the components inside are the panel's own, and the owner
     * enables or disables them.
     */
    public Component[] getBaseEditableOnAdd() {
        return new Component[] {itemCodeField, imageButton};
    }

    public Component[] getBaseEditableAlways() {
        return new Component[] {itemDescField, itemSpecsField, controlNoField, typeCombo, unitCombo,
            sellingPriceField, costField, conversionField, moqField};
    }

    /**
     * Returns the brand button, not the read-only field, since enabling the button is what lets
     * the brand be changed.
     */
    public JComponent getItemGroupCodeField() {
        return itemGroupButton;
    }
}
