/*
 * An internal frame that reads one Java system property from the server, through
 * CmnUtils.getBLG().getSystemProperties, and can send an edited value back with
 * setSystemProperties. Entering a property name loads its current value into the text area, and an
 * empty name clears that area. The "Applica" button starts hidden and disabled, and only a change
 * made by the user in the value area shows and enables it. Server failures become SagaException
 * dialogs, with the wait cursor reset in every case. Components are placed at fixed pixel
 * positions with XYLayout.
 */
package it.saga.library.common.logging;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CmnFRMSystemProperties extends BsfFRMBaseInternalFrame {
    private static final Log log = Log.getLog(CmnFRMSystemProperties.class);

    private JPanel pnlCenter = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private CtlWCNLabel lblLogger = new CtlWCNLabel();
    private CtlWCNTextBox propertyName = new CtlWCNTextBox();
    private CtlWCNButton btnSetSystemProperty = new CtlWCNButton();
    private CtlWCNLabel lblClient = new CtlWCNLabel();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNTextAreaBox propertyValue = new CtlWCNTextAreaBox();

    /**
     * Exceptions from building the frame are only printed, so a partly built frame can still be
     * returned.
     */
    public CmnFRMSystemProperties() {
        try {
            jbInit();
            init();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // jbInit has already disabled the button; hiding it as well keeps it out of sight until
        // propertyValue_valueChanged sees a user edit.
        btnSetSystemProperty.setVisible(false);
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(605, 130));
        this.setTitle("Impostazione System Properties");

        pnlCenter.setLayout(xYLayout1);
        lblLogger.setText("Property name");
        lblLogger.setHorizontalAlignment(SwingConstants.RIGHT);
        propertyName.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                propertyName_valueChanged(e);
            }
        });
        btnSetSystemProperty.setText("Applica");
        btnSetSystemProperty.setEnabled(false);
        btnSetSystemProperty.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSetSystemProperty_actionPerformed(e);
            }
        });
        lblClient.setText("Valore");
        lblClient.setHorizontalAlignment(SwingConstants.RIGHT);
        lblIntestazione.setText("PROPRIETÀ DI SISTEMA DI JAVA");
        propertyValue.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                propertyValue_valueChanged(e);
            }
        });
        // XYConstraints take x, y, width and height in pixels. The value area at x 84 is 456 wide
        // and so ends at x 540, exactly where the button begins.
        pnlCenter.add(propertyValue, new XYConstraints(84, 48, 456, 48));
        pnlCenter.add(lblIntestazione, new XYConstraints(8, 4, 465, 20));
        pnlCenter.add(lblClient, new XYConstraints(0, 48, 80, 20));
        pnlCenter.add(btnSetSystemProperty, new XYConstraints(540, 48, 52, 28));
        pnlCenter.add(propertyName, new XYConstraints(84, 24, 136, 20));
        pnlCenter.add(lblLogger, new XYConstraints(0, 24, 80, 20));
        this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
    }

    /**
     * The name is sent as a one-element array, and element 0 of the reply is shown as the value. A
     * RemoteException becomes a SagaException that is shown on this frame, and the cursor is reset
     * in finally.
     */
    private void propertyName_valueChanged(ValueChangedEvent e) {
        if (propertyName.getValue() != null) {
            try {
                setWaitCursor(true);
                try {
                    String[] values = CmnUtils.getBLG().getSystemProperties(new String[]{propertyName.getString()});
                    propertyValue.setValue(values[0]);
                }
                catch (RemoteException ex) {
                    throw MsgUtils.handleException(ex);
                }
            }
            catch (SagaException ex) {
                ex.show(this);
            }
            finally {
                setWaitCursor(false);
            }
        }
        else
            propertyValue.setValue(null);
    }

    /**
     * The name and value go as parallel one-element arrays, so index 0 of each forms the pair.
     * Nothing is sent when the name field is empty, and the button stays visible after a send.
     */
    private void btnSetSystemProperty_actionPerformed(ActionEvent e) {
        if (propertyName.getValue() != null) {
            try {
                setWaitCursor(true);
                try {
                    CmnUtils.getBLG().setSystemProperties(new String[]{propertyName.getString()},
                            new String[]{propertyValue.getString()});
                }
                catch (RemoteException ex) {
                    throw MsgUtils.handleException(ex);
                }
            }
            catch (SagaException ex) {
                ex.show(this);
            }
            finally {
                setWaitCursor(false);
            }
        }
    }

    /**
     * Checking isUserChange means the button is shown only by changes reported as user changes.
     */
    private void propertyValue_valueChanged(ValueChangedEvent e) {
        if (e.isUserChange()) {
            btnSetSystemProperty.setVisible(true);
            btnSetSystemProperty.setEnabled(true);
        }
    }
}
