package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.check.version.ChkDACAppVersionInfo;
import it.saga.library.commonDataTypes.exceptions.CdtEXCPersistenceException;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.hibernate.Hibernate;
import org.hibernate.proxy.HibernateProxyHelper;

/**
 * Helpers of the data classes: exceptions of the remote calls turned into SagaException or
 * into messages of a DAC, Hibernate proxy checks, HQL pieces.
 */
public class CdtUtils {
    private static final Log log = Log.getLog(CdtUtils.class);

    private CdtUtils() {
    }

    // ---------------------------------------------------------------- exceptions

    /** The exception behind a remote one: the SagaException thrown by the bean, when it is that. */
    private static Throwable unwrap(Throwable ex) {
        Throwable cause = ex;
        // Peels remote and reflection wrappers until reaching a cause that is none of them, or a
        // wrapper with no cause, which is then returned as is.
        while ((cause instanceof RemoteException || cause instanceof java.lang.reflect.UndeclaredThrowableException
                || cause instanceof java.lang.reflect.InvocationTargetException) && cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    private static SagaException toSagaException(Exception ex) {
        Throwable cause = unwrap(ex);
        if (cause instanceof SagaException) return (SagaException) cause;
        // An Error as cause is not wrapped; the original exception is wrapped instead.
        if (cause instanceof Exception) return new SagaException((Exception) cause);
        return new SagaException(ex);
    }

    public static SagaException handleRemoteExceptionsAndReturn(RemoteException ex) {
        return toSagaException(ex);
    }

    public static SagaException handleCreateExceptionsAndReturn(CreateException ex) {
        return toSagaException(ex);
    }

    public static SagaException handleNamingExceptionsAndReturn(NamingException ex) {
        return toSagaException(ex);
    }

    /** desc names what was being read or written, e.g. the file. */
    public static SagaException handleIOExceptionAndReturn(IOException ex, String desc) {
        // Without a description the exception is wrapped unchanged.
        if (desc == null) return new SagaException(ex);
        // The description goes before the message. The original stays as cause, so its stack is
        // kept.
        IOException described = new IOException(desc + ": " + ex.getMessage());
        described.initCause(ex);
        return new SagaException(described);
    }

    public static void handleRemoteExceptionsAndThrow(RemoteException ex) throws SagaException {
        throw handleRemoteExceptionsAndReturn(ex);
    }

    public static void handleCreateExceptionsAndThrow(CreateException ex) throws SagaException {
        throw handleCreateExceptionsAndReturn(ex);
    }

    public static void handleNamingExceptionsAndThrow(NamingException ex) throws SagaException {
        throw handleNamingExceptionsAndReturn(ex);
    }

    public static void handleIOExceptionAndThrow(IOException ex, String desc) throws SagaException {
        throw handleIOExceptionAndReturn(ex, desc);
    }

    public static void handleEx(RemoteException ex) throws SagaException {
        throw handleRemoteExceptionsAndReturn(ex);
    }

    public static void handleEx(NamingException ex) throws SagaException {
        throw handleNamingExceptionsAndReturn(ex);
    }

    /** Adds the exception to the messages of the DAC. */
    public static void handleRemoteExceptions(CdtDACPkBaseClass dac, RemoteException ex) {
        // The error is recorded in the messages of the DAC, not thrown; callers must check the
        // messages.
        dac.getMessages().add(handleRemoteExceptionsAndReturn(ex));
    }

    public static void handleCreateExceptions(CdtDACPkBaseClass dac, CreateException ex) {
        dac.getMessages().add(handleCreateExceptionsAndReturn(ex));
    }

    public static void handleNamingExceptions(CdtDACPkBaseClass dac, NamingException ex) {
        dac.getMessages().add(handleNamingExceptionsAndReturn(ex));
    }

    public static void handleSagaExceptions(CdtDACPkBaseClass dac, SagaException ex) {
        dac.getMessages().add(ex);
    }

    /** The message standing for a failed bean creation, lookup or remote call. */
    public static MsgDACMessage getStandardMsg4Exception(CreateException ex) {
        return new MsgDACMessage(ex);
    }

    public static MsgDACMessage getStandardMsg4Exception(NamingException ex) {
        return new MsgDACMessage(ex);
    }

    public static MsgDACMessage getStandardMsg4Exception(RemoteException ex) {
        // Built on the unwrapped cause when it is an Exception, otherwise on the RemoteException
        // itself.
        Throwable cause = unwrap(ex);
        return new MsgDACMessage(cause instanceof Exception ? (Exception) cause : ex);
    }

    public static void printExceptionStackTrace(Throwable ex) {
        log.error(ex.getMessage(), ex);
    }

    /**
     * The applications (ChkDACAppVersionInfo) whose code the exception went through, innermost
     * first: one for each "it.saga.<area>.<application>" package of its stack traces and causes,
     * leaving out the persistence, message and log layers.
     */
    public static List getGuiltyApps(Exception exc) {
        List<ChkDACAppVersionInfo> result = new ArrayList<ChkDACAppVersionInfo>();
        Set<String> seen = new HashSet<String>();
        // Follows the chain of causes; a throwable that returns itself as cause ends the walk.
        for (Throwable t = exc; t != null; t = t.getCause() == t ? null : t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                String[] parts = frame.getClassName().split("\\.");
                // Needs it.saga.<area>.<application>.<Class>: it.saga.library.logging.Log gives
                // the application "library.logging".
                if (parts.length < 5 || !"it".equals(parts[0]) || !"saga".equals(parts[1])) continue;
                String app = parts[2] + "." + parts[3];
                // Only the first frame seen for each application counts, so the order is that of
                // the stack of exc, then of its causes.
                if (NOT_GUILTY.contains(app) || !seen.add(app)) continue;
                result.add(new ChkDACAppVersionInfo(appPrefixOf(parts[parts.length - 1]), app, versionOf(frame.getClassName())));
            }
        }
        return result;
    }

    private static final Set<String> NOT_GUILTY = new HashSet<String>(Arrays.asList(
            "library.commonDataTypes", "library.messages", "library.logging"));

    /** "doc" for DocBLGFlowsBean: the leading capitalized word of the class name, lower case. */
    private static String appPrefixOf(String simpleName) {
        // Starts at 1 so the capital first letter is kept, then stops at the first character that
        // is not lower case.
        int end = 1;
        while (end < simpleName.length() && Character.isLowerCase(simpleName.charAt(end))) end++;
        return simpleName.substring(0, end).toLowerCase();
    }

    private static String versionOf(String className) {
        try {
            // false loads the class without running its static initializers. The version comes
            // from the package, and is "n.d." when absent.
            Package p = Class.forName(className, false, CdtUtils.class.getClassLoader()).getPackage();
            String version = p != null ? p.getImplementationVersion() : null;
            return version != null ? version : "n.d.";
        } catch (ClassNotFoundException ex) {
            return "n.d.";
        }
    }

    /** The id of the session's logged-on user, null without a session. */
    public static Long getUserId(AutCFGUserSession session) throws CdtEXCPersistenceException {
        // No session gives null rather than an error; session failures become persistence
        // exceptions.
        if (session == null) return null;
        try {
            UtrDACUtentiruoli user = session.getLogonUser();
            return user != null ? user.getPkid() : null;
        } catch (AutEXCSessionException ex) {
            throw new CdtEXCPersistenceException(ex);
        }
    }

    // ---------------------------------------------------------------- proxies

    /** True for a record not loaded: an uninitialized Hibernate proxy or a DAC marked fake proxy. */
    public static boolean isProxy(Object obj) {
        if (obj == null) return false;
        // isInitialized is true for plain objects, so only unloaded proxies and collections return
        // true here; loaded DACs are checked for the fake-proxy flag.
        if (!Hibernate.isInitialized(obj)) return true;
        return obj instanceof CdtDACPkBaseClass && ((CdtDACPkBaseClass) obj).isFakeProxy();
    }

    public static boolean isProxyAndNotNull(Object obj) {
        return obj != null && isProxy(obj);
    }

    public static boolean isProxyOrNull(Object obj) {
        return obj == null || isProxy(obj);
    }

    /** True for a loaded object or collection, and for null. */
    public static boolean isInitialized(Object obj) {
        // null is not a proxy, so it counts as initialized; isInitializedAndNotNull leaves it out.
        return !isProxy(obj);
    }

    public static boolean isInitializedAndNotNull(Object obj) {
        return obj != null && !isProxy(obj);
    }

    /** True while Hibernate is loading a lazy proxy or collection on this thread. */
    public static boolean isCalledFromLazyInizialize() {
        // Any frame from Hibernate's proxy or collection packages, anywhere on the stack, counts.
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            String name = e.getClassName();
            if (name.startsWith("org.hibernate.proxy.") || name.startsWith("org.hibernate.collection.")) return true;
        }
        return false;
    }

    public static Class getPersistentClassNoProxy(Object obj) {
        // Reads the class without loading the proxy, so no query runs.
        return HibernateProxyHelper.getClassWithoutInitializingProxy(obj);
    }

    public static String getPersistentClassNameNoProxy(Object obj) {
        return getPersistentClassNoProxy(obj).getName();
    }

    /** Same record: both null, or same persistent class and pkid, without loading proxies. */
    public static boolean equalsDacWithProxy(CdtDACPkBaseClass dac1, CdtDACPkBaseClass dac2) {
        if (dac1 == dac2) return true;
        if (dac1 == null || dac2 == null) return false;
        // Two distinct unsaved DACs, with no pkid, are never equal, even of the same class.
        if (dac1.getPkid() == null || dac2.getPkid() == null) return false;
        // Classes are compared exactly: a subclass and its superclass with the same pkid differ.
        return getPersistentClassNoProxy(dac1) == getPersistentClassNoProxy(dac2) && dac1.getPkid().equals(dac2.getPkid());
    }

    // ---------------------------------------------------------------- collections and HQL

    public static List<Long> getPkidsOfDACs(List dacs) {
        List<Long> result = new ArrayList<Long>();
        if (dacs == null) return result;
        // A null element gives a null pkid in the same position, so indexes match the input.
        for (Object dac : dacs) result.add(dac != null ? ((CdtDACPkBaseClass) dac).getPkid() : null);
        return result;
    }

    /** Copies the messages of dac into the element of the list standing for the same record. */
    public static void copyMessagesInClonedList(List list, CdtDACPkBaseClass dac) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            CdtDACPkBaseClass item = (CdtDACPkBaseClass) i.next();
            // Skips dac itself when it is in the list; every other element for the same record
            // receives the messages.
            if (item != dac && (equalsDacWithProxy(item, dac))) {
                item.getMessages().add(dac.getMessages());
            }
        }
    }

    /** "?,?,?": one placeholder for each value. */
    public static String buildQuestionMark(Object[] values) {
        return buildQuestionMark(values == null ? 0 : values.length);
    }

    private static String buildQuestionMark(int count) {
        StringBuilder sb = new StringBuilder();
        // 3 gives "?,?,?"; 0 gives the empty string.
        for (int i = 0; i < count; i++) sb.append(i == 0 ? "?" : ",?");
        return sb.toString();
    }

    /** " in (?,?,…)" for the values of the list; " in (null)", matching nothing, when empty. */
    public static String buildHQLClauseInList(Collection values) {
        return buildHQLClauseInList(values == null ? 0 : values.size());
    }

    public static String buildHQLClauseInList(int count) {
        // "in ()" is not valid, and a comparison with null is never true. The number of
        // placeholders must match the parameters bound, so none are bound when empty.
        return count == 0 ? " in (null)" : " in (" + buildQuestionMark(count) + ")";
    }

    /** " not in (?,?,…)"; with no values " not in (-1)", which no pkid matches, so every row passes. */
    public static String buildHQLClauseNotInList(Collection values) {
        int count = values == null ? 0 : values.size();
        // Relies on no pkid being -1; no parameter is bound when empty.
        return count == 0 ? " not in (-1)" : " not in (" + buildQuestionMark(count) + ")";
    }

    /** The value of a count column, whatever number type the database returns. */
    public static int getCountResult(Object value) {
        // null gives 0. intValue truncates a count above Integer.MAX_VALUE.
        return value == null ? 0 : ((Number) value).intValue();
    }

    /** Size in bytes of the serialized object, -1 when it cannot be serialized. */
    public static <T> int getObjectSize(T obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closed before measuring so buffered bytes are counted; the size includes the stream
            // header.
            out.close();
            return bytes.size();
        } catch (IOException ex) {
            // NotSerializableException is an IOException, so one non-serializable object anywhere
            // in the graph gives -1.
            log.debug("oggetto non serializzabile: " + ex.getMessage());
            return -1;
        }
    }
}
