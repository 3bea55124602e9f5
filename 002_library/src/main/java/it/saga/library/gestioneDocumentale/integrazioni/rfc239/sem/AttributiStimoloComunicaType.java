package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AttributiStimoloComunicaType implements java.io.Serializable {
}
