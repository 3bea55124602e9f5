package it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale;

public class DocerException extends Exception {
}
