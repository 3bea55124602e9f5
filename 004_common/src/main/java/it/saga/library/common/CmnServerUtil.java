package it.saga.library.common;

/**
 * Funzioni di utilità lato server.
 */
public class CmnServerUtil {

    private CmnServerUtil() {
    }

    /**
     * Il nome JNDI della home locale del bean di cui si dà l'interfaccia remota X: il bean si
     * chiama come X e l'interfaccia locale è XLocal (se non esiste vale X stessa).
     */
    public static String getLookupLocalName(Class remoteInterfaceClass) {
        Class localInterface = remoteInterfaceClass;
        try {
            // Loaded without initialization, through the remote interface's own class loader, so
            // XLocal is found beside X even when X has a separate loader.
            localInterface = Class.forName(remoteInterfaceClass.getName() + "Local", false, remoteInterfaceClass.getClassLoader());
        }
        catch (ClassNotFoundException ex) {
            // no XLocal interface: the remote one names the bean
        }
        return CmnUtils.getLookupLocalName(remoteInterfaceClass, localInterface);
    }
}
