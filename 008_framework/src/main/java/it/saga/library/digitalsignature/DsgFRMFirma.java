/*
 * Swing frame that takes the path of a PKCS#12 file and a PIN, then signs either one file or a set
 * of repository documents. The constructor picks the mode: the file constructor writes a CAdES
 * envelope to the given stream, and the params constructors pass the work to
 * DsgService.signDocuments. When a timestamp service is chosen before signing, the signed results
 * are also timestamped. Callers read the outcome through the getters once the frame has closed;
 * null results mean no signature was made.
 */
package it.saga.library.digitalsignature;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnService;
import it.saga.library.digitalsignature.dts.DsgDACTimestampAccount;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Finestra della firma digitale: l'utente indica il dispositivo di firma (file PKCS#12) e il PIN,
 * poi i documenti sono firmati (ed eventualmente marcati).
 */
public class DsgFRMFirma extends BsfFRMBaseInternalFrame {

    /**
     * System property that remembers the last key store path while the JVM runs. init reads it,
     * and firma sets it once the key store has opened.
     */
    private static final String LAST_KEYSTORE_PROPERTY = "dsg.keystore";

    /**
     * Exactly one of params and file is set by the constructors; firma chooses the mode by testing
     * file.
     */
    private DsgFirmaParams params;
    private File file;
    private OutputStream signedStream;
    /**
     * Set only after the stream has been written, so getSignedStream can tell success from
     * cancellation.
     */
    private boolean signedToStream = false;
    private String signedDocumentName;
    private RepDACDocument[] signedDocuments;
    private DsgCertificate signerCertificate;
    private DsgDACTimestampAccount timestampAccount;

    private final JTextArea txtDocumenti = new JTextArea(6, 40);
    private final JTextField txtKeyStore = new JTextField(30);
    private final JPasswordField txtPin = new JPasswordField(12);
    private final JLabel lblMarca = new JLabel();

    /** Firma CAdES di un file: la busta firmata è scritta sullo stream dato. */
    public DsgFRMFirma(File file, OutputStream out) throws FileNotFoundException {
        // Checked before init, so no window is built for a missing file.
        if (!file.isFile())
            throw new FileNotFoundException(file.getPath());
        this.file = file;
        this.signedStream = out;
        init("Firma del file " + file.getName());
    }

    public DsgFRMFirma(RepDACDocument[] documents) {
        this(new DsgFirmaParams(documents));
    }

    public DsgFRMFirma(DsgFirmaParams params) {
        this.params = params;
        StringBuffer sb = new StringBuffer();
        DsgDocumentToSign[] docs = params.getDocuments();
        for (int i = 0; i < docs.length; i++) {
            // Each row shows the document name and its effective format, which is CAdES when none
            // was given.
            sb.append(docs[i].getDocument().getDocumentName()).append("  (").append(docs[i].getSignatureType()).append(")\n");
        }
        init(sb.toString());
    }

    private void init(String documentsText) {
        setTitle("Firma digitale");
        txtDocumenti.setText(documentsText);
        txtDocumenti.setEditable(false);
        String last = System.getProperty(LAST_KEYSTORE_PROPERTY);
        if (last != null) {
            txtKeyStore.setText(last);
        }
        JButton btnSfoglia = new JButton("Sfoglia...");
        btnSfoglia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseKeyStore();
            }
        });
        JButton btnFirma = new JButton("Firma");
        btnFirma.setIcon(DsgImages.Firma);
        btnFirma.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                firma();
            }
        });
        txtPin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Enter in the PIN field signs at once in file mode, or when the parameters ask
                // for automatic signing.
                if (params == null || params.isAutoSign()) {
                    firma();
                }
            }
        });
        JButton btnAnnulla = new JButton("Annulla");
        btnAnnulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeAction();
            }
        });

        JPanel pnl = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0; c.gridy = 0; c.gridwidth = 3; c.fill = GridBagConstraints.BOTH; c.weightx = 1; c.weighty = 1;
        pnl.add(new JScrollPane(txtDocumenti), c);
        c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.weightx = 0; c.weighty = 0;
        c.gridy = 1; pnl.add(new JLabel("Dispositivo di firma (.p12/.pfx)"), c);
        c.gridx = 1; c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1; pnl.add(txtKeyStore, c);
        c.gridx = 2; c.fill = GridBagConstraints.NONE; c.weightx = 0; pnl.add(btnSfoglia, c);
        c.gridx = 0; c.gridy = 2; pnl.add(new JLabel("PIN"), c);
        c.gridx = 1; pnl.add(txtPin, c);
        c.gridx = 0; c.gridy = 3; c.gridwidth = 3; pnl.add(lblMarca, c);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnFirma);
        buttons.add(btnAnnulla);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnl, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    private void chooseKeyStore() {
        // The chooser opens in the folder of the current path, or in the default folder when the
        // field is empty.
        JFileChooser fc = new JFileChooser(txtKeyStore.getText().length() > 0 ? new File(txtKeyStore.getText()).getParentFile() : null);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            txtKeyStore.setText(fc.getSelectedFile().getPath());
        }
    }

    /** Attiva la marcatura temporale con il servizio dato; false se il servizio non è utilizzabile. */
    public boolean setMarcaturaTemporaleMode(DsgDACTimestampAccount account) {
        // An account with no URL, or one marked as ceased, is refused with an error message;
        // otherwise the label tells the user about timestamping.
        if (account == null || account.getUrl() == null || account.isCessato()) {
            BsfMsg.error(this, "Servizio di marcatura temporale non disponibile.");
            return false;
        }
        this.timestampAccount = account;
        lblMarca.setText("I documenti firmati saranno marcati con il servizio " + account.getDes());
        return true;
    }

    /** Attiva la marcatura temporale con il primo servizio configurato; false se non ce ne sono. */
    public boolean setMarcaturaTemporaleMode() {
        try {
            // Takes the first active account in description order; a query failure is shown and
            // gives false.
            List accounts = CmnService.readCollection("from DsgDACTimestampAccount a where a.flgCessato=0 order by a.des");
            if (accounts == null || accounts.isEmpty()) {
                BsfMsg.error(this, "Nessun servizio di marcatura temporale configurato.");
                return false;
            }
            return setMarcaturaTemporaleMode((DsgDACTimestampAccount) accounts.get(0));
        }
        catch (SagaException ex) {
            ex.show(this);
            return false;
        }
    }

    private void firma() {
        // Without a key store path, nothing is attempted and the frame stays open.
        if (txtKeyStore.getText().trim().length() == 0) {
            BsfMsg.warn(this, "Indicare il dispositivo di firma.");
            return;
        }
        setWaitCursor(true);
        try {
            DsgService.SigningKey key = DsgService.openKeyStore(new File(txtKeyStore.getText().trim()), txtPin.getPassword());
            // The path is remembered only after the key store has opened without an exception.
            System.setProperty(LAST_KEYSTORE_PROPERTY, txtKeyStore.getText().trim());
            signerCertificate = key.getCertificate();
            if (file != null) {
                byte[] signed = DsgService.sign(Files.readAllBytes(file.toPath()), DsgSignatureType.CAdES, key);
                signedDocumentName = DsgService.getSignedName(file.getName(), DsgSignatureType.CAdES);
                if (timestampAccount != null) {
                    // The timestamp is applied through a temporary document, and the returned
                    // content and name replace the signed ones.
                    RepDACDocument tmp = new RepDACDocument(signedDocumentName, signedDocumentName);
                    tmp.setContent(signed);
                    tmp = DsgService.applyTimeStamp(tmp, timestampAccount);
                    signed = tmp.getContent();
                    signedDocumentName = tmp.getDocumentName();
                }
                // The stream is written but not closed; the caller who supplied it still owns it.
                signedStream.write(signed);
                signedToStream = true;
            }
            else {
                signedDocuments = DsgService.signDocuments(this, null, params, key, timestampAccount);
            }
            // Reached only on success; after an error the frame stays open so the user can retry.
            closeAction();
        }
        catch (DsgException ex) {
            BsfMsg.error(this, ex.getMessage());
        }
        catch (SagaException ex) {
            ex.show(this);
        }
        catch (IOException ex) {
            new SagaException(ex).show(this);
        }
        finally {
            // The cursor is restored on every path, including errors.
            setWaitCursor(false);
        }
    }

    /** Lo stream con la busta firmata; null se la firma non è avvenuta. */
    public OutputStream getSignedStream() {
        // Null until the signed bytes have been written.
        return signedToStream ? signedStream : null;
    }

    public String getSignedDocumentName() {
        return signedDocumentName;
    }

    /** I documenti firmati; null se l'utente ha annullato. */
    public RepDACDocument[] getSignedDocuments() {
        // Also null when signing failed or has not run.
        return signedDocuments;
    }

    public DsgCertificate getSignerCertificate() {
        return signerCertificate;
    }
}
