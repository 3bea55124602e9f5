package it.saga.library.digitalsignature;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

/**
 * Estensione della firma: prima di firmare ogni documento può sostituirlo (es. con la sua
 * conversione in PDF), dopo la firma riceve il documento firmato.
 */
public abstract class DsgFirmaPlugin {

    /** Il documento di posto index, il certificato del firmatario e il contesto della firma. */
    public static class Params {
        /**
         * Position of the document in the parameters, matching the position of the signed document
         * in the result array.
         */
        private final int index;
        private final BsfFRMBaseInternalFrame parent;
        private final AutCFGUserSession session;
        private final RepDACDocument repDocument;
        private final DsgCertificate certificate;
        /**
         * In beforeSign this is the requested format; in afterSign it is the format actually used,
         * e.g. CAdES for a non-PDF requested as PAdES.
         */
        private final DsgSignatureType signatureType;

        public Params(int index, BsfFRMBaseInternalFrame parent, AutCFGUserSession session, RepDACDocument repDocument,
                      DsgCertificate certificate, DsgSignatureType signatureType) {
            this.index = index;
            this.parent = parent;
            this.session = session;
            this.repDocument = repDocument;
            this.certificate = certificate;
            this.signatureType = signatureType;
        }

        public int getIndex() {
            return index;
        }

        public BsfFRMBaseInternalFrame getParent() {
            return parent;
        }

        /** La sessione per la firma lato server; null nella firma dal client. */
        public AutCFGUserSession getSession() {
            return session;
        }

        public RepDACDocument getRepDocument() {
            return repDocument;
        }

        public DsgCertificate getCertificate() {
            return certificate;
        }

        public DsgSignatureType getSignatureType() {
            return signatureType;
        }
    }

    /** Il documento da firmare al posto di quello dato; null per firmare quello dato. */
    public static class Result {
        private final RepDACDocument repDocument;

        public Result() {
            this(null);
        }

        public Result(RepDACDocument repDocument) {
            this.repDocument = repDocument;
        }

        public RepDACDocument getRepDocument() {
            return repDocument;
        }
    }

    /**
     * Gets the document before its content is loaded; returning null, or a Result without a
     * document, keeps the given document.
     */
    public abstract Result beforeSign(Params params) throws SagaException;

    /**
     * The returned Result is not used by signDocuments.
     */
    public abstract Result afterSign(Params params) throws SagaException;
}
