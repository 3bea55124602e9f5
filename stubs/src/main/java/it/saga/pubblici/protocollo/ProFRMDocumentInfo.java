// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Information on a document of a protocol: name, kind, size and registered digest; it can check
 * the digest, open the document (then run the post-view action) and, unless read only, replace it.
 */
public class ProFRMDocumentInfo extends BsfFRMBaseInternalFrame {
    private RepDACDocument document;
    private final String impronta;
    private ProDACProtocollo protocollo;
    private ProDACAllegati allegato;
    private Runnable actionPostVisualizzazione;
    private boolean documentChanged;
    private boolean modificatoConLog;
    private final JButton btnSostituisci = new JButton("Sostituisci");

    public ProFRMDocumentInfo(RepDACDocument document, String impronta, Integer tipoDocumento) {
        this.document = document;
        this.impronta = impronta;
        setTitle("Informazioni documento");
        JPanel p = new JPanel(new GridLayout(4, 2, 4, 4));
        p.add(new JLabel("Documento"));
        p.add(new JLabel(document != null ? document.getDocumentDescription() : ""));
        p.add(new JLabel("Tipo"));
        p.add(new JLabel(desTipoDocumento(tipoDocumento)));
        p.add(new JLabel("Dimensione"));
        p.add(new JLabel(document != null && document.getDocumentSize() != null ? document.getDocumentSize() + " byte" : ""));
        p.add(new JLabel("Impronta"));
        p.add(new JLabel(impronta != null ? impronta : ""));
        getContentPane().add(p, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton verifica = new JButton("Verifica impronta");
        verifica.addActionListener(e -> {
            ProHashResult r = ProHashFunction.verifyHash(this.document, impronta);
            setStatusMessage(r.isOk() ? "Il documento e' integro." : r.getErrorMessage());
        });
        JButton apri = new JButton("Apri");
        apri.addActionListener(e -> apri());
        btnSostituisci.addActionListener(e -> sostituisci());
        buttons.add(verifica);
        buttons.add(apri);
        buttons.add(btnSostituisci);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(520, 220);
    }

    private void apri() {
        try {
            String name = document.getDocumentName() != null ? document.getDocumentName() : "documento";
            File f = File.createTempFile("prot", "_" + name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(document.getContent());
            }
            MnuUtils.openNativeFile(f);
            if (actionPostVisualizzazione != null)
                actionPostVisualizzazione.run();
        } catch (IOException ex) {
            new SagaException(ex).show(this);
        } catch (SagaException ex) {
            ex.show(this);
        }
    }

    private void sostituisci() {
        JFileChooser fc = new JFileChooser();
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                document = new RepDACDocument(fc.getSelectedFile());
            } catch (Exception ex) {
                new SagaException(ex).show(this);
                return;
            }
            if (allegato != null)
                allegato.setDocumentoFromAttachment(document);
            documentChanged = true;
            modificatoConLog = protocollo != null && protocollo.getPkid() != null;
            setStatusMessage("Documento sostituito: " + fc.getSelectedFile().getName());
        }
    }

    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        btnSostituisci.setEnabled(!readOnly);
    }

    public void setProtocollo(ProDACProtocollo protocollo) {
        this.protocollo = protocollo;
    }

    public ProDACAllegati getAllegato() {
        return allegato;
    }

    public void setAllegato(ProDACAllegati allegato) {
        this.allegato = allegato;
    }

    public boolean hasDocumentChaged() {
        return documentChanged;
    }

    public RepDACDocument getDocument() {
        return document;
    }

    /** Whether the document of a registered protocol was replaced (the change goes in its history). */
    public boolean isModificatoConLog() {
        return modificatoConLog;
    }

    public void setActionPostVisualizzazione(Runnable action) {
        this.actionPostVisualizzazione = action;
    }

    private static String desTipoDocumento(Integer tipo) {
        if (tipo != null)
            for (it.saga.library.controls.CtlComboBoxElement e : ProCommon.getTipiDocumentoComboValues())
                if (tipo.equals(e.getComboValue()))
                    return e.toString();
        return "";
    }
}
