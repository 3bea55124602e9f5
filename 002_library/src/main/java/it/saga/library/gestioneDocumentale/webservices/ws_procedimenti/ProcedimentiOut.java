/*
 * Serializable bean with no fields, built only through the no-argument constructor.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * The procedimenti read.
 */
public class ProcedimentiOut implements java.io.Serializable {
    public ProcedimentiOut() {
    }
}
