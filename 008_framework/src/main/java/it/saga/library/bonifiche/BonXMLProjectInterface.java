package it.saga.library.bonifiche;

/**
 * Implementata dai descrittori delle applicazioni che hanno un progetto di bonifica XML.
 */
public interface BonXMLProjectInterface {

    /** Risorsa (percorso nel classpath) del progetto XML delle bonifiche. */
    String getBONXmlProject();
}
