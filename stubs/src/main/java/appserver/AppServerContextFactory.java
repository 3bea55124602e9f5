// Stand-in for the application server's naming service (JNDI InitialContextFactory); not part of this project.
package appserver;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * Hands out the {@link AppServerContext} of this JVM: the EJB homes of the beans on the class path.
 * Client code names this class in its logon; server code reaches it through new InitialContext(),
 * once {@link #install()} has set it as java.naming.factory.initial.
 */
public class AppServerContextFactory implements InitialContextFactory {

    public static void install() {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, AppServerContextFactory.class.getName());
        System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", AppServerRemoteObjectDelegate.class.getName());
    }

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return new AppServerContext(environment);
    }
}
