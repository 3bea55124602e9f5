package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class EsitoNegativoTypeEsitoNegativoPerEndoprocedimento implements java.io.Serializable {
}
