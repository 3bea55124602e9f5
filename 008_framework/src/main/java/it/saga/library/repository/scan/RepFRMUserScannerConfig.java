/*
 * Shows an internal frame where the user sets the scanner device name and the default scan format.
 * The constructor loads the saved device from the Preferences node of this package and selects the
 * user's current encoding. The Salva button runs save, which stores the device, mirrors it into
 * the system property saga.scan.device, saves the chosen encoding and closes the frame. A
 * SagaException in either step is shown on this frame, and in save it leaves the frame open.
 */
package it.saga.library.repository.scan;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.RepScanEncoding;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The scanner of the user: the SANE device (kept in the user's preferences of this computer and
 * set as system property saga.scan.device) and the format of the scans.
 */
public class RepFRMUserScannerConfig extends BsfFRMBaseInternalFrame {

    public static final String PREF_DEVICE = "scan_device";

    private final JTextField txtDevice = new JTextField(25);
    /**
     * Holds Object because the first item is a placeholder String standing for no user encoding.
     */
    private final JComboBox<Object> cmbEncoding = new JComboBox<Object>();

    public RepFRMUserScannerConfig() {
        setTitle("Configurazione scanner");
        setClosable(true);
        cmbEncoding.addItem("(predefinito)");
        for (RepScanEncoding e : RepScanEncoding.getAvailableEncodings()) cmbEncoding.addItem(e);
        // Empty when nothing was saved for the current user on this computer.
        txtDevice.setText(Preferences.userNodeForPackage(RepFRMUserScannerConfig.class).get(PREF_DEVICE, ""));
        try {
            RepScanEncoding current = RepScanEncoding.getDefaultEncodingUser();
            // With no user encoding the placeholder, the first item added, stays selected.
            if (current != null) cmbEncoding.setSelectedItem(current);
        } catch (SagaException ex) {
            ex.show(this);
        }
        JPanel grid = new JPanel(new GridLayout(0, 2, 6, 6));
        grid.add(new JLabel("Dispositivo (scanimage -L)"));
        grid.add(txtDevice);
        grid.add(new JLabel("Formato"));
        grid.add(cmbEncoding);
        JButton ok = new JButton("Salva");
        ok.addActionListener(e -> save());
        JPanel south = new JPanel();
        south.add(ok);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(grid, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
    }

    private void save() {
        try {
            String device = txtDevice.getText().trim();
            Preferences.userNodeForPackage(RepFRMUserScannerConfig.class).put(PREF_DEVICE, device);
            // An empty device clears the property rather than setting it to an empty string.
            if (device.length() > 0) System.setProperty("saga.scan.device", device);
            else System.clearProperty("saga.scan.device");
            Object sel = cmbEncoding.getSelectedItem();
            // The placeholder is not a RepScanEncoding, so choosing it passes null.
            RepScanEncoding.setDefaultEncodingUser(sel instanceof RepScanEncoding ? (RepScanEncoding) sel : null);
            // Reached only when saving the encoding did not throw; the device preference and
            // property are already written by then.
            dispose();
        } catch (SagaException ex) {
            ex.show(this);
        }
    }
}
