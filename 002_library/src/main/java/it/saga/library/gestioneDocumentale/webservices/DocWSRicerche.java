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

public class DocWSRicerche extends DocWS {
 
    private static final Log log = Log.getLog(DocWSRicerche.class);
        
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
        // Trace logging writes the request parameters as received.
        if (log.isDebugEnabled()) log.debug("== ricercaDocumenti ==");
        if (log.isTraceEnabled()) log.trace("codiceAmministrazione=" + codiceAmministrazione);
        if (log.isTraceEnabled()) log.trace("codiceAOO=" + codiceAOO);

        AutDACServerSideLogonResult logon = null;
        try {
            // Logging on happens inside the try block, so the finally clause runs logOff even when
            // logon fails or returns null. logOff must therefore accept a null argument.
            logon = logon(codiceAmministrazione);
            // A null logon means no database is configured for this alias. The error is returned
            // in the result and no exception is thrown.
            if (logon == null) {
                return getRicercaOut(null, 
                    null,
                    "Manca la definizione del database di riferimento con alias in tag <codiceAmministrazione>: " + 
                        codiceAmministrazione + "!");
            }
            AutCFGUserSession session = logon.getUserSession();
            // The filter is checked only after logon, so a missing filter still opens and closes a
            // session.
            if (ricercaFiltri == null) {
                return getRicercaOut(null, 
                    null,
                    "Mancano i parametri minimi per eseguire l\'operazione!");
            }

            // The received object is modified in place, and the same instance is searched.
            RicercaFiltri ricFiltri = parseRicercaFiltri(ricercaFiltri);

            RicercaOut ricercaOut = ricercaDocumenti(session, ricFiltri, codiceAOO);

            DocumentoRicercaOut[] documentiRicercaOut = ricercaOut.getDocumenti();
            if (documentiRicercaOut != null && 
                documentiRicercaOut.length > 0) 
            {
                // Null send and cancellation dates are replaced with this fixed value: 1 January
                // of year 1, 01:00:00.000, in the default time zone. Fields not set here keep the
                // current time's values, but all of them are overwritten except era and zone.
                Calendar dt = Calendar.getInstance();
                dt.set(Calendar.YEAR, 1);
                dt.set(Calendar.MONTH, Calendar.JANUARY);
                dt.set(Calendar.DAY_OF_MONTH, 1);
                dt.set(Calendar.HOUR_OF_DAY, 1);
                dt.set(Calendar.MINUTE, 0);
                dt.set(Calendar.SECOND, 0);
                dt.set(Calendar.MILLISECOND, 0);

		        // The same Calendar instance is set on every document that lacks a date. Changing
		        // it afterwards, or changing one document's date in place, changes all of them at
		        // once.
		        for (int i = 0; i < documentiRicercaOut.length; i++) {
		            DocumentoRicercaOut documentoRicercaOut = documentiRicercaOut[i];
                    // This assumes every returned document has non-null estremi. A document
                    // without them raises a NullPointerException, which is rethrown unchanged by
                    // the RuntimeException handler.
                    if (documentoRicercaOut.getEstremiDocumento().getDataInvioDestinatario() == null)
                        documentoRicercaOut.getEstremiDocumento().setDataInvioDestinatario(dt);
                    if (documentoRicercaOut.getEstremiDocumento().getDataAnnullamento() == null)
                        documentoRicercaOut.getEstremiDocumento().setDataAnnullamento(dt);
		            // Writing the element back has no further effect, because the object was
		            // already modified in place. The array returned by getDocumenti is then passed
		            // on unchanged.
		            documentiRicercaOut[i] = documentoRicercaOut;
		        }
            }

            // A new result is built from the documents, message and error of the search, so the
            // null-date replacement above is carried into the response.
            return getRicercaOut(ricercaOut.getDocumenti(), 
                ricercaOut.getMessaggio(), 
                ricercaOut.getErrore());
        }
        catch (ProException ex) {
            // Checked exceptions are printed and wrapped in a RemoteException, so their message
            // reaches the web service caller as plain text.
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (RuntimeException ex) {
            // Runtime exceptions are printed and rethrown without wrapping.
            ex.printStackTrace();
            throw ex;
        } 
        finally {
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
            logon = logon(codiceAmministrazione);
            if (logon == null) {
                // Even configuration errors are returned as an XML string, with a null session,
                // rather than as an exception.
                return getRicercaOutXML(null, 
                    getRicercaOut(null, 
                        null,
                        "Manca la definizione del database di riferimento con alias in tag <codiceAmministrazione>: " + 
                            codiceAmministrazione + "!"));
            }
            AutCFGUserSession session = logon.getUserSession();
            // Both a null and an empty string are treated as missing parameters.
            if (ricercaFiltriStr == null || "".equalsIgnoreCase(ricercaFiltriStr)) {
                return getRicercaOutXML(session, 
                    getRicercaOut(null, 
                        null,
                        "Mancano i parametri minimi per eseguire l\'operazione!"));
            }

            // Malformed XML fails inside loadXmlDocument. Any SagaException or ProException raised
            // there reaches the caller as a RemoteException.
            RicercaFiltri ricercaFiltri = parseRicercaFiltriString(ricercaFiltriStr);

            RicercaOut ricercaOut = ricercaDocumenti(session, ricercaFiltri, codiceAOO);
            
            // Unlike ricercaDocumenti, this path does not replace null dates before serialising
            // the result.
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
     * Normalises the filters received as an object in place, and returns the same instance. A null
     * argument is rejected, although the public caller already returns an error for null before
     * reaching this point.
     */
    private RicercaFiltri parseRicercaFiltri(RicercaFiltri ricFiltri) throws SagaException, ProException {
            if (ricFiltri == null)
                throw new ProException("Il filtro non permette di definire la tipologia di ricerca!");

            if (ricFiltri.getProtocollo() != null) {
                // A null result means no protocol field had a value, so the Protocollo filter is
                // dropped entirely.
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
     * Builds a fresh filter from the XML root element. Each section is set only when its tag
     * exists under that name and yields at least one value. Sections not listed here stay unset.
     */
    private RicercaFiltri parseRicercaFiltriString(String ricercaFiltriStr) throws SagaException, ProException {
            RicercaFiltri ricercaFiltri = new RicercaFiltri();
            
            // stringa as parsed object
            Document ricercaFiltriInXml = CmnXmlUtils.loadXmlDocument(ricercaFiltriStr);

            Element ricercaFiltriTipologia = ricercaFiltriInXml.getDocumentElement();
            // Defensive check: the error message treats a missing root element as an undefined
            // search type.
            if (ricercaFiltriTipologia == null)
                throw new ProException("Il filtro non permette di definire la tipologia di ricerca!");
            
            // DatiUtente
            Element filtroDatiUtenteElement = ProSegnaturaXml.getElementByName(ricercaFiltriTipologia, "DatiUtente");
            // Checking the tag name guards against getElementByName returning an element with a
            // different name.
            if (filtroDatiUtenteElement != null && "DatiUtente".equals(filtroDatiUtenteElement.getTagName())) {
                ArrayList<RicercaFiltriDatoUtente> ricercaFiltriDatoUtente = new ArrayList<RicercaFiltriDatoUtente>();
                // getElementsByTagName searches all descendants, so nested "item" elements also
                // count as entries.
                NodeList itemList = filtroDatiUtenteElement.getElementsByTagName("item");
                for (int i = 0; i < itemList.getLength(); i++) {
                    RicercaFiltriDatoUtente filtroDatiUtente = parseRicercaFiltriDatiUtente((Element)itemList.item(i));
                    // A single invalid item rejects the whole request. The partial list is cleared
                    // and the failure is reported as a SagaException.
                    if (filtroDatiUtente == null) {
                        ricercaFiltriDatoUtente.clear();
                        throw new SagaException(new Exception("Manca almeno un valore nei tag interni al tag DatiUtente"));
                    }
                    else {
                        ricercaFiltriDatoUtente.add(filtroDatiUtente);
                    }
                }
                // An empty DatiUtente tag leaves the filter unset rather than setting an empty
                // array.
                if (!ricercaFiltriDatoUtente.isEmpty())
                    ricercaFiltri.setDatiUtente(ricercaFiltriDatoUtente.toArray(new RicercaFiltriDatoUtente[ricercaFiltriDatoUtente.size()]));
            }

            // Protocollo
            Element filtroProtocolloElement = ProSegnaturaXml.getElementByName(ricercaFiltriTipologia, "Protocollo");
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
     * Returns null when NonFascicolato, Anno and Numero are all missing or empty, so the caller
     * omits the Fascicolo filter.
     */
    private RicercaFiltriFascicolo parseRicercaFiltriFascicolo(Element filtriRicerca) {
            boolean isValueFound = false;
            RicercaFiltriFascicolo filtriFascicolo = new RicercaFiltriFascicolo();

            String nonFascicolato = CmnXmlUtils.getTextElementValue(filtriRicerca, "NonFascicolato");
            if (log.isTraceEnabled()) log.trace("TAG <NonFascicolato>: " + nonFascicolato);
            // The value-found check uses the raw text, before getFiltered is applied. For example,
            // a value that getFiltered reduces to empty still counts as found.
            if (nonFascicolato != null && !"".equalsIgnoreCase(nonFascicolato)) isValueFound = true;
            // NonFascicolato is stored as received, without getFiltered, unlike Anno and Numero.
            filtriFascicolo.setNonFascicolato(nonFascicolato);

            String anno = CmnXmlUtils.getTextElementValue(filtriRicerca, "Anno");
            if (log.isTraceEnabled()) log.trace("TAG <Anno>: " + anno);
            if (anno != null && !"".equalsIgnoreCase(anno)) isValueFound = true;
            filtriFascicolo.setAnno(getFiltered(anno));

            String numero = CmnXmlUtils.getTextElementValue(filtriRicerca, "Numero");
            if (log.isTraceEnabled()) log.trace("TAG <Numero>: " + numero);
            if (numero != null && !"".equalsIgnoreCase(numero)) isValueFound = true;
            filtriFascicolo.setNumero(getFiltered(numero));

            // When both Anno and Numero are given, NonFascicolato is forced to "N" whatever the
            // caller sent, because a search by number refers to a classified dossier. The trace
            // below logs the value that was received, not the "N" that was stored.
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
     * Applies getFiltered to every protocol field in place. It returns the same object if at least
     * one raw field was non-empty, and null otherwise. Adding a new field requires its own block
     * here, or the field bypasses both the filtering and the value-found check.
     */
    private RicercaFiltriProtocollo parseRicercaFiltriProtocollo(RicercaFiltriProtocollo filtriProtocollo) {
            boolean isValueFound = false;

            String anno = filtriProtocollo.getAnno();
            if (log.isTraceEnabled()) log.trace("TAG <Anno>: " + anno);
            // The emptiness check uses equalsIgnoreCase against the empty string, which behaves
            // exactly like isEmpty. Whitespace-only text counts as a value.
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
            if (isValueFound) return filtriProtocollo;
            return null;
    }

}
