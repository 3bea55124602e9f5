/*
 * Local home from which clients obtain DocBLGCollegatiDetailsLocal instances through create().
 */
package it.saga.library.documentiCollegati;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home Interface for docBLGCollegatiDetails
******/
public interface DocBLGCollegatiDetailsLocalHome
  extends EJBLocalHome
{
  public DocBLGCollegatiDetailsLocal create()
    throws CreateException;
}
