package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class ResponsabileFascicoloOut implements java.io.Serializable {
}
