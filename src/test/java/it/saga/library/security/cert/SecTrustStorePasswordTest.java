package it.saga.library.security.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import it.saga.library.security.SecSecurityException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import org.junit.Test;

public class SecTrustStorePasswordTest {

    /** A wrong password on a PKCS12 trust store (Java 17's default type) gets the store's own message. */
    @Test
    public void aWrongPasswordOnAPkcs12TrustStoreIsToldAsSuch() throws Exception {
        File store = File.createTempFile("truststore", ".p12");
        store.deleteOnExit();
        KeyStore empty = KeyStore.getInstance("PKCS12");
        empty.load(null, "changeit".toCharArray());
        OutputStream os = new FileOutputStream(store);
        try {
            empty.store(os, "changeit".toCharArray());
        } finally {
            os.close();
        }
        String previous = System.getProperty("javax.net.ssl.trustStore");
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        try {
            SecCertificateService.getInstance().readCA("sbagliata".toCharArray());
            fail("a wrong store password listed the certificates");
        } catch (SecSecurityException exc) {
            assertEquals(SecSecurityException.CACERTS_UNREADABLE, exc.getMessage());
        } finally {
            if (previous == null) System.clearProperty("javax.net.ssl.trustStore");
            else System.setProperty("javax.net.ssl.trustStore", previous);
        }
    }
}
