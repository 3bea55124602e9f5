package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InvioIntegrazioniType implements java.io.Serializable {
}
