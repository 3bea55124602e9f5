/*
 * Declares an empty public class with no fields or methods.
 */
package it.saga.library.gestioneDocumentale;

public class DocWinRegistry {}
