/*
 * Checks the activation state the test run starts with: the "doc" application is unavailable,
 * there are no available application descriptors, the "doc.flows" function is off, and developer
 * mode is false.
 */
package it.saga.library.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.saga.library.activation.misc.AtnActivationCheck;

import org.junit.Test;

public class AtnLicenceTest {

    @Test
    public void noApplicationOrFunctionIsActivatedAndNoModePassesTheCheck() throws Exception {
        assertFalse(AtnUtils.isAppPrefixAvailable("doc"));
        assertEquals(0, AtnUtils.getAvailableAppDescriptors().length);
        assertTrue(AtnUtils.getFunctionActivationLevel("doc.flows").isOff());
        assertFalse(AtnActivationCheck.isDeveloperMode());
    }
}
