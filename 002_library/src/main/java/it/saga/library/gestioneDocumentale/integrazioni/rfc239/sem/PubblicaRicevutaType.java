package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class PubblicaRicevutaType implements java.io.Serializable {
}
