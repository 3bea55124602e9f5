/*
 * Serializable bean with no fields; it carries no data beyond its type.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * An attachment downloaded.
 */
public class DownloadAllegatoOut implements java.io.Serializable {
    public DownloadAllegatoOut() {
    }
}
