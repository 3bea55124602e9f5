package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * An attachment sent by the SUAP to a single recipient.
 */
public class AllegatoDaSuapSDType extends AllegatoType implements java.io.Serializable {
    /**
     * Adds no field to AllegatoType; only its type tells it apart.
     */
    public AllegatoDaSuapSDType() {
    }
}
