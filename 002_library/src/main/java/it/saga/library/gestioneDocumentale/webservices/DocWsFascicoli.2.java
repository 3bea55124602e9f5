package it.saga.library.gestioneDocumentale.webservices;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.DocException;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiArchiviazione;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloIn;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocWsFascicoli extends DocWS {
    private static final Log log = Log.getLog(DocWsFascicoli.class);
    private CallContext callContext = new CallContext();

    private class MetadataDescriptor {

        public MetadataDescriptor() {
        }

        public MetadataDescriptor(MetaTableDescriptor[] tables, boolean checkMetaExistence) {
            this.tables = tables;
            this.checkMetaExistence = checkMetaExistence;
        }
        private MetaTableDescriptor[] tables;
        private boolean checkMetaExistence = true;

        public MetadataDescriptor setTables(MetaTableDescriptor[] tables) {
            this.tables = tables;
            return this;
        }

        public MetaTableDescriptor[] getTables() {
            return tables;
        }

        public MetadataDescriptor setCheckMetaExistence(boolean checkMetaExistence) {
            this.checkMetaExistence = checkMetaExistence;
            return this;
        }

        public boolean isCheckMetaExistence() {
            return checkMetaExistence;
        }
    }

    private class BuildMetaResult {

        public BuildMetaResult() {
        }

        public BuildMetaResult(RepDACMeta meta, boolean modified) {
            this.meta = meta;
            this.modified = modified;
        }
        private RepDACMeta meta;
        private boolean modified = false;

        public BuildMetaResult setMeta(RepDACMeta meta) {
            this.meta = meta;
            return this;
        }

        public RepDACMeta getMeta() {
            return meta;
        }

        public BuildMetaResult setModified(boolean modified) {
            this.modified = modified;
            return this;
        }

        public boolean isModified() {
            return modified;
        }
    }

    private class WSFascicoliException extends Exception {

        public WSFascicoliException() {
        }

        public WSFascicoliException(String message) {
            super(message);
        }

        public WSFascicoliException(String message, Exception cause) {
            super(message, cause);
        }

        public WSFascicoliException(Exception cause) {
            super(cause);
        }
    }

    /**
     * Creazione di un nuovo fascicolo, o aggiornamento di quello esistente
     * se il tag Aggiornamento vale "S".
     *
     * @param session
     * @param fascicoloIn
     * @param codiceAmministrazione
     * @param codiceAOO
     * @return
     */
    private FascicoloOut creaFascicolo_internal(AutCFGUserSession session, FascicoloInWrapped fascicoloIn, String codiceAmministrazione, String codiceAOO) throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("== DATI CREAZIONE FASCICOLO ==");
        }
        if (log.isTraceEnabled()) {
            log.trace("fascicoloIn=" + fascicoloIn.getFascicoloIn());
        }
        if (log.isTraceEnabled()) {
            log.trace("codiceAmministrazione=" + codiceAmministrazione);
        }
        if (log.isTraceEnabled()) {
            log.trace("codiceAOO=" + codiceAOO);
        }
        String anno = null;
        String numero = null;
        String data = null;
        String oggetto = null;
        String classifica = null;
        String altriDati = null;
        String utente = null;
        String ruolo = null;
        String eterogeneo = null;
        String dataChiusura = null;
        String datiAggiuntivi = null;
        String applicazione = null;
        String aggiornamento = null;
        Date dataC = null;
        String anagraficaCf = null;
        String anagraficaPiva = null;
        MetadataDescriptor metadati = null;
        String tipoFascicolo = null;
        String ufficioResp = null;
        String responsabile = null;
        String integrazione = null;
        String codIntegrazione = null;
        try {
            String fascicoloInStr = getFascicoloInXML(fascicoloIn);
            if (fascicoloInStr == null || fascicoloInStr.trim().length() == 0) {
                return getFascicoloOutWrapped(null, null, "Parametro fascicoloInStr nullo!").getFascicoloOut();
            }

            DocFlowsConfig config = new DocFlowsConfig(session);
            if (log.isTraceEnabled()) {
                log.trace("global configuration param 'docwsfascicoli.fascicolicreate.permission' = " + config.isDocwsfascicoliFascicolicreatePermission());
            }
            if (config.isDocwsfascicoliFascicolicreatePermission()) { // set come da configurazione
                boolean hasUserPermission = userHasPermission(session, "doc", "fascicoli.create");
                if (!hasUserPermission) {
                    throw new DocException("L'utente non possiede il permesso di creazione [fascicoli.create]!");
                }
            }

            Document fascicoloInXML = CmnXmlUtils.loadXmlDocument(fascicoloInStr);
            Element elementoFascicoloInXML = fascicoloInXML.getDocumentElement();
            if (elementoFascicoloInXML != null) {
                anno = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Anno");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Anno>: " + anno);
                }
                numero = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Numero");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Numero>: " + numero);
                }
                data = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Data");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Data>: " + data);
                }
                oggetto = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Oggetto");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Oggetto>: " + oggetto);
                }
                classifica = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Classifica");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Classifica>: " + classifica);
                }
                altriDati = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AltriDati");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <AltriDati>: " + altriDati);
                }
                utente = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Utente");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Utente>: " + utente);
                }
                ruolo = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Ruolo");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Ruolo>: " + ruolo);
                }
                eterogeneo = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Eterogeneo");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Eterogeneo>: " + eterogeneo);
                }
                dataChiusura = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "DataChiusura");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <DataChiusura>: " + dataChiusura);
                }
                datiAggiuntivi = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "DatiAggiuntivi");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <DatiAggiuntivi>: " + datiAggiuntivi);
                }
                applicazione = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Applicazione");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Applicazione>: " + applicazione);
                }
                aggiornamento = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Aggiornamento");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Aggiornamento>: " + aggiornamento);
                }
                anagraficaCf = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AnagraficaCf");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <AnagraficaCf>: " + anagraficaCf);
                }
                anagraficaPiva = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AnagraficaPiva");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <AnagraficaPiva>: " + anagraficaPiva);
                }
                Node metadatiNode = CmnXmlUtils.getChildNode(elementoFascicoloInXML, "MetadatiIn");
                metadati = parseMetadati((Element) metadatiNode);

                Element tipoFascicoloElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "TipoFascicolo");
                if (tipoFascicoloElement != null) {
                    tipoFascicolo = CmnXmlUtils.getTextElementValue(tipoFascicoloElement);
                    if (tipoFascicolo == null) {
                        tipoFascicolo = "";
                    }
                }
                if (log.isTraceEnabled()) {
                    log.trace("TAG <TipoFascicolo>: " + tipoFascicolo);
                }
                Element ufficioRespElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "UfficioResp");
                if (ufficioRespElement != null) {
                    ufficioResp = CmnXmlUtils.getTextElementValue(ufficioRespElement);
                    if (ufficioResp == null) {
                        ufficioResp = "";
                    }
                }
                if (log.isTraceEnabled()) {
                    log.trace("TAG <UfficioResp>: " + ufficioResp);
                }
                Element responsabileElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "Responsabile");
                if (responsabileElement != null) {
                    responsabile = CmnXmlUtils.getTextElementValue(responsabileElement);
                    if (responsabile == null) {
                        responsabile = "";
                    }
                }
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Responsabile>: " + responsabile);
                }
                Element integrazioneElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "Integrazione");
                if (integrazioneElement != null) {
                    integrazione = CmnXmlUtils.getTextElementValue(integrazioneElement);
                    if (integrazione == null) {
                        integrazione = "";
                    }
                }
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Integrazione>: " + integrazione);
                }
                Element codIntegrazioneElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "CodIntegrazione");
                if (codIntegrazioneElement != null) {
                    codIntegrazione = CmnXmlUtils.getTextElementValue(codIntegrazioneElement);
                    if (codIntegrazione == null) {
                        codIntegrazione = "";
                    }
                }
                if (log.isTraceEnabled()) {
                    log.trace("TAG <CodIntegrazione>: " + codIntegrazione);
                }
            }

            // ****************** inizio: set call-context parameters ***************
            if ("#DocErProviderFascicolazione".equals(ruolo)) {
                callContext.setReqFromDocErProvider(true);
            }
            // ****************** fine: set call-context parameters *****************
            if (!"S".equalsIgnoreCase(aggiornamento)) {
                if (oggetto == null || "".equalsIgnoreCase(oggetto)) {
                    return getFascicoloOutWrapped(null, null, "Oggetto nullo!").getFascicoloOut();
                }
            }

            if (classifica == null || "".equalsIgnoreCase(classifica)) {
                return getFascicoloOutWrapped(null, null, "Classifica nulla!").getFascicoloOut();
            }

            ProDACAoo aoo = null;
            if (codiceAOO != null) {
                aoo = getProBLG().readAooByCodice(session, codiceAOO);
            }
            if (aoo == null) {
                aoo = getProBLG().readDefaultAoo(session);
            }
            if (aoo == null) {
                return getFascicoloOutWrapped(null, null, "AOO non trovata!").getFascicoloOut();
            }

            ProDACTitolario titolario = getTitolario(session, classifica, aoo);
            if (titolario == null) {
                return getFascicoloOutWrapped(null, null, "Titolario " + classifica + " non trovato!").getFascicoloOut();
            }
            if (anagraficaCf != null && anagraficaCf.trim().length() > 0 && anagraficaCf.trim().length() != 16 && anagraficaCf.trim().length() != 11) {
                return getFascicoloOutWrapped(null, null, "Il valore del codice fiscale o la partita iva: [" + anagraficaCf + "] speficato nel tag AnagraficaCf ha una lunghezza errata!").getFascicoloOut();
            }
            if (anagraficaPiva != null && anagraficaPiva.trim().length() > 0 && anagraficaPiva.trim().length() != 11) {
                return getFascicoloOutWrapped(null, null, "Il valore della partita iva: [" + anagraficaPiva + "] speficato nel tag AnagraficaPiva ha una lunghezza errata!").getFascicoloOut();
            }

            An1DACAnagrafeUnica an1 = lookupOrCreateAnagrafica(session, anagraficaCf, anagraficaPiva);

            DocDACFascicoli fascicolo = new DocDACFascicoli();
            fascicolo.setAnno(toInteger(anno));
            fascicolo.setNumero(numero);
            fascicolo.setDataApertura(toDate(data));
            fascicolo.setOggetto(oggetto != null ? oggetto.toUpperCase() : null);
            fascicolo.setTitolario(titolario);
            fascicolo.setNote(altriDati != null && !"".equalsIgnoreCase(altriDati) ? altriDati.toUpperCase() : null);
            fascicolo.setAoo(aoo);
            fascicolo.setAnagrafica(an1);

            // TipoFascicolo
            boolean setTipoFascicolo = false;
            if (tipoFascicolo != null) {
                DocDACTipiFascicolo tipoFascicoloDAC = readTipoFascicoloByName(session, tipoFascicolo);
                fascicolo.setTipoDocumento(tipoFascicoloDAC);
                setTipoFascicolo = true;
            }

            // Ufficio Responsabile
            boolean setUfficioResp = false;
            if (ufficioResp != null && !"".equals(ufficioResp.trim())) {
                OrgDACOrganigramma uffResp = OrgService.getBLG().readUfficioByCodUfficio(session, ufficioResp.toUpperCase());
                if (uffResp == null) {
                    return getFascicoloOutWrapped(null, null, "Nessun Ufficio Responsabile trovato con codice ufficio: [" + ufficioResp.toUpperCase() + "]").getFascicoloOut();
                }
                fascicolo.setUfficioCarico(uffResp);
                setUfficioResp = true;
            }

            // Responsabile
            boolean setResponsabile = false;
            if (responsabile != null && !"".equals(responsabile.trim())) {
                UtrDACUtentiruoli utResp = UtrService.getBLG().readUserByName(session, responsabile);
                if (utResp == null) {
                    return getFascicoloOutWrapped(null, null, "Nessun Responsabile trovato con login: [" + responsabile + "]").getFascicoloOut();
                }
                fascicolo.setUtenteCarico(utResp);
                setResponsabile = true;
            }

            fascicolo.setIntegrazione(integrazione != null && !"".equals(integrazione.trim()) ? integrazione.toUpperCase() : null);
            fascicolo.setCodiceIntegrazione(codIntegrazione != null && !"".equals(codIntegrazione.trim()) ? codIntegrazione.toUpperCase() : null);

            if (titolario != null) {
                fascicolo.setFlgArchivistico(Boolean.TRUE);
            }
            if (eterogeneo != null && !"".equalsIgnoreCase(eterogeneo)) {
                fascicolo.setFlgEterogeneo(new Boolean(eterogeneo));
            }

            if (dataChiusura != null) {
                dataC = toDate(dataChiusura);
                if (dataC != null) {
                    Date dataControllo = fascicolo.getDataApertura() != null ? fascicolo.getDataApertura() : CmnDateUtil.getCurrentDate();
                    if (dataC.before(dataControllo)) {
                        return getFascicoloOutWrapped(null, null, "Data di Chiusura [" + dataChiusura + "] antecedente alla data di apertura!").getFascicoloOut();
                    }
                    fascicolo.setDataChiusura(dataC);
                }
            }
            fascicolo.setAltriDati(datiAggiuntivi != null && !"".equalsIgnoreCase(datiAggiuntivi) ? datiAggiuntivi.toUpperCase() : null);
            fascicolo.setAppPrefix(applicazione != null ? applicazione : "doc");
            fascicolo.setFlgAnnuale(Boolean.FALSE);

            DocDACFascicoli fascicoloTrovato = getFascicoloEsistente(session, fascicolo, aoo);
            if (fascicoloTrovato != null && "S".equalsIgnoreCase(aggiornamento)) {
                // aggiornamento del fascicolo esistente con i valori forniti
                if (callContext.isReqFromDocErProvider()) {
                    // la richiesta arriva da docer: non va richiamato un'altra volta
                    fascicoloTrovato.setSkipDocErCalling(true);
                }
                if (fascicolo.getOggetto() != null) {
                    fascicoloTrovato.setOggetto(fascicolo.getOggetto());
                }
                if (fascicolo.getDataChiusura() != null) {
                    fascicoloTrovato.setDataChiusura(dataC);
                }
                if (fascicolo.getAnagrafica() != null) {
                    fascicoloTrovato.setAnagrafica(fascicolo.getAnagrafica());
                }
                if (fascicolo.getNote() != null) {
                    fascicoloTrovato.setNote(fascicolo.getNote());
                }
                if (fascicolo.getAltriDati() != null) {
                    fascicoloTrovato.setAltriDati(fascicolo.getAltriDati());
                }

                if (metadati != null) {
                    BuildMetaResult buildMetaResult = buildMeta(session, fascicoloTrovato, metadati);
                    if (buildMetaResult.isModified()) {
                        fascicoloTrovato.setMeta(buildMetaResult.getMeta());
                    }
                }

                if (setTipoFascicolo) {
                    fascicoloTrovato.setTipoDocumento(fascicolo.getTipoDocumento());
                }
                if (setUfficioResp) {
                    fascicoloTrovato.setUfficioCarico(fascicolo.getUfficioCarico());
                }
                if (setResponsabile) {
                    fascicoloTrovato.setUtenteCarico(fascicolo.getUtenteCarico());
                }
                if (fascicolo.getIntegrazione() != null) {
                    fascicoloTrovato.setIntegrazione(fascicolo.getIntegrazione());
                }
                if (fascicolo.getCodiceIntegrazione() != null) {
                    fascicoloTrovato.setCodiceIntegrazione(fascicolo.getCodiceIntegrazione());
                }
                fascicolo = (DocDACFascicoli) getDocBLGFlows().save(session, fascicoloTrovato);
                if (fascicolo != null && log.isTraceEnabled()) {
                    log.trace("Fascicolo aggiornato con pkid: " + fascicolo.getPkid());
                }

            } else {
                // ****************** inizio: set call-context parameters ***************

                if (callContext.isReqFromDocErProvider()) {
                    fascicolo.setSkipDocErIntegration(true);
                    fascicolo.setSkipDocErCalling(true);
                }

                // ****************** fine: set call-context parameters *****************

                if (metadati != null) {
                    BuildMetaResult buildMetaResult = buildMeta(session, fascicolo, metadati);
                    if (buildMetaResult.isModified()) {
                        fascicolo.setMeta(buildMetaResult.getMeta());
                    }
                }

                fascicolo = (DocDACFascicoli) getDocBLGFlows().save(session, fascicolo);
                if (log.isTraceEnabled()) {
                    log.trace("Fascicolo creato con pkid: " + fascicolo.getPkid());
                }
            }
            if (fascicolo != null && fascicolo.getDatiArchiviazione() != null) {
                fascicolo.setDatiArchiviazione((DocDACElementiArchiviazione) getDocBLGFlows().read(session, new DocDACElementiArchiviazione(), fascicolo.getDatiArchiviazione().getPkid()));
            }
            if (fascicolo != null && log.isTraceEnabled()) {
                log.trace("dati archiviazione: " + fascicolo.getDatiArchiviazione());
            }
            return getFascicoloOutWrapped(session, fascicolo, null).getFascicoloOut();
        } catch (WSFascicoliException wse) {
            return getFascicoloOutError(wse.getMessage());
        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (DocException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    /**
     * Crea il sottofascicolo del fascicolo padre indicato.
     *
     * @param IDFascicolo
     * @param utente
     * @param ruolo
     * @param codiceAmministrazione
     * @param codiceAOO
     * @param fascicoloIn
     * @return
     */
    public FascicoloOut creaSottoFascicolo(int IDFascicolo, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, FascicoloIn fascicoloIn) throws RemoteException {
        return creaSottoFascicolo(IDFascicolo, utente, ruolo, codiceAmministrazione, codiceAOO, new FascicoloInWrapped(fascicoloIn));
    }

    private FascicoloOut creaSottoFascicolo(int IDFascicolo, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, FascicoloInWrapped fascicoloInWrapped) throws RemoteException {
        AutDACServerSideLogonResult logon = null;
        try {
            logon = logon(codiceAmministrazione);
            if (logon == null) {
                return getFascicoloOutWrapped(null, null, "Logon fallito: verificare le credenziali di accesso!").getFascicoloOut();
            }

            AutCFGUserSession session = logon.getUserSession();
            return creaSottoFascicolo_internal(session, IDFascicolo, utente, ruolo, codiceAmministrazione, codiceAOO, fascicoloInWrapped);
        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } finally {
            logOff(logon);
        }
    }
}
