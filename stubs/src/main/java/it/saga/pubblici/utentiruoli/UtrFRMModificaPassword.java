// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Change of a user's password: the current one, the new one twice. show() waits until the user
 * has changed the password or given up; getPasswordModificata tells which.
 */
public class UtrFRMModificaPassword extends BsfFRMBaseInternalFrame {
    private final Long idUtente;
    private boolean passwordModificata;

    public UtrFRMModificaPassword(Long idUtente) {
        this.idUtente = idUtente;
        setTitle("Modifica password");
    }

    public boolean getPasswordModificata() {
        return passwordModificata;
    }

    public void setPasswordModificata(boolean passwordModificata) {
        this.passwordModificata = passwordModificata;
    }

    /** Asks for the passwords until they are changed or the user cancels. */
    public void show() {
        if (java.awt.GraphicsEnvironment.isHeadless())
            return;
        while (!passwordModificata) {
            JPasswordField txtOld = new JPasswordField(20);
            JPasswordField txtNew = new JPasswordField(20);
            JPasswordField txtConf = new JPasswordField(20);
            JPanel p = new JPanel(new GridLayout(3, 2, 4, 4));
            p.add(new JLabel("Password attuale"));
            p.add(txtOld);
            p.add(new JLabel("Nuova password"));
            p.add(txtNew);
            p.add(new JLabel("Conferma nuova password"));
            p.add(txtConf);
            if (JOptionPane.showConfirmDialog(null, p, getTitle(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
                return;
            char[] nuova = txtNew.getPassword();
            if (nuova.length == 0 || !Arrays.equals(nuova, txtConf.getPassword())) {
                JOptionPane.showMessageDialog(null, "La nuova password e la conferma devono coincidere e non essere vuote.");
                continue;
            }
            try {
                passwordModificata = UtrService.getBLG().changePassword(AutCFGClientSession.getUserSession(), idUtente,
                        new String(txtOld.getPassword()), new String(nuova));
                if (!passwordModificata)
                    JOptionPane.showMessageDialog(null, "La password attuale non e' corretta.");
            } catch (SagaException ex) {
                ex.show(this);
                return;
            } catch (java.rmi.RemoteException ex) {
                new SagaException(ex).show(this);
                return;
            }
        }
    }
}
