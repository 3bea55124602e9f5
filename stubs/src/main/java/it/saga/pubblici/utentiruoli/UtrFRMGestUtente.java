// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The data of a user (login, name, e-mail, title). When modifiable they can be changed and
 * saved; a new user gets its login too.
 */
public class UtrFRMGestUtente extends BsfFRMBaseInternalFrame {
    private UtrDACUtentiruoli utente;
    private final boolean nuovo;
    private final JTextField txtLogin = new JTextField(20);
    private final JTextField txtDescrizione = new JTextField(30);
    private final JTextField txtEmail = new JTextField(30);
    private final JTextField txtQualifica = new JTextField(30);
    private final JButton btnSalva = new JButton("Salva");

    public UtrFRMGestUtente(UtrDACUtentiruoli utente, boolean modificabile, boolean nuovo) {
        this.utente = utente != null ? utente : new UtrDACUtentiruoli();
        this.nuovo = nuovo;
        setTitle(nuovo ? "Nuovo utente" : "Utente " + this.utente);
        JPanel p = new JPanel(new GridLayout(4, 2, 4, 4));
        p.add(new JLabel("Login"));
        p.add(txtLogin);
        p.add(new JLabel("Nome"));
        p.add(txtDescrizione);
        p.add(new JLabel("E-mail"));
        p.add(txtEmail);
        p.add(new JLabel("Qualifica"));
        p.add(txtQualifica);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnSalva);
        getContentPane().add(p, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        txtLogin.setText(this.utente.getLogin());
        txtDescrizione.setText(this.utente.getDescrizione());
        txtEmail.setText(this.utente.getEmail());
        txtQualifica.setText(this.utente.getQualifica());
        txtLogin.setEditable(nuovo);
        setReadOnly(!modificabile);
        btnSalva.addActionListener(e -> salva());
        pack();
    }

    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        txtDescrizione.setEditable(!readOnly);
        txtEmail.setEditable(!readOnly);
        txtQualifica.setEditable(!readOnly);
        txtLogin.setEditable(!readOnly && nuovo);
        btnSalva.setEnabled(!readOnly);
    }

    public UtrDACUtentiruoli getUtente() {
        return utente;
    }

    private void salva() {
        try {
            if (nuovo)
                utente.setLogin(txtLogin.getText().trim());
            utente.setDescrizione(txtDescrizione.getText().trim());
            utente.setEmail(txtEmail.getText().trim());
            utente.setQualifica(txtQualifica.getText().trim());
            utente = UtrService.getBLG().save(AutCFGClientSession.getUserSession(), utente);
            setStatusMessage("Utente salvato");
        } catch (SagaException ex) {
            ex.show(this);
        } catch (java.rmi.RemoteException ex) {
            new SagaException(ex).show(this);
        }
    }
}
