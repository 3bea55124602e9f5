/*
 * Carries the listing fields of a repository document and resolves it to the full RepDACDocument
 * through the repository bean. getDocumentLink takes the id from a history row when one is given
 * and reads it with the object's own session, or else with the client session. It reports each
 * failure as RepEXCRepositoryException.
 */
package it.saga.library.repository.drivers.vanilla;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.common.look.CmnImages;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.library.repository.RepUtils;

import java.rmi.RemoteException;

import javax.swing.Icon;

/**
 * A document as the vanilla driver lists it (read only, on the documents of the repository):
 * name, description and document class (idClass; null for documents without class).
 */
public class RepDACVanillaDocument extends CdtDACPkBaseClass {

    private String documentName;
    private String documentDescription;
    private Long idClass;
    private String repositoryName;
    private Long idLibrary;

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentDescription() {
        return documentDescription;
    }

    public void setDocumentDescription(String documentDescription) {
        this.documentDescription = documentDescription;
    }

    public Long getIdClass() {
        return idClass;
    }

    public void setIdClass(Long idClass) {
        this.idClass = idClass;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

    public Long getIdLibrary() {
        return idLibrary;
    }

    public void setIdLibrary(Long idLibrary) {
        this.idLibrary = idLibrary;
    }

    public Icon getIcon() {
        // Every document shows the same document icon, whatever its class.
        return CmnImages.Documento;
    }

    /** The repository document of this one, at the version of the history row (without content). */
    public RepDACDocument getDocumentLink(RepDACVanillaDocumentHistory history) throws RepEXCRepositoryException {
        // The history row's idDocument wins when it is present; a null history or a null
        // idDocument falls back to this document's pkid.
        Long id = history != null && history.getIdDocument() != null ? history.getIdDocument() : getPkid();
        try {
            // Prefers the session attached to this object and falls back to the client session
            // only when none is set.
            AutCFGUserSession session = getUserSession() != null ? getUserSession() : AutCFGClientSession.getUserSession();
            RepDACDocument doc = RepUtils.getBLG().readDocument(session, id);
            // A missing document is reported as an error, not returned as null.
            if (doc == null) throw new RepEXCRepositoryException("documento non presente nel repository: id=" + id);
            return doc;
        } catch (RemoteException ex) {
            throw new RepEXCRepositoryException(ex);
        } catch (RepEXCRepositoryException ex) {
            throw ex;
        } catch (SagaException ex) {
            throw new RepEXCRepositoryException(ex);
        }
    }
}
