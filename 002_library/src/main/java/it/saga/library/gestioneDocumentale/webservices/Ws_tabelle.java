/*
 * Serves four XML lookup services: active organisational units, active classifications of the
 * default AOO, document types, and a check of whether a fixed set of web services is deployed.
 * Each public method logs on with a null connection string and takes the user session. It builds a
 * query with '?' placeholders and fills a parameter list in the same order. It reads the rows
 * through DocBLGFlows.readCollection and turns each row into a child element through a private
 * helper. It logs off in a finally block, and only then serialises the document as ISO-8859-1
 * text. When no rows are found, the document instead holds one error element with code 1.
 * SagaException and RuntimeException are both rethrown as RemoteException.
 */
package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.common.CmnBLGCommon;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Ws_tabelle  extends DocWS {

	private static final Log log = Log.getLog(Ws_tabelle.class);

        public Ws_tabelle() {
        }


        /**
         * The filter may be an XML document with UnitaOperativa and Livello elements, or a plain
         * office code. An empty or null filter returns every open organisational unit.
         */
        public String wm_struttura (String filtro) throws RemoteException
        {
            if (log.isDebugEnabled()) log.debug("== ws_tabelle - wm_struttura ==");
            if (log.isTraceEnabled()) log.trace("filtro=" + filtro);


            AutDACServerSideLogonResult logon = null;

            // The document is created before the try so that it can still be serialised after the
            // finally block has logged off.
            Document result = CmnXmlUtils.newXmlDocument();
            
            try
            {
                logon = logon(null);

                AutCFGUserSession session = logon.getUserSession();

                DocBLGFlows blg = getDocBLGFlows();

                //Trovare tutte le unita' organizzative attive
                String query = "from OrgDACOrganigramma oo where oo.tipo = " + OrgDACOrganigramma.UNITA_ORGANIZZATIVA + " and oo.dataFin is null";
                // Parameters must be added in the same order as the '?' placeholders they fill.
                List params = new ArrayList();
                
                if (filtro != null && !"".equals(filtro)) {

                    if (log.isTraceEnabled()) log.trace("inizio a parsare l'xml del filtro");

                    String unitaOperativa = "";
                    String livello = "";
                    Document filtroXml;
                    // A filter that does not parse as XML is not an error here. It is taken below
                    // as the office code itself.
                    try {
                        filtroXml = CmnXmlUtils.loadXmlDocument(filtro);
                    }
                    catch(SagaException ex) {
                        filtroXml = null;
                    }
                    
                    if (filtroXml != null) {
                        Element filtroXmlElemento = filtroXml.getDocumentElement();
                        unitaOperativa = CmnXmlUtils.getTextElementValue(filtroXmlElemento, "UnitaOperativa");
                        livello = CmnXmlUtils.getTextElementValue(filtroXmlElemento, "Livello");
                    }
                    else {
                        unitaOperativa = filtro;
                    }

                    if (log.isTraceEnabled()) log.trace("UnitaOperativa=" + unitaOperativa);
                    if (log.isTraceEnabled()) log.trace("Livello=" + livello);

                    // Only the office code narrows the query. '*' acts as a wildcard, so a filter
                    // of "A1*" becomes the LIKE pattern "A1%".
                    if (unitaOperativa != null) {
                        query = query + " and oo.codUfficio like ?";
                        params.add(unitaOperativa.replace('*','%'));
                    }
                }
                
                if (log.isTraceEnabled()) log.trace("query: " + query);

                List uffici = blg.readCollection(session, query, params.toArray()).getList();
                // An empty result is not an exception. It produces an error element with code 1 as
                // the document root instead of the list element.
                if (uffici.size() == 0)
                {
                    result.appendChild(getElementErrore(result, 1, "Nessun record trovato", null));
                    if (log.isTraceEnabled()) log.trace("nessun record trovato");
                }
                else
                {
                    if (log.isTraceEnabled()) log.trace("ciclo gli uffici");

                    Element tipiDocumentoElement = result.createElement("wm_struttura");
                    result.appendChild(tipiDocumentoElement);

                    //aggiungo tutti gli uffici
                    for (Object org : uffici) {

                        tipiDocumentoElement.appendChild(organigrammaToElement(session, result, (OrgDACOrganigramma) org));
                    }
                }
            }
            catch (SagaException ex)
            {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
            catch (RuntimeException ex)
            {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
            finally
            {
                logOff(logon);
            }

            // Serialisation runs after logOff, so a failure here is still reported as a
            // RemoteException but the session is already closed.
            try {
                String output = writeXmlToString(result, "ISO-8859-1", false);
                if (log.isDebugEnabled()) log.debug("RESULT:\n" + output);

                return output;
            }
            catch (SagaException ex) {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
        }

        /**
         * Raccoglie i dati dell'organigramma e fa l'xml di risposta
         * @param organigramma: l'organigramma
         * @return xml con le informazioni dell'organigramma dentro
         */
        private Element organigrammaToElement(AutCFGUserSession session, Document document, OrgDACOrganigramma organigramma) throws RemoteException, SagaException {

            if (log.isTraceEnabled()) log.trace("preparo l'ufficio " + organigramma.getDenominazione() + " per il documento xml");

            Element tipoDoc = document.createElement("struttura");

            // Dates are formatted as day/month/year, for example 05/03/2020.
            tipoDoc.appendChild(
                    CmnXmlUtils.createTextElement("dataVal", CmnDateUtil.dateToString(organigramma.getDataIni(), "dd/MM/yyyy"), document));

            tipoDoc.appendChild(
                    CmnXmlUtils.createTextElement("codice", organigramma.getCodUfficio(), document));

            if (organigramma.getOrganigrammaPadre() != null) {
                // If CdtUtils.isProxy reports the parent as a proxy, it is read again by pkid and
                // set back on the unit before its office code is taken. The padre element is left
                // out entirely for a unit without a parent.
                if (CdtUtils.isProxy(organigramma.getOrganigrammaPadre())) {
                    organigramma.setOrganigrammaPadre(getDocBLGFlows().read(session, new OrgDACOrganigramma(), organigramma.getOrganigrammaPadre().getPkid()));
                }
                tipoDoc.appendChild(
                        CmnXmlUtils.createTextElement("padre", organigramma.getOrganigrammaPadre().getCodUfficio(), document));
            }

            tipoDoc.appendChild(
                    CmnXmlUtils.createTextElement("descrizione", organigramma.getDenominazione(), document));

            // For a ceased unit, the end date written out is taken from getDataUpd.
            if (organigramma.isCessato()) {
                tipoDoc.appendChild(
                        CmnXmlUtils.createTextElement("dataFinVal", CmnDateUtil.dateToString(organigramma.getDataUpd(), "dd/MM/yyyy"), document));
            }

            return tipoDoc;
        }


        /**
         * Lists the open classifications of the default AOO, optionally narrowed by a LIKE pattern
         * on the expanded classification code, in which '*' means '%'.
         */
        public String wm_classifiche (String filtro) throws RemoteException
        {
            if (log.isDebugEnabled()) log.debug("== ws_tabelle - wm_classifiche ==");
            if (log.isTraceEnabled()) log.trace("filtro=" + filtro);


            AutDACServerSideLogonResult logon = null;

            Document result = CmnXmlUtils.newXmlDocument();
            
            try
            {
                logon = logon(null);

                AutCFGUserSession session = logon.getUserSession();

                DocBLGFlows blg = getDocBLGFlows();

                //Trovare tutte le classifiche attive dell'AOO di default
                String query = "from ProDACTitolario tt where tt.dataFin = null and tt.idAoo=?";
                List params = new ArrayList();
                // The AOO id fills the first placeholder, so it has to be added before the
                // optional filter parameter.
                params.add(getProBLG().readDefaultAoo(session).getPkid());

                if (filtro != null && !"".equals(filtro)) {
                    query = query + " and tt.codClassificaExp like ?";
                    params.add(filtro.replace('*','%'));
                }

                // Ordering by the expanded code keeps the output in classification order whatever
                // the database returns.
                query = query + " order by tt.codClassificaExp";

                if (log.isTraceEnabled()) log.trace("query: " + query);

                List list = blg.readCollection(session, query, params.toArray()).getList();
                if (list.size() == 0)
                {
                    result.appendChild(getElementErrore(result, 1, "Nessun record trovato", null));
                    if (log.isTraceEnabled()) log.trace("nessun record trovato");
                }
                else
                {
                    if (log.isTraceEnabled()) log.trace("ciclo le classifiche");

                    Element tipiDocumentoElement = result.createElement("wm_classifiche");
                    result.appendChild(tipiDocumentoElement);

                    //aggiungo tutte le classifiche
                    for (Object tit : list) {

                        tipiDocumentoElement.appendChild(titolarioToElement(result, (ProDACTitolario) tit));
                    }
                }
            }
            catch (SagaException ex)
            {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
            catch (RuntimeException ex)
            {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
            finally
            {
                logOff(logon);
            }

            try {
                String output = writeXmlToString(result, "ISO-8859-1", false);
                if (log.isDebugEnabled()) log.debug("RESULT:\n" + output);

                return output;
            }
            catch (SagaException ex) {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
        }

        /**
         * Raccoglie i dati del titolario e fa l'xml di risposta
         * @param titolario: la classifica
         * @return xml con le informazioni della classifica dentro
         */
        private Element titolarioToElement(Document document, ProDACTitolario titolario) throws RemoteException {

            if (log.isTraceEnabled()) log.trace("preparo la classifica " + titolario.getDesClassifica() + " per la risposta xml");

            // Only the expanded code and the denomination go into the reply. getDesClassifica is
            // used just for the trace message.
            Element tipoDoc = document.createElement("classifiche");
            tipoDoc.appendChild(
                    CmnXmlUtils.createTextElement("codice", titolario.getCodClassificaExp(), document));

            tipoDoc.appendChild(
                    CmnXmlUtils.createTextElement("descrizione", titolario.getDenominazione(), document));

            return tipoDoc;
        }


        /**
         * With no filter, the query has no where clause and no explicit order, and every document
         * type is returned.
         */
        public String wm_tipiDocumento (String filtro) throws RemoteException
        {
            if (log.isDebugEnabled()) log.debug("== ws_tabelle - wm_tipiDocumento ==");
            if (log.isTraceEnabled()) log.trace("filtro=" + filtro);


            AutDACServerSideLogonResult logon = null;

            Document result = CmnXmlUtils.newXmlDocument();
            
            try
            {
                logon = logon(null);

                AutCFGUserSession session = logon.getUserSession();

                DocBLGFlows blg = getDocBLGFlows();

                //Trovare tutti i tipi documento gestibili
                String query = "from DocDACTipiDocumento t";
                List params = new ArrayList();
                if (filtro != null && !"".equals(filtro)) {
                    String codice = null;
                    String appPrefix = null;
                    String flgCessato = null;
                    String flgProtocollazione = null;
                    String search_tdoc_prot = null;
                    
                    // The filter is a '|'-separated list of tokens. The prefixes appprefix=,
                    // flg_proto= and flg_cessato= are matched case-sensitively, and
                    // SEARCH_TDOC_PROT is matched ignoring case. Any other token becomes the code
                    // pattern, upper-cased. If a kind of token repeats, the later one wins, and an
                    // empty token sets the code to "".
                    String[] filterList = filtro.split("\\|");
            
                    for (int i=0; i<filterList.length; i++) {

                        String filter = filterList[i];
                        
                        if (filter.startsWith("appprefix=")) {
                            appPrefix = filter.substring("appprefix=".length(), filter.length());
                        } else if (filter.startsWith("flg_proto=")) {
                            flgProtocollazione = filter.substring("flg_proto=".length(), filter.length());
                        } else if (filter.startsWith("flg_cessato=")) {
                            flgCessato = filter.substring("flg_cessato=".length(), filter.length());
                        } else if (filter.equalsIgnoreCase("SEARCH_TDOC_PROT")) {
                             search_tdoc_prot = "SEARCH_TDOC_PROT";
                        } else {
                            codice = filter.toUpperCase();
                        }
                    }
                    
                    // Each condition is appended with a leading " and ", and its parameter is
                    // added at the same moment, so the two stay in step. For example,
                    // "appprefix=pro|flg_proto=NULL|let*" gives "where t.appPrefix = ? and
                    // t.flgProtocollazione is null and t.codice like ?" with the parameters "pro"
                    // and "LET%".
                    String where = "";
                    // An empty flg_cessato value is skipped. Otherwise the value is converted with
                    // CmnUtils.strToInt before it is bound.
                    if (flgCessato != null && !"".equals(flgCessato)) {
                        where = where + " and t.flgCessato = ?";
                        params.add(CmnUtils.strToInt(flgCessato));
                    }
                    
                    // Unlike flg_cessato, an empty appprefix value still adds the condition and
                    // binds "".
                    if (appPrefix != null) {
                        where = where + " and t.appPrefix = ?";
                        params.add(appPrefix);
                    }
                    
                    if (flgProtocollazione != null) {
                        // The value NULL, in any case, becomes an "is null" test with no
                        // parameter. Any other value is bound as a string.
                        if (flgProtocollazione.equalsIgnoreCase("NULL")) {
                            where = where + " and t.flgProtocollazione is null";
                        } else {
                            where = where + " and t.flgProtocollazione = ?";
                            params.add(flgProtocollazione);
                        }
                    }
                    
                    // This condition is a fixed OR and adds no parameter.
                    if (search_tdoc_prot != null) {
                        where = where + " and (t.appPrefix = 'pro' or t.flgProtocollazione = 1)";
                    }
                    
                    if (codice != null) {
                        where = where + " and t.codice like ?";
                        params.add(codice.replace('*','%'));
                    }
                    
                    // substring(5) removes the first " and " (five characters), so the clause
                    // starts directly with a condition. If no condition was collected, no where is
                    // added.
                    if (where.startsWith(" and ")) {
                        query = query + " where " + where.substring(5);
                    }
                    
                    // The ordering by pkid is added only when a filter was given.
                    query = query + " order by t.pkid";


                }

                if (log.isTraceEnabled()) log.trace("query: " + query);

                List list = blg.readCollection(session, query, params.toArray()).getList();
                if (list.size() == 0)
                {
                    result.appendChild(getElementErrore(result, 1, "Nessun record trovato", null));
                    if (log.isTraceEnabled()) log.trace("nessun record trovato");
                }
                else
                {
                    if (log.isTraceEnabled()) log.trace("ciclo i tipi documento");

                    Element tipiDocumentoElement = result.createElement("wm_tipiDocumento");
                    result.appendChild(tipiDocumentoElement);

                    //aggiungo tutti i tipi documento trovati
                    for (Object doc : list) {

                        tipiDocumentoElement.appendChild(tipiDocToElement(session, result, (DocDACTipiDocumento) doc));
                    }
                }
            }
            catch (SagaException ex)
            {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
            catch (RuntimeException ex)
            {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
            finally
            {
                logOff(logon);
            }

            try {
                String output = writeXmlToString(result, "ISO-8859-1", false);
                if (log.isDebugEnabled()) log.debug("RESULT:\n" + output);

                return output;
            }
            catch (SagaException ex) {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
        }

        /**
         * Raccoglie i dati del tipo documento e fa l'xml di risposta
         * @param tipoDocumento: il tipo documento
         * @return xml con le informazioni del tipo documento dentro
         */
        private Element tipiDocToElement(AutCFGUserSession session, Document document, DocDACTipiDocumento tipoDocumento) throws RemoteException {

            if (log.isTraceEnabled()) log.trace("preparo il tipo " + tipoDocumento.getDes() + " per la risposta xml");

            Element tipoDoc = document.createElement("tipiDocumento");
            
            // The codice element is left out when the type has no code, while descrizione and
            // descrizioneBreve are always written, both from getDes.
            if(tipoDocumento.getCodice() != null)
                tipoDoc.appendChild(CmnXmlUtils.createTextElement("codice", tipoDocumento.getCodice().toString(), document));

            tipoDoc.appendChild(CmnXmlUtils.createTextElement("descrizione", tipoDocumento.getDes(), document));
            tipoDoc.appendChild(CmnXmlUtils.createTextElement("descrizioneBreve", tipoDocumento.getDes(), document));

            try {
                // Only the pkid of the first iter type returned is written. With a null or empty
                // list, the iter element is left out.
                List iter = getDocBLGFlows().readTipiIter(session, tipoDocumento, true);
                if (iter != null && iter.size() > 0) {
                    tipoDoc.appendChild(CmnXmlUtils.createTextElement("iter", ((DocDACTipiIter)iter.get(0)).getPkid().toString(), document));
                }
            }
            catch (SagaException ex) {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
            
            // categoriaDocumento carries the type's appPrefix value.
            tipoDoc.appendChild(CmnXmlUtils.createTextElement("categoriaDocumento", tipoDocumento.getAppPrefix(), document));
            
            return tipoDoc;
        }
        
        /**
         * The argument selects which of five known web services to check. A group keyword,
         * compared ignoring case, selects all five, and an exact listed name selects one. Each
         * check yields a Webservice element whose Deployed value is OK or KO.
         */
        public String wm_test (String webservicesName) throws RemoteException
        {

            if (log.isDebugEnabled()) log.debug("== ws_tabelle - wm_test ==");
            if (log.isTraceEnabled()) log.trace("webservicesName=" + webservicesName);

            AutDACServerSideLogonResult logon = null;

            Document result = CmnXmlUtils.newXmlDocument();
            
            try
            {
                logon = logon(null);

                AutCFGUserSession session = logon.getUserSession();

                CmnBLGCommon cmnBlg = CmnService.getBLG();
                
                //verifico che l'integrazione Globo sia attiva
                if (!DocPermessi.isActiveIntegrazioneGlobo(session))
                {
                    // If the integration permission is not active, an error with code -1 is
                    // returned at once. Because the return is inside the try, the finally block
                    // still logs off, and a serialisation failure is wrapped like any other
                    // SagaException.
                    result.appendChild(getElementErrore(result, -1, "L'integrazione con GLOBO non è stata acquistata.", null));
               
                    String output = writeXmlToString(result, "ISO-8859-1", false);
                    return output;
                }
                
            	// Both the membership test for a single name and the group keyword use this fixed
            	// list. contains is case-sensitive, so a name differing only in case is rejected.
            	List<String> wsGloboList = new ArrayList();
            	wsGloboList.add("DocWSRicercheSoap12");
            	wsGloboList.add("DocWSFascicoliSoap");
            	wsGloboList.add("WsPostaWebSoap");
            	wsGloboList.add("ProtocolloSoap");
            	wsGloboList.add("WSBachecaSoap");
            	
                List<String> wsCheckDeploy = new ArrayList();
                
                // A missing name and an unknown name both return an error with code 1 before any
                // check is made.
                if(webservicesName == null || "".equals(webservicesName)){
                	result.appendChild(getElementErrore(result, 1, "Nessun filtro specificato!", null));
                	return writeXmlToString(result, "ISO-8859-1", false);
                }else if("GLOBO".equalsIgnoreCase(webservicesName)){
                	wsCheckDeploy = wsGloboList;
                }else if(wsGloboList.contains(webservicesName)){
                	wsCheckDeploy.add(webservicesName);
                }else{
                	result.appendChild(getElementErrore(result, 1, "Nome webservices [" + webservicesName + "] non valido!", null));
                	return writeXmlToString(result, "ISO-8859-1", false);
                }
                
                Element infoWsDeployedElement = result.createElement("Webservices");
            	result.appendChild(infoWsDeployedElement);
                
            	String context = CmnUtils.getWSContextPrefix();
    			// Every service is checked on the local host, under the context prefix from
    			// CmnUtils.getWSContextPrefix.
    			String wsUrl = "http://localhost:50080" + context + "/";
            	
            	// Names are checked in list order, so the reply keeps the order of the fixed list.
            	for(int i = 0; i < wsCheckDeploy.size(); i++)
                {
                	infoWsDeployedElement.appendChild(infoWsDeployedToElement(result, wsCheckDeploy.get(i), isWsDeployed(cmnBlg, wsUrl, wsCheckDeploy.get(i))));
                }
            }
            catch (SagaException ex)
            {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
            catch (RuntimeException re){
            	re.printStackTrace();
            	throw new RemoteException(re.getMessage(), re);
            }
            finally
            {
                logOff(logon);
            }

            try {
                String output = writeXmlToString(result, "ISO-8859-1", false);
                if (log.isDebugEnabled()) log.debug("RESULT:\n" + output);

                return output;
            }
            catch (SagaException ex) {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            }
        }
        
        
        
        /**
         * Reduces the deployment check to the text "OK" or "KO" that goes into the Deployed
         * element.
         */
        private String isWsDeployed(CmnBLGCommon cmnBlg, String wsUrl, String wsName) throws SagaException, RemoteException
        {
        	boolean deployed = cmnBlg.isWebServiceDeployed(wsUrl, wsName);
        	return deployed ? "OK" : "KO";
        }
        
        /**
         * Builds one Webservice element with Name and Deployed children, from values that were
         * already computed.
         */
        private Element infoWsDeployedToElement(Document document, String wsName, String deployed) throws RemoteException {

            if (log.isTraceEnabled()) log.trace("Webservice - Name : " + wsName + " Deployed: " + deployed );

            Element wsElement = document.createElement("Webservice");
            wsElement.appendChild(CmnXmlUtils.createTextElement("Name", wsName, document));
            wsElement.appendChild(CmnXmlUtils.createTextElement("Deployed", deployed, document));
            
            return wsElement;
        }
}
