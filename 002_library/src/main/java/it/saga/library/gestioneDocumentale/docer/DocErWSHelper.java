/*
 * Builds SOAP client stubs for the Doc/ER services and delegates login and logout to a business
 * component, while keeping per-instance values read from the Doc/ER parameters. loadParams is also
 * called by login, logout and loginServizio; it fetches the parameter list for a context and
 * caches the entity code, the application and the document-management URL from its first element.
 * getWsGestioneDocumentale, getCodiceEnte and getApplicazione only read that cache, so one of
 * those loading calls must come first. The filing, protocol and registration stubs take their URLs
 * from a lazily created DocFlowsConfig instead, and each stub factory turns URL and Axis service
 * errors into SagaException.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazioneLocator;
import it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType;
import it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazioneLocator;
import it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType;
import it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazioneLocator;
import it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.DocerServicesLocator;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.DocerServicesPortType;
import it.saga.library.repository.drivers.docEr.webservices.identificazione.AuthenticationServiceLocator;
import it.saga.library.repository.drivers.docEr.webservices.identificazione.AuthenticationServicePortType;
import it.saga.pubblici.protocollo.ProBLGDocERLocal;
import it.saga.pubblici.protocollo.docer.ProDocErContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocErWSHelper {

    private static final Log log = Log.getLog(DocErWSHelper.class);
    
    private AutCFGUserSession session;
    private ProDocErContext context;
    /**
     * Business component that reads the Doc/ER parameters and performs the user login, service
     * login and logout; this helper only forwards to it.
     */
    private ProBLGDocERLocal docErBlg;

    /**
     * Created on the first getConfig call and reused for the lifetime of this helper.
     */
    private DocFlowsConfig config;
    
    /**
     * Set by loadParams from the first parameter element and null until then; an empty parameter
     * list leaves the previous values in place.
     */
    private String codiceEnte;
    private String applicazione;
    
    /**
     * Null until loadParams finds a parameter element, which makes getWsGestioneDocumentale throw
     * a SagaException.
     */
    private String wsGestioneDocumentaleURL;

    /**
     * Loads neither configuration nor parameters; both are fetched on demand by later calls.
     */
    public DocErWSHelper(AutCFGUserSession session, ProBLGDocERLocal docErBlg) {
        this.session = session;
        this.docErBlg = docErBlg;
    }
    
    public DocFlowsConfig getConfig() {
        if(config == null) {
            config = new DocFlowsConfig(session);
        }
        return config;
    }

    /**
     * Receives its URL from the caller (loginDocEr passes wsIdentificazioneURL); the SagaException
     * for a null URL passes through unchanged, because the catch clauses below handle only
     * MalformedURLException and ServiceException.
     */
    private AuthenticationServicePortType getWsAutenticazione(String serviceIdeURL) 
            throws SagaException {
        try {
            String url = serviceIdeURL;
            if(null == url) {
                throw new SagaException(new Exception("L'URL del ws di identificazione non è stato configurato."));
            }
            AuthenticationServiceLocator locator;
            locator = new AuthenticationServiceLocator();
            // A new locator is built on every call and given the address explicitly, so the
            // locator's stored default address is never used here.
            return locator.getAuthenticationServiceHttpSoap11Endpoint(new URL(url));
        } catch (MalformedURLException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (ServiceException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }
    
    /**
     * Needs a prior loadParams, login, logout or loginServizio call; otherwise the URL is still
     * null and a SagaException is thrown.
     */
    public DocerServicesPortType getWsGestioneDocumentale()
            throws SagaException {
        try {
            String url = wsGestioneDocumentaleURL;
            if(null == url) {
                throw new SagaException(new Exception("L'URL del ws di gestione documentale non è stato configurato."));
            }
            DocerServicesLocator locator;
            locator = new DocerServicesLocator();
            return locator.getDocerServicesHttpSoap11Endpoint(new URL(url));
        } catch (MalformedURLException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (ServiceException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public WSFascicolazionePortType getWsFascicolazione()
            throws SagaException {
        try {
            // Unlike the document-management URL, this one comes from DocFlowsConfig, so no
            // parameter loading is needed first.
            String url = getConfig().getDocErWsFascicolazioneUrl();
            if(null == url) {
                throw new SagaException(new Exception("L'URL del ws di fascicolazione non è stato configurato."));
            }
            WSFascicolazioneLocator locator;
                locator = new WSFascicolazioneLocator();
            return locator.getWSFascicolazioneHttpSoap11Endpoint(new URL(url));
        } catch (MalformedURLException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (ServiceException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public WSProtocollazionePortType getWsProtocollazione()
            throws SagaException {
        try {
            String url = getConfig().getDocErWsProtocollazioneUrl();
            if(null == url) {
                throw new SagaException(new Exception("L'URL del ws di protocollazione non è stato configurato."));
            }
            WSProtocollazioneLocator locator;
                locator = new WSProtocollazioneLocator();
            return locator.getWSProtocollazioneHttpSoap11Endpoint(new URL(url));
        } catch (MalformedURLException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (ServiceException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public WSRegistrazionePortType getWsRegistrazione()
            throws SagaException {
        try {
            String url = getConfig().getDocErWsRegistrazioneUrl();
            // Logged before the null check, so a missing value appears in the trace as [null].
            if(log.isTraceEnabled()) {
                log.trace("url ws di registrazione particolare: ["+url+"]");
            }
            if(null == url) {
                throw new SagaException(new Exception("L'URL del ws di registrazione particolare non è stato configurato."));
            }
            WSRegistrazioneLocator locator;
                locator = new WSRegistrazioneLocator();
            return locator.getWSRegistrazioneHttpSoap11Endpoint(new URL(url));
        } catch (MalformedURLException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (ServiceException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    
    /**
     * Stores the context, asks the business component for the parameters and copies three
     * attributes from item 0 only; with two elements the second is ignored.
     */
    public NodeList loadParams(ProDocErContext context)
            throws SagaException {
        this.context = context;
        // getLength below is called directly on the result, so a null list would raise a
        // NullPointerException.
        NodeList params = docErBlg.leggiParametriDocEr(session, context);
        if(params.getLength() > 0) {
            Element param = (Element)params.item(0);
            codiceEnte = param.getAttribute("codiceEnte");
            applicazione = param.getAttribute("applicazione");
            if(log.isTraceEnabled()) log.trace("codice ente="+codiceEnte);
            if(log.isTraceEnabled()) log.trace("applicazione="+applicazione);
            wsGestioneDocumentaleURL = param.getAttribute("wsGestioneDocumentaleURL");
        }
        return params;
    }
    
    /**
     * Reloads the parameters on every call, refreshing the cached entity code, application and URL
     * before the business component performs the login.
     */
    public String login(ProDocErContext context)
            throws SagaException {
        NodeList params = loadParams(context);
        String token = docErBlg.loginDocEr(session, params);
        // The token is replaced by a placeholder so it never reaches the trace log; only whether
        // it is null is recorded.
        if(log.isTraceEnabled()) log.trace("token="+(token == null ? "null" : "[omesso]"));
        return token;
    }
    
    /**
     * Logs the masked token, reloads the parameters for the context and hands both to the business
     * component for the logout.
     */
    public void logout(ProDocErContext context, String token)
            throws SagaException {
        if(log.isTraceEnabled()) log.trace("token="+(token == null ? "null" : "[omesso]"));
        NodeList params = loadParams(context);
        docErBlg.logoutDocEr(session, params, token);
    }

    /**
     * Same flow as login, but uses the business component's service login rather than the session
     * user's login.
     */
    public String loginServizio(ProDocErContext context)
            throws SagaException {
        NodeList params = loadParams(context);
        String token = docErBlg.loginServizioDocEr(session, params);
        if(log.isTraceEnabled()) log.trace("token="+(token == null ? "null" : "[omesso]"));
        return token;
    }
    
    public String getCodiceEnte() {
        return codiceEnte;
    }
    
    public String getApplicazione() {
        return applicazione;
    }

    /**
     * Esegue la login nei servizi di Doc/ER per conto dell'utente della sessione indicata.
     * 
     * @param session sessione dell'utente
     * @param params parametri di configurazione per gli accessi ai servizi di Doc/ER
     * @return il token restituito da Doc/ER
     * @throws it.saga.library.messages.SagaException
     */
    public String loginDocEr(AutCFGUserSession session, NodeList params)
            throws SagaException {
        // These locals shadow the fields, so this method neither reads nor updates the values
        // cached by loadParams.
        String urlId = null;
        String codiceEnte = null;
        String applicazione = null;
        // Values stay null only when the list has no element; DOM getAttribute returns an empty
        // string for an absent attribute.
        if(params.getLength() > 0) {
            Element param = (Element)params.item(0);
            urlId = param.getAttribute("wsIdentificazioneURL");
            codiceEnte = param.getAttribute("codiceEnte");
            applicazione = param.getAttribute("applicazione");
            if(log.isTraceEnabled()) log.trace("param codiceEnte: "+codiceEnte);
            if(log.isTraceEnabled()) log.trace("param applicazione: "+applicazione);
            if(log.isTraceEnabled()) log.trace("param wsIdentificazioneURL: "+urlId);
        }
        // The three checks run before any remote call, so a missing value fails fast with a plain
        // message.
        if(null == urlId) {
            throw newSagaException("L'url del WS di Identificazione Doc/ER non è stato definito.", session);
        }
        if(null == codiceEnte) {
            throw newSagaException("Il codice ente Doc/ER non è definito.", session);
        }
        if(null == applicazione) {
            throw newSagaException("L'applicazione Doc/ER non è definita.", session);
        }
        try {
            // Builds a fresh authentication stub bound to the identification URL taken from the
            // parameters.
            AuthenticationServicePortType stub = getWsAutenticazione(urlId);
            String username = null;
            // When the session carries an initialized logon user its login is used; otherwise a
            // warning is logged and the session's logon user name is used.
            if(CdtUtils.isInitializedAndNotNull(session.getLogonUser())) {
                username = session.getLogonUser().getLogin();
            } else {
                log.warn("utente di sessione proxy!");
                username = session.getLogonUserName();
            }
            // The password always comes from the session, whichever user name was chosen.
            String token = stub.login(
                    username,
                    session.getLogonPassword(),
                    codiceEnte,
                    applicazione);
            if(log.isTraceEnabled()) {
                log.trace("login token: "+(token == null ? "null" : "[omesso]"));
            }
            return token;
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Wraps the message in a plain Exception inside a SagaException; being protected, a subclass
     * can override it to build a different exception.
     */
    protected SagaException newSagaException(
            String message,
            AutCFGUserSession session) {
        return new SagaException(new Exception(message));
    }
    
}
