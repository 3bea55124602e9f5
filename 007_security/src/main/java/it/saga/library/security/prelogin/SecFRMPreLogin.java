/*
 * Internal frame where the user enters a user name and password for the next start. Salva checks
 * the user name, turns the password into one char per UTF-8 byte and stores it through
 * SecPreLogin; Cancella deletes the stored data; Chiudi closes the frame. The top label tells
 * whether stored data exists and is refreshed after saving and deleting.
 */
package it.saga.library.security.prelogin;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.security.SecAutoLoginData;
import it.saga.library.security.SecSecurityException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Imposta le credenziali del pre-login: al prossimo avvio il client accede con queste senza
 * chiederle.
 */
public class SecFRMPreLogin extends BsfFRMBaseInternalFrame {

    private final JTextField txtUser = new JTextField(20);
    private final JPasswordField txtPassword = new JPasswordField(20);
    private final JLabel lblStato = new JLabel();

    public SecFRMPreLogin() {
        setTitle("Pre-login");
        // Two rows of label and field.
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("Utente"));
        fields.add(txtUser);
        fields.add(new JLabel("Password"));
        fields.add(txtPassword);
        JButton btnSalva = new JButton("Salva");
        btnSalva.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                salva();
            }
        });
        JButton btnCancella = new JButton("Cancella");
        btnCancella.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SecPreLogin.clearAutoLoginData();
                // Refreshes the label after the delete.
                aggiornaStato();
            }
        });
        JButton btnChiudi = new JButton("Chiudi");
        btnChiudi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeAction();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnSalva);
        buttons.add(btnCancella);
        buttons.add(btnChiudi);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lblStato, BorderLayout.NORTH);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Sets the label text before pack so its size is taken into account.
        aggiornaStato();
        pack();
    }

    private void aggiornaStato() {
        // Only checks whether the file exists, not whether it decrypts.
        lblStato.setText(SecPreLogin.hasAutoLoginData() ? "Credenziali di pre-login impostate" : "Nessuna credenziale di pre-login");
    }

    private void salva() {
        // Blank or whitespace-only user names are refused; an empty password is allowed.
        if (txtUser.getText().trim().length() == 0) {
            BsfMsg.warn(this, "Indicare l'utente.");
            return;
        }
        // one char per UTF-8 byte, as SecDataUtils.decodeCharBuffer expects
        ByteBuffer bb = StandardCharsets.UTF_8.encode(java.nio.CharBuffer.wrap(txtPassword.getPassword()));
        char[] pw = new char[bb.remaining()];
        for (int i = 0; i < pw.length; i++) {
            // The mask stops negative bytes from sign-extending into chars above 0xFF.
            pw[i] = (char) (bb.get() & 0xff);
        }
        try {
            SecPreLogin.storeAutoLoginData(new SecAutoLoginData(txtUser.getText().trim(), pw));
            BsfMsg.info(this, "Credenziali salvate: saranno usate al prossimo avvio.");
            aggiornaStato();
        }
        catch (SecSecurityException ex) {
            ex.show(this);
        }
    }
}
