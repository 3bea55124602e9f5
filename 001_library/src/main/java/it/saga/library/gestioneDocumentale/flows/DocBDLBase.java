/*
 * Base for client-side helpers that run HQL queries through the remote flows service for one user
 * session. Each call passes the session held at that moment, and remote failures are converted
 * into SagaException, so subclasses handle a single exception type.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.List;

public class DocBDLBase
{
    protected AutCFGUserSession session;

    protected DocBDLBase(AutCFGUserSession session)
    {
        this.session=session;
    }
    
    public void setSession(AutCFGUserSession session)
    {
        this.session=session;
    }
    
    public AutCFGUserSession getSession()
    {
        return session;
    }
    
    /**
     * Positional values in params must follow the order of the ? placeholders in query.
     */
    protected List readCollection(String query,Object[] params) throws SagaException
    {
        try
        {
            return DocService.getBLGFlows().readCollection(session, query, params).getList();
        }
        catch(RemoteException ex)
        {
            throw MsgUtils.toSagaException(ex);
        }
    }
    
    protected int count(String query,Object[] params) throws SagaException
    {
        try
        {
            return DocService.getBLGFlows().count(session, query, params);
        }
        catch(RemoteException ex)
        {
            throw MsgUtils.toSagaException(ex);
        }
    }
    
}
