package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.swing.Icon;
import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Base of every data class with a numeric primary key (pkid): CRUD state, messages, requested
 * details (the associations a read must fetch, paths separated by ">") and the client-side
 * persistence calls, which go to the business interface returned by getBlg(). Those calls do
 * not throw: a failure ends up in getMessages(), to be checked with checkForErrors.
 * Two DACs are equal when they are of the same class and have the same pkid.
 */
public abstract class CdtDACPkBaseClass extends CdtDACSagaBase {

    /** CRUD state values, in the order of the acronym: created, read, updated, deleted. */
    private static final int CRUD_CREATED = 0;
    private static final int CRUD_READ = 1;
    private static final int CRUD_UPDATED = 2;
    private static final int CRUD_DELETED = 3;
    /**
     * Indexed by the CRUD constants, so the order must stay 0 to 3.
     */
    private static final String[] CRUD_DESC = {"CREATED", "READ", "UPDATED", "DELETED"};

    /** Working context set by setContestoDiLavoro: 1 is a data correction (bonifica). */
    private static final int CONTESTO_NORMALE = 0;
    private static final int CONTESTO_BONIFICA = 1;

    /**
     * Separator of the detail path steps; addRequestedDetailWithDotNotation turns "a.b" into
     * "a>b".
     */
    public static final String DETAIL_SEPARATOR = ">";

    protected Long pkid;
    /**
     * Transient, so after serialization it is null and blg() fills it again.
     */
    public transient CdtBLGPkBaseClass myEJB;

    /**
     * A new object starts as read, not created; prepareForNewInsert or setCreated marks it new.
     */
    private int crud = CRUD_READ;
    private Vector<String> requestedDetails;
    private MsgDACContainer messages;
    /**
     * Transient like the context fields below: they do not survive serialization, so
     * getUserSession then falls back to the client session.
     */
    private transient AutCFGUserSession userSession;
    private transient Context lookupContext;
    private transient Object genericDataContainer;
    private transient CtlTreeViewNode ownerNode;
    private transient BsfFRMBaseInternalFrame parentForm4SearchGrid;
    private int contestoDiLavoro = CONTESTO_NORMALE;
    private boolean fakeProxy;

    public Long getPkid() {
        return pkid;
    }

    public void setPkid(Long pkid) {
        this.pkid = pkid;
    }

    // ---------------------------------------------------------------- CRUD state

    public void setCreated() {
        crud = CRUD_CREATED;
    }

    /** A new record stays created until it is saved. */
    public void setUpdated() {
        if (crud != CRUD_CREATED) crud = CRUD_UPDATED;
    }

    public void setDeleted() {
        // Deleted overrides created: a new record marked deleted no longer counts as created.
        crud = CRUD_DELETED;
    }

    public void setRead() {
        crud = CRUD_READ;
    }

    public boolean isCreated() {
        return crud == CRUD_CREATED;
    }

    public boolean isUpdated() {
        return crud == CRUD_UPDATED;
    }

    public boolean isDeleted() {
        return crud == CRUD_DELETED;
    }

    /** 0 created, 1 read, 2 updated, 3 deleted. */
    public int getCRUDValue() {
        return crud;
    }

    public String getCRUDDesc() {
        // crud is changed only by the setters, so the index is always 0 to 3.
        return CRUD_DESC[crud];
    }

    /**
     * Makes this object a new record: no pkid, state created, no messages.
     */
    public void prepareForNewInsert() {
        // Messages are dropped so that checkForErrors on the new record does not report the old
        // record's errors.
        pkid = null;
        messages = null;
        setCreated();
    }

    /** prepareForNewInsert, returning this DAC. */
    public CdtDACPkBaseClass prepareForNewInsertAndReturn() {
        prepareForNewInsert();
        return this;
    }

    // ---------------------------------------------------------------- messages

    public MsgDACContainer getMessages() {
        if (messages == null) messages = new MsgDACContainer();
        return messages;
    }

    public void addErrorMessage(Class resourceClass, String resourceKey) {
        getMessages().addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, resourceClass, resourceKey, this));
    }

    /** An error whose text is the resource key of this DAC's class. */
    public void addErrorMessage(String resourceKey) {
        // getClass is the runtime subclass, so the key is looked up among that class's resources.
        addErrorMessage(getClass(), resourceKey);
    }

    public void addWarningMessage(Class resourceClass, String resourceKey) {
        getMessages().addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, this));
    }

    public void addWarningMessage(String resourceKey) {
        addWarningMessage(getClass(), resourceKey);
    }

    /**
     * True when the messages hold a new error; the messages are then shown in the parent
     * frame, when one is given.
     */
    public boolean checkForErrors(BsfFRMBaseInternalFrame parent) {
        // A null field means no message was ever added, so no container is created just to check.
        if (messages == null || !messages.existsNewError()) return false;
        if (parent != null) messages.show(parent);
        return true;
    }

    /**
     * Checks the data before a save; subclasses add error messages through addErrorMessage and
     * call super. The logical unique key (CdtLogicalUniqueKeyConstraintProvider) is checked by
     * the save of the bean, which reads the database.
     */
    public void validate() {
        // the base class has no constraint of its own
    }

    /**
     * Called on the server by the bean's save, before validate and the storing: the DAC takes
     * the session it is saved with. Subclasses adjust their data here and call super.
     */
    public void beforeSaveServerSide(AutCFGUserSession session) throws SagaException {
        // Subclasses overriding this must call super, or the DAC keeps no session of its own.
        setUserSession(session);
    }

    // ---------------------------------------------------------------- requested details

    public void addRequestedDetail(String detail) {
        // Created on first use; a duplicate path is ignored, so each path appears once, in the
        // order of the requests.
        if (requestedDetails == null) requestedDetails = new Vector<String>();
        if (!requestedDetails.contains(detail)) requestedDetails.add(detail);
    }

    /** "a.b.c" asks for the detail path a > b > c; a path with an empty step is refused. */
    public void addRequestedDetailWithDotNotation(String detail) throws SagaException {
        if (detail == null) throw new SagaException(new IllegalArgumentException("dettaglio richiesto nullo"));
        // Limit -1 keeps trailing empty steps, so "a." is refused rather than taken as "a".
        String[] steps = detail.split("\\.", -1);
        for (String step : steps) {
            // Blank steps count as empty, e.g. "a. .b" is refused.
            if (step.trim().length() == 0) throw new SagaException(new IllegalArgumentException("dettaglio richiesto non valido: '" + detail + "'"));
        }
        addRequestedDetail(String.join(DETAIL_SEPARATOR, steps));
    }

    /** Returns whether the detail was requested. */
    public boolean removeRequestedDetail(String detail) {
        // Also false when no detail was ever requested.
        return requestedDetails != null && requestedDetails.remove(detail);
    }

    public Vector getRequestedDetails() {
        // The vector itself, or null when nothing was requested; retrieveRequestedDetails returns
        // a copy.
        return requestedDetails;
    }

    public void setRequestedDetails(Vector details) {
        // Copied, so later changes to the caller's vector do not reach this DAC.
        this.requestedDetails = details == null ? null : new Vector<String>(details);
    }

    public CdtDACPkBaseClass setRequestedDetails(String[] details) {
        // The array is copied into a new Vector, so later writes to the array do not reach this
        // DAC.
        this.requestedDetails = details == null ? null : new Vector<String>(Arrays.asList(details));
        return this;
    }

    /** A copy of the requested details, empty when none. */
    public Vector<String> retrieveRequestedDetails() throws SagaException {
        return requestedDetails == null ? new Vector<String>() : new Vector<String>(requestedDetails);
    }

    /** Adds the details requested here to those of the given DAC. */
    public void copyRequestedDetailsIntoDac(CdtDACPkBaseClass dac) {
        // Only adds: details already on dac stay, and duplicates are skipped by
        // addRequestedDetail.
        if (requestedDetails == null) return;
        for (String detail : requestedDetails) dac.addRequestedDetail(detail);
    }

    /**
     * Requests the details toString needs. The base toString shows class and pkid only, which
     * need no association, so here the requested details stay as they are; subclasses with a
     * richer toString add theirs.
     */
    public void sel4ToString() {
        // nothing to request for the class and pkid shown by the base toString
    }

    // ---------------------------------------------------------------- context

    public AutCFGUserSession getUserSession() {
        // Falls back to the client session when no session was set or after serialization cleared
        // it.
        return userSession != null ? userSession : AutCFGClientSession.getUserSession();
    }

    public void setUserSession(AutCFGUserSession userSession) {
        this.userSession = userSession;
    }

    /** True when running in the logged-on client. */
    public boolean isClient() {
        return AutCFGClientSession.isClient();
    }

    /**
     * The naming context for the lookups of this DAC: the one given to the server-side calls,
     * else the client session's, else a new InitialContext.
     */
    public Context getInitialContext() {
        // Set only while a server-side call runs; see readServerSide.
        if (lookupContext != null) return lookupContext;
        if (isClient() && AutCFGClientSession.getContext() != null) return AutCFGClientSession.getContext();
        try {
            // A new InitialContext on each call when no other context is known.
            return new InitialContext();
        } catch (NamingException ex) {
            throw new IllegalStateException("contesto JNDI non disponibile", ex);
        }
    }

    public void setContestoDiLavoro(int contestoDiLavoro) {
        this.contestoDiLavoro = contestoDiLavoro;
    }

    public boolean isContestoBonifica() {
        // Any value other than 1 counts as the normal context.
        return contestoDiLavoro == CONTESTO_BONIFICA;
    }

    public Object getGenericDataContainer() {
        return genericDataContainer;
    }

    public void setGenericDataContainer(Object genericDataContainer) {
        this.genericDataContainer = genericDataContainer;
    }

    public boolean isFakeProxy() {
        return fakeProxy;
    }

    /** Marks an object that stands for a record not loaded (e.g. built from JSON with its id only). */
    public void setFakeProxy(boolean fakeProxy) {
        this.fakeProxy = fakeProxy;
    }

    public void setParentForm4SearchGrid(BsfFRMBaseInternalFrame parentForm4SearchGrid) {
        this.parentForm4SearchGrid = parentForm4SearchGrid;
    }

    /**
     * The icon showing this DAC in lists, trees and details; the base class has none (null), so
     * that the DAC is shown by its text. Subclasses return their own.
     */
    public Icon getIcon() {
        return null;
    }

    public CtlTreeViewNode getOwnerNode() {
        return ownerNode;
    }

    public void setOwnerNode(CtlTreeViewNode ownerNode) {
        this.ownerNode = ownerNode;
    }

    // ---------------------------------------------------------------- EJB

    /**
     * Looks the home up through the naming context unless it is already known.
     */
    protected EJBHome inizializeEJB(Class homeClass, EJBHome home) throws RemoteException, CreateException {
        // A known home is returned as it is, with no lookup.
        if (home != null) return home;
        return CdtBeanBuilder.lookupHome(homeClass, getInitialContext());
    }

    /**
     * Fills myEJB with the business interface of getBlg().
     */
    public void initEJB() throws RemoteException, CreateException {
        try {
            // getBlg may be overridden, so this may store a subclass's interface.
            myEJB = getBlg();
        } catch (SagaException ex) {
            // The SagaException is wrapped so initEJB keeps its declared exceptions; it stays as
            // the cause.
            CreateException ce = new CreateException(ex.getMessage());
            ce.initCause(ex);
            throw ce;
        }
    }

    /**
     * The business interface storing this DAC. Subclasses return their own; the base class
     * returns the one filled by initEJB, when a subclass provides that, else the generic one.
     */
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        if (myEJB != null) return myEJB;
        // Not stored here; blg() keeps the result in myEJB.
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class, getInitialContext());
    }

    /**
     * The business interface for the persistence calls, kept in myEJB: the one of getBlg when
     * the class provides its own getBlg, else the one that initEJB fills (older DAC classes
     * override initEJB only), else the generic one.
     */
    private CdtBLGPkBaseClass blg() throws SagaException {
        if (myEJB != null) return myEJB;
        // Classes that override only initEJB get their interface that way.
        if (!declaresGetBlg()) {
            try {
                initEJB();
            } catch (RemoteException ex) {
                throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
            } catch (CreateException ex) {
                throw CdtUtils.handleCreateExceptionsAndReturn(ex);
            }
        }
        // Reached when initEJB left myEJB null or when the class declares getBlg.
        if (myEJB == null) myEJB = getBlg();
        return myEJB;
    }

    private boolean declaresGetBlg() {
        // Starts from the runtime class and stops before this base class, whose own getBlg does
        // not count.
        for (Class c = getClass(); c != CdtDACPkBaseClass.class && c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredMethod sees only methods declared in c itself, hence the walk up the
                // hierarchy.
                c.getDeclaredMethod("getBlg");
                return true;
            } catch (NoSuchMethodException ex) {
                // look in the superclass
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- persistence (client side)

    /**
     * Reads the record with this pkid, fetching the details requested on this object. The pkid
     * is taken as a Number, so that a DAC class may offer its own static read(Long).
     */
    public CdtDACPkBaseClass read(Number pkid) {
        try {
            // A null pkid is passed on as null; any other Number becomes its long value, e.g. 7.9
            // becomes 7.
            return blg().read(getUserSession(), this, pkid == null ? null : Long.valueOf(pkid.longValue()));
        } catch (Exception ex) {
            // On failure this DAC comes back with the error in its messages.
            getMessages().add(ex);
            return this;
        }
    }

    public CdtDACList readCollection(String hql, Object[] params) {
        try {
            return blg().readCollection(getUserSession(), hql, params);
        } catch (Exception ex) {
            // The error goes into the messages of a new, empty list, not into this DAC's.
            CdtDACList result = new CdtDACList();
            result.getMessages().add(ex);
            return result;
        }
    }

    /**
     * Unlike the other client calls, count throws SagaException instead of filling the messages.
     */
    public int count(String hql, Object[] params) throws SagaException {
        try {
            return blg().count(getUserSession(), hql, params);
        } catch (RemoteException ex) {
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        }
    }

    /** Runs an HQL update; -1 on error, with the error in the messages. */
    public int executeHQL(String hql, Object[] params) {
        try {
            return blg().executeHQL(getUserSession(), hql, params);
        } catch (Exception ex) {
            getMessages().add(ex);
            // -1 is never a row count, so it marks the error.
            return -1;
        }
    }

    /** Runs an SQL update; -1 on error, with the error in the messages. */
    public int executeSQL(String sql, Object[] params) {
        try {
            return blg().executeSQL(getUserSession(), sql, params);
        } catch (Exception ex) {
            getMessages().add(ex);
            return -1;
        }
    }

    /** Saves (or deletes, when marked deleted) this DAC and returns the stored one. */
    public CdtDACPkBaseClass save() {
        try {
            // Callers use the returned DAC; on failure it is this one, with the error in its
            // messages.
            return blg().save(getUserSession(), this);
        } catch (Exception ex) {
            getMessages().add(ex);
            return this;
        }
    }

    public CdtDACPkBaseClass delete() {
        try {
            return blg().delete(getUserSession(), this);
        } catch (Exception ex) {
            getMessages().add(ex);
            return this;
        }
    }

    // ---------------------------------------------------------------- persistence (server side)

    /**
     * Reads with the given session, looking the bean up through the given context (the DAC's
     * own one when null).
     */
    public CdtDACPkBaseClass readServerSide(AutCFGUserSession session, Context context, Long pkid) throws SagaException {
        Context previous = lookupContext;
        // The given context is in place only for this call and restored in finally, so
        // getInitialContext returns it while getBlg looks the bean up.
        lookupContext = context;
        try {
            // getBlg rather than blg, so nothing is stored in myEJB by this call.
            return getBlg().read(session, this, pkid);
        } catch (RemoteException ex) {
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        } finally {
            lookupContext = previous;
        }
    }

    public CdtDACPkBaseClass saveServerSideEx(AutCFGUserSession session, Context context) throws SagaException {
        // Rolls the transaction back on error by default.
        return saveServerSideEx(session, context, true);
    }

    /** rollback: an error rolls the transaction back. */
    public CdtDACPkBaseClass saveServerSideEx(AutCFGUserSession session, Context context, boolean rollback) throws SagaException {
        Context previous = lookupContext;
        lookupContext = context;
        try {
            return getBlg().save(session, this, rollback);
        } catch (RemoteException ex) {
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        } finally {
            lookupContext = previous;
        }
    }

    /** As saveServerSideEx, with a failure in the messages of the DAC returned. */
    public CdtDACPkBaseClass saveServerSide(AutCFGUserSession session, Context context) {
        try {
            return saveServerSideEx(session, context);
        } catch (SagaException ex) {
            // The error goes into this DAC's messages and this DAC is returned.
            getMessages().add(ex);
            return this;
        }
    }

    public CdtDACPkBaseClass readByStaticIdServerSide(AutCFGUserSession session, Context context, Integer staticId) throws SagaException {
        Context previous = lookupContext;
        lookupContext = context;
        try {
            return getBlg().readByStaticIdExt(session, this, staticId);
        } catch (RemoteException ex) {
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        } finally {
            lookupContext = previous;
        }
    }

    public int executeHQLServerSide(AutCFGUserSession session, Context context, String hql, Object[] params) throws SagaException {
        Context previous = lookupContext;
        lookupContext = context;
        try {
            return getBlg().executeHQL(session, hql, params);
        } catch (RemoteException ex) {
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        } finally {
            lookupContext = previous;
        }
    }

    // ---------------------------------------------------------------- identity

    /** Same class (proxies compared by their persistent class) and same non-null pkid. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CdtDACPkBaseClass)) return false;
        CdtDACPkBaseClass other = (CdtDACPkBaseClass) obj;
        // A DAC without pkid equals only itself, so two unsaved records never match.
        if (getPkid() == null || other.getPkid() == null) return false;
        // Proxies are unwrapped, so a lazy proxy equals the loaded object of the same row.
        return CdtUtils.getPersistentClassNoProxy(this) == CdtUtils.getPersistentClassNoProxy(other)
                && getPkid().equals(other.getPkid());
    }

    @Override
    public int hashCode() {
        // Identity hash while pkid is null: the hash changes when a save sets pkid, so a new DAC
        // put in a hash set before its save is not found there after it.
        return getPkid() == null ? System.identityHashCode(this) : getPkid().hashCode();
    }

    @Override
    public String toString() {
        // Unwrapped so that a proxy prints its entity name, not the proxy class.
        return CdtUtils.getPersistentClassNoProxy(this).getSimpleName() + "[pkid=" + getPkid() + "]";
    }
}
