package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InvioProvvedimentoType implements java.io.Serializable {
}
