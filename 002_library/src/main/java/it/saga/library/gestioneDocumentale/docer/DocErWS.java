/*
 * Supplies static helpers for the Doc/ER folder web services: logging and formatting KeyValuePair
 * arrays, parsing folder creation XML results, turning Axis faults into SagaException, and
 * building folder metadata. buildMetadatiFascicolo collects the descriptive fields of a
 * DocDACFascicoli, re-reading from the database any related object flagged as a proxy. It then
 * asks Doc/ER whether the folder already exists through a login, existFascicolo and logout
 * sequence. Creation-only fields are added only when the folder is absent, and an identifying key
 * list is built when year and number are known.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACDettagli;
import it.saga.pubblici.anagrafeUnica.An1Service;
import it.saga.pubblici.protocollo.ProBLGDocERLocal;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.docer.ProDocErContext;

import java.rmi.RemoteException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Classe per interagire con i web-services fascicoli di Doc/ER
 *
 */
public class DocErWS {
    private final static Log log = Log.getLog(DocErWS.class);

    //----------------------------------------------------------------------------------------------------------------------------------------------------------
    // Helpers
    //----------------------------------------------------------------------------------------------------------------------------------------------------------
    public static void printKeyValuePairs(KeyValuePair [] params, String des) {
        // A null array logs nothing; each entry is logged at debug level with its index, e.g. des
        // "param" gives "- param #0: K = V".
        if (params == null) return;
        for (int i = 0; i< params.length; i++) {
            log.debug("- " + des + " #" + i + ": " + params[i].getKey() + " = " + params[i].getValue());
        }
    }

    public static String keyValuePairsToString(KeyValuePair [] params) {
        // Null yields an empty string without brackets, while an empty array yields "[]"; two
        // pairs a=1 and b=2 give "[a=1, b=2]".
        if (params == null) return "";
        String des = "";
        for (int i = 0; i< params.length; i++) {
            if (i > 0) {
                des += ", ";
            }
            des += params[i].getKey() + "=" + params[i].getValue();
        }
        return "[" + des + "]";
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------------
    // METODI HELPER PER PARSING
    //----------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Legge il num fascicolo restituito da Doc/ER e lo imposta nel fascicolo in input
     */
    public static void parseCreaFascicoloResult(String result, DocDACFascicoli fascicolo) throws SagaException {
        // Expects a root element with an esito_fascicolo child holding PROGR_FASCICOLO; if the
        // root or that child is missing, the folder is left unchanged and no error is raised here.
        Document doc = CmnXmlUtils.loadXmlDocument(result);
        Element esito = doc.getDocumentElement();
        if (esito != null) {
            Element esitoFascicolo = (Element) CmnXmlUtils.getChildNode(esito, "esito_fascicolo");
            if (esitoFascicolo != null) {
                String numFascicolo = CmnXmlUtils.getTextElementValue(esitoFascicolo, "PROGR_FASCICOLO");
                // The value is converted from the Doc/ER format with
                // DocEr.convertNumFascicoloFromDocEr before it overwrites the folder's numero.
                String numeroFascicoloConvertito = DocEr.convertNumFascicoloFromDocEr(numFascicolo);
                if (log.isTraceEnabled()) log.trace("numero fascicolo prima della conversione = " + numFascicolo + " , dopo la conversione = " +numeroFascicoloConvertito);
                if (log.isDebugEnabled()) log.debug("numero fascicolo: " + numeroFascicoloConvertito);
                fascicolo.setNumero(numeroFascicoloConvertito);
            }
        }
    }


    /**
     * Legge il num fascicolo restituito da Doc/ER e lo imposta nel fascicolo in input
     */
    public static void parseForzaNuovoFascicoloResult(String result, DocDACFascicoli fascicolo) throws SagaException {
        // Parsed exactly like a creation result: same root, same esito_fascicolo child, same
        // PROGR_FASCICOLO element.
        parseCreaFascicoloResult(result, fascicolo);
    }

    public static SagaException handleAxisFault(AxisFault ex) {
        // With no prefix, the SagaException message is the fault string alone.
        return handleAxisFault(ex, null);
    }

    public static SagaException handleAxisFault(AxisFault ex, String message) {
        log.error("AXIS FAULT: " + ex.getFaultString());
        ex.printStackTrace();
        // The prefix is concatenated with no separator, so "Errore DocER: " and fault "timeout"
        // give "Errore DocER: timeout"; the exception is returned, not thrown, so callers must
        // throw it themselves.
        String msg = ex.getFaultString();
        if (message != null) {
            msg = message + msg;
        }
        return new SagaException(new Exception(msg));
    }

    public static DocDocErMetadatiFascicolo buildMetadatiFascicolo(AutCFGUserSession session, ProBLGDocERLocal docErBlg,
                                                                   ProDocErContext docErContext, DocDACFascicoli fascicolo) throws SagaException {
        try {
            List<Map.Entry<String, String>> metadati = new ArrayList<>();
            List<Map.Entry<String, String>> idFascicolo = new ArrayList<>();

            // Parameters are loaded on this helper before getCodiceEnte is read from it for
            // COD_ENTE in both lists; the returned node list is not used in this method.
            DocErWSHelper docErSession = new DocErWSHelper(session, docErBlg);
            docErSession.loadParams(docErContext);

            // Only a global "doc" parameter equal to "true", ignoring case, forces the parent
            // number; a missing or other value leaves it to whether Doc/ER is active for the
            // parent.
            boolean forceSetFascicoloPadre = "true".equalsIgnoreCase((String) session.get(AutCFGParamScope.SCOPE_GLOBAL, "doc", "docer.fascicoli.create.force_padre"));
            // DES_FASCICOLO (descrizione) : oggetto del fascicolo
            // ID_PROC  (identificativo procedimento) : codice tipo fascicolo
            // CF_AZIENDA (cod fiscale azienda): partiva iva azienda
            // CF_PERSONA (cod fiscale persona): codice fiscale persona
            // ENABLED (stato fascicolo)
            //      - true fascicolo aperto;
            //      - false fascicolo chiuso;
            // PARENT_PROGR_FASCICOLO (progressivo fascicolo padre) : progressivo del fascicolo padre
            // Campi valorizzati solo in creazione
            // COD_ENTE
            // COD_AOO
            // CLASSIFICA (classificazione): classificazione del fascicolo
            // ANNO_FASCICOLO: anno fascicolo del fascicolo
            if (fascicolo.getFascicoloPadre() != null) {
                // A proxied parent is replaced on the input folder by a full read, so the caller's
                // object is changed.
                if (CdtUtils.isProxy(fascicolo.getFascicoloPadre())) {
                    // rileggo dal db
                    fascicolo.setFascicoloPadre(DocService.getBLGFlows().readFascicolo(session, fascicolo.getFascicoloPadre().getPkid()));
                }

                if (forceSetFascicoloPadre || DocEr.isDocErActivated(session, true, fascicolo.getFascicoloPadre())) {
                    //PARENT_PROGR_FASCICOLO (FACOLTATIVO) : progressivo del fascicolo padre
                    String numeroFascicoloConvertito = DocEr.convertNumFascicoloToDocEr(fascicolo.getFascicoloPadre().getNumero());
                    if (log.isTraceEnabled())
                        log.trace("numero padre formato S@W = " + fascicolo.getFascicoloPadre().getNumero() + " => numero padre formato docEr = " + numeroFascicoloConvertito);
                    metadati.add(buildMetadato("PARENT_PROGR_FASCICOLO", numeroFascicoloConvertito));
                }
            }

            // DES_FASCICOLO
            metadati.add(buildMetadato("DES_FASCICOLO", fascicolo.getOggetto()));

            // ENABLED
            metadati.add(buildMetadato("ENABLED", fascicolo.getDataChiusura() == null ? "true" : "false"));

            //DATA_APERTURA
            String dataApertura = null;
            // DATA_APERTURA is added only when an opening date exists, formatted by
            // DocEr.datetimeToString.
            if (fascicolo.getDataApertura() != null) {
                dataApertura = DocEr.datetimeToString(fascicolo.getDataApertura());
                if (log.isDebugEnabled())
                    log.debug("formato yyyy-MM-dd'T'HH:mm:ssZ data apertura fascicolo: " + dataApertura);

            }
            if (dataApertura != null) {
                metadati.add(buildMetadato("DATA_APERTURA", dataApertura));
            }

            //DATA_CHIUSURA
            String dataChiusura = "";
            if (fascicolo.getDataChiusura() != null) {
                dataChiusura = DocEr.datetimeToString(fascicolo.getDataChiusura());
                if (log.isDebugEnabled())
                    log.debug("formato yyyy-MM-dd'T'HH:mm:ssZ data chiusura fascicolo: " + dataChiusura);

            }
            // Because dataChiusura starts as an empty string rather than null, an open folder
            // still sends DATA_CHIUSURA with an empty value.
            if (dataChiusura != null) {
                metadati.add(buildMetadato("DATA_CHIUSURA", dataChiusura));
            }


            // CF_AZIENDA
            // CF_PERSONA
            String cfAzienda = "";
            // Both codes start empty, so without an anagrafica CF_AZIENDA and CF_PERSONA are sent
            // as empty strings; they are skipped only when the values read are themselves null.
            String cfPersona = "";
            An1DACAnagrafeUnica an1 = fascicolo.getAnagrafica();
            if (an1 != null) {
                // This query object, with selDettagli applied, is the template for re-reading a
                // proxied anagrafica.
                An1DACAnagrafeUnica an1Qbe = new An1DACAnagrafeUnica();
                an1Qbe.selDettagli();
                if (CdtUtils.isProxy(an1)) {
                    // rileggo dal db
                    an1 = An1Service.getBLGAn1().read(session, an1Qbe, an1.getPkid());
                }
                cfPersona = an1.getCodiceFiscale();
                if (an1.getDettagli() != null) {
                    // The VAT number comes from the details record, which is re-read and stored
                    // back on the anagrafica when it is a proxy.
                    if (CdtUtils.isProxy(an1.getDettagli())) {
                        // rileggo dal db
                        an1.setDettagli(An1Service.getBLGAn1().read(session, new An1DACDettagli(), an1.getDettagli().getPkid()));
                    }
                    cfAzienda = an1.getDettagli().getPartitaIva();
                }
            }
            if (cfAzienda != null) {
                metadati.add(buildMetadato("CF_AZIENDA", cfAzienda));
            }
            if (cfPersona != null) {
                metadati.add(buildMetadato("CF_PERSONA", cfPersona));
            }

            // ID_PROC
            String codIntegrazioneTipo = "";
            if (fascicolo.getTipoDocumento() != null) {
                DocDACTipiElemento tf = fascicolo.getTipoDocumento();
                // A proxied type is re-read into a local variable only; unlike the AOO and
                // classification, the folder keeps the proxy.
                if (CdtUtils.isProxy(tf)) {
                    tf = DocService.getBLGFlows().readTipoDocumento(session, tf.getPkid());
                }

                if (tf.getCodiceIntegrazione() != null) {
                    codIntegrazioneTipo = tf.getCodiceIntegrazione();
                }
            }
            // codIntegrazioneTipo is only ever assigned non-null values, so ID_PROC is always
            // added, empty when there is no type or no integration code.
            if (codIntegrazioneTipo != null) {
                metadati.add(buildMetadato("ID_PROC", codIntegrazioneTipo));
            }

            // verifico se il fascicolo esiste già su Doc/ER
            boolean exists = fascicoloExistsInDocEr(session, docErBlg, docErContext, fascicolo);
            // Without a number the existence check returns false without contacting Doc/ER, so the
            // folder is treated as new.
            boolean insert = !exists;

            String numeroFascicoloPerDocEr = null;
            // The number is converted once here and feeds both PROGR_FASCICOLO in the creation
            // metadata and the identifying list.
            if (fascicolo.getNumero() != null) {
                numeroFascicoloPerDocEr = DocEr.convertNumFascicoloToDocEr(fascicolo.getNumero());
            }

            // Ente, AOO, classification, year and progressive are creation-only: they are added
            // only when the folder is not yet in Doc/ER.
            if (insert) { // Elimino questi valori solo quando il fascicolo esiste già.
                if (log.isDebugEnabled())
                    log.debug("FASCICOLO NUOVO");
                //ANNO_FASCICOLO
                if (fascicolo.getAnno() == null) {
                    // A missing year is derived from the opening date and stored on the folder but
                    // not sent; ANNO_FASCICOLO is sent only when a year was already set and
                    // flgArchivistico is TRUE.
                    fascicolo.setAnno(CmnDateUtil.getYear(fascicolo.getDataApertura()));
                } else if (Boolean.TRUE.equals(fascicolo.getFlgArchivistico())) {
                    metadati.add(buildMetadato("ANNO_FASCICOLO", fascicolo.getAnno().toString()));
                }

                // COD_ENTE
                metadati.add(buildMetadato("COD_ENTE", docErSession.getCodiceEnte()));
                // COD_AOO
                if (CdtUtils.isProxy(fascicolo.getAoo())) {
                    if (log.isTraceEnabled())
                        log.trace("AOO [id=" + fascicolo.getAoo().getPkid() + "] è un proxy -> rileggo");
                    // A proxied AOO is replaced on the folder with a full read before its code is
                    // used.
                    fascicolo.setAoo(ProService.getBLG().readAoo(session, fascicolo.getAoo().getPkid()));
                }

                if (fascicolo.getAoo() != null) {
                    metadati.add(buildMetadato("COD_AOO", fascicolo.getAoo().getCodiceAoo()));
                }

                // CLASSIFICA
                if (CdtUtils.isProxyAndNotNull(fascicolo.getTitolario())) {
                    if (log.isTraceEnabled())
                        log.trace("Classificazione [id=" + fascicolo.getTitolario().getPkid() + "] è un proxy -> rileggo");
                    // isProxyAndNotNull skips the re-read when no classification is set.
                    fascicolo.setTitolario(ProService.getBLG().readTitolario(session, fascicolo.getTitolario().getPkid()));
                }

                if (fascicolo.getTitolario() != null) {
                    metadati.add(buildMetadato("CLASSIFICA", fascicolo.getTitolario().getCodClassificaExp()));
                }
                // PROGR_FASCICOLO (se archivistico)
                if (Boolean.TRUE.equals(fascicolo.getFlgArchivistico()) && (numeroFascicoloPerDocEr != null)) {


                    // PROGR_FASCICOLO goes into the creation metadata only when flgArchivistico is
                    // TRUE and a number is present.
                    if (log.isTraceEnabled())
                        log.trace("numero fascicolo formato S@W = " + fascicolo.getNumero() + ", numero fascicolo formato docEr = " + numeroFascicoloPerDocEr);
                    metadati.add(buildMetadato("PROGR_FASCICOLO", numeroFascicoloPerDocEr));
                }
            }

            // Setto l'oggetto identificativo
            if (fascicolo.getAnno() != null && numeroFascicoloPerDocEr != null) {
                // The identifying list is built whether or not the folder exists, as long as year
                // and converted number are present; for a new folder the year may have just been
                // derived from the opening date above.
                ProDACAoo aoo = fascicolo.getAoo();
                if (CdtUtils.isProxy(aoo)) {
                    aoo = ProService.getBLG().readAoo(session, aoo.getPkid());
                    fascicolo.setAoo(aoo);
                }
                ProDACTitolario titolario = fascicolo.getTitolario();
                if (CdtUtils.isProxy(titolario)) {
                    titolario = ProService.getBLG().readTitolario(session, titolario.getPkid());
                    fascicolo.setTitolario(titolario);
                }

                if (log.isTraceEnabled())
                    log.trace("num fascicolo S@W = " + fascicolo.getNumero() + " => numero fascicolo docEr = " + numeroFascicoloPerDocEr);
                // These five keys together form the identifying list, with AOO and classification
                // codes taken from the objects re-read just above when they were proxies.
                idFascicolo.add(buildMetadato("COD_ENTE", docErSession.getCodiceEnte()));
                idFascicolo.add(buildMetadato("COD_AOO", aoo.getCodiceAoo()));
                idFascicolo.add(buildMetadato("CLASSIFICA", titolario.getCodClassificaExp()));
                idFascicolo.add(buildMetadato("ANNO_FASCICOLO", fascicolo.getAnno().toString()));
                idFascicolo.add(buildMetadato("PROGR_FASCICOLO", numeroFascicoloPerDocEr));
            }

            // Both lists are created at the start, so the holder never receives null here.
            return new DocDocErMetadatiFascicolo(metadati, exists, idFascicolo);
        } catch (RemoteException ex) {
            // A RemoteException raised in the block is wrapped by MsgUtils.toSagaException; a
            // SagaException propagates unchanged.
            throw MsgUtils.toSagaException(ex);
        }
    }

    private static Map.Entry<String, String> buildMetadato(String key, String value) {
        // SimpleEntry accepts null values, so a null code, such as a missing AOO code, is still
        // stored as an entry.
        return new AbstractMap.SimpleEntry<>(key, value);
    }

    private static boolean fascicoloExistsInDocEr(AutCFGUserSession session, ProBLGDocERLocal docErBlg,
                                                  ProDocErContext docErContext, DocDACFascicoli fascicolo) throws SagaException {
        // A null folder, or one without a number, is reported as absent without any web-service
        // call.
        if (fascicolo != null && fascicolo.getNumero() != null) {
            DocErWSHelper docErSession = new DocErWSHelper(session, docErBlg);
            NodeList params = docErSession.loadParams(docErContext);

            // Each check opens its own Doc/ER session: login, then existFascicolo, then logout in
            // finally, which runs even if the call throws; logout is skipped when login returned
            // no token.
            String token = docErSession.login(docErContext);
            try {
                int exists = docErBlg.existFascicolo(session, token, params, fascicolo);
                // Any non-zero result counts as existing.
                return exists != 0;
            } finally {
                if (token != null) {
                    docErSession.logout(docErContext, token);
                }
            }
        } else {
            return false;
        }
    }
}
