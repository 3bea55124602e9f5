/*
 * Serves document searches over a web-service boundary. Two public entry points take the filters
 * either as a filled RicercaFiltri object or as an XML string. Each logs on to the administration
 * named by codiceAmministrazione and logs off in a finally block. A private ricercaDocumenti picks
 * the query path from ProConfig.isDocFlows(), then builds ExpQueryContainer criteria from each
 * filter group, compiles them to HQL and reads through getProBLG(). Each protocol or document hit
 * is mapped to DocumentoRicercaOut records, reloading lazy proxies as needed. The string entry
 * point then writes the records as a RicercaRisultati XML text.
 */
package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocumentoRicercaOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltri;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriDatoUtente;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriDocumento;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriFascicolo;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriProtocollo;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProException;
import it.saga.pubblici.protocollo.ProSegnaturaXml;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocumentoFascicoloOut;
import it.saga.library.messages.MsgUtils;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import java.util.Date;
import java.util.List;
import org.w3c.dom.Node;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.query.ExpEntity;
import it.saga.library.expressions.query.ExpQueryContainer;
import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.MittenteDestinatarioOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RegistroAssegnatoOut;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepDACMetaEditor;
import it.saga.library.repository.meta.RepDACMetaInstance;
import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepComputeMetaCriteriaParams;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProWsException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACTipiDocumento;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.pubblici.protocollo.ProDACFascicoli;
import it.saga.library.common.CmnUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.misc.UtrGetACLQueryWhereFinalSegmentParams;
import java.util.StringTokenizer;

/**
 * The class inherits logon, logOff, getProBLG, getDocBLGFlows, getTitolario, writeXmlToString and
 * fixStringForXml, since none of them is defined here. Its only instance state is the cached ACL
 * view permission in permessoAcl. An instance therefore keeps the permission read with the first
 * session that needed it and reuses it for later requests.
 */
public class DocWSRicerche extends DocWS {

    /**
     * Logger della classe
     */
    private final static Log log = Log.getLog(DocWSRicerche.class);
        
    /**
     * Operazione necessaria per effettuare una ricerca tramite web service.
     *
     * Effettua la ricerca di documenti sulla base dei filtri forniti
     * nell'oggetto di ricerca.
     * 
     * @param ricercaFiltri filtri con i dettagli da ricercare negli arhivi del protocollo.
     * @param codiceAmministrazione nome dell'amministrazione gestita da un certo numero di AOO.
     * @param codiceAOO identificazione della AOO per la quale si vogliono usare le tabelle e i parametri di una certa specificità.
     * @return l'oggetto contenente i documenti trovati, il messaggio e l'eventuale errore.
     * @throws java.rmi.RemoteException eccezione generica che invia in chiaro il messaggio di errore al chiamante.
     */    
    public RicercaOut ricercaDocumenti(RicercaFiltri ricercaFiltri, String codiceAmministrazione, String codiceAOO) 
        throws java.rmi.RemoteException 
    {
        if (log.isDebugEnabled()) log.debug("== ricercaDocumenti ==");
        if (log.isTraceEnabled()) log.trace("codiceAmministrazione=" + codiceAmministrazione);
        if (log.isTraceEnabled()) log.trace("codiceAOO=" + codiceAOO);

        // logon is declared outside the try so the finally block can pass it to logOff on every
        // exit. That covers the early returns below, the exception paths, and the case where the
        // logon step itself returned null.
        AutDACServerSideLogonResult logon = null;
        try {
            logon = logon(codiceAmministrazione);
            // A null logon means no database alias matched codiceAmministrazione. The caller gets
            // a RicercaOut holding only this error text, not an exception. The filters are not
            // examined at all in that case.
            if (logon == null) {
                return getRicercaOut(null, 
                    null,
                    "Manca la definizione del database di riferimento con alias in tag <codiceAmministrazione>: " + 
                        codiceAmministrazione + "!");
            }
            AutCFGUserSession session = logon.getUserSession();
            // This check runs after logon, so a request without filters still opens and closes a
            // session and answers with an error result instead of failing.
            if (ricercaFiltri == null) {
                return getRicercaOut(null, 
                    null,
                    "Mancano i parametri minimi per eseguire l\'operazione!");
            }

            // parseRicercaFiltri changes the caller's object in place and returns it. Empty
            // strings in the protocol and document groups become null, and every other group is
            // set to null, Fascicolo and DatiUtente included. This entry point therefore searches
            // only on protocol and document filters.
            RicercaFiltri ricFiltri = parseRicercaFiltri(ricercaFiltri);

            // The private search reports SagaException and RemoteException through
            // ricercaOut.getErrore() instead of throwing them. A failed lookup of the AOO, an
            // office or a user reaches the caller as an error text.
            RicercaOut ricercaOut = ricercaDocumenti(session, ricFiltri, codiceAOO);

            DocumentoRicercaOut[] documentiRicercaOut = ricercaOut.getDocumenti();
            if (documentiRicercaOut != null && 
                documentiRicercaOut.length > 0) 
            {
                // Builds a placeholder date of 1 January of year 1 at 01:00:00.000 in the default
                // time zone. The Calendar starts from the current time, and every field from year
                // down to millisecond is overwritten, so nothing of the current moment remains.
                Calendar dt = Calendar.getInstance();
                dt.set(Calendar.YEAR, 1);
                dt.set(Calendar.MONTH, Calendar.JANUARY);
                dt.set(Calendar.DAY_OF_MONTH, 1);
                dt.set(Calendar.HOUR_OF_DAY, 1);
                dt.set(Calendar.MINUTE, 0);
                dt.set(Calendar.SECOND, 0);
                dt.set(Calendar.MILLISECOND, 0);

		        // Null send dates and null cancellation dates are replaced by the placeholder, so
		        // callers of this entry point never see null in those two fields. One Calendar
		        // instance is assigned to every document that needs it, so changing it through one
		        // result changes it in all of them. The string entry point makes no such
		        // replacement and writes empty text instead.
		        for (int i = 0; i < documentiRicercaOut.length; i++) {
		            DocumentoRicercaOut documentoRicercaOut = documentiRicercaOut[i];
                    if (documentoRicercaOut.getEstremiDocumento().getDataInvioDestinatario() == null)
                        documentoRicercaOut.getEstremiDocumento().setDataInvioDestinatario(dt);
                    if (documentoRicercaOut.getEstremiDocumento().getDataAnnullamento() == null)
                        documentoRicercaOut.getEstremiDocumento().setDataAnnullamento(dt);
		            documentiRicercaOut[i] = documentoRicercaOut;
		        }
            }

            // getRicercaOut drops both documents and message whenever an error text is present.
            // The returned object carries either data and message, or the error alone.
            return getRicercaOut(ricercaOut.getDocumenti(), 
                ricercaOut.getMessaggio(), 
                ricercaOut.getErrore());
        }
        catch (ProException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            throw ex;
        } 
        finally {
            // Runs after every return and exception above. When the logon step itself returned
            // null, it receives that null logon.
            logOff(logon);
        }
    }

    /**
     * Operazione necessaria per effettuare una ricerca tramite web service.
     *
     * Effettua la ricerca di documenti sulla base di alcuni campi forniti
     * in un XML contenuto in una stringa. Restituisce il risultato
     * in un XML contenuto in stringa.
     * 
     * @param ricercaFiltriStr XML contenuto in stringa con i dettagli da ricercare negli arhivi del protocollo.
     * @param codiceAmministrazione nome dell'amministrazione gestita da un certo numero di AOO.
     * @param codiceAOO identificazione della AOO per la quale si vogliono usare le tabelle e i parametri di una certa specificità.
     * @return l'XML contenuto in stringa con il risultato della ricerca.
     * @throws java.rmi.RemoteException eccezione generica che invia in chiaro il messaggio di errore al chiamante.
     */    
    public String ricercaDocumentiString(String ricercaFiltriStr, String codiceAmministrazione, String codiceAOO) 
        throws java.rmi.RemoteException 
    {
        if (log.isDebugEnabled()) log.debug("== ricercaDocumentiString ==");
        if (log.isTraceEnabled()) log.trace("ricercaFiltriStr=" + ricercaFiltriStr);
        if (log.isTraceEnabled()) log.trace("codiceAmministrazione=" + codiceAmministrazione);
        if (log.isTraceEnabled()) log.trace("codiceAOO=" + codiceAOO);

        AutDACServerSideLogonResult logon = null;
        try {
            // Logon handling matches the object entry point, but every outcome, errors included,
            // comes back as XML text. Before a session exists, getRicercaOutXML gets a null
            // session. It passes the session only to the document builders, which an error-only
            // result never reaches.
            logon = logon(codiceAmministrazione);
            if (logon == null) {
                return getRicercaOutXML(null, 
                    getRicercaOut(null, 
                        null,
                        "Manca la definizione del database di riferimento con alias in tag <codiceAmministrazione>: " + 
                            codiceAmministrazione + "!"));
            }
            AutCFGUserSession session = logon.getUserSession();
            // Both null and the empty string count as missing filters. A string made only of
            // spaces passes this check and goes on to the XML parser.
            if (ricercaFiltriStr == null || "".equalsIgnoreCase(ricercaFiltriStr)) {
                return getRicercaOutXML(session, 
                    getRicercaOut(null, 
                        null,
                        "Mancano i parametri minimi per eseguire l\'operazione!"));
            }

            // Unlike parseRicercaFiltri, the XML parser keeps the DatiUtente and Fascicolo groups.
            // Only this entry point can search by folder and by metadata, and those two groups are
            // read only on the DocFlows path.
            RicercaFiltri ricercaFiltri = parseRicercaFiltriString(ricercaFiltriStr);

            RicercaOut ricercaOut = ricercaDocumenti(session, ricercaFiltri, codiceAOO);
            
            // Dates left null by the mapping are written as empty tags here, not as the year-1
            // placeholder used by the object entry point.
            return getRicercaOutXML(session, ricercaOut);             
        } catch (ProException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            throw ex;
        } 
        finally {
            logOff(logon);
        }
    }
    
    /**
     * Each group parser returns null when none of its fields has text, so a group sent with only
     * empty strings is removed completely rather than kept with null fields. The null check here
     * repeats the caller's guard for anyone calling this method directly.
     */
    private RicercaFiltri parseRicercaFiltri(RicercaFiltri ricFiltri) throws SagaException, ProException {
            if (ricFiltri == null)
                throw new ProException("Il filtro non permette di definire la tipologia di ricerca!");

            if (ricFiltri.getProtocollo() != null) {
                RicercaFiltriProtocollo filtriProtocollo = parseRicercaFiltriProtocollo(ricFiltri.getProtocollo());
                ricFiltri.setProtocollo(filtriProtocollo);
            }

            if (ricFiltri.getDocumento() != null) {
                RicercaFiltriDocumento filtriDocumento =  parseRicercaFiltriDocumento(ricFiltri.getDocumento());
                ricFiltri.setDocumento(filtriDocumento);
            }
            
            // tutti i rimanenti vanno a null
            ricFiltri.setProposta(null);
            ricFiltri.setDelibera(null);
            ricFiltri.setDetermina(null);
            ricFiltri.setImpegno(null);
            ricFiltri.setAccertamento(null);
            ricFiltri.setFascicolo(null);
            ricFiltri.setProcedimento(null);
            ricFiltri.setDatiUtente(null);
            ricFiltri.setPianoDiLavoro(null);
            ricFiltri.setUtente(null);
            ricFiltri.setRuolo(null);

            return ricFiltri;
    }

    /**
     * Builds a new RicercaFiltri from the XML. Each group is looked up under the root with
     * ProSegnaturaXml.getElementByName and then checked again by tag name. A group whose parser
     * finds no value stays null, so an absent group and a group with only empty tags look the same
     * downstream. The order of the four groups does not matter, because each is stored in its own
     * field.
     */
    private RicercaFiltri parseRicercaFiltriString(String ricercaFiltriStr) throws SagaException, ProException {
            RicercaFiltri ricercaFiltri = new RicercaFiltri();
            
            // stringa as parsed object
            Document ricercaFiltriInXml = CmnXmlUtils.loadXmlDocument(ricercaFiltriStr);

            Element ricercaFiltriTipologia = ricercaFiltriInXml.getDocumentElement();
            // An XML string without a root element is rejected with ProException. The public entry
            // point turns it into a RemoteException with the same message.
            if (ricercaFiltriTipologia == null)
                throw new ProException("Il filtro non permette di definire la tipologia di ricerca!");
            
            // DatiUtente
            Element filtroDatiUtenteElement = ProSegnaturaXml.getElementByName(ricercaFiltriTipologia, "DatiUtente");
            // Every item element under DatiUtente must carry NomeTabella, NomeCampo and
            // ValoreCampo with text. One incomplete item makes the whole request fail with
            // SagaException instead of being skipped. getElementsByTagName also finds item
            // elements nested at any depth. A DatiUtente element without items leaves the group
            // null.
            if (filtroDatiUtenteElement != null && "DatiUtente".equals(filtroDatiUtenteElement.getTagName())) {
                ArrayList<RicercaFiltriDatoUtente> ricercaFiltriDatoUtente = new ArrayList<RicercaFiltriDatoUtente>();
                NodeList itemList = filtroDatiUtenteElement.getElementsByTagName("item");
                for (int i = 0; i < itemList.getLength(); i++) {
                    RicercaFiltriDatoUtente filtroDatiUtente = parseRicercaFiltriDatiUtente((Element)itemList.item(i));
                    if (filtroDatiUtente == null) {
                        ricercaFiltriDatoUtente.clear();
                        throw new SagaException(new Exception("Manca almeno un valore nei tag interni al tag DatiUtente"));
                    }
                    else {
                        ricercaFiltriDatoUtente.add(filtroDatiUtente);
                    }
                }
                if (!ricercaFiltriDatoUtente.isEmpty())
                    ricercaFiltri.setDatiUtente(ricercaFiltriDatoUtente.toArray(new RicercaFiltriDatoUtente[ricercaFiltriDatoUtente.size()]));
            }

            // Protocollo
            Element filtroProtocolloElement = ProSegnaturaXml.getElementByName(ricercaFiltriTipologia, "Protocollo");
            // Comparing the tag name after getElementByName keeps only an element whose name is
            // exactly the one asked for. The parsed group is stored only when its parser found at
            // least one value.
            if (filtroProtocolloElement != null && "Protocollo".equals(filtroProtocolloElement.getTagName())) {
                RicercaFiltriProtocollo filtriProtocollo = parseRicercaFiltriProtocollo(filtroProtocolloElement);
                if (filtriProtocollo != null)
                    ricercaFiltri.setProtocollo(filtriProtocollo);
            }

            // Documento
            Element filtroDocumentoElement = ProSegnaturaXml.getElementByName(ricercaFiltriTipologia, "Documento");
            if (filtroDocumentoElement != null && "Documento".equals(filtroDocumentoElement.getTagName())) {
                RicercaFiltriDocumento filtriDocumento = parseRicercaFiltriDocumento(filtroDocumentoElement);
                if (filtriDocumento != null)
                    ricercaFiltri.setDocumento(filtriDocumento);
            }

            // Fascicolo
            Element filtroFascicoloElement = ProSegnaturaXml.getElementByName(ricercaFiltriTipologia, "Fascicolo");
            if (filtroFascicoloElement != null && "Fascicolo".equals(filtroFascicoloElement.getTagName())) {
                RicercaFiltriFascicolo filtriFascicolo = parseRicercaFiltriFascicolo(filtroFascicoloElement);
                if (filtriFascicolo != null)
                    ricercaFiltri.setFascicolo(filtriFascicolo);
            }

            return ricercaFiltri;
    }

    /**
     * Reads NonFascicolato, Anno and Numero, and returns the group only if at least one of them
     * has text. NonFascicolato is stored as read, while Anno and Numero go through getFiltered, so
     * their empty strings become null.
     */
    private RicercaFiltriFascicolo parseRicercaFiltriFascicolo(Element filtriRicerca) {
            boolean isValueFound = false;
            RicercaFiltriFascicolo filtriFascicolo = new RicercaFiltriFascicolo();

            String nonFascicolato = CmnXmlUtils.getTextElementValue(filtriRicerca, "NonFascicolato");
            if (log.isTraceEnabled()) log.trace("TAG <NonFascicolato>: " + nonFascicolato);
            if (nonFascicolato != null && !"".equalsIgnoreCase(nonFascicolato)) isValueFound = true;
            filtriFascicolo.setNonFascicolato(nonFascicolato);

            String anno = CmnXmlUtils.getTextElementValue(filtriRicerca, "Anno");
            if (log.isTraceEnabled()) log.trace("TAG <Anno>: " + anno);
            if (anno != null && !"".equalsIgnoreCase(anno)) isValueFound = true;
            filtriFascicolo.setAnno(getFiltered(anno));

            String numero = CmnXmlUtils.getTextElementValue(filtriRicerca, "Numero");
            if (log.isTraceEnabled()) log.trace("TAG <Numero>: " + numero);
            if (numero != null && !"".equalsIgnoreCase(numero)) isValueFound = true;
            filtriFascicolo.setNumero(getFiltered(numero));

            // A year together with a number names one folder, so NonFascicolato is forced to N.
            // The folder query builder reads N as "filed", and that is the only branch that looks
            // the folder up. Example: Anno 2020, Numero 7 and NonFascicolato S leave here as N.
            // The trace line below still prints the value as read.
            if (anno != null && !"".equalsIgnoreCase(anno) && numero != null && !"".equalsIgnoreCase(numero)) {
                    filtriFascicolo.setNonFascicolato("N");
                    if (log.isTraceEnabled()) log.trace("TAG forzato a N <NonFascicolato>: " + nonFascicolato);
            }

            if (log.isTraceEnabled()) 
                log.trace("Valore di isValueFound FASCICOLO (se ho trovato almeno un parametro di ricerca): " + isValueFound);
            if (isValueFound) return filtriFascicolo;
            return null;
    }

    /**
     * Reads fifteen protocol fields from the request object. Each field marks the group present
     * when it has text, and is then stored back through getFiltered. Empty strings therefore
     * become null, and the null checks in buildQueryRicerca for protocols skip them.
     */
    private RicercaFiltriProtocollo parseRicercaFiltriProtocollo(RicercaFiltriProtocollo filtriProtocollo) {
            boolean isValueFound = false;

            String anno = filtriProtocollo.getAnno();
            if (log.isTraceEnabled()) log.trace("TAG <Anno>: " + anno);
            if (anno != null && !"".equalsIgnoreCase(anno)) isValueFound = true;
            filtriProtocollo.setAnno(getFiltered(anno));

            String numero = filtriProtocollo.getNumero();
            if (log.isTraceEnabled()) log.trace("TAG <Numero>: " + numero);
            if (numero != null && !"".equalsIgnoreCase(numero)) isValueFound = true;
            filtriProtocollo.setNumero(getFiltered(numero));

            String aoo = filtriProtocollo.getAOO();
            if (log.isTraceEnabled()) log.trace("TAG <Aoo>: " + aoo);
            if (aoo != null && !"".equalsIgnoreCase(aoo)) isValueFound = true;
            filtriProtocollo.setAOO(getFiltered(aoo));

            String data = filtriProtocollo.getData();
            if (log.isTraceEnabled()) log.trace("TAG <Data>: " + data);
            if (data != null && !"".equalsIgnoreCase(data)) isValueFound = true;
            filtriProtocollo.setData(getFiltered(data));

            String classifica = filtriProtocollo.getClassifica();
            if (log.isTraceEnabled()) log.trace("TAG <Classifica>: " + classifica);
            if (classifica != null && !"".equalsIgnoreCase(classifica)) isValueFound = true;
            filtriProtocollo.setClassifica(getFiltered(classifica));

            String ruoloInserimento = filtriProtocollo.getRuoloInserimento();
            if (log.isTraceEnabled()) log.trace("TAG <RuoloInserimento>: " + ruoloInserimento);
            if (ruoloInserimento != null && !"".equalsIgnoreCase(ruoloInserimento)) isValueFound = true;
            filtriProtocollo.setRuoloInserimento(getFiltered(ruoloInserimento));

            String dataAnnullamento = filtriProtocollo.getDataAnnullamento();
            if (log.isTraceEnabled()) log.trace("TAG <DataAnnullamento>: " + dataAnnullamento);
            if (dataAnnullamento != null && !"".equalsIgnoreCase(dataAnnullamento)) isValueFound = true;
            filtriProtocollo.setDataAnnullamento(getFiltered(dataAnnullamento));

            String registroEmergenzaUfficio = filtriProtocollo.getRegistroEmergenzaUfficio();
            if (log.isTraceEnabled()) log.trace("TAG <RegistroEmergenzaUfficio>: " + registroEmergenzaUfficio);
            if (registroEmergenzaUfficio != null && !"".equalsIgnoreCase(registroEmergenzaUfficio)) isValueFound = true;
            filtriProtocollo.setRegistroEmergenzaUfficio(getFiltered(registroEmergenzaUfficio));

            String registroEmergenzaNumero = filtriProtocollo.getRegistroEmergenzaNumero();
            if (log.isTraceEnabled()) log.trace("TAG <RegistroEmergenzaNumero>: " + registroEmergenzaNumero);
            if (registroEmergenzaNumero != null && !"".equalsIgnoreCase(registroEmergenzaNumero)) isValueFound = true;
            filtriProtocollo.setRegistroEmergenzaNumero(getFiltered(registroEmergenzaNumero));

            String registroEmergenzaData = filtriProtocollo.getRegistroEmergenzaData();
            if (log.isTraceEnabled()) log.trace("TAG <RegistroEmergenzaData>: " + registroEmergenzaData);
            if (registroEmergenzaData != null && !"".equalsIgnoreCase(registroEmergenzaData)) isValueFound = true;
            filtriProtocollo.setRegistroEmergenzaData(getFiltered(registroEmergenzaData));

            String annoCopia = filtriProtocollo.getAnnoCopia();
            if (log.isTraceEnabled()) log.trace("TAG <AnnoCopia>: " + annoCopia);
            if (annoCopia != null && !"".equalsIgnoreCase(annoCopia)) isValueFound = true;
            filtriProtocollo.setAnnoCopia(getFiltered(annoCopia));

            String numeroCopia = filtriProtocollo.getNumeroCopia();
            if (log.isTraceEnabled()) log.trace("TAG <NumeroCopia>: " + numeroCopia);
            if (numeroCopia != null && !"".equalsIgnoreCase(numeroCopia)) isValueFound = true;
            filtriProtocollo.setNumeroCopia(getFiltered(numeroCopia));

            String utenteInserimento = filtriProtocollo.getUtenteInserimento();
            if (log.isTraceEnabled()) log.trace("TAG <utenteInserimento>: " + utenteInserimento);
            if (utenteInserimento != null && !"".equalsIgnoreCase(utenteInserimento)) isValueFound = true;
            filtriProtocollo.setUtenteInserimento(getFiltered(utenteInserimento));

            String daDataProt = filtriProtocollo.getDaDataProt();
            if (log.isTraceEnabled()) log.trace("TAG <DaDataProt>: " + daDataProt);
            if (daDataProt != null && !"".equalsIgnoreCase(daDataProt)) isValueFound = true;
            filtriProtocollo.setDaDataProt(getFiltered(daDataProt));

            String aDataProt = filtriProtocollo.getADataProt();
            if (log.isTraceEnabled()) log.trace("TAG <ADataProt>: " + aDataProt);
            if (aDataProt != null && !"".equalsIgnoreCase(aDataProt)) isValueFound = true;
            filtriProtocollo.setADataProt(getFiltered(aDataProt));

            if (log.isTraceEnabled()) 
                log.trace("Valore di isValueFound PROTOCOLLO (se ho trovato almeno un parametro di ricerca): " + 
                    isValueFound);
            // Returning null lets the caller drop the whole protocol group when nothing was filled
            // in. A group with only a year, for example Anno 2021, is kept with every other field
            // set to null.
            if (isValueFound) return filtriProtocollo;
            return null;
    }

	/**
	 * Effettua il parsing dei parametri relativi al filtro <em>PROTOCOLLI</em>.
	 * 
	 *
	 *  @param filtriRicerca : oggetto di tipo <em>Element</em>
	 *  
	 *  @return i filtri letti, oppure null se nessun parametro di ricerca e' valorizzato; 
     *
     */	
	private RicercaFiltriProtocollo parseRicercaFiltriProtocollo(Element filtriRicerca){
		// Values read from the XML tags are stored exactly as CmnXmlUtils.getTextElementValue
		// returns them, without getFiltered. Unlike the object overload, whatever text that call
		// yields is kept as is.
		boolean isValueFound = false; 
		RicercaFiltriProtocollo filtriProtocollo = new RicercaFiltriProtocollo();
		// annoProt
		String anno = CmnXmlUtils.getTextElementValue(filtriRicerca, "Anno");
		if (log.isTraceEnabled())
			log.trace("TAG <Anno>: " + anno);			
		if ((anno != null) && (!"".equalsIgnoreCase(anno)))
			isValueFound = true;
		filtriProtocollo.setAnno(anno);
		// numeroProt
		String numero = CmnXmlUtils.getTextElementValue(filtriRicerca, "Numero");
		if (log.isTraceEnabled())
			log.trace("TAG <Numero>: " + numero);			
		if ((numero != null) && (!"".equalsIgnoreCase(numero)))
			isValueFound = true;
		filtriProtocollo.setNumero(numero);
		// aooProt
		String aoo = CmnXmlUtils.getTextElementValue(filtriRicerca, "Aoo");
		if (log.isTraceEnabled())
			log.trace("TAG <Aoo>: " + aoo);			
		if ((aoo != null) && (!"".equalsIgnoreCase(aoo)))
			isValueFound = true;
		filtriProtocollo.setAOO(aoo);
		// dataProt
		String data = CmnXmlUtils.getTextElementValue(filtriRicerca, "Data");
		if (log.isTraceEnabled())
			log.trace("TAG <Data>: " + data);			
		if ((data != null) && (!"".equalsIgnoreCase(data)))
			isValueFound = true;
		filtriProtocollo.setData(data);  
		// classifica
		String classifica = CmnXmlUtils.getTextElementValue(filtriRicerca, "Classifica");
		if (log.isTraceEnabled())
			log.trace("TAG <Classifica>: " + classifica);			
		if ((classifica != null) && (!"".equalsIgnoreCase(classifica)))
			isValueFound = true;
		filtriProtocollo.setClassifica(classifica);
		// ruoloInserimento
		String ruoloInserimento = CmnXmlUtils.getTextElementValue(filtriRicerca, "RuoloInserimento");
		if (log.isTraceEnabled())
			log.trace("TAG <RuoloInserimento>: " + ruoloInserimento);			
		if ((ruoloInserimento != null) && (!"".equalsIgnoreCase(ruoloInserimento)))
			isValueFound = true;
		filtriProtocollo.setRuoloInserimento(ruoloInserimento);
		// dataAnnullamento
		String dataAnnullamento = CmnXmlUtils.getTextElementValue(filtriRicerca, "DataAnnullamento");
		if (log.isTraceEnabled())
			log.trace("TAG <DataAnnullamento>: " + dataAnnullamento);			
		if ((dataAnnullamento != null) && (!"".equalsIgnoreCase(dataAnnullamento)))
			isValueFound = true;
		filtriProtocollo.setDataAnnullamento(dataAnnullamento);
		// registroEmergenzaUfficio
		String registroEmergenzaUfficio = CmnXmlUtils.getTextElementValue(filtriRicerca, "RegistroEmergenzaUfficio");
		if (log.isTraceEnabled())
			log.trace("TAG <RegistroEmergenzaUfficio>: " + registroEmergenzaUfficio);			
		if ((registroEmergenzaUfficio != null) && (!"".equalsIgnoreCase(registroEmergenzaUfficio)))
			isValueFound = true;
		filtriProtocollo.setRegistroEmergenzaData(registroEmergenzaUfficio);
		// registroEmergenzaNumero
		String registroEmergenzaNumero = CmnXmlUtils.getTextElementValue(filtriRicerca, "RegistroEmergenzaNumero");
		if (log.isTraceEnabled())
			log.trace("TAG <RegistroEmergenzaNumero>: " + registroEmergenzaNumero);			
		if ((registroEmergenzaNumero != null) && (!"".equalsIgnoreCase(registroEmergenzaNumero)))
			isValueFound = true;
		filtriProtocollo.setRegistroEmergenzaNumero(registroEmergenzaNumero);
		// registroEmergenzaData
		String registroEmergenzaData = CmnXmlUtils.getTextElementValue(filtriRicerca, "RegistroEmergenzaData");
		if (log.isTraceEnabled())
			log.trace("TAG <RegistroEmergenzaData>: " + registroEmergenzaData);			
		if ((registroEmergenzaData != null) && (!"".equalsIgnoreCase(registroEmergenzaData)))
			isValueFound = true;
		filtriProtocollo.setRegistroEmergenzaData(registroEmergenzaData);
		// annoCopia
		String annoCopia = CmnXmlUtils.getTextElementValue(filtriRicerca, "AnnoCopia");
		if (log.isTraceEnabled())
			log.trace("TAG <AnnoCopia>: " + annoCopia);			
		if ((annoCopia != null) && (!"".equalsIgnoreCase(annoCopia)))
			isValueFound = true;
		filtriProtocollo.setAnnoCopia(annoCopia);
		// numeroCopia
		String numeroCopia = CmnXmlUtils.getTextElementValue(filtriRicerca, "NumeroCopia");
		if (log.isTraceEnabled())
			log.trace("TAG <NumeroCopia>: " + numeroCopia);			
		if ((numeroCopia != null) && (!"".equalsIgnoreCase(numeroCopia)))
			isValueFound = true;
		filtriProtocollo.setNumeroCopia(numeroCopia);
		// utenteInserimento
		String utenteInserimento = CmnXmlUtils.getTextElementValue(filtriRicerca, "UtenteInserimento");
		if (log.isTraceEnabled())
			log.trace("TAG <utenteInserimento>: " + utenteInserimento);			
		if ((utenteInserimento != null) && (!"".equalsIgnoreCase(utenteInserimento)))
			isValueFound = true;
		filtriProtocollo.setUtenteInserimento(utenteInserimento);
		// daDataProt
		String daDataProt = CmnXmlUtils.getTextElementValue(filtriRicerca, "DaDataProt");
		if (log.isTraceEnabled())
			log.trace("TAG <DaDataProt>: " + daDataProt);			
		if ((daDataProt != null) && (!"".equalsIgnoreCase(daDataProt)))
			isValueFound = true;
		filtriProtocollo.setDaDataProt(daDataProt);
		// aDataProt
		String aDataProt = CmnXmlUtils.getTextElementValue(filtriRicerca, "ADataProt");
		if (log.isTraceEnabled())
			log.trace("TAG <ADataProt>: " + aDataProt);			
		if ((aDataProt != null) && (!"".equalsIgnoreCase(aDataProt)))
			isValueFound = true;
		filtriProtocollo.setADataProt(aDataProt);
		if (log.isTraceEnabled())
			log.trace("Valore di isValueFound PROTOCOLLO (se ho trovato almeno un parametro di ricerca): " + isValueFound);
		// The group is returned if any one of the fifteen tags had text; otherwise the caller
		// receives null and leaves the protocol filter unset.
		if (isValueFound)
			return filtriProtocollo;
		else return null;
	}   

	/**
	 * Effettua il parsing dei parametri relativi al filtro <em>DOCUMENTO</em>.
	 * I valori vuoti vengono impostati a null.
	 * 
	 * @param filtriDocumento :	l'oggetto <em>RicercaFiltriDocumento</em> con i parametri presenti in input.
	 *
	 * @return
	filtriDocumento :		lo stesso oggetto, oppure null se nessun parametro di ricerca e' valorizzato.
	 */	
	private RicercaFiltriDocumento parseRicercaFiltriDocumento(RicercaFiltriDocumento filtriDocumento){
		// Each document field marks the group present when it has text and is stored back through
		// getFiltered, so empty strings become null. The same object is returned, or null when
		// every field was empty.
		boolean isValueFound = false; 

		// id
		String id = filtriDocumento.getId();        
		if (log.isTraceEnabled())
			log.trace("TAG <Id>: " + id);			
		if ((id != null) && (!"".equalsIgnoreCase(id)))
			isValueFound = true;
		filtriDocumento.setId(getFiltered(id));
		// data
		String data = filtriDocumento.getData();
		if (log.isTraceEnabled())
			log.trace("TAG <Data>: " + data);			
		if ((data != null) && (!"".equalsIgnoreCase(data)))
			isValueFound = true;
		filtriDocumento.setData(getFiltered(data));
		// tipo
		String tipo = filtriDocumento.getTipo();
		if (log.isTraceEnabled())
			log.trace("TAG <Tipo>: " + tipo);			
		if ((tipo != null) && (!"".equalsIgnoreCase(tipo)))
			isValueFound = true;
		filtriDocumento.setTipo(getFiltered(tipo));
		// classifica
		String classifica = filtriDocumento.getClassifica();
		if (log.isTraceEnabled())
			log.trace("TAG <Classifica>: " + classifica);			
		if ((classifica != null) && (!"".equalsIgnoreCase(classifica)))
			isValueFound = true;
		filtriDocumento.setClassifica(getFiltered(classifica));
		// mittenteInterno
		String mittenteInterno = filtriDocumento.getMittenteInterno();
		if (log.isTraceEnabled())
			log.trace("TAG <MittenteInterno>: " + mittenteInterno);			
		if ((mittenteInterno != null) && (!"".equalsIgnoreCase(mittenteInterno)))
			isValueFound = true;
		filtriDocumento.setMittenteInterno(getFiltered(mittenteInterno));
		// oggetto
		String oggetto = filtriDocumento.getOggetto();
		if (log.isTraceEnabled())
			log.trace("TAG <Oggetto>: " + oggetto);			
		if ((oggetto != null) && (!"".equalsIgnoreCase(oggetto)))
			isValueFound = true;
		filtriDocumento.setOggetto(getFiltered(oggetto));
		// tipoRicercaOggetto
		String tipoRicercaOggetto = filtriDocumento.getTipoRicercaOggetto();
		if (log.isTraceEnabled())
			log.trace("TAG <TipoRicercaOggetto>: " + tipoRicercaOggetto);			
		if ((tipoRicercaOggetto != null) && (!"".equalsIgnoreCase(tipoRicercaOggetto)))
			isValueFound = true;
		filtriDocumento.setTipoRicercaOggetto(getFiltered(tipoRicercaOggetto));
		// origine
		String origine = filtriDocumento.getOrigine();
		if (log.isTraceEnabled())
			log.trace("TAG <Origine>: " + origine);			
		if ((origine != null) && (!"".equalsIgnoreCase(origine)))
			isValueFound = true;
		filtriDocumento.setOrigine(getFiltered(origine));
		// carico
		String carico = filtriDocumento.getCarico();
		if (log.isTraceEnabled())
			log.trace("TAG <Carico>: " + carico);			
		if ((carico != null) && (!"".equalsIgnoreCase(carico)))
			isValueFound = true;
		filtriDocumento.setCarico(getFiltered(carico));
		// assegnazione interna
		String assegnazioneInterna = filtriDocumento.getAssegnazioneInterna();
		if (log.isTraceEnabled())
			log.trace("TAG <AssegnazioneInterna>: " + assegnazioneInterna);			
		if ((assegnazioneInterna != null) && (!"".equalsIgnoreCase(assegnazioneInterna)))
			isValueFound = true;
		filtriDocumento.setAssegnazioneInterna(getFiltered(assegnazioneInterna));
		// destinatario Interno
		String destinatarioInterno = filtriDocumento.getDestinatarioInterno();
		// Only a non-null recipient gets a recipient type. In this object path the type comes from
		// this group's Tipo field, the same field used as the document type filter. The XML parser
		// reads a tipo attribute on the DestinatarioInterno tag instead. Example: Tipo "Ruolo"
		// gives 2, Tipo absent or "DELIBERA" gives 1. An empty recipient still gets a type,
		// although getFiltered sets the recipient itself to null.
		if (destinatarioInterno != null){
			if (log.isTraceEnabled())
				log.trace("TAG <DestinatarioInterno>: " + destinatarioInterno);			
			if ((destinatarioInterno != null) && (!"".equalsIgnoreCase(destinatarioInterno)))
				isValueFound = true;
			filtriDocumento.setDestinatarioInterno(getFiltered(destinatarioInterno));
			// tipo del destinatario: 2 per utente/gruppo/ruolo, 1 altrimenti
			String type = filtriDocumento.getTipo();
			if (log.isTraceEnabled())
				log.trace("tipo : " + type);
			if ((!"utente".equalsIgnoreCase(type)) &&
					(!"gruppo".equalsIgnoreCase(type)) &&
					(!"ruolo".equalsIgnoreCase(type))){
				filtriDocumento.setDestinatarioInternoTipo(1);
			} else {filtriDocumento.setDestinatarioInternoTipo(2);}
		}
		// partecipati
		String partecipati = filtriDocumento.getPartecipati();
		if (log.isTraceEnabled())
			log.trace("TAG <Partecipati>: " + partecipati);			
		// From here on, the remaining fields follow the same pattern: any text sets isValueFound,
		// and the stored value is the filtered one.
		if ((partecipati != null) && (!"".equalsIgnoreCase(partecipati)))
			isValueFound = true;
		filtriDocumento.setPartecipati(getFiltered(partecipati));
		// utenteInserimento
		String utenteInserimento = filtriDocumento.getUtenteInserimento();
		if (log.isTraceEnabled())
			log.trace("TAG <utenteInserimento>: " + utenteInserimento);			
		if ((utenteInserimento != null) && (!"".equalsIgnoreCase(utenteInserimento)))
			isValueFound = true;
		filtriDocumento.setUtenteInserimento(getFiltered(utenteInserimento));
		//  ruoloInserimento
		String ruoloInserimento = filtriDocumento.getRuoloInserimento();
		if (log.isTraceEnabled())
			log.trace("TAG <RuoloInserimento>: " + ruoloInserimento);			
		if ((ruoloInserimento != null) && (!"".equalsIgnoreCase(ruoloInserimento)))
			isValueFound = true;
		filtriDocumento.setRuoloInserimento(getFiltered(ruoloInserimento));
		// dataInserimento
		String dataInserimento = filtriDocumento.getDataInserimento();
		if (log.isTraceEnabled())
			log.trace("TAG <DataInserimento>: " + dataInserimento);			
		if ((dataInserimento != null) && (!"".equalsIgnoreCase(dataInserimento)))
			isValueFound = true;
		filtriDocumento.setDataInserimento(getFiltered(dataInserimento));
		// dataEvidenza
		String dataEvidenza = filtriDocumento.getDataEvidenza();
		if (log.isTraceEnabled())
			log.trace("TAG <DataEvidenza>: " + dataEvidenza);			
		if ((dataEvidenza != null) && (!"".equalsIgnoreCase(dataEvidenza)))
			isValueFound = true;
		filtriDocumento.setDataEvidenza(getFiltered(dataEvidenza));
		// dataScarto
		String dataScarto = filtriDocumento.getDataScarto();
		if (log.isTraceEnabled())
			log.trace("TAG <DataScarto>: " + dataScarto);			
		if ((dataScarto != null) && (!"".equalsIgnoreCase(dataScarto)))
			isValueFound = true;
		filtriDocumento.setDataScarto(getFiltered(dataScarto));
		// dataSorteggio
		String dataSorteggio = filtriDocumento.getDataSorteggio();
		if (log.isTraceEnabled())
			log.trace("TAG <DataSorteggio>: " + dataSorteggio);			
		if ((dataSorteggio != null) && (!"".equalsIgnoreCase(dataSorteggio)))
			isValueFound = true;
		filtriDocumento.setDataSorteggio(getFiltered(dataSorteggio));
		// dataInvio
		String dataInvio = filtriDocumento.getDataInvio();
		if (log.isTraceEnabled())
			log.trace("TAG <DataInvio>: " + dataInvio);			
		if ((dataInvio != null) && (!"".equalsIgnoreCase(dataInvio)))
			isValueFound = true;
		filtriDocumento.setDataInvio(getFiltered(dataInvio));
		// barcode
		String barcode = filtriDocumento.getBarcode();
		if (log.isTraceEnabled())
			log.trace("TAG <Barcode>: " + barcode);			
		if ((barcode != null) && (!"".equalsIgnoreCase(barcode)))
			isValueFound = true;
		filtriDocumento.setBarcode(getFiltered(barcode));
		// responsabile
		String responsabile = filtriDocumento.getResponsabile();
		if (log.isTraceEnabled())
			log.trace("TAG <Responsabile>: " + responsabile);			
		if ((responsabile != null) && (!"".equalsIgnoreCase(responsabile)))
			isValueFound = true;
		filtriDocumento.setResponsabile(getFiltered(responsabile));
		// ruoloResponsabile
		String ruoloResponsabile = filtriDocumento.getRuoloResponsabile();
		if (log.isTraceEnabled())
			log.trace("TAG <RuoloResponsabile>: " + ruoloResponsabile);			
		if ((ruoloResponsabile != null) && (!"".equalsIgnoreCase(ruoloResponsabile)))
			isValueFound = true;
		filtriDocumento.setRuoloResponsabile(getFiltered(ruoloResponsabile));
		// mittenteDestinatario
		String mittenteDestinatario = filtriDocumento.getMittenteDestinatario();
		if (log.isTraceEnabled())
			log.trace("TAG <MittenteDestinatario>: " + mittenteDestinatario);			
		if ((mittenteDestinatario != null) && (!"".equalsIgnoreCase(mittenteDestinatario)))
			isValueFound = true;
		filtriDocumento.setMittenteDestinatario(getFiltered(mittenteDestinatario));
		if (log.isTraceEnabled())
			log.trace("Valore di isValueFound DOCUMENTO (se ho trovato almeno un parametro di ricerca): " + isValueFound);
		if (isValueFound)
			return filtriDocumento;
		else return null;        
	}   

	/**
	 * Turns null and the empty string into null and returns anything else unchanged. Whitespace is
	 * not trimmed, so " " stays " " and counts as a value both here and in the isValueFound tests.
	 */
	private String getFiltered(String field){
		if ((field != null) && (!"".equals(field))) 
			return field;
		else return null;
	}

  /**
   * XML counterpart of the document parser. Each field is read from its child tag and stored
   * without getFiltered, like the XML protocol parser. It returns the group only if some tag had
   * text.
   */
  private RicercaFiltriDocumento parseRicercaFiltriDocumento(Element filtriRicerca){
    boolean isValueFound = false;
    RicercaFiltriDocumento filtriDocumento = new RicercaFiltriDocumento();
    String id = CmnXmlUtils.getTextElementValue(filtriRicerca,"Id");
    if(log.isTraceEnabled())
      log.trace("TAG <Id>: "+id);
    if(id != null && !"".equalsIgnoreCase(id))
      isValueFound = true;
    filtriDocumento.setId(id);
    String data = CmnXmlUtils.getTextElementValue(filtriRicerca,"Data");
    if(log.isTraceEnabled())
      log.trace("TAG <Data>: "+data);
    if(data != null && !"".equalsIgnoreCase(data))
      isValueFound = true;
    filtriDocumento.setData(data);
    String tipo = CmnXmlUtils.getTextElementValue(filtriRicerca,"Tipo");
    if(log.isTraceEnabled())
      log.trace("TAG <Tipo>: "+tipo);
    if(tipo != null && !"".equalsIgnoreCase(tipo))
      isValueFound = true;
    filtriDocumento.setTipo(tipo);
    String classifica = CmnXmlUtils.getTextElementValue(filtriRicerca,"Classifica");
    if(log.isTraceEnabled())
      log.trace("TAG <Classifica>: "+classifica);
    if(classifica != null && !"".equalsIgnoreCase(classifica))
      isValueFound = true;
    filtriDocumento.setClassifica(classifica);
    String mittenteInterno = CmnXmlUtils.getTextElementValue(filtriRicerca,"MittenteInterno");
    if(log.isTraceEnabled())
      log.trace("TAG <MittenteInterno>: "+mittenteInterno);
    if(mittenteInterno != null && !"".equalsIgnoreCase(mittenteInterno))
      isValueFound = true;
    filtriDocumento.setMittenteInterno(mittenteInterno);
    String oggetto = CmnXmlUtils.getTextElementValue(filtriRicerca,"Oggetto");
    if(log.isTraceEnabled())
      log.trace("TAG <Oggetto>: "+oggetto);
    if(oggetto != null && !"".equalsIgnoreCase(oggetto))
      isValueFound = true;
    filtriDocumento.setOggetto(oggetto);
    String tipoRicercaOggetto = CmnXmlUtils.getTextElementValue(filtriRicerca,"TipoRicercaOggetto");
    if(log.isTraceEnabled())
      log.trace("TAG <TipoRicercaOggetto>: "+tipoRicercaOggetto);
    if(tipoRicercaOggetto != null && !"".equalsIgnoreCase(tipoRicercaOggetto))
      isValueFound = true;
    filtriDocumento.setTipoRicercaOggetto(tipoRicercaOggetto);
    String origine = CmnXmlUtils.getTextElementValue(filtriRicerca,"Origine");
    if(log.isTraceEnabled())
      log.trace("TAG <Origine>: "+origine);
    if(origine != null && !"".equalsIgnoreCase(origine))
      isValueFound = true;
    filtriDocumento.setOrigine(origine);
    String carico = CmnXmlUtils.getTextElementValue(filtriRicerca,"Carico");
    if(log.isTraceEnabled())
      log.trace("TAG <Carico>: "+carico);
    if(carico != null && !"".equalsIgnoreCase(carico))
      isValueFound = true;
    filtriDocumento.setCarico(carico);
    String assegnazioneInterna = CmnXmlUtils.getTextElementValue(filtriRicerca,"AssegnazioneInterna");
    if(log.isTraceEnabled())
      log.trace("TAG <AssegnazioneInterna>: "+assegnazioneInterna);
    if(assegnazioneInterna != null && !"".equalsIgnoreCase(assegnazioneInterna))
      isValueFound = true;
    filtriDocumento.setAssegnazioneInterna(assegnazioneInterna);
    // DestinatarioInterno is read as an element, not only as text, so its tipo attribute can be
    // checked. When the tag is absent, setDestinatarioInternoTipo is never called and the
    // recipient text stays unset.
    Element destinatarioInternoElement = (Element)CmnXmlUtils.getChildNode(filtriRicerca,"DestinatarioInterno");
    if(destinatarioInternoElement != null){
      String destinatarioInterno = CmnXmlUtils.getTextElementValue(destinatarioInternoElement);
      if(log.isTraceEnabled())
        log.trace("TAG <DestinatarioInterno>: "+destinatarioInterno);
      if(destinatarioInterno != null && !"".equalsIgnoreCase(destinatarioInterno))
        isValueFound = true;
      filtriDocumento.setDestinatarioInterno(destinatarioInterno);
      // Under the DOM API, getAttribute returns an empty string for a missing attribute. That
      // matches none of the three names, so the recipient is then treated as type 1, an office
      // code.
      String type = destinatarioInternoElement.getAttribute("tipo");
      if(log.isTraceEnabled())
        log.trace("tipo : "+type);
      // 2 for a user, group or role recipient, 1 for any other value
      if("utente".equalsIgnoreCase(type) ||
          "gruppo".equalsIgnoreCase(type ) ||
          "ruolo".equalsIgnoreCase(type) )
        filtriDocumento.setDestinatarioInternoTipo(2);
      else
        filtriDocumento.setDestinatarioInternoTipo(1);
    }
    String partecipati = CmnXmlUtils.getTextElementValue(filtriRicerca,"Partecipati");
    if(log.isTraceEnabled())
      log.trace("TAG <Partecipati>: "+partecipati);
    if(partecipati != null && !"".equalsIgnoreCase(partecipati))
      isValueFound = true;
    filtriDocumento.setPartecipati(partecipati);
    String utenteInserimento = CmnXmlUtils.getTextElementValue(filtriRicerca,"UtenteInserimento");
    if(log.isTraceEnabled())
      log.trace("TAG <utenteInserimento>: "+utenteInserimento);
    if(utenteInserimento != null && !"".equalsIgnoreCase(utenteInserimento))
      isValueFound = true;
    filtriDocumento.setUtenteInserimento(utenteInserimento);
    String ruoloInserimento = CmnXmlUtils.getTextElementValue(filtriRicerca,"RuoloInserimento");
    if(log.isTraceEnabled())
      log.trace("TAG <RuoloInserimento>: "+ruoloInserimento);
    if(ruoloInserimento != null && !"".equalsIgnoreCase(ruoloInserimento))
      isValueFound = true;
    filtriDocumento.setRuoloInserimento(ruoloInserimento);
    String dataInserimento = CmnXmlUtils.getTextElementValue(filtriRicerca,"DataInserimento");
    if(log.isTraceEnabled())
      log.trace("TAG <DataInserimento>: "+dataInserimento);
    if(dataInserimento != null && !"".equalsIgnoreCase(dataInserimento))
      isValueFound = true;
    filtriDocumento.setDataInserimento(dataInserimento);
    String dataEvidenza = CmnXmlUtils.getTextElementValue(filtriRicerca,"DataEvidenza");
    if(log.isTraceEnabled())
      log.trace("TAG <DataEvidenza>: "+dataEvidenza);
    if(dataEvidenza != null && !"".equalsIgnoreCase(dataEvidenza))
      isValueFound = true;
    filtriDocumento.setDataEvidenza(dataEvidenza);
    String dataScarto = CmnXmlUtils.getTextElementValue(filtriRicerca,"DataScarto");
    if(log.isTraceEnabled())
      log.trace("TAG <DataScarto>: "+dataScarto);
    if(dataScarto != null && !"".equalsIgnoreCase(dataScarto))
      isValueFound = true;
    filtriDocumento.setDataScarto(dataScarto);
    String dataSorteggio = CmnXmlUtils.getTextElementValue(filtriRicerca,"DataSorteggio");
    if(log.isTraceEnabled())
      log.trace("TAG <DataSorteggio>: "+dataSorteggio);
    if(dataSorteggio != null && !"".equalsIgnoreCase(dataSorteggio))
      isValueFound = true;
    filtriDocumento.setDataSorteggio(dataSorteggio);
    String dataInvio = CmnXmlUtils.getTextElementValue(filtriRicerca,"DataInvio");
    if(log.isTraceEnabled())
      log.trace("TAG <DataInvio>: "+dataInvio);
    if(dataInvio != null && !"".equalsIgnoreCase(dataInvio))
      isValueFound = true;
    filtriDocumento.setDataInvio(dataInvio);
    String barcode = CmnXmlUtils.getTextElementValue(filtriRicerca,"Barcode");
    if(log.isTraceEnabled())
      log.trace("TAG <Barcode>: "+barcode);
    if(barcode != null && !"".equalsIgnoreCase(barcode))
      isValueFound = true;
    filtriDocumento.setBarcode(barcode);
    String responsabile = CmnXmlUtils.getTextElementValue(filtriRicerca,"Responsabile");
    if(log.isTraceEnabled())
      log.trace("TAG <Responsabile>: "+responsabile);
    if(responsabile != null && !"".equalsIgnoreCase(responsabile))
      isValueFound = true;
    filtriDocumento.setResponsabile(responsabile);
    String ruoloResponsabile = CmnXmlUtils.getTextElementValue(filtriRicerca,"RuoloResponsabile");
    if(log.isTraceEnabled())
      log.trace("TAG <RuoloResponsabile>: "+ruoloResponsabile);
    if(ruoloResponsabile != null && !"".equalsIgnoreCase(ruoloResponsabile))
      isValueFound = true;
    filtriDocumento.setRuoloResponsabile(ruoloResponsabile);
    String mittenteDestinatario = CmnXmlUtils.getTextElementValue(filtriRicerca,"MittenteDestinatario");
    if(log.isTraceEnabled())
      log.trace("TAG <MittenteDestinatario>: "+mittenteDestinatario);
    if(mittenteDestinatario != null && !"".equalsIgnoreCase(mittenteDestinatario))
      isValueFound = true;
    filtriDocumento.setMittenteDestinatario(mittenteDestinatario);
    if(log.isTraceEnabled())
      log.trace("Valore di isValueFound DOCUMENTO (se ho trovato almeno un parametro di ricerca): "+isValueFound);
    return isValueFound ? filtriDocumento : null;
  }

  /**
   * Returns a filter only when table, field and value all have text, and null otherwise.
   * parseRicercaFiltriString treats that null as a malformed item and fails the request. A partial
   * triple is never passed on.
   */
  private RicercaFiltriDatoUtente parseRicercaFiltriDatiUtente(Element filtriRicerca){
    String nomeTabella = CmnXmlUtils.getTextElementValue(filtriRicerca,"NomeTabella");
    if(log.isTraceEnabled())
      log.trace("TAG <NomeTabella>: "+nomeTabella);
    String nomeCampo = CmnXmlUtils.getTextElementValue(filtriRicerca,"NomeCampo");
    if(log.isTraceEnabled())
      log.trace("TAG <NomeCampo>: "+nomeCampo);
    String valoreCampo  = CmnXmlUtils.getTextElementValue(filtriRicerca,"ValoreCampo");
    if(log.isTraceEnabled())
      log.trace("TAG <ValoreCampo>: "+valoreCampo);
    if(nomeTabella != null && !"".equalsIgnoreCase(nomeTabella) &&
        nomeCampo != null && !"".equalsIgnoreCase(nomeCampo) &&
        valoreCampo != null && !"".equalsIgnoreCase(valoreCampo)) {
      RicercaFiltriDatoUtente filtriDatoUtente = new RicercaFiltriDatoUtente();
      filtriDatoUtente.setNomeTabella(nomeTabella);
      filtriDatoUtente.setNomeCampo(nomeCampo);
      filtriDatoUtente.setValoreCampo(valoreCampo);
      if(log.isTraceEnabled())
        log.trace("Trovato almeno un parametro di ricerca completo per metadati");
      return filtriDatoUtente;
    }
    return null;
  }

  /**
   * Runs the search and packs the outcome into a new RicercaOut. The result holds documents, the
   * no-results message, or an error text, never an exception for repository or lookup failures.
   */
  private RicercaOut ricercaDocumenti(AutCFGUserSession session, RicercaFiltri ricercaFiltri, String codiceAOO) throws SagaException, RemoteException{
    RicercaOut ricercaResult = new RicercaOut();
    // A new ProConfig is built from the session on each call. The DocFlows switch below is read
    // from it every time a search runs.
    ProConfig config = new ProConfig(session);
    List results = null;
    try{
      // The two paths differ in scope. The DocFlows path always starts from documents and can add
      // protocol, folder and metadata criteria. The other path searches protocols when a protocol
      // group exists, and searches documents only when the document group stands alone.
      results = config.isDocFlows() ?
          eseguiQueryRicercaConIntegrazioneDocFlows(session,ricercaFiltri, codiceAOO) :
          eseguiQueryRicercaSenzaIntegrazioneDocFlows(session,ricercaFiltri, codiceAOO);
      // An empty or null list is not an error. The result then carries only the message "Nessun
      // elemento trovato!" and no document array.
      if(results != null && results.size() > 0)
        ricercaResult.setDocumenti((DocumentoRicercaOut[])results.toArray(new DocumentoRicercaOut[results.size()]));
      else
        ricercaResult.setMessaggio("Nessun elemento trovato!");
    }catch(SagaException se){
      // SagaException and RemoteException are turned into the error field, so the entry points
      // return normally. This covers AOO lookup failures, unknown offices and users, and
      // unparsable dates wrapped by the query builders. Runtime exceptions are not caught here and
      // propagate to the entry point.
      ricercaResult.setErrore(se.getMessage());
    }catch(RemoteException re){
      ricercaResult.setErrore(re.getMessage());
    }
    return ricercaResult;
  }

  /**
   * The error takes precedence. With a non-null errore, only the error is set, even if documents
   * were passed. Example: (docs, null, "x") gives a result with errore "x" and no documents, while
   * (docs, "msg", null) gives both documents and message.
   */
  private RicercaOut getRicercaOut(DocumentoRicercaOut[] documentiRicercaOut, String messaggio, String errore) throws SagaException, RemoteException{
    RicercaOut ricercaOut = new RicercaOut();
    if(errore != null){
      ricercaOut.setErrore(errore);
      return ricercaOut;
    }
    ricercaOut.setDocumenti(documentiRicercaOut);
    ricercaOut.setMessaggio(messaggio);
    return ricercaOut;
  }

  /**
   * Builds a RicercaRisultati root with an optional Documenti block, followed by Messaggio and
   * Errore. Those two are appended every time, even when their values are null. A null RicercaOut
   * is an error, not an empty document.
   */
  private String getRicercaOutXML(AutCFGUserSession session, RicercaOut ricercaOut) throws SagaException{
    if(ricercaOut == null)
      throw new SagaException(new Exception("Ricerca senza risultato!"));
    if(log.isTraceEnabled())
      log.trace("inizio la costruizione dell'XML di RicercaOut");
    Document doc = CmnXmlUtils.newXmlDocument();
    Element ricercaElement = doc.createElement("RicercaRisultati");
    if(ricercaOut.getDocumenti() != null && ricercaOut.getDocumenti().length > 0)
      ricercaElement.appendChild(getDocumentiRicercaOutXml(session,doc,ricercaOut.getDocumenti()));
    ricercaElement.appendChild(CmnXmlUtils.createTextElement("Messaggio", ricercaOut.getMessaggio(), doc));
    ricercaElement.appendChild(CmnXmlUtils.createTextElement("Errore", ricercaOut.getErrore(), doc));
    doc.appendChild(ricercaElement);
    // writeXmlToString turns the DOM into the returned text. The whole XML is also logged at debug
    // level, so with many results a debug log grows by the full response size.
    String output = writeXmlToString(doc);
    if(log.isDebugEnabled())
      log.debug("doc:\n" + output);
    return output;
  }

  private Element getDocumentiRicercaOutXml(AutCFGUserSession session,
      Document doc,
      DocumentoRicercaOut[] documentiRicercaOut) throws SagaException{
    if(log.isTraceEnabled())
      log.trace("Creo l'elemento DocumentiRicercaOut");

    // Callers only call this with a non-empty array, but the method returns null itself for null
    // or empty input so it never builds an empty Documenti element.
    if (documentiRicercaOut==null || documentiRicercaOut.length<=0){
      if(log.isTraceEnabled())
        log.trace("Documenti trovati: nessuno");
      return null;
    }else{
      if(log.isTraceEnabled())
        log.trace("Documenti trovati: " + documentiRicercaOut.length);
      Element documentiRicercaOutElement = doc.createElement("Documenti");
      for(int i=0;i<documentiRicercaOut.length;i++){
        DocumentoRicercaOut documentoRicercaOut = documentiRicercaOut[i];
        if(log.isTraceEnabled())
          log.trace("Documento #"+ i);
        // Null entries are skipped, so Documenti can hold fewer Documento elements than the array
        // has slots. The trace index still counts the skipped ones.
        if(documentoRicercaOut != null)
          documentiRicercaOutElement.appendChild(getDocumentoRicercaOutXml(session,doc,documentoRicercaOut));
      }
      return documentiRicercaOutElement;
    }
  }

  private Element getDocumentoRicercaOutXml(AutCFGUserSession session,
      Document doc,
      DocumentoRicercaOut documentoRicercaOut) throws SagaException{
    if(log.isTraceEnabled())
      log.trace("Creo l'elemento DocumentoRicercaOut");
    // Each Documento holds up to three children in a fixed order: EstremiDocumento,
    // MittenteDestinatario, Registri. Every builder returns an element even for missing data, so a
    // missing part appears as an empty tag, not as a missing tag.
    Element documentoRicercaOutElement = doc.createElement("Documento");
    Node docFasOut = getDocumentoFascicoloOutXml(session,doc,documentoRicercaOut.getEstremiDocumento());
    if (docFasOut!=null)
      documentoRicercaOutElement.appendChild(docFasOut);

    Node mittDestOut = getMittenteDestinatarioOutXml(doc,documentoRicercaOut.getMittenteDestinatario());
    if (mittDestOut!=null)
      documentoRicercaOutElement.appendChild(mittDestOut);

    Node regAssOut = getRegistriAssegnatiOutXml(doc,documentoRicercaOut.getRegistri());
    if (regAssOut!=null)
      documentoRicercaOutElement.appendChild(regAssOut);
    return documentoRicercaOutElement;
  }

  private Element getDocumentoFascicoloOutXml(AutCFGUserSession session,
      Document doc,
      DocumentoFascicoloOut documentoFascicoloOut) throws SagaException{
    if(log.isTraceEnabled())
      log.trace("inizio la costruizione dell'XML di DocumentoFascicolo");
    // For null identifiers the element is returned empty, without any child tags.
    Element documentoFascicoloOutElement = doc.createElement("EstremiDocumento");
    if(documentoFascicoloOut == null)
      return documentoFascicoloOutElement;

    if(log.isTraceEnabled())
      log.trace("Valorizzo dell'XML di DocumentoFascicolo");

    // Numeric and boolean fields are left blank rather than printed when they hold their empty
    // value. An IdDocumento of 0 or below gives an empty tag. Copia and IterAttivo are written as
    // "true" or as empty text, never as "false".
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("IdDocumento", documentoFascicoloOut.getIdDocumento()>0?String.valueOf(documentoFascicoloOut.getIdDocumento()):"", doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("TipoDocumento", documentoFascicoloOut.getTipoDocumento(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("DataInserimento", documentoFascicoloOut.getDataInserimento() != null ? CmnDateUtil.dateToString(documentoFascicoloOut.getDataInserimento().getTime()) : "", doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("DestinatarioInterno", documentoFascicoloOut.getDestinatarioInterno(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("DataInvioDestinatario", documentoFascicoloOut.getDataInvioDestinatario() != null ? CmnDateUtil.dateToString(documentoFascicoloOut.getDataInvioDestinatario().getTime()) : "", doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("Copia", documentoFascicoloOut.isCopia()?String.valueOf(documentoFascicoloOut.isCopia()):"", doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("AnnoProtocollo", documentoFascicoloOut.getAnnoProtocollo(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("NumeroProtocollo", documentoFascicoloOut.getNumeroProtocollo(), doc));
    Date dataProtocollo = null ;
    // DocumentoFascicoloOut has no protocol date, so for each positive id the document with that
    // pkid is read again with its protocol selected. This costs one repository read per result. A
    // RemoteException from that read becomes a SagaException, which stops the whole XML build.
    if (documentoFascicoloOut.getIdDocumento()>0 ){
      try {
        DocDACDocumenti qbe = new DocDACDocumenti();
        qbe.selProtocollo();
        DocDACDocumenti elementoDocumentale = getDocBLGFlows().read(session, qbe, Integer.valueOf(documentoFascicoloOut.getIdDocumento()).longValue());
        ProDACProtocollo prot = elementoDocumentale.getProtocollo();
        if(prot != null && prot.getDataProt() != null) dataProtocollo = prot.getDataProt();
      } catch (RemoteException re) {
        throw MsgUtils.toSagaException(re);
      }
    }
    // Unlike the other date tags, a missing protocol date is passed to createTextElement as null
    // rather than as an empty string.
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("DataProtocollo", dataProtocollo != null ? CmnDateUtil.dateToString(dataProtocollo) : null, doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("IterAttivo", documentoFascicoloOut.isIterAttivo()?String.valueOf(documentoFascicoloOut.isIterAttivo()):"", doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("Oggetto", documentoFascicoloOut.getOggetto(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("DataAnnullamento", documentoFascicoloOut.getDataAnnullamento() != null ? CmnDateUtil.dateToString(documentoFascicoloOut.getDataAnnullamento().getTime()) : "", doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("Origine", documentoFascicoloOut.getOrigine(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("AnnoFascicolo", documentoFascicoloOut.getAnnoFascicolo(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("NumeroFascicolo", documentoFascicoloOut.getNumeroFascicolo(), doc));

    return documentoFascicoloOutElement;
  }
	
	
	/**
	 * Static and visible to the whole package, so it needs no instance. A null input gives an
	 * empty MittenteDestinatario tag. An IdSoggetto of zero or below is written as "0", not left
	 * empty as IdDocumento is.
	 */
	static Element getMittenteDestinatarioOutXml(Document doc, MittenteDestinatarioOut mittenteDestinatarioOut) {
		if (log.isTraceEnabled()) log.trace("Creo l'elemento MittenteDestinatarioOut");
		Element mittenteDestinatarioOutElement = doc.createElement("MittenteDestinatario");
		if (mittenteDestinatarioOut == null) return mittenteDestinatarioOutElement;
		
		// Mittente
		if (log.isTraceEnabled()) log.trace("Valorizzo l'elemento MittenteDestinatarioOut");
		mittenteDestinatarioOutElement.appendChild(CmnXmlUtils.createTextElement("IdSoggetto", 
				mittenteDestinatarioOut.getIdSoggetto() > 0 ? String.valueOf(mittenteDestinatarioOut.getIdSoggetto()) : "0", doc));
		mittenteDestinatarioOutElement.appendChild(CmnXmlUtils.createTextElement("CognomeNome",
				mittenteDestinatarioOut.getCognomeNome(), doc));
		mittenteDestinatarioOutElement.appendChild(CmnXmlUtils.createTextElement("PartitaIVA",
				mittenteDestinatarioOut.getPartitaIVA(), doc));
		mittenteDestinatarioOutElement.appendChild(CmnXmlUtils.createTextElement("ChiaveAlternativa",
				mittenteDestinatarioOut.getChiaveAlternativa(), doc));
		return mittenteDestinatarioOutElement;
	}
	
	/**
	 * Always returns a Registri element, empty when there are no registers. Null entries in the
	 * array are skipped.
	 */
	private Element getRegistriAssegnatiOutXml(Document doc, RegistroAssegnatoOut[] registriAssegnatiOut){
		Element registriAssegnatiOutElement = doc.createElement("Registri");
		if (registriAssegnatiOut == null || registriAssegnatiOut.length <= 0){
			if (log.isTraceEnabled()) log.trace("RegistriAssegnatiOut per il documento: nessuno");
			return registriAssegnatiOutElement;
		}
		if (log.isTraceEnabled()) log.trace("RegistriAssegnati: " + registriAssegnatiOut.length);
		RegistroAssegnatoOut registroAssegnatoOut = null;
		for (int i = 0; i < registriAssegnatiOut.length; i++) {
			registroAssegnatoOut = registriAssegnatiOut[i];
			if (log.isTraceEnabled()) log.trace("Registro #" + i + ": tipo registro: " + (registroAssegnatoOut != null ? registroAssegnatoOut.getTipoRegistro() : null));
			if (registroAssegnatoOut != null){
				registriAssegnatiOutElement.appendChild(getRegistroAssegnatoOutXml(doc, registroAssegnatoOut));
			}
		}		
		return registriAssegnatiOutElement;
	}
	
	/**
	 * Year and number are written as empty text when zero or negative. The register type and date
	 * are copied as already-formatted strings.
	 */
	private Element getRegistroAssegnatoOutXml(Document doc, RegistroAssegnatoOut registroAssegnatoOut){
		if (log.isTraceEnabled()) log.trace("Creo l'elemento RegistroAssegnatoOut");
		Element registroAssegnatoOutElement = doc.createElement("Registro");
		registroAssegnatoOutElement.appendChild(CmnXmlUtils.createTextElement("TipoRegistro",
				registroAssegnatoOut.getTipoRegistro(), doc));
		registroAssegnatoOutElement.appendChild(CmnXmlUtils.createTextElement("AnnoRegistro",
				registroAssegnatoOut.getAnnoRegistro() > 0 ? String.valueOf(registroAssegnatoOut.getAnnoRegistro()) : "", doc));
		registroAssegnatoOutElement.appendChild(CmnXmlUtils.createTextElement("NumeroRegistro",
				registroAssegnatoOut.getNumeroRegistro() > 0 ? String.valueOf(registroAssegnatoOut.getNumeroRegistro()) : "",  doc));
		registroAssegnatoOutElement.appendChild(CmnXmlUtils.createTextElement("DataRegistro",
				registroAssegnatoOut.getDataRegistro(), doc));
		return registroAssegnatoOutElement;
	}
	
	/**
	 * The AOO comes from codiceAOO when one is given, otherwise from the session's default.
	 * Without an AOO the search stops with a SagaException, which ricercaDocumenti turns into an
	 * error result. Fascicolo and DatiUtente filters are not read on this path.
	 */
	private List eseguiQueryRicercaSenzaIntegrazioneDocFlows(AutCFGUserSession session, RicercaFiltri ricercaFiltri, String codiceAOO) throws SagaException, RemoteException {
		if (log.isTraceEnabled()) log.trace("Eseguo la ricerca senza integrazione DocFlows");
		
		List documentiRicerca = new ArrayList();
		ProDACAoo aoo = null;
		
		// Verifico AOO
		if (codiceAOO != null && !"".equals(codiceAOO)) {
			aoo = getProBLG().readAooByCodice(session, codiceAOO);
		} else {			
			aoo = getProBLG().readDefaultAoo(session);
		}	
		if(aoo == null) throw MsgUtils.toSagaException(new Exception("Impossibile procedere AOO non trovata!"));
		if (log.isTraceEnabled()) log.trace("AOO impostata: " + aoo);		
		
		// Controllo i filtri per i Protocollo
		if (ricercaFiltri.getProtocollo() != null){
			if (log.isTraceEnabled()) log.trace("Leggo i filtri per PROTOCOLLI");
			RicercaFiltriProtocollo filtroProtocollo = ricercaFiltri.getProtocollo();
			ExpQueryContainer eqcProtocollo = buildQueryRicerca(session, filtroProtocollo, aoo, false);
			// The descriptor is compiled here only to write the trace. The query that actually
			// runs is compiled after every criterion has been added.
			if (log.isTraceEnabled()) {
				ExpQueryDescriptor qdP = eqcProtocollo.buildQueryDescriptor();
				ExpQuery qP = qdP.buildQuery();
				log.trace("*** QUERY ProDACProtocollo *** ExpQueryDescriptor costruita:\n"  +  qP.toString());
				log.trace("*** PARAM ProDACProtocollo *** ExpQueryDescriptor costruita:\n"  +  qP.getParamsList());
			}
			
			// Controllo i filtri per i Documenti
			if (ricercaFiltri.getDocumento() != null){
				if (log.isTraceEnabled()) log.trace("Leggo i filtri per DOCUMENTI");
				RicercaFiltriDocumento filtroDocumento = ricercaFiltri.getDocumento();
				ExpQueryContainer eqcDocumento = buildQueryRicercaProtocolli(session, filtroDocumento, aoo);
				if (log.isTraceEnabled()) {
					ExpQueryDescriptor qdD = eqcProtocollo.buildQueryDescriptor();
					ExpQuery qD = qdD.buildQuery();
					log.trace("*** QUERY DocDACDocumenti *** ExpQueryDescriptor costruita:\n"  +  qD.toString());
					log.trace("*** PARAM DocDACDocumenti *** ExpQueryDescriptor costruita:\n"  +  qD.getParamsList());
				}
				
				// buildQueryRicercaProtocolli either returns a container or throws. Its descriptor
				// joins the protocol query as one nested criterion before the final compilation.
				if (eqcDocumento != null) eqcProtocollo.addCriteria(eqcDocumento.buildQueryDescriptor());
			}
			
			ExpQueryDescriptor qdCompleto = eqcProtocollo.buildQueryDescriptor();
			ExpQuery query = qdCompleto.buildQuery();
			if (log.isTraceEnabled()) {
				log.trace("*** QUERY COMPLETA *** ExpQueryDescriptor costruita:\n"  +  query.toString());
				log.trace("*** PARAM COMPLETA *** ExpQueryDescriptor costruita:\n"  +  query.getParamsList());
			}
			
			// readCollection runs the compiled HQL with its positional parameters. Every row is
			// mapped by getDocumentoRicerca, which returns null for row types it does not handle,
			// and that null is still added.
			List results = getProBLG().readCollection(session, query.getHQLText(), query.getParams()).getList();
			if (results != null && results.size() > 0) {
				for (int p = 0; p < results.size(); p++) {
					documentiRicerca.add(getDocumentoRicerca(session, results.get(p)));
				}
			}
		}
		
		// Controllo i filtri solo per i Documenti
		if (ricercaFiltri.getDocumento() != null && ricercaFiltri.getProtocollo() == null) {
			if (log.isTraceEnabled()) log.trace("Costruisco i filtri solo per DOCUMENTI");
			RicercaFiltriDocumento filtro = ricercaFiltri.getDocumento();
			// Without a protocol group, documents are searched through the same document builder
			// the DocFlows path uses, with its joins, ordering by pkid and filters.
			ExpQueryContainer eqcDocumenti = buildQueryRicerca(session, filtro, aoo);
			if (log.isTraceEnabled()) {
				ExpQueryDescriptor qdD = eqcDocumenti.buildQueryDescriptor();
				ExpQuery qD = qdD.buildQuery();
				log.trace("*** QUERY DocDACDocumenti *** ExpQueryDescriptor costruita:\n"  +  qD.toString());
				log.trace("*** PARAM DocDACDocumenti *** ExpQueryDescriptor costruita:\n"  +  qD.getParamsList());				
			}

			ExpQueryDescriptor qdCompleto = eqcDocumenti.buildQueryDescriptor();
			ExpQuery query = qdCompleto.buildQuery();
			List results = getProBLG().readCollection(session, query.getHQLText(), query.getParams()).getList();
			if (results != null && results.size() > 0) {
				for (int p = 0; p < results.size(); p++) {
					documentiRicerca.add(getDocumentoRicerca(session, results.get(p)));
				}
			}
		}
		
		return documentiRicerca;
	}
	
	/**
	 * Documents are the root of this query. The document query is always built, even without a
	 * document group; in that case it has no criteria of its own, and only the other groups narrow
	 * it. The AOO is resolved first because the protocol, folder and classification lookups need
	 * it.
	 */
	private List eseguiQueryRicercaConIntegrazioneDocFlows(AutCFGUserSession session, RicercaFiltri ricercaFiltri, String codiceAOO) throws SagaException, RemoteException {
		if (log.isTraceEnabled()) log.trace("Eseguo la ricerca con integrazione DocFlows");
		List documentiRicerca = new ArrayList();
		ProDACAoo aoo = null;
		
		// Verifico AOO
		if (codiceAOO != null && !"".equals(codiceAOO)) {
			aoo = getProBLG().readAooByCodice(session, codiceAOO);
		} else {			
			aoo = getProBLG().readDefaultAoo(session);
		}	
		if(aoo == null) throw MsgUtils.toSagaException(new Exception("Impossibile procedere AOO non trovata!"));
		if (log.isTraceEnabled()) log.trace("AOO impostata: " + aoo);
		
		//Verifico Documento
		if (log.isTraceEnabled()) log.trace("Leggo i filtri per DOCUMENTO");
		RicercaFiltriDocumento filtroDocumento = ricercaFiltri.getDocumento();
		ExpQueryContainer eqcDocumento = buildQueryRicerca(session, filtroDocumento, aoo);
		if (log.isTraceEnabled()) {
			ExpQueryDescriptor qdD = eqcDocumento.buildQueryDescriptor();
			ExpQuery qD = qdD.buildQuery();
			log.trace("*** QUERY DocDACDocumenti*** ExpQueryDescriptor costruita:\n"  +  qD.toString());
			log.trace("*** PARAM DocDACDocumenti*** ExpQueryDescriptor costruita:\n"  +  qD.getParamsList());
		}
		
		//Verifico Protocollo
		RicercaFiltriProtocollo filtroProtocollo = ricercaFiltri.getProtocollo();
		if(filtroProtocollo != null){
			if (log.isTraceEnabled()) log.trace("Ho trovato i filtri di ricerca del ProDACProtocollo.");
			// The true flag adds a join from the document alias to the protocol through
			// elementoDocumentale. Documents are then kept only when they have a protocol in the
			// resolved AOO that matches the protocol filters.
			ExpQueryContainer eqcProtocollo = buildQueryRicerca(session, filtroProtocollo, aoo, true);
			if (log.isTraceEnabled()) {
				ExpQueryDescriptor qdP = eqcProtocollo.buildQueryDescriptor();
				ExpQuery qP = qdP.buildQuery();
				log.trace("*** QUERY ProDACProtocollo *** ExpQueryDescriptor costruita:\n"  +  qP.toString());
				log.trace("*** PARAM ProDACProtocollo *** ExpQueryDescriptor costruita:\n"  +  qP.getParamsList());
			}
			if (eqcProtocollo != null) eqcDocumento.addCriteria(eqcProtocollo.buildQueryDescriptor());
		}
		
		//Verifico Fascicolo
		RicercaFiltriFascicolo filtroFascicolo = ricercaFiltri.getFascicolo();
		if(filtroFascicolo != null){
			if (log.isTraceEnabled()) log.trace("Ho trovato i filtri di ricerca del FASCICOLO.");
			// All folder criteria are written against the doc alias, so they combine directly with
			// the document query as one nested criterion.
			ExpQueryContainer eqcFascicolo = buildQueryRicerca(session, filtroFascicolo, aoo, eqcDocumento, true);
			if (log.isTraceEnabled()) {
				ExpQueryDescriptor qdF = eqcFascicolo.buildQueryDescriptor();
				ExpQuery qF = qdF.buildQuery();
				log.trace("*** QUERY FASCICOLO *** ExpQueryDescriptor costruita:\n"  +  qF.toString());
				log.trace("*** PARAM FASCICOLO *** ExpQueryDescriptor costruita:\n"  +  qF.getParamsList());
			}
			if (eqcFascicolo != null) eqcDocumento.addCriteria(eqcFascicolo.buildQueryDescriptor());
		}
		
		// Verifico Dati Utente [(METADATI)]
		RicercaFiltriDatoUtente[] filtroDatoUtente = ricercaFiltri.getDatiUtente();
		if(filtroDatoUtente != null){
			if (log.isTraceEnabled()) log.trace("Ho trovato i filtri di ricerca dei DATI UTENTE (METADATI).");
			// The metadata builder also receives the document group, because a document type code
			// there changes how each NomeTabella is resolved.
			ExpQueryContainer eqcMetadati = buildQueryRicerca(session, filtroDatoUtente , filtroDocumento);
			if (log.isTraceEnabled()) {
				ExpQueryDescriptor qdMetadati = eqcMetadati.buildQueryDescriptor();
				ExpQuery qF = qdMetadati.buildQuery();
				log.trace("*** QUERY DATI UTENTE *** ExpQueryDescriptor costruita:\n"  +  qF.toString());
				log.trace("*** PARAM DATI UTENTE *** ExpQueryDescriptor costruita:\n"  +  qF.getParamsList());
			}
			if (eqcMetadati != null) eqcDocumento.addCriteria(eqcMetadati.buildQueryDescriptor());
		}
		
		// The single compiled query holds the document criteria and every nested group. Groups
		// that were absent add nothing, and the descriptor's ordering by document pkid decides the
		// result order.
		ExpQueryDescriptor qdCompleto = eqcDocumento.buildQueryDescriptor();
		ExpQuery query = qdCompleto.buildQuery();
		if (log.isTraceEnabled()) {
			log.trace("*** QUERY COMPLETA *** ExpQueryDescriptor costruita:\n"  +  query.toString());
			log.trace("*** PARAM COMPLETA *** ExpQueryDescriptor costruita:\n"  +  query.getParamsList());
		}

		List results = getProBLG().readCollection(session, query.getHQLText(), query.getParams()).getList();
		if (results != null && results.size() > 0) {
			for (int p = 0; p < results.size(); p++) {
				// La query può restituire array di object, in quel caso serve un altro metodo per riempire l'oggetto di ritorno
				if(results.get(p) instanceof Object[]){
					documentiRicerca.add(getDocumentoRicercaArray(session, (Object[]) results.get(p)));
				} else {
					documentiRicerca.add(getDocumentoRicerca(session, results.get(p)));
				}
			}
		}
		
		return documentiRicerca;
	}

	/**
	 * Turns NonFascicolato into relation checks. N requires a containment or link relation in
	 * DocDACRelazioni pointing at the document, and S requires that no such relation exists. Any
	 * other value, null included, adds no criterion and returns a container with no criteria.
	 */
	private ExpQueryContainer buildQueryRicerca(AutCFGUserSession session, RicercaFiltriFascicolo filtroFascicolo, ProDACAoo aoo, ExpQueryContainer eqcDocumento, boolean isDocFlows) throws SagaException, RemoteException{
		List listaCriteriFiltroFascicolo = new ArrayList();
		ExpQueryDescriptor qd = new ExpQueryDescriptor("Fascicoli").addEntity(new ExpEntity(DocDACDocumenti.class, "doc"));		
		ExpQueryContainer eqc = new ExpQueryContainer(qd);
		
		//1. Verifica fascicolato o nonFascicolato!
		String nonFascicolato = filtroFascicolo.getNonFascicolato();
		if("N".equalsIgnoreCase(nonFascicolato)){
			ExpQueryDescriptor relQuery = new ExpQueryDescriptor("Relazioni documenti - NonFascicolati: " + nonFascicolato).addEntity(DocDACDocumenti.class , "doc").addCriteria(
					"exists (select r.pkid from DocDACRelazioni r where {doc}.pkid=r.elemento and r.tipo in (?, ?))",
					new Object[]{DocDACRelazioni.TIPO_CONTENIMENTO, DocDACRelazioni.TIPO_LINK}
			);
			
			if (relQuery != null) listaCriteriFiltroFascicolo.add(relQuery);
			
			// Verifica il fascicolo solo se il documento è sicuramente fascicolato!
			String anno = filtroFascicolo.getAnno();
			String numero = filtroFascicolo.getNumero();
			// The year and number narrow the search to one folder only when
			// getFascicoloAnnoNumeroByWS finds that folder in the AOO. If the lookup returns null,
			// the pair is ignored and the filter matches every filed document.
			if (anno != null && !"".equalsIgnoreCase(anno) && numero != null && !"".equalsIgnoreCase(numero)){				
				DocDACFascicoli fascicolo = getDocBLGFlows().getFascicoloAnnoNumeroByWS(session, aoo, null, anno, numero);				
				if (fascicolo != null){
					ExpQueryDescriptor annoNumerofascQuery = new ExpQueryDescriptor("Anno fascicolo: " + anno + " Numero fascicolo: " + numero).addEntity(DocDACDocumenti.class , "doc").addCriteria("{doc}.fascicolo=?", fascicolo.getPkid());				
					if (annoNumerofascQuery != null) listaCriteriFiltroFascicolo.add(annoNumerofascQuery);
				}				
			}						
		} else if ("S".equalsIgnoreCase(nonFascicolato)){
			ExpQueryDescriptor nonFascQuery = new ExpQueryDescriptor("Relazioni documenti - NonFascicolati: " + nonFascicolato).addEntity(DocDACDocumenti.class , "doc").addCriteria(
					"not exists (select r.pkid from DocDACRelazioni r where {doc}.pkid=r.elemento and r.tipo in (?, ?))",
					new Object[]{DocDACRelazioni.TIPO_CONTENIMENTO, DocDACRelazioni.TIPO_LINK}
			);
			if (nonFascQuery != null) listaCriteriFiltroFascicolo.add(nonFascQuery);
		}
				
		// All criteria collected for the folder go into the container in one call, in the order
		// they were added: relation check first, then the folder match.
		eqc.addCriteria((ExpQueryDescriptor[])listaCriteriFiltroFascicolo.toArray(new ExpQueryDescriptor[listaCriteriFiltroFascicolo.size()]));		
		return eqc;
	}

    private ExpQueryContainer buildQueryRicerca(AutCFGUserSession session, RicercaFiltriDatoUtente[] filtroDatiUtente, RicercaFiltriDocumento filtroDocumento) throws SagaException, RemoteException {
        // A null or empty array is rejected up front with a SagaException. The caller only gets
        // here when the DatiUtente group exists, so this guards direct calls.
        if (filtroDatiUtente == null || filtroDatiUtente.length < 1) {
            throw MsgUtils.toSagaException(new Exception("Per utilizzare questo metodo è obbligatorio passare un array di filtri dati utente (metadati) che contenga almeno un elemento."));
        }
        /**
         * Query di base di estrazione dei documenti in base ai metadati
         */
        ExpQueryDescriptor eqd = new ExpQueryDescriptor("Metadati").addEntity(new ExpEntity(DocDACDocumenti.class, "doc"));
        ExpQueryContainer eqc = new ExpQueryContainer(eqd);
        List listaCriteriMetadati = new ArrayList();
        // With a document type code, each NomeTabella is taken as the name of a metadata mapping
        // of that type. Without one, each NomeTabella is taken as a metadata class name, and the
        // result is also limited to document types mapped to those classes.
        if ((filtroDocumento != null) && (filtroDocumento.getTipo() != null) && (!"".equalsIgnoreCase(filtroDocumento.getTipo()))) {
            Map<String, RepDACMeta.Item> tableMap = new HashMap();
            for (int i = 0; i < filtroDatiUtente.length; i++) {
                RicercaFiltriDatoUtente metadato = filtroDatiUtente[i];
                // recupero della classe relativa al nometabella passato come parametro
                String nomeTabella = metadato.getNomeTabella();
                if ((nomeTabella == null) || ("".equalsIgnoreCase(nomeTabella))) {
                    throw MsgUtils.toSagaException(new Exception("NomeTabella deve essere valorizzato."));
                }
                // tableMap keeps one item per table name. Several fields of the same table are
                // resolved once and end up in a single item. The type lookup and the mapping read
                // run only for the first field of each table.
                RepDACMeta.Item mapItem = tableMap.get(nomeTabella);
                if (mapItem == null) {
                    String codiceTipoDoc = filtroDocumento.getTipo();
                    DocDACTipiDocumento tipoDocumento = DocService.getBLGFlows().readTipoDocumentoByCod(session, codiceTipoDoc);
                    if (tipoDocumento == null) {
                        throw MsgUtils.toSagaException(new Exception("Nessun tipo documento trovato per codice " + codiceTipoDoc));
                    }
                    RepMetaOwnerInterface.MetaOwnerInfo moi = DocFlowsUtils.buildMetaOwnerInfo(tipoDocumento);
                    RepReadMetaMappingParams mmp = new RepReadMetaMappingParams(moi);
                    ArrayList<RepDACMetaMapping> mappings = RepMetaUtils.getBLG().readMetaMapping(session, mmp).getMappingList();
                    RepDACMetaMapping mapping = null;
                    if (mappings != null) {
                        for (Iterator mappingIterator = mappings.iterator(); mappingIterator.hasNext();) {
                            RepDACMetaMapping m = (RepDACMetaMapping) mappingIterator.next();
                            // Mapping names are compared with equals, so the match is
                            // case-sensitive. The first mapping with the requested name wins.
                            if (m.getName().equals(nomeTabella)) {
                                mapping = m;
                                break;
                            }
                        }
                    }
                    if (mapping == null) {
                        throw MsgUtils.toSagaException(new Exception("Nessun mapping trovato per nome " + nomeTabella + " sul tipo documento " + tipoDocumento));
                    }
/**
 * La classe corretta deve essere ricercata usando il nome della classe
 * e NON attraverso l'oid/pkid.
 */
                    RepDACVanillaClass clazz = mapping.getMetaClass();

                    RepDACMetadataClassDescriptor metaClass = RepUtils.getBLG().getDocumentClassByClassName(session, clazz.getName());
                    mapItem = new RepDACMeta.Item(mapping, null, metaClass, null);
                    tableMap.put(nomeTabella, mapItem);
                }
                // The descriptor cached for this table supplies the attributes. A field of a table
                // seen earlier reuses the class found then.
                RepDACMetadataClassDescriptor clazz = mapItem.getMetadata();
                // Recupero dell'attributo definito dal nome passato come parametro
                RepDACMetadataAttributeDescriptor attr = getAttributeByName(clazz, metadato.getNomeCampo());
                if (attr == null) {
                    throw MsgUtils.toSagaException(new Exception("Nessun attributo trovato per " + metadato.getNomeCampo()));
                }
                // The text is converted by the attribute's value type, such as long, double, date
                // or plain string, before being stored on the attribute descriptor found above.
                attr.setValue(getValueObject(attr.getValueType(), metadato.getValoreCampo()));
            }
            RepDACMeta metaDAC = new RepDACMeta();
            Collection<RepDACMeta.Item> itemList = tableMap.values();
            metaDAC.setItems(itemList.toArray(new RepDACMeta.Item[itemList.size()]));
            // The adaptive computation receives the document class name and the property path
            // tipoDocumento.metadataContext for its join. The criterion it returns is rendered
            // with the {doc} placeholder, which the descriptor binds to the doc alias. A null
            // criterion or null HQL adds nothing.
            ExpCriteria metaCriteria = RepMetaUtils.getBLG().computeMetaCriteria(session, new RepComputeMetaCriteriaParams(metaDAC).setComputeBehaviorAdaptive(new RepComputeMetaCriteriaParams.MetaMappingJoinInfo(DocDACDocumenti.class.getName(), "tipoDocumento.metadataContext"))).getCriteria();
            if (metaCriteria != null) {
                ExpHQLCarrier hql = metaCriteria.getHQL("{doc}");
                if (hql != null) {
                    if (log.isDebugEnabled()) log.debug("criterio metadati: " + hql.getHQL());
                    ExpQueryDescriptor cc = new ExpQueryDescriptor("criterio metadati").addEntity(DocDACDocumenti.class, "doc").addCriteria(hql.getHQL(), hql.getParameters());
                    if (cc != null) {
                        listaCriteriMetadati.add(cc);
                    }
                }
            }
        } else {
            Map<String, RepDACMeta.Item> tableMap = new HashMap();
            for (int i = 0; i < filtroDatiUtente.length; i++) {
                RicercaFiltriDatoUtente metadato = filtroDatiUtente[i];
                // recupero della classe relativa al nometabella passato come parametro
                String nomeTabella = metadato.getNomeTabella();
                if ((nomeTabella == null) || ("".equalsIgnoreCase(nomeTabella))) {
                    throw MsgUtils.toSagaException(new Exception("NomeTabella deve essere valorizzato."));
                }
                RepDACMeta.Item lazyOwnerItem = tableMap.get(nomeTabella);
                // In this branch the table name is a metadata class name. An unknown class stops
                // the search with a SagaException before any item is built.
                RepDACMetadataClassDescriptor metaClass = RepUtils.getBLG().getDocumentClassByClassName(session, nomeTabella);
                if (metaClass == null) {
                    throw MsgUtils.toSagaException(new Exception("Nessuna classe trovata per nomeTabella " + nomeTabella));
                }
                if (lazyOwnerItem == null) {
                    // The vanilla class row with the same name supplies the meta editor. A lazy
                    // proxy editor is replaced by a full read, so the item holds a loaded editor.
                    // Mapping and instance are new empty objects.
                    RepDACVanillaClass vanillaClass = (RepDACVanillaClass) DocService.getBLGFlows().readCollection(session, "from RepDACVanillaClass where name = ?", new Object[] { nomeTabella }).getFirstDAC();
                    if (CdtUtils.isProxy(vanillaClass.getMetaEditor())) {
                        vanillaClass.setMetaEditor(RepMetaUtils.getBLG().read(session, new RepDACMetaEditor(), vanillaClass.getMetaEditor().getPkid()));
                    }
                    lazyOwnerItem = new RepDACMeta.Item(new RepDACMetaMapping(), new RepDACMetaInstance(), metaClass, vanillaClass.getMetaEditor());
                    tableMap.put(nomeTabella, lazyOwnerItem);
                }
                RepDACMetadataAttributeDescriptor attr = getAttributeByName(metaClass, metadato.getNomeCampo());
                if (attr == null) {
                    throw MsgUtils.toSagaException(new Exception("Nessun attributo trovato per " + metadato.getNomeCampo()));
                }
                attr.setValue(getValueObject(attr.getValueType(), metadato.getValoreCampo()));
            }
            RepDACMeta metaDAC = new RepDACMeta();
            Collection<RepDACMeta.Item> itemLists = tableMap.values();
            metaDAC.setItems(itemLists.toArray(new RepDACMeta.Item[itemLists.size()]));
            ExpCriteria metaCriteria = RepMetaUtils.getBLG().computeMetaCriteria(session, new RepComputeMetaCriteriaParams(metaDAC).setComputeBehaviorAdaptive(new RepComputeMetaCriteriaParams.MetaMappingJoinInfo(DocDACDocumenti.class.getName(), "tipoDocumento.metadataContext"))).getCriteria();
            if (metaCriteria != null) {
                ExpHQLCarrier hql = metaCriteria.getHQL("{doc}");
                if (hql != null) {
                    if (log.isDebugEnabled()) log.debug("criterio metadati: " + hql.getHQL());
                    ExpQueryDescriptor cc = new ExpQueryDescriptor("criterio metadati").addEntity(DocDACDocumenti.class, "doc").addCriteria(hql.getHQL(), hql.getParameters());
                    if (cc != null) {
                        listaCriteriMetadati.add(cc);
                    }
                }
            }
            // Gathers, without duplicates, every document type whose metadata context maps
            // DocDACDocumenti to one of the requested classes, one query per class. Only the table
            // names seen by tableMap are looped over, so repeated tables cost one query.
            // List.contains relies on the types' equals to spot duplicates.
            Set<String> classes = tableMap.keySet();
            List<DocDACTipiDocumento> tipiDocumento = new ArrayList();
            for (String clazz : classes) {
                String hql = new StringBuilder().append(" select td from DocDACTipiDocumento td where exists( select m.pkid from RepDACMetaMapping m               where m.context = td.metadataContext                and m.ownerClassName = '").append(DocDACDocumenti.class.getName()).append("'").append("               and m.metaClass.name = ? )").toString();
                List<DocDACTipiDocumento> tds = DocService.getBLGFlows().readCollection(session, hql, new Object[] { clazz }).getList();
                for (DocDACTipiDocumento td : tds) {
                    if (!tipiDocumento.contains(td)) {
                        tipiDocumento.add(td);
                    }
                }
            }
            // The document must then have one of the gathered types. If no type maps any requested
            // class, no type criterion is added and only the metadata criterion applies.
            if (tipiDocumento.size() > 0) {
                List<Long> tdPkids = CdtUtils.getPkidsOfDACs(tipiDocumento);
                // buildHQLClauseInList supplies the IN clause for the list, and the pkids are
                // bound as its parameters in list order. Example: two types with pkids 10 and 12
                // add a criterion on {doc}.tipoDocumento.pkid with parameters 10 and 12.
                ExpQueryDescriptor cc = new ExpQueryDescriptor("criterio tipi documento").addEntity(DocDACDocumenti.class, "doc").addCriteria("{doc}.tipoDocumento.pkid " + CdtUtils.buildHQLClauseInList(tipiDocumento), tdPkids.toArray());
                if (cc != null) {
                    listaCriteriMetadati.add(cc);
                }
            }
        }
        eqc.addCriteria((ExpQueryDescriptor[]) listaCriteriMetadati.toArray(new ExpQueryDescriptor[listaCriteriMetadati.size()]));
        return eqc;
    }

    /**
     * Builds the protocol query for the resolved AOO, ordered by AOO, year and number. A date that
     * fails to parse and any ProException are printed and rethrown as RemoteException.
     */
    private ExpQueryContainer buildQueryRicerca(AutCFGUserSession session, RicercaFiltriProtocollo filtroProtocollo, ProDACAoo aoo, boolean isDocFlows) throws SagaException, RemoteException {
        try {
            // An AOO named in the filter must exist and must be the AOO the search runs in, so it
            // cannot widen the search to another AOO. The codes -101 and -102 tell the two
            // failures apart.
            if (filtroProtocollo.getAOO() != null) {
                ProDACAoo aooFiltro = getProBLG().readAooByCodice(session, filtroProtocollo.getAOO());
                if (aooFiltro == null) {
                    throw new ProWsException(-101, "Errore in fase di creazione filtro di ricerca protocollo: AOO non trovata!");
                }
                if (log.isTraceEnabled()) log.trace("AOOFILTRO: " + aooFiltro.getPkid());
                if (log.isTraceEnabled()) log.trace("AOO: " + aoo.getPkid());
                if (!aoo.getPkid().equals(aooFiltro.getPkid())) {
                    throw new ProWsException(-102, "Errore in fase di creazione filtro di ricerca protocollo: AOO FILTRO [" + aooFiltro.getPkid() + "] diversa da AOO utente [" + aoo.getPkid() + "]!");
                }
            }
            List listaCriteriFiltroProtocollo = new ArrayList();
            ExpQueryDescriptor qd = new ExpQueryDescriptor("Protocolli della AOO: " + aoo).addEntity(new ExpEntity(ProDACProtocollo.class, "pro")).addOrdering("pro.idAoo asc, pro.annoProt asc, pro.numProt asc");
            // The AOO restriction is the first criterion of every protocol query built here, so
            // results never come from another AOO.
            ExpQueryDescriptor ccAoo = new ExpQueryDescriptor("Appartenente alla aoo " + aoo).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.idAoo=?", aoo.getPkid());
            if (ccAoo != null) {
                listaCriteriFiltroProtocollo.add(ccAoo);
            }
            // On the DocFlows path this adds the doc entity and equates its pkid with the
            // protocol's elementoDocumentale, so the protocol criteria can be nested under the
            // document query.
            if (isDocFlows) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("Appartenente alla aoo " + aoo).addEntity(ProDACProtocollo.class, "pro").addEntity(DocDACDocumenti.class, "doc").addCriteria("{doc}.pkid={pro}.elementoDocumentale");
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            ExpQueryContainer eqc = new ExpQueryContainer(qd);
            String anno = filtroProtocollo.getAnno();
            if ((anno != null) && (!"".equalsIgnoreCase(anno))) {
                // Year and number are parsed with new Long. Non-numeric text raises
                // NumberFormatException, which is not caught here and reaches the entry point as a
                // runtime exception.
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registrati nell'anno " + anno).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.annoProt=?", new Long(anno));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            String numero = filtroProtocollo.getNumero();
            if ((numero != null) && (!"".equalsIgnoreCase(numero))) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registrati con numero " + numero).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.numProt=?", new Long(numero));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            // A single date becomes a closed range over that day, from the parsed instant up to
            // the value getLastSecondOfDay gives for the same date. The same two-bound form is
            // used for the cancellation date and the emergency register date below.
            if (filtroProtocollo.getData() != null) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registrati in data " + filtroProtocollo.getData()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dataProt>=?", new Timestamp(CmnDateUtil.dateFromString(filtroProtocollo.getData()).getTime())).addCriteria("{pro}.dataProt<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroProtocollo.getData())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            // DaDataProt and ADataProt set the lower and upper bound separately, so either may be
            // given alone. ADataProt covers its whole day through getLastSecondOfDay.
            if (filtroProtocollo.getDaDataProt() != null) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registrati dalla data " + filtroProtocollo.getDaDataProt()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dataProt>=?", new Timestamp(CmnDateUtil.dateFromString(filtroProtocollo.getDaDataProt()).getTime()));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroProtocollo.getADataProt() != null) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registrati alla data " + filtroProtocollo.getADataProt()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dataProt<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroProtocollo.getADataProt())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            // The classification code is resolved through getTitolario within the AOO. An
            // unresolved code adds no criterion, so an unknown classification widens the result
            // rather than emptying it.
            if (filtroProtocollo.getClassifica() != null) {
                ProDACTitolario titolario = getTitolario(session, filtroProtocollo.getClassifica(), aoo);
                if (titolario != null) {
                    ExpQueryDescriptor cc = new ExpQueryDescriptor("classificati con " + titolario).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.titolario=?", titolario.getPkid());
                    if (cc != null) {
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }
            if (filtroProtocollo.getDataAnnullamento() != null) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("annullati in data " + filtroProtocollo.getDataAnnullamento()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dtAnnull>=?", new Timestamp(CmnDateUtil.dateFromString(filtroProtocollo.getDataAnnullamento()).getTime())).addCriteria("{pro}.dtAnnull<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroProtocollo.getDataAnnullamento())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            // The emergency register number is parsed with new Long, like year and number, and
            // raises NumberFormatException on non-numeric text.
            if (filtroProtocollo.getRegistroEmergenzaNumero() != null) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registro emergenza con numero " + filtroProtocollo.getRegistroEmergenzaNumero()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.numProtoEmerg=?", new Long(filtroProtocollo.getRegistroEmergenzaNumero()));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroProtocollo.getRegistroEmergenzaData() != null) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registro emergenza con data " + filtroProtocollo.getRegistroEmergenzaData()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dataProtoEmerg>=?", new Timestamp(CmnDateUtil.dateFromString(filtroProtocollo.getRegistroEmergenzaData()).getTime())).addCriteria("{pro}.dataProtoEmerg<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroProtocollo.getRegistroEmergenzaData())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            // An unknown user name adds no criterion, because readUtente hands back the lookup
            // result unchanged and only a found user produces a condition.
            if (filtroProtocollo.getUtenteInserimento() != null) {
                UtrDACUtentiruoli utenteInserimento = readUtente(session, filtroProtocollo.getUtenteInserimento());
                if (utenteInserimento != null) {
                    ExpQueryDescriptor cc = new ExpQueryDescriptor("inserito dall'utente " + filtroProtocollo.getUtenteInserimento()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.idUtenteIns=?", utenteInserimento.getPkid());
                    if (cc != null) {
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }
            eqc.addCriteria((ExpQueryDescriptor[]) listaCriteriFiltroProtocollo.toArray(new ExpQueryDescriptor[listaCriteriFiltroProtocollo.size()]));
            return eqc;
        } catch (ProException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (ParseException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    /* ***************************************************
     *  R  I  C  E  R  C  A                             *
     *************************************************** */
    /**
     * Costruisce la query di ricerca dei documenti.
     *
     * @param session sessione di autenticazione
     * @param filtroDocumento filtri di ricerca
     * @param aoo aoo servita in sessione
     * @return ritorna un riferimento all'oggetto query
     * @throws SagaException in caso di errore di lettura
     * @throws RemoteException se una data dei filtri non è valida
     */
    private ExpQueryContainer buildQueryRicerca(AutCFGUserSession session, RicercaFiltriDocumento filtroDocumento, ProDACAoo aoo) throws SagaException, RemoteException {
        try {
            List listaCriteriFiltroDocumento = new ArrayList();

            // The document entity is joined to its type, folder and classification, and results
            // come in ascending pkid order. The type join lets later criteria compare
            // tipoDocumento.codice.
            ExpQueryDescriptor qd = new ExpQueryDescriptor("Documento").addEntity(
                    new ExpEntity(DocDACDocumenti.class, "doc").addJoin("tipoDocumento", true, true).addJoin("fascicolo", true, true).addJoin("titolario", true, true)).addOrdering("doc.pkid asc");

            ExpQueryContainer eqc = new ExpQueryContainer(qd);

            // With no document group, the query has only its entity, joins and ordering. It
            // matches every document until other groups add criteria.
            if (filtroDocumento == null) {
                if (log.isTraceEnabled()) {
                    log.trace("Filtro documento null");
                }
                return eqc;
            }
            ExpQueryDescriptor cc;
            if (filtroDocumento.getId() != null) {
                // The id is parsed with new Long; non-numeric text raises NumberFormatException,
                // which this method does not catch.
                cc = new ExpQueryDescriptor("identificativo (pkid) " + filtroDocumento.getId()).addEntity(DocDACDocumenti.class, "doc").addCriteria("{doc}.pkid=?", new Long(filtroDocumento.getId()));
                if (cc != null) {
                    listaCriteriFiltroDocumento.add(cc);
                }
            }

            if (filtroDocumento.getData() != null) {
                cc = new ExpQueryDescriptor("registrati in data " + filtroDocumento.getData()).addEntity(
                        DocDACDocumenti.class, "doc").addCriteria("{doc}.data>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getData()).getTime())).addCriteria("{doc}.data<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getData())));
                if (cc != null) {
                    listaCriteriFiltroDocumento.add(cc);
                }
            }

            // Type codes are upper-cased on both sides, so "delibera" matches a type coded
            // "DELIBERA".
            if (filtroDocumento.getTipo() != null) {
                cc = new ExpQueryDescriptor("tipo documento " + filtroDocumento.getTipo()).addEntity(
                        DocDACDocumenti.class, "doc").addCriteria("upper({doc}.tipoDocumento.codice)=?", filtroDocumento.getTipo().toUpperCase());
                if (cc != null) {
                    listaCriteriFiltroDocumento.add(cc);
                }
            }

            if (filtroDocumento.getClassifica() != null) {
                ProDACTitolario titolario = getTitolario(session, filtroDocumento.getClassifica(), aoo);
                if (titolario != null) {
                    cc = new ExpQueryDescriptor("classificati con " + titolario).addEntity(DocDACDocumenti.class, "doc").addCriteria("{doc}.titolario=?", titolario.getPkid());
                    if (cc != null) {
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

            // tipoRicerca defaults to "1", a word search joined with OR. The same value is reused
            // for the MittenteDestinatario filter further down.
            String tipoRicerca = "1";

            if (filtroDocumento.getTipoRicercaOggetto() != null) {
                tipoRicerca = filtroDocumento.getTipoRicercaOggetto();
            }

            if (filtroDocumento.getOggetto() != null) {
                String oggetto = filtroDocumento.getOggetto().trim();
                // Field and text are both upper-cased, so the LIKE match ignores case. Example:
                // oggetto "avviso gara" with type 1 gives (upper(doc.oggetto) LIKE '%AVVISO%' OR
                // upper(doc.oggetto) LIKE '%GARA%' ).
                String criteriOggetto = getOggettoCriteria("upper(doc.oggetto)", tipoRicerca, oggetto.toUpperCase());// confronto in uppercase
                if (criteriOggetto != null) {
                    cc = new ExpQueryDescriptor("oggetto " + oggetto).addEntity(
                            DocDACDocumenti.class, "doc").addCriteria(criteriOggetto);
                    if (cc != null) {
// aggiungiamo cc alla lista sottostante
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

// filtro su ORIGINE
            if (filtroDocumento.getOrigine() != null) {
                // The incoming origin code is converted with
                // ProUtil.convertiFromOrigineIrideToOrigineSicraweb before comparison. A code that
                // converts to null or empty text adds no criterion.
                String origine = ProUtil.convertiFromOrigineIrideToOrigineSicraweb(filtroDocumento.getOrigine());
                if (origine != null
                        && !"".equalsIgnoreCase(origine)) {
// se è stato specificato coerentemente aggiungiamo criteria
                    cc = new ExpQueryDescriptor("origine " + origine).addEntity(
                            DocDACDocumenti.class, "doc").addCriteria("{doc}.origine=?", origine);
                    if (cc != null) {
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

            String codUfficioCarico = filtroDocumento.getCarico();
            if (codUfficioCarico != null) {
                codUfficioCarico = codUfficioCarico.trim();
                // The office is looked up by its trimmed, upper-cased code.
                // readUfficioByCodUfficio throws when no office has that code, so an unknown
                // office fails the search instead of being ignored.
                OrgDACOrganigramma ufficio = readUfficioByCodUfficio(session, codUfficioCarico.toUpperCase());
                if (ufficio != null) {
                    // A document matches when it has an open, non-ceased assignment whose
                    // assegnazioneOri is set. That assignment must either be accepted with this
                    // office as the office in charge, or still assigned with this office as
                    // destination. The office pkid is bound twice, once for each alternative.
                    cc = new ExpQueryDescriptor("CodiceUfficio di carico " + codUfficioCarico).addEntity(
                            DocDACDocumenti.class, "doc").addCriteria(
                            "exists (select ass.pkid from DocDACAssegnazioni ass"
                            + " where {doc}.pkid = ass.elemento"
                            + " and ass.dataFin is null"
                            + " and (ass.flgCessato = 0 or ass.flgCessato is null)"
                            + " and ass.assegnazioneOri is not null"
                            + " and ( (ass.stato = " + DocDACAssegnazioni.STATO_ACCETTATA + " and ass.ufficioCarico = ?)"
                            + " or (ass.stato = " + DocDACAssegnazioni.STATO_ASSEGNATA + " and ass.ufficioDest = ?) )"
                            + ")", new Object[]{ufficio.getPkid(), ufficio.getPkid()});
                    if (cc != null) {
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

            String destinatarioInterno = filtroDocumento.getDestinatarioInterno();
            if (destinatarioInterno != null) {
                destinatarioInterno = destinatarioInterno.trim();
                if (!"".equals(destinatarioInterno)) {
                    cc = null;
// tipo destinatario interno: 2 = utente, 1 = ufficio
                    if (filtroDocumento.getDestinatarioInternoTipo() == 2) {
                        UtrDACUtentiruoli userRole = readUserRoleByName(session, destinatarioInterno);
                        cc = buildAclCriteria(session, DocDACDocumenti.class, "doc", userRole);
                    } else if (filtroDocumento.getDestinatarioInternoTipo() == 1) {
                        OrgDACOrganigramma ufficio = readUfficioByCodUfficio(session, destinatarioInterno);
                        cc = buildAclCriteria(session, DocDACDocumenti.class, "doc", ufficio);
                    }
                    if (cc != null) {
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

            if (filtroDocumento.getUtenteInserimento() != null) {
                UtrDACUtentiruoli utenteInserimento = readUtente(session, filtroDocumento.getUtenteInserimento());
                if (utenteInserimento != null) {
                    cc = new ExpQueryDescriptor("inserito dall'utente " + filtroDocumento.getUtenteInserimento()).addEntity(
                            DocDACDocumenti.class, "doc").addCriteria("{doc}.idUtenteIns=?", utenteInserimento.getPkid());
                    if (cc != null) {

                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }
            // Insertion date and draw date use the same day-range form as the registration date,
            // on dataIns and dataSorteggio.
            if (filtroDocumento.getDataInserimento() != null) {
                cc = new ExpQueryDescriptor("inseriti in data " + filtroDocumento.getDataInserimento()).addEntity(
                        DocDACDocumenti.class, "doc").addCriteria("{doc}.dataIns>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getDataInserimento()).getTime())).addCriteria("{doc}.dataIns<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getDataInserimento())));
                if (cc != null) {
                    listaCriteriFiltroDocumento.add(cc);
                }
            }
            if (filtroDocumento.getDataSorteggio() != null) {
                cc = new ExpQueryDescriptor("sorteggiati in data " + filtroDocumento.getDataSorteggio()).addEntity(
                        DocDACDocumenti.class, "doc").addCriteria("{doc}.dataSorteggio>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getDataSorteggio()).getTime())).addCriteria("{doc}.dataSorteggio<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getDataSorteggio())));
                if (cc != null) {
                    listaCriteriFiltroDocumento.add(cc);
                }
            }
            if (filtroDocumento.getMittenteDestinatario() != null) {
                String mittenteDestinatario = filtroDocumento.getMittenteDestinatario().trim();

                // Names of senders and recipients are matched word by word, with the same
                // tipoRicerca, against ProDACDestinatari.nominativo inside an exists subquery on
                // the document. Both sides are upper-cased.
                String criteriMittDest = getOggettoCriteria("upper(dest.nominativo)", tipoRicerca, mittenteDestinatario.toUpperCase());
                if (criteriMittDest != null) {
                    cc = new ExpQueryDescriptor("MittenteDestinatario " + mittenteDestinatario).addEntity(DocDACDocumenti.class, "doc").addCriteria(
                            "exists (select dest.pkid from ProDACDestinatari dest where dest.elementoDocumentale = {doc}.pkid and " + criteriMittDest + ")");
                    if (cc != null) {
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

            eqc.addCriteria((ExpQueryDescriptor[]) listaCriteriFiltroDocumento.toArray(new ExpQueryDescriptor[listaCriteriFiltroDocumento.size()]));
            return eqc;
        } catch (java.text.ParseException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    /**
     * Costruisce la query di ricerca dei protocolli della AOO.
     *
     * @param session sessione di autenticazione
     * @param filtroDocumento filtri di ricerca
     * @param aoo aoo servita in sessione
     * @return ritorna un riferimento all'oggetto query
     * @throws SagaException in caso di errore di lettura
     * @throws RemoteException se una data dei filtri non è valida
     */
    private ExpQueryContainer buildQueryRicercaProtocolli(AutCFGUserSession session, RicercaFiltriDocumento filtroDocumento, ProDACAoo aoo) throws SagaException, RemoteException {
        // Maps the document group onto ProDACProtocollo columns so the path without DocFlows can
        // nest them into a protocol search. The AOO restriction comes from the outer protocol
        // query; the AOO here only resolves type and classification codes.
        try {
            List listaCriteriFiltroProtocollo = new ArrayList();

            ExpQueryDescriptor qd = new ExpQueryDescriptor("Protocolli della AOO: " + aoo).addEntity(new ExpEntity(ProDACProtocollo.class, "pro")).addOrdering("pro.idAoo asc, pro.annoProt asc, pro.numProt asc");

            ExpQueryDescriptor cc;

            if (filtroDocumento.getId() != null) {
                // On this path the document Id is compared with the protocol pkid.
                cc = new ExpQueryDescriptor("identificativo (pkid) " + filtroDocumento.getId()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.pkid=?", new Long(filtroDocumento.getId()));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }

            if (filtroDocumento.getData() != null) {
                cc = new ExpQueryDescriptor("registrati in data " + filtroDocumento.getData()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dataProt>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getData()).getTime())).addCriteria("{pro}.dataProt<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getData())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }

            if (filtroDocumento.getTipo() != null) {
                // The type code is looked up among the active protocol document types of the AOO.
                // An unknown code adds no criterion.
                ProDACTipiDocumento tipoDocumento = readTipiDocumento(session, aoo, filtroDocumento.getTipo());
                if (tipoDocumento != null) {
                    cc = new ExpQueryDescriptor("tipo documento " + tipoDocumento).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.idTipoDocumento=?", tipoDocumento.getPkid());
                    if (cc != null) {
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }

            if (filtroDocumento.getClassifica() != null) {
                ProDACTitolario titolario = getTitolario(session, filtroDocumento.getClassifica(), aoo);
                if (titolario != null) {
                    cc = new ExpQueryDescriptor("classificati con " + titolario).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.titolario=?", titolario.getPkid());
                    if (cc != null) {
// aggiungiamo cc alla lista sottostante
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }

            if (filtroDocumento.getMittenteInterno() != null) {
                // Adds a separate organigram entity with an ufficioMitt join. It requires an
                // active office (dataFin null) whose upper-cased code equals the upper-cased
                // filter.
                cc = new ExpQueryDescriptor("MittenteInterno " + filtroDocumento.getMittenteInterno()).addEntity(
                        new ExpEntity(OrgDACOrganigramma.class, "orgPro").addJoin("ufficioMitt")).addCriteria("{orgPro}.dataFin is null and upper({orgPro}.codUfficio)=?", filtroDocumento.getMittenteInterno().toUpperCase());
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }

            String tipoRicerca = "1";

            if (filtroDocumento.getTipoRicercaOggetto() != null) {
                tipoRicerca = filtroDocumento.getTipoRicercaOggetto();
            }

            if (filtroDocumento.getOggetto() != null) {
                String oggetto = filtroDocumento.getOggetto().trim();
                // Here the subject text is neither upper-cased nor wrapped in upper(), so the word
                // match follows the database's own case rules, unlike the document query.
                String criteriOggetto = getOggettoCriteria("pro.oggetto", tipoRicerca, oggetto);
                if (criteriOggetto != null) {
                    cc = new ExpQueryDescriptor("oggetto " + oggetto).addEntity(ProDACProtocollo.class, "pro").addCriteria(criteriOggetto);
                    if (cc != null) {
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }

            if (filtroDocumento.getOrigine() != null) {
                String origine = ProUtil.convertiFromOrigineIrideToOrigineSicraweb(filtroDocumento.getOrigine());
                if (origine != null
                        && !"".equalsIgnoreCase(origine)) {
// se è stato specificato coerentemente aggiungiamo criteria
                    cc = new ExpQueryDescriptor("origine " + origine).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.tipoEui=?", origine);
                    if (cc != null) {
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }
            if (filtroDocumento.getUtenteInserimento() != null) {
                UtrDACUtentiruoli utenteInserimento = readUtente(session, filtroDocumento.getUtenteInserimento());
                if (utenteInserimento != null) {
                    cc = new ExpQueryDescriptor("inserito dall'utente " + filtroDocumento.getUtenteInserimento()).addEntity(
                            ProDACProtocollo.class, "pro").addCriteria("{pro}.idUtenteIns=?", utenteInserimento.getPkid());
                    if (cc != null) {

                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }
            if (filtroDocumento.getDataInserimento() != null) {
                cc = new ExpQueryDescriptor("inseriti in data " + filtroDocumento.getDataInserimento()).addEntity(
                        ProDACProtocollo.class, "pro").addCriteria("{pro}.dataIns>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getDataInserimento()).getTime())).addCriteria("{pro}.dataIns<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getDataInserimento())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroDocumento.getDataSorteggio() != null) {
                cc = new ExpQueryDescriptor("sorteggiati in data " + filtroDocumento.getDataSorteggio()).addEntity(
                        ProDACProtocollo.class, "pro").addCriteria("{pro}.dataSorteggio>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getDataSorteggio()).getTime())).addCriteria("{pro}.dataSorteggio<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getDataSorteggio())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroDocumento.getMittenteDestinatario() != null) {
            }

            // The container is created only after all criteria are collected, then receives them
            // in one call, in the order they were added.
            ExpQueryContainer eqc = new ExpQueryContainer(qd);
            eqc.addCriteria((ExpQueryDescriptor[]) listaCriteriFiltroProtocollo.toArray(new ExpQueryDescriptor[listaCriteriFiltroProtocollo.size()]));
            return eqc;
        } catch (java.text.ParseException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    /**
     * Legge l'utente dal nome utente.
     *
     * @param session sessione di autenticazione
     * @param userName nome utente
     * @return l'utente trovato
     * @throws SagaException in caso di errore di lettura
     * @throws RemoteException in caso di errore remoto
     */
    private UtrDACUtentiruoli readUtente(AutCFGUserSession session, String userName) throws SagaException, RemoteException {
        return UtrService.getBLG().readUserByName(session, userName);
    }

    /**
     * Legge il tipo documento attivo della AOO con il codice indicato.
     *
     * @param session sessione di autenticazione
     * @param aoo aoo del tipo documento
     * @param codice codice del tipo documento
     * @return il tipo documento, null se non trovato
     * @throws SagaException in caso di errore di lettura
     * @throws RemoteException in caso di errore remoto
     */
    private ProDACTipiDocumento readTipiDocumento(AutCFGUserSession session, ProDACAoo aoo, String codice) throws SagaException, RemoteException {

        // Only active types (dataFin null) of the given AOO qualify, compared by upper-cased code.
        // getFirstDAC takes the first row when several match and gives null when none do.
        ProDACTipiDocumento tipo = (ProDACTipiDocumento) getProBLG().readCollection(session, "from ProDACTipiDocumento td where td.dataFin is null and td.idAoo=? and upper(td.codice)=?", new Object[]{aoo.getPkid(), codice.toUpperCase()}).getFirstDAC();

        if (tipo == null) {
            return null;
        } else {
            return tipo;
        }

    }

    /**
     * Converte i risultati della ricerca in documenti di output.
     *
     * @param session sessione di autenticazione
     * @param results risultati della ricerca
     * @return lista dei documenti di output
     * @throws SagaException in caso di errore di conversione
     */
    private List<DocumentoRicercaOut> getDocumentiRicerca(AutCFGUserSession session, List results) throws SagaException {
        List<DocumentoRicercaOut> documentiRicerca = new ArrayList<DocumentoRicercaOut>();
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                Object result = results.get(i);
                documentiRicerca.add(getDocumentoRicerca(session, result));
            }
        }
        return documentiRicerca;
    }

    /**
     * Converte un risultato (protocollo o documento) in documento di output.
     *
     * @param session sessione di autenticazione
     * @param result risultato della ricerca
     * @return il documento di output, null se il tipo non è gestito
     * @throws SagaException in caso di errore di conversione
     */
    private DocumentoRicercaOut getDocumentoRicerca(AutCFGUserSession session, Object result) throws SagaException {
        DocumentoRicercaOut docOut = null;

        // Dispatches on the runtime type of a query row. Any other type is logged and yields null,
        // and the callers still add that null to their lists.
        if (result instanceof ProDACProtocollo) {
            if (log.isTraceEnabled()) {
                log.trace("Il result da processare è di tipo ProDACProtocollo");
            }
            docOut = getDocumentoRicercaFromProtocollo(session, (ProDACProtocollo) result);

        } else if (result instanceof DocDACDocumenti) {
            if (log.isTraceEnabled()) {
                log.trace("Il result da processare è di tipo DocDACDocumenti");
            }
            docOut = getDocumentoRicercaFromDocumento(session, (DocDACDocumenti) result);
        } else {
            log.trace("Object non codificato!");
        }
        return docOut;
    }

    /**
     * Converte il primo elemento di una riga di risultato in documento di output.
     *
     * @param session sessione di autenticazione
     * @param results riga di risultato
     * @return il documento di output, null se la riga è vuota o il tipo non è gestito
     * @throws SagaException in caso di errore di conversione
     */
    private DocumentoRicercaOut getDocumentoRicercaArray(AutCFGUserSession session, Object[] results) throws SagaException {
        DocumentoRicercaOut docOut = null;

        // Only the first column of the row is checked; the remaining columns are ignored. A null
        // or empty row gives null.
        if (results != null && results.length > 0) {
            Object result = results[0];

            if (result instanceof DocDACDocumenti) {
                if (log.isTraceEnabled()) {
                    log.trace("Il result da processare è di tipo DocDACDocumenti");
                }
                docOut = getDocumentoRicercaFromDocumento(session, (DocDACDocumenti) result);
            } else if (result instanceof ProDACProtocollo) {
                if (log.isTraceEnabled()) {
                    log.trace("Il result da processare è di tipo ProDACProtocollo");
                }
                docOut = getDocumentoRicercaFromProtocollo(session, (ProDACProtocollo) result);

            } else {
                log.trace("Object non codificato!");
            }
        } else {
            log.trace("Object nullo!");
        }

        return docOut;
    }

    private DocumentoRicercaOut getDocumentoRicercaFromProtocollo(
            AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        // Combines the protocol's identifiers, the first sender or recipient, and the registers of
        // the linked document. A protocol with no linked document gets no registers.
        DocumentoRicercaOut documentoRicerca = new DocumentoRicercaOut();

        DocumentoFascicoloOut estremiDocumento = getDocumentoFascicoloOutFromProtocollo(session, protocollo);
        if (estremiDocumento != null) {
            documentoRicerca.setEstremiDocumento(estremiDocumento);
        }

        MittenteDestinatarioOut[] mittentiDestinatariOut = getMittentiDestinatariOutFromProtocollo(session, protocollo);
        // Only the first party is kept. For a protocol that is not multi-recipient, that is the
        // protocol's own party; otherwise it is the first recipient loaded.
        MittenteDestinatarioOut mittenteDestinatario = (mittentiDestinatariOut != null && mittentiDestinatariOut.length > 0) ? mittentiDestinatariOut[0] : null;
        if (mittenteDestinatario != null) {
            documentoRicerca.setMittenteDestinatario(mittenteDestinatario);
        }

        if (protocollo.getElementoDocumentale() != null) {
            DocDACDocumenti documento = protocollo.getElementoDocumentale();
            RegistroAssegnatoOut[] registriAssegnatoOut = getRegistriAssegnatoOut(session, documento);
            if (log.isTraceEnabled()) {
                log.trace("registri: " + ((registriAssegnatoOut != null && registriAssegnatoOut.length > 0) ? String.valueOf(registriAssegnatoOut.length) : "nullo"));
            }
            if (registriAssegnatoOut != null && registriAssegnatoOut.length > 0) {
                documentoRicerca.setRegistri(registriAssegnatoOut);
            }
        }

        return documentoRicerca;
    }

    private DocumentoRicercaOut getDocumentoRicercaFromDocumento(
            AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
        // Document counterpart of the protocol mapping. The first party comes from the document's
        // recipient list, which is loaded on demand, and registers are read for the document
        // itself.
        DocumentoRicercaOut documentoRicerca = new DocumentoRicercaOut();

        DocumentoFascicoloOut estremiDocumento = getDocumentoFascicoloOutFromDocumento(session, documento);
        if (estremiDocumento != null) {
            documentoRicerca.setEstremiDocumento(estremiDocumento);
        }

        MittenteDestinatarioOut[] mittentiDestinatariOut = getMittentiDestinatariOutFromDocumento(session, documento);
        MittenteDestinatarioOut mittenteDestinatario = (mittentiDestinatariOut != null && mittentiDestinatariOut.length > 0) ? mittentiDestinatariOut[0] : null;
        if (mittenteDestinatario != null) {
            documentoRicerca.setMittenteDestinatario(mittenteDestinatario);
        }

        if (documento != null) {
            RegistroAssegnatoOut[] registriAssegnatoOut = getRegistriAssegnatoOut(session, documento);
            if (log.isTraceEnabled()) {
                log.trace("registri: " + ((registriAssegnatoOut != null && registriAssegnatoOut.length > 0) ? String.valueOf(registriAssegnatoOut.length) : "nullo"));
            }
            if (registriAssegnatoOut != null && registriAssegnatoOut.length > 0) {
                documentoRicerca.setRegistri(registriAssegnatoOut);
            }
        }

        return documentoRicerca;
    }

    private DocumentoFascicoloOut getDocumentoFascicoloOutFromProtocollo(
            AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        try {
            // Each field is copied only when present, and the result is never null. A
            // RemoteException from any lazy reload below becomes a SagaException.
            DocumentoFascicoloOut estremiDocumento = new DocumentoFascicoloOut();

            Long idDocumento = protocollo.getPkid();
            if (log.isTraceEnabled()) {
                log.trace("idDocumento: " + ((idDocumento != null) ? idDocumento.toString() : "nullo"));
            }

            if (idDocumento != null) {
                // intValue keeps the low 32 bits of the pkid, so a pkid above 2147483647 becomes a
                // different and possibly negative int. The XML writer blanks ids of zero or below.
                estremiDocumento.setIdDocumento(protocollo.getPkid().intValue());
            }

            // getTipoDocumento can replace proxies on the protocol, including its linked document.
            // It runs before getFascicoloDoc, which then reads the folder from that same linked
            // document.
            String tipoDocumento = getTipoDocumento(session, protocollo);

            if (log.isTraceEnabled()) {
                log.trace("tipoDocumento: " + ((tipoDocumento != null) ? tipoDocumento : "nullo"));
            }

            if (tipoDocumento != null) {
                estremiDocumento.setTipoDocumento(tipoDocumento);
            }

            Date dataInserimento = protocollo.getDataIns();
            if (log.isTraceEnabled()) {
                log.trace("dataInserimento: " + ((dataInserimento != null) ? CmnDateUtil.dateToString(dataInserimento) : "nullo"));
            }

            if (dataInserimento != null) {
                estremiDocumento.setDataInserimento(CmnDateUtil.getCalendar(dataInserimento));
            }

            boolean copia = false;
            //TODO: nn gestito
            if (log.isTraceEnabled()) {
                log.trace("copia: " + "non gestito e per default impostato a " + copia);
            }

            // The copy flag and the active-iter flag are set to false on this path, so the XML
            // writes both as empty text.
            estremiDocumento.setCopia(copia);

            Long annoProtocollo = protocollo.getAnnoProt();
            if (log.isTraceEnabled()) {
                log.trace("annoProtocollo: " + ((annoProtocollo != null) ? annoProtocollo.toString() : "nullo"));
            }

            if (annoProtocollo != null) {
                estremiDocumento.setAnnoProtocollo(annoProtocollo.toString());
            }

            Long numeroProtocollo = protocollo.getNumProt();
            if (log.isTraceEnabled()) {
                log.trace("numeroProtocollo: " + ((numeroProtocollo != null) ? numeroProtocollo.toString() : "nullo"));
            }

            if (numeroProtocollo != null) {
                estremiDocumento.setNumeroProtocollo(numeroProtocollo.toString());
            }

            boolean iterAttivo = false;
            if (log.isTraceEnabled()) {
                log.trace("iterAttivo: " + "non gestito e per default impostato a " + iterAttivo);
            }

            estremiDocumento.setIterAttivo(iterAttivo);

            String oggetto = protocollo.getOggetto();
            if (log.isTraceEnabled()) {
                log.trace("oggetto: " + ((oggetto != null) ? oggetto : "nullo"));
            }

            if (oggetto != null) {
                // fixStringForXml adjusts the subject text before it goes into the output, on both
                // this path and the document path.
                estremiDocumento.setOggetto(fixStringForXml(oggetto));
            }

            Date dataAnnullamento = protocollo.getDtAnnull();
            if (log.isTraceEnabled()) {
                log.trace("dataAnnullamento: " + ((dataAnnullamento != null) ? CmnDateUtil.dateToString(dataAnnullamento) : "nullo"));
            }

            if (dataAnnullamento != null) {
                estremiDocumento.setDataAnnullamento(CmnDateUtil.getCalendar(dataAnnullamento));
            }

            // The origin is converted in the opposite direction to the search filter, from the
            // stored value back to the code the caller uses.
            String origine = ProUtil.convertiFromOrigineSicrawebToOrigineIride(protocollo.getTipoEui());
            if (log.isTraceEnabled()) {
                log.trace("origine: " + ((origine != null) ? origine : "nullo"));
            }

            if (origine != null) {
                estremiDocumento.setOrigine(origine);
            }


            // The folder of the linked document takes precedence. The protocol's own folder is
            // checked only when the document has none.
            DocDACFascicoli fascicoloDoc = getFascicoloDoc(session, protocollo.getElementoDocumentale());
            if (log.isTraceEnabled()) {
                log.trace("DocDACFascicoli: " + ((fascicoloDoc != null) ? "trovato" : "nullo"));
            }
            if (fascicoloDoc != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Ho trovato il Fasciolo Documentale DocDACFascicoli!");
                }

                // A year of zero or below counts as absent, so AnnoFascicolo stays unset.
                Integer annoFascicolo = ((fascicoloDoc.getAnno() != null) && (fascicoloDoc.getAnno().intValue() > 0)) ? fascicoloDoc.getAnno() : null;
                if (log.isTraceEnabled()) {
                    log.trace("annoFascicolo: " + ((annoFascicolo != null) ? String.valueOf(annoFascicolo) : "nullo"));
                }

                if (annoFascicolo != null) {
                    estremiDocumento.setAnnoFascicolo(annoFascicolo.toString());
                }

                String numeroFascicolo = fascicoloDoc.getNumero();
                if (numeroFascicolo != null) {
                    DocFlowsConfig config = new DocFlowsConfig(session);
                    // Se configurato, il numero fascicolo viene prefissato dal codice della classifica del fascicolo
                    if (config.showClassificaInNumeroFascicoloWS()) {
                        ProDACTitolario classificaFascicolo = fascicoloDoc.getTitolario();
                        if (CdtUtils.isProxyAndNotNull(classificaFascicolo)) {
                            // A proxy classification is read in full so its code is available.
                            // Example: with getCodClassificaExp returning "6.3" and folder number
                            // "12", the output number is "6.3/12".
                            classificaFascicolo = this.getProBLG().read(session, new ProDACTitolario(), fascicoloDoc.getTitolario().getPkid());
                        }
                        if (classificaFascicolo != null) {
                            numeroFascicolo = classificaFascicolo.getCodClassificaExp() + "/" + numeroFascicolo;
                        }
                    }
                    estremiDocumento.setNumeroFascicolo(numeroFascicolo);
                }
                if (log.isTraceEnabled()) {
                    log.trace("numeroFascicolo: " + ((numeroFascicolo != null) ? numeroFascicolo : "nullo"));
                }
            } else {
                ProDACFascicoli fascicoloPro = getFascicoloPro(session, protocollo);
                if (log.isTraceEnabled()) {
                    log.trace("ProDACFascicoli: " + ((fascicoloPro != null) ? "trovato" : "nullo"));
                }

                if (fascicoloPro != null) {
                    if (log.isTraceEnabled()) {
                        log.trace("Ho trovato il Fasciolo ProDACFascicoli!");
                    }

                    // In the protocol folder fallback, a year of zero or below also counts as
                    // absent; the number is a Long and is written with no classification prefix.
                    Long annoFascicolo = ((fascicoloPro.getAnno() != null) && (fascicoloPro.getAnno().longValue() > 0)) ? fascicoloPro.getAnno() : null;
                    if (log.isTraceEnabled()) {
                        log.trace("annoFascicolo: " + ((annoFascicolo != null) ? String.valueOf(annoFascicolo) : "nullo"));
                    }

                    if (annoFascicolo != null) {
                        estremiDocumento.setAnnoFascicolo(annoFascicolo.toString());
                    }

                    Long numeroFascicolo = fascicoloPro.getNumero();
                    if (log.isTraceEnabled()) {
                        log.trace("numeroFascicolo: " + ((numeroFascicolo != null) ? String.valueOf(numeroFascicolo) : "nullo"));
                    }
                    if (numeroFascicolo != null) {
                        estremiDocumento.setNumeroFascicolo(numeroFascicolo.toString());
                    }
                }
            }

            return estremiDocumento;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    private DocumentoFascicoloOut getDocumentoFascicoloOutFromDocumento(
            AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
        try {
            // Same fields as the protocol mapping, read from the document. Protocol year and
            // number come from the document's protocol, reloaded when it is a proxy, and stay
            // unset when there is none.
            DocumentoFascicoloOut estremiDocumento = new DocumentoFascicoloOut();

            Long idDocumento = documento.getPkid();
            if (log.isTraceEnabled()) {
                log.trace("idDocumento: " + ((idDocumento != null) ? idDocumento.toString() : "nullo"));
            }

            if (idDocumento != null) {
                estremiDocumento.setIdDocumento(documento.getPkid().intValue());
            }

            // The type code is taken straight from the document's type, without the fallbacks used
            // for protocols. A document without a type or without a code leaves TipoDocumento
            // unset.
            String tipoDocumento = (documento.getTipoDocumento() != null && documento.getTipoDocumento().getCodice() != null) ? documento.getTipoDocumento().getCodice() : null;
            if (log.isTraceEnabled()) {
                log.trace("tipoDocumento: " + ((tipoDocumento != null) ? tipoDocumento : "nullo"));
            }

            if (tipoDocumento != null) {
                estremiDocumento.setTipoDocumento(tipoDocumento);
            }

            Date dataInserimento = documento.getDataIns();
            if (log.isTraceEnabled()) {
                log.trace("dataInserimento: " + ((dataInserimento != null) ? CmnDateUtil.dateToString(dataInserimento) : "nullo"));
            }

            if (dataInserimento != null) {
                estremiDocumento.setDataInserimento(CmnDateUtil.getCalendar(dataInserimento));
            }

            boolean copia = false;
            //TODO: nn gestito
            if (log.isTraceEnabled()) {
                log.trace("copia: " + "non gestito e per default impostato a " + copia);
            }

            estremiDocumento.setCopia(copia);

            // documento.getProtocollo() is read again for the pkid, because pro has not yet been
            // replaced at that point.
            ProDACProtocollo pro = documento.getProtocollo();
            if (CdtUtils.isProxyAndNotNull(pro)) {
                pro = this.getProBLG().read(session, new ProDACProtocollo(), documento.getProtocollo().getPkid());
            }
            if (pro != null) {
                Long annoProtocollo = pro.getAnnoProt();
                if (log.isTraceEnabled()) {
                    log.trace("annoProtocollo: " + ((annoProtocollo != null) ? annoProtocollo.toString() : "nullo"));
                }

                if (annoProtocollo != null) {
                    estremiDocumento.setAnnoProtocollo(annoProtocollo.toString());
                }

                Long numeroProtocollo = pro.getNumProt();
                if (log.isTraceEnabled()) {
                    log.trace("numeroProtocollo: " + ((numeroProtocollo != null) ? numeroProtocollo.toString() : "nullo"));
                }

                if (numeroProtocollo != null) {
                    estremiDocumento.setNumeroProtocollo(numeroProtocollo.toString());
                }
            }
            boolean iterAttivo = false;
            if (log.isTraceEnabled()) {
                log.trace("iterAttivo: " + "non gestito e per default impostato a " + iterAttivo);
            }

            estremiDocumento.setIterAttivo(iterAttivo);

            String oggetto = documento.getOggetto();
            if (log.isTraceEnabled()) {
                log.trace("oggetto: " + ((oggetto != null) ? oggetto : "nullo"));
            }

            if (oggetto != null) {
                estremiDocumento.setOggetto(fixStringForXml(oggetto));
            }

            Date dataAnnullamento = documento.getDataAnnullamento();
            if (log.isTraceEnabled()) {
                log.trace("dataAnnullamento: " + ((dataAnnullamento != null) ? CmnDateUtil.dateToString(dataAnnullamento) : "nullo"));
            }

            if (dataAnnullamento != null) {
                estremiDocumento.setDataAnnullamento(CmnDateUtil.getCalendar(dataAnnullamento));
            }

            String origine = ProUtil.convertiFromOrigineSicrawebToOrigineIride(documento.getOrigine());
            if (log.isTraceEnabled()) {
                log.trace("origine: " + ((origine != null) ? origine : "nullo"));
            }

            if (origine != null) {
                estremiDocumento.setOrigine(origine);
            }

            DocDACFascicoli fascicoloDoc = getFascicoloDoc(session, documento);
            if (log.isTraceEnabled()) {
                log.trace("DocDACFascicoli: " + ((fascicoloDoc != null) ? "trovato" : "nullo"));
            }
            if (fascicoloDoc != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Ho trovato il Fasciolo Documentale DocDACFascicoli!");
                }

                Integer annoFascicolo = ((fascicoloDoc.getAnno() != null) && (fascicoloDoc.getAnno().intValue() > 0)) ? fascicoloDoc.getAnno() : null;
                if (log.isTraceEnabled()) {
                    log.trace("annoFascicolo: " + ((annoFascicolo != null) ? String.valueOf(annoFascicolo) : "nullo"));
                }

                if (annoFascicolo != null) {
                    estremiDocumento.setAnnoFascicolo(annoFascicolo.toString());
                }

                String numeroFascicolo = fascicoloDoc.getNumero();
                if (numeroFascicolo != null) {
                    DocFlowsConfig config = new DocFlowsConfig(session);
                    // Se configurato, il numero fascicolo viene prefissato dal codice della classifica del fascicolo
                    if (config.showClassificaInNumeroFascicoloWS()) {
                        ProDACTitolario classificaFascicolo = fascicoloDoc.getTitolario();
                        if (CdtUtils.isProxyAndNotNull(classificaFascicolo)) {
                            classificaFascicolo = this.getProBLG().read(session, new ProDACTitolario(), fascicoloDoc.getTitolario().getPkid());
                        }
                        if (classificaFascicolo != null) {
                            numeroFascicolo = classificaFascicolo.getCodClassificaExp() + "/" + numeroFascicolo;
                        }
                    }
                    estremiDocumento.setNumeroFascicolo(numeroFascicolo);
                }
                if (log.isTraceEnabled()) {
                    log.trace("numeroFascicolo: " + ((numeroFascicolo != null) ? numeroFascicolo : "nullo"));
                }
            } else {
                // pro can be null here; getFascicoloPro then returns null and no folder data is
                // set.
                ProDACFascicoli fascicoloPro = getFascicoloPro(session, pro);
                if (log.isTraceEnabled()) {
                    log.trace("ProDACFascicoli: " + ((fascicoloPro != null) ? "trovato" : "nullo"));
                }

                if (fascicoloPro != null) {
                    if (log.isTraceEnabled()) {
                        log.trace("Ho trovato il Fasciolo ProDACFascicoli!");
                    }

                    Long annoFascicolo = ((fascicoloPro.getAnno() != null) && (fascicoloPro.getAnno().longValue() > 0)) ? fascicoloPro.getAnno() : null;
                    if (log.isTraceEnabled()) {
                        log.trace("annoFascicolo: " + ((annoFascicolo != null) ? String.valueOf(annoFascicolo) : "nullo"));
                    }

                    if (annoFascicolo != null) {
                        estremiDocumento.setAnnoFascicolo(annoFascicolo.toString());
                    }

                    Long numeroFascicolo = fascicoloPro.getNumero();
                    if (log.isTraceEnabled()) {
                        log.trace("numeroFascicolo: " + ((numeroFascicolo != null) ? String.valueOf(numeroFascicolo) : "nullo"));
                    }
                    if (numeroFascicolo != null) {
                        estremiDocumento.setNumeroFascicolo(numeroFascicolo.toString());
                    }
                }
            }

            return estremiDocumento;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    private String getTipoDocumento(
            AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        // Tries three sources in order: the protocol's own document type, the type of its linked
        // document, and the tipologiaDocumentale code. The own type is read by idTipoDocumento
        // when missing or a proxy, and the linked document is read again with its type selected
        // when it is a proxy. With no source it returns the empty string, never null. Loaded
        // objects are written back onto the protocol.
        if (log.isTraceEnabled()) {
            log.trace("Leggo il codice del TipoDocumento");
        }
        try {
            String codTipoDocumento = null;
            if (CdtUtils.isProxyOrNull(protocollo.getTipiDocumento()) && protocollo.getIdTipoDocumento() != null) {
                protocollo.setTipiDocumento(this.getProBLG().read(session, new ProDACTipiDocumento(), protocollo.getIdTipoDocumento()));
            }
            if (protocollo.getTipiDocumento() != null && protocollo.getTipiDocumento().getCodice() != null) {
                codTipoDocumento = protocollo.getTipiDocumento().getCodice();
            }

            if (codTipoDocumento == null && protocollo.getElementoDocumentale() != null) {
                if (CdtUtils.isProxy(protocollo.getElementoDocumentale())) {
                    DocDACDocumenti eleDoc = new DocDACDocumenti();
                    eleDoc.selTipoDocumento();
                    eleDoc = this.getDocBLGFlows().read(session, eleDoc, protocollo.getElementoDocumentale().getPkid());
                    protocollo.setElementoDocumentale(eleDoc);
                }
                if (protocollo.getElementoDocumentale().getTipoDocumento() != null
                        && protocollo.getElementoDocumentale().getTipoDocumento().getCodice() != null) {
                    codTipoDocumento = protocollo.getElementoDocumentale().getTipoDocumento().getCodice();
                }
            }

            if (codTipoDocumento == null && protocollo.getTipologiaDocumentale() != null) {
                codTipoDocumento = protocollo.getTipologiaDocumentale().getCodice();
            }


            if (codTipoDocumento == null) {
                codTipoDocumento = "";
            }
            if (log.isTraceEnabled()) {
                log.trace("Codice del TipoDocumento: " + codTipoDocumento);
            }
            return codTipoDocumento;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    private ProDACFascicoli getFascicoloPro(
            AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        // A loaded folder on the protocol is returned as is. A proxy or missing folder is read by
        // idFascicolo, and without that id the result is null. A null protocol also gives null.
        if (protocollo != null && (protocollo.getFascicolo() != null || protocollo.getIdFascicolo() != null)) {
            if (log.isTraceEnabled()) {
                log.trace("Leggo il ProDACFascicolo");
            }
            try {
                ProDACFascicoli fascicolo = protocollo.getFascicolo();
                if (CdtUtils.isProxyOrNull(fascicolo)) {
                    if (protocollo.getIdFascicolo() != null) {
                        fascicolo = this.getProBLG().read(session, new ProDACFascicoli(), protocollo.getIdFascicolo());
                    } else {
                        return null;
                    }
                }
                return fascicolo;
            } catch (java.rmi.RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        return null;
    }

    private DocDACFascicoli getFascicoloDoc(
            AutCFGUserSession session, DocDACDocumenti eleDoc) throws SagaException {

        // Returns the document's folder, replacing a lazy proxy with a full read by pkid. Without
        // a folder reference it returns null.
        if (eleDoc != null && eleDoc.getFascicolo() != null) {
            if (log.isTraceEnabled()) {
                log.trace("Leggo il DocDACFascicolo");
            }
            try {
                // Recupero il Fascicolo Documentale
                DocDACFascicoli fascicolo = eleDoc.getFascicolo();
                if (CdtUtils.isProxyAndNotNull(fascicolo)) {
                    fascicolo = this.getDocBLGFlows().read(session, new DocDACFascicoli(), fascicolo.getPkid());
                }
                return fascicolo;
            } catch (java.rmi.RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        return null;
    }
	
	/**
	 * dato un protocollo ritorna tutti i dati mittente/destinatario del protocollo
	 * 
	 * @param session
	 * @param protocollo
	 * @throws SagaException
	 */
	static MittenteDestinatarioOut[] getMittentiDestinatariOutFromProtocollo(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException
	{
		// A protocol whose multi-recipient flag is null or false adds its own party first; the
		// recipient list follows in its stored order. The partita IVA slot falls back to the
		// codice fiscale, and the alternative key is set to the empty string.
		List mittentiDestinatariOut = new ArrayList();
		
		// se il protocollo ha un mittente (l'unico mittente che può avere)
		if (!Boolean.TRUE.equals(protocollo.getMultiDestinatario()))
		{
			if (log.isTraceEnabled())
				log.trace("mittDest unico: " + protocollo.getNominativo());
			MittenteDestinatarioOut mittDest = new MittenteDestinatarioOut();
			mittDest.setIdSoggetto(protocollo.getIdAn1Mittdest() !=null ? protocollo.getIdAn1Mittdest().intValue() : 0); 
			mittDest.setCognomeNome(protocollo.getNominativo());  
			mittDest.setPartitaIVA(protocollo.getPartIva() !=null ? protocollo.getPartIva() : protocollo.getCodFiscale());
			mittDest.setChiaveAlternativa(""); 
			mittentiDestinatariOut.add(mittDest);
		}
		
		// Recipients are read from the repository only for multi-recipient protocols with an empty
		// list. The list read is stored back on the protocol, so later calls on the same object
		// skip the read. For other protocols, any recipients already present are still added after
		// the protocol's own party.
		if (protocollo.getMultiDestinatario() !=null && protocollo.getMultiDestinatario() && (protocollo.getDestinatari() == null || protocollo.getDestinatari().size() ==0))
		{
			if (log.isTraceEnabled())
				log.trace("Leggo e imposto nel protocollo gli altri soggetti");
			protocollo.setDestinatari(readDestinatari(session, protocollo.getPkid()));
		}
		List mmdd = protocollo.getDestinatari();
		if (mmdd !=null)
		{
			ProDACDestinatari dest;
			for (int i = 0; i < mmdd.size(); i++)
			{
				dest = (ProDACDestinatari)mmdd.get(i);
				if (log.isTraceEnabled())
					log.trace("destinatario #" + i + ": " + dest);
				mittentiDestinatariOut.add(getMittenteDestinatarioOut(dest));
			}
		}

		return (MittenteDestinatarioOut[]) mittentiDestinatariOut.toArray(new MittenteDestinatarioOut[mittentiDestinatariOut.size()]);
	}//getMittentiDestinatariOutFromProtocollo

	/**
	 * dato un documento ritorna tutti i dati mittente/destinatario del documento
	 * 
	 * @param session
	 * @param documento
	 * @throws SagaException
	 */
	static MittenteDestinatarioOut[] getMittentiDestinatariOutFromDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		try
		{
			List mittentiDestinatariOut = new ArrayList();
			
			// For documents, the recipient list is read from DocService whenever it is null or
			// empty, and is stored back on the document before being mapped.
			if (documento.getDestinatari() == null || documento.getDestinatari().size() == 0)
			{
				if (log.isTraceEnabled())
					log.trace("Leggo e imposto nel protocollo gli altri soggetti");
				documento.setDestinatari(DocService.getBLGFlows().readDestinatari(session, documento));
			}
			List mmdd = documento.getDestinatari();
			if (mmdd != null)
			{
				ProDACDestinatari dest;
				for (int i = 0; i < mmdd.size(); i++)
				{
					dest = (ProDACDestinatari)mmdd.get(i);
					if (log.isTraceEnabled())
						log.trace("destinatario #" + i + ": " + dest);
					mittentiDestinatariOut.add(getMittenteDestinatarioOut(dest));
				}
			}

			return (MittenteDestinatarioOut[]) mittentiDestinatariOut.toArray(new MittenteDestinatarioOut[mittentiDestinatariOut.size()]);
		}
		catch (RemoteException ex)
		{
			throw MsgUtils.toSagaException(ex);
		}		
	}//getMittentiDestinatariOutFromDocumento


	/**
	 * @param destinatario
	 * @return
	 */
	private static MittenteDestinatarioOut getMittenteDestinatarioOut(ProDACDestinatari destinatario)
	{
		// A null recipient maps to null, and the calling loop adds that null to its list.
		if (destinatario == null)
			return null;
			
		MittenteDestinatarioOut mittDest;
		mittDest = new MittenteDestinatarioOut();
		mittDest.setIdSoggetto(destinatario.getIdAn1Mittdest() !=null ? destinatario.getIdAn1Mittdest().intValue() : 0); 
		mittDest.setCognomeNome(destinatario.getNominativo());  
		mittDest.setPartitaIVA(destinatario.getPartIva() !=null ? destinatario.getPartIva() : destinatario.getCodFiscale());
		mittDest.setChiaveAlternativa(""); 
		
		return mittDest;
	}//getMittenteDestinatarioOut

	/**
	 * dato un documento ritorna tutti i registri assegnati al documento
	 * 
	 * @param session
	 * @param documento
	 * @throws SagaException
	 */
	private RegistroAssegnatoOut[] getRegistriAssegnatoOut(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		// Reads the document's register numbers with their register fetched in the same query,
		// ordered by pkid. A null document gives an empty array, never null.
		List registriAssegnatoOut = new ArrayList();
		if (documento !=null)
		{		
			try
			{				
				List numeri = DocService.getBLGFlows().readCollection(session, "select n from DocDACElementiNumeri n join fetch n.registro where n.elemento=? order by n.pkid", new Object[] { documento.getPkid() }).getList();
				if (numeri !=null && numeri.size() >0)
				{
					DocDACElementiNumeri numero;
					for (int i = 0; i < numeri.size(); i++)
					{
						numero = (DocDACElementiNumeri)numeri.get(i);
						RegistroAssegnatoOut registro = getRegistroAssegnatoOut(numero);
						if (registro !=null)
							registriAssegnatoOut.add(registro);
					}
				}
			}
			catch (RemoteException ex)
			{
				throw MsgUtils.toSagaException(ex);
			}
		}//if
		return (RegistroAssegnatoOut[]) registriAssegnatoOut.toArray(new RegistroAssegnatoOut[registriAssegnatoOut.size()]);
	}//getRegistriAssegnatoOut

	/**
	 * @param numero
	 * @return
	 */
	private RegistroAssegnatoOut getRegistroAssegnatoOut(DocDACElementiNumeri numero)
	{
		if (numero == null)
			return null;
			
		RegistroAssegnatoOut registro = new RegistroAssegnatoOut();
		// A number without a register gets the text "Tipo non trovato!" as its type instead of
		// null. Year, number and date are set only when present.
		registro.setTipoRegistro(numero.getRegistro() !=null ? numero.getRegistro().getDes() : "Tipo non trovato!");
		if (numero.getAnno() !=null)
			registro.setAnnoRegistro(numero.getAnno());
		if (numero.getNumero() !=null)
			registro.setNumeroRegistro(numero.getNumero());
		if (numero.getData() !=null)
			registro.setDataRegistro(CmnDateUtil.dateToString(numero.getData()));

		return registro;
	}//getRegistroAssegnatoOut

	/**
	 * COSTRUISCE L'OGGETTO DA PASSARE COME PARAMETRO NELLA RICERCA
	 * 
	 * @param field
	 * @param tipoRicerca
	 * @param oggetto
	 * @return
	 */
	private String getOggettoCriteria(String field, String tipoRicerca, String oggetto)
	{
		// Builds a bracketed SQL fragment from free text. Type "E" matches the whole text as one
		// substring, type "1" needs any word, and any other type needs every word. Example: text
		// "A B" with type "2" gives (f LIKE '%A%' AND f LIKE '%B%' ). Text with no words gives the
		// empty string, not null.
		String strCriteri = "";
		String riga = oggetto, tipo;
		tipo = "1".equalsIgnoreCase(tipoRicerca) ? "OR " : "AND ";
		StringTokenizer parole = new StringTokenizer(riga);
		// In the whole-text case the text keeps its inner spaces and has its single quotes
		// doubled. Example: "L'ASL NORD" gives f LIKE '%L''ASL NORD%'.
		if ("E".equalsIgnoreCase(tipoRicerca))
			strCriteri = field + " LIKE '%" + oggetto.replace("'", "''") + "%' ";
		else
		{
			while (parole.hasMoreTokens())
			{
				String parola = parole.nextToken();
				strCriteri += !"".equalsIgnoreCase(strCriteri) ? tipo + buildWordSearchCriteria(field, parola, tipoRicerca) : buildWordSearchCriteria(field, parola, tipoRicerca);
			} // while
		}

		strCriteri = !"".equalsIgnoreCase(strCriteri) ? "(" + strCriteri + ")" : strCriteri;
		return strCriteri;
	}//getOggettoCriteria

	/**
	 * @param field
	 * @param parola
	 * @param tipoRicerca
	 * @return
	 */
	private String buildWordSearchCriteria(String field, String parola, String tipoRicerca)
	{
		// Returns null for type "E". getOggettoCriteria handles that type itself and never passes
		// it here, so every call produces one LIKE condition.
		String condizione = null;
		if ("E".equalsIgnoreCase(tipoRicerca))
		{
		}
		else
		{
			// gli apici vengono raddoppiati per non uscire dal letterale
			String valore = parola != null ? parola.replace("'", "''") : null;
			condizione = field + " LIKE '%" + valore + "%' ";
		}
		return condizione;
	}//buildWordSearchCriteria
	
	/**
	 * @param field
	 * @param parola
	 * @param tipoRicerca
	 * @return
	 */
	private String buildWordSearchCriteriaORIGNALE(String field, String parola, String tipoRicerca)
	{
		String condizione = null;
		// gli apici vengono raddoppiati per non uscire dal letterale
		String valore = parola != null ? parola.replace("'", "''") : null;
		if ("E".equalsIgnoreCase(tipoRicerca))
		{
			condizione = null;
			condizione = " (" + field + " LIKE '" + valore + " %' ";
			condizione += "OR " + field + " LIKE '% " + valore + "' ";
			condizione += "OR " + field + " LIKE '% " + valore + " %' ";
			condizione += "OR " + field + " = '" + valore + "') ";
		}
		else
			condizione = field + " LIKE '%" + valore + "%' ";
		return condizione;
	}//buildWordSearchCriteriaORIGNALE

	/**
	 * estrae tutti i destinatari (il mittente è nel protocollo)
	 * 
	 * @param session
	 * @param idProtocollo
	 * @return
	 */
	private static List<ProDACDestinatari> readDestinatari(AutCFGUserSession session, Long idProtocollo) throws SagaException
	{
		try
		{
			// A null id returns null without querying. getMittentiDestinatariOutFromProtocollo
			// stores that null on the protocol and then adds no recipients.
			if (idProtocollo ==null)
				return null;
			return ProService.getBLG().readDestinatari(session, idProtocollo, null);
		}
		catch (RemoteException ex)
		{
			throw MsgUtils.toSagaException(ex);
		}				
	}//readDestinatari

	/**
	 * estrae il permesso per VIEWACL
	 *
	 */
	private UtrDACPermessi permessoAcl = null;
	/**
	 * Caches the view permission in the instance field on the first call. Later calls on the same
	 * instance return it without using their own session.
	 */
	private UtrDACPermessi getPermessoACLToView(AutCFGUserSession session) throws SagaException
	{
		if (permessoAcl == null)
			permessoAcl = UtrService.readPermesso(session, "rep", "vanilla_driver.doc_view");
		return permessoAcl;
	}//getPermessoACLToView

	private ExpQueryDescriptor buildAclCriteria(AutCFGUserSession session, Class clazz, String alias, UtrDACUtentiruoli userRole) throws SagaException
	{
		return buildAclCriteria(session, clazz, alias, null, userRole);
	}
	private ExpQueryDescriptor buildAclCriteria(AutCFGUserSession session, Class clazz, String alias, OrgDACOrganigramma ufficio) throws SagaException
	{
		return buildAclCriteria(session, clazz, alias, ufficio, null);
	}
	private ExpQueryDescriptor buildAclCriteria(AutCFGUserSession session, Class clazz, String alias, OrgDACOrganigramma ufficio, UtrDACUtentiruoli userRole) throws SagaException
	{
		//trova il permesso nei flussi
		UtrDACPermessi permessoAcl = getPermessoACLToView(session);
		ArrayList queryParams = new ArrayList();
		// Asks UtrService for the WHERE fragment that checks the alias's idAcl column against the
		// view permission. The queryParams list given to the params object is the same list
		// attached to the descriptor, so any parameters the service places there are bound with
		// the fragment.
		UtrGetACLQueryWhereFinalSegmentParams params = new UtrGetACLQueryWhereFinalSegmentParams("{" + alias + "}.idAcl", permessoAcl, queryParams);
		// Filter mode 2 forces an office and mode 3 forces a user; an office wins when both are
		// given. With neither, the params keep their own default mode.
		if (ufficio !=null)
		{
			params.setForcedIdOrganigramma(ufficio.getPkid());
			params.setFilterMode(2);
		}
		else if (userRole !=null)
		{
			params.setForcedIdUser(userRole.getPkid());
			params.setFilterMode(3);
		}
		String queryString = UtrService.getACLQueryWhereFinalSegment(session, params).getQuerySegmentString();
		ExpQueryDescriptor cc = new ExpQueryDescriptor("ACL").addEntity(clazz, alias).addCriteria(queryString).addParams(queryParams);
		
		return cc;
	}//buildAclCriteria

	/**
	 * estrae un ufficio per codice ufficio
	 * 
	 * @param session
	 * @param codUfficio
	 * @return
	 */
	private OrgDACOrganigramma readUfficioByCodUfficio(AutCFGUserSession session, String codUfficio) throws SagaException
	{
		return readUfficioByCodUfficio(session, codUfficio, true);
	}//readUfficioByCodUfficio
	/**
	 * The one-argument overload always passes true, so it throws when the office is missing.
	 * Passing false here returns null instead. A RemoteException becomes a SagaException.
	 */
	private OrgDACOrganigramma readUfficioByCodUfficio(AutCFGUserSession session, String codUfficio, boolean throwExceptionIfNotFound) throws SagaException
	{
		try
		{
			OrgDACOrganigramma ufficio = OrgService.getBLG().readUfficioByCodUfficio(session, codUfficio);
			if (ufficio ==null && throwExceptionIfNotFound)
				throw MsgUtils.toSagaException(new Exception("Impossibile trovare un ufficio con codice '" + codUfficio + "'"));
			return ufficio;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}//readUfficioByCodUfficio

	/**
	 * estrae un userRole per nome
	 */
	private UtrDACUtentiruoli readUserRoleByName(AutCFGUserSession session, String login) throws SagaException
	{
		return readUserRoleByName(session, login, true);
	}//readUserRoleByName
	/**
	 * Same pattern as the office lookup: the one-argument overload throws when no user, group or
	 * role has that name, and passing false returns null.
	 */
	private UtrDACUtentiruoli readUserRoleByName(AutCFGUserSession session, String login, boolean throwExceptionIfNotFound) throws SagaException
	{
		try
		{
			UtrDACUtentiruoli userRole = UtrService.getBLG().readUserRoleByName(session, login);
			if (userRole ==null && throwExceptionIfNotFound)
				throw MsgUtils.toSagaException(new Exception("Impossibile trovare un utente/ruolo/gruppo con nome '" + login + "'"));
			return userRole;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}//readUserRoleByName
	
	/**
	 * restituisce l'oggetto value nella classe corretta
	 * 
	 * @param valueType
	 * @param value
	 * @return
	 */
	private Object getValueObject(int valueType, String value)	
	{
		Object valueObj;
		// Maps the attribute value type to a Java value: 0 to Long via strToLong, 1 to Double via
		// strToDouble, 2 to a date via stringToDate, and 3 or any other code to the string itself.
		// Example: type 1 with "12.5" is passed to strToDouble.
		switch (valueType)
		{
			case 0:
				valueObj = CmnUtils.strToLong(value);
				break;
			case 1:
				valueObj = CmnUtils.strToDouble(value);
				break;
			case 2:
				valueObj = CmnDateUtil.stringToDate(value);
				break;
			case 3:
			default:
				valueObj = value;
				break;
		}
		return valueObj;		
	}//getValueObject
	
	/**
	 * estrae un attributo di classe RepMetadataAttributeDesc per attrName
	 */
	private RepDACMetadataAttributeDescriptor getAttributeByName(RepDACMetadataClassDescriptor clazz, String attrName)
	{
		// Blank names and a null class give null, which callers turn into a "no attribute"
		// SagaException. Otherwise the first attribute whose name CmnUtils.areEquals matches is
		// returned, and null when none matches.
		if (attrName ==null || "".equals(attrName.trim()))
			return null;
		if (clazz ==null)
			return null;
		RepDACMetadataAttributeDescriptor[] attributes = clazz.getAttributes();
		if (attributes !=null)
		{
			for (RepDACMetadataAttributeDescriptor attr : attributes)
				if (CmnUtils.areEquals(attrName, attr.getAttrName()))
					return attr;
		}
		return null;
	}//getAttributeByName

}
