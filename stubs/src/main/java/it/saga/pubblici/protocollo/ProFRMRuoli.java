// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/** The roles of senders and recipients that the administration adds (pro_ruoli): code and description. */
public class ProFRMRuoli extends BsfFRMPkBaseInternalFrame {
    private JPanel pnlMain = new JPanel();
    private XYLayout xYLayout = new XYLayout();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNLabel lblDes = new CtlWCNLabel();
    private CtlWCNTextBox des = new CtlWCNTextBox();
    private CtlWCNLabel lblCodice = new CtlWCNLabel();
    private CtlWCNTextBox codice = new CtlWCNTextBox();

    public ProFRMRuoli() {
        jbInit();
        setDataSourceType(ProDACRuoli.class);
        clear();
    }

    private void jbInit() {
        this.setSize(new Dimension(517, 170));
        this.setTitle("Ruoli");
        addStatusbarToContentPane();
        pnlMain.setLayout(xYLayout);
        lblIntestazione.setText("RUOLI DEI MITTENTI E DESTINATARI");
        lblDes.setText("Descrizione");
        lblDes.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDes.setRequiredField(true);
        des.setDataField("des");
        des.setMaxLength(200);
        lblCodice.setText("Codice");
        lblCodice.setHorizontalAlignment(SwingConstants.RIGHT);
        codice.setDataField("codice");
        codice.setMaxLength(50);
        codice.setUpper(true);
        pnlMain.add(lblIntestazione, new XYConstraints(12, 8, 356, 20));
        pnlMain.add(lblDes, new XYConstraints(12, 40, 76, 20));
        pnlMain.add(des, new XYConstraints(92, 40, 312, 20));
        pnlMain.add(lblCodice, new XYConstraints(408, 40, 44, 20));
        pnlMain.add(codice, new XYConstraints(456, 40, 44, 20));
        getContentPane().add(pnlMain, BorderLayout.CENTER);
    }
}
