/*
 * Counts the steps itself and applies each update on the event thread: at once when called there,
 * otherwise queued.
 */
package it.saga.library.controls;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** Shows the progress of a task in a progress bar and a label (either may be null). */
public class CtlStatusAdapterClient implements CtlStatusAdapter {
    private final JProgressBar bar;
    private final JLabel label;
    private int step;

    public CtlStatusAdapterClient() {
        this(null, null);
    }

    public CtlStatusAdapterClient(JProgressBar bar, JLabel label) {
        this.bar = bar;
        this.label = label;
    }

    public void init(int steps) {
        step = 0;
        // Without a bar, only the counter is reset and the label keeps its text.
        if (bar != null) run(() -> {
            bar.setMinimum(0);
            bar.setMaximum(steps);
            bar.setValue(0);
        });
    }

    public void next(String message) {
        // Copied into s so that a queued update shows the count at the time of this call.
        int s = ++step;
        run(() -> {
            // Capped at the maximum: after init(5), a sixth call still shows 5.
            if (bar != null) bar.setValue(Math.min(s, bar.getMaximum()));
            if (label != null) label.setText(message);
        });
    }

    private static void run(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
