/*
 * Shows a modal frame that asks for the keystore password and hands back what was typed.
 * askPassword builds the frame, opens it through MnuUtils.openModal and then reads the private
 * result field, which only the unlock handler ever sets. The constructor runs jbInit to place the
 * widgets at fixed coordinates and then init to attach icons and hide the help controls. Cancel
 * closes the frame without touching result. Destroy first asks for confirmation, then wipes the
 * current user's keyring through SecBLGKeyStore and closes, so the caller gets null from both
 * cancel and destroy.
 */
package it.saga.library.security.keyring;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.SagaException;
import it.saga.library.security.SecBLGKeyStore;
import it.saga.library.security.SecImages;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Maschera per sbloccare un keystore.
 * 
 * Se il portachiavi è locked, inserire la password.
 */
public class SecFRMUnlockKeystore extends BsfFRMBaseInternalFrame {

    /**
     * Chiede all'utente di sbloccare il keystore utente
     * @return il testo inserito. Null se annullato o in caso di distruzione
     */
    public static String askPassword() {
        // The frame is built fresh on each call, so result starts as null every time.
        SecFRMUnlockKeystore ul = new SecFRMUnlockKeystore();
        MnuUtils.openModal(ul);
        // Stays null unless the unlock button ran before the frame closed.
        return ul.result;
    }

    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel lblTitle = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JPasswordField txtPw = new JPasswordField();
    private JLabel lblWhy = new JLabel();
    private JButton btnInfo = new JButton();
    private JButton btnUnlock = new JButton();
    private JButton btnCancel = new JButton();
    private JLabel lblKeys = new JLabel();
    /**
     * Written only by btnUnlock_actionPerformed; askPassword reads it to tell a typed password
     * (non-null) apart from cancel or destroy (null).
     */
    private String result = null;
    private JButton btnDestroy = new JButton();
    private JLabel jLabel4 = new JLabel();
    private JLabel lblOldPw1 = new JLabel();
    private JLabel lblOldPw2 = new JLabel();

    /**
     * Any exception from jbInit is printed and swallowed, and init is then skipped, so the frame
     * can open without icons and with the help controls still visible.
     */
    public SecFRMUnlockKeystore() {
        try {
            jbInit();
        init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every XYConstraints is (x, y, width, height) in pixels inside the 531x174 frame; moving a
     * widget means editing its numbers here.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(531, 174));
        jPanel1.setLayout(xYLayout2);
        lblTitle.setText("E' necessario sbloccare manualmente il portachiavi.");
        lblTitle.setFont(new Font("Tahoma", Font.BOLD, 12));
        jLabel2.setText("Password del keystore:");
        lblWhy.setText("Perche' vedo questo messaggio?");
        // btnInfo gets no text here; init gives it only an icon.
        btnInfo.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               btnInfo_actionPerformed(e);
           }
        });
        btnUnlock.setText("Sblocca");
        btnUnlock.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               btnUnlock_actionPerformed(e);
           }
        });
        btnCancel.setText("Rimanda");
        btnCancel.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               btnCancel_actionPerformed(e);
           }
        });
        btnDestroy.setText("Distruggi il keystore");
        btnDestroy.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               btnDestroy_actionPerformed(e);
           }
        });
        jLabel4.setText("Non ricordi la password?");
        lblOldPw1.setText("Nota: se hai recentemente cambiato la password di login,");
        lblOldPw1.setFont(new Font("Dialog", Font.BOLD, 11));
        lblOldPw1.setForeground(new Color(148, 0, 0));
        lblOldPw2.setText("inserisci quella vecchia per aggiornare il keystore.");
        lblOldPw2.setFont(new Font("Dialog", Font.BOLD, 11));
        lblOldPw2.setForeground(new Color(148, 0, 0));
        jPanel1.add(lblOldPw2, new XYConstraints(15, 80, 325, 15));
        jPanel1.add(lblOldPw1, new XYConstraints(15, 65, 325, 15));
        jPanel1.add(jLabel4, new XYConstraints(15, 115, 160, 15));
        jPanel1.add(btnDestroy, new XYConstraints(345, 105, 170, 30));
        jPanel1.add(lblKeys, new XYConstraints(455, 10, 55, 50));
        jPanel1.add(btnCancel, new XYConstraints(200, 105, 115, 30));
        jPanel1.add(btnUnlock, new XYConstraints(330, 30, 115, 30));
        jPanel1.add(btnInfo, new XYConstraints(485, 65, 35, 25));
        jPanel1.add(lblWhy, new XYConstraints(280, 75, 190, 15));
        jPanel1.add(txtPw, new XYConstraints(180, 35, 135, 20));
        jPanel1.add(jLabel2, new XYConstraints(15, 40, 155, 15));
        jPanel1.add(lblTitle, new XYConstraints(15, 10, 367, 15));
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    }

    private void init() {
        lblKeys.setIcon(SecImages.keys_48);
        btnUnlock.setIcon(SecImages.key);
        btnCancel.setIcon(CmnImages.Cancel);
        btnInfo.setIcon(CmnImages.Info);
        btnDestroy.setIcon(CmnImages.Delete);
        // The help label and button are hidden, so the info handler cannot be reached from the UI
        // as it stands.
        lblWhy.setVisible(false);
        btnInfo.setVisible(false);
    }

    /**
     * The char[] from the password field is turned into a String for the caller before the frame
     * is closed.
     */
    private void btnUnlock_actionPerformed(ActionEvent e) {
        result = SecDataUtils.decodeCharBuffer(txtPw.getPassword());
        closeAction();
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        closeAction();
    }

    private void btnInfo_actionPerformed(ActionEvent e) {
        showTipsAction();
    }

    /**
     * If the user declines the confirmation, the method returns and the frame stays open.
     */
    private void btnDestroy_actionPerformed(ActionEvent e) {
        if (!BsfMsg.conferma(this, 
                            "Distruggendo i dati sara' possibile generare un nuovo portachiavi con una nuova password,\n"+
                            "ma tutti i dati precedenti verranno cancellati irreversibilmente.\n"+
                            "Procedere?"))
            return;
        try {
            ((SecBLGKeyStore)new CdtBeanBuilder(SecBLGKeyStore.class).build()).destroyCurrentUserKeyRing(AutCFGClientSession.getUserSession());
        } catch (Exception f) {
            // On failure the error is shown and the frame stays open, so the user can retry or
            // pick another action.
            new SagaException(f).show(this);
            return;
        }
        // Reached only after a successful destroy; result is still null here, so askPassword
        // returns null just as it does on cancel.
        closeAction();
    }
}
