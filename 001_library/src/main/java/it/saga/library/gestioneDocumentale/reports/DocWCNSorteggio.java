/*
 * Class with only an empty constructor; it holds no state.
 */
package it.saga.library.gestioneDocumentale.reports;

public class DocWCNSorteggio {
  public DocWCNSorteggio() {
  }
}
