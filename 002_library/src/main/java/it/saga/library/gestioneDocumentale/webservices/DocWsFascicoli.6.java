package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.DocumentoFascicoloOut;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.MittenteDestinatarioOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACDettagli;
import it.saga.pubblici.anagrafeUnica.An1Service;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.TabellaUtente;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocWsFascicoli extends DocWS {
    
    private static final Log log = Log.getLog(DocWsFascicoli.class);
    

    /**
     * Builds the XML text of a FascicoloOut: base fields, extra fields read again from the
     * database, holder, user metadata, contained documents, then an ACL-based filter over the
     * whole tree. Throws SagaException when the wrapper or its FascicoloOut is null.
     */
    private String getFascicoloOutXML(AutCFGUserSession session, FascicoloOutWrapped fascicoloWrapped) throws SagaException {
        if (fascicoloWrapped != null && fascicoloWrapped.getFascicoloOut() != null) {
            FascicoloOut fascicolo = fascicoloWrapped.getFascicoloOut();
            if (log.isTraceEnabled()) {
                log.trace("inizio la costruizione dell'XML");
            }
            Document doc = CmnXmlUtils.newXmlDocument();
            //--- elemento radice (root) ---
            Element fascicoloElement = doc.createElement("FascicoloOut");
            //--- campi base (tag minimo) ---
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Id", fascicolo.getId()>0?String.valueOf(fascicolo.getId()):"",  doc));                                          // id fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Anno", fascicolo.getAnno()>0?String.valueOf(fascicolo.getAnno()):"",    doc));                                  // anno del fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Numero", fascicolo.getNumero(),    doc));                                             // numero fascicolo completo di classifica
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("NumeroSenzaClassifica", fascicolo.getNumeroSenzaClassifica(), doc));      // numero fascicolo senza classifica
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Oggetto", fascicolo.getOggetto(), doc));                                     // oggetto fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Data", fascicolo.getData()!=null?CmnDateUtil.dateToString(fascicolo.getData().getTime()):"", doc)); // data creazione fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Classifica", fascicolo.getClassifica(), doc));                              // voce del titolario della pubblica amministrazione associato al fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Classifica_Descrizione", fascicolo.getClassifica_Descrizione(), doc));                   // descrizione della classifica del fascicolo
            //--- campi base (campi ulteriori) ---
            String codiceTipoDocumento=null, ufficioResp=null, responsabile=null, integrazione=null, codIntegrazione=null, datiAggiuntivi=null;
            An1DACAnagrafeUnica intestatario = null;
            TabellaUtente[] tabellaUtente = null;
            // The extra database read only happens for a positive id; with id 0 or negative all
            // the fields below are written with null values and the Intestatario element stays
            // empty.
            if (fascicolo.getId()>0) {
                try {
                    //--- lettura aggiuntiva del fascicolo dal db ---
                    DocDACFascicoli qbe = new DocDACFascicoli();
                    qbe.selTipoDocumento();
                    qbe.selUfficioCarico();
                    qbe.selUtenteCarico();
                    qbe.selAnagrafica();
                    // Remote failures of this read are turned into SagaException below; a null
                    // result simply leaves every extra field null.
                    DocDACFascicoli fasc = (DocDACFascicoli) this.getDocBLGFlows().read(session, qbe, new Long(fascicolo.getId()));
                    if (fasc != null) {
                        if (fasc.getTipoDocumento()!=null)
                            codiceTipoDocumento = fasc.getTipoDocumento().getCodice();
                        if (fasc.getUfficioCarico()!=null)
                            ufficioResp = fasc.getUfficioCarico().getCodUfficio();
                        if (fasc.getUtenteCarico()!=null)
                            responsabile = fasc.getUtenteCarico().getLogin();
                        if (fasc.getIntegrazione()!=null)
                            integrazione = fasc.getIntegrazione();
                        if (fasc.getCodiceIntegrazione()!=null)
                            codIntegrazione = fasc.getCodiceIntegrazione();
                        if (fasc.getAltriDati()!=null)
                            datiAggiuntivi = fasc.getAltriDati();
                        if (fasc.getAnagrafica()!=null) {
                            // The details of the holder may be an unloaded proxy; they are read
                            // explicitly and set back so the PartitaIva read further down works on
                            // loaded data.
                            if (CdtUtils.isProxy(fasc.getAnagrafica().getDettagli())) {
                                An1DACDettagli dettagli = (An1DACDettagli)An1Service.getBLGAn1().read(session, new An1DACDettagli(), fasc.getAnagrafica().getDettagli().getPkid());
                                fasc.getAnagrafica().setDettagli(dettagli);
                            }
                            intestatario = fasc.getAnagrafica();
                        }   
                        if (fasc.getMeta()!=null)
                            tabellaUtente = getDatiUtente(session, fasc);
                    }
                }
                catch(java.rmi.RemoteException re) {
                    throw MsgUtils.toSagaException(re);
                }
            }
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("TipoFascicolo", codiceTipoDocumento, doc));        // tipologia di fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("UfficioResp", ufficioResp, doc));                  // codice ufficio responsabile
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Responsabile", responsabile, doc));                // responsabile del fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Integrazione", integrazione, doc));                // integrazione (eg. Iter, Protocollo...)
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("CodIntegrazione", codIntegrazione, doc));          // codice dell'integrazione (eg. id dell'iter associato)
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("DatiAggiuntivi", datiAggiuntivi, doc));            // stringhe con campi descrittivi aggiuntivi
            //--- intestatario ---
            Element intestatarioElemento = doc.createElement("Intestatario");
            // The Intestatario element is always appended, even when no holder was found, so
            // consumers always see the tag, possibly without children.
            fascicoloElement.appendChild(intestatarioElemento);
            if (intestatario!=null) {
                // A holder with a non-positive pkid is written as "0" rather than empty, unlike Id
                // and Anno above which become an empty string.
                intestatarioElemento.appendChild(CmnXmlUtils.createTextElement("IdSoggetto", intestatario.getPkid()>0?String.valueOf(intestatario.getPkid()):"0",   doc));
                intestatarioElemento.appendChild(CmnXmlUtils.createTextElement("Nominativo", intestatario.getNominativo()!=null?intestatario.getNominativo():"",   doc));
                intestatarioElemento.appendChild(CmnXmlUtils.createTextElement("CodiceFiscale", intestatario.getCodiceFiscale()!=null?intestatario.getCodiceFiscale():"",   doc));
                intestatarioElemento.appendChild(CmnXmlUtils.createTextElement("PartitaIva", (intestatario.getDettagli()!=null && intestatario.getDettagli().getPartitaIva()!=null)?intestatario.getDettagli().getPartitaIva():"",   doc));
            }
            //--- altri campi base ---
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("AltriDati", fascicolo.getAltriDati(),   doc));                   // generico libero utilizzo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Archiviata", fascicolo.getArchiviata(), doc));                   // indica se e' gia' stata versata in archivio
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("AnnoArchiviazione", fascicolo.getAnnoArchiviazione()>0?String.valueOf(fascicolo.getAnnoArchiviazione()):"", doc)); // anno di versamento a fini archivistici
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("NumeroArchiviazione", fascicolo.getNumeroArchiviazione()>0?String.valueOf(fascicolo.getNumeroArchiviazione()):"", doc)); // numero di versamento a fini archivistici
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("UtenteDiInserimento", fascicolo.getUtenteDiInserimento(), doc));   // utente incaricato alla creazione
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("RuoloDiInserimento", fascicolo.getRuoloDiInserimento(), doc));    // ruolo in fase di creazione
            // Missing dates here pass null instead of the empty string used for Data above; the
            // two forms depend on how CmnXmlUtils.createTextElement treats null.
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("DataDiInserimento", fascicolo.getDataDiInserimento()!=null?CmnDateUtil.dateToString(fascicolo.getDataDiInserimento().getTime()):null, doc));   // data di creazione
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("DataDiChiusura", fascicolo.getDataDiChiusura()!=null?CmnDateUtil.dateToString(fascicolo.getDataDiChiusura().getTime()):null, doc));   // data di chiusura (eventuale)
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("PraticaChiusa", String.valueOf(fascicolo.isPraticaChiusa()), doc));    // indicatore di chiusura
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("DataDiScarto", fascicolo.getDataDiScarto()!=null?CmnDateUtil.dateToString(fascicolo.getDataDiScarto().getTime()):null, doc));   // data di avvenuto scarto del fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("PraticaRiservata", String.valueOf(fascicolo.getPraticaRiservata()), doc));   // controllo di accesso di visualia. al fascicolo
            //--- metadati XML aggiuntivi ---
            fascicoloElement.appendChild(getMetadatiOutXml(doc, tabellaUtente));    // tabelle utente
            //--- documenti nesto al fascicolo ---
            List<DocumentoFascicoloWrapped> documentiFascicoloWrapped = fascicoloWrapped.getDocumentiFascicoloWrapped();    //--- lista dei documenti nel fascicolo ---
            // The DocumentiFascicoli element is added only when at least one document exists; an
            // empty or null list leaves the tag out entirely.
            if (documentiFascicoloWrapped!=null && documentiFascicoloWrapped.size() > 0) {
                if (log.isTraceEnabled()) 
                    log.trace("Documenti nel fascicolo: "+documentiFascicoloWrapped.size());
                Element documentiFascicoli = doc.createElement("DocumentiFascicoli");
                for (int i=0; i<documentiFascicoloWrapped.size(); i++) {
                    DocumentoFascicoloWrapped documentoFascicoloWrapped = documentiFascicoloWrapped.get(i);
                    boolean documentoRiservato = false;
                    DocumentoFascicoloOut documento = documentoFascicoloWrapped.getDocumentoFascicoloOut();
                    DocDACDocumenti documentoInfasc = documentoFascicoloWrapped.getDocumentoInFasc();
                    if (log.isTraceEnabled()) 
                        log.trace("documento #"+i+": Oggetto: "+documento.getOggetto()+" [id="+documento.getIdDocumento()+"]");
                    Element documentoElemento = doc.createElement("Documento");
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("IdDocumento",          documento.getIdDocumento()>0?String.valueOf(documento.getIdDocumento()):"",     doc));  // id del documento
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("TipoDocumento",        documento.getTipoDocumento(),   doc));  // tipo di documento
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("DataInserimento",      documento.getDataInserimento()!=null?CmnDateUtil.dateToString(documento.getDataInserimento().getTime()):null,   doc));  // data di inserimento
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("DestinatarioInterno",  documento.getDestinatarioInterno(),   doc));  // destinatario interno
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("DataInvioDestinatario",documento.getDataInvioDestinatario()!=null?CmnDateUtil.dateToString(documento.getDataInvioDestinatario().getTime()):null,   doc));  // data di invio del documento ad un destinatario interno (per gli in-entrata)
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("Copia",                String.valueOf(documento.isCopia()),   doc));  // indica se il documento e' una copia
                    // The check is >=0 while the IdDocumento tag above uses >0, so a document with
                    // id 0 still gets its protocol and sender/recipient lookup here even though
                    // its IdDocumento is written as empty.
                    if (documento.getIdDocumento()>=0) {
                        // documentoInfasc comes from the wrapper and is dereferenced without a
                        // null check, so every wrapper reaching this point must carry the
                        // DocDACDocumenti set by getDocumentiFascicoloOut.
                        ProDACProtocollo protocollo = documentoInfasc.getProtocollo();
                        if (protocollo!=null) {
                            java.util.Date dataProtocollo = protocollo.getDataProt();
                            documentoElemento.appendChild(CmnXmlUtils.createTextElement("DataProtocollo",   dataProtocollo!=null?CmnDateUtil.dateToString(dataProtocollo):null,   doc));  // data protocollo (protocollo in uscita)
                            // A protocolled document takes its confidentiality only from the
                            // protocol; when there is no protocol DocumentoRiservato stays false
                            // for this document.
                            documentoRiservato = protocollo.isRiservato(); // se documento e' protocollato il protocollo ha precedenza rispetto alla riservatezza del documento
                        }   
                        MittenteDestinatarioOut[] middDest = null;
                        // Same condition as the protocol read above, so the sender/recipient list
                        // comes from the protocol whenever one exists and from the document itself
                        // otherwise.
                        if (documentoInfasc.getProtocollo()!=null) {  
                            middDest = DocWSRicerche.getMittentiDestinatariOutFromProtocollo(session, protocollo);
                        }
                        else {
                            middDest = DocWSRicerche.getMittentiDestinatariOutFromDocumento(session, documentoInfasc);
                        }
                        // Only the first sender/recipient is written; further entries in the array
                        // are left out of the XML.
                        if (middDest!=null && middDest.length > 0) {
                            Node mittDestXml = DocWSRicerche.getMittenteDestinatarioOutXml(doc, middDest[0]);
                            documentoElemento.appendChild(mittDestXml);
                        }
                    }
                    // These protocol year and number tags come from the output object, not from
                    // the protocol entity read above, so they are written even when no protocol
                    // was found.
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("AnnoProtocollo", documento.getAnnoProtocollo(), doc));              // anno del protocollo (protocollo in uscita)
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("NumeroProtocollo", documento.getNumeroProtocollo(), doc));           // numero di protocollo 
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("DocumentoRiservato", String.valueOf(documentoRiservato), doc));     // se documentoRiservato oppure protocollo riservato
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("IterAttivo", String.valueOf(documento.isIterAttivo()), doc));        // indica se il documento e' sottoposto ad un iter
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("Oggetto", documento.getOggetto(), doc));                            // oggetto del documento
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("DataAnnullamento", documento.getDataAnnullamento()!=null?CmnDateUtil.dateToString(documento.getDataAnnullamento().getTime()):null, doc));  // data di annullamento del documento
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("Origine", documento.getOrigine(), doc));      // origine del documento
                    //--- aggiunge l'elemento del documento agli altri documenti ---
                    documentiFascicoli.appendChild(documentoElemento);
                }
                fascicoloElement.appendChild(documentiFascicoli);             // elemento di tipo "DocumentiFascicoli"
            }
            //--- campi aggiuntivi ------
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("FormatoData", fascicolo.getFormatoData(), doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("LivelloDiSicurezza", fascicolo.getLivelloDiSicurezza(), doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("PraticaScartabile", String.valueOf(fascicolo.isPraticaScartabile()), doc));
            // A count of 0 or less is written as "0".
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("NumeroDocumentiPratica", fascicolo.getNumeroDocumentiPratica()>0?String.valueOf(fascicolo.getNumeroDocumentiPratica()):"0", doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("IterAttivo", String.valueOf(fascicolo.getIterAttivo()), doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("ACL",  fascicolo.getACL(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("ErrDescriptor",  fascicolo.getErrDescription(),  doc));
            //--- proprieta di annullamento ---
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("DataDiAnnullo",  fascicolo.getDataDiAnnullo()!=null?CmnDateUtil.dateToString(fascicolo.getDataDiAnnullo().getTime()):null,  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("PraticaAnnullata",  String.valueOf(fascicolo.isPraticaAnnullata()),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("AnnullamentoNote",  fascicolo.getAnnullamentoNote(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("AnnullamentoUtente",  fascicolo.getAnnullamentoUtente(),  doc));
            //--- proprieta annidamento --- 
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Padre",  fascicolo.getPadre(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Key",  fascicolo.getKey(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("SottoFascicolo",  fascicolo.getSottoFascicolo(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("IsSottoFascicolo",  String.valueOf(fascicolo.isIsSottofascicolo()),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("HasSottoFascicolo",  String.valueOf(fascicolo.isHasSottofascicolo()),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("HasDocumenti",  String.valueOf(fascicolo.isHasDocumenti()),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("HasDocumentiConIter",  String.valueOf(fascicolo.isHasDocumentiConIter()),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Messaggio",  fascicolo.getMessaggio(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Errore",  fascicolo.getErrore(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Eterogeneo",  String.valueOf(fascicolo.isEterogeneo()),  doc));
            //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------
            //--- [2] A questo punto va "ciclato" tutto il documento per filtrare i campi di output secondo le ACL ---
            //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------
            if (log.isTraceEnabled()) 
                log.trace("INIZIO - Elaborazione [2] per filtrare i campi di output secondo ACL");
            // The ACL filter runs on the fully built element and its result replaces it, so every
            // field appended above is subject to it; fields appended after this call would bypass
            // the filter, so new tags belong before it.
            fascicoloElement = getFascicoloOutXmlFilteredByAcl(session, fascicoloElement, fascicoloWrapped);
            if (log.isTraceEnabled()) 
                log.trace("FINE - Elaborazione [2] per filtrare i campi di output secondo ACL");
            //--- aggiungo [anche se e' vuoto quando fascicolo e': documenti non visibili, vuoti, o non trovati] ---
            doc.appendChild(fascicoloElement);
            String output = writeXmlToString(doc);
            if (log.isDebugEnabled())
                log.debug("doc:\n"+output);
            // The same string logged at debug level is returned, so debug logging shows exactly
            // what the caller receives.
            return output;
        }
        else
            throw new SagaException(new Exception("Fascicolo nullo!"));
    }
    
    
    /**
     * ritorna tutti i documenti contenuti in un fascicolo
     * @param session sessione utente
     * @param fascicolo DocDACFascicoli
     * @return List<DocumentoFascicoloWrapped>
     */
    private List<DocumentoFascicoloWrapped> getDocumentiFascicoloOut (AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException {
        // A null file is rejected up front because the query below is built from it.
        if (fascicolo==null)
            throw new SagaException(new Exception("Fascicolo nullo!"));
        try {
            List<DocumentoFascicoloWrapped> documentiFascicoloWrapped =  new ArrayList<>();
            List documentiResultList = new ArrayList();
            ExpQuery query = buildQueryDocumentiFascicolo(fascicolo);
            if (log.isTraceEnabled()) 
                log.trace("query: "+query.getHQLText());
            //--- lettura dei documenti contenuti nel fascicolo ---
            if (log.isTraceEnabled()) 
                log.trace("- INIZIO - query lettura documenti del fascicolo (associati come principali e come in altri fascicoli");   
            // Each row is expected to be an Object[] with the relation at index 0 and the document
            // at index 1; the casts in the loop depend on that shape.
            documentiResultList = this.getDocBLGFlows().readCollection(session, query.getHQLText(), query.getParams()).getList();       
            if (log.isTraceEnabled()) 
                log.trace("- FINE - query lettura documenti del fascicolo (associati come principali e come in altri fascicoli");
            //--- utenze abilitate alla visualizzazione della relazione nel fascicolo (in base alle ACL) ---
            if (log.isTraceEnabled()) 
                log.trace("- INIZIO - query per estrazione della lista dei pkid (documenti) in cui l'utente ha ACL di visualizzazione");
            // The visible ids are read once for the whole file, so each document's visibility is a
            // list lookup instead of a query per row.
            List idsList = getIdsDocumentUserHasPermissionToViewInAcl(session, fascicolo);
            if (log.isTraceEnabled()) 
                log.trace("- FINE - query per estrazione della lista dei pkid (documenti) in cui l'utente ha ACL di visualizzazione");
            //--- costruzione lista dei documenti contenuti ---
            for (int i=0; i<documentiResultList.size(); i++) {
                Object[] items = (Object[])documentiResultList.get(i);
                DocDACRelazioni rel = (DocDACRelazioni)items[0];
                DocDACDocumenti docInFascicolo = (DocDACDocumenti)items[1];
                //--- differraziamento su elenco documenti in fascicoli principali Vs. documenti in altri fascicoli
                boolean inFascicoloPrincipale = (rel!=null && rel.getTipo()!=null && DocDACRelazioni.TIPO_CONTENIMENTO.intValue()==rel.getTipo())?true:false;
                if (log.isTraceEnabled()) 
                    log.trace("documento id="+docInFascicolo.getPkid()+(inFascicoloPrincipale?" in fascicolo principale":" in altri fascioli"));        
                //--- creazione oggetto del web service ---
                DocumentoFascicoloOut documentoFascicoloOut = getDocumentoFascicoloOut(session, docInFascicolo, (inFascicoloPrincipale)?false:true);
                if (log.isTraceEnabled()) 
                    log.trace("documento #"+i+" - des: "+documentoFascicoloOut.getOggetto());
                //--- ora va aggiunta al wrapper la visibilita o meno ---
                DocumentoFascicoloWrapped documentoFascicoloWrapped = new DocumentoFascicoloWrapped();      
                documentoFascicoloWrapped.setDocumentoFascicoloOut(documentoFascicoloOut);
                documentoFascicoloWrapped.setDocumentoInFasc(docInFascicolo);
                //--- visibile oppure no ---
                if (idsList.contains((docInFascicolo.getPkid()))) {
                    if (log.isTraceEnabled()) 
                        log.trace("il documento id="+docInFascicolo.getPkid()+" e' visibile");
                    documentoFascicoloWrapped.setUserHasPermissionToViewInAcl(true);
                }
                else {
                    if (log.isTraceEnabled()) 
                        log.trace("il documento id="+docInFascicolo.getPkid()+" non e' visibile");
                    documentoFascicoloWrapped.setUserHasPermissionToViewInAcl(false);
                }
                //--- aggiunge documento al fascicolo ---
                documentiFascicoloWrapped.add(documentoFascicoloWrapped);
            }
            return documentiFascicoloWrapped;
        }
        catch(java.rmi.RemoteException re) {
            // Unlike the other method, which uses MsgUtils.toSagaException, remote errors here are
            // wrapped directly in a new SagaException.
            throw new SagaException(re);
        }
    }

}
