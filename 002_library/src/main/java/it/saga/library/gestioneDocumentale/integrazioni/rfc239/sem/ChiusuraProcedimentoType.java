package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ChiusuraProcedimentoType implements java.io.Serializable {
}
