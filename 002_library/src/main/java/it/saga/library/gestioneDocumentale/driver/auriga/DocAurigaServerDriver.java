/*
 * Deprecated placeholder class with no fields, constructors or methods.
 */
package it.saga.library.gestioneDocumentale.driver.auriga;

@Deprecated
public class DocAurigaServerDriver {
}
