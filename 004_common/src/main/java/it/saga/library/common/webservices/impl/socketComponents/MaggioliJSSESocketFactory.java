/*
 * Lets an Axis client call present the client certificate from a keystore file.
 * invokeCallWithKeyStore builds an SSL socket factory from the keystore, parks it in a
 * thread-local and registers this class as Axis's secure socket factory. create then picks up that
 * thread-local factory while the call runs on the same thread. The call must therefore go through
 * invokeCallWithKeyStore: any other call on the thread falls back to the JVM default SSL factory.
 */
package it.saga.library.common.webservices.impl.socketComponents;

import it.saga.library.messages.SagaException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.util.Hashtable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.axis.AxisProperties;
import org.apache.axis.client.Call;
import org.apache.axis.components.net.BooleanHolder;
import org.apache.axis.components.net.JSSESocketFactory;

/**
 * Fabbrica dei socket SSL di Axis che presenta al server il certificato client di un keystore:
 * il keystore vale per la chiamata fatta con invokeCallWithKeyStore nel thread corrente.
 */
public class MaggioliJSSESocketFactory extends JSSESocketFactory {

    /**
     * One factory per calling thread, so concurrent calls with different keystores do not see each
     * other's certificate.
     */
    private static final ThreadLocal<SSLSocketFactory> CURRENT = new ThreadLocal<SSLSocketFactory>();

    public MaggioliJSSESocketFactory(Hashtable attributes) {
        super(attributes);
    }

    /**
     * Synchronized because it rewrites the inherited sslFactory field of a shared instance just
     * before the parent creates the socket.
     */
    public synchronized Socket create(String host, int port, StringBuffer otherHeaders, BooleanHolder useFullURL) throws Exception {
        SSLSocketFactory f = CURRENT.get();
        sslFactory = f != null ? f : (SSLSocketFactory) SSLSocketFactory.getDefault();
        return super.create(host, port, otherHeaders, useFullURL);
    }

    private static SSLSocketFactory buildFactory(String location, String password, String type) throws SagaException {
        try {
            // A null or empty type means the JVM default keystore type.
            KeyStore ks = KeyStore.getInstance(type != null && type.length() > 0 ? type : KeyStore.getDefaultType());
            // A null password becomes an empty one, and the same password unlocks both the store
            // and its keys.
            char[] pw = password != null ? password.toCharArray() : new char[0];
            InputStream is = new FileInputStream(location);
            try {
                ks.load(is, pw);
            }
            finally {
                is.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null trust managers and random source mean the JSSE defaults, so the server is
            // checked against the default trust store.
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx.getSocketFactory();
        }
        catch (Exception ex) {
            // Any failure is reported with the keystore path, such as a missing file, a wrong
            // password or an unknown type.
            throw new SagaException(new Exception("Keystore " + location + " non utilizzabile: " + ex.getMessage(), ex));
        }
    }

    /** Esegue la chiamata Axis autenticandosi con il certificato client del keystore dato. */
    public static Object invokeCallWithKeyStore(Call call, Object[] params, String keyStoreLocation, String keyStorePassword,
                                                String keyStoreType) throws SagaException, RemoteException {
        AxisProperties.setProperty("axis.socketSecureFactory", MaggioliJSSESocketFactory.class.getName());
        CURRENT.set(buildFactory(keyStoreLocation, keyStorePassword, keyStoreType));
        try {
            return call.invoke(params);
        }
        finally {
            // Cleared even if the call fails, so a reused thread does not carry the certificate
            // into later calls.
            CURRENT.remove();
        }
    }
}
