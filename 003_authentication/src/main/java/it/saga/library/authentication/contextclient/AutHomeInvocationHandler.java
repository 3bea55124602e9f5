package it.saga.library.authentication.contextclient;

import it.saga.library.authentication.log.AutLogJ2EE;
import it.saga.library.messages.SagaException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Handler per la gestione delle invocazioni del client in ambienti DISTRIBUITI
 * mediante servlet http Questa classe istanzia il proxy per le chiamate remote.
 */
public class AutHomeInvocationHandler implements InvocationHandler {
    /**
     * Logger per le applicazioni J2EE
     */
    private static AutLogJ2EE j2eeLog = new AutLogJ2EE(
            AutHomeInvocationHandler.class);

    /**
     * Interfaccia Home che è stata richiesta dal client
     */
    private String homeInterface;

    /**
     * Enviroment di InitialContextFactory
     */
    private Hashtable env;

    /**
     * Cache degli oggetti remoti gia' ricercati. Evita di ricercare 2 volte lo
     * stesso proxy; condivisa da tutti gli handler.
     */
    private static Map cacheRemoteProxys = new HashMap();

    /**
     * Cache degli oggetti remoti gia' ricercati. Evita di ricercare 2 volte lo
     * stesso proxy; propria di ogni singolo handler.
     */
    private Map cacheRemoteProxysLocal = new HashMap();

    /**
     * Nome della system property che indica all'home se deve usare una cache
     * STATICA per gli oggetti interfaccia oppure no. Il valore di default e'
     * TRUE.
     */
    private static final String STATIC_CACHE_HTTP_SERVLET = "USE_STATIC_CACHE_HTTP_SERVLET";

    /**
     * Assegna alla system properties se si vuole usare o meno la stessa cache
     * statica da tutti i singoli proxy.<br>
     * Utile per applicazioni SWING, per le quali e' necessario assicurarsi che
     * solo una istanza per home interface remota sia esistente
     * @param useStaticCache <code>true</code> indica di usare la stessa cache
     * statica da tutti i singoli proxy.<br>
     * <code>false</code> indica di NON usare la stessa cache statica da tutti i
     * singoli proxy.
     */
    public static void setUseStaticCache(boolean useStaticCache) {
        // Stored as the string "true" or "false". isUseStaticCache compares against
        // Boolean.TRUE.toString(), so any other value selects the per-handler cache.
        System.setProperty(STATIC_CACHE_HTTP_SERVLET, new Boolean(useStaticCache)
                .toString());
    }

    /**
     * Indica se ad ogni chiamata ad un oggetto proxy si debba invocare la cache
     * interfaccia locale o se esiste un'unica cache STATICA condiviso da tutti i
     * proxy sul client.
     * @return Ritorna il boolean che indica se usare una cache STATICA per le
     * istanze di ogni interfaccia remota
     */
    public static boolean isUseStaticCache() {
        // The property is read on every invocation, so a change made through setUseStaticCache
        // applies from the next call of any handler.
        String propertyValue = System.getProperty(STATIC_CACHE_HTTP_SERVLET);
        // When the property is unset, the shared static cache is used. The comparison is
        // case-sensitive, so "TRUE" selects the local cache.
        return propertyValue == null
                || propertyValue.equals(Boolean.TRUE.toString());
    }

    /**
     * Invoca il metodo LOCALE e ne istanzia uno <b>REMOTO</b> qualora sia un
     * metodo di creazione dell'oggetto. Verifica se l'interfaccia dell'oggetto è
     * rappresentabile e quindi se poter o no creare un'oggetto remoto
     * @param proxy L'oggetto che invoca il metodo
     * @param method Il metodo richiamato
     * @param arguments Collection di parametri richiamati
     * @return Ritorna l'oggetto remoto creato
     * @throws Throwable Errore se l'oggetto non prevede le interfacce remote per
     * la definizione
     * @see java.lang.reflect.InvocationHandler#invoke(Object,
     * java.lang.reflect.Method, Object[])
     */
    public Object invoke(Object proxy, Method method, Object[] arguments)
            throws Throwable {
        // A cached remote proxy is returned for any call. Without one, only a create() with no
        // arguments builds a proxy (a proxy gets null arguments for a zero-argument method). Every
        // other method ends in a SagaException.
        return invokeInternal(proxy, method, arguments);
    }

    /**
     * Invoca il metodo LOCALE e ne istanzia uno <b>REMOTO</b> qualora sia un
     * metodo di creazione dell'oggetto. Verifica se l'interfaccia dell'oggetto è
     * rappresentabile e quindi se poter o no creare un'oggetto remoto
     * @param proxy L'oggetto che invoca il metodo
     * @param method Il metodo richiamato
     * @param arguments Collection di parametri richiamati
     * @return Ritorna l'oggetto remoto creato
     * @throws SagaException Errore se l'oggetto non prevede le interfacce remote
     * per la definizione
     */
    private Object invokeInternal(Object proxy, Method method, Object[] arguments)
            throws SagaException {
        // Determino la cache da usare
        Map cacheRemoteProxys = (isUseStaticCache() ? this.cacheRemoteProxys
                : this.cacheRemoteProxysLocal);

        String msgErroreBase = "Non e' possibile istanziare l'oggetto per le chiamate remote.";

        // Se il proxy e' gia' in cache, lo ritorno
        if (cacheRemoteProxys.containsKey(homeInterface)) {
            // The cache key is only the home interface name. Once a proxy is stored, every later
            // call on this home returns it, whatever the method or arguments.
            Object ret = cacheRemoteProxys.get(homeInterface);
            // A null entry counts as missing, and the call falls through to creation.
            if (ret != null)
                return ret;
        }

        // Intercetto la creazione del Proxy, e mi costruisco il proxy
        // e lo carico in cache
        if (method.getName().equals("create") && arguments == null) {

            /* Istanzio il proxy */
            AutRemoteInvocationHandler autRemoteInvocationHandler = new AutRemoteInvocationHandler();

            // Verifico se l'interfaccia è valida!!!
            if (method.getReturnType().equals(void.class)) {
                // A void create() has no type for the proxy to implement, so it is rejected before
                // the remote handler is configured.
                throw new SagaException(new Exception(msgErroreBase
                        + " Il metodo " + method.getName() + " dell'interfaccia "
                        + this.homeInterface
                        + " ritorna un VOID. Questo e' molto strano!!!"));
            }
            // Proxy.newProxyInstance needs an interface type, so primitive return types are
            // refused here.
            if (method.getReturnType().isPrimitive()) {
                throw new SagaException(new Exception(msgErroreBase
                        + " Il metodo " + method.getName() + " dell'interfaccia "
                        + this.homeInterface
                        + " ritorna un tipo Primitivo. Questo e' molto strano!!!"));
            }

            // Si tratta di un metodo create()
            autRemoteInvocationHandler.setHomeInterface(homeInterface);
            // The remote interface name comes from the declared return type of create(). This is
            // the same type the proxy implements.
            autRemoteInvocationHandler.setRemoteInterface(method.getReturnType()
                    .getName());
            // Each remote handler gets its own copy of the table. Entries added to this handler's
            // environment later do not reach proxies already created.
            autRemoteInvocationHandler.setEnv((Hashtable) this.env.clone());

            try {
                // The return type must be visible from the thread context class loader. If it is
                // not, newProxyInstance throws, and the error is wrapped in a SagaException below.
                Object ret = java.lang.reflect.Proxy.newProxyInstance(Thread
                        .currentThread().getContextClassLoader(), new Class[]{method
                        .getReturnType()}, autRemoteInvocationHandler);
                // carico in cache
                synchronized (cacheRemoteProxys) {
                    // The lock is on the selected map. When the static cache is enabled, all
                    // handlers lock the same object.
                    cacheRemoteProxys.put(homeInterface, ret);
                }
                return ret;
            } catch (java.lang.Throwable e) {
                System.out.println("THROWABLE");
                e.printStackTrace();
                throw new SagaException(new Exception(msgErroreBase
                        + ". Errore nella chiamata al " + "Il metodo "
                        + method.getName() + " dell'interfaccia "
                        + proxy.getClass().getName(), e));
            }
        }

        // Ne' un oggetto ne' un metodo valido!!!
        throw new SagaException(new Exception(
                msgErroreBase
                        + " Il metodo "
                        + method.getName()
                        + " dell'interfaccia "
                        + proxy.getClass().getName()
                        + " non ritorna un oggetto valido ne tantomeno si tratta di un metodo "
                        + "'create' che serve per creare l'oggetto proxy!"));
    }

    /**
     * @param homeInterface The homeInterface to set.
     */
    public void setHomeInterface(String homeInterface) {
        this.homeInterface = homeInterface;
    }

    /**
     * @return Returns the homeInterface.
     */
    public String getHomeInterface() {
        return homeInterface;
    }

    /**
     * @param env L'environment di InitialContextFactory
     */
    public void setEnv(Hashtable env) {
        // The table is kept by reference. It is cloned only when a remote proxy is created.
        this.env = env;
    }

    /**
     * @return Ritorna l'environment di InitialContextFactory
     */
    public Hashtable getEnv() {
        return this.env;
    }

}
