// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche.actions;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar with one button per outcome of a workflow action. The action text lists the outcomes
 * as "value|label" separated by ';' (a bare value is its own label); each button hands its value
 * to the result handler.
 */
public class PraWCNActionToolbar extends JToolBar {
    private PraACTAttivitaResultInterface attivitaResultHandler;

    public PraWCNActionToolbar() {
        setFloatable(false);
    }

    public PraACTAttivitaResultInterface getAttivitaResultHandler() {
        return attivitaResultHandler;
    }

    public void setAttivitaResultHandler(PraACTAttivitaResultInterface attivitaResultHandler) {
        this.attivitaResultHandler = attivitaResultHandler;
    }

    /** Replaces the buttons with those of the action's outcomes. */
    public void init(String action) {
        removeAll();
        if (action != null) {
            for (String item : action.split(";")) {
                if (item.trim().length() == 0) continue;
                String[] parts = item.split("\\|", 2);
                final String value = parts[0].trim();
                JButton b = new JButton(parts.length > 1 ? parts[1].trim() : value);
                b.addActionListener(e -> {
                    if (attivitaResultHandler != null)
                        attivitaResultHandler.setResult(value, true);
                });
                add(b);
            }
        }
        revalidate();
        repaint();
    }
}
