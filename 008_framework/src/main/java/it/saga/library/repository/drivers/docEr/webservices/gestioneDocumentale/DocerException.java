/*
 * The Axis fault type that the document service stub throws for server-side SOAP faults, keeping
 * the original fault as its cause.
 */
package it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale;

/** The fault the Doc/ER document services answer with. */
public class DocerException extends org.apache.axis.AxisFault {

    public DocerException() {
    }

    public DocerException(java.lang.String message) {
        super(message);
    }

    public DocerException(java.lang.String message, java.lang.Throwable cause) {
        super(message, cause);
    }
}
