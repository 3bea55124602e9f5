/*
 * Local home from which clients obtain DocBLGCollegatiMasterLocal instances through create().
 */
package it.saga.library.documentiCollegati;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home Interface for docBLGCollegatiMaster
******/
public interface DocBLGCollegatiMasterLocalHome
  extends EJBLocalHome
{
  public DocBLGCollegatiMasterLocal create()
    throws CreateException;
}
