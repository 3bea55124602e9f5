/*
 * Writes an empty keystore file and points javax.net.ssl.trustStore at it, so
 * SecCertificateService reads and writes that file. Certificates made by SecKeysGenerator go in as
 * PEM text built by pem, and readCA lists them back; byAlias keys that list for lookups. The
 * finally block puts back the property's previous value.
 */
package it.saga.library.security.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.saga.library.security.SecSecurityException;
import it.saga.library.security.SecUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The trusted-certificates store as the server's SecBLGUtils bean and the trusted-certificates form
 * use it: a certificate imported from PEM is written to the trust store file and listed back.
 */
public class SecCertificateServiceTest {

    private static ByteArrayInputStream pem(X509Certificate cert) throws Exception {
        // MIME Base64 with 64-character lines separated by "\n" gives the body between the BEGIN
        // and END markers.
        String text = "-----BEGIN CERTIFICATE-----\n"
            + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(cert.getEncoded())
            + "\n-----END CERTIFICATE-----\n";
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
    }

    private static Map<String, SecCertificateDescriptor> byAlias(List<SecCertificateDescriptor> list) {
        Map<String, SecCertificateDescriptor> m = new HashMap<String, SecCertificateDescriptor>();
        for (SecCertificateDescriptor d : list) {
            // If an alias repeats, the last descriptor is kept.
            m.put(d.getAlias(), d);
        }
        return m;
    }

    @Test
    public void importedCertificatesAreSavedInTheTrustStoreAndListedWithTheirData() throws Exception {
        char[] pw = "changeit".toCharArray();
        File store = File.createTempFile("truststore", ".p12");
        store.deleteOnExit();
        KeyStore empty = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream makes a new empty store. Writing it out gives the service a
        // readable file with this password.
        empty.load(null, pw);
        OutputStream os = new FileOutputStream(store);
        try {
            empty.store(os, pw);
        } finally {
            os.close();
        }
        X509Certificate first = new SecKeysGenerator().setAlgorithm("RSA").build()
            .buildCertificate("Ente Prova CA", "server.prova.it").getCertificate();
        X509Certificate second = new SecKeysGenerator().build()
            .buildCertificate("Altra CA", "altro.prova.it").getCertificate();

        String previous = System.getProperty("javax.net.ssl.trustStore");
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        try {
            SecCertificateService service = SecCertificateService.getInstance();
            service.addCertManually(pem(first), pw, "provaserver");

            // the import is written to the file: a fresh load of the file holds it
            KeyStore onDisk = KeyStore.getInstance(KeyStore.getDefaultType());
            java.io.InputStream in = new java.io.FileInputStream(store);
            try {
                onDisk.load(in, pw);
            } finally {
                in.close();
            }
            assertEquals(first, onDisk.getCertificate("provaserver"));

            // an alias containing an existing one's text is taken as already present: nothing imported
            assertFalse(service.addCertFromStream(pem(second), "server", "changeit"));
            assertEquals(1, service.readCA(pw).size());
            assertTrue(service.addCertFromStream(pem(second), "altro", "changeit"));

            Map<String, SecCertificateDescriptor> listed = byAlias(service.readCA(pw));
            assertEquals(2, listed.size());
            SecCertificateDescriptor d = listed.get("provaserver");
            assertEquals("CN=server.prova.it", d.getNome());
            assertEquals(first.getNotAfter(), d.getScadenza());
            // The hash listed is the hex of the certificate's signature, not a digest.
            assertEquals(SecUtils.toHexString(first.getSignature()), d.getHash());
            assertEquals("CN=altro.prova.it", listed.get("altro").getNome());

            // the fingerprint shown is the hex of the digest of the encoded certificate
            String sha1 = service.getCertificatePrintableHash(first, "SHA1");
            // SHA-1 gives 20 bytes, so 60 characters means three characters per byte.
            assertEquals(60, sha1.length());
            assertTrue(service.certToString(first, false).contains("SHA1    " + sha1 + "; "));

            try {
                service.readCA("sbagliata".toCharArray());
                fail("a wrong store password must not list the certificates");
            } catch (SecSecurityException exc) {
                // A wrong password is reported by the CACERTS_UNREADABLE message rather than by a
                // keystore exception.
                assertEquals(SecSecurityException.CACERTS_UNREADABLE, exc.getMessage());
            }
        } finally {
            // System.setProperty rejects a null value, so a property that was absent is cleared
            // instead.
            if (previous == null) {
                System.clearProperty("javax.net.ssl.trustStore");
            } else {
                System.setProperty("javax.net.ssl.trustStore", previous);
            }
        }
    }
}
