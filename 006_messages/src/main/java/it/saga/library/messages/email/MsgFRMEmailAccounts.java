package it.saga.library.messages.email;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.controls.CtlWCNTextBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Scheda di una casella di posta: descrizione, indirizzo, server di ricezione (POP3 o IMAP) e
 * di invio (SMTP) con porte, SSL e credenziali.
 */
public class MsgFRMEmailAccounts extends BsfFRMPkBaseInternalFrame {

    private final JPanel pnlMain = new JPanel(new GridBagLayout());
    private int row = 0;

    public MsgFRMEmailAccounts() {
        setTitle("Casella di posta");
        setDataSourceType(MsgDACEmailAccounts.class);

        section("Casella");
        combo("Tipo", "tipo", MsgDACEmailAccounts.getTipoComboValues(), true);
        text("Descrizione", "des");
        text("Indirizzo email", "emailAddress");
        number("Protocollo di ricezione (1=POP3, 2=IMAP)", "inboundProtocol");

        section("POP3");
        text("Server", "pop3Server");
        number("Porta", "pop3Port");
        check("SSL", "pop3Ssl");
        text("Utente", "pop3User");
        password("Password", "pop3PasswordClean");

        section("IMAP");
        text("Server", "imapServer");
        number("Porta", "imapPort");
        check("SSL", "imapSsl");
        text("Utente", "imapUser");
        password("Password", "imapPasswordClean");
        text("Cartella", "imapFolder");
        text("Cestino", "imapTrashFolder");

        section("SMTP");
        text("Server", "smtpServer");
        number("Porta", "smtpPort");
        check("SSL", "smtpSsl");
        check("Autenticazione", "smtpAuth");
        check("STARTTLS", "smtpStarttls");
        text("Utente", "smtpUser");
        password("Password", "smtpPasswordClean");

        section("PEC");
        combo("Ricevuta", "tipoRicevutaPEC", MsgDACEmailAccounts.getTipoRicevutaPECNullabileIntegerComboValues(), false);
        combo("Associazione ricevute", "associazioneRicevutePEC",
              MsgDACEmailAccounts.getAssociazioneRicevutePECNullabileIntegerComboValues(), false);

        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.weighty = 1;
        pnlMain.add(new JPanel(), c);
        pnlMain.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        getContentPane().add(new JScrollPane(pnlMain), BorderLayout.CENTER);
        setSize(520, 640);
    }

    private void section(String title) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(10, 0, 2, 0);
        CtlWCNLabel l = new CtlWCNLabel(title);
        l.setFont(l.getFont().deriveFont(java.awt.Font.BOLD));
        pnlMain.add(l, c);
    }

    private void addRow(String label, Component control) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2, 4, 2, 4);
        pnlMain.add(new CtlWCNLabel(label), c);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        pnlMain.add(control, c);
        row++;
    }

    private void text(String label, String field) {
        CtlWCNTextBox t = new CtlWCNTextBox();
        t.setDataField(field);
        addRow(label, t);
    }

    private void number(String label, String field) {
        CtlWCNNumericBox n = new CtlWCNNumericBox();
        n.setValueType(Types.INTEGER);
        n.setDataField(field);
        addRow(label, n);
    }

    private void check(String label, String field) {
        CtlWCNCheckBox cb = new CtlWCNCheckBox();
        cb.setDataField(field);
        addRow(label, cb);
    }

    private void combo(String label, String field, CtlComboBoxElement[] items, boolean addNullItem) {
        CtlWCNComboBox cbx = new CtlWCNComboBox();
        cbx.setItems(items, addNullItem);
        cbx.setDataField(field);
        addRow(label, cbx);
    }

    private void password(String label, String field) {
        CtlWCNPassword p = new CtlWCNPassword();
        p.setDataField(field);
        addRow(label, p);
    }

    /** Una password scritta nella scheda viene salvata cifrata; lasciata vuota resta quella salvata. */
    protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
        MsgDACEmailAccounts account = (MsgDACEmailAccounts) super.syncDataSourceWithUI(dac);
        if (account != null) {
            account.setPop3PasswordEncodeNeeded(account.getPop3PasswordClean() != null);
            account.setImapPasswordEncodeNeeded(account.getImapPasswordClean() != null);
            account.setSmtpPasswordEncodeNeeded(account.getSmtpPasswordClean() != null);
        }
        return account;
    }

    /** Mostra la casella con il pkid dato, letta dal server. */
    public boolean loadDataSource(Long pkid) {
        MsgDACEmailAccounts dac = new MsgDACEmailAccounts();
        dac.setPkid(pkid);
        return loadDataSource(dac);
    }
}
