package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class EsitoResponseType implements java.io.Serializable {
}
