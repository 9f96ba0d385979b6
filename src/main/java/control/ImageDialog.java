/*
 * Dialog that shows an image in a label inside a scroll pane, sized to the image but capped at 800
 * by 600.
 */
package control;

import java.awt.Frame;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Shows an item's picture, at most 800 x 600 with scroll bars for larger ones.
 */
public class ImageDialog extends JDialog {

    private JLabel imageLabel = new JLabel();

    public ImageDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Image");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(new JScrollPane(imageLabel));
    }

    public void setImage(Image image) {
        imageLabel.setIcon(new ImageIcon(image));
        pack();
        // pack first sizes the dialog to the image; for example, a 1000 x 400 result becomes 800 x
        // 400, and the scroll pane scrolls the rest.
        setSize(Math.min(getWidth(), 800), Math.min(getHeight(), 600));
    }
}
