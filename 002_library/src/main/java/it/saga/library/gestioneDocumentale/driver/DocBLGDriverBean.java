/*
 * Stateless session bean that sends folder, assignment and filing requests to an Auriga or PITre
 * driver chosen by a name string. Each of these operations first resolves the driver name: from
 * the session configuration when a folder is created, from the passed data otherwise. It then
 * builds a fresh driver through getDriver, using the session and a newly created local flows bean,
 * and delegates the call. When a SagaException escapes from these operations or from the PITre
 * import, the session is rolled back before the exception is rethrown. The Auriga import and the
 * PITre authentication test call static driver helpers directly.
 */
package it.saga.library.gestioneDocumentale.driver;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.commonDataTypes.CdtBLGSessionBean;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocBLGFlowsLocal;
import it.saga.library.gestioneDocumentale.DocBLGFlowsLocalHome;
import it.saga.library.gestioneDocumentale.driver.auriga.DocFlowsAurigaServerDriver;
import it.saga.library.gestioneDocumentale.driver.pitre.DocFlowsPitreServerDriver;
import it.saga.library.gestioneDocumentale.driver.pitre.DocPitreParams;
import it.saga.library.gestioneDocumentale.driver.pitre.DocPitreWs;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneResult;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneResult;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class DocBLGDriverBean extends CdtBLGSessionBean {

    private static final Log log = Log.getLog(DocBLGDriverBean.class);


    /*
    PRIVATE API
    ------------------------------------------------------------------------------------------------------------------
     */

    private DocFlowsServerDriver getDriver(AutCFGUserSession ses, String driverName) throws SagaException {
        // The name match is exact and case-sensitive, and a null driverName matches neither
        // literal. Each call builds a new driver instance and a new local flows bean, so no driver
        // state carries over between requests.
        if ("auriga".equals(driverName)) {
            return new DocFlowsAurigaServerDriver(ses, getDocBLGFlowsLocal());
        } else if ("pitre".equals(driverName)) {
            return new DocFlowsPitreServerDriver(ses, getDocBLGFlowsLocal());
        }

        // --- driver non riconosciuto
        log.warn("driver non riconosciuto: " + driverName);
        // An unrecognised name only produces a warning, and the caller receives null.
        return null;
    }


    /*
    INTERFACCIA BEAN STATELESS
    ------------------------------------------------------------------------------------------------------------------
     */

    private DocBLGFlowsLocalHome getDocBLGFlowsLocalHome() throws NamingException {
        // A new JNDI context is created on every lookup, and the JNDI name comes from
        // CmnServerUtil for the DocBLGFlows class.
        InitialContext context = new InitialContext();
        return (DocBLGFlowsLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(DocBLGFlows.class));
    }

    private DocBLGFlowsLocal getDocBLGFlowsLocal() throws SagaException {
        try {
            // Lookup and creation failures both go through MsgUtils.handleException, and its
            // result is thrown in place of the naming or EJB exception.
            return this.getDocBLGFlowsLocalHome().create();
        } catch (NamingException ex) {
            throw MsgUtils.handleException(ex);
        } catch (CreateException ex) {
            throw MsgUtils.handleException(ex);
        }
    }


    /*
    PUBLIC API
    ------------------------------------------------------------------------------------------------------------------
     */

    public DocDACFascicoli creaFascicolo(AutCFGUserSession ses, DocDACFascicoli dacFas) throws SagaException {
        try {
            // Here the driver name comes from the session's DocFlowsConfig, whereas the update
            // path reads it from the folder object itself.
            DocFlowsConfig config = new DocFlowsConfig(ses);
            String driverName = config.getDriverName();
            DocFlowsServerDriver flowsDriver = getDriver(ses, driverName);

            // --- pass it to driver
            return flowsDriver.creaFascicolo(dacFas);
        } catch (SagaException ex) {
            // Only a SagaException triggers the inherited rollback; unchecked exceptions leave the
            // method without it.
            rollback(ses);
            throw ex;
        }
    }

    public DocDACFascicoli aggiornaFascicolo(AutCFGUserSession ses, DocDACFascicoli dacFas) throws SagaException {
        try {
            // The folder carries the name of its driver, so an update goes to that driver even
            // when the configured one differs.
            String driverName = dacFas.getDriverName();
            DocFlowsServerDriver flowsDriver = getDriver(ses, driverName);

            // --- pass it to driver
            return flowsDriver.aggiornaFascicolo(dacFas);
        } catch (SagaException ex) {
            rollback(ses);
            throw ex;
        }
    }

    public DocAssegnazioneResult assegnazione(AutCFGUserSession ses, DocAssegnazioneParams assParams) throws SagaException {
        try {
            // --- get driver_name from first element
            DocDACElementi el = assParams.getAssegnazioni().get(0).getElemento();
            String driverName = el.getDriverName();
            DocFlowsServerDriver flowsDriver = getDriver(ses, driverName);

            // --- pass it to driver
            return flowsDriver.assegnazione(assParams);
        } catch (SagaException ex) {
            rollback(ses);
            throw ex;
        }
    }

    public DocFascicolazioneResult fascicolazione(AutCFGUserSession ses, DocFascicolazioneParams fasParams) throws SagaException {
        try {
            // --- get driver_name from documento
            DocDACDocumenti dacDoc = fasParams.getDocumento();
            // The document's own driver name selects the driver for the filing request.
            DocFlowsServerDriver flowsDriver = getDriver(ses, dacDoc.getDriverName());

            // --- pass it to driver
            return flowsDriver.fascicolazione(fasParams);
        } catch (SagaException ex) {
            rollback(ses);
            throw ex;
        }
    }

    public DocDACFascicoli importAurigaFolder(AutCFGUserSession ses, String idFolder) throws SagaException {
        // Unlike the PITre import, this call has no rollback wrapper, and failures propagate
        // unchanged.
        return DocFlowsAurigaServerDriver.importAurigaFolder(ses, idFolder);
    }

    public void testPitreAuthentication(AutCFGUserSession ses, DocPitreParams driverParams) throws SagaException {
        // Passes null as the third argument and prints only whether a token came back, never the
        // token itself.
        String authToken = DocPitreWs.getAuthenticationToken(ses, driverParams, null);
        System.out.println("== Test PITre - Authentication token: " + (authToken != null ? "ottenuto" : "null"));
    }

    public DocDACFascicoli importPitreFolder(AutCFGUserSession ses, String idProject) throws SagaException {
        try {
            return DocFlowsPitreServerDriver.importaFascicolo(ses, idProject);
        } catch (SagaException ex) {
            rollback(ses);
            throw ex;
        }
    }
}
