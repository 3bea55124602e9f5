// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The registry window: searches entries by name or tax code and shows the chosen one with its
 * contacts. With the selection button the caller gets the chosen entry back (getDataSource,
 * isSelectionOk).
 */
public class An1FRMMain extends BsfFRMBaseInternalFrame {
    private final An1MainFormOpenParameters params;
    private final JTextField txtCerca = new JTextField(30);
    private final JList lstRisultati = new JList();
    private final JPanel pnlButtons = new JPanel();
    private An1AllDataContainer dataSource;
    private boolean selectionOk;

    public An1FRMMain(An1MainFormOpenParameters params) {
        this.params = params;
        setTitle("Anagrafe unica");
        JPanel north = new JPanel(new BorderLayout());
        north.add(txtCerca, BorderLayout.CENTER);
        JButton cerca = new JButton("Cerca");
        cerca.addActionListener(e -> cerca());
        north.add(cerca, BorderLayout.EAST);
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(lstRisultati), BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        lstRisultati.addListSelectionListener(e -> {
            An1DACAnagrafeUnica a = (An1DACAnagrafeUnica) lstRisultati.getSelectedValue();
            dataSource = a == null ? null : new An1AllDataContainer(a);
        });
        setSize(500, 400);
        if (params.getAnagrafica() != null) {
            dataSource = new An1AllDataContainer(params.getAnagrafica());
            lstRisultati.setListData(new Object[]{params.getAnagrafica()});
            lstRisultati.setSelectedIndex(0);
        }
    }

    public An1FRMMain(An1DACAnagrafeUnica anagrafica) {
        this(paramsOf(anagrafica));
    }

    private static An1MainFormOpenParameters paramsOf(An1DACAnagrafeUnica anagrafica) {
        An1MainFormOpenParameters p = new An1MainFormOpenParameters();
        p.setAnagrafica(anagrafica);
        return p;
    }

    /** Entries whose name or tax code contains the text. */
    private void cerca() {
        String t = "%" + txtCerca.getText().trim().toUpperCase() + "%";
        try {
            List l = An1Service.getBLGAn1().readCollection(AutCFGClientSession.getUserSession(),
                "from An1DACAnagrafeUnica a where (upper(a.nominativo) like ? or upper(a.codiceFiscale) like ?) and a.dataFin is null order by a.nominativo",
                new Object[]{t, t}).getList();
            lstRisultati.setListData(l.toArray());
        } catch (RemoteException ex) {
            new SagaException(ex).show(this);
        } catch (SagaException ex) {
            ex.show(this);
        }
    }

    /** Adds the button that confirms the chosen entry and closes. */
    public void addSelectionButton() {
        JButton sel = new JButton("Seleziona");
        sel.addActionListener(e -> {
            selectionOk = dataSource != null;
            if (selectionOk)
                doDefaultCloseAction();
        });
        pnlButtons.add(sel);
    }

    public An1AllDataContainer getDataSource() {
        return dataSource;
    }

    public boolean isSelectionOk() {
        return selectionOk;
    }
}
