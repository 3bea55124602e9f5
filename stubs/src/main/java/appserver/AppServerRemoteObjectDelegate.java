// Stand-in for the application server's RMI-IIOP delegate (javax.rmi.PortableRemoteObject); not part of this project.
package appserver;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.rmi.CORBA.PortableRemoteObjectDelegate;

/**
 * Client and server share one JVM, so a remote object is the object itself: narrow checks its type.
 */
public class AppServerRemoteObjectDelegate implements PortableRemoteObjectDelegate {

    public Object narrow(Object narrowFrom, Class narrowTo) {
        if (narrowFrom == null || narrowTo.isInstance(narrowFrom)) return narrowFrom;
        throw new ClassCastException(narrowFrom.getClass().getName() + " is not a " + narrowTo.getName());
    }

    /**
     * Does nothing, unlike RMI-IIOP, which makes obj reachable remotely.
     */
    public void exportObject(Remote obj) throws RemoteException { }
    public Remote toStub(Remote obj) throws NoSuchObjectException { return obj; }
    public void unexportObject(Remote obj) throws NoSuchObjectException { }
    public void connect(Remote target, Remote source) throws RemoteException { }
}
