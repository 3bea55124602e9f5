/*
 * Builds an internal frame that reports on every digital signature in one document and decides
 * whether they all hold. The constructor lays out a summary label, a read-only text area and a
 * close button, then runs verify once. Verify loads the content if needed, asks DsgUtils for the
 * signatures, writes one block per signature and folds each result into the shared ok flag, which
 * callers read through isOk. If setCloseOnSuccessfulVerify(true) is called before the frame is
 * opened, a successful verification closes the frame right after it opens.
 */
package it.saga.library.digitalsignature;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Verifica delle firme di un documento: per ogni firma il titolare, il certificato, la data e
 * l'esito della verifica.
 */
public class DsgFRMVerificaFirma extends BsfFRMBaseInternalFrame {

    private final RepDACDocument document;
    /**
     * Starts false and is set only by verify; it ends true only when at least one signature exists
     * and none failed.
     */
    private boolean ok = false;
    /**
     * Read only when the frame opens, so setting it after the frame is shown has no effect.
     */
    private boolean closeOnSuccessfulVerify = false;
    private final JTextArea txtEsito = new JTextArea(14, 60);
    private final JLabel lblEsito = new JLabel();

    public DsgFRMVerificaFirma(RepDACDocument document) {
        this.document = document;
        setTitle("Verifica firma - " + document.getDocumentName());
        txtEsito.setEditable(false);
        JButton btnChiudi = new JButton("Chiudi");
        btnChiudi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeAction();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnChiudi);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lblEsito, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(txtEsito), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Runs before the listener is added and before pack, so ok and the report text are final
        // when the frame opens, and pack sizes the frame around the filled text area.
        verify();
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameOpened(InternalFrameEvent e) {
                if (ok && closeOnSuccessfulVerify) {
                    // The close is deferred to a later event so it does not run inside the opening
                    // notification itself.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            closeAction();
                        }
                    });
                }
            }
        });
        pack();
    }

    private void verify() {
        StringBuffer sb = new StringBuffer();
        try {
            // A document whose content is not loaded yet is filled first, because the signatures
            // are read from the content.
            if (document.getContent() == null) {
                document.docExtractAndFillContent();
            }
            DsgSignature[] sigs = DsgUtils.extractSignatures(document);
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            // An empty signature array leaves ok false. Each loop pass can only lower ok: with two
            // signatures where the second fails, ok goes true, then stays true, then becomes
            // false.
            ok = sigs.length > 0;
            for (int i = 0; i < sigs.length; i++) {
                DsgCertificate c = sigs[i].getCertificate();
                sb.append("Firma ").append(i + 1).append(" (").append(sigs[i].getType()).append(")\n");
                if (c != null) {
                    sb.append("  Titolare: ").append(c.getSubjectDescription()).append('\n');
                    if (c.getSubjectSerialNumber() != null) {
                        sb.append("  Codice: ").append(c.getSubjectSerialNumber()).append('\n');
                    }
                    sb.append("  Emesso da: ").append(c.getIssuerCommonName()).append(", n. ").append(c.getSerialNumber()).append('\n');
                    sb.append("  Validità: dal ").append(f.format(c.getNotBefore())).append(" al ").append(f.format(c.getNotAfter())).append('\n');
                    // A certificate outside its validity at the declared signing date fails the
                    // whole check even if the signature itself matches; a signature without a
                    // signing date skips this test.
                    if (sigs[i].getSigningDate() != null && !c.isValidAt(sigs[i].getSigningDate())) {
                        sb.append("  ATTENZIONE: certificato non valido alla data di firma\n");
                        ok = false;
                    }
                }
                if (sigs[i].getSigningTime() != null) {
                    sb.append("  Data di firma: ").append(sigs[i].getSigningTime()).append('\n');
                }
                sb.append("  Esito: ").append(sigs[i].getVerifyMessage()).append("\n\n");
                // A signature without a certificate is judged only on isValid.
                ok = ok && sigs[i].isValid();
            }
            if (sigs.length == 0) {
                sb.append("Nel documento non ci sono firme digitali.");
            }
        }
        catch (DsgException ex) {
            // On failure the report keeps whatever signature blocks were appended before the
            // error, followed by the message.
            ok = false;
            sb.append("Verifica non riuscita: ").append(ex.getMessage());
        }
        catch (SagaException ex) {
            ok = false;
            sb.append("Verifica non riuscita: ").append(ex.getMessage());
        }
        lblEsito.setText(ok ? "Tutte le firme sono valide" : "Firme non valide o assenti");
        txtEsito.setText(sb.toString());
    }

    /** Con true la finestra si chiude da sola se la verifica è positiva. */
    public void setCloseOnSuccessfulVerify(boolean value) {
        this.closeOnSuccessfulVerify = value;
    }

    /** Vero se il documento ha firme e sono tutte valide. */
    public boolean isOk() {
        return ok;
    }
}
