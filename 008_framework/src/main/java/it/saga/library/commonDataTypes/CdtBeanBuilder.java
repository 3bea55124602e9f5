/*
 * Turns a remote interface class into a live bean. build takes the given naming context; when
 * there is none it uses the client session's context on the client side, else a new
 * InitialContext. It then looks up the home under the interface's lookup name, calls the home's
 * no-argument create() by reflection and returns the result as an EJBObject. getBlg converts
 * CreateException and RemoteException into SagaException through CdtUtils, while getBlg4Dac lets
 * them through. lookupHome goes the other way, from a home class to its home object.
 */
package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.messages.SagaException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Builds the remote interface X of a bean: looks XHome up in the naming context under the
 * name CmnUtils.getLookupName(X) and calls its create().
 */
public class CdtBeanBuilder {

    private final Class remoteInterface;
    /**
     * May be null; the default context is then resolved again at each build, not once at
     * construction.
     */
    private final Context context;

    /** Uses the client session's naming context, or the server's when not on the client. */
    public CdtBeanBuilder(Class remoteInterface) {
        this(remoteInterface, null);
    }

    public CdtBeanBuilder(Class remoteInterface, Context context) {
        this.remoteInterface = remoteInterface;
        this.context = context;
    }

    public EJBObject build() throws CreateException, RemoteException {
        Context ctx = context;
        try {
            if (ctx == null) ctx = defaultContext();
            Object home = ctx.lookup(CmnUtils.getLookupName(remoteInterface));
            return (EJBObject) create(home);
        } catch (NamingException ex) {
            // CreateException has only a message constructor, so the naming failure is attached as
            // its cause to keep the original stack trace.
            CreateException ce = new CreateException("lookup di " + remoteInterface.getName() + " fallito: " + ex.getMessage());
            ce.initCause(ex);
            throw ce;
        }
    }

    private static Context defaultContext() throws NamingException {
        // Falls back to a new InitialContext when not on the client side or when the client
        // session holds no context.
        if (AutCFGClientSession.isClientSide() && AutCFGClientSession.getContext() != null) {
            return AutCFGClientSession.getContext();
        }
        return new InitialContext();
    }

    /** Calls create() of the home object found by the lookup. */
    private static Object create(Object home) throws CreateException, RemoteException {
        try {
            // Reflection because the home type is known only at run time; getMethod finds only a
            // public create() with no arguments.
            Method create = home.getClass().getMethod("create");
            return create.invoke(home);
        } catch (InvocationTargetException ex) {
            // Unwraps what create() threw: CreateException and RemoteException go out as they are,
            // anything else is wrapped in a RemoteException.
            Throwable cause = ex.getCause();
            if (cause instanceof CreateException) throw (CreateException) cause;
            if (cause instanceof RemoteException) throw (RemoteException) cause;
            throw new RemoteException("create fallita", cause);
        } catch (NoSuchMethodException ex) {
            throw new CreateException("l'oggetto trovato non e' una home: " + home.getClass().getName());
        } catch (IllegalAccessException ex) {
            throw new RemoteException("create non accessibile", ex);
        }
    }

    /** The remote interface X, built through the default naming context. */
    public static EJBObject getBlg(Class remoteInterface) throws SagaException {
        return getBlg(remoteInterface, null);
    }

    public static EJBObject getBlg(Class remoteInterface, Context context) throws SagaException {
        try {
            return new CdtBeanBuilder(remoteInterface, context).build();
        } catch (CreateException ex) {
            // Both branches throw the SagaException that the CdtUtils handler returns, so a
            // failure never ends in a normal return.
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        } catch (RemoteException ex) {
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        }
    }

    /** As getBlg, with the exceptions of initEJB. */
    public static EJBObject getBlg4Dac(Class remoteInterface, Context context) throws RemoteException, CreateException {
        return new CdtBeanBuilder(remoteInterface, context).build();
    }

    /**
     * The home homeClass (XHome), looked up under the name of the remote interface its
     * create() returns.
     */
    static EJBHome lookupHome(Class homeClass, Context context) throws CreateException {
        try {
            // Example: for XHome whose create() returns X, the name looked up is
            // CmnUtils.getLookupName(X), the same one build uses for X.
            Class remote = homeClass.getMethod("create").getReturnType();
            Context ctx = context != null ? context : defaultContext();
            return (EJBHome) ctx.lookup(CmnUtils.getLookupName(remote));
        } catch (NoSuchMethodException ex) {
            throw new CreateException(homeClass.getName() + " non ha il metodo create()");
        } catch (NamingException ex) {
            CreateException ce = new CreateException("lookup di " + homeClass.getName() + " fallito: " + ex.getMessage());
            ce.initCause(ex);
            throw ce;
        }
    }
}
