/*
 * Empty class, with no fields or methods and no behaviour.
 */
package it.saga.library.gestioneDocumentale.flows;

public class DocSearchUfficiPolicy {
}
