/*
 * Gives EJB 2.x session beans life-cycle callbacks that only write trace logs. It keeps the
 * SessionContext the container passes in, hands out a new JNDI context on request, and offers a
 * rollback that marks both CdtPersistence and, when present, the container transaction.
 */
package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.logging.Log;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Base of the EJB 2.x session beans that store no DAC of their own: life cycle, session
 * context, naming context and rollback of the running transaction.
 */
public abstract class CdtBLGSessionBean implements SessionBean {
    private static final Log log = Log.getLog(CdtBLGSessionBean.class);

    private SessionContext sessionContext;

    public void ejbCreate() throws CreateException {
        log.trace("ejbCreate " + getClass().getName());
    }

    public void ejbRemove() {
        log.trace("ejbRemove " + getClass().getName());
    }

    public void ejbActivate() {
        log.trace("ejbActivate " + getClass().getName());
    }

    public void ejbPassivate() {
        log.trace("ejbPassivate " + getClass().getName());
    }

    public void setSessionContext(SessionContext ctx) {
        // Kept for rollback; null until the container calls this, which under the EJB 2.x life
        // cycle happens before ejbCreate.
        this.sessionContext = ctx;
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    public Context getInitialContext() {
        try {
            // A new InitialContext on every call; a NamingException becomes an unchecked
            // IllegalStateException.
            return new InitialContext();
        } catch (NamingException ex) {
            throw new IllegalStateException("contesto JNDI del server non disponibile", ex);
        }
    }

    /** Marks the running transaction for rollback. */
    public void rollback(AutCFGUserSession session) {
        // The persistence layer is marked first, so the rollback holds even with no container
        // context or transaction.
        CdtPersistence.setRollbackOnly();
        if (sessionContext != null) {
            try {
                // Throws IllegalStateException when the bean runs without a container transaction;
                // that case is only logged at debug level and the method returns normally.
                sessionContext.setRollbackOnly();
            } catch (IllegalStateException ex) {
                log.debug("nessuna transazione del contenitore da annullare");
            }
        }
    }
}
