package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class PresentazionePraticaType implements java.io.Serializable {
}
