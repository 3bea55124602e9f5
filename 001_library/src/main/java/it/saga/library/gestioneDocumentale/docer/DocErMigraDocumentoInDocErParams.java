/*
 * The document is given at construction. The deletion flag and the DocER library default to false
 * and null until chained setters change them. Being Serializable, the whole object can be passed
 * as one argument to the remote business method.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.repository.RepDACLibrary;

import java.io.Serializable;

/**
 * Classe wrapper per i parametri del metodo {@linkplain DocBLGDocEr#migraDocumentoInDocER}.<br>
 * Nasconde tutti i parametri opzionali, dando un metodo fluido per settarli dopo la definizione dei parametri obbligatori.
 */
public class DocErMigraDocumentoInDocErParams implements Serializable {
    private DocDACDocumenti documento;
    /**
     * With the false default, the repository document is kept unless setDeleteRepDocument(true) is
     * called.
     */
    private boolean deleteRepDocument = false;
    private RepDACLibrary docErRepLibrary;

    public DocErMigraDocumentoInDocErParams(DocDACDocumenti documento) {
        this.documento = documento;
    }

    /**
     * The document can be replaced, or set to null, after construction, since nothing here
     * enforces that it stays set.
     */
    public DocErMigraDocumentoInDocErParams setDocumento(DocDACDocumenti documento) {
        this.documento = documento;
        return this;
    }

    public DocDACDocumenti getDocumento() {
        return documento;
    }

    public DocErMigraDocumentoInDocErParams setDeleteRepDocument(boolean deleteRepDocument) {
        this.deleteRepDocument = deleteRepDocument;
        return this;
    }

    public boolean isDeleteRepDocument() {
        return deleteRepDocument;
    }

    public DocErMigraDocumentoInDocErParams setDocErRepLibrary(RepDACLibrary docErRepLibrary) {
        this.docErRepLibrary = docErRepLibrary;
        return this;
    }

    public RepDACLibrary getDocErRepLibrary() {
        return docErRepLibrary;
    }
}
