package it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche;

public class SPCoopMessage implements java.io.Serializable {
}
