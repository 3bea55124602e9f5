/*
 * Builds the SOAP stubs for the remote token, projects and documents services, and obtains
 * authentication tokens through them. Each stub factory turns the endpoint URL held in
 * DocPitreParams into a stub and hands that same params object to it. invokeCall then sends a
 * prepared Axis Call either plainly or through a keystore-backed socket helper. Authentication
 * first merges the configured parameters with the optional context and session into a token
 * request, then sends it through a freshly built token stub. Failures come back as SagaException,
 * or as RemoteException from invokeCall.
 */
package it.saga.library.gestioneDocumentale.driver.pitre;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.webservices.impl.socketComponents.MaggioliJSSESocketFactory;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.documents.BasicHttpBinding_IDocumentsStub;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.documents.DocumentsLocator;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.documents.IDocuments;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.BasicHttpBinding_IProjectsStub;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.IProjects;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.ProjectsLocator;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.token.BasicHttpBinding_ITokenStub;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.token.GetAuthenticationTokenRequest;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.token.GetAuthenticationTokenResponse;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.token.IToken;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.token.TokenLocator;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;

public class DocPitreWs {

    /**
     * Shared logger; handleServiceException is its only user here.
     */
    private static final Log log = Log.getLog(DocPitreWs.class);

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private DocPitreWs() {
    }

    /**
     * With null driverParams the call goes out unchanged through Call.invoke. Otherwise the
     * keystore location, password and type from driverParams are passed to the socket helper along
     * with the call. Callers therefore decide per call whether client-keystore transport is used.
     */
    public static Object invokeCall(Call _call, Object[] args, DocPitreParams driverParams) throws RemoteException {
        if (driverParams == null) {
            return _call.invoke(args);
        } else {
            System.out.println("invoking ws " + _call.getOperation().getName() + " with keystore " + driverParams.getKeyStoreLocation());
            try {
                return MaggioliJSSESocketFactory.invokeCallWithKeyStore(_call, args, driverParams.getKeyStoreLocation(), driverParams.getKeyStorePassword(), driverParams.getKeyStoreType());
            } catch (SagaException ex) {
                throw new RemoteException("Errore da webservice PITRE:\n" + ex.getMessage());
            }
        }
    }


    /**
     * A malformed endpoint string fails here as MalformedURLException, before any network access.
     * Locator failures are wrapped by handleServiceException.
     */
    static IToken getStubToken(DocPitreParams driverParams) throws SagaException {
        try {
            URL wsUrlAutToken = new URL(driverParams.getWebServiceUrlToken());
            IToken stub = new TokenLocator().getBasicHttpBinding_IToken(wsUrlAutToken);
            ((BasicHttpBinding_ITokenStub) stub).setDriverParams(driverParams);
            return stub;
        } catch (ServiceException ex) {
            throw handleServiceException(ex);
        } catch (MalformedURLException murle) {
            throw MsgUtils.handleException(murle);
        }
    }

    /**
     * Same steps as getStubToken, using the projects endpoint URL.
     */
    static IProjects getStubProjects(DocPitreParams driverParams) throws SagaException {
        try {
            URL url = new URL(driverParams.getWebServiceUrlProjects());
            IProjects stub = new ProjectsLocator().getBasicHttpBinding_IProjects(url);
            ((BasicHttpBinding_IProjectsStub) stub).setDriverParams(driverParams);
            return stub;
        } catch (ServiceException ex) {
            throw handleServiceException(ex);
        } catch (MalformedURLException murle) {
            throw MsgUtils.handleException(murle);
        }
    }

    /**
     * Same steps as getStubToken, using the documents endpoint URL.
     */
    static IDocuments getStubDocuments(DocPitreParams driverParams) throws SagaException {
        try {
            URL url = new URL(driverParams.getWebServiceUrlDocuments());
            IDocuments stub = new DocumentsLocator().getBasicHttpBinding_IDocuments(url);
            ((BasicHttpBinding_IDocumentsStub) stub).setDriverParams(driverParams);
            return stub;
        } catch (ServiceException ex) {
            throw handleServiceException(ex);
        } catch (MalformedURLException murle) {
            throw MsgUtils.handleException(murle);
        }
    }

    /**
     * Returns the exception instead of throwing it, so each catch block can write "throw
     * handleServiceException(ex)" and the compiler sees the branch end.
     */
    private static SagaException handleServiceException(ServiceException ex) {
        log.error("SERVICE EXCEPTION:");
        ex.printStackTrace();
        return new SagaException(new Exception("Si è verificato un errore durante la chiamata a web service:\n\n" + ex.getMessage()));
    }

    /**
     * codeAdm and codeApplication always come from driverParams. For role and user name, a
     * non-null value in authContext wins over driverParams. Example: params user "a", context user
     * "b" gives "b"; a context user of null keeps "a".
     */
    public static GetAuthenticationTokenRequest buildAuthenticationTokenRequest(AutCFGUserSession session, DocPitreParams driverParams, DocPitreAuthenticationContext authContext)
            throws SagaException {
        GetAuthenticationTokenRequest request = new GetAuthenticationTokenRequest();
        String codeAdm = driverParams.getCodeAdm();
        request.setCodeAdm(codeAdm);
        String codeApplication = driverParams.getCodeApplication();
        request.setCodeApplication(codeApplication);
        String codeRoleLogin = driverParams.getCodeRoleLogin();
        if (authContext != null) {
            if (authContext.getCodeRoleLogin() != null) {
                System.out.println("- AuthContext -> codeRoleLogin: " + authContext.getCodeRoleLogin());
                codeRoleLogin = authContext.getCodeRoleLogin();
            }
        }
        request.setCodeRoleLogin(codeRoleLogin);
        String userName = driverParams.getUserName();
        if (authContext != null) {
            if (authContext.getUserName() != null) {
                System.out.println("- AuthContext -> userName: " + authContext.getUserName());
                userName = authContext.getUserName();
            }
        }
        // Last fallback: when neither authContext nor driverParams gives a user name, the session
        // logon name is used, so session is only read in this case.
        if (userName == null) {
            userName = session.getLogonUserName();
        }
        request.setUserName(userName);
        return request;

    }

    /**
     * Creates a new token stub on every call rather than reusing one. A RemoteException from the
     * service is converted to SagaException by MsgUtils.
     */
    public static String getAuthenticationToken(AutCFGUserSession session, DocPitreParams driverParams, DocPitreAuthenticationContext authContext) throws SagaException {
        try {
            GetAuthenticationTokenRequest request = buildAuthenticationTokenRequest(session, driverParams, authContext);
            System.out.println("preparing authentication request for: username=" + request.getUserName() + ", codeRoleLogin=" + request.getCodeRoleLogin());
            GetAuthenticationTokenResponse response = DocPitreWs.getStubToken(driverParams).getAuthenticationToken(request);
            // A null response object is treated as a failed login rather than being returned as a
            // null token.
            if (response == null) {
                throw new SagaException(new Exception("Authentication fallita: nessun TOKEN restituito da P.I.Tre!"));
            } else {
                return response.getAuthenticationToken();
            }
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }
}
