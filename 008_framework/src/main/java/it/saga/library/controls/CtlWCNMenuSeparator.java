/*
 * Panel used as a titled menu separator: an optional bold grey title on the left and a JSeparator
 * taking the rest of the width.
 */
package it.saga.library.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/** Menu separator with a title: the title in bold grey, a line after it. */
public class CtlWCNMenuSeparator extends JPanel {
    public CtlWCNMenuSeparator() {
        this(null);
    }

    public CtlWCNMenuSeparator(String title) {
        // The 4-pixel horizontal gap keeps the title apart from the line.
        super(new BorderLayout(4, 0));
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        // With a null title only the line is shown.
        if (title != null) {
            JLabel l = new JLabel(title);
            l.setForeground(Color.GRAY);
            // deriveFont(int) sets the style to bold only, so the label's font family and size are
            // kept.
            l.setFont(l.getFont().deriveFont(Font.BOLD));
            add(l, BorderLayout.WEST);
        }
        // The separator sits in the centre of its own panel, so it stretches over the width the
        // title leaves free.
        JPanel line = new JPanel(new BorderLayout());
        line.setOpaque(false);
        line.add(new JSeparator(), BorderLayout.CENTER);
        add(line, BorderLayout.CENTER);
    }
}
