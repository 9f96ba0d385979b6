/*
 * Recursively gives every text component under the given components a focus listener that selects
 * all of its text when it gains focus.
 */
package common;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Walks a component tree and makes every text field select its whole text on focus.
 */
public class FormatComponents {

    public static void format(Component[] components) {
        for (Component c : components) {
            // This is tested before Container because every JTextComponent is also a Container, so
            // text components get the listener and their children are not visited.
            if (c instanceof JTextComponent) {
                c.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent e) {
                        ((JTextComponent) e.getComponent()).selectAll();
                    }
                });
            } else if (c instanceof Container) {
                format(((Container) c).getComponents());
            }
        }
    }
}
