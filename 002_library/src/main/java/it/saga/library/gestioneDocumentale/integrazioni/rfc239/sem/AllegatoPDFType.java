/*
 * Adds no fields; only its class sets it apart from the other attachments.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A PDF attachment.
 */
public class AllegatoPDFType extends AbstractAllegatoType implements java.io.Serializable {
    public AllegatoPDFType() {
    }
}
