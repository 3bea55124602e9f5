package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class NotificaType implements java.io.Serializable {
}
