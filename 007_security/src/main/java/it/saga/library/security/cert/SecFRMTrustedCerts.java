/*
 * Read-only grid of the certificates in the trusted-CA keystore. The constructor builds the layout
 * in jbInit and then declares the grid columns in _init. Pressing the load button sends the typed
 * keystore password and the user session to SecBLGUtils.listTrustedCerts and shows the returned
 * SecCertificateDescriptor list. Nothing is loaded until the button is pressed.
 */
package it.saga.library.security.cert;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.messages.SagaException;
import it.saga.library.security.SecBLGUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SecFRMTrustedCerts extends BsfFRMBaseInternalFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private CtlWCNLabel ctlWCNLabel1 = new CtlWCNLabel();
    private CtlWCNPassword txtPassword = new CtlWCNPassword();
    private CtlWCNButton btnLoad = new CtlWCNButton();
    private CtlWCNGridScroller ctlGrid = new CtlWCNGridScroller();

    public SecFRMTrustedCerts() {
        try {
            jbInit();
            // _init runs after jbInit has placed ctlGrid on the panel, so the columns are declared
            // before any rows can arrive, which only happens from the button.
            _init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(626, 387));
        this.setTitle("Elenco certificati affidabili");
        jPanel1.setLayout(xYLayout1);
        ctlWCNLabel1.setText("Password keystore CA:");
        btnLoad.setText("Carica i dati");
        btnLoad.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnLoad_actionPerformed(e);
            }
        });
        ctlGrid.setReadOnly(true);
        jPanel1.add(ctlGrid, new XYConstraints(15, 45, 590, 300));
        jPanel1.add(btnLoad, new XYConstraints(450, 10, 150, 20));
        jPanel1.add(txtPassword, new XYConstraints(150, 10, 285, 20));
        jPanel1.add(ctlWCNLabel1, new XYConstraints(15, 15, -1, -1));
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    }

    /**
     * The list is fetched before the grid is cleared, so a wrong password or other failure leaves
     * the previously shown rows untouched. An empty password field is sent as an empty char array,
     * with no check here.
     */
    private void btnLoad_actionPerformed(ActionEvent e) {
        try {
            SecBLGUtils bean =
                (SecBLGUtils)new CdtBeanBuilder(SecBLGUtils.class).build();
            List<SecCertificateDescriptor> data =
                bean.listTrustedCerts(AutCFGClientSession.getUserSession(),
                                      this.txtPassword.getText().toCharArray());
            ctlGrid.clear();
            ctlGrid.setRows(data);
        } catch (Exception ex) {
            CdtUtils.printExceptionStackTrace(ex);
            new SagaException(ex).show(this);
        }
    }

    private void _init() {
        // Each descriptor maps a column title to a SecCertificateDescriptor property name: alias,
        // scadenza, nome and hash.
        CtlGridColumnDescriptor[] columns =
        {
            new CtlGridColumnDescriptor("Alias", "alias",
                                        false).setPreferredWidth(90),
            new CtlGridColumnDescriptor("Scadenza", "scadenza",
                                        false).setPreferredWidth(50),
            new CtlGridColumnDescriptor("Nome", "nome",
                                        false).setPreferredWidth(200),
            new CtlGridColumnDescriptor("Hash", "hash", false)
        };
        ctlGrid.setColumns(SecCertificateDescriptor.class, columns);
        // Resizing the frame widens or narrows only the last column, Hash, the one given no
        // preferred width.
        ctlGrid.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }

}
