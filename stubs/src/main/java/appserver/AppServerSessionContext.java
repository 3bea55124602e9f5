// Stand-in for the application server's EJB SessionContext; not part of this project.
package appserver;

import java.lang.reflect.Proxy;
import java.security.Principal;

import javax.ejb.SessionContext;

import it.saga.library.commonDataTypes.CdtPersistence;

/**
 * The context each bean is given: it keeps the rollback-only mark, names the caller by the JVM's user,
 * and answers the JNDI environment through the stand-in's naming context.
 */
final class AppServerSessionContext {

    private AppServerSessionContext() {
    }

    static SessionContext create() {
        boolean[] rollbackOnly = {false};
        Principal caller = () -> System.getProperty("user.name");
        return (SessionContext) Proxy.newProxyInstance(SessionContext.class.getClassLoader(),
            new Class<?>[] {SessionContext.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "setRollbackOnly": rollbackOnly[0] = true; CdtPersistence.setRollbackOnly(); return null;
                    case "getRollbackOnly": return rollbackOnly[0];
                    case "getCallerPrincipal": return caller;
                    // Every role check fails here, unlike an EJB container, which checks the
                    // caller's roles.
                    case "isCallerInRole": return Boolean.FALSE;
                    case "lookup": return new AppServerContext(null).lookup((String) args[0]);
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    case "toString": return "SessionContext";
                    default: throw new IllegalStateException(method.getName() + " is not served by this container");
                }
            });
    }
}
