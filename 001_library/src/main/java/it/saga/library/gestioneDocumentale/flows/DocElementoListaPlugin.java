/*
 * Defines a callback contract for handling one list element: callers pack the user session, the
 * element and a certificate into a Params, and each hook returns a Result that can carry a
 * repository document. Prepare is a separate optional hook using the same Params and Result types.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.digitalsignature.DsgCertificate;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

public interface DocElementoListaPlugin {

    Result elementoListaProcessed (Params params) throws SagaException;

    /**
     * As a separate interface, an implementation opts into this hook by implementing it alongside
     * the outer interface.
     */
    public static interface Prepare {
        Result elementoListaPrepare(Params params) throws SagaException;
    }

    /**
     * Fields are set only in the constructor and have no setters, so a Params never changes after
     * creation. Java serialization of a Params succeeds only if the referenced session, element
     * and certificate objects are serializable too.
     */
    public static class Params implements java.io.Serializable {
        private AutCFGUserSession session;
        private DocDACElementiListe elementoLista;
        private DsgCertificate certificate;

        public Params(AutCFGUserSession session, DocDACElementiListe elementoLista, DsgCertificate certificate) {
            this.session = session;
            this.elementoLista = elementoLista;
            this.certificate = certificate;
        }

        public AutCFGUserSession getSession() {
            return session;
        }

        public DocDACElementiListe getElementoLista() {
            return elementoLista;
        }

        public DsgCertificate getCertificate() {
            return certificate;
        }
    }

    public static class Result implements Serializable {

        /**
         * Stays null until setRepDocument is called, so getRepDocument can return null.
         */
        private RepDACDocument repDocument;

        public void setRepDocument(RepDACDocument repDocument) {
            this.repDocument = repDocument;
        }

        public RepDACDocument getRepDocument() {
            return repDocument;
        }
    }
}
