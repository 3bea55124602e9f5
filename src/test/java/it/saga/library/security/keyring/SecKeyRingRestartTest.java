/*
 * Starts the key ring service twice, as two starts of the program over one temporary home folder,
 * building each instance by reflection. The first sets the master password and stores a secret.
 * The second must refuse a wrong password and, once opened with the right one, return that secret.
 */
package it.saga.library.security.keyring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Constructor;
import java.nio.file.Files;

import org.junit.Test;

public class SecKeyRingRestartTest {

    /** The key ring as a new start of the program finds it: the log-on password opens it again, a wrong one does not. */
    @Test
    public void theRingOpensAgainAtTheNextLogonWithItsKeys() throws Exception {
        String previous = System.getProperty("user.home");
        // Points user.home at a new empty folder for this run; the finally block puts the old
        // value back so later tests in the same JVM see the real home.
        System.setProperty("user.home", Files.createTempDirectory("keyring").toString());
        try {
            Constructor<SecKeyRingService> c = SecKeyRingService.class.getDeclaredConstructor();
            c.setAccessible(true);
            SecKeyRingService first = c.newInstance();
            first.initMasterPassword("admin");
            first.updateSecret("doc", "chiaveUno", "segreto1".toCharArray());

            SecKeyRingService restarted = c.newInstance();
            assertFalse(restarted.verifyMasterPassword("sbagliata"));
            restarted.initMasterPassword("admin");
            assertEquals("segreto1", SecDataUtils.decodeCharBuffer(restarted.getSecretCollection("doc").get("chiaveUno").getSecret()));
        } finally {
            System.setProperty("user.home", previous);
        }
    }
}
