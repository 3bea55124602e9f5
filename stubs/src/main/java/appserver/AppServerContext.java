// Stand-in for the application server's naming context and EJB container; not part of this project.
package appserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.SessionBean;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.transaction.Status;
import javax.transaction.TransactionManager;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtPersistence;

/**
 * lookup(name) answers the names the project builds for its beans: the remote interface's simple name
 * ("CmnBLGCommon"), "java:comp/env/ejb/local/X" or "...ejb/X" for the local home, or a full
 * "...!pkg.XHome" name. It returns a Home whose create() makes the bean XBean (found by simple name on
 * the class path) and hands every call of the remote or local interface on to it, run as a server
 * call (AppServerSide).
 */
public class AppServerContext implements Context {

    private static final Map<String, Object> bindings = new ConcurrentHashMap<String, Object>();
    private static Map<String, String> classesBySimpleName;

    private final Hashtable<Object, Object> environment = new Hashtable<Object, Object>();

    public AppServerContext(Hashtable<?, ?> environment) {
        if (environment != null) this.environment.putAll(environment);
    }

    public Object lookup(String name) throws NamingException {
        Object bound = bindings.get(name);
        if (bound != null) return bound;
        Object home = makeHome(name);
        if (home == null) throw new NameNotFoundException(name + " not bound");
        return home;
    }

    private Object makeHome(String name) throws NamingException {
        Class<?> homeClass;
        int bang = name.lastIndexOf('!');
        if (bang >= 0) {
            homeClass = load(name.substring(bang + 1));
        } else {
            String simple = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')) + 1);
            boolean local = name.contains("ejb/local/") || simple.endsWith("Local") || simple.endsWith("LocalHome")
                || (name.startsWith("java:comp/env/ejb/") && !simple.endsWith("Home"));
            String base = simple.replaceAll("(LocalHome|Home|Local)$", "");
            homeClass = load(classByName(base + (local ? "LocalHome" : "Home")));
        }
        if (homeClass == null) return null;
        String base = homeClass.getSimpleName().replaceAll("(LocalHome|Home)$", "");
        Class<?> beanClass = load(beanClassName(homeClass.getPackage().getName(), base));
        if (beanClass == null) throw new NameNotFoundException("no bean " + base + "Bean for " + name);
        return Proxy.newProxyInstance(homeClass.getClassLoader(), new Class<?>[] {homeClass},
            new HomeHandler(homeClass, beanClass));
    }

    private static String beanClassName(String pkg, String base) {
        String inPackage = pkg + "." + base + "Bean";
        if (load(inPackage) != null) return inPackage;
        String inImpl = pkg + ".impl." + base + "Bean";
        if (load(inImpl) != null) return inImpl;
        return classByName(base + "Bean");
    }

    private static Class<?> load(String className) {
        if (className == null) return null;
        try {
            return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException | LinkageError exc) {
            return null;
        }
    }

    /** Fully qualified name of the project class (it.saga.*) with this simple name. */
    private static synchronized String classByName(String simpleName) {
        if (classesBySimpleName == null) {
            classesBySimpleName = new HashMap<String, String>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                index(Paths.get(entry));
            }
            try {
                Enumeration<URL> roots = AppServerContext.class.getClassLoader().getResources("it/saga");
                while (roots.hasMoreElements()) {
                    URL url = roots.nextElement();
                    String path = URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8.name());
                    if ("file".equals(url.getProtocol())) index(Paths.get(path).getParent().getParent());
                    else if (path.contains(".jar!")) index(Paths.get(path.substring(5, path.indexOf(".jar!") + 4)));
                }
            } catch (IOException exc) {
                throw new IllegalStateException(exc);
            }
        }
        return classesBySimpleName.get(simpleName);
    }

    private static void index(Path entry) {
        try {
            if (Files.isDirectory(entry)) {
                try (Stream<Path> files = Files.walk(entry)) {
                    files.forEach(f -> add(entry.relativize(f).toString().replace(File.separatorChar, '/')));
                }
            } else if (entry.toString().endsWith(".jar") && Files.isRegularFile(entry)) {
                try (JarFile jar = new JarFile(entry.toFile())) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) add(e.nextElement().getName());
                }
            }
        } catch (IOException exc) {
            throw new IllegalStateException(exc);
        }
    }

    private static void add(String path) {
        if (!path.startsWith("it/saga/") || !path.endsWith(".class") || path.contains("$")) return;
        String fqn = path.substring(0, path.length() - 6).replace('/', '.');
        classesBySimpleName.putIfAbsent(fqn.substring(fqn.lastIndexOf('.') + 1), fqn);
    }

    /** The Home: create() makes a new bean and a proxy of the interface that create() returns. */
    private static class HomeHandler implements InvocationHandler {
        private final Class<?> homeClass;
        private final Class<?> beanClass;

        HomeHandler(Class<?> homeClass, Class<?> beanClass) {
            this.homeClass = homeClass;
            this.beanClass = beanClass;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            switch (method.getName()) {
                case "create":
                    // Every create() builds a new bean instance, with no pool, whereas a container
                    // may serve a stateless bean's calls from any pooled instance.
                    Object bean = AppServerSide.call(() -> beanClass.getDeclaredConstructor().newInstance());
                    if (bean instanceof SessionBean) ((SessionBean) bean).setSessionContext(AppServerSessionContext.create());
                    Method ejbCreate = findMethod(beanClass, "ejbCreate", method.getParameterTypes());
                    if (ejbCreate != null) AppServerSide.call(() -> call(ejbCreate, bean, args));
                    Class<?> iface = method.getReturnType();
                    return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface},
                        new BeanHandler(bean, proxy, EJBLocalHome.class.isAssignableFrom(homeClass)));
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return homeClass.getName() + " of " + beanClass.getName();
                default: throw new RemoteException(method.getName() + " is not served by this container");
            }
        }
    }

    /** The remote or local object: every business call goes to the bean's method of that name and parameters. */
    private static class BeanHandler implements InvocationHandler {
        private final Object bean;
        private final Object home;
        private final boolean local;

        BeanHandler(Object bean, Object home, boolean local) {
            this.bean = bean;
            this.home = home;
            this.local = local;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return bean.toString();
                case "isIdentical": return proxy == args[0];
                case "getEJBHome": case "getEJBLocalHome": return home;
                case "remove":
                    if (method.getParameterCount() == 0) {
                        if (bean instanceof SessionBean) AppServerSide.call(() -> { ((SessionBean) bean).ejbRemove(); return null; });
                        return null;
                    }
                    break;
                default:
            }
            Method target = findMethod(bean.getClass(), method.getName(), method.getParameterTypes());
            if (target == null) {
                throw new IllegalStateException(bean.getClass().getName() + " has no method " + method);
            }
            // container-managed transaction: the outermost business call begins it and ends it,
            // rolling back on a system exception or after setRollbackOnly
            // a remote interface called from outside the server passes arguments and results by value,
            // as between two machines; within the server (a bean calling a bean) they pass by reference
            boolean byValue = !local && !AppServerSide.inServerCall();
            Object[] sent = !byValue ? args : (Object[]) copy(args);
            if (byValue && sent == args && args != null) {
                sent = new Object[args.length];
                for (int i = 0; i < args.length; i++) sent[i] = copy(args[i]);
            }
            TransactionManager transactions = CdtPersistence.getTransactionManager();
            // Transaction attributes are not read here: every business call joins the running
            // transaction or begins one, as REQUIRED would. A container honours REQUIRES_NEW,
            // NOT_SUPPORTED and the other attributes per method.
            boolean outermost = transactions.getStatus() == Status.STATUS_NO_TRANSACTION;
            if (outermost) transactions.begin();
            try {
                Object[] received = sent;
                Object result = AppServerSide.call(() -> {
                    // a call of the client is the user's activity: its session marks it
                    if (byValue && received != null && received.length > 0 && received[0] instanceof AutCFGUserSession) {
                        ((AutCFGUserSession) received[0]).initializeCache();
                    }
                    return call(target, bean, received);
                });
                if (outermost) transactions.commit();
                // the server writes its result out: on the server side
                return byValue ? AppServerSide.call(() -> copy(result)) : result;
            } catch (Exception exc) {
                boolean applicationException = declares(method, exc);
                if (outermost) {
                    if (applicationException) transactions.commit();
                    else transactions.rollback();
                }
                if (applicationException) throw exc;
                if (local || method.getDeclaringClass() == EJBLocalObject.class) throw new EJBException(exc);
                throw new RemoteException(String.valueOf(exc.getMessage()), exc);
            }
        }
    }

    /** A copy made by serialization; what cannot be serialized is handed on as it is. */
    private static Object copy(Object value) throws IOException, ClassNotFoundException {
        if (value == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Over real remote calls, an argument or result that cannot be serialized makes the call
        // fail. Here it quietly passes by reference instead.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException | RuntimeException exc) {
            // e.g. a lazy collection of a record read in an earlier call: it can't be loaded now
            return value;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                Class<?> found = load(desc.getName());
                return found != null ? found : super.resolveClass(desc);
            }
        }) {
            return in.readObject();
        } catch (IOException | RuntimeException exc) {
            return value;
        }
    }

    private static boolean declares(Method method, Throwable exc) {
        for (Class<?> type : method.getExceptionTypes()) {
            if (type.isInstance(exc)) return true;
        }
        // An EJBException thrown by the bean counts as an application exception here, so the
        // transaction commits and the exception is rethrown unchanged. An EJB container treats it
        // as a system exception, rolls back and discards the bean instance.
        return exc instanceof EJBException;
    }

    private static Object call(Method target, Object bean, Object[] args) throws Exception {
        try {
            target.setAccessible(true);
            return target.invoke(bean, args);
        } catch (InvocationTargetException exc) {
            Throwable cause = exc.getCause();
            if (cause instanceof Exception) throw (Exception) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw exc;
        }
    }

    private static Method findMethod(Class<?> type, String name, Class<?>[] parameterTypes) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException exc) {
                // look in the superclass
            }
        }
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == parameterTypes.length) {
                boolean fits = true;
                for (int i = 0; i < parameterTypes.length && fits; i++) {
                    fits = m.getParameterTypes()[i].isAssignableFrom(parameterTypes[i]);
                }
                if (fits) return m;
            }
        }
        return null;
    }

    public Object lookup(Name name) throws NamingException { return lookup(name.toString()); }
    public void bind(String name, Object obj) throws NamingException { bindings.put(name, obj); }
    public void bind(Name name, Object obj) throws NamingException { bind(name.toString(), obj); }
    public void rebind(String name, Object obj) throws NamingException { bindings.put(name, obj); }
    public void rebind(Name name, Object obj) throws NamingException { rebind(name.toString(), obj); }
    public void unbind(String name) throws NamingException { bindings.remove(name); }
    public void unbind(Name name) throws NamingException { unbind(name.toString()); }
    public void rename(String oldName, String newName) throws NamingException {
        Object obj = bindings.remove(oldName);
        if (obj == null) throw new NameNotFoundException(oldName);
        bindings.put(newName, obj);
    }
    public void rename(Name oldName, Name newName) throws NamingException { rename(oldName.toString(), newName.toString()); }
    /**
     * list and listBindings always throw here, while a server's naming context enumerates its
     * bound names.
     */
    public NamingEnumeration<javax.naming.NameClassPair> list(String name) throws NamingException { throw new OperationNotSupportedException("list"); }
    public NamingEnumeration<javax.naming.NameClassPair> list(Name name) throws NamingException { return list(name.toString()); }
    public NamingEnumeration<javax.naming.Binding> listBindings(String name) throws NamingException { throw new OperationNotSupportedException("listBindings"); }
    public NamingEnumeration<javax.naming.Binding> listBindings(Name name) throws NamingException { return listBindings(name.toString()); }
    public void destroySubcontext(String name) throws NamingException { throw new OperationNotSupportedException("destroySubcontext"); }
    public void destroySubcontext(Name name) throws NamingException { destroySubcontext(name.toString()); }
    public Context createSubcontext(String name) throws NamingException { throw new OperationNotSupportedException("createSubcontext"); }
    public Context createSubcontext(Name name) throws NamingException { return createSubcontext(name.toString()); }
    public Object lookupLink(String name) throws NamingException { return lookup(name); }
    public Object lookupLink(Name name) throws NamingException { return lookup(name); }
    public NameParser getNameParser(String name) { return CompositeName::new; }
    public NameParser getNameParser(Name name) { return CompositeName::new; }
    public Name composeName(Name name, Name prefix) throws NamingException { return ((Name) prefix.clone()).addAll(name); }
    public String composeName(String name, String prefix) { return prefix.isEmpty() ? name : prefix + "/" + name; }
    public Object addToEnvironment(String propName, Object propVal) { return environment.put(propName, propVal); }
    public Object removeFromEnvironment(String propName) { return environment.remove(propName); }
    public Hashtable<?, ?> getEnvironment() { return environment; }
    public void close() { }
    public String getNameInNamespace() { return ""; }
}
