package it.saga.library.gestioneDocumentale;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * EJB local home; create() returns a DocBLGLocal.
 */
public interface DocBLGLocalHome extends EJBLocalHome{
  
  /** Crea un nuovo oggetto contenente i metodi di business della applicazione */ 
  public DocBLGLocal create() throws CreateException;

}
