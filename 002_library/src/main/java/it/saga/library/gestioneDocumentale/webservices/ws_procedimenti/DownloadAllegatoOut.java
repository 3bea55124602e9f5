package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class DownloadAllegatoOut implements java.io.Serializable {
}
