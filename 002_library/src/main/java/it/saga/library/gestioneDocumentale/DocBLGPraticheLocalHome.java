/*
 * Local home whose create yields DocBLGPraticheLocal instances or throws CreateException.
 */
package it.saga.library.gestioneDocumentale;

import javax.ejb.CreateException;

public interface DocBLGPraticheLocalHome extends javax.ejb.EJBLocalHome
{
    public DocBLGPraticheLocal create()
            throws CreateException;
}
