/*
 * Answers permission questions about one document and caches each answer in a Boolean field, where
 * null means not yet worked out. The email check reuses the view and reserved-attachment checks,
 * and clearState sets all three back to null so the next call computes them again. Since the cache
 * has no key for the session, a session passed after the first computation does not change the
 * result until clearState runs.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProACL;
import it.saga.pubblici.protocollo.ProDACProtocollo;

public class DocInfoUtils {

    private DocDACDocumenti elementoDocumentale;

    private Boolean viewAllowed;

    /**
     * Once computed, the value stays null only if isEmailVisible has never reached it, as happens
     * when viewing is denied.
     */
    private Boolean allegatiRiservati;

    private Boolean mailVisible;

    public DocInfoUtils(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }

    /**
     * Resetta tute le proprietà booleane impostate prevedendo di determinarle nuovamente
     */
    public void clearState() {
        viewAllowed = null;
        allegatiRiservati = null;
        mailVisible = null;
    }

    public boolean isViewAllowed() throws SagaException {
        return isViewAllowed(AutUtils.getSession());
    }

    /**
     * Determina se l'utente ha i diritti necessari per visualizzare questo oggetto.
     *
     * @param userSession AutCFGUserSession
     * @return boolean
     * @throws SagaException
     */
    public boolean isViewAllowed(AutCFGUserSession userSession) throws SagaException {
        // Without a protocol, or with a protocol that has no ACL id, viewing is allowed; only an
        // ACL id leads to the ProACL permission check.
        if (viewAllowed == null) {
            boolean documentoVisible = false;
            if (elementoDocumentale.getProtocollo() != null) {
                if (elementoDocumentale.getProtocollo().getIdAcl() != null) {
                    documentoVisible = ProACL.userHasPermissionToViewInAcl(elementoDocumentale.getProtocollo()
                            .getIdAcl());
                } else {
                    documentoVisible = true;
                }
            } else {
                documentoVisible = true;
            }
            viewAllowed = documentoVisible;
        }
        return viewAllowed.booleanValue();
    }

    public boolean isEmailVisible() throws SagaException {
        return isEmailVisible(AutUtils.getSession());
    }

    /**
     * Determina se la sezione relativa alla storia delle email deve essere visibile
     * Deve essere visibile se:
     * l'utente può vedere il documento
     * gli allegati non sono riservati per l'utente
     *
     * @param userSession AutCFGUserSession
     * @return boolean
     */
    public boolean isEmailVisible(AutCFGUserSession userSession) throws SagaException {
        if (mailVisible == null) {
            // The && stops early: when viewing is denied, isAllegatiRiservati is not called and
            // its cache stays empty.
            mailVisible = (isViewAllowed(userSession) && !isAllegatiRiservati(userSession));
        }
        return mailVisible.booleanValue();
    }

    public boolean isAllegatiRiservati() throws SagaException {
        return isAllegatiRiservati(AutUtils.getSession());
    }

    public boolean isAllegatiRiservati(AutCFGUserSession userSession) throws SagaException {
        if (allegatiRiservati == null) {
            ProDACProtocollo prot = elementoDocumentale.getProtocollo();
            // A document with no protocol never has reserved attachments.
            if (prot == null) {
                allegatiRiservati = Boolean.FALSE;
            } else {
                // The session is set on the protocol object itself before asking, so that protocol
                // keeps this session afterwards.
                prot.setUserSession(userSession);
                allegatiRiservati = prot.isAllegatiRiservati();
            }
        }
        return allegatiRiservati.booleanValue();
    }

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }
}
