/*
 * Lists the web service descriptors for the application prefix doc at one base address, then
 * deploys the first of them. It checks that the deployed service now reports deployed and that the
 * next one does not. The finally block undeploys it again so the deployment does not outlive the
 * test.
 */
package it.saga.library.common.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnBLGCommon;
import it.saga.library.commonDataTypes.CdtBeanBuilder;

import org.junit.Test;

public class CmnWebServiceAdminStatusTest {

    @Test
    public void theServicesNameTheirApplicationAndADeployedOneIsListedActive() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        CmnBLGCommon blg = (CmnBLGCommon) CdtBeanBuilder.getBlg(CmnBLGCommon.class);
        CmnWebServiceDescriptor[] ws = blg.getWebServiceDescriptorsWithStatus(session, "http://127.0.0.1/ws", "doc");
        assertTrue(ws.length > 0);
        CmnWebServiceDescriptor first = ws[0];
        assertEquals("doc", first.getAppPrefix());
        // The first service must start undeployed, or the later check could not show that the
        // deploy changed it.
        assertFalse(first.isDeployed().booleanValue());

        blg.deployWebService(session, "http://127.0.0.1/ws", first.getWebServiceClassName());
        try {
            ws = blg.getWebServiceDescriptorsWithStatus(session, "http://127.0.0.1/ws", "doc");
            assertTrue(ws[0].isDeployed().booleanValue());
            // Checks that deploying one service leaves the others as they were. This line needs at
            // least two descriptors, or it throws ArrayIndexOutOfBoundsException.
            assertFalse(ws[1].isDeployed().booleanValue());
        } finally {
            blg.undeployWebService(session, "http://127.0.0.1/ws", first.getWebServiceClassName());
        }
    }
}
