/*
 * Lets a form pick an entity through a search dialog chosen by LookupType and keeps it as a bound
 * property. The key the dialog returns is loaded with the entity manager and set as the entity,
 * which updates the field and fires a change. setLookupType has to be called before the dialog
 * opens, since a switch on a null type throws.
 */
package lookup;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A text field with a button that opens the lookup dialog of its type. The chosen record is the
 * bound property "entity"; the field shows its toString(). Enter or the button opens the dialog,
 * pre-filtered with any text typed; an emptied field clears the entity.
 */
public class BaseLookup extends JPanel {

    public enum LookupType {
        Site, Customer, Item, User, Terms, WithdrawalType, Salesman
    }

    private LookupType lookupType;
    /**
     * SQL that each dialog shown appends right after its WHERE condition and before ORDER BY, so a
     * filter has to start with a connective such as AND and end in a space; null adds nothing.
     */
    private String filter;
    /**
     * When null, showDialog uses the entity manager of the enclosing BaseForm instead.
     */
    private EntityManager entityManager;
    private Object entity;
    private JTextField textField = new JTextField(15);
    private JButton button = new JButton("...");

    public BaseLookup() {
        super(new BorderLayout());
        button.setMargin(new Insets(0, 2, 0, 2));
        button.setFocusable(false);
        add(textField, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        ActionListener open = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Enter on an empty field clears the entity without opening the dialog; the button
                // always opens it.
                if (evt.getSource() == textField && textField.getText().isEmpty()) {
                    setEntity(null);
                } else {
                    showDialog();
                }
            }
        };
        textField.addActionListener(open);
        button.addActionListener(open);
        textField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                if (textField.getText().isEmpty()) {
                    setEntity(null);
                } else {
                    // Leaving the field with unconfirmed text puts back the current entity's
                    // display, so typed text never stands without a matching entity.
                    textField.setText(getDisplay());
                }
            }
        });
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        Object old = this.entity;
        this.entity = entity;
        textField.setText(getDisplay());
        // Fired after the text is updated; no event goes out when old and new are equal and
        // non-null.
        firePropertyChange("entity", old, entity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling a JPanel does not disable its children, so the field and button are switched
        // as well.
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    private String getDisplay() {
        return entity == null ? "" : entity.toString();
    }

    private void showDialog() {
        // a lookup inside a form finds with the form's entity manager, so the picked record can be
        // assigned to the form's records
        EntityManager em = entityManager;
        if (em == null) {
            em = ((BaseForm) SwingUtilities.getAncestorOfClass(BaseForm.class, this)).getBaseEntityManager();
        }
        LookupDialog dialog;
        switch (lookupType) {
            case Site:
                dialog = new SiteDialog(null, filter, em);
                break;
            case Customer:
                dialog = new CustomerDialog(null, filter, em);
                break;
            case Item:
                dialog = new ItemDialog(null, filter, em);
                break;
            case User:
                dialog = new UserDialog(null, filter, em);
                break;
            case Terms:
                dialog = new TermsDialog(null, filter, em);
                break;
            case WithdrawalType:
                dialog = new TransactiontypeDialog(null, filter, em);
                break;
            default:
                dialog = new SalesmanDialog(null, filter, em);
        }
        // Text that differs from the display means the user typed a search: with an entity shown
        // as X and AC typed, the dialog opens filtered by AC.
        if (!textField.getText().equals(getDisplay())) {
            dialog.setTextFieldText(textField.getText());
        }
        dialog.setLocationRelativeTo(this);
        dialog.loadData();
        dialog.setVisible(true);
        // A null key means the dialog was closed without a choice; the field then shows the entity
        // again.
        if (dialog.getPrimaryKey() != null) {
            setEntity(em.find(dialog.getEntityClass(), dialog.getPrimaryKey()));
        } else {
            textField.setText(getDisplay());
        }
        dialog.dispose();
    }
}
