/*
 * Acts as one grid row for a single keyring secret: getNome, getValue, getInserimento and
 * getValidita supply the columns, and two buttons show or delete the entry. The owning frame is
 * injected through setParentFrameBoundValue, and until then dialogs get a null parent. Both
 * buttons first pass through allowed(), which asks for the master password unless the parent
 * SecFRMKeyStore already reports its eyes unlocked. After a correct password it sets that flag, so
 * other rows of the same frame skip the prompt. Deletion writes a null secret under superName/nome
 * and then asks the frame to refresh.
 */
package it.saga.library.security.keyring;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.grid.CtlGridParentFrameBoundedRow;
import it.saga.library.security.SecImages;
import it.saga.library.security.SecSecurityException;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;

public class SecGUIDataReporter implements CtlGridParentFrameBoundedRow {
    
    private String nome;
    private SecKeyData data;
    /**
     * Per-row toggle; while false, getValue masks the secret as "****".
     */
    private boolean show;
    private JButton btnShow;
    private JButton btnDelete;
    /**
     * Group key that, together with nome, identifies the entry passed to updateSecret.
     */
    private String superName;
    
    private BsfFRMBaseInternalFrame parentFrame = null;
    
    public SecGUIDataReporter(String name, String superName, SecKeyData data) {
        nome = name;
        this.data = data;
        this.superName = superName;
        show = false;
        btnShow = new JButton();
        btnShow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShow_alg();
            }
        });
        btnShow.setIcon(SecImages.eye);
        btnDelete = new JButton();
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDel_alg();
            }
        });
        btnDelete.setIcon(CmnImages.Delete);
    }
    
    /**
     * The frame refresh at the end runs whether the user confirmed, declined or hit an error.
     */
    private void btnDel_alg() {
        if (allowed()) {
            try {
                if (BsfMsg.confermaYesNo(parentFrame, "Vuoi veramente rimuovere la chiave "+nome+"?\nL'operazione e' IRREVERSIBILE.")) {
                    // A null secret is what this row sends to remove the entry.
                    SecKeyRingService.getInstance().updateSecret(superName, nome, null);
                    BsfMsg.info(parentFrame, "Chiave rimossa.");
                }
            } catch (SecSecurityException sec) {
                sec.show(parentFrame);
            }
            if (parentFrame instanceof SecFRMKeyStore)
                ((SecFRMKeyStore)parentFrame).refreshCurrent();
        }
    }
    
    private boolean allowed() {
        // When the parent is not a SecFRMKeyStore there is nowhere to store the unlocked flag, so
        // the password is asked on every click.
        if (!(parentFrame instanceof SecFRMKeyStore)
            || !((SecFRMKeyStore)parentFrame).isEyesUnlocked()) {
            String pw = CtlDialog.askPassword(parentFrame, 
                    "Verifica password", 
                    "Inserisci la password dei keystore per visualizzare a video i dati.", 
                    300, 
                    null, 
                    300);
            try {
                if (!SecKeyRingService.getInstance().verifyMasterPassword(pw)) {
                    CtlDialog.error(parentFrame, "Password errata. Impossibile mostrare i dati a video per ragioni di sicurezza.");
                    return false;
                } else {
                    CtlDialog.info(parentFrame, 
                                   "Password corretta.\n"+
                                   "- Ricorda di verificare che nessuno stia osservando il tuo schermo\n"+
                                   "- Non lasciare la postazione incustodita con questa finestra aperta.");
                }
            } catch (SecSecurityException ex) {
                ex.show(parentFrame);
                return false;
            }
            // Set only after a successful verification; failed or errored checks have already
            // returned false.
            if (parentFrame instanceof SecFRMKeyStore)
                ((SecFRMKeyStore)parentFrame).setEyesUnlocked(true);
        }
        return true;
    }

    private void btnShow_alg() {
        //controlla la password del keystore prima di mostrare
        if (allowed()) {
            // Each allowed click flips visibility, so a second click masks the value again;
            // refreshRow redraws just this row.
            show = !show;
            if (parentFrame instanceof SecFRMKeyStore)
                ((SecFRMKeyStore)parentFrame).refreshRow(this);
        }
    }
    
    public String getNome() {
        return nome;
    }
    
    public String getValue() {
        // The secret is decoded again on every call while shown.
        return show?SecDataUtils.decodeCharBuffer(data.getSecret()):"****";
    }
    
    public Date getInserimento() {
        // initialTime is read as milliseconds since the epoch.
        return new Date(data.getInitialTime());
    }
    
    public String getValidita() {
        // -1 is checked first, so eternal entries never go through the arithmetic below.
        if (data.getValidity()==-1) {
            return "Eterna";
        } else {
            // Remaining time is start + validity - now; with start 0, validity 259,200,000 (3
            // days) and now 86,400,000, it is 172,800,000 ms.
            long validity = data.getInitialTime()+data.getValidity()-System.currentTimeMillis();
            if (validity > 0)
                if (MnuUtils.isDebug())
                    return String.valueOf(validity)+" ms";
                else {
                    // Integer division truncates: 172,800,000 ms gives 2 days, while 1.9 days
                    // gives 1. A result of zero or less means expired.
                    long giorni = ((((validity/1000)/60)/60)/24);
                    if (giorni > 0)
                        return String.valueOf(giorni)+" giorni";
                    else
                        return "Meno di un giorno";
                }
            else
                return "Scaduta!";
        }
    }

    /**
     * The setters replace the buttons, but the listeners were attached in the constructor only to
     * the original buttons.
     */
    public void setBtnShow(JButton btnShow) {
        this.btnShow = btnShow;
    }

    public JButton getBtnShow() {
        return btnShow;
    }

    public void setBtnDelete(JButton btnDelete) {
        this.btnDelete = btnDelete;
    }

    public JButton getBtnDelete() {
        return btnDelete;
    }
    
    public void setParentFrameBoundValue(BsfFRMBaseInternalFrame bsfFRMBaseInternalFrame) {
        this.parentFrame = bsfFRMBaseInternalFrame;
    }
}
