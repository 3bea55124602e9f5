package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class NotificaETType implements java.io.Serializable {
}
