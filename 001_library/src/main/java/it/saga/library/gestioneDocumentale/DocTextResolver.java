package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnEnvUtil;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Risolve i segnalibri di tipo documento (campi di tipo 3) di un modello: il testo di ciascun
 * documento della sorgente dati viene copiato nei segnalibri legati al suo campo.
 * Al termine il documento del modello resta aperto nel word processor, pronto per la
 * risoluzione dei segnalibri di testo e delle tabelle.
 */
public class DocTextResolver {
    /**
     * Debug logging of skipped fields and of each paste.
     */
    private static final Log log = Log.getLog(DocTextResolver.class);

    private DocWordProcessor wp;

    public DocTextResolver(DocWordProcessor wp) {
        this.wp = wp;
    }

    /**
     * Copia nel documento i testi dei campi documento del modello e lo lascia aperto.
     * @param modello il modello con i segnalibri
     * @param document il file del documento da compilare
     * @param dataSource la sorgente dei documenti da incollare
     */
    public void resolve(DocDACModelli modello, File document, DocModelDataSource dataSource) throws DocWordProcessorException, SagaException {
        // Bookmarks load only for a saved model that has not loaded them yet.
        if (modello.getSegnalibri() == null && modello.getPkid() != null) {
            modello.loadBookmarks();
        }
        List<DocDACModelliSegnalibri> segnalibri = null;
        if (modello.getSegnalibri() != null && !modello.getSegnalibri().isEmpty()) {
            segnalibri = modello.getBookmarksTypeDocument();
        }
        if (segnalibri != null) {
            // Each field is listed once, so its document is fetched and copied once even if many
            // bookmarks use it.
            List<String> campi = new ArrayList<String>();
            for (DocDACModelliSegnalibri s : segnalibri) {
                if (s.isEnabled() && s.getDataField() != null && !campi.contains(s.getDataField())) {
                    campi.add(s.getDataField());
                }
            }
            for (String campo : campi) {
                RepDACDocument testo = dataSource.getDocument(campo);
                // A field without a document is skipped. Its bookmarks keep their original
                // content.
                if (testo == null) {
                    if (log.isDebugEnabled()) {
                        log.debug("nessun documento per il campo '" + campo + "'");
                    }
                    continue;
                }
                // The timestamp keeps temp names of successive fields apart.
                File testoFile = new File(CmnEnvUtil.getTempDir(), "testo_" + System.currentTimeMillis() + "_"
                        + DocUtils.convertDocumentNameForViewing(testo.getDocumentName()));
                DocUtils.writeToFile(testo, testoFile);
                try {
                    // The text goes through the clipboard. It is copied and its document closed
                    // before the target opens, and pasteAll relies on the clipboard still holding
                    // it.
                    wp.openDocument(testoFile, true);
                    wp.selectAll();
                    wp.copy();
                    wp.closeDocument();
                    wp.openDocument(document, false);
                    pasteAll(wp, segnalibri, campo);
                    wp.saveDocument(document);
                    wp.closeDocument();
                } finally {
                    // The temp copy is deleted even when copying or pasting fails.
                    testoFile.delete();
                }
            }
        }
        wp.openDocument(document, false);
    }

    /**
     * Incolla il contenuto degli appunti in ogni segnalibro abilitato legato al campo indicato.
     * @param wp il word processor con il documento aperto
     * @param segnalibri i segnalibri del modello
     * @param dataField il campo documento da incollare
     */
    public static void pasteAll(DocWordProcessor wp, List<DocDACModelliSegnalibri> segnalibri, String dataField) throws DocWordProcessorException {
        for (DocDACModelliSegnalibri s : segnalibri) {
            if (s.isEnabled() && dataField.equals(s.getDataField())) {
                if (log.isDebugEnabled()) {
                    log.debug("incollo il campo '" + dataField + "' nel segnalibro '" + s.getSegnalibro() + "'");
                }
                wp.selectABookmark(s.getSegnalibro());
                wp.paste();
            }
        }
    }
}
