/*
 * Adds no fields to the common metadata; other attachment classes extend it.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A plain attachment.
 */
public class AllegatoType extends AbstractAllegatoType implements java.io.Serializable {
    public AllegatoType() {
    }
}
