/*
 * Base class for web service endpoints that log on, call document-management and protocol session
 * beans, and return results as beans or XML. A caller logs on with logon, which takes the alias
 * from the Axis message context or from a login string and builds a logon descriptor. The caller
 * works with the session and passes the token to logOff. The ACL helpers take a
 * FascicoloOutWrapped that holds a folder's output bean and one DocumentoFascicoloWrapped per
 * document, each with a precomputed visibility flag. They first decide whether the folder itself
 * is visible, then mask each document by ACL and by reserved-protocol flags. The XML variants
 * apply the same rules to DOM elements in place.
 */
package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutBLGUtils;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACLogonDescriptor;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.webservices.CmnWSUtils;
import it.saga.library.common.xml.CmnXmlElement;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocBLGFlowsHome;
import it.saga.library.gestioneDocumentale.DocBLGPratiche;
import it.saga.library.gestioneDocumentale.DocBLGPraticheHome;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.DocumentoFascicoloOut;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProBLGHome;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProException;
import it.saga.pubblici.protocollo.ProWsException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.misc.UtrGetACLQueryWhereFinalSegmentParams;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no instance fields, so subclasses share only the static logger; each bean getter does a
 * fresh JNDI lookup and create on every call.
 */
public class DocWS {
    /**
     * Static so that the static handleAxisFault methods can use it as well as the instance
     * helpers.
     */
    protected static final Log log = Log.getLog(DocWS.class);


    protected AutDACServerSideLogonResult logon(String login) throws SagaException {
        String alias = retrieveAliasFromMessageContext();
        // The login is only consulted when no CID was found; a leading "!" marks the explicit
        // user/password form, which must not get the "@" prefix.
        if (alias == null && login != null){
            if (login.startsWith("!")){
                alias = login;
            }
            else alias = "@"+ login;
        }
        AutDACLogonDescriptor desc = getLogonDescriptor(alias);
        return AutBLGUtils.serverSideLogon(desc);
    }

    protected String retrieveAliasFromMessageContext() {
        // Reads the "CID" parameter from the current Axis message context; returns null when
        // absent, so logon can fall back to its login argument.
        String cid = CmnWSUtils.retrieveAxisMessageContextParam("CID");
        if (log.isDebugEnabled()) log.debug("CID="+cid);
        if (cid==null) return null;
        // The "@" prefix keeps the value out of the "!" explicit branch of getLogonDescriptor, so
        // it is resolved as an alias.
        return "@"+cid;
    }


    /**
     * Accepts either an alias (anything not starting with "!") or the explicit form described
     * below. A null string is rejected with a SagaException wrapping an IllegalArgumentException.
     */
    protected AutDACLogonDescriptor getLogonDescriptor(String connectionString) throws SagaException {
        
    if (connectionString == null) throw new SagaException(
            new IllegalArgumentException("Specificare la stringa di connessione al sistema."));
        
        if (log.isDebugEnabled()) log.debug("Connection String="+connectionString);
        // Both "@"-prefixed strings from logon and any other non-"!" text go to AutBLGUtils as a
        // named alias.
        if(! connectionString.startsWith("!")) {
            if (log.isDebugEnabled()) log.debug("CONNECTION ALIAS: " + connectionString);
            return AutBLGUtils.getLogonDescriptor(connectionString);
        }

        // explicit form: !sicrawebUser[/pwd]@j2eeUser[/pwd]; a missing password defaults to the user name
        connectionString=connectionString.substring(1);
        // The string must contain at least one "@", otherwise tokens[1] throws
        // ArrayIndexOutOfBoundsException; any segments after a second "@" are ignored.
        String tokens[]=connectionString.split("@");
        String sicrawebUser = tokens[0];
        String j2eeUsername = tokens[1];
        String j2eePassword = null;
        String sicrawebPwd = null;
        
        // Splits at the first "/", so a password may itself contain "/". Example: "!u1/p1@j2/pw"
        // yields sicraweb user u1 with p1 and j2ee user j2 with pw; "!u1@j2" yields passwords u1
        // and j2.
        int idx = j2eeUsername.indexOf('/');
        if(idx != -1) {
            j2eePassword = j2eeUsername.substring(idx + 1);
            j2eeUsername = j2eeUsername.substring(0, idx);
        }
        
        idx = sicrawebUser.indexOf('/');
        if(idx != -1) {
            sicrawebPwd = sicrawebUser.substring(idx + 1);
            sicrawebUser = sicrawebUser.substring(0, idx);
        }
        
        if(sicrawebPwd == null)
            sicrawebPwd = sicrawebUser;
        
        if(j2eePassword == null)
            j2eePassword = j2eeUsername;
        
        // Both passwords are masked in the debug line; only user names are logged.
        if (log.isDebugEnabled()) log.debug("LOGGING: j2eeUsername="+j2eeUsername+", pwd=***, sicraweb user="+sicrawebUser+", pwd=***");
        return new AutDACLogonDescriptor(j2eeUsername, j2eePassword, sicrawebUser, sicrawebPwd);
    }


    /**
     * Looks up the home interface under the name CmnUtils derives from the bean class, narrows it
     * as RMI-IIOP requires, and creates a new bean instance. Naming, creation and remote failures
     * are printed and converted through MsgUtils.handleException.
     */
    protected DocBLGPratiche getDocBLGPratiche() throws SagaException {
        try {
            Object obj = new InitialContext().lookup(CmnUtils.getLookupName(DocBLGPratiche.class));
            DocBLGPraticheHome homeInterface = (DocBLGPraticheHome) javax.rmi.PortableRemoteObject.narrow(obj, DocBLGPraticheHome.class);
            return homeInterface.create();
        } catch (CreateException ex) {
            ex.printStackTrace();
            throw MsgUtils.handleException(ex);
        } catch (NamingException ex) {
            ex.printStackTrace();
            throw MsgUtils.handleException(ex);
        } catch (java.rmi.RemoteException ex) {
            ex.printStackTrace();
            throw MsgUtils.handleException(ex);
        }
    }


    /**
     * Only the NamingException from building the InitialContext is handled here; lookup and create
     * errors are handled by the private overload.
     */
    protected DocBLGFlows getDocBLGFlows() throws SagaException {
        try {
            return getDocBLGFlows(new InitialContext());
        } catch (NamingException ex) {
            ex.printStackTrace();
            log.error("Eccezione NamingException");
            throw MsgUtils.handleException(ex);
        }
    }


    /**
     * Same lookup-narrow-create sequence as getDocBLGPratiche, using the given context; a creation
     * failure is logged at trace level, the others at error level.
     */
    private DocBLGFlows getDocBLGFlows(Context ctx) throws SagaException {
        try {
            Object obj = ctx.lookup(CmnUtils.getLookupName(DocBLGFlows.class));
            DocBLGFlowsHome homeInterface = (DocBLGFlowsHome) javax.rmi.PortableRemoteObject.narrow(obj, DocBLGFlowsHome.class);
            return homeInterface.create();
        } catch (CreateException ex) {
            ex.printStackTrace();
            log.trace("Eccezione CreateException");
            throw MsgUtils.handleException(ex);
        } catch (NamingException ex) {
            ex.printStackTrace();
            log.error("Eccezione NamingException");
            throw MsgUtils.handleException(ex);
        } catch (java.rmi.RemoteException ex) {
            ex.printStackTrace();
            log.error("Eccezione RemoteException");
            throw MsgUtils.handleException(ex);
        }
    }


    /**
     * Mirrors getDocBLGFlows for the protocol bean: context creation errors are handled here,
     * lookup and create errors in the overload.
     */
    protected ProBLG getProBLG() throws SagaException {
        try {
            return getProBLG(new InitialContext());
        } catch (NamingException ex) {
            ex.printStackTrace();
            log.error("Eccezione NamingException");
            throw MsgUtils.handleException(ex);
        }
    }


    /**
     * Each call returns a freshly created protocol bean, so callers that call it twice, such as
     * getTitolario, perform two lookups.
     */
    private ProBLG getProBLG(Context ctx) throws SagaException {
        try {
            Object obj = ctx.lookup(CmnUtils.getLookupName(ProBLG.class));
            ProBLGHome homeInterface = (ProBLGHome) javax.rmi.PortableRemoteObject.narrow(obj, ProBLGHome.class);
            return homeInterface.create();
        } catch (CreateException ex) {
            ex.printStackTrace();
            log.trace("Eccezione CreateException");
            throw MsgUtils.handleException(ex);
        } catch (NamingException ex) {
            ex.printStackTrace();
            log.error("Eccezione NamingException");
            throw MsgUtils.handleException(ex);
        } catch (java.rmi.RemoteException ex) {
            ex.printStackTrace();
            log.error("Eccezione RemoteException");
            throw MsgUtils.handleException(ex);
        }
    }



    /**
     * A null token is ignored. A logoff failure is only logged and printed, never rethrown, so
     * this can run in a finally block without hiding the caller's own exception.
     */
    protected void logOff(AutDACServerSideLogonResult logonToken) {
        try {
            if (logonToken!=null) AutBLGUtils.serverSideLogoff(logonToken);
        } catch (SagaException ex) { 
            // Message resources are resolved for the Italian locale before getMessage is read for
            // the log entry.
            ex.getMessageContainer().resolveResources(Locale.ITALY);
            log.error(ex.getMessage(), ex);
            ex.printStackTrace();
        }
    }


    /**
     * Uses UTF-8, indents the output, and omits the XML declaration.
     */
    protected String writeXmlToString(Document doc) throws SagaException {
        return writeXmlToString(doc, "UTF-8", true);
    }


    /**
     * Indents by one space through the Apache XSLT indent-amount output property. The declaration
     * is omitted only when the flag is true. An unsupported property value
     * (IllegalArgumentException) or a factory configuration error is wrapped in a SagaException.
     */
    protected String writeXmlToString(Document doc, String encoding, boolean omitXmlDeclaration) throws SagaException {
        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "1");
            if (omitXmlDeclaration) transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            return CmnXmlUtils.writeXmlToString(doc, transformer);
        }catch (IllegalArgumentException ex) {
            throw new SagaException(ex);
        } catch (TransformerConfigurationException ex) {
            throw new SagaException(ex);
        }

    }


    /**
     * Parses using the pattern yyyy-MM-dd; null input gives null.
     */
    protected Date toDate(String date) {
        return toDate(date, "yyyy-MM-dd");
    }


    /**
     * The input is trimmed before parsing, so surrounding spaces are tolerated; the parse result
     * comes straight from CmnDateUtil.stringToDate.
     */
    protected Date toDate(String date, String format) {
        if (date == null) return null;
        return CmnDateUtil.stringToDate(date.trim(), format);
    }


    /**
     * Null gives null. The text is not trimmed, so " 12" or any non-numeric value throws
     * NumberFormatException.
     */
    protected Long toLong(String number) {
        if (number == null) return null;
        return Long.valueOf(number);
    }


    /**
     * Same rules as toLong: null passes through, and malformed or padded text throws
     * NumberFormatException.
     */
    protected Integer toInteger(String number) {
        if (number == null) return null;
        return Integer.valueOf(number);
    }

   
    /**
     * A null session yields false without contacting the user-role service. Otherwise the answer
     * comes from UtrService's business object, and a RemoteException is converted to a
     * SagaException.
     */
    protected boolean userHasPermission(AutCFGUserSession session, String appPrefix, String permesso) throws SagaException {
        boolean userHasPermission = false;

        if(session == null)
            return userHasPermission;

        try {
            if (log.isTraceEnabled()) log.trace("Verifico il permesso: " + permesso);
            return UtrService.getBLG().userHasPermission(session, appPrefix, permesso);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }


    /**
     * Builds an <errore> element with cod_err and des_err children. det_err is added only when
     * detErr is non-null. The element is created by doc but not attached to it; the caller must
     * append it.
     */
    protected Element getElementErrore(Document doc, int codErr, String desErr, String detErr)
    {

        CmnXmlElement element = new CmnXmlElement(doc.createElement("errore"));
        element.appendChild(CmnXmlUtils.createTextElement("cod_err", new Integer(codErr).toString(), doc));
        element.appendChild(CmnXmlUtils.createTextElement("des_err", desErr, doc));
        if (detErr != null){
            element.appendChild(CmnXmlUtils.createTextElement("det_err", detErr, doc));
        }
        return element.getElement();
    }


    /**
     * Both classifica and aoo must be non-null, since they are trimmed and dereferenced. The
     * method first looks for an active entry (dataFin null) with that exact code in that AOO. Only
     * if none is found does it try readTitolarioByCodClassificaExp. If both fail, a ProWsException
     * with code -104 is thrown.
     */
    protected ProDACTitolario getTitolario(AutCFGUserSession session, String classifica, ProDACAoo aoo)
        throws SagaException, RemoteException
    {
        try {
            ProDACTitolario titolario = null;
            if (log.isTraceEnabled()) log.trace("Cerco la classificazione corrispondente al codice [" + classifica + "]");

            classifica = classifica.trim();

            titolario = (ProDACTitolario)getProBLG().readCollection(session,
                    "FROM ProDACTitolario o WHERE o.dataFin is null and o.codTitolario=? and o.idAoo=?",
                    new Object[]{classifica, aoo.getPkid()}).getFirstDAC();
            if (titolario == null) {
                titolario = getProBLG().readTitolarioByCodClassificaExp(session, classifica, aoo);
            }
            if(titolario == null)
                throw new ProWsException(-104, "Errore in fase di protocollazione: Titolario inesistente");

            if (log.isTraceEnabled()) log.trace("Titolario dopo query denominazione: " + titolario.getDenominazione());

            return titolario;
        } catch (RemoteException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (ProException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }

    }


    /**
     * A null id returns null without any remote call; otherwise the user record is read by primary
     * key.
     */
    protected UtrDACUtentiruoli getUserById(AutCFGUserSession session, Long idUser) throws SagaException {
        if (idUser == null) return null;
        try {
            return UtrService.getBLG().read(session, new UtrDACUtentiruoli(), idUser);
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }


    /**
     * Removes every character in the Java POSIX \p{Cntrl} class (codes 0-31 and 127), including
     * tabs and line breaks. For example, "a\tb\n" becomes "ab". Null passes through.
     */
    protected String fixStringForXml(String str) {
        if (str == null) return null;
        str=str.replaceAll("\\p{Cntrl}", "");
        return str;
    }
    
    
    /**
     * Returns true only when the configuration flag fascicoliAclDefaultIgnore is set and the
     * folder's type is either not loaded or marked public. The type is read only when
     * CdtUtils.isProxy is true for the folder's type reference. fascicolo must be non-null.
     */
    public boolean isAclPublic(AutCFGUserSession session,  DocDACFascicoli fascicolo) throws SagaException{
        try{
            boolean aclDefaultIgnore = DocFlowsConfig.getConfig(session).isFascicoliAclDefaultIgnore();
            DocDACTipiFascicolo tipoFascicolo = null;
            boolean flgPublic = false;
            if (CdtUtils.isProxy(fascicolo.getTipoDocumento())) {
                tipoFascicolo = getDocBLGFlows().read(session, new DocDACTipiFascicolo(), fascicolo.getTipoDocumento().getPkid());
                if (tipoFascicolo != null) {
                    flgPublic = tipoFascicolo.getFlgPublic();
                }
            }
            // Worked cases: with the config flag false the result is always false. With the flag
            // true, a loaded type with flgPublic false gives false, flgPublic true gives true, and
            // no loaded type gives true.
            return (aclDefaultIgnore && ((tipoFascicolo != null && flgPublic) || tipoFascicolo == null));
        } catch (RemoteException ex){
            throw MsgUtils.handleException(ex);
        }
    }

    
    
    /**
     * Mutates the wrapped folder in place and returns the same object. The folder-level ACL check
     * runs only when the folder has an ACL id, the user lacks fascicoli.view_all, and the ACL is
     * not public. In every other case, including a null fascicolo, only the per-document filtering
     * runs.
     */
    public FascicoloOutWrapped  getFascicoloOutFilteredByAcl(AutCFGUserSession session, DocDACFascicoli fascicolo, FascicoloOutWrapped fascicoloOutWrapped) throws SagaException{
        try{
            FascicoloOut fascicoloOut = fascicoloOutWrapped.getFascicoloOut();
            Long idAclFascicolo = fascicolo != null ? fascicolo.getIdAcl(): null;
            boolean skipACLControl = false;
            // isAclPublic is consulted only for a positive id. An ACL id of 0 or below leaves
            // skipACLControl false, so that id still goes to the ACL check below.
            if (idAclFascicolo != null && idAclFascicolo > 0){
                skipACLControl =  isAclPublic(session, fascicolo);
            }

            
            if (idAclFascicolo != null && !userHasPermissionVisFascicoliAltriUff(session) &&  !skipACLControl){
                // Checks the "rep" / "vanilla_driver.doc_view" permission against the folder's ACL
                // with the visibility role parameters from DocPermessi.
                boolean userHasPermissionToViewInAcl = UtrService.getBLG().userHasPermissionInACL(session, "rep", "vanilla_driver.doc_view", idAclFascicolo, DocPermessi.getVisibilityRoleParams());
                if (!userHasPermissionToViewInAcl){
                    // A hidden folder keeps its bean but has descriptive fields replaced by a
                    // marker or blanked and its document count set to zero.
                    fascicoloOut.setOggetto("### Fascicolo Non Visibile ###");
                    fascicoloOut.setClassifica("");
                    fascicoloOut.setClassifica_Descrizione("");
                    fascicoloOut.setAltriDati("");
                    fascicoloOut.setNumeroDocumentiPratica(0);
                    fascicoloOut.setHasDocumenti(false);
                    fascicoloOut.setDocumentiFascicolo(new DocumentoFascicoloOut[0]);
                    // Emptying the wrapped list as well as the bean's array means later filtering,
                    // such as the XML pass, finds no document wrappers for this folder.
                    fascicoloOutWrapped.setDocumentiFascicoloWrapped(new ArrayList<DocumentoFascicoloWrapped>());
                }
                else {
                    // A visible folder still has each document filtered individually, with the
                    // folder's ACL id available for inheritance.
                    DocumentoFascicoloOut[] documentiFascicoliOut = getDocumentiFascicoloOutFilteredByAcl(session, idAclFascicolo, fascicoloOutWrapped.getDocumentiFascicoloWrapped());
                    fascicoloOut.setDocumentiFascicolo(documentiFascicoliOut);
                }
            }
            else {
                    // No folder-level check applies here, so document filtering runs directly;
                    // idAclFascicolo may be null at this point.
                    DocumentoFascicoloOut[] documentiFascicoliOut = getDocumentiFascicoloOutFilteredByAcl(session, idAclFascicolo, fascicoloOutWrapped.getDocumentiFascicoloWrapped());
                    fascicoloOut.setDocumentiFascicolo(documentiFascicoliOut);
            }
            
            return fascicoloOutWrapped;
        } catch (RemoteException ex){
            throw MsgUtils.handleException(ex);
        }
    }
    
    
    /**
     * Returns a new array in the same order as the wrapped list, with each bean masked in place
     * where needed. A null or empty list gives an empty array without any permission lookups. The
     * two view_all permissions and the optional folder-ACL result are computed once before the
     * loop.
     */
    public DocumentoFascicoloOut[] getDocumentiFascicoloOutFilteredByAcl(AutCFGUserSession session, Long idAclFascicolo, List<DocumentoFascicoloWrapped> documentiFascicoloWrapped) throws SagaException{
        try{
            if (documentiFascicoloWrapped == null || documentiFascicoloWrapped.size() == 0) return new DocumentoFascicoloOut[0];
            List<DocumentoFascicoloOut> documentiFascicoloOutList = new ArrayList<DocumentoFascicoloOut>();
            boolean forceAclFromFascicolo = false;
            boolean userHasPermissionVisDocAltriUff = userHasPermissionVisDocAltriUff(session);
            // Folder ACL inheritance is considered only for users without fascicoli.view_all and
            // only when the EreditaAclFascicolo configuration is set. In that case a folder-ACL
            // grant makes every document visible.
            if (!userHasPermissionVisFascicoliAltriUff(session)){
                if (DocFlowsConfig.getConfig(session).isEreditaAclFascicolo()){
                    forceAclFromFascicolo = UtrService.getBLG().userHasPermissionInACL(session, "rep", "vanilla_driver.doc_view", idAclFascicolo, DocPermessi.getVisibilityRoleParams());
                }
            }
            for (int i=0; i < documentiFascicoloWrapped.size(); i++){
                DocumentoFascicoloWrapped documentoFascicoloWrapped = documentiFascicoloWrapped.get(i);
                DocumentoFascicoloOut documentoFascicoloOut = documentoFascicoloWrapped.getDocumentoFascicoloOut();
                DocDACDocumenti documentoInFasc = documentoFascicoloWrapped.getDocumentoInFasc();
                // Example: if the folder ACL grants view under inheritance, every document counts
                // as visible. Otherwise each document's own precomputed flag decides.
                boolean userHasPermissionToViewInAcl = forceAclFromFascicolo ? forceAclFromFascicolo : documentoFascicoloWrapped.isUserHasPermissionToViewInAcl();
                // Masking happens only when the document is neither ACL-visible nor covered by
                // documenti.view_all.
                if (!userHasPermissionToViewInAcl && !userHasPermissionVisDocAltriUff){
                    documentoFascicoloOut = getDocumentoFascicoloOutFilteredByAcl(session, documentoFascicoloOut, userHasPermissionToViewInAcl, userHasPermissionVisDocAltriUff);
                }
                // Reserved-protocol masking is applied to every document, including ones that
                // passed the ACL check.
                documentoFascicoloOut = getDocumentoFascicoloOutFilteredByRiservato(session, documentoFascicoloOut, documentoInFasc);
                documentiFascicoloOutList.add(documentoFascicoloOut);
            }
            return documentiFascicoloOutList.toArray(new DocumentoFascicoloOut[documentiFascicoloOutList.size()]);
        } catch (RemoteException ex){
            throw MsgUtils.handleException(ex);
        }
    }
    
    
    /**
     * Changes the bean only when the document has a protocol whose isRiservato is true and whose
     * flgOggetto is TRUE. In that case the subject is replaced by a marker. Boolean.TRUE.equals
     * treats a null flag as false. The same bean is returned.
     */
    public DocumentoFascicoloOut getDocumentoFascicoloOutFilteredByRiservato(AutCFGUserSession session, DocumentoFascicoloOut documentoFascicoloOut, DocDACDocumenti documentoInFasc) {
        if (documentoInFasc != null) {
            Boolean protocolloRiservato = false;
            ProDACProtocollo prot = documentoInFasc.getProtocollo();
            if (prot != null) {
                protocolloRiservato = prot.isRiservato();
            }
            if (protocolloRiservato) {
                if(Boolean.TRUE.equals(prot.getFlgOggetto())){
                    documentoFascicoloOut.setOggetto("### Documento Riservato ###");
                }
                if(Boolean.TRUE.equals(prot.getFlgMittdest())){
                }
                if(Boolean.TRUE.equals(prot.getFlgMittdestCitta())){
                }
                if(Boolean.TRUE.equals(prot.getFlgAltriMittdest())){
                }
                if(Boolean.TRUE.equals(prot.getFlgUffDest())){
                }
                if(Boolean.TRUE.equals(prot.getFlgAllegati())){
                }
            }
        }
        return documentoFascicoloOut;
    }
     
    
    
    /**
     * Mutates and returns the same bean. Subject, document type and internal recipient are
     * overwritten only when neither permission holds. Both dates are also set to the fixed
     * calendar built from CmnDateUtil.newDate(1, 1, 1). Otherwise the bean is returned untouched.
     */
    public DocumentoFascicoloOut getDocumentoFascicoloOutFilteredByAcl(AutCFGUserSession session, DocumentoFascicoloOut documentoFascicoloOut, boolean userHasPermissionToViewInAcl, boolean userHasPermissionVisDocAltriUff) throws SagaException{
        if (!userHasPermissionToViewInAcl && !userHasPermissionVisDocAltriUff){
            if (!userHasPermissionToViewInAcl){
                    documentoFascicoloOut.setOggetto("### Documento Non Visibile ###");
                    documentoFascicoloOut.setTipoDocumento("");
                    documentoFascicoloOut.setDestinatarioInterno("");
                    documentoFascicoloOut.setDataAnnullamento(CmnDateUtil.getCalendar(CmnDateUtil.newDate(1, 1, 1)));
                    documentoFascicoloOut.setDataInvioDestinatario(CmnDateUtil.getCalendar(CmnDateUtil.newDate(1, 1, 1)));
            }
            return documentoFascicoloOut;
        }
        else {
            return documentoFascicoloOut;
        }
    }
    
    
    /**
     * Checks the "doc" application permission documenti.view_all through the static UtrService
     * helper.
     */
    public boolean userHasPermissionVisDocAltriUff(AutCFGUserSession session) throws SagaException{
        return UtrService.userHasPermission(session, "doc", "documenti.view_all");
    }
    
    
    /**
     * Checks the "doc" application permission fascicoli.view_all; when granted, folder ACLs and
     * ACL inheritance are bypassed by the callers.
     */
    public boolean userHasPermissionVisFascicoliAltriUff(AutCFGUserSession session) throws SagaException{
        return UtrService.userHasPermission(session, "doc", "fascicoli.view_all");
    }
    
    
    /**
     * DOM counterpart of getFascicoloOutFilteredByAcl, editing fascicoloElement in place. It runs
     * only for a non-null bean with a positive id, reloading the folder entity through
     * DocBLGFlows. Unlike the bean version, isAclPublic is consulted whenever the folder loads,
     * whatever its ACL id.
     */
    public org.w3c.dom.Element getFascicoloOutXmlFilteredByAcl(AutCFGUserSession session, Element fascicoloElement, FascicoloOutWrapped fascicoloOutWrapped) throws SagaException{
        try{
            FascicoloOut fascicoloOut = fascicoloOutWrapped.getFascicoloOut();
            if (fascicoloOut != null && fascicoloOut.getId() > 0){
                Long idAclFascicolo = null;
                boolean skipACLControl = false;
                DocDACFascicoli fascicolo = getDocBLGFlows().readFascicolo(session, (long)fascicoloOut.getId());
                if (fascicolo != null) {
                    idAclFascicolo = fascicolo.getIdAcl();
                    skipACLControl =  isAclPublic(session, fascicolo);
                }
                // A folder that failed to load leaves idAclFascicolo null, which routes straight
                // to per-document filtering.
                if (idAclFascicolo != null && !userHasPermissionVisFascicoliAltriUff(session) && !skipACLControl){
                    boolean userHasPermissionToViewInAcl = UtrService.getBLG().userHasPermissionInACL(session, "rep", "vanilla_driver.doc_view", idAclFascicolo, DocPermessi.getVisibilityRoleParams());
                    if (!userHasPermissionToViewInAcl){
                        // Blanks the text of up to seven child elements when present, keeping the
                        // elements themselves so the XML shape stays the same. In this branch the
                        // nested Documento elements are not processed.
                        Node tipoFascicoloNode = CmnXmlUtils.getChildNode(fascicoloElement, "TipoFascicolo");
                        if(tipoFascicoloNode != null)
                            tipoFascicoloNode.setTextContent("");
                        Node ufficioRespNode = CmnXmlUtils.getChildNode(fascicoloElement, "UfficioResp");
                        if(ufficioRespNode != null)
                            ufficioRespNode.setTextContent("");
                        Node responsabileNode = CmnXmlUtils.getChildNode(fascicoloElement, "Responsabile");
                        if(responsabileNode != null)
                            responsabileNode.setTextContent("");
                        Node integrazioneNode = CmnXmlUtils.getChildNode(fascicoloElement, "Integrazione");
                        if(integrazioneNode != null)
                            integrazioneNode.setTextContent("");
                        Node codIntegrazioneNode = CmnXmlUtils.getChildNode(fascicoloElement, "CodIntegrazione");
                        if(codIntegrazioneNode != null)
                            codIntegrazioneNode.setTextContent("");
                        Node datiAggiuntiviNode = CmnXmlUtils.getChildNode(fascicoloElement, "DatiAggiuntivi");
                        if(datiAggiuntiviNode != null)
                            datiAggiuntiviNode.setTextContent("");
                        Node intestatarioNode = CmnXmlUtils.getChildNode(fascicoloElement, "Intestatario");
                        if(intestatarioNode != null)
                            intestatarioNode.setTextContent("");
                    }
                    else {
                        fascicoloElement.getElementsByTagName("Documento");
                        fascicoloElement = documentiFascicoliElementFilteredByAcl(session, fascicoloElement, idAclFascicolo, fascicoloOutWrapped.getDocumentiFascicoloWrapped());
                    }
                }
                else {
                    // The same method as the visible-folder branch; the folder ACL id may be null
                    // here.
                    fascicoloElement = documentiFascicoliElementFilteredByAcl(session, fascicoloElement, idAclFascicolo, fascicoloOutWrapped.getDocumentiFascicoloWrapped());
                }
            }
            return fascicoloElement;
        } catch (RemoteException ex){
            throw MsgUtils.handleException(ex);
        }
    }
    
    
    
    /**
     * Edits the Documento elements in place and returns the same fascicoloElement.
     * getElementsByTagName matches descendants at any depth, in document order. Every Documento
     * with a positive IdDocumento must have a matching wrapper in the list, since the lookup
     * result is dereferenced.
     */
    public Element documentiFascicoliElementFilteredByAcl(AutCFGUserSession session, Element fascicoloElement, Long idAclFascicolo, List<DocumentoFascicoloWrapped> documentiFascicoloWrapped) throws SagaException{
        try {
                NodeList documentiFascicoloList = fascicoloElement.getElementsByTagName("Documento");
                if (documentiFascicoloList == null || documentiFascicoloList.getLength() == 0) return fascicoloElement;
                Element documentoElement = null;
                boolean forceAclFromFascicolo = false;
                boolean userHasPermissionVisDocAltriUff = userHasPermissionVisDocAltriUff(session);
                // Same inheritance rule as the bean version: the folder ACL counts only for users
                // without fascicoli.view_all when EreditaAclFascicolo is configured.
                if (!userHasPermissionVisFascicoliAltriUff(session)){
                    if (DocFlowsConfig.getConfig(session).isEreditaAclFascicolo()){
                        forceAclFromFascicolo = UtrService.getBLG().userHasPermissionInACL(session, "rep", "vanilla_driver.doc_view", idAclFascicolo, DocPermessi.getVisibilityRoleParams());
                    }
                }
                for (int i=0; i < documentiFascicoloList.getLength(); i++){
                    documentoElement = (Element)documentiFascicoloList.item(i);
                    String idDocumentoString = CmnXmlUtils.getTextElementValue(documentoElement, "IdDocumento");
                    // Example: IdDocumento "42" gives 42 and is processed, while a missing element
                    // gives 0 and the node is skipped; non-numeric text throws
                    // NumberFormatException.
                    Long idDocumento = idDocumentoString != null ? new Long(idDocumentoString): new Long(0L);
                    if (idDocumento != null && idDocumento > 0){
                        DocumentoFascicoloWrapped documentoFascicoloWrapped = getDocumentoWrappedByIdDocumento(documentiFascicoloWrapped, idDocumento);
                        DocDACDocumenti documentoInFasc = documentoFascicoloWrapped.getDocumentoInFasc();
                        // A folder-ACL grant overrides the wrapper's own flag; otherwise the flag
                        // precomputed in the wrapper decides.
                        boolean userHasPermissionToViewInAcl = forceAclFromFascicolo ? forceAclFromFascicolo : documentoFascicoloWrapped.isUserHasPermissionToViewInAcl();
                        if (!userHasPermissionToViewInAcl && !userHasPermissionVisDocAltriUff){
                           documentoElement = getDocumentoElementFilteredByAcl(session, documentoElement, userHasPermissionToViewInAcl, userHasPermissionVisDocAltriUff);
                        }
                        // Reserved masking runs for every processed document, even ones visible
                        // under the ACL.
                        documentoElement = getDocumentoElementFilteredByRiservato(session, documentoElement, documentoInFasc);
                    }
                }
                return fascicoloElement;
        } catch (RemoteException re){
            throw MsgUtils.handleException(re);
        }
    }
    
    
    
    /**
     * For a document whose protocol is reserved, a TRUE flgOggetto replaces a non-empty Oggetto
     * with a marker, and a TRUE flgMittdest clears a non-empty MittenteDestinatario. Empty values
     * are left empty, so the marker never appears on a blank subject. The element is returned
     * unchanged otherwise.
     */
    public Element getDocumentoElementFilteredByRiservato(AutCFGUserSession session, Element documentoElement, DocDACDocumenti documentoInFasc) throws SagaException{
        if (documentoInFasc != null) {
            Boolean protocolloRiservato = false;
            ProDACProtocollo prot = documentoInFasc.getProtocollo();
            if (prot != null) {
                protocolloRiservato = prot.isRiservato();
            }
            if (protocolloRiservato) {
                if(Boolean.TRUE.equals(prot.getFlgOggetto())){
                    Node documentoOggettoNode = CmnXmlUtils.getChildNode(documentoElement, "Oggetto");
                    if (documentoOggettoNode != null && !"".equals(documentoOggettoNode.getTextContent())){
                        documentoOggettoNode.setTextContent("### Documento Riservato ###");
                    }
                }
                if(Boolean.TRUE.equals(prot.getFlgMittdest())){
                    Node documentoMittenteDestinatarioNode = CmnXmlUtils.getChildNode(documentoElement, "MittenteDestinatario");
                    if (documentoMittenteDestinatarioNode != null && !"".equals(documentoMittenteDestinatarioNode.getTextContent())){
                        documentoMittenteDestinatarioNode.setTextContent("");
                    }
                }
                if(Boolean.TRUE.equals(prot.getFlgMittdestCitta())){
                }
                if(Boolean.TRUE.equals(prot.getFlgAltriMittdest())){
                }
                if(Boolean.TRUE.equals(prot.getFlgUffDest())){
                }
                if(Boolean.TRUE.equals(prot.getFlgAllegati())){
                }
            }
        }
        return documentoElement;
    }
    
    
    
    /**
     * Acts only when neither permission holds, and then always clears MittenteDestinatario. It
     * never rewrites Oggetto itself.
     */
    public Element getDocumentoElementFilteredByAcl(AutCFGUserSession session, Element documentoElement, boolean userHasPermissionToViewInAcl, boolean userHasPermissionVisDocAltriUff) throws SagaException{
        if (!userHasPermissionToViewInAcl && !userHasPermissionVisDocAltriUff){
            if (!userHasPermissionToViewInAcl){
                    Node mittenteDestinatarioNode = CmnXmlUtils.getChildNode(documentoElement, "MittenteDestinatario");
                    if (mittenteDestinatarioNode != null){
                        mittenteDestinatarioNode.setTextContent("");
                    }
                    Node oggettoDocumentoElementNode = CmnXmlUtils.getChildNode(documentoElement, "Oggetto");
                    // DocumentoRiservato is set to "true" only when the subject already carries
                    // the marker that getDocumentoFascicoloOutFilteredByAcl writes, so the flag
                    // follows the bean-level masking.
                    if (oggettoDocumentoElementNode != null && "### Documento Non Visibile ###".equals(oggettoDocumentoElementNode.getTextContent())){
                        Node documentoRiservatoDocumentoElementNode = CmnXmlUtils.getChildNode(documentoElement, "DocumentoRiservato");
                        if (documentoRiservatoDocumentoElementNode != null){
                            documentoRiservatoDocumentoElementNode.setTextContent("true");
                        }
                    }
            }
            return documentoElement;
        }
        else {
            return documentoElement;
        }
    }
    
    
    /**
     * Linear search that returns the first wrapper whose document pkid equals idDocumento.
     * Wrappers or documents that are null are skipped. It returns null for a non-positive id, a
     * null or empty list, or no match. idDocumento must be non-null, since it is unboxed in the
     * first test.
     */
    public DocumentoFascicoloWrapped getDocumentoWrappedByIdDocumento(List<DocumentoFascicoloWrapped> documentiFascicoloWrapped, Long idDocumento){
        if (idDocumento > 0 && documentiFascicoloWrapped != null && documentiFascicoloWrapped.size() > 0){
            for (int i=0; i < documentiFascicoloWrapped.size(); i++){
                DocumentoFascicoloWrapped documentoFascicoloWrapped = documentiFascicoloWrapped.get(i);
                if (documentoFascicoloWrapped != null && documentoFascicoloWrapped.getDocumentoInFasc()!= null){
                    DocDACDocumenti docInFasc = documentoFascicoloWrapped.getDocumentoInFasc();
                    if (idDocumento.longValue() == docInFasc.getPkid().longValue()){
                        return documentoFascicoloWrapped;
                    }
                }
            }
        }
        return null;
    }
    
    
    /**
     * Returns the raw list of document pkids linked to the folder by a containment or link
     * relation, restricted by the ACL clause for "rep" / "vanilla_driver.doc_view". fascicolo must
     * be non-null. A RemoteException is wrapped in a SagaException.
     */
    public List getIdsDocumentUserHasPermissionToViewInAcl(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException{
        try {
            ArrayList p = new ArrayList();
            String query = "select r.elemento.pkid from DocDACRelazioni r where r.elementoRelazione = ? and (r.tipo = ? or r.tipo = ?)";
            p.add(fascicolo.getPkid());
            p.add(DocDACRelazioni.TIPO_CONTENIMENTO);
            p.add(DocDACRelazioni.TIPO_LINK);

            // The parameter list is handed to the ACL segment builder and turned into an array
            // only afterwards. This keeps the query's positional parameters and the bound values
            // in one list.
            query += " and " + UtrService.getACLQueryWhereFinalSegment(session, new UtrGetACLQueryWhereFinalSegmentParams("r.elemento.idAcl", "rep", "vanilla_driver.doc_view", p));

           return getDocBLGFlows().readCollection(session, query, p.toArray()).getList();
        } catch (java.rmi.RemoteException re){
            throw new SagaException(re);
        }
    }
    
    
    

    /**
     * Mutable holder pairing a folder's output bean with its per-document wrappers; being an inner
     * class, each instance needs an enclosing DocWS.
     */
    protected class FascicoloOutWrapped {
        FascicoloOut fascicoloOut;
        List<DocumentoFascicoloWrapped> documentiFascicoloWrapped;

        public void setFascicoloOut(FascicoloOut fascicoloOut) {
            this.fascicoloOut = fascicoloOut;
        }

        public FascicoloOut getFascicoloOut() {
            return fascicoloOut;
        }

        public void setDocumentiFascicoloWrapped(List<DocumentoFascicoloWrapped> documentiFascicoloWrapped) {
            this.documentiFascicoloWrapped = documentiFascicoloWrapped;
        }

        public List<DocumentoFascicoloWrapped> getDocumentiFascicoloWrapped() {
            return documentiFascicoloWrapped;
        }
    }
    
    /**
     * Per-document holder for the output bean, the source document entity, and the precomputed ACL
     * visibility flag. The flag defaults to false, so a wrapper whose flag is never set counts as
     * not visible unless inheritance or documenti.view_all applies.
     */
    protected class DocumentoFascicoloWrapped {
        private DocumentoFascicoloOut documentoFascicoloOut;
        private DocDACDocumenti documentoInFasc;
        private boolean userHasPermissionToViewInAcl;

        public void setDocumentoInFasc(DocDACDocumenti documentoInFasc) {
            this.documentoInFasc = documentoInFasc;
        }

        public DocDACDocumenti getDocumentoInFasc() {
            return documentoInFasc;
        }

        public void setUserHasPermissionToViewInAcl(boolean userHasPermissionToViewInAcl) {
            this.userHasPermissionToViewInAcl = userHasPermissionToViewInAcl;
        }

        public boolean isUserHasPermissionToViewInAcl() {
            return userHasPermissionToViewInAcl;
        }

        public void setDocumentoFascicoloOut(DocumentoFascicoloOut documentoFascicoloOut) {
            this.documentoFascicoloOut = documentoFascicoloOut;
        }

        public DocumentoFascicoloOut getDocumentoFascicoloOut() {
            return documentoFascicoloOut;
        }
    }
    
    
    
    /**
     * Same as the two-argument form with no prefix.
     */
    public static SagaException handleAxisFault(AxisFault ex) {
        return handleAxisFault(ex, null);
    }

    /**
     * Logs and prints the fault, then returns a SagaException wrapping a plain Exception; callers
     * must throw it themselves. The prefix is joined with no separator. For example, "Call failed:
     * " and fault string "timeout" give "Call failed: timeout".
     */
    public static SagaException handleAxisFault(AxisFault ex, String message) {
        log.error("AXIS FAULT: "+ex.getFaultString());
        ex.printStackTrace();
        String msg = ex.getFaultString();
        if(message != null) msg = message + msg;
        return new SagaException(new Exception(msg));
    }

}
