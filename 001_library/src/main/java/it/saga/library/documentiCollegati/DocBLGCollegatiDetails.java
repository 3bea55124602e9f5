/*
 * Declares the remote business contract for the rows that link documents to a data object. It
 * covers updating a linked document, deleting rows matched by a query, appending or removing a
 * single row, and loading an object from its class name and key. Every call takes the user session
 * first and declares RemoteException and SagaException, as an EJB remote interface obtained
 * through DocBLGCollegatiDetailsHome.create().
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public interface DocBLGCollegatiDetails extends CdtBLGLogBaseClass
{
    /**
     * Besides remote and application errors, this method also declares NamingException and
     * CreateException, so callers must handle JNDI lookup and EJB creation failures too.
     */
    public RepDACDocument updateLinkDoc(AutCFGUserSession session,
                                        CdtDACPkBaseClass documentoContenuto) throws NamingException, CreateException, 
                                                                                     RemoteException, SagaException;
    
    public MsgDACContainer deleteByQuery(AutCFGUserSession session, ExpQuery query) throws RemoteException,SagaException;
    
    /**
     * The target object and document come from a DocCollegatiActionParams, such as one built by
     * DocCollegatiActionParams.insertDetail.
     */
    public DocDACCollegatiDetails appendNewDocument(AutCFGUserSession session,
                                                    DocCollegatiActionParams params) throws RemoteException, 
                                                                                            SagaException;
    
    /**
     * Pairs with the DocCollegatiActionParams.removeDetail factory, which carries the action code
     * and the detail id.
     */
    public void removeDetail(AutCFGUserSession session, 
                             DocCollegatiActionParams params) throws RemoteException, 
                                                                     SagaException;
    
    public CdtDACPkBaseClass readDACByClassName(AutCFGUserSession session,
                                                String dacClassName,
                                                Long pkId) throws SagaException,
                                                                  RemoteException;
}
