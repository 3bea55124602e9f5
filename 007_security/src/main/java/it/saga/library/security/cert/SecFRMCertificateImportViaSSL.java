/*
 * Swing internal frame that makes a remote TLS server trusted. The user types host, port and the
 * trusted-CA keystore password. Pressing the import button validates them, asks for confirmation
 * and hands them, with the current user session, to SecBLGUtils.trustCertsViaTLS. jbInit only
 * builds the absolute-positioned layout and wires the button; all the work happens in
 * btnRunImport_actionPerformed. The frame closes itself only after a successful import, so any
 * error leaves the typed values in place for another try.
 */
package it.saga.library.security.cert;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNTextField;
import it.saga.library.messages.SagaException;
import it.saga.library.security.SecBLGUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SecFRMCertificateImportViaSSL extends BsfFRMBaseInternalFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private CtlWCNTextBox txtHost = new CtlWCNTextBox();
    private CtlWCNLabel ctlWCNLabel1 = new CtlWCNLabel();
    private CtlWCNTextField txtPort = new CtlWCNTextField();
    private CtlWCNLabel ctlWCNLabel2 = new CtlWCNLabel();
    private CtlWCNLabel ctlWCNLabel3 = new CtlWCNLabel();
    /**
     * Keystore password; it is read as text on each click and passed on as a char array, never
     * kept in a field of this class.
     */
    private CtlWCNPassword txtPwKS = new CtlWCNPassword();
    private CtlWCNButton btnRunImport = new CtlWCNButton();

    /**
     * If jbInit throws, the stack trace is printed and the frame is still constructed, possibly
     * with only some of its controls added.
     */
    public SecFRMCertificateImportViaSSL() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(342, 263));
        this.setTitle("Importazione certificati via SSL");
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Server remoto da rendere affidabile:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        jLabel2.setText("Host:");
        ctlWCNLabel1.setText("Port:");
        // Pre-filled with 443, the standard HTTPS port, so the port check passes unless the user
        // clears the field.
        txtPort.setText("443");
        ctlWCNLabel2.setText("Parametri keystore trusted CA:");
        ctlWCNLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        ctlWCNLabel3.setText("Password:");
        btnRunImport.setText("Importa i certificati");
        btnRunImport.setIcon(CmnImages.Save);
        btnRunImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRunImport_actionPerformed(e);
            }
        });
        jPanel1.add(btnRunImport, new XYConstraints(15, 185, 145, 25));
        jPanel1.add(txtPwKS, new XYConstraints(100, 135, 205, 20));
        jPanel1.add(ctlWCNLabel3, new XYConstraints(15, 140, -1, -1));
        jPanel1.add(ctlWCNLabel2, new XYConstraints(15, 110, -1, -1));
        jPanel1.add(txtPort, new XYConstraints(65, 75, 90, 20));
        jPanel1.add(ctlWCNLabel1, new XYConstraints(15, 80, -1, -1));
        jPanel1.add(txtHost, new XYConstraints(65, 45, 240, 20));
        jPanel1.add(jLabel2, new XYConstraints(15, 50, -1, -1));
        jPanel1.add(jLabel1, new XYConstraints(15, 20, 365, 20));
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    }

    /**
     * Checks run in order (host, port, password, then port parsing), and the first failure shows
     * its error and returns before anything is contacted; a value made only of spaces counts as
     * filled in because only isEmpty is tested.
     */
    private void btnRunImport_actionPerformed(ActionEvent e) {
        String host = txtHost.getText();
        String strPort = txtPort.getText();
        String pwKS = txtPwKS.getText();
        if (host == null || host.isEmpty()) {
            BsfMsg.error(this, "Non e' stato inserito l'host");
            return;
        }
        if (strPort == null || strPort.isEmpty()) {
            BsfMsg.error(this, "Non e' stata inserita la porta");
            return;
        }
        if (pwKS == null || pwKS.isEmpty()) {
            BsfMsg.error(this, "Non e' stata inserita la password");
            return;
        }
        int port = -1;
        try {
            // Integer.valueOf does not trim, so "443" gives 443 while " 443" or "44a" throws and
            // ends here with the not-a-number message; only parsing is checked here, not the port
            // range.
            port = Integer.valueOf(strPort);
        } catch (Exception ex) {
            ex.printStackTrace();
            BsfMsg.error(this, "La porta deve essere un numero.");
            return;
        }
        // Declining the confirmation returns without calling the bean, so nothing is trusted and
        // the frame stays open.
        if (!BsfMsg.conferma(
                this,
                "Si e' veramente sicuri che all'indirizzo " +
                host + ":" + port +
                " risponda un interlocutore affidabile?\nQuesta operazione considerera' 'sicuri' i dati trasmessi e ricevuti da quell'indirizzo."))
            return;
        try {
            // A fresh bean is built through CdtBeanBuilder on each click rather than kept in a
            // field.
            SecBLGUtils bean =
                (SecBLGUtils)new CdtBeanBuilder(SecBLGUtils.class).build();
            bean.trustCertsViaTLS(AutCFGClientSession.getUserSession(), host,
                                  port, pwKS.toCharArray());
            BsfMsg.info(this,
                        "Operazione completata. L'indirizzo " + host + ":" +
                        port + " e' considerato affidabile.");
            this.closeAction();
        } catch (Exception f) {
            // SagaException instances are shown as they are, and any other exception is first
            // wrapped in a new SagaException, so every failure reaches the user through the same
            // dialog.
            if (f instanceof SagaException)
                ((SagaException)f).show(this);
            else
                new SagaException(f).show(this);
        }
    }
}
