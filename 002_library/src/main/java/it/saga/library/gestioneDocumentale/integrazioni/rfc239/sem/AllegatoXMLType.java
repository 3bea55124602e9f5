/*
 * Adds no fields; only its class sets it apart from the PDF and plain attachments.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * An XML attachment.
 */
public class AllegatoXMLType extends AbstractAllegatoType implements java.io.Serializable {
    public AllegatoXMLType() {
    }
}
