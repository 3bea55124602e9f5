package it.saga.library.reports;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A scroll pane listing panels one under the other. */
public class CtlWCNComponentCollectionScroller extends JScrollPane {

    private final JPanel collection = new JPanel();

    public CtlWCNComponentCollectionScroller() {
        collection.setLayout(new BoxLayout(collection, BoxLayout.Y_AXIS));
        setViewportView(collection);
    }

    /** Adds the panel at the bottom of the list. */
    public Component add(JPanel panel) {
        // BoxLayout lines children up by alignmentX, so every panel needs the same value.
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        collection.add(panel);
        collection.revalidate();
        return panel;
    }

    public void removeAllPanels() {
        collection.removeAll();
        collection.revalidate();
        collection.repaint();
    }
}
