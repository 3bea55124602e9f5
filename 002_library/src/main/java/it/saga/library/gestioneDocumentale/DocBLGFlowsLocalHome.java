package it.saga.library.gestioneDocumentale;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * EJB local home; clients obtain the flow bean through create().
 */
public interface DocBLGFlowsLocalHome extends EJBLocalHome{
  
  /** Crea un nuovo oggetto contenente i metodi di business della applicazione */ 
  public DocBLGFlowsLocal create() throws CreateException;

}
