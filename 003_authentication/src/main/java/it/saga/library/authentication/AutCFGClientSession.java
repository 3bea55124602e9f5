/*
 * Manages a client session with a remote authentication service, plus a parameter cache split into
 * several scopes, all through static state. The logon entry points lead to
 * logon(AutClientLogonParams), which moves the work onto the Swing event thread and runs
 * logon_internal under the shared logon lock. logon_internal builds a JNDI context with a lookup
 * cache, checks for client updates, gathers typed credentials or a single sign-on identity, and
 * runs the remote logon on a LogonThread, then records the returned user session and dates. The
 * get, getParam, containsKey, put and remove families read and write parameters keyed by a
 * lowercased "prefix/key", answering from local maps and known-present or known-absent markers
 * before they ask the server. An inherited status number moves between limbo, unlogged, logging,
 * client and server through the promote and demote methods, and the calls that reach the server
 * first check for a completed logon or a Vaadin UI that supplies its own user session.
 */
package it.saga.library.authentication;

import it.saga.library.authentication.log.AutLogParameters;
import it.saga.library.authentication.log.AutLogSession;
import it.saga.library.authentication.logonalgorithms.AutLogonAlgorithm;
import it.saga.library.authentication.misc.AutClientLogonParams;
import it.saga.library.authentication.misc.AutClientLogonResult;
import it.saga.library.authentication.misc.AutClientSessionType;
import it.saga.library.authentication.misc.AutDACLogonDescriptorWrapper;
import it.saga.library.authentication.misc.AutDACLogonResultWrapper;
import it.saga.library.authentication.misc.AutGetCurrentLogonAlgorithmParams;
import it.saga.library.authentication.misc.AutGetCurrentLogonAlgorithmResult;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnConditionEvaluator;
import it.saga.library.common.CmnImageIcon;
import it.saga.library.common.CmnUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.clientupdate.misc.CmnCheckClientUpdatesParams;
import it.saga.library.common.clientupdate.misc.CmnCheckClientUpdatesResult;
import it.saga.library.common.misc.CmnOSSpecifier;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgACTYesNo;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.security.SecSecurityException;
import it.saga.library.security.keyring.SecKeyRingService;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrFRMModificaPassword;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The class holds no instance state: the private constructor blocks instantiation and all its
 * methods are static, so one JVM carries one client session at a time.
 */
public class AutCFGClientSession extends AutCFGClientSessionForStatus
{

	/**
	 * Platform flags set once by the static block below from os.name; getOS, getOSUserName and
	 * getOSDomainName branch on them.
	 */
	private static boolean windowsOS=false;
	private static boolean linuxOS=false;
	private static boolean macOS=false;
	
    /**
     * Two loggers: paramsLog traces parameter cache traffic, and sessionLog traces logon, logoff,
     * context lookups and time zone changes.
     */
    private static AutLogParameters paramsLog= new AutLogParameters(AutCFGClientSession.class);
    private static AutLogSession sessionLog= new AutLogSession(AutCFGClientSession.class);
    static
    {
    	// os.name is lowercased so the substring tests ignore case; for example "Windows 11"
    	// becomes "windows 11" and matches "win". The three flags are set independently, so a name
    	// that matches none of the substrings leaves all three false.
    	String os=System.getProperty("os.name").toLowerCase();
		windowsOS=os.indexOf("win")>=0;
		linuxOS = (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0);
		macOS = (os.indexOf("mac")>=0);
    }
    
    /**
     * Server-side session handle returned by the remote logon; non-null means logged on.
     * logon_internal refuses a second logon while it is set, and logoff clears it after a
     * successful remote logoff.
     */
    private static AutCFGUserSession userSession = null;
    /**
     * Container credentials copied from the logon parameters at the start of logon_internal. They
     * are reused to build the context, the logon descriptor and the fallback for the pre-logon
     * update check, and getJ2eeUserName/getJ2eePassword expose them; logoff does not clear them.
     */
    private static String j2eeUserName=null;
    private static String j2eePassword=null;
    
    /**
     * Pseudo-scopes that are negative so they cannot collide with the 0 to 4 scope numbers listed
     * in the get(int, String, String) javadoc. SCOPE_NONE tells putInCache to mark a key absent in
     * every server scope, and the two ALL values select bulk reads across scopes, with or without
     * repeated keys.
     */
    private static final int SCOPE_NONE = -1;
    private static final int SCOPE_ALL_UNIQUE = -2;
    private static final int SCOPE_ALL_DUPLICATES = -3;
        
    /**
     * Session type codes accepted by the int-based logon overload. isSessionTypeConsole treats
     * CONSOLE and CONSOLE_SETUP as consoles: these get no logon form, report problems on standard
     * output and run the logon thread synchronously.
     */
    public static final int SESSIONTYPE_GUI = 0;
    public static final int SESSIONTYPE_GUI_SETUP = 1;
    public static final int SESSIONTYPE_CONSOLE = 2;
    public static final int SESSIONTYPE_CONSOLE_SETUP = 1024;
    
    
    /**
     * Client-scope values live only in this map; the write paths in this class store them locally
     * and do not send them to the server.
     */
    private static HashMap clientValues = new HashMap();
    /**
     * Each server scope has three structures. A values map goes from "prefix/key" to the value,
     * and a tries map holds Boolean.TRUE (present, value cached) or Boolean.FALSE (known absent)
     * for the same key. A list holds the prefixes whose whole scope content has been fetched. A
     * key with no entry in tries has not been asked yet.
     */
    private static HashMap userSessionValues = new HashMap();
    private static HashMap userSessionTries = new HashMap();
    private static ArrayList userSessionAllFetched = new ArrayList();
    private static HashMap userValues = new HashMap();
    private static HashMap userTries = new HashMap();
    private static ArrayList userAllFetched = new ArrayList();
    private static HashMap globalSessionValues = new HashMap();
    private static HashMap globalSessionTries = new HashMap();
    private static ArrayList globalSessionAllFetched = new ArrayList();
    private static HashMap globalValues = new HashMap();
    private static HashMap globalTries = new HashMap();
    private static ArrayList globalAllFetched = new ArrayList();
    
    /**
     * Set by setServerSide, so that isServer stops probing the classpath once server mode has been
     * chosen.
     */
    private static boolean isServerChecked=false;
    /**
     * Logon timestamps. serverLogonDate comes from the logon result, and clientLogonDate is the
     * local clock taken right after it, so comparing them shows the offset between the two clocks.
     * logoff resets both.
     */
    private static Date clientLogonDate = null;
    private static Date serverLogonDate = null;
    
    /**
     * Static lookup caches shared by every ContextWithCachedLookup, one keyed by Name and one by
     * String; logoff clears both together with the context.
     */
    private static HashMap lookupCacheResultByName = new HashMap();
    private static HashMap lookupCacheResultByString = new HashMap();
    
    /**
     * A condition that stays true while the given window is visible; frm is read again on each
     * evaluation, so hiding the window flips the answer at once.
     */
    public static class BrakeFrameConditionEvaluator implements CmnConditionEvaluator 
    {
        public JWindow frm;
        
        public BrakeFrameConditionEvaluator(JWindow frm)
        {
            this.frm = frm;
        }
        
        public boolean evaluateCondition()
        {
            return (frm.isVisible());
        }
    }
    
    /**
     * Runnable that runs logon_internal on the Swing event thread when logon is called from
     * another thread. It keeps either the result or the SagaException, so the calling thread can
     * read them after invokeAndWait returns.
     */
    private static class EventDispatchThreadLogonCarrier implements Runnable
    {
        private AutClientLogonParams params;
        private AutClientLogonResult result;
        private it.saga.library.messages.SagaException exc;
        
        public EventDispatchThreadLogonCarrier(AutClientLogonParams params)
        {
            this.params = params;
        }
        
        public void run()
        {
            try
            {
                this.result = AutCFGClientSession.logon_internal(this.params);
            }
            catch (it.saga.library.messages.SagaException exc)
            {
                // The exception is shown to the user here and also kept, so an off-thread caller
                // of logon gets both the dialog and the rethrown exception.
                exc.show(null);
                this.exc = exc;
            }
        }
        
        public AutClientLogonResult getResult()
        {
            return(this.result);
        }
        
        public SagaException getException()
        {
            return(this.exc);
        }
    }
    
    /**
     * Background thread for the remote logon calls, so the caller does not block the event thread
     * during network waits. evaluateCondition reports running until run finishes, and the result
     * or exception is read afterwards through the synchronized accessors.
     */
    private static class LogonThread extends Thread
    implements CmnConditionEvaluator
    {
        private AutFRMLogginOn connectionForm = null;
        private AutDACLogonDescriptor descriptor = null;
        private Exception exception = null;
        private AutDACLogonResult logonResult = null;
        /**
         * Starts true and is cleared in run's finally block, so a caller waiting on
         * evaluateCondition stops waiting even when run fails.
         */
        private boolean running = true;
        
        public LogonThread(AutFRMLogginOn connectionForm,
        AutDACLogonDescriptor descriptor)
        {
            this.setName("AutCFGClientSession-LogonThread");
            this.connectionForm = connectionForm;
            this.descriptor = descriptor;
        }
        
        /**
         * Retries the logon on connection failures. The first ConnectException or
         * AutEXCConnectException asks the user whether to keep trying; yes retries at once with
         * the counter at 2. Each later failure sleeps 30 seconds and adds one to the counter (2,
         * 3, 4...) until the progress form is canceled. Other exceptions end the loop and are
         * stored for the caller.
         */
        public void run()
        {
        boolean gotConnectException = false;
        
            try
            {
            // repeat drives the loop and is reset at the top of each pass; repeatForever becomes
            // true once the user agrees to wait for the server and keeps later passes going.
            boolean repeat = true;
            boolean repeatForever = false;
            int retryCounter = 0;
            
                while (repeat)
                {
                    repeat = false;
                    
                    // The counter is shown only after a retry has been scheduled, and only when
                    // there is a progress form to show it on.
                    if (retryCounter > 0 && connectionForm != null)
                        connectionForm.setRetryCounter(retryCounter);
                    
                    try
                    {
                        if (sessionLog.isFineEnabled()) sessionLog.fine("Getting authentication BLG");
                        // Each attempt starts from scratch: a fresh authentication component from
                        // the current context, a new logon algorithm, and the descriptor wrapped
                        // for that algorithm's ID. The result wrapper must then be opened with the
                        // same algorithm object.
                        AutBLGAuthentication blgAuthentication =
                        AutUtils.getBLGAuthentication(AutCFGClientSession.getContext());
                        
                        if (sessionLog.isFineEnabled()) sessionLog.fine("Obtaining logon algorithm");
                        AutGetCurrentLogonAlgorithmResult algResult =
                        blgAuthentication.getNewLogonAlgorithm(new AutGetCurrentLogonAlgorithmParams());
                        AutLogonAlgorithm logonAlgorithm = algResult.getLogonAlgorithm();
                        if (sessionLog.isFineEnabled()) sessionLog.fine("Logon algorithm obtained");
                        
                        if (sessionLog.isFineEnabled()) sessionLog.fine("Logging on");
                        AutDACLogonDescriptorWrapper dWrap =
                        new AutDACLogonDescriptorWrapper(logonAlgorithm.getID()).setLogonDescriptor(
                        this.descriptor, logonAlgorithm);
                        AutDACLogonResultWrapper rWrap = blgAuthentication.logon(dWrap);
                        AutDACLogonResult logonResult = rWrap.getLogonResult(logonAlgorithm);
                        
                        // Reached when a logon succeeds after an earlier connection failure. The
                        // new server session is logged off, remote calls are stopped, the user is
                        // told to repeat the logon and the JVM exits with status 0, so this path
                        // does not return a result to logon_internal.
                        if (gotConnectException)
                        {
                        blgAuthentication.logoff(logonResult.getServerUserSession());
                        
                            AutUtils.stopRemoteCalls();
                            
                            new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION,
                            AutCFGClientSession.class,
                            "serverNowReachablePleaseRepeatLogon")
                                .setIcon((CmnImageIcon) AutImages.connecting)
                                .show((BsfFRMBaseInternalFrame) null);
                            System.exit(0);
                        }
                        
                        // Stored through the synchronized setter because logon_internal reads it
                        // from another thread once the wait is over.
                        this.setLogonResult(logonResult);
                        if (sessionLog.isFineEnabled()) sessionLog.fine("Logged");
                    }
                    catch (Exception exc)
                    {
                        // Only connection failures are retried. On a second or later one, the
                        // exception is rethrown if the user canceled the progress form meanwhile.
                        if (exc instanceof ConnectException ||
                            exc instanceof AutEXCConnectException)
                        {
                            if (gotConnectException)
                            {
                                if (this.connectionForm != null && this.connectionForm.isCanceled())
                                    throw exc;
                                    
                                // repeatForever is already true here: this branch is reached only
                                // after the first failure was answered yes, because a no rethrew
                                // there.
                                repeat = repeatForever;
                                // Waits 30000 ms before the next attempt; an interrupt raises
                                // InterruptedException, which the outer catch stores like any
                                // other failure.
                                Thread.sleep(30000);
                                ++retryCounter;
                            }
                            else
                            {
                                // First connection failure: remember it, so that a later success
                                // takes the exit path above instead of keeping the session.
                                gotConnectException = true;
                                
                                int answer = new MsgDACMessage(MsgDACMessage.TYPE_WARNING,
                                AutCFGClientSession.class,
                                "connectExceptionLogginOnDoYouWantToLoop")
                                    .setIcon((CmnImageIcon) AutImages.connectionError)
                                    .show((BsfFRMBaseInternalFrame) null, new MsgACTYesNo())
                                    .getValue();
                                
                                // 3 = risposta "si'"
                                if (answer == 3)
                                {
                                    // retryCounter jumps to 2 so the next pass shows it on the
                                    // progress form; this first retry starts without sleeping, and
                                    // the sleep applies from the next failure on.
                                    repeatForever = true;
                                    repeat = repeatForever;
                                    retryCounter = 2;
                                    if (this.connectionForm != null) this.connectionForm.toFront();
                                }
                                else throw exc;
                            }
                        }
                        else
                        {
                            throw exc;
                        }
                    }
                }
            }
            catch (Exception exc)
            {
                // Any exception that leaves the loop, rethrown connection failures included, is
                // kept here for logon_internal to rethrow after the wait.
                this.setException(exc);
            }
            finally
            {
                this.running = false;
            }
            
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                }
            });
        }
        
        /**
         * The accessors synchronize on the thread object, so values written by run are visible to
         * the thread that reads them after the wait.
         */
        private synchronized void setException(Exception value)
        {
            this.exception = value;
        }
        
        public synchronized Exception getException()
        {
            return(this.exception);
        }
        
        private synchronized void setLogonResult(AutDACLogonResult value)
        {
            this.logonResult = value;
        }
        
        public synchronized AutDACLogonResult getLogonResult()
        {
            return(this.logonResult);
        }
        
        /**
         * True until run has finished; logon_internal passes this thread to
         * CmnUtils.dispatchWhileCondition as the condition to wait on.
         */
        public boolean evaluateCondition()
        {
            return (this.running);
        }
    }
    
    /**
     * Context decorator that memoizes lookup results in the static lookupCache maps; every other
     * Context operation delegates unchanged to the wrapped context.
     */
    private static class ContextWithCachedLookup implements Context
    {
        private Context internalContext;
        
        public ContextWithCachedLookup(Context internalContext)
        {
            this.internalContext = internalContext;
        }

        public Object lookup(Name name) throws javax.naming.NamingException
        {
            if (sessionLog.isFinestEnabled()) sessionLog.finest("richiesto lookup per " + name);
            // A cached null cannot be told apart from a miss, so a name that resolves to null is
            // looked up again on every call. Lookups by Name and by String use separate maps, so
            // the same name asked both ways is resolved twice.
            Object result = lookupCacheResultByName.get(name);
            if (result == null)
            {
                if (sessionLog.isFinestEnabled()) sessionLog.finest("valore non cacheato, effettuo il lookup " + name);
                result = this.internalContext.lookup(name);
                if (sessionLog.isFinestEnabled()) sessionLog.finest("effettuato il lookup per " + name);
                lookupCacheResultByName.put(name, result);
            }
            else if (sessionLog.isFinestEnabled()) sessionLog.finest("il valore e' cacheato, lo ritorno");
            
            return(result);
        }

        public Object lookup(String name) throws javax.naming.NamingException
        {
            if (sessionLog.isFinestEnabled()) sessionLog.finest("richiesto lookup per " + name);
            // Same scheme keyed by the String form. The cache is static, so a wrapper built by a
            // later logon still sees old entries unless logoff cleared them.
            Object result = lookupCacheResultByString.get(name);
            if (result == null)
            {
                if (sessionLog.isFinestEnabled()) sessionLog.finest("valore non cacheato, effettuo il lookup " + name);
                result = this.internalContext.lookup(name);
                if (sessionLog.isFinestEnabled()) sessionLog.finest("effettuato il lookup per " + name);
                lookupCacheResultByString.put(name, result);
            }
            else if (sessionLog.isFinestEnabled()) sessionLog.finest("il valore e' cacheato, lo ritorno");
            
            return(result);
        }

        /**
         * Writes and naming operations pass straight through without touching the lookup caches,
         * so an object cached before a rebind or unbind keeps being returned until logoff clears
         * the caches.
         */
        public void bind(Name name, Object obj) throws javax.naming.NamingException
        {
            this.internalContext.bind(name, obj);
        }

        public void bind(String name, Object obj) throws javax.naming.NamingException
        {
            this.internalContext.bind(name, obj);
        }

        public void rebind(Name name, Object obj) throws javax.naming.NamingException
        {
            this.internalContext.rebind(name, obj);
        }

        public void rebind(String name, Object obj) throws javax.naming.NamingException
        {
            this.internalContext.rebind(name, obj);
        }

        public void unbind(Name name) throws javax.naming.NamingException
        {
            this.internalContext.unbind(name);
        }

        public void unbind(String name) throws javax.naming.NamingException
        {
            this.internalContext.unbind(name);
        }

        public void rename(Name oldName, Name newName) throws javax.naming.NamingException
        {
            this.internalContext.rename(oldName, newName);
        }

        public void rename(String oldName, String newName) throws javax.naming.NamingException
        {
            this.internalContext.rename(oldName, newName);
        }
        @SuppressWarnings("rawtypes")
        public NamingEnumeration list(Name name) throws javax.naming.NamingException
        {
            return(this.internalContext.list(name));
        }
        @SuppressWarnings("rawtypes")
        public NamingEnumeration list(String name) throws javax.naming.NamingException
        {
            return(this.internalContext.list(name));
        }
        @SuppressWarnings("rawtypes")
		public NamingEnumeration listBindings(Name name) throws javax.naming.NamingException
        {
            return(this.internalContext.listBindings(name));
        }
        @SuppressWarnings("rawtypes")
        public NamingEnumeration listBindings(String name) throws javax.naming.NamingException
        {
            return(this.internalContext.listBindings(name));
        }

        public void destroySubcontext(Name name) throws javax.naming.NamingException
        {
            this.internalContext.destroySubcontext(name);
        }

        public void destroySubcontext(String name) throws javax.naming.NamingException
        {
            this.internalContext.destroySubcontext(name);
        }

        public Context createSubcontext(Name name) throws javax.naming.NamingException
        {
            return(this.internalContext.createSubcontext(name));
        }

        public Context createSubcontext(String name) throws javax.naming.NamingException
        {
            return(this.internalContext.createSubcontext(name));
        }

        public Object lookupLink(Name name) throws javax.naming.NamingException
        {
            return(this.internalContext.lookupLink(name));
        }

        public Object lookupLink(String name) throws javax.naming.NamingException
        {
            return(this.internalContext.lookupLink(name));
        }

        public NameParser getNameParser(Name name) throws javax.naming.NamingException
        {
            return(this.internalContext.getNameParser(name));
        }

        public NameParser getNameParser(String name) throws javax.naming.NamingException
        {
            return(this.internalContext.getNameParser(name));
        }

        public Name composeName(Name name, Name prefix) throws javax.naming.NamingException
        {
            return(this.internalContext.composeName(name, prefix));
        }

        public String composeName(String name, String prefix) throws javax.naming.NamingException
        {
            return(this.internalContext.composeName(name, prefix));
        }

        public Object addToEnvironment(String propName, Object propVal) throws javax.naming.NamingException
        {
            return(this.internalContext.addToEnvironment(propName, propVal));
        }

        public Object removeFromEnvironment(String propName) throws javax.naming.NamingException
        {
            return(this.internalContext.removeFromEnvironment(propName));
        }

        public Hashtable getEnvironment() throws javax.naming.NamingException
        {
            return(this.internalContext.getEnvironment());
        }

        public void close() throws javax.naming.NamingException
        {
            this.internalContext.close();
        }

        public String getNameInNamespace() throws javax.naming.NamingException
        {
            return(this.internalContext.getNameInNamespace());
        }
    }
    
    /**
     * Lazy result of probing for the Vaadin UI class: null means not probed yet. The two Method
     * handles are filled by a successful probe and invoked as static methods.
     */
    private static Boolean vaadinContext=null; 
    private static Method getVaadinUserSession=null; 
    private static Method getVaadinContext=null; 

    /**
     * Wrapped JNDI context built at logon; it is null before logon and after logoff. getContext
     * returns it, and checkIfLoggedOn(true) and getBLList need it.
     */
    private static ContextWithCachedLookup context = null;
    
	/**
	 *	Evita che questa classe sia instanziata
	 */
	private AutCFGClientSession()
	{
	}

  /**
   * Forwards everything except destroyOldSession to the seven-argument overload.
   */
  public static boolean logon(String initialContextFactory, String customerName, String customerPwd,
                                String providerURL, String userName, String userPwd, boolean destroyOldSession,
                                boolean autoLogon)
  {
    return logon(initialContextFactory, customerName, customerPwd, providerURL, userName, userPwd, autoLogon);
  }

/**
 * Supplies empty strings for urlPkgPrefixes and authenticationFilesURL and continues with the
 * nine-argument overload.
 */
public static boolean logon(String initialContextFactory, String customerName, String customerPwd, String providerURL, String userName, String userPwd, boolean autoLogon)
{
  return logon(initialContextFactory, customerName, customerPwd, providerURL, "", userName, userPwd, autoLogon, "");
}

/**
 * Forwards everything except destroyOldSession to the nine-argument overload.
 */
public static boolean logon(String initialContextFactory, String customerName, String customerPwd,
                                String providerURL, String urlPkgPrefixes, String userName, String userPwd,
                                boolean destroyOldSession, boolean autoLogon, String authenticationFilesURL)
{
  return logon(initialContextFactory, customerName, customerPwd, providerURL, urlPkgPrefixes, userName, userPwd, autoLogon, authenticationFilesURL);
}

/**
 * Non-setup GUI logon: forwards with isSetup false.
 */
public static boolean logon(String initialContextFactory, String customerName, String customerPwd, String providerURL, String urlPkgPrefixes, String userName, String userPwd, boolean autoLogon, String authenticationFilesURL)
{
  return logon(initialContextFactory, customerName, customerPwd, providerURL, urlPkgPrefixes, userName, userPwd, autoLogon, authenticationFilesURL, false);
}

/**
 * Interactive setup logon: a SagaException from the eleven-argument variant is printed and
 * reported as false, so callers only see a boolean.
 */
public static boolean logonForSetup(String initialContextFactory,
                               String customerName,
                               String customerPwd,
                               String providerURL,
                               String urlPkgPrefixes,
                               String userName,
                               String userPwd,
                               boolean autoLogon,
                               String authenticationFilesURL)
{
  try
  {
    return logonForSetup(initialContextFactory, customerName,
      customerPwd, providerURL, urlPkgPrefixes, userName,
      userPwd, autoLogon, authenticationFilesURL,
      true, false);
  }
  catch (SagaException exc)
  {
    exc.printStackTrace();
    return(false);
  }
}

/**
 * Builds GUI_SETUP logon parameters and returns only the success flag. With interactiveLogon false
 * and throwExcOnProblemIfNoInteraction true, problems come back as a SagaException instead of a
 * dialog.
 */
public static boolean logonForSetup(String initialContextFactory,
                                           String customerName,
                                           String customerPwd,
                                           String providerURL,
                                           String urlPkgPrefixes,
                                           String userName,
                                           String userPwd,
                                           boolean autoLogon,
                                        	          String authenticationFilesURL,
                                        	          boolean interactiveLogon,
                                        	          boolean throwExcOnProblemIfNoInteraction)
      throws SagaException
{
    return(AutCFGClientSession.logon(new AutClientLogonParams(AutClientSessionType.GUI_SETUP)
        .setInitialContextFactory(initialContextFactory)
        .setProviderURL(providerURL)
        .setAuthenticationFilesURL(authenticationFilesURL)
        .setPkgPrefixesURL(urlPkgPrefixes)
        .setJ2EEUsername(customerName)
        .setJ2EEPassword(customerPwd)
        .setUsername(userName)
        .setUserPassword(userPwd)
        .setAutoLogon(autoLogon)
        .setInteractiveLogon(interactiveLogon)
        .setThrowExcOnProblemIfNoInteraction(throwExcOnProblemIfNoInteraction))
        .isSucceeded());
}

/**
 * Maps the isSetup flag onto SESSIONTYPE_GUI_SETUP or SESSIONTYPE_GUI.
 */
public static boolean logon(String initialContextFactory, String customerName, String customerPwd,
  String providerURL, String urlPkgPrefixes, String userName, String userPwd,
  boolean autoLogon, String authenticationFilesURL, boolean isSetup)
{
  return logon(
    initialContextFactory,
    customerName, customerPwd,
    providerURL, urlPkgPrefixes,
    userName, userPwd,
    autoLogon, authenticationFilesURL,
    (isSetup ? SESSIONTYPE_GUI_SETUP : SESSIONTYPE_GUI));
}

/**
 * Common end of the legacy overloads. It builds logon parameters from the int session type, forces
 * interactive logon with throwing off, and turns a SagaException into a printed stack trace and
 * false.
 */
public static boolean logon(String initialContextFactory,
                                String customerName,
                                String customerPwd,
                                String providerURL,
                                String urlPkgPrefixes,
                                String userName,
                                String userPwd,
                                boolean autoLogon,
                                String authenticationFilesURL,
                                int sessionType)
{
  try
  {
    return(AutCFGClientSession.logon(new AutClientLogonParams(AutClientSessionType.getSessionType(sessionType))
        .setInitialContextFactory(initialContextFactory)
        .setJ2EEUsername(customerName)
        .setJ2EEPassword(customerPwd)
        .setProviderURL(providerURL)
        .setPkgPrefixesURL(urlPkgPrefixes)
        .setUsername(userName)
        .setUserPassword(userPwd)
        .setAutoLogon(autoLogon)
        .setAuthenticationFilesURL(authenticationFilesURL)
        .setInteractiveLogon(true)
        .setThrowExcOnProblemIfNoInteraction(false))
        .isSucceeded());
  }
  catch (SagaException exc)
  {
    exc.printStackTrace();
    return(false);
  }
}

/**
 * Console sessions have no Swing forms; logon_internal uses this test to replace dialogs with
 * standard output and to run the logon thread on the calling thread.
 */
private static boolean isSessionTypeConsole(int sessionType)
{
    return(sessionType == SESSIONTYPE_CONSOLE || sessionType == SESSIONTYPE_CONSOLE_SETUP);
}

/**
 * Reports a logon problem by message key. demote is fixed to true, so the status moves from
 * logging back to unlogged and the method returns false, which callers wrap into a failed
 * AutClientLogonResult. Consoles get consoleMessage on standard output. GUI sessions show the
 * message when interactive; otherwise it is thrown as a SagaException or its stack trace is
 * printed.
 */
private static boolean showOrThrow(String messageKey,
        						   String consoleMessage,
        						   int sessionType,
        						   boolean interactive,
        						   boolean throwException)
      																throws SagaException
{
    boolean demote = true;
    if (demote)
    {
        if (sessionLog.isFineEnabled()) sessionLog.fine("Demoting client from logging mode");
        AutCFGClientSession.demoteFromClientLogging();
    }
    if (isSessionTypeConsole(sessionType)) System.out.println(consoleMessage);
    else
    {
        MsgDACMessage msg = new MsgDACMessage(MsgDACMessage.TYPE_ERROR,
        AutCFGClientSession.class,
        messageKey);
        
        if (interactive) msg.show((BsfFRMBaseInternalFrame) null);
        else
        {
            if (throwException) throw new SagaException(msg);
            else new SagaException(msg).printStackTrace();
        }
    }
    
    return(!demote);
}

/**
 * Exception variant with demotion on, so it returns false.
 */
private static boolean showOrThrow(SagaException exc,
                                   int sessionType,
                                   boolean interactive,
                                   boolean throwException)
                                                          throws SagaException
{
    return(showOrThrow(exc, sessionType, interactive, throwException, true));
}

/**
 * Returns !demote. With demote false the caller learns that the logon may go on (true); with
 * demote true it gets false and stops. Demotion happens only when isClientLogging reports the
 * logging state. Consoles print the stack trace whatever throwException says. GUI sessions show
 * the exception when interactive, otherwise throw it or print it.
 */
private static boolean showOrThrow(SagaException exc,
                                   int sessionType,
                                   boolean interactive,
                                   boolean throwException,
                                   boolean demote)
                                                          throws SagaException
{
    if (demote && isClientLogging())
        AutCFGClientSession.demoteFromClientLogging();
    if (isSessionTypeConsole(sessionType)) exc.printStackTrace();
    else if (interactive) exc.show((BsfFRMBaseInternalFrame) null);
    else
    {
        if (throwException) throw exc;
        exc.printStackTrace();
    }
    
    return(!demote);
}

/**
 * Runs logon_internal on the Swing event thread: directly when already on it, otherwise through
 * invokeAndWait with a carrier, rethrowing the carrier's SagaException. A runtime exception inside
 * logon_internal comes back from invokeAndWait as InvocationTargetException and reaches the caller
 * wrapped in a SagaException.
 */
public static AutClientLogonResult logon(AutClientLogonParams params)
                                                                 throws SagaException
{
    if (SwingUtilities.isEventDispatchThread())
        return(logon_internal(params));
    else
    {
        try
        {
            EventDispatchThreadLogonCarrier carrier = new EventDispatchThreadLogonCarrier(params);
            SwingUtilities.invokeAndWait(carrier);
            // Checked before the result, because a failed run leaves the result null.
            if (carrier.getException() != null) throw carrier.getException();
            return(carrier.getResult());
        }
        catch (InvocationTargetException exc)
        {
            exc.printStackTrace();
            throw new SagaException(exc);
        }
        catch (InterruptedException exc)
        {
            throw new SagaException(exc);
        }
    }
}

/**
 * Main logon sequence, serialized with logoff by the lock from AutUtils.getLogonSyncObject. It
 * builds the context, checks for updates, enters logging status, refuses a second logon and
 * resolves single sign-on. It then loops over credential entry and remote logon until one succeeds
 * or a failure path returns. After that it enters client status, handles an expired password,
 * checks for updates again and seeds the keyring.
 */
private static AutClientLogonResult logon_internal(AutClientLogonParams params)
                                                                       throws SagaException
{
    synchronized (AutUtils.getLogonSyncObject())
    {
        // Status is set to unlogged directly, without the checks in setClientSide, before anything
        // else can fail.
        AutCFGClientSession.status=1;
        
        if (params == null)
            throw new SagaException(new Exception("I parametri di client logon sono nulli!!!"));
        
        String initialContextFactory = params.getInitialContextFactory();
        String providerURL = params.getProviderURL();
        String authenticationFilesURL = params.getAuthenticationFilesURL();
        String urlPkgPrefixes = params.getPkgPrefixesURL();
        j2eeUserName = params.getJ2EEUsername();
        j2eePassword = params.getJ2EEPassword();
        String userName = params.getUsername();
        String userPwd = params.getUserPassword();
        boolean autoLogon = params.isAutoLogon();
        // The int code of the session type, compared with the SESSIONTYPE constants from here on.
        int sessionType = params.getSessionType().getType();
        //Una sessione console non ha la form di logon: non puo' chiedere i dati all'utente
        boolean interactiveLogon = params.isInteractiveLogon() && !isSessionTypeConsole(sessionType);
        boolean logonProgressVisible = params.isLogonProgressVisible();
        boolean throwExcOnProblemIfNoInteraction = params.isThrowExcOnProblemIfNoInteraction();
        Runnable credentialsFrameIdleRunnable = params.getCredentialsFrameIdleRunnable();
        
        // The logonProgressVisible system property overrides the parameter only when it is exactly
        // "true" or "false"; any other value, or no property, keeps the parameter's choice.
        String strLogonProgessVisible = System.getProperty("logonProgressVisible");
        if("false".equals(strLogonProgessVisible))
        	logonProgressVisible = false;
        if("true".equals(strLogonProgessVisible))
        	logonProgressVisible = true;
        
        if (sessionLog.isFineEnabled())
        {
            sessionLog.fine("initialContextFactory = " + initialContextFactory);
            sessionLog.fine("j2eeUserName = " + j2eeUserName);
            sessionLog.fine("j2eePassword = ****** (hidden)");
            sessionLog.fine("providerURL = " + providerURL);
            sessionLog.fine("urlPkgPrefixes = " + urlPkgPrefixes);
            sessionLog.fine("userName = " + userName);
            sessionLog.fine("userPwd = ****** (hidden)");
            sessionLog.fine("autoLogon = " + autoLogon);
            sessionLog.fine("authenticationFilesURL = " + authenticationFilesURL);
            sessionLog.fine("sessionType = " + sessionType);
            sessionLog.fine("Logon: begin");
        }
        
        // frm stays null for console sessions. Later reads of frm are either guarded by a null
        // test or lie on paths a console cannot reach, because consoles are non-interactive and
        // never match SESSIONTYPE_GUI.
        AutFRMLogon frm = null;
        
        try
        {
            // build the connection context
            if (userSession == null)
            {
                try
                {
                    if (sessionLog.isFineEnabled()) sessionLog.fine("Building logon context");
                    context = new ContextWithCachedLookup(AutUtils.buildLogonContext(initialContextFactory,
                        j2eeUserName, j2eePassword, providerURL, urlPkgPrefixes, authenticationFilesURL));
                    if (sessionLog.isFineEnabled()) sessionLog.fine("Logon context built");
                }
                catch (it.saga.library.messages.SagaException exc)
                {
                    showOrThrow(exc, sessionType, interactiveLogon, throwExcOnProblemIfNoInteraction, false);
                    return (new AutClientLogonResult(false));
                }
                catch (Exception exc)
                {
                    showOrThrow(new SagaException(exc), sessionType, interactiveLogon, throwExcOnProblemIfNoInteraction, false);
                    return (new AutClientLogonResult(false));
                }
            }
            // Pre-logon update check. It is skipped for consoles, for an existing session and for
            // the user name "setup" in any letter case. The new context, the container credentials
            // and the "setup" user are passed as fallbacks for the check.
            if (userSession==null && !isSessionTypeConsole(sessionType) && !(((userName != null) ?
                userName :"")).toLowerCase().equals("setup"))
            // verifica aggiornamenti (prima del logon)
            {
                if (sessionLog.isFineEnabled()) sessionLog.fine("Checking for client updates - before logon");
                try
                {
                    CmnCheckClientUpdatesResult result = CmnUtil.checkClientUpdates(
                        new CmnCheckClientUpdatesParams()
                            .setOS(getOS())
                            .setBeforeLogon(true)
                            .setFallbackLookupContext(AutCFGClientSession.context)
                            .setFallbackJ2EEUserName(j2eeUserName)
                            .setFallbackJ2EEPassword(j2eePassword)
                            .setFallbackUserName("setup"));
                    // Termination means the update check wants the client closed or the user
                    // refused the update; the logon ends with a failed result and shows no dialog
                    // of its own.
                    if (result.isSessionTerminationNeeded())
                    {
                        if (sessionLog.isFineEnabled())
                        {
                            if (result.isUserCanceled())
                                sessionLog.fine("User refused update, closing");
                            else sessionLog.fine("Client restart needed, closing");
                        }
                        return(new AutClientLogonResult(false));
                    }
                    else if (sessionLog.isFineEnabled())
                        sessionLog.fine("Checked for client updates - before logon");
                }
                catch (SagaException exc)
                {
                    if (sessionLog.isFineEnabled())
                        sessionLog.fine("Checked for client updates - failed, skipping");
                    // If the update check fails, the user chooses: action value 1 goes on with the
                    // logon, and any other answer rethrows the exception for the outer catch to
                    // report.
                    if (new MsgDACMessage(AutCFGClientSession.class,
                        "clientUpdatesFailed", exc).show((BsfFRMBaseInternalFrame) null,
                            new MsgACTGeneric(AutCFGClientSession.class,
                                new MsgACTAction[] {
                                    new MsgACTAction("clientUpdatesFailedGoOn", 1),
                                    new MsgACTAction("clientUpdatesFailedAbort", 2, true, true)}))
                                                            .getValue() != 1)
                        throw exc;
                }
            }

            if (!isSessionTypeConsole(sessionType))
                new CtlPopupMenu();
            
            //Promozione allo stato di logging
            if (sessionLog.isFineEnabled()) sessionLog.fine("Promoting client to logging mode");
            // From this point on, the failure paths below go back to unlogged status, either
            // through the showOrThrow helpers or through explicit demoteFromClientLogging calls.
            AutCFGClientSession.promoteToClientLogging();
            
            // A second logon while a session exists fails with userAlreadyLoggedOn; logoff must
            // come first.
            if (userSession != null)
            {
                if (sessionLog.isFineEnabled()) sessionLog.fine("User is already logged");
                    
                return(new AutClientLogonResult(
                    showOrThrow("userAlreadyLoggedOn",
                                    "User already logged on. Please logoff",
                                    sessionType,
                                    interactiveLogon,
                                    throwExcOnProblemIfNoInteraction)));
            }

            // Single sign-on starts enabled and is switched off when the OS gives no domain
            // (outside Windows without forceDomain, or no USERDNSDOMAIN) or no user name.
            boolean singleSignOn = true;
        
            if (sessionLog.isFineEnabled()) sessionLog.fine("Getting OS domain name");
            String osDomainName = getOSDomainName();
            if (sessionLog.isFineEnabled()) sessionLog.fine("Got OS domain name");
            
            if (osDomainName == null)
            {
                singleSignOn = false;
                if (sessionLog.isFineEnabled()) sessionLog.fine("Single sign on deactivated");
            }
            
            if (sessionLog.isFineEnabled()) sessionLog.fine("Getting OS user name");
            String osUserName = getOSUserName();
            if (sessionLog.isFineEnabled()) sessionLog.fine("Got OS user name");
            
            if (osUserName == null || osUserName.length() == 0)
            {
                singleSignOn = false;
                if (sessionLog.isFineEnabled()) sessionLog.fine("Single sign on deactivated");
            }
            
            //Costruzione della form per il logon
            boolean repeat = true;
            if (!isSessionTypeConsole(sessionType))
            {
                if (sessionLog.isFineEnabled()) sessionLog.fine("Instantiating logon frame");
                // Inside an applet whose menu starter is a Component, the form gets that
                // component's frame as its owner; otherwise the single-argument constructor is
                // used.
                frm=
                    ((MnuUtils.isRunningInApplet()) && (MnuUtils.getMenuStarter() instanceof Component)) ?
                    new AutFRMLogon(JOptionPane.getFrameForComponent((Component)MnuUtils.getMenuStarter()), j2eeUserName) :
                    new AutFRMLogon(j2eeUserName);
                // Credentials from the parameters prefill the form, and the idle runnable from the
                // parameters is handed over to it.
                frm.setUserName(userName);
                frm.setUserPwd(userPwd);
                frm.setIdleRunnable(credentialsFrameIdleRunnable);
                if (sessionLog.isFineEnabled()) sessionLog.fine("Instantiated logon frame");
            }

            boolean passwordExpired = false;
            
            // Each pass tries one logon. Retrying branches set repeat, clear autoLogon and usually
            // single sign-on, so the next pass asks the form. For example, after the user confirms
            // killing other sessions under single sign-on, singleSignOn stays true and the next
            // pass retries single sign-on without the form.
            while (repeat)
            {
                repeat = false;
                
                // Credentials are asked for only when neither auto logon nor single sign-on
                // applies. A non-interactive call fails here with badUsernameOrPassword, and
                // canceling the form ends the logon with a demotion.
                if (!autoLogon && !singleSignOn)
                {
                    if (sessionLog.isFineEnabled()) sessionLog.fine("Asking user logon data");
                    if (!interactiveLogon)
                        return (new AutClientLogonResult(
                            showOrThrow("badUsernameOrPassword",
                                            "Bad username or password",
                                            sessionType,
                                            interactiveLogon,
                                            throwExcOnProblemIfNoInteraction)));
                    if (!frm.AskLoginData())
                    {
                        if (sessionLog.isFineEnabled()) sessionLog.fine("Demoting client from logging mode");
                        AutCFGClientSession.demoteFromClientLogging();
                        return (new AutClientLogonResult(false));
                    }
                    if (sessionLog.isFineEnabled()) sessionLog.fine("Got user logon data");
                }
                
                //Verifica logon setup (caso GUI)
                if (sessionType == SESSIONTYPE_GUI && "setup".equals(frm.getUserName()))
                {
                    if (sessionLog.isFineEnabled()) sessionLog.fine("Setup logging in GUI mode. Warning user");
                    if (!interactiveLogon)
                        return (new AutClientLogonResult(
                            showOrThrow("cannotLogonClientWithSetupUser",
                                            "Cannot logon the client session with user 'setup'",
                                            sessionType,
                                            false,
                                            throwExcOnProblemIfNoInteraction)));
                    if (!showBrakeForSetupUserFrame())
                    {
                        if (sessionLog.isFineEnabled()) sessionLog.fine("Demoting client from logging mode");
                        AutCFGClientSession.demoteFromClientLogging();
                        return (new AutClientLogonResult(false));
                    }
                }
                
                //Verifica credenziali ad hoc
                if (frm != null && frm.getUserName() != null && frm.getUserName().length() > 0)
                {
                    singleSignOn = false;
                    osDomainName = null;
                    osUserName = frm.getUserName();
                }
                
                //Logon progress form
                boolean error = true;
                AutFRMLogginOn connectionForm = null;
                // The progress form is shown only for GUI sessions with progress enabled; the
                // finally block below hides it again, calling logonCompleted first when there was
                // no error.
                if (logonProgressVisible && !isSessionTypeConsole(sessionType))
                {
                    if (sessionLog.isFineEnabled()) sessionLog.fine("Instantiating logon progress frame");
                    connectionForm=
                        ((MnuUtils.isRunningInApplet()) && (MnuUtils.getMenuStarter() instanceof Component)) ?
                        new AutFRMLogginOn(JOptionPane.getFrameForComponent((Component)MnuUtils.getMenuStarter()), j2eeUserName) :
                        new AutFRMLogginOn(j2eeUserName);
                    connectionForm.setDomainName(osDomainName);
                    connectionForm.setUserName(osUserName);
                    connectionForm.show();
                    connectionForm.startProgress();
                    if (sessionLog.isFineEnabled()) sessionLog.fine("Started logon progress frame");
                }
                
                try
                {
                    if (sessionLog.isFineEnabled()) sessionLog.fine("Building logon descriptor");
                    // The descriptor carries the container and user credentials (taken from the
                    // form when there is one), the domain and OS user, the local IP address bytes,
                    // the Java version, the single sign-on flag and the session type. It also says
                    // whether to kill earlier sessions, which defaults to true when there is no
                    // form.
                    AutDACLogonDescriptor descriptor =
                        AutDACLogonDescriptor.getClientSideLogonDescriptor(j2eeUserName,
                            j2eePassword,
                            (frm != null) ? frm.getUserName() : userName,
                            (frm != null) ? frm.getUserPwd() : userPwd,
                            osDomainName,
                            osUserName,
                            InetAddress.getLocalHost().getAddress(),
                            CmnUtils.getJavaVersion(),
                            singleSignOn,
                            sessionType,
                            (frm != null) ? frm.isKillPreviousSessions(): true);

                    descriptor.setSkipWarningVersioniProvvisorie(MnuUtils.isVersioniProvvisorieSkip());

                    // Consoles run the logon on the current thread through a direct run call. GUI
                    // sessions start the thread and pass it to CmnUtils.dispatchWhileCondition,
                    // which uses its running flag as the condition.
                    LogonThread logonThread = new LogonThread(connectionForm, descriptor);

                    if (isSessionTypeConsole(sessionType)) logonThread.run();
                    else
                    {
                        logonThread.start();
                        CmnUtils.dispatchWhileCondition(logonThread);
                    }
                    // A stored exception is rethrown here so the catch blocks below can sort it;
                    // otherwise the result carries the session, the expiry flag, the server date
                    // and the server time zone.
                    if (logonThread.getException() != null) throw logonThread.getException();
                    AutDACLogonResult logonResult = logonThread.getLogonResult();
                    
                    AutCFGClientSession.userSession = logonResult.getServerUserSession();
                    passwordExpired = logonResult.isPasswordExpired();
                    AutCFGClientSession.serverLogonDate = logonResult.getLogonDate();
                    AutCFGClientSession.clientLogonDate = new Date();
                    
                    // The JVM default time zone and user.timezone are aligned with the server's
                    // zone ID after every successful remote logon.
                    AutCFGClientSession.patchTimezone(logonResult.getServerTimeZone().getID());
                    
                    // error stays true when any exception is thrown above; the finally block uses
                    // it to decide whether to call logonCompleted.
                    error = false;
                }
                catch (SagaException exc)
                {
                    // The server wants explicit credentials: interactive logons clear the user
                    // name and loop back to the form, and non-interactive ones fail with
                    // badUsernameOrPassword.
                    if (exc instanceof AutEXCNeedsCredentials)
                    {
                        if (sessionLog.isFineEnabled()) sessionLog.fine("ERROR, needs credentials");
                        if (connectionForm != null) connectionForm.hide();
                        if(interactiveLogon)
                        {
                            frm.setUserName("");
                            repeat = true;
                            autoLogon =false;
                            singleSignOn = false;
                        }
                        else
                        {
                            return (new AutClientLogonResult(
                                showOrThrow("badUsernameOrPassword",
                                                "Bad username or password",
                                                sessionType,
                                                false,
                                                throwExcOnProblemIfNoInteraction)));
                        }
                    }
                    else if (exc instanceof AutEXCSingleSignOnNeeded)
                    {
                        // Single sign-on is required for this user: interactive logons show
                        // ssoNeededExiting with the user name and then loop back to the form.
                        if (sessionLog.isFineEnabled()) sessionLog.fine("ERROR, single sign on needed");
                        if (connectionForm != null) connectionForm.hide();
                        if(interactiveLogon)
                        {
                            new MsgDACMessage(MsgDACMessage.TYPE_ERROR,
                            AutCFGClientSession.class,
                            "ssoNeededExiting",
                            new LocParameter("user", (frm != null)?frm.getUserName():userName)).show((BsfFRMBaseInternalFrame) null, new MsgACTOk());
                            repeat = true;
                            autoLogon =false;
                            singleSignOn = false;
                        }
                        else
                        {
                            return (new AutClientLogonResult(
                                showOrThrow("singleSignOnNeeded",
                                                "Single sign on is needed",
                                                sessionType,
                                                false,
                                                throwExcOnProblemIfNoInteraction)));
                        }
                    }
                    else if (exc instanceof AutEXCSingleSignOnFailed)
                    {
                        // Single sign-on was rejected: interactive logons retry with the form, and
                        // non-interactive ones fail with ssoUnableToLogonExiting.
                        if (sessionLog.isFineEnabled()) sessionLog.fine("ERROR, single sign on failed");
                        if (connectionForm != null) connectionForm.hide();
                        if(interactiveLogon)
                        {
                            repeat = true;
                            autoLogon =false;
                            singleSignOn = false;
                        }
                        else
                        {
                            return (new AutClientLogonResult(
                                showOrThrow("ssoUnableToLogonExiting",
                                                "Domain user not recognized ad local user",
                                                sessionType,
                                                false,
                                                throwExcOnProblemIfNoInteraction)));
                        }
                    }
                    else if (exc instanceof AutEXCUseOSUserNameForLocalLogon)
                    {
                        // The server wants a local logon under the OS user name: the form is
                        // prefilled with it and the loop retries interactively; non-interactive
                        // calls fail as in the previous branch.
                        if (connectionForm != null) connectionForm.hide();
                        if(interactiveLogon)
                        {
                            repeat = true;
                            autoLogon =false;
                            singleSignOn = false;
                            frm.setUserName(osUserName);
                        }
                        else
                        {
                            return (new AutClientLogonResult(
                                showOrThrow("ssoUnableToLogonExiting",
                                                "Domain user not recognized ad local user",
                                                sessionType,
                                                false,
                                                throwExcOnProblemIfNoInteraction)));
                        }
                    }
                    else
                    {
                        // Other failures get a message key chosen by exception class. The tests
                        // run in sequence, so an exception matching several classes gets the last
                        // matching key. AutEXCMultipleSessionException then sets the key to null
                        // and is handled on its own.
                        if (sessionLog.isFineEnabled()) sessionLog.fine("ERROR, other");
                        if (connectionForm != null) connectionForm.logonError();
                        
                        String resourceKey = "unknownError";
                        if (exc instanceof AutEXCAutConnectionError)
                            resourceKey = "connectionError";
                        if (exc instanceof AutEXCAutInvalidLogon)
                            resourceKey = "invalidAccessCredentials";
                        if (exc instanceof AutEXCAutNotLogged)
                            resourceKey = "notLoggedOn";
                        // Another session is open for this user. Consoles fail at once. Under
                        // single sign-on the user may confirm killing the other sessions, and the
                        // retry keeps single sign-on; declining falls back to the form. Without
                        // single sign-on the error is shown, focus moves to the password field,
                        // and the form is set to kill earlier sessions on the next try.
                        if (exc instanceof AutEXCMultipleSessionException)
                        {
                            resourceKey = null;
                            if (isSessionTypeConsole(sessionType))
                            {
                                if (sessionLog.isFineEnabled()) sessionLog.fine("ERROR, multiple sessions detected");
                                AutCFGClientSession.demoteFromClientLogging();
                                return(new AutClientLogonResult(false));
                            }
                            else
                            {
                                if (singleSignOn)
                                {
                                    if (!interactiveLogon)
                                        return (new AutClientLogonResult(
                                            showOrThrow("userAlreadyLoggedOn",
                                                            "User is already logged on",
                                                            sessionType,
                                                            false,
                                                            throwExcOnProblemIfNoInteraction)));
                                    // 3 = risposta "si'"
                                    if (new MsgDACMessage(MsgDACMessage.TYPE_WARNING,
                                        AutCFGClientSession.class,
                                        "ssoDestroyOtherSessionWarning",
                                        new LocParameter("user", osUserName)).show((BsfFRMBaseInternalFrame) null,new MsgACTYesNo())
                                                                    .getValue() == 3)
                                    {
                                        frm.setKillPreviousSessions(true, true);
                                    }
                                    else
                                    {
                                        repeat = true;
                                        autoLogon = false;
                                        singleSignOn = false;
                                    }
                                }
                                else
                                {
                                    if (!interactiveLogon)
                                        return (new AutClientLogonResult(
                                            showOrThrow(exc, sessionType, false, throwExcOnProblemIfNoInteraction)));
                                    frm.txtUserPwd.requestFocus();
                                    exc.show((BsfFRMBaseInternalFrame) null);
                                    frm.setKillPreviousSessions(true, true);
                                }
                            }
                        }
                        // For known keys the original exception is reported. Interactive logons
                        // see it without demotion: showOrThrow returns true and the loop repeats.
                        // Non-interactive ones are demoted, get false and end. Unknown errors are
                        // wrapped under unknownError with the exception's messages as children.
                        if (resourceKey != null)
                        {
                            if (!resourceKey.equals("unknownError"))
                            {
                                if (!showOrThrow(exc,
                                                   sessionType,
                                                   interactiveLogon,
                                                   throwExcOnProblemIfNoInteraction,
                                                   !interactiveLogon))
                                    return(new AutClientLogonResult(false));
                            }
                            else
                            {
                                MsgDACMessage msg = new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class, resourceKey)
                                                                    .setChildMessages(exc.getMessageContainer());
                                if (!interactiveLogon)
                                    return (new AutClientLogonResult(
                                        showOrThrow(new SagaException(msg), sessionType, false, throwExcOnProblemIfNoInteraction)));
                                if (!isSessionTypeConsole(sessionType))
                                    msg.show((BsfFRMBaseInternalFrame) null);
                                else exc.printStackTrace();
                            }
                        }
                        // Every path of this branch that does not return reaches these lines; a
                        // confirmed multiple-session kill keeps single sign-on so the retry reuses
                        // it.
                        repeat = true;
                        autoLogon = false;
                        if (!(exc instanceof AutEXCMultipleSessionException)) singleSignOn = false;
                    }
                }
                catch (Exception exc)
                {
                    // Non-Saga exceptions, such as an UnknownHostException from
                    // InetAddress.getLocalHost, are shown as unexpectedErrorDuringLogon and
                    // retried when interactive; otherwise they end the logon through showOrThrow.
                    if (connectionForm != null) connectionForm.logonError();
                
                    if (interactiveLogon)
                    {
                        if (!isSessionTypeConsole(sessionType))
                            new MsgDACMessage(MsgDACMessage.TYPE_ERROR,
                                AutCFGClientSession.class,
                                "unexpectedErrorDuringLogon")
                                    .setChildMessages(new MsgDACMessage[] {new MsgDACMessage(exc)})
                                    .show((BsfFRMBaseInternalFrame) null);
                        else exc.printStackTrace();
                        repeat = true;
                        autoLogon = false;
                        singleSignOn = false;
                    }
                    else
                    {
                        return(new AutClientLogonResult(
                                    showOrThrow(new SagaException(exc),
                                    sessionType,
                                    interactiveLogon,
                                    throwExcOnProblemIfNoInteraction)));
                    }
                }
                finally
                {
                    if (connectionForm != null)
                    {
                        if (!error) connectionForm.logonCompleted();
                        connectionForm.hide();
                    }
                }
            }
            
            //Propagazione dello stato della sessione
            AutUtils.setClientSideLogonCompleted();
            
            //Promozione allo stato client
            if (sessionLog.isFineEnabled()) sessionLog.fine("Promoting to client mode");
            // The completed flag set just above lets checkIfLoggedOn pass from now on; the status
            // then moves from logging to client.
            AutCFGClientSession.promoteToClient();
            
            // A password change is forced only for interactive GUI logons without single sign-on.
            // If the user leaves the password unchanged, the session is logged off and the logon
            // fails.
            if (!singleSignOn && interactiveLogon && !isSessionTypeConsole(sessionType) && passwordExpired)
            {
                if (sessionLog.isFineEnabled()) sessionLog.fine("Requesting password change to user");
                
                UtrFRMModificaPassword frmPwd =
                    new UtrFRMModificaPassword(AutCFGClientSession.getLogonUser().getPkid());
                frmPwd.show();
                if (!frmPwd.getPasswordModificata())
                {
                    new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutCFGClientSession.class,
                                                    "cannotGoOnBecauseOfExpiredPassword").show((BsfFRMBaseInternalFrame) null, new MsgACTOk());
                    logoff();
                    return(new AutClientLogonResult(false));
                }
            }
            
            // Second update check, after logon, with default parameters and no fallbacks. The
            // user-name test reads the parameter value, not the name typed in the form. If
            // termination is needed, the session is logged off and the logon fails.
            if (!isSessionTypeConsole(sessionType) && !(((userName != null) ? userName : "")).toLowerCase().equals("setup"))
            //verifica aggiornamenti (dopo il logon)
            {
                if (sessionLog.isFineEnabled()) sessionLog.fine("Checking for client updates - after logon");
                CmnCheckClientUpdatesResult result = CmnUtil.checkClientUpdates(
                    new CmnCheckClientUpdatesParams());
                if (result.isSessionTerminationNeeded())
                {
                    if (sessionLog.isFineEnabled())
                    {
                        if (result.isUserCanceled())
                            sessionLog.fine("User refused update, logging off");
                        else sessionLog.fine("Client restart needed, logging off");
                    }
                    logoff();
                    return(new AutClientLogonResult(false));
                }
                if (sessionLog.isFineEnabled()) sessionLog.fine("Checked for client updates");
            }

            // inizializzo il keyring con la password di master
            String defaultKeystorePwd = null;
            // The keyring master password is the form's password when it is non-empty, otherwise
            // the one from the parameters. Failing to set it is only logged and does not fail the
            // logon.
            if (frm != null && frm.getUserPwd()!=null && !frm.getUserPwd().isEmpty())
            	defaultKeystorePwd = frm.getUserPwd();
            else if (userPwd != null)
            	defaultKeystorePwd = userPwd;
            
            if (defaultKeystorePwd != null && !defaultKeystorePwd.isEmpty())
            {
				try {
					SecKeyRingService.getInstance().initMasterPassword(defaultKeystorePwd);
					sessionLog.fine("Pw default impostata sul keyring service.");
				} catch (SecSecurityException secEx) {
					sessionLog.warn("Non sono riuscito ad impostare la password " +
								 	"di default per l'accesso al keystore (" +
				 					secEx.getMessage() + ")");
				} // end try
            } // end if

            if (sessionLog.isFineEnabled()) sessionLog.fine("Logon procedure terminated successfully");
            
            return(new AutClientLogonResult(true));
        }
        catch (SagaException exc)
        {
            // SagaExceptions that escape the loop, a rethrown update-check failure included, are
            // reported with demotion and give a failed result. When the call is non-interactive
            // with throwing enabled, they propagate instead.
            return(new AutClientLogonResult(
                        showOrThrow(exc, sessionType, interactiveLogon, throwExcOnProblemIfNoInteraction)));
        }
        finally
        {
            // Runs on every exit, early returns included, to stop the CAPS LOCK blinker of the
            // logon form.
            if (frm != null)
            {
                if (sessionLog.isFineEnabled()) sessionLog.fine("Interrupting CAPS LOCK blinker");
                frm.interruptBlinker();
            }
        }
    }
}

/**
 * Delegates the confirmation dialog for the setup user; false cancels the logon.
 */
private static boolean showBrakeForSetupUserFrame()
{
    return(AutCFGClientSessionHelper.showBrakeForSetupUserFrame());
}

/**
 * Container-only logon with empty user credentials and no auto logon; it resolves to the
 * ten-argument overload with destroyOldSession false.
 */
public static boolean logon(String initialContextFactory, String customerName, String customerPwd, String providerURL)
{
  return logon(initialContextFactory, customerName, customerPwd, providerURL, "", "", "", false, false, "");
}

/**
 * Same as the overload above, with URL package prefixes.
 */
public static boolean logon(String initialContextFactory, String customerName, String customerPwd, String providerURL, String urlPkgPrefixes)
{
  return logon(initialContextFactory, customerName, customerPwd, providerURL, urlPkgPrefixes, "", "", false, false, "");
}

/**
 * Verifica che il logon sia stato effettuato
 */
private static void checkIfLoggedOn() throws AutEXCSessionException
{
	// Checks the logon state only, not the context.
	checkIfLoggedOn(false);
}

private static void checkIfLoggedOn(boolean checkContext) throws AutEXCSessionException
{
    // Without checkContext it fails only when there is no Vaadin user session and no completed
    // client-side logon. With checkContext it fails only when the static context is null, and
    // Vaadin is not considered.
    if ((!checkContext && getVaadinUserSession() == null && !AutUtils.isClientSideLogonCompleted()) || (checkContext && context == null))
        generateStackTrace();
}

/**
 * Genera e lancia l'eccezione di sessione non inizializzata
 */
private static void generateStackTrace() throws AutEXCSessionException
{
  // The stack trace is printed only at finest log level; the exception is thrown in both cases.
  AutEXCSesInitializationError exc = new AutEXCSesInitializationError(
    new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class, "youMustLogonBeforeCallingOtherMethods"));

  if (sessionLog.isFinestEnabled())
    exc.printStackTrace();
  throw exc;
}

/**
 * Metodo che attua il logoff.
 */
public static boolean logoff()
{
    // Shares the logon lock, so it cannot interleave with logon_internal. When the remote logoff
    // fails, local state is left as it is and the user stays logged on locally. Parameter caches
    // are not cleared here; forceAllCachesReset does that.
    synchronized (AutUtils.getLogonSyncObject())
    {
        if (userSession == null)
        {
            new MsgDACContainer(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class, "notLoggedOn"))
                .show((BsfFRMBaseInternalFrame) null);
            return(false);
        }

        try
        {
            AutBLGAuthentication blgAuthentication = AutUtils.getBLGAuthentication(getContext());
            blgAuthentication.logoff(userSession);
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            new MsgDACContainer(new MsgDACMessage(new SagaException(exc),
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class, "unexpectedErrorDuringLogoff")))
                .show((BsfFRMBaseInternalFrame) null);
            return(false);
        }
        
        //Ritorno al livello precedente
        demoteFromClient();
        
        //Elimina l'userSession
        AutCFGClientSession.userSession = null;
        // The context and both lookup caches are dropped together, so the next logon builds a new
        // context and fills the caches again.
        AutCFGClientSession.context = null;
        lookupCacheResultByName.clear();
        lookupCacheResultByString.clear();
        AutCFGClientSession.serverLogonDate = null;
        AutCFGClientSession.clientLogonDate = null;
        
        return(true);
    }
}

  /**
   * Restituisce il Bean Entity relativo all'utente di logon.
   */
  public static UtrDACUtentiruoli getLogonUser() throws AutEXCSessionException
  {
	// The logon user is read from the user-session scope under aut/logon_user; a null value or a
	// value of another type raises badParameterType.
	Object result= get(AutCFGParamScope.SCOPE_USER_SESSION,  "aut", "logon_user");
	if (!(result instanceof UtrDACUtentiruoli)){
		throw AutEXCSessionException.wrap(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class, "badParameterType"));
	}
	return (UtrDACUtentiruoli)result;
  }

/**
 * Restituisce il contesto di connessione utilizzato.
 *
 * Se non esiste un contesto dopo aver tentato i controlli di Vaadin
 * viene lanciata (invece che un'ecezione) una chiamata per generare un'errore.
 *
 * @return il Context utilizzato nella connessione,<code>null</code> se non ancora effettuato il logon
 * @see getUserSession
 */
public static Context getContext()
{
	// Falls back to the Vaadin UI's context when there is no static context. Without Vaadin it
	// logs an error, prints the not-logged-on exception and returns null instead of throwing. The
	// Vaadin getter is invoked twice, once for the test and once for the return value.
	if (context==null){
		if (getVaadinContext()==null){
			sessionLog.error("Trying to lookup classes before logging on. Please logon first");
			try{generateStackTrace();}
			catch(AutEXCSessionException exc){CdtUtils.printExceptionStackTrace(exc);}
			return null;
		}
		else{
			sessionLog.warn("Attenzione e' stato richiesto il Context staticamente! "
						 +	"Questo puo' comportare problemi durante la multiutenza.");
			return getVaadinContext();
		}
	}
    return(context);
}

/**
 * Restituisce l'oggetto <code>AutCFGUserSession</code> utilizzato dall'utente
 * durante il logon (rappresentante la sessione dell'utente)
 *
 * Se non esiste una sessione dopo aver tentato i controlli di Vaadin
 * viene lanciata (invece che un'ecezione) una chiamata per generare un'errore.
 *
 * @return l'oggetto <code>AutCFGUserSession</code> rappresentante la sessione dell'utente, <code>null</code> se
 *    non ancora effettuato il logon
 * @see getContext
 */
public static AutCFGUserSession getUserSession()
{
	// Same fallback as getContext, for the user session; the static session wins whenever it is
	// set.
	if (userSession==null){
		if (getVaadinUserSession()==null){
			sessionLog.error("Trying to obtain a null AutCFGUserSession. Please logon first");
			try{generateStackTrace();}
			catch(AutEXCSessionException exc){CdtUtils.printExceptionStackTrace(exc);}
			return null;
		}
		else{
			return getVaadinUserSession();
			
		}
	}
    return(userSession);
}

public static boolean isVaadinContext(){
	// The first call loads VdbUI through the context class loader without initializing it and
	// caches both method handles. Any exception, such as the class being absent, records false.
	// Later calls reuse the cached answer until clearVaadinCache.
	if (vaadinContext==null){
		try{
			Class vdbUi = Class.forName("it.saga.library.vaadinBase.VdbUI", false, Thread.currentThread().getContextClassLoader());
			getVaadinUserSession = vdbUi.getMethod("getCurrentUserSession");
			getVaadinContext = vdbUi.getMethod("getCurrentContext");
			vaadinContext=Boolean.TRUE;
		}
		catch (Exception e){
			vaadinContext=Boolean.FALSE;
		}
	}
	return vaadinContext.booleanValue();
}
	
public static void clearVaadinCache(){
	// Forces the next isVaadinContext call to probe again; the old Method handles are overwritten
	// only if that probe succeeds.
	vaadinContext = null;
}	
	
private static AutCFGUserSession getVaadinUserSession(){
	try{
		// Invokes the static getter found by the probe; reflection failures are printed and give
		// null, which callers treat as no Vaadin session.
		return isVaadinContext()? (AutCFGUserSession) getVaadinUserSession.invoke(null) : null;
	}
	catch (Exception e){
		e.printStackTrace();
		return null;
	}
}

/**
 * Same reflective call for the current Vaadin context.
 */
private static Context getVaadinContext(){
	try{
		return isVaadinContext()? (Context)getVaadinContext.invoke(null) : null;
	}
	catch (Exception e){
		e.printStackTrace();
		return null;
	}
	
}
	
    /**
     * Without a scope, only the client cache is cleared.
     */
    public static void clearCache() {
        clearCache(AutCFGParamScope.SCOPE_CLIENT);
    }
    
    public static void clearCache(int scope) {
        // pulisce i parametri cachati lato client
        
        switch (scope) {
            // Clears the values map and, for server scopes, the tries markers too, so the next
            // read asks the server again; resetAllFetched then empties the scope's fetched-prefix
            // list.
            case AutCFGParamScope.SCOPE_CLIENT:
                paramsLog.fine("pulita cache CLIENT");
                clientValues.clear();
            break;
            case AutCFGParamScope.SCOPE_USER_SESSION:
                paramsLog.fine("pulita cache USER_SESSION");
                userSessionValues.clear();
                userSessionTries.clear();
            break;
            case AutCFGParamScope.SCOPE_USER:
                paramsLog.fine("pulita cache USER");
                userValues.clear();
                userTries.clear();
            break;
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
                paramsLog.fine("pulita cache GLOBAL_SESSION");
                globalSessionValues.clear();
                globalSessionTries.clear();
            break;
            case AutCFGParamScope.SCOPE_GLOBAL:
                paramsLog.fine("pulita cache GLOBAL");
                globalValues.clear();
                globalTries.clear();
            break;
            default:
               
        }
        resetAllFetched(scope);
    }
    // Se appPrefix e' nullo viene pulito l'intero scope
    public static void clearCache(int scope, String appPrefix) {
    	// A null prefix widens the clear to the whole scope; otherwise the prefix is lowercased to
    	// match the cache keys.
    	appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
    	if (appPrefix == null) {
    		clearCache(scope);
    		return;
    	}
        clearCacheByAppPrefix(scope, appPrefix);
    }
   // Se key e' nulla vengono cancellate tutte le chiavi dell'appPrefix
   // Se appPrefix e' nullo viene pulito l'intero scope
    public static void clearCache(int scope, String appPrefix, String key) {
    	// Narrowing order: a null prefix clears the scope, a null key clears the prefix, and
    	// otherwise a single entry is cleared.
    	appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
    	key = key != null ? key.toLowerCase(): null;
    	if (appPrefix == null) {
    		clearCache(scope);
    		return;
    	}
    	if (key == null) {
    		clearCache(scope, appPrefix);
    		return;
    	}
        clearCacheByAppPrefixAndKey(scope, appPrefix, key);
    }
    
    public static void clearCacheByAppPrefix(String appPrefix) { 
        // Scope 0 is the client scope, following the scope list in the get(int, String, String)
        // javadoc.
        clearCacheByAppPrefix(0, appPrefix);
    }
    
    public static void clearCacheByAppPrefix(int scope, String appPrefix) { 
        clearCacheByAppPrefixAndKey(scope, appPrefix, null);
    }
    
    // Se key e' nulla vengono cancellate tutte le chiavi dell'appPrefix
    public static void clearCacheByAppPrefixAndKey(int scope, String appPrefix, String key) {
    	// Removes matching entries from the values map and, for server scopes, from tries, so the
    	// next read for them asks the server; the prefix's fetched-all mark for the scope is
    	// dropped as well.
    	appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
		key = key != null ? key.toLowerCase(): null;
        switch (scope) {
            case AutCFGParamScope.SCOPE_CLIENT:
                clearHashMapByAppPrefixAndKey(clientValues, appPrefix, key);
            break;
            case AutCFGParamScope.SCOPE_USER_SESSION:
                clearHashMapByAppPrefixAndKey(userSessionValues, appPrefix, key);
                clearHashMapByAppPrefixAndKey(userSessionTries, appPrefix, key);
            break;
            case AutCFGParamScope.SCOPE_USER:
                clearHashMapByAppPrefixAndKey(userValues,appPrefix, key);
                clearHashMapByAppPrefixAndKey(userTries, appPrefix, key);
            break;
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
                clearHashMapByAppPrefixAndKey(globalSessionValues, appPrefix, key);
                clearHashMapByAppPrefixAndKey(globalSessionTries, appPrefix, key);
            break;
            case AutCFGParamScope.SCOPE_GLOBAL:
                clearHashMapByAppPrefixAndKey(globalValues, appPrefix, key);
                clearHashMapByAppPrefixAndKey(globalTries, appPrefix, key);
            break;
            default:
               
        }
        resetAllFetched(scope, appPrefix);    	
    }

    /**
     * With a null key, every key starting with "prefix/" is removed, so "myapp" removes
     * "myapp/width" but not "myapp2/width"; with a key, only "prefix/key" is removed. Keys are
     * collected first and removed after the iteration, because removing from the map while
     * iterating its key set would raise ConcurrentModificationException.
     */
    private static void clearHashMapByAppPrefixAndKey(HashMap cache, String appPrefix, String key) {
    	appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
		key = key != null ? key.toLowerCase(): null;
    	Set keys = cache.keySet();
    	ArrayList delKeys = new ArrayList();
    	Iterator keyItr = keys.iterator();
    	while (keyItr.hasNext()) {
    		String internalKey = (String) keyItr.next();
    		if (internalKey == null) continue;
    		if (key == null && internalKey.indexOf(appPrefix + "/") != 0 ) continue;
    		if (key != null && !internalKey.equals(appPrefix + "/" + key)) continue;
    		delKeys.add(internalKey);
    	}
    	while ( delKeys.size() > 0) {
    		cache.remove(delKeys.get(0));
    		delKeys.remove(0);
    	}
    }

    public static void setAutoCacheByAppPrefix(String appPrefix, boolean doAutoCache) {
    	// non implementato
    }
    
    public static void setAutoCacheByParam(String appPrefix, String key, boolean doAutoCache) {
       	// non implementato
    }
    
    /**
     * Unlike the clear methods, this marks the key absent (FALSE) in tries, so later reads of that
     * scope return null without asking the server.
     */
    private static void removeFromCache(int scope, String appPrefix, String key) {
    	appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
		key = key != null ? key.toLowerCase(): null;
        String fullKey = appPrefix + "/" + key;
        switch (scope) {
            case AutCFGParamScope.SCOPE_CLIENT:
                clientValues.remove(fullKey);
            break;
            case AutCFGParamScope.SCOPE_USER_SESSION:
                userSessionValues.remove(fullKey);
                userSessionTries.put(fullKey, Boolean.FALSE);
            break;
            case AutCFGParamScope.SCOPE_USER:
                userValues.remove(fullKey);
                userTries.put(fullKey, Boolean.FALSE);
            break;
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
                globalSessionValues.remove(fullKey);
                globalSessionTries.put(fullKey, Boolean.FALSE);
            break;
            case AutCFGParamScope.SCOPE_GLOBAL:
                globalValues.remove(fullKey);
                globalTries.put(fullKey, Boolean.FALSE);
            break;
            default:
               
        }
     	
    }
    
    private static Object putInCache(int scope, String appPrefix, String key, AutDACParamDescriptor value) {
        return(putInCache(scope, appPrefix, key, value, false));
    }
    
    /**
     * Caches one server answer and returns its value. In a Vaadin context nothing is cached. A
     * value goes into the scope's map only when the descriptor has no user, and tries gets TRUE
     * for a value and FALSE for null. clearLowerScopes then removes the key from the more specific
     * scopes, so that get(prefix, key) falls through to this scope.
     */
    private static Object putInCache(int scope, String appPrefix, String key, AutDACParamDescriptor value, boolean clearLowerScopes) {
        if (isVaadinContext()) return(value != null ? value.getParamValue() : null);

    	appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
		key = key != null ? key.toLowerCase(): null;
        String fullKey = appPrefix + "/" + key;
        HashMap cache = null;
        HashMap tries = null;
        switch (scope) {
            case AutCFGParamScope.SCOPE_CLIENT:
                cache = clientValues;
                tries = null;
            break;
            case AutCFGParamScope.SCOPE_USER_SESSION:
                cache = userSessionValues;
                tries = userSessionTries;
            break;
            case AutCFGParamScope.SCOPE_USER:
                cache = userValues;
                tries = userTries;
            break;
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
                cache = globalSessionValues;
                tries = globalSessionTries;
            break;
            case AutCFGParamScope.SCOPE_GLOBAL:
                cache = globalValues;
                tries = globalTries;
            break;
            default:
               
        }
        
        if (cache != null && value != null && value.getUser() == null) cache.put(fullKey, value.getParamValue());
        if (tries != null && (value == null || value.getUser() == null)) tries.put(fullKey, value != null ? Boolean.TRUE : Boolean.FALSE);
            
        // When a more specific scope of this prefix was fully fetched and holds no marker for the
        // key, the key is known to be absent there, so the lower scopes are cleared too. The
        // comparisons rely on scope numbers growing from USER_SESSION towards GLOBAL.
        if (!clearLowerScopes)
        {
            if (scope > AutCFGParamScope.SCOPE_USER_SESSION && isAllFetched(AutCFGParamScope.SCOPE_USER_SESSION, appPrefix) && !userSessionTries.containsKey(fullKey))
                clearLowerScopes = true;
            if (scope > AutCFGParamScope.SCOPE_USER && isAllFetched(AutCFGParamScope.SCOPE_USER, appPrefix) && !userTries.containsKey(fullKey))
                clearLowerScopes = true;
            if (scope > AutCFGParamScope.SCOPE_GLOBAL_SESSION && isAllFetched(AutCFGParamScope.SCOPE_GLOBAL_SESSION, appPrefix) && !globalSessionTries.containsKey(fullKey))
                clearLowerScopes = true;
        }
        // Example: GLOBAL with clearing removes the client value and marks USER_SESSION, USER and
        // GLOBAL_SESSION as FALSE, so get("myapp", "width") walks past them to globalValues.
        // SCOPE_NONE marks all four server scopes FALSE and removes the client value, recording a
        // key the server does not have.
        if (clearLowerScopes)
        {
            switch (scope) {
                case (SCOPE_NONE):
                    clientValues.remove(fullKey);
                    
                    userSessionValues.remove(fullKey);
                    userSessionTries.put(fullKey, Boolean.FALSE);
                    
                    userValues.remove(fullKey);
                    userTries.put(fullKey, Boolean.FALSE);
                    
                    globalSessionValues.remove(fullKey);
                    globalSessionTries.put(fullKey, Boolean.FALSE);
                    
                    globalValues.remove(fullKey);
                    globalTries.put(fullKey, Boolean.FALSE);
                break;
                case AutCFGParamScope.SCOPE_USER_SESSION:
                    clientValues.remove(fullKey);
                break;
                case AutCFGParamScope.SCOPE_USER:
                    clientValues.remove(fullKey);
                    
                    userSessionValues.remove(fullKey);
                    userSessionTries.put(fullKey, Boolean.FALSE);
                break;
                case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
                    clientValues.remove(fullKey);
                    
                    userSessionValues.remove(fullKey);
                    userSessionTries.put(fullKey, Boolean.FALSE);
                    
                    userValues.remove(fullKey);
                    userTries.put(fullKey, Boolean.FALSE);
                break;
                case AutCFGParamScope.SCOPE_GLOBAL:
                    clientValues.remove(fullKey);
                    
                    userSessionValues.remove(fullKey);
                    userSessionTries.put(fullKey, Boolean.FALSE);
                
                    userValues.remove(fullKey);
                    userTries.put(fullKey, Boolean.FALSE);
                    
                    globalSessionValues.remove(fullKey);
                    globalSessionTries.put(fullKey, Boolean.FALSE);
                break;
                default:
            }
        }
        return(value != null ? value.getParamValue() : null);
    }

/**
 * Restituisce il valore del parametro associato alla chiave utilizzando
 * gli scopi in ordine CLIENT, USER_SESSION, USER, GLOBAL_SESSION, GLOBAL
 *
 * @param appPrefix prefisso usato per raggruppare una famiglia di parametri.
 * @param key chiave univoca all'interno del prefisso appPrefix.
 * @return il valore associato alla chiave, <code>null</code> se non ne esiste nessuno.
 */
public static Object get(String appPrefix, String key) throws AutEXCSessionException
{
    // Lookup order: the client map, then the user-session value, then the deeper scopes, each
    // reached only when the scope before it is marked FALSE. If all four are marked FALSE, the
    // answer is null without a server call. A cache miss returns null as well when all four scopes
    // were fully fetched for the prefix.
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    String fullKey = appPrefix + "/" + key;
    if (paramsLog.isFinestEnabled()) paramsLog.finest("lettura da cache per " + fullKey);
    // Se è cacheato lo restituisce
    if (containsKey(AutCFGParamScope.SCOPE_CLIENT, appPrefix, key))
        return get(AutCFGParamScope.SCOPE_CLIENT, appPrefix, key);
    if (userSessionValues.containsKey(fullKey)) return(userSessionValues.get(fullKey));
    // Se è stato tentato di averlo non lo ritenta
    if (Boolean.FALSE.equals(userSessionTries.get(fullKey)))
    {
        if (userValues.containsKey(fullKey)) return(userValues.get(fullKey));
        if (Boolean.FALSE.equals(userTries.get(fullKey)))
        {
            if (globalSessionValues.containsKey(fullKey)) return(globalSessionValues.get(fullKey));
            if (Boolean.FALSE.equals(globalSessionTries.get(fullKey)))
            {
                if (globalValues.containsKey(fullKey)) return(globalValues.get(fullKey));
                if (Boolean.FALSE.equals(globalTries.get(fullKey))) return(null);
            }
        }
    }
    // Se è stato fatto un fetchAll restituisce intanto null
    if (isAllFetched(appPrefix)) return(null);
    
    // The logon check comes after the cache checks, so cached values can be read even before a
    // logon.
    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("lettura da server per " + fullKey);
        // The server picks the scope itself. The answer is cached with clearLowerScopes, so the
        // next call finds it through the lookup above, and a miss is recorded with SCOPE_NONE so
        // it is not asked again.
        AutDACParamDescriptor value = AutUtils.getBLGParameters().get(getUserSession(), appPrefix, key);
        if (value != null)
            return(putInCache(value.getScope(), appPrefix, key, value, true));
        else return(putInCache(SCOPE_NONE, appPrefix, key, null, true));
    }
    catch (RemoteException exc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(exc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Same lookup as get(String, String), but returns a descriptor tagged with the scope where the
 * value was found. Cache hits build new descriptors, and server hits return the server's own
 * descriptor.
 */
public static AutDACParamDescriptor getParam(String appPrefix, String key) throws AutEXCSessionException
{
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    String fullKey = appPrefix + "/" + key;
    if (paramsLog.isFinestEnabled()) paramsLog.finest("lettura da cache per " + fullKey);
    // Se è cacheato lo restituisce
    if (containsKey(AutCFGParamScope.SCOPE_CLIENT, appPrefix, key))
        return(new AutDACParamDescriptor(AutCFGParamScope.SCOPE_CLIENT, appPrefix, key, get(AutCFGParamScope.SCOPE_CLIENT, appPrefix, key)));
    if (userSessionValues.containsKey(fullKey))
        return(new AutDACParamDescriptor(AutCFGParamScope.SCOPE_USER_SESSION, appPrefix, key, userSessionValues.get(fullKey)));
        
    // Se è stato tentato di averlo non lo ritenta
    if (Boolean.FALSE.equals(userSessionTries.get(fullKey)))
    {
        if (userValues.containsKey(fullKey))
            return(new AutDACParamDescriptor(AutCFGParamScope.SCOPE_USER, appPrefix, key, userValues.get(fullKey)));
        if (Boolean.FALSE.equals(userTries.get(fullKey)))
        {
            if (globalSessionValues.containsKey(fullKey))
                return(new AutDACParamDescriptor(AutCFGParamScope.SCOPE_GLOBAL_SESSION, appPrefix, key, globalSessionValues.get(fullKey)));
            if (Boolean.FALSE.equals(globalSessionTries.get(fullKey)))
            {
                if (globalValues.containsKey(fullKey))
                    return(new AutDACParamDescriptor(AutCFGParamScope.SCOPE_GLOBAL, appPrefix, key, globalValues.get(fullKey)));
                if (Boolean.FALSE.equals(globalTries.get(fullKey))) return(null);
            }
        }
    }
    // Se è stato fatto un fetchAll restituisce intanto null
    if (isAllFetched(appPrefix)) return(null);
    
    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("lettura da server per " + fullKey);
        AutDACParamDescriptor value = AutUtils.getBLGParameters().get(getUserSession(), appPrefix, key);
        if (value != null)
            putInCache(value.getScope(), appPrefix, key, value, true);
        else putInCache(SCOPE_NONE,appPrefix, key, null, true);
        
        return(value);
    }
    catch (RemoteException exc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(exc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Log label for a scope number; any other value, the negative pseudo-scopes included, prints
 * "???".
 */
private static String getScopeDes(int scope)
{
  switch (scope)
  {
    case AutCFGParamScope.SCOPE_CLIENT:
      return("CLIENT");

    case AutCFGParamScope.SCOPE_USER_SESSION:
      return("USER_SESSION");

    case AutCFGParamScope.SCOPE_USER:
      return("USER");

    case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
      return("GLOBAL_SESSION");

    case AutCFGParamScope.SCOPE_GLOBAL:
      return("GLOBAL");

    default:
      return("???");
  }
}

/**
 * Log label for a user: the pkid alone for a proxy user, the description plus pkid otherwise, and
 * "???" for null. Example: description Admin with pkid 7 gives "USER (Admin[7])".
 */
private static String getScopeDes(UtrDACUtentiruoli user)
{
    String result = "USER (";
    if (user == null) result += "???";
    else if (CdtUtils.isProxy(user)) result += user.getPkid();
    else result += user.getDescrizione() + "[" + user.getPkid() +  "]";
    result += ")";
    return(result);
}

/**
 * Restituisce l'oggetto associato alla chiave utilizzando il parametro <code>scope</code>
 * per limitare la ricerca. Viene prima cercato nella cache lato client;
 * se non c'e' viene letto dal server e messo in cache.
 *
 * @param scope può valere 0 (CLIENT), 1 (USER_SESSION), 2 (USER), 3 (GLOBAL_SESSION), 4 (GLOBAL)
 * @param appPrefix prefisso usato per raggruppare una famiglia di parametri.
 * @param key chiave univoca all'interno del prefisso appPrefix.
 * @return l'oggetto associato alla chiave, o null se non ce n'è uno.
 */
public static Object get(int scope, String appPrefix, String key) throws AutEXCSessionException
{
    // Reads one scope. The client scope reads the local map only and gives null when the key is
    // missing. For server scopes, a TRUE marker returns the cached value and FALSE returns null. A
    // missing marker asks the server, unless the prefix was fully fetched for this scope. Vaadin
    // user-session reads go to the remote cache instead.
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    // key is dereferenced again here, so this overload needs a non-null key.
    String fullKey = appPrefix + "/" + key.toLowerCase();
    if (paramsLog.isFinestEnabled())
        paramsLog.finest("lettura da cache " + getScopeDes(scope) + " per " + fullKey);
    
    if (isVaadinContext() && (scope==AutCFGParamScope.SCOPE_USER_SESSION)) return getRemoteCache(appPrefix, key);
    
    switch (scope)
    {
        case AutCFGParamScope.SCOPE_CLIENT:
            return(clientValues.get(fullKey));
            
        case AutCFGParamScope.SCOPE_USER_SESSION:
            if (userSessionTries.containsKey(fullKey) && Boolean.FALSE.equals(userSessionTries.get(fullKey)))
                return(null);
            if (userSessionTries.containsKey(fullKey) && Boolean.TRUE.equals(userSessionTries.get(fullKey)))
                return(userSessionValues.get(fullKey));
            break;

        case AutCFGParamScope.SCOPE_USER:
            if (userTries.containsKey(fullKey) && Boolean.FALSE.equals(userTries.get(fullKey))) return(null);
            if (userTries.containsKey(fullKey) && Boolean.TRUE.equals(userTries.get(fullKey)))
                return(userValues.get(fullKey));
            break;

        case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
            if (globalSessionTries.containsKey(fullKey) && Boolean.FALSE.equals(globalSessionTries.get(fullKey)))
                return(null);
            if (globalSessionTries.containsKey(fullKey) && Boolean.TRUE.equals(globalSessionTries.get(fullKey)))
                return(globalSessionValues.get(fullKey));
            break;

        case AutCFGParamScope.SCOPE_GLOBAL:
            if (globalTries.containsKey(fullKey) && Boolean.FALSE.equals(globalTries.get(fullKey)))
                return(null);
            if (globalTries.containsKey(fullKey) && Boolean.TRUE.equals(globalTries.get(fullKey)))
                return(globalValues.get(fullKey));
            break;

        default:
    }
    
    
    // Se è stato fatto un fetchAll restituisce intanto null
    if (isAllFetched(scope, appPrefix)) return(null);

    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("lettura da server " + getScopeDes(scope) + " per " + fullKey);
        // Cached without clearLowerScopes, because the answer covers this scope only.
        return(putInCache(scope,appPrefix, key, AutUtils.getBLGParameters().get(getUserSession(), scope, appPrefix, key)));
    }
    catch (RemoteException myExc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(myExc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Descriptor form of get(int, String, String). It has no Vaadin branch, and a missing client key
 * gives null instead of a descriptor.
 */
public static AutDACParamDescriptor getParam(int scope, String appPrefix, String key) throws AutEXCSessionException
{
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    String fullKey = appPrefix + "/" + key;
    if (paramsLog.isFinestEnabled())
        paramsLog.finest("lettura da cache " + getScopeDes(scope) + " per " + fullKey);
    
    switch (scope)
    {
        case AutCFGParamScope.SCOPE_CLIENT:
            if (!clientValues.containsKey(fullKey)) return(null);
            return(new AutDACParamDescriptor(scope, appPrefix, key, clientValues.get(fullKey)));
            
        case AutCFGParamScope.SCOPE_USER_SESSION:
            if (userSessionTries.containsKey(fullKey) && Boolean.FALSE.equals(userSessionTries.get(fullKey)))
                return(null);
            if (userSessionTries.containsKey(fullKey) && Boolean.TRUE.equals(userSessionTries.get(fullKey)))
                return(new AutDACParamDescriptor(scope, appPrefix, key, userSessionValues.get(fullKey)));
            break;

        case AutCFGParamScope.SCOPE_USER:
            if (userTries.containsKey(fullKey) && Boolean.FALSE.equals(userTries.get(fullKey)))
                return(null);
            if (userTries.containsKey(fullKey) && Boolean.TRUE.equals(userTries.get(fullKey)))
                return(new AutDACParamDescriptor(scope, appPrefix, key, userValues.get(fullKey)));
            break;

        case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
            if (globalSessionTries.containsKey(fullKey) && Boolean.FALSE.equals(globalSessionTries.get(fullKey)))
                return(null);
            if (globalSessionTries.containsKey(fullKey) && Boolean.TRUE.equals(globalSessionTries.get(fullKey)))
                return(new AutDACParamDescriptor(scope, appPrefix, key, globalSessionValues.get(fullKey)));
            break;

        case AutCFGParamScope.SCOPE_GLOBAL:
            if (globalTries.containsKey(fullKey) && Boolean.FALSE.equals(globalTries.get(fullKey)))
                return(null);
            if (globalTries.containsKey(fullKey) && Boolean.TRUE.equals(globalTries.get(fullKey)))
                return(new AutDACParamDescriptor(scope, appPrefix, key, globalValues.get(fullKey)));
            break;

        default:
    }
    
    
    // Se è stato fatto un fetchAll restituisce intanto null
    if (isAllFetched(scope, appPrefix)) return(null);

    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("lettura da server " + getScopeDes(scope) + " per " + fullKey);
        AutDACParamDescriptor result = AutUtils.getBLGParameters().get(getUserSession(), scope, appPrefix, key);
        putInCache(scope, appPrefix, key, result);
        return(result);
    }
    catch (RemoteException myExc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(myExc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Reads another user's parameter directly from the server; the user-based reads use no local
 * cache.
 */
public static Object get(UtrDACUtentiruoli user, String appPrefix, String key) throws AutEXCSessionException
{
  return get(user, false, appPrefix, key);
}

/**
 * bypassPermissionCheck is passed to the server unchanged, and nothing read here is cached.
 */
public static Object get(UtrDACUtentiruoli user, boolean bypassPermissionCheck, String appPrefix, String key)
                                                                                         throws
                                                                                             AutEXCSessionException
{
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    
    String fullKey = appPrefix + "/" + key;
        
    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("lettura da server " + getScopeDes(user) + " per " + fullKey);
        return(AutUtils.getBLGParameters().get(getUserSession(), user, bypassPermissionCheck, appPrefix, key));
    }
    catch (RemoteException myExc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(myExc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

public static AutDACParamDescriptor getParam(UtrDACUtentiruoli user, String appPrefix, String key)
                                                                          throws AutEXCSessionException
{
  return getParam(user, false, appPrefix, key);
}

/**
 * Server-only descriptor read for the given user; nothing is cached.
 */
public static AutDACParamDescriptor getParam(UtrDACUtentiruoli user, boolean bypassPermissionCheck, String appPrefix, String key)
                                                                          throws AutEXCSessionException
{
	appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
	
    String fullKey = "" + appPrefix + "/" + key;
        
    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("lettura da server " + getScopeDes(user) + " per " + fullKey);
        return(AutUtils.getBLGParameters().getParam(getUserSession(), user, appPrefix, key));
    }
    catch (RemoteException myExc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(myExc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Creates a new instance through the public no-argument constructor, and initializes it with the
 * current user session when it is an AutCFGCacheable. Access or instantiation failures become
 * unableToInitializeCacheableObject.
 */
private static Object getNewObject(Class paramClass) throws AutEXCSessionException
{
    Object newObj = null;
        try
        {
            newObj = paramClass.newInstance();
        }
        catch (IllegalAccessException exc)
        {
            throw(new AutEXCSesInitializationError(
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                    "unableToInitializeCacheableObject")));
        }
        catch (InstantiationException exc)
        {
            throw(new AutEXCSesInitializationError(
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                    "unableToInitializeCacheableObject")));
        }
        
        if (newObj instanceof AutCFGCacheable)
            ((AutCFGCacheable)newObj).initialize(getUserSession());
        
        return(newObj);
}

/**
 * Typed read. In the client scope it creates and stores a new paramClass instance on first use,
 * under a lock on clientValues, so concurrent callers share one instance. In server scopes any
 * tries marker answers from the map, with null when marked absent. There is no fetched-all
 * shortcut, and a miss asks the server with paramClass.
 */
public static Object get(int scope, String appPrefix, String key, Class paramClass) throws AutEXCSessionException
{
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    
    String fullKey = appPrefix + "/" + key;
    if (paramsLog.isFinestEnabled()) 
        paramsLog.finest("lettura da cache " + getScopeDes(scope) + " per " + fullKey);

    if (scope == AutCFGParamScope.SCOPE_CLIENT)
    {
        synchronized(clientValues)
        {
            if (clientValues.containsKey(fullKey)) return(clientValues.get(fullKey));
            Object newObj = getNewObject(paramClass);
            clientValues.put(fullKey, newObj);
            return(newObj);
        }
    }
    if (scope == AutCFGParamScope.SCOPE_USER_SESSION)
    {
        synchronized (userSessionValues)
        {
            if (userSessionTries.containsKey(fullKey)) return(userSessionValues.get(fullKey));
        }
    }
    if (scope == AutCFGParamScope.SCOPE_USER)
    {
        synchronized (userValues)
        {
            if (userTries.containsKey(fullKey)) return(userValues.get(fullKey));
        }
    }
    if (scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION)
    {
        synchronized (globalSessionValues)
        {
            if (globalSessionTries.containsKey(fullKey)) return(globalSessionValues.get(fullKey));
        }
    }
    if (scope == AutCFGParamScope.SCOPE_GLOBAL)
    {
        synchronized (globalValues)
        {
            if (globalTries.containsKey(fullKey)) return(globalValues.get(fullKey));
        }
    }
    
    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled())
            paramsLog.fine("lettura da server " + getScopeDes(scope) + " per " + fullKey);
        return(putInCache(scope, appPrefix, key, AutUtils.getBLGParameters().get(getUserSession(), scope, appPrefix, key, paramClass)));
    }
    catch (RemoteException myExc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(myExc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Descriptor form of the typed read. The client branch creates the instance as get(int, String,
 * String, Class) does, and server scopes tell TRUE and FALSE markers apart. A break inside a
 * synchronized block leaves the switch and releases the lock before the server call.
 */
public static AutDACParamDescriptor getParam(int scope, String appPrefix, String key, Class paramClass) throws AutEXCSessionException
{
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    
    String fullKey = appPrefix + "/" + key;
    if (paramsLog.isFinestEnabled()) 
        paramsLog.finest("lettura da cache " + getScopeDes(scope) + " per " + fullKey);

    switch (scope)
    {
        case AutCFGParamScope.SCOPE_CLIENT:
            synchronized(clientValues)
            {
                if (clientValues.containsKey(fullKey))
                    return(new AutDACParamDescriptor(scope, appPrefix, key, clientValues.get(fullKey)));
                Object newObj = getNewObject(paramClass);
                clientValues.put(fullKey, newObj);
                return(new AutDACParamDescriptor(scope, appPrefix, key, newObj));
            }
            
        case AutCFGParamScope.SCOPE_USER_SESSION:
            synchronized (userSessionValues)
            {
                if (userSessionTries.containsKey(fullKey) && Boolean.FALSE.equals(userSessionTries.get(fullKey)))
                    return(null);
                if (userSessionTries.containsKey(fullKey) && Boolean.TRUE.equals(userSessionTries.get(fullKey)))
                    return(new AutDACParamDescriptor(scope, appPrefix, key, userSessionValues.get(fullKey)));
                break;
            }

        case AutCFGParamScope.SCOPE_USER:
            synchronized (userValues)
            {
                if (userTries.containsKey(fullKey) && Boolean.FALSE.equals(userTries.get(fullKey)))
                    return(null);
                if (userTries.containsKey(fullKey) && Boolean.TRUE.equals(userTries.get(fullKey)))
                    return(new AutDACParamDescriptor(scope, appPrefix, key, userValues.get(fullKey)));
                break;
            }

        case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
            synchronized (globalSessionValues)
            {
                if (globalSessionTries.containsKey(fullKey) && Boolean.FALSE.equals(globalSessionTries.get(fullKey)))
                    return(null);
                if (globalSessionTries.containsKey(fullKey) && Boolean.TRUE.equals(globalSessionTries.get(fullKey)))
                    return(new AutDACParamDescriptor(scope, appPrefix, key, globalSessionValues.get(fullKey)));
                break;
            }

        case AutCFGParamScope.SCOPE_GLOBAL:
            synchronized (globalValues)
            {
                if (globalTries.containsKey(fullKey) && Boolean.FALSE.equals(globalTries.get(fullKey)))
                    return(null);
                if (globalTries.containsKey(fullKey) && Boolean.TRUE.equals(globalTries.get(fullKey)))
                    return(new AutDACParamDescriptor(scope, appPrefix, key, globalValues.get(fullKey)));
                break;
            }

        default:
    }
    
    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("lettura da server " + getScopeDes(scope) + " per " + fullKey);
        AutDACParamDescriptor value =  AutUtils.getBLGParameters().get(getUserSession(), scope, appPrefix, key, paramClass);
        putInCache(scope, appPrefix, key, value);
        
        return(value);
    }
    catch (RemoteException myExc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(myExc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Client keys come from the local map through AutUtils.extractParamKeysByPrefix; the other scopes
 * ask the server on every call and cache nothing.
 */
public static String[] getKeys(int scope, String appPrefix) 
          throws it.saga.library.messages.SagaException
{
	appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;

	if (scope==AutCFGParamScope.SCOPE_CLIENT)
	{
		if (paramsLog.isFinestEnabled())
			paramsLog.finest("lettura da cache " + getScopeDes(scope) + " per chiavi di " + appPrefix);
		return(AutUtils.extractParamKeysByPrefix(appPrefix, clientValues));
	}
    
	checkIfLoggedOn();
    
	try
	{
		if (paramsLog.isFineEnabled())
			paramsLog.fine("lettura da server " + getScopeDes(scope) + " per chiavi di " + appPrefix);
		return(AutUtils.getBLGParameters().getKeys(getUserSession(), scope, appPrefix));
	}
	catch (RemoteException myExc)
	{
		throw(new SagaException(myExc));
  }
}

/**
 * Server-only key list for the given user.
 */
public static String[] getKeys(UtrDACUtentiruoli user, String appPrefix) throws SagaException
{
	appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
    
	checkIfLoggedOn();
	try
	{
		if (paramsLog.isFineEnabled())
			paramsLog.fine("lettura da server " + getScopeDes(user) + " per chiavi di " + appPrefix);
		return(AutUtils.getBLGParameters().getKeys(getUserSession(), user, appPrefix));
    }
    catch (RemoteException myExc)
    {
        throw new SagaException(myExc);
    }
}

/**
 * Restituisce tutti i parametri del prefisso indicato in tutti gli scope,
 * compresi i duplicati per la stessa chiave.
 *
 * @param appPrefix prefisso usato per raggruppare una famiglia di parametri su chui elencare le chiavi
 * @return l'array contenente tutti i parametri relativi alle chiavi sotto il prefisso indicato
 */
public static AutDACParamDescriptor[] getAllScopes(String appPrefix) throws SagaException
{
    // Delegates with SCOPE_ALL_DUPLICATES, which also marks the prefix as fully fetched in all
    // four server scopes.
    return(get(SCOPE_ALL_DUPLICATES, appPrefix));
}

/**
 * Restituisce i parametri del prefisso indicato in tutti gli scope
 * senza valori duplicati per la stessa chiave
 *
 * @param appPrefix prefisso usato per raggruppare una famiglia di parametri su chui elencare le chiavi
 * @return l'array contenente i valori di tutti i parametri relativi alle chiavi sotto il prefisso indicato
 */
public static AutDACParamDescriptor[] get(String appPrefix) throws SagaException
{
    // Delegates with SCOPE_ALL_UNIQUE.
    return(get(SCOPE_ALL_UNIQUE, appPrefix));
}

/**
 * Bulk read of a prefix. The client scope builds descriptors from the local keys without a logon
 * check. For other scopes the server's array is cached, and for single scopes or
 * SCOPE_ALL_DUPLICATES the prefix is marked fully fetched, so later misses give null locally. The
 * two ALL modes put the client parameters in front.
 */
public static AutDACParamDescriptor[] get(int scope, String appPrefix) throws SagaException
{
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
    if (paramsLog.isFinestEnabled())
        paramsLog.finest("lettura da cache " + getScopeDes(scope) + " per TUTTI i parametri di " + appPrefix);
    
    if (scope == AutCFGParamScope.SCOPE_CLIENT)
    {
        String[] keys = getKeys(scope, appPrefix);
        AutDACParamDescriptor[] result = new AutDACParamDescriptor[keys.length];
        for (int c = 0; c < keys.length; c ++)
        {
            Object value = get(scope, appPrefix, keys[c]);
            result[c] = new AutDACParamDescriptor(scope, appPrefix, keys[c], value);
        }
        return(result);
    }
    
    checkIfLoggedOn();

    try
    {
        if (paramsLog.isFineEnabled())
            paramsLog.fine("lettura da server " + getScopeDes(scope) + " per TUTTI i parametri di " + appPrefix);
        AutDACParamDescriptor[] values = null;
        values = AutUtils.getBLGParameters().get(getUserSession(), scope, appPrefix);
        if (values != null)
        {
            // Entries are cached from last to first, so when a key appears more than once the
            // first array entry is applied last; in the ALL modes each entry also clears the lower
            // scopes.
            for (int c = values.length - 1;c >= 0;c--)
                if (values[c] != null)
                    putInCache(values[c].getScope(), values[c].getAppPrefix(), values[c].getParamKey(),values[c],scope == SCOPE_ALL_UNIQUE || scope == SCOPE_ALL_DUPLICATES);
            // SCOPE_ALL_UNIQUE marks nothing as fully fetched; only SCOPE_ALL_DUPLICATES and the
            // single scopes do.
            if (scope == AutCFGParamScope.SCOPE_USER_SESSION || scope == SCOPE_ALL_DUPLICATES) setAllFetched(AutCFGParamScope.SCOPE_USER_SESSION, appPrefix);
            if (scope == AutCFGParamScope.SCOPE_USER || scope == SCOPE_ALL_DUPLICATES) setAllFetched(AutCFGParamScope.SCOPE_USER, appPrefix);
            if (scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION || scope == SCOPE_ALL_DUPLICATES) setAllFetched(AutCFGParamScope.SCOPE_GLOBAL_SESSION, appPrefix);
            if (scope == AutCFGParamScope.SCOPE_GLOBAL || scope == SCOPE_ALL_DUPLICATES) setAllFetched(AutCFGParamScope.SCOPE_GLOBAL, appPrefix);
        }
        if (scope == SCOPE_ALL_UNIQUE || scope == SCOPE_ALL_DUPLICATES)
        {
            AutDACParamDescriptor[] clientParams = get(AutCFGParamScope.SCOPE_CLIENT, appPrefix);
            // With no client parameters the server array is returned as it is, without
            // deduplication, even for SCOPE_ALL_UNIQUE.
            if (clientParams.length > 0)
            {
                ArrayList result = new ArrayList();
                result.addAll(Arrays.asList(clientParams));
                result.addAll(Arrays.asList(values));
                
                // Keeps the first descriptor for each key, and client entries come first, so a
                // client value hides the server ones. Example: client [width] and server
                // [width@USER, height@GLOBAL] give [width@CLIENT, height@GLOBAL]. The index steps
                // back after a removal, so the element that shifts into its place is not skipped.
                if (scope == SCOPE_ALL_UNIQUE)
                {
                    ArrayList foundKeys = new ArrayList();
                    for (int c = 0; c < result.size(); c++)
                    {
                        AutDACParamDescriptor param = (AutDACParamDescriptor)result.get(c);
                        if (foundKeys.contains(param.getParamKey()))
                        {
                            result.remove(c);
                            --c;
                        }
                        else foundKeys.add(param.getParamKey());
                    }
                }
                
                values = (AutDACParamDescriptor[])result.toArray(new AutDACParamDescriptor[result.size()]);
            }
        }
        return(values);
    }
    catch (RemoteException myExc)
    {
        throw(new SagaException(myExc));
    }
}

/**
 * Server-only bulk read for the given user; nothing is cached.
 */
public static AutDACParamDescriptor[] get(UtrDACUtentiruoli user, String appPrefix) throws SagaException
{
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
    
    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("lettura da server " + getScopeDes(user) + " per parametri " + appPrefix);
        return(AutUtils.getBLGParameters().get(getUserSession(), user, appPrefix));
    }
    catch (RemoteException myExc)
    {
        throw(new SagaException(myExc));
    }
}

/**
 * Verifica la presenza o meno di un oggetto associato alla chiave cercando negli scope secondo l'ordine
 * SCOPE_CLIENT, SCOPE_USER_SESSION, SCOPE_USER, SCOPE_GLOBAL_SESSION, SCOPE_GLOBAL
 *
 * @param appPrefix prefisso usato per raggruppare una famiglia di parametri.
 * @param key chiave univoca all'interno del prefisso appPrefix.
 * @return <code>true</code> se c'e' un oggetto associato all chiave
 */
public static boolean containsKey(String appPrefix, String key) throws AutEXCSessionException
{
    // Only positive markers answer from the cache: a client entry or a TRUE tries marker returns
    // true. FALSE markers do not stop the server query unless the prefix is fully fetched in all
    // four scopes. The server answer is cached with clearLowerScopes, or recorded as absent.
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;

    String fullKey = appPrefix + "/" + key;
    if (paramsLog.isFinestEnabled()) paramsLog.finest("lettura da cache per " + fullKey);
    
    if (containsKey(AutCFGParamScope.SCOPE_CLIENT, appPrefix, key)) return(true);
    // Se è stato tentato di averlo restituisce il risultato in cache
    if (Boolean.TRUE.equals(userSessionTries.get(fullKey))) return(true);
    if (Boolean.TRUE.equals(userTries.get(fullKey))) return(true);
    if (Boolean.TRUE.equals(globalSessionTries.get(fullKey))) return(true);
    if (Boolean.TRUE.equals(globalTries.get(fullKey))) return(true);
    
    // Se è stato fatto un fetchAll restituisce intanto false
    if (isAllFetched(appPrefix)) return(false);
    
    checkIfLoggedOn();
    
    // la richiesta non era cacheata quindi ritento il server
    AutDACParamDescriptor value;
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("lettura da server per " + fullKey);
        value = AutUtils.getBLGParameters().get(getUserSession(), appPrefix, key);
        if (value != null)
            putInCache(value.getScope(), appPrefix, key, value, true);
        else putInCache(SCOPE_NONE, appPrefix, key, null, true);
    }
    catch (RemoteException exc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(exc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
    return(value != null);
}

/**
 * Verifica la presenza o meno di un oggetto associato alla chiave.
 *
 * @param scope può valere SCOPE_CLIENT, SCOPE_USER_SESSION,
 * SCOPE_USER, SCOPE_GLOBAL_SESSION, SCOPE_GLOBAL
 * @param appPrefix prefisso usato per raggruppare una famiglia di parametri.
 * @param key chiave univoca all'interno del prefisso appPrefix.
 * @return <code>true</code> se c'e' un oggetto associato all chiave
 */
public static boolean containsKey(int scope, String appPrefix, String key) throws AutEXCSessionException
{
    // The client scope is answered locally. A server scope with a marker returns that marker, and
    // a fully fetched prefix answers false. Otherwise the server is asked and the answer is cached
    // for this scope only.
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    String fullKey = appPrefix + "/" + key;
    if (paramsLog.isFinestEnabled())
        paramsLog.finest("lettura da cache " + getScopeDes(scope) + " per " + fullKey);
    
    if (scope == AutCFGParamScope.SCOPE_CLIENT) return(clientValues.containsKey(fullKey));
    // Verifica se è cacheato
    if (scope == AutCFGParamScope.SCOPE_USER_SESSION && userSessionTries.containsKey(fullKey))
        return(((Boolean)userSessionTries.get(fullKey)).booleanValue());
    if (scope == AutCFGParamScope.SCOPE_USER && userTries.containsKey(fullKey))
        return(((Boolean)userTries.get(fullKey)).booleanValue());
    if (scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION && globalSessionTries.containsKey(fullKey))
        return(((Boolean)globalSessionTries.get(fullKey)).booleanValue());
    if (scope == AutCFGParamScope.SCOPE_GLOBAL && globalTries.containsKey(fullKey))
        return(((Boolean)globalTries.get(fullKey)).booleanValue());
    
    // Se è stato fatto un fetchAll restituisce intanto false
    if (isAllFetched(scope, appPrefix)) return(false);
    
    checkIfLoggedOn();

    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("lettura da server " + getScopeDes(scope) + " per " + fullKey);
        AutDACParamDescriptor value = AutUtils.getBLGParameters().get(getUserSession(), scope, appPrefix, key);
        putInCache(scope, appPrefix, key, value);
        return(value != null);
    }
    catch (RemoteException exc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(exc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Verifica la presenza o meno di un oggetto associato alla chiave
 * nello scope utente dell'utente passato
 *
 * @param user utente di cui verificare l'oggetto
 * @param appPrefix prefisso usato per raggruppare una famiglia di parametri.
 * @param key chiave univoca all'interno del prefisso appPrefix.
 * @return <code>true</code> se c'e' un oggetto associato all chiave
 */
public static boolean containsKey(UtrDACUtentiruoli user, String appPrefix, String key) throws AutEXCSessionException
{
    // Server-only check for the given user's parameter.
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    String fullKey = "" + appPrefix + "/" + key;
    
    checkIfLoggedOn();

    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("lettura da server " + getScopeDes(user) + " per " + fullKey);
        return(AutUtils.getBLGParameters().containsKey(getUserSession(), user, appPrefix, key));
    }
    catch (RemoteException exc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(exc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Metodo di utilita che aggiunge un oggetto alla tabella degli argomenti.
 *
 * @param scope può valere SCOPE_CLIENT, SCOPE_USER_SESSION,
 * SCOPE_USER, SCOPE_GLOBAL_SESSION, SCOPE_GLOBAL
 * @param appPrefix prefisso usato per raggruppare una famiglia di parametri.
 * @param key chiave univoca all'interno del prefisso appPrefix.
 * @param value l'oggetto che si vuole inserire...
 *
 * @see get
 * @see remove
 */
public static void put(int scope, String appPrefix, String key, Object value) throws AutEXCSessionException
{   
    // In a Vaadin context, server-scope writes go to the remote cache and client-scope writes are
    // dropped. Otherwise the client scope is stored locally, and other scopes are cached first and
    // then sent, so if the server call fails the local cache already holds the new value.
    if (isVaadinContext())
    {
        if (scope==AutCFGParamScope.SCOPE_USER_SESSION||scope==AutCFGParamScope.SCOPE_USER||scope==AutCFGParamScope.SCOPE_GLOBAL_SESSION||scope==AutCFGParamScope.SCOPE_GLOBAL)
            putRemoteCache(scope, appPrefix, key, value);
        return;
    }

    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    String fullKey = appPrefix + "/" + key;
    if (scope == AutCFGParamScope.SCOPE_CLIENT)
    {
        clientValues.put(fullKey, value);
        return;
    }
    
    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("inserimento su server " + getScopeDes(scope) + " per " + fullKey);
        // putInCache returns the descriptor's value, which becomes the value argument of the
        // server put.
        AutUtils.getBLGParameters().put(getUserSession(), scope, appPrefix, key,
        putInCache(scope, appPrefix, key,
            new AutDACParamDescriptor(scope, appPrefix, key, value)));
    }
    catch (RemoteException exc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(exc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Aggiunge il parametro indicato al server impostandone i valori nello scope utente
 *
 * @param user utente di cui impostare l'oggetto
 * @param appPrefix prefisso usato per raggruppare una famiglia di parametri.
 * @param key chiave univoca all'interno del prefisso appPrefix.
 * @param value l'oggetto che si vuole inserire...
 *
 * @see get
 * @see remove
 */
public static void put(UtrDACUtentiruoli user, String appPrefix, String key, Object value) throws AutEXCSessionException
{
    // Writes for another user; the literal scope 2 is USER in the scope list of the get(int,
    // String, String) javadoc. Whether anything is cached locally depends on the descriptor's
    // getUser, because putInCache skips descriptors that carry a user.
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    String fullKey = "" + appPrefix + "/" + key;
    
    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("inserimento su server " + getScopeDes(user) + " per " + fullKey);
        AutUtils.getBLGParameters().put(getUserSession(), user, appPrefix, key,
        putInCache(2, appPrefix, key, new AutDACParamDescriptor(user, appPrefix, key, value)));
    }
    catch (RemoteException exc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(exc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Metodo di utilita che aggiunge un insieme di parametri
 *
 * @param params insieme dei parametri da scrivere
 *
 * @see get
 * @see remove
 */
public static void put(AutDACParamDescriptor[] params) throws SagaException
{
  // Client-scope descriptors are stored through put(int, ...), and the rest are cached and sent in
  // one batch call. The logon check runs only when something has to go to the server.
  ArrayList otherList = new ArrayList();
  
  for (int c = 0; c < params.length; c ++)
  {
    AutDACParamDescriptor param = params[c];
    int scope = param.getScope();
    String appPrefix = param.getAppPrefix();
    String paramKey = param.getParamKey();
    Object paramValue = param.getParamValue();
    if (scope == AutCFGParamScope.SCOPE_CLIENT) put(scope, appPrefix, paramKey, paramValue);
    else
    {
        putInCache(scope, appPrefix, paramKey, param);
        otherList.add(param);
    }
  }
  
  if (otherList.size() > 0)
  {
      AutDACParamDescriptor[] pars = new AutDACParamDescriptor[otherList.size()];
      pars = (AutDACParamDescriptor[])otherList.toArray(pars);
      
      checkIfLoggedOn();
    
      try
      {
        if (paramsLog.isFineEnabled()) paramsLog.fine("inserimento su server per BLOCCO parametri");
        AutUtils.getBLGParameters().put(getUserSession(), pars);
      }
      catch (RemoteException exc) {throw(new SagaException(exc));}
  }
}

/**
 * Metodo di utilita che rimuove un insieme di parametri
 *
 * @param params insieme dei parametri da rimuovere
 *
 * @see get
 * @see put
 */
public static void remove(AutDACParamDescriptor[] params) throws SagaException
{
  // Mirror of the batch put: client entries are removed locally, and server entries are marked
  // absent locally and then removed in one batch call.
  ArrayList otherList = new ArrayList();
  
  for (int c = 0; c < params.length; c ++)
    if (params[c].getScope() == AutCFGParamScope.SCOPE_CLIENT) remove(params[c].getScope(), params[c].getAppPrefix(), params[c].getParamKey());
    else
    {
        removeFromCache(params[c].getScope(), params[c].getAppPrefix(), params[c].getParamKey());
        otherList.add(params[c]);
    }
  
  if (otherList.size() > 0)
  {
      AutDACParamDescriptor[] pars = new AutDACParamDescriptor[otherList.size()];
      pars = (AutDACParamDescriptor[])otherList.toArray(pars);
      
      checkIfLoggedOn();
    
      try
      {
        if (paramsLog.isFineEnabled()) paramsLog.fine("rimozione da server per BLOCCO parametri");
        AutUtils.getBLGParameters().remove(getUserSession(), pars);
      }
      catch (RemoteException exc) {throw(new SagaException(exc));}
  }
}

/**
 * Rimuove l'argomento indicato con la chiave indicata.
 *
 * @param scope può valere SCOPE_CLIENT, SCOPE_USER_SESSION,
 *   SCOPE_USER, SCOPE_GLOBAL_SESSION, SCOPE_GLOBAL
 * @param appPrefix prefisso usato per raggruppare una famiglia di parametri.
 * @param key chiave univoca all'interno del prefisso appPrefix.
 *
 * @see put
 * @see get
 */
public static void remove(int scope, String appPrefix, String key) throws AutEXCSessionException
{
    // The local cache is updated before the server call, so a failed remote removal still leaves
    // the key marked absent locally.
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    String fullKey = appPrefix + "/" + key;
    if (scope == AutCFGParamScope.SCOPE_CLIENT)
    {
        clientValues.remove(fullKey);
        return;
    }
    
    checkIfLoggedOn();
    
    try
    {
        removeFromCache(scope, appPrefix, key);
        if (paramsLog.isFineEnabled()) paramsLog.fine("rimozione da server " + getScopeDes(scope) + " per " + fullKey);
        AutUtils.getBLGParameters().remove(getUserSession(), scope, appPrefix, key);
    }
    catch (RemoteException exc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(exc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Rimuove l'argomento indicato con la chiave indicata nello scope dell'utente passato.
 *
 * @param user utente di cui rimuovere il parametro
 * @param appPrefix prefisso usato per raggruppare una famiglia di parametri.
 * @param key chiave univoca all'interno del prefisso appPrefix.
 *
 * @see put
 * @see get
 */
public static void remove(UtrDACUtentiruoli user, String appPrefix, String key) throws AutEXCSessionException
{
    // Server-only removal for the given user; local caches are left untouched.
    appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
	key = key != null ? key.toLowerCase(): null;
    String fullKey = "" + appPrefix + "/" + key;
    
    checkIfLoggedOn();
    
    try
    {
        if (paramsLog.isFineEnabled()) paramsLog.fine("rimozione da server " + getScopeDes(user) + " per " + fullKey);
        AutUtils.getBLGParameters().remove(getUserSession(), user, appPrefix, key);
    }
    catch (RemoteException exc)
    {
        throw new AutEXCSesConnectionError(
            new SagaException(exc), 
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "unableToManageRemoteUserSessionCache"));
    }
}

/**
 * Restituisce la lista dei nomi di tutti gli oggetti registrati
 * nel contesto di connessione
 *
 * @return la lista dei nomi (tipo String) degli oggetti presenti nel contesto
 */
public static List getBLList() throws AutEXCAuthenticationException
{
  // Needs the static context (checkIfLoggedOn(true)) and lists the names bound at its root, one
  // NameClassPair string per entry; naming failures become unableToObtainBLList.
  try
  {
    checkIfLoggedOn(true);
  }
  catch (AutEXCSessionException exc)
  {
    throw(new AutEXCAuthenticationException(exc));
  }
  
  List result = new ArrayList();
  try
  {
    NamingEnumeration list = context.list("");
    while (list.hasMore())
    {
      NameClassPair nc = (NameClassPair)list.next();
      result.add(nc.toString());
    }
  }
  catch (NamingException exc) {throw(new AutEXCAutConnectionError(new SagaException(exc), new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class, "unableToObtainBLList")));}
  return(result);
}

// stati: 0 limbo, 1 client non loggato, 2 logging, 3 client, 4 server

public static void setClientSide(){
	// Moves limbo to unlogged, leaves other client states unchanged, and refuses the server state.
	if (AutCFGClientSession.status==4)
	{
		new Exception("Cannot set client side status if already in server side status").printStackTrace();
		return;
	}
	if (AutCFGClientSession.status==0)
		AutCFGClientSession.status=1;
}

/**
 * Allowed from limbo or unlogged only. Invalid transitions in these status methods print a stack
 * trace and leave the status unchanged instead of throwing.
 */
public static void promoteToClientLogging(){
	if (AutCFGClientSession.status==4 || 
			(AutCFGClientSession.status!=0 &&
			 AutCFGClientSession.status!=1))
	{
		new Exception("To promote to client logging status must be in limbo or client unlogged status").printStackTrace();
		return;
	}
	AutCFGClientSession.status=2;
	return;
}
/**
 * Logging back to unlogged; showOrThrow and the logon failure paths use it.
 */
public static void demoteFromClientLogging(){
	if (AutCFGClientSession.status!=2)
	{
		new Exception("To demote from client logging status must be in client logging status").printStackTrace();
		return;
	}
	AutCFGClientSession.status=1;
}
/**
 * Any client-side state (limbo, unlogged or logging) moves to client.
 */
public static void promoteToClient(){
	if ((AutCFGClientSession.status==4) ||
			(AutCFGClientSession.status!=0 &&
		 AutCFGClientSession.status!=1 &&
		 AutCFGClientSession.status!=2))
	{
		new Exception("To promote to client status must be in limbo, client unlogged or client logging status").printStackTrace();
		return;
	}
	AutCFGClientSession.status=3;
	return;
}
/**
 * Client back to unlogged; logoff uses it.
 */
public static void demoteFromClient(){
	if (AutCFGClientSession.status!=3)
	{
		new Exception("To demote from client status must be in client status").printStackTrace();
		return;
	}
	AutCFGClientSession.status=1;
}



public static void setIsServer(boolean value ){
    setServerSide();
}

/**
 * setClientSide and the promote and demote methods refuse to change status 4; logon_internal
 * assigns the status directly.
 */
public static void setServerSide(){
	AutCFGClientSession.status=4;
	AutCFGClientSession.isServerChecked=true;
  AutUtils.setEnvironment();
}

/**
 * An explicit server status wins, and a client-side answer from isClientSide returns false.
 * Otherwise, unless already checked, the presence of AutBLGJNDIMan on the classpath selects server
 * side or client side.
 */
public static boolean isServer(){
	if (status()==4)
		return true;
	else if (isClientSide())
		return false;
	else if (isServerChecked)
		return false;
	
	try
	{
		Class.forName("it.saga.library.authentication.AutBLGJNDIMan");
		AutCFGClientSession.setServerSide();
	}
	catch (ClassNotFoundException e)
	{    
		AutCFGClientSession.setClientSide();
	}
	return AutCFGClientSession.status==4;
}

	/**
	 * Esegue una codifica di una stringa con DES
	 */
	static String encodeLogonString(String value, String key) throws SagaException
	{
		// DES encryption of value with the given key, returned as Base64 text. DESKeySpec uses the
		// first 8 bytes of the key and rejects shorter keys. Strings are converted with the
		// platform default charset, so both ends must share it. A null value is encrypted as an
		// empty string, and cryptographic exceptions become SagaException.
		try
		{
			value = value != null ? value : "";
			key = key != null ? key : "";
			
			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
			Cipher desCipher = Cipher.getInstance("DES");
			desCipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return(new String(Base64.encode(desCipher.doFinal(value.getBytes()))));
		}
		catch (NoSuchAlgorithmException exc) {throw(new SagaException(exc));}
		catch (InvalidKeySpecException exc) {throw(new SagaException(exc));}
		catch (NoSuchPaddingException exc) {throw(new SagaException(exc));}
		catch (InvalidKeyException exc) {throw(new SagaException(exc));}
		catch (BadPaddingException exc) {throw(new SagaException(exc));}
		catch (IllegalBlockSizeException exc) {throw(new SagaException(exc));}
	}
	
	/**
	 * Esegue una decodifica di una stringa con DES
	 */
	public static String decodeLogonString(String value, String key) throws SagaException
	{
		// Inverse of encodeLogonString: Base64-decodes value and decrypts it with the same 8-byte
		// DES key; decryption failures such as BadPaddingException are wrapped in SagaException.
		try
		{
			value = value != null ? value : Base64.encode("");
			key = key != null ? key : "";
			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
			Cipher desCipher = Cipher.getInstance("DES");
			desCipher.init(Cipher.DECRYPT_MODE, secretKey);
			return(new String(desCipher.doFinal(Base64.decode(value.getBytes()))));
		}
		catch (NoSuchAlgorithmException exc) {throw(new SagaException(exc));}
		catch (InvalidKeySpecException exc) {throw(new SagaException(exc));}
		catch (NoSuchPaddingException exc) {throw(new SagaException(exc));}
		catch (InvalidKeyException exc) {throw(new SagaException(exc));}
		catch (BadPaddingException exc) {throw(new SagaException(exc));}
		catch (IllegalBlockSizeException exc) {throw(new SagaException(exc));}
	}
	
	public static boolean isOSWindows()
	{
		return(windowsOS);
	}
	
	public static boolean isOSLinux()
	{
		return(linuxOS);
	}
	
	public static boolean isOSMac()
	{
		return(macOS);
	}
	
	/**
	 * Any OS that is neither Windows nor Linux is reported as Mac.
	 */
	private static CmnOSSpecifier getOS() throws SagaException
	{
		if (isOSWindows())
			return(CmnOSSpecifier.OS_WINDOWS);
		else if (isOSLinux())
			return(CmnOSSpecifier.OS_LINUX);
		return(CmnOSSpecifier.OS_MAC);
	}
	
	/**
	 * The forceOSUserName property wins over detection. The JDK classes NTSystem or UnixSystem are
	 * loaded by reflection, so a JVM without them returns null, which turns single sign-on off in
	 * the logon; other reflection failures become SagaException.
	 */
	private static String getOSUserName() throws SagaException
	{
		String forceOsUserName = System.getProperty("forceOSUserName");
		if (forceOsUserName != null)
			return(forceOsUserName);

		try
		{
			if (isOSWindows())
			{
				Class clazz = Class.forName("com.sun.security.auth.module.NTSystem");
				Method method = clazz.getDeclaredMethod("getName");
				return((String)method.invoke(clazz.newInstance()));
			}
			else
			{
				Class clazz = Class.forName("com.sun.security.auth.module.UnixSystem");
				Method method = clazz.getDeclaredMethod("getUsername");
				return((String)method.invoke(clazz.newInstance()));
			}
		}
		catch (ClassNotFoundException exc) {return(null);}
		catch (NoSuchMethodException exc) {throw(new SagaException(exc));}
		catch (IllegalAccessException exc) {throw(new SagaException(exc));}
		catch (InstantiationException exc) {throw(new SagaException(exc));}
		catch (InvocationTargetException exc) {throw(new SagaException(exc));}
	}
	
	/**
	 * The forceDomain property wins. On Windows the domain is USERDNSDOMAIN, trimmed, with a
	 * trailing .local removed in any letter case, so "CORP.LOCAL" gives "CORP". Elsewhere, or when
	 * the variable is missing or blank, the result is null, which turns single sign-on off.
	 */
	private static String getOSDomainName() throws SagaException
	{
		String forceDomain = System.getProperty("forceDomain");
		if (forceDomain != null)
			return(forceDomain);

		if (isOSWindows())
		{
			Properties env = CmnUtils.getEnvironment();
			String domain = env.getProperty("USERDNSDOMAIN");
			if (domain == null)
				return(null);
			domain = domain.trim();
			if (domain.length() == 0)
				return(null);
			if (domain.toLowerCase().endsWith(".local"))
				domain = domain.substring(0, domain.length()-(".local".length()));
			return(domain);
		}
		else
		{
			return(null);
		}
	}

	public static Date getServerLogonDate()
	{
	  return(AutCFGClientSession.serverLogonDate);
	}
    
    public static Date getClientLogonDate()
    {
      return(AutCFGClientSession.clientLogonDate);
    }
    
    /**
     * Clears every scope completely; a null prefix makes each call a full clearCache(scope).
     */
    public static void forceAllCachesReset()
    {
        clearCache(AutCFGParamScope.SCOPE_CLIENT, null);
        clearCache(AutCFGParamScope.SCOPE_USER_SESSION, null);
        clearCache(AutCFGParamScope.SCOPE_USER, null);
        clearCache(AutCFGParamScope.SCOPE_GLOBAL_SESSION, null);
        clearCache(AutCFGParamScope.SCOPE_GLOBAL, null);
    }
    
    /**
     * True only on the client and only when all four server scopes were fully fetched for the
     * prefix.
     */
    private static boolean isAllFetched(String appPrefix)
    {
        if (!isClient()) return(false);
        return(isAllFetched(AutCFGParamScope.SCOPE_USER_SESSION, appPrefix)
            && isAllFetched(AutCFGParamScope.SCOPE_USER, appPrefix)
            && isAllFetched(AutCFGParamScope.SCOPE_GLOBAL_SESSION, appPrefix)
            && isAllFetched(AutCFGParamScope.SCOPE_GLOBAL, appPrefix));
    }
    
    /**
     * The fetched-all bookkeeping exists only on the client; on the server these methods report
     * false and record nothing, so reads there keep going to the server.
     */
    private static boolean isAllFetched(int scope, String appPrefix)
    {
        if (!isClient()) return(false);
        appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
        switch (scope)
        {
            case AutCFGParamScope.SCOPE_USER_SESSION:
                return(userSessionAllFetched.contains(appPrefix));
            case AutCFGParamScope.SCOPE_USER:
                return(userAllFetched.contains(appPrefix));
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
                return(globalSessionAllFetched.contains(appPrefix));
            case AutCFGParamScope.SCOPE_GLOBAL:
                return(globalAllFetched.contains(appPrefix));
            default:
                return(false);
        }
    }
    
    /**
     * Adds the prefix at most once per scope; the lists are searched linearly by contains.
     */
    private static void setAllFetched(int scope, String appPrefix)
    {
        if (!isClient()) return;
        appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
        switch (scope)
        {
            case AutCFGParamScope.SCOPE_USER_SESSION:
                if (!userSessionAllFetched.contains(appPrefix)) userSessionAllFetched.add(appPrefix);
                break;
            case AutCFGParamScope.SCOPE_USER:
                if (!userAllFetched.contains(appPrefix)) userAllFetched.add(appPrefix);
                break;
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
                if (!globalSessionAllFetched.contains(appPrefix)) globalSessionAllFetched.add(appPrefix);
                break;
            case AutCFGParamScope.SCOPE_GLOBAL:
                if (!globalAllFetched.contains(appPrefix)) globalAllFetched.add(appPrefix);
                break;
            default:
        }
    }
    
    /**
     * Drops one prefix from a scope's fetched list; the client scope has no list.
     */
    private static void resetAllFetched(int scope, String appPrefix)
    {
        if (!isClient()) return;
        appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
        switch (scope)
        {
            case AutCFGParamScope.SCOPE_USER_SESSION:
                userSessionAllFetched.remove(appPrefix);
                break;
            case AutCFGParamScope.SCOPE_USER:
                userAllFetched.remove(appPrefix);
                break;
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
                globalSessionAllFetched.remove(appPrefix);
                break;
            case AutCFGParamScope.SCOPE_GLOBAL:
                globalAllFetched.remove(appPrefix);
                break;
            default:
        }
    }
     
    /**
     * Empties a scope's fetched list; the client scope has none, so clearCache on it changes no
     * list.
     */
    private static void resetAllFetched(int scope)
    {
        if (!isClient()) return;
        switch (scope)
        {
            case AutCFGParamScope.SCOPE_USER_SESSION:
                userSessionAllFetched.clear();
                break;
            case AutCFGParamScope.SCOPE_USER:
                userAllFetched.clear();
                break;
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
                globalSessionAllFetched.clear();
                break;
            case AutCFGParamScope.SCOPE_GLOBAL:
                globalAllFetched.clear();
                break;
            default:
        }
    }
     
    /**
     * Guard for methods that must run on the server side; it raises cannotUseMethodClientSide with
     * the caller's name.
     */
    private static void checkIfServer(String callerMethod) throws AutEXCSessionException
    {
        if (isClient())
            throw(AutEXCSessionException.wrap(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                "cannotUseMethodClientSide", new LocParameter[] {new LocParameter("methodName", callerMethod)})));
    }
    
    /**
     * Container user name stored by the last logon_internal call; null before any logon.
     */
    public static String getJ2eeUserName() throws AutEXCSessionException
    {
        return(j2eeUserName);
    }
    
    public static String getJ2eePassword() throws AutEXCSessionException
    {
        return(j2eePassword);
    }

     
     /***
      * metodo di utilita che patcha il timezone nel client per sincronizzarlo
      * col server. 
     **/
    private static void patchTimezone(String timezone){
      // A null zone ID is logged with a stack dump and changes nothing. Otherwise the default
      // TimeZone is set when its ID differs, and user.timezone is set when it is missing or
      // different. TimeZone.getTimeZone maps an unknown ID to GMT, so a server zone the client JVM
      // does not know makes the client use GMT.
      if (timezone==null)
      {
           sessionLog.error("Impossibile impostare una timezone nulla");
           Thread.dumpStack();
      }
      else {
        if (!TimeZone.getDefault().getID().equals(timezone)){
          sessionLog.info("Il timezone Calendar e' "+TimeZone.getDefault().getID()+" - Lo imposto a quello del server ("+timezone+")");
          TimeZone.setDefault(TimeZone.getTimeZone(timezone));
        }
        String userTimezone=System.getProperty("user.timezone");
        if (userTimezone==null){
          sessionLog.info("Imposto la proprieta' (precedentemente mancante)  user.timezone="+timezone);
          System.setProperty("user.timezone",timezone);
        }
        else if (userTimezone.equals(timezone)){
          sessionLog.info("La proprieta' user.timezone e' correttamente sincronizzata con il server.");
        }

        else {
          sessionLog.info("La proprieta' user.timezone vale "+userTimezone+". La imposto uguale a quella del server: "+timezone);
          System.setProperty("user.timezone",timezone);
        }
      }
    }
    
    /**
     * Vaadin path for user-session reads. It builds a parameters bean on each call and returns the
     * descriptor's value, or null when the server has none; bean creation failures and remote
     * failures both become AutEXCSesConnectionError.
     */
    private static Object getRemoteCache(String appPrefix, String key) throws AutEXCSessionException
    {
        appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
        key = key != null ? key.toLowerCase(): null;

        try
        {
            AutBLGParameters bean = (AutBLGParameters) new CdtBeanBuilder(AutBLGParameters.class).build();
            AutDACParamDescriptor ret = bean.get(getUserSession(),AutCFGParamScope.SCOPE_USER_SESSION,appPrefix,key);
            if (ret==null) return ret;
            else return ret.getParamValue();
        }
        catch (RemoteException exc)
        {
            throw new AutEXCSesConnectionError(
                new SagaException(exc), 
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                    "unableToManageRemoteUserSessionCache"));
        }
        catch (CreateException exc)
        {
            throw new AutEXCSesConnectionError(
                new SagaException(exc), 
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                    "unableToManageRemoteUserSessionCache"));
        }
    }
    
    /**
     * Vaadin path for server-scope writes: the raw value is sent for the given scope through a
     * newly built bean, and nothing is cached locally.
     */
    private static void putRemoteCache(int scope, String appPrefix, String key, Object value) throws AutEXCSessionException
    {
        appPrefix = appPrefix != null ? appPrefix.toLowerCase() : null;
        key = key != null ? key.toLowerCase(): null;
        
        try
        {
            AutBLGParameters bean = (AutBLGParameters) new CdtBeanBuilder(AutBLGParameters.class).build();
            bean.put(getUserSession(),scope, appPrefix,key,value);
        }
        catch (RemoteException exc)
        {
            throw new AutEXCSesConnectionError(
                new SagaException(exc), 
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                    "unableToManageRemoteUserSessionCache"));
        }
        catch (CreateException exc)
        {
            throw new AutEXCSesConnectionError(
                new SagaException(exc), 
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class,
                    "unableToManageRemoteUserSessionCache"));
        }
    }

    static boolean initialized;

    static{
  	  initialized = false;
    }
}
