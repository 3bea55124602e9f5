package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.callback.CbkCFGCallbackNotifier;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.callback.DocElementoListaCallbackMessage;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocElementoListaPlugin;
import it.saga.library.gestioneDocumentale.flows.DocFlowsESB;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocReadDocumentiParams;
import it.saga.library.gestioneDocumentale.treenavigation.DocDocumentoNavWrapper;
import it.saga.library.gestioneDocumentale.treenavigation.DocFascicoloNavWrapper;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACACLDescriptor;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.RepDACDriverCapabilities;
import it.saga.library.repository.drivers.RepDACDriverCapabilitiesDocument;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.misc.UtrGetIdUtentiSostituzioniParams;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {

    private static final Log log = Log.getLog(DocBLGFlowsBean.class);

    /**
     * Salva l'elemento in lista. Se presente un documento processato non
     * ancora salvato, lo inserisce nel repository replicando ACL e metadati
     * del documento originale; se previsto, sostituisce nei documenti
     * collegati il riferimento al documento originale con quello processato;
     * richiama il plugin e l'agent associati. Se l'elemento risulta completato
     * e non ha un ToDo associato viene cancellato dalla lista.
     */
    private DocDACElementiListe saveElementoLista(AutCFGUserSession session, DocDACElementiListe eleLista) throws SagaException {

        boolean insert = eleLista.getPkid() == null;

        if (eleLista.getRepDocumentOut() != null && eleLista.getRepDocumentOut().getPkid() == null) {
            try {

                RepDACDocument doc = eleLista.getRepDocument();
                if (CdtUtils.isProxy(doc)) {
                    doc = (RepDACDocument) new RepDACDocument().readServerSide(session, getInitialContext(), doc.getPkid());
                }

                RepDACLibrary library = (RepDACLibrary) new RepDACLibrary().readServerSide(session, getInitialContext(), doc.getIdLibrary());
                String libraryName = library.getName();
                RepDACDriverCapabilities dcap = RepUtils.getBLG().getDriverCapabilities(session, libraryName);
                RepDACDriverCapabilitiesDocument doccaps = dcap.getDocumentCapabilities();

                // * se supportata, replico la ACL sul nuovo documento
                if (doccaps.getAdvancedCapabilities().isGetACLSupported()) {
                    RepDACACLDescriptor acldesc = RepUtils.getBLG().docGetACL(session, doc);
                    if (acldesc != null) {
                        UtrDACACLDescriptor acl = null;
                        if (acldesc.isLocalACL()) {
                            if (log.isTraceEnabled()) {
                                log.trace("- il documento originale e' associato all'acl " + acldesc.getAppPrefix() + "." + acldesc.getName());
                            }
                            acl = UtrService.getBLG().getACLDescriptorByACLName(session, acldesc.getAppPrefix(), acldesc.getName());
                        } else {
                            if (log.isTraceEnabled()) {
                                log.trace("- building non local acl: appPrefix.name/description="
                                        + acldesc.getAppPrefix() + "." + acldesc.getName() + "/" + acldesc.getDescription());
                            }
                            acl = new UtrDACACLDescriptor(acldesc.getAppPrefix(), acldesc.getName(), acldesc.getDescription());
                        }
                        if (acl != null) {
                            if (log.isTraceEnabled()) {
                                log.trace("imposto sul documento finale la seguente acl: " + acl);
                            }
                            eleLista.getRepDocumentOut().setACL(acl);
                        }
                    }
                } else {
                    log.warn("Il driver '" + libraryName + "' non implementa il docGetACL; l'acl del documento id=" + doc.getPkid() + " non verra' replicata.");
                }

                RepDACMetadataClassDescriptor metadata = RepUtils.getBLG().docGetMetadata(session, doc);
                RepDACMetadataClassDescriptor metadataClone = cloneMetadata(metadata);
                if (metadataClone != null) {
                    // * imposto il nome del documento
                    RepDACMetadataAttributeDescriptor attrDocName = metadataClone.getAttributeByName("DOCNAME");
                    if (attrDocName != null) {
                        attrDocName.setStringValue(eleLista.getRepDocumentOut().getDocumentName());
                        if (log.isDebugEnabled()) {
                            log.debug("- imposto: DOCNAME=" + eleLista.getRepDocumentOut().getDocumentName());
                        }
                    }
                    // * imposto il metadato TIPO_FIRMA
                    RepDACMetadataAttributeDescriptor attr = metadataClone.getAttributeByName("TIPO_FIRMA");
                    if (attr != null) {
                        if (log.isTraceEnabled()) {
                            log.trace("- TIPO_FIRMA=" + attr.getStringValue());
                        }
                        attr.setStringValue("FD");
                        if (log.isDebugEnabled()) {
                            log.debug("essendo il documento firmato -> imposto il metadato TIPO_FIRMA=FD");
                        }
                    }
                    eleLista.getRepDocumentOut().setMetadata(metadataClone);
                }
                if (log.isTraceEnabled()) {
                    log.trace("inserisco nella lib di repository '" + libraryName + "' il documento processato: " + eleLista.getRepDocumentOut().getDocumentName());
                }
                eleLista.setRepDocumentOut(RepUtils.getBLG().docInsert(session, libraryName, eleLista.getRepDocumentOut()));
                if (log.isDebugEnabled()) {
                    log.debug("- inserito documento: " + eleLista.getRepDocumentOut().getDocumentName() + ": id=" + eleLista.getRepDocumentOut().getPkid());
                }
                eleLista.getRepDocumentOut().setContent(null);
            } catch (RemoteException ex) {
                rollback(session);
                throw MsgUtils.toSagaException(ex);
            }
        }

        // * sostituisco nei documenti collegati il riferimento all'originale con quello firmato
        if (eleLista.isDoDocCollegatiAction() && eleLista.isDocCollegatiActionUpdate()) {

            DocDACCollegatiDetails dd = readDocCollegatiDetailElementoLista(session, eleLista);
            if (dd != null) {
                if (log.isDebugEnabled()) {
                    log.debug("- aggiorno i documenti collegati sostituendo il riferimento al documento originale (id="
                            + eleLista.getRepDocument().getPkid() + ") con quello firmato (id=" + eleLista.getRepDocumentOut().getPkid() + ")");
                }
                dd.setRepDocument(eleLista.getRepDocumentOut());
                dd = (DocDACCollegatiDetails) dd.saveServerSideEx(session, getInitialContext());
            }
            eleLista.setDoDocCollegatiAction(false);
        }

        // ***
        // * richiamo il plugin, se l'elemento e' completato ...
        // ***
        String pluginClassName = eleLista.getPlugin();
        if (eleLista.isCompletato() && eleLista.getRepDocumentOut() != null && pluginClassName != null && !"".equals(pluginClassName.trim())) {

            DocElementoListaPlugin plugin = eleLista.getPluginInstance();
            if (plugin != null) {
                if (log.isTraceEnabled()) {
                    log.trace("- istanza del plugin passata dal chiamante");
                }
            }

            if (plugin == null) {
                try {
                    if (log.isTraceEnabled()) {
                        log.trace("- istanzio il plugin: " + pluginClassName);
                    }
                    Class pluginClass = Class.forName(pluginClassName);
                    if (DocElementoListaPlugin.class.isAssignableFrom(pluginClass)) {
                        plugin = (DocElementoListaPlugin) pluginClass.newInstance();
                    }
                } catch (IllegalAccessException ex) {
                    throw MsgUtils.toSagaException(ex);
                } catch (InstantiationException ex) {
                    throw MsgUtils.toSagaException(ex);
                } catch (ClassNotFoundException ex) {
                    throw MsgUtils.toSagaException(ex);
                }
            }

            if (plugin != null) {
                if (log.isTraceEnabled()) {
                    log.trace("- invoking plugin.elementoListaProcessed()");
                }
                plugin.elementoListaProcessed(new DocElementoListaPlugin.Params(session, eleLista, null));
                eleLista.setPluginInstance(null);
            }
        }

        // ***
        // * richiamo l'agent prima del salvataggio ...
        // ***
        DocPersistenceServerSideAgent agent = getServerSideAgent(eleLista);
        if (agent != null) {
            agent.beforeSave(new DocPersistenceServerSideAgent.Params(session, eleLista));
        }

        if (eleLista.isCompletato() && eleLista.getToDoUID() == null) {
            if (log.isTraceEnabled()) {
                log.trace("cancello la riga dalla lista firma id=" + eleLista.getPkid());
            }
            eleLista = this.deleteElementoLista(session, eleLista, true, true);
        } else {
            if (log.isTraceEnabled()) {
                log.trace("salvo la riga in lista firma");
            }
            eleLista = (DocDACElementiListe) super.save(session, eleLista);
            // * richiamo l'agent , dopo aver salvato la riga in lista firma!
            if (agent != null) {
                agent.afterSave(new DocPersistenceServerSideAgent.Params(session, eleLista));
            }

            // se necessario, invio un messaggio sul bus (aggiornamento lista firma)
            if (eleLista.isNotifyESB()) {
                DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageElementoListaUpdate(session, eleLista));
                eleLista.setNotifyESB(false);
            }

            // se la riga viene aggiunta o risulta completata, notifico l'utente destinatario e i suoi sostituti
            // per l'aggiornamento del menu lista firma
            if (insert || eleLista.isCompletato()) {
                if (log.isTraceEnabled()) {
                    log.trace("- invio un messaggio di callback all'utente id=" + eleLista.getUtenteDest().getPkid());
                }
                try {
                    Long[] idsUtentiSostituti = UtrService.getBLG().getIdUtentiSostituzioni(session, new UtrGetIdUtentiSostituzioniParams(
                            UtrGetIdUtentiSostituzioniParams.QueryMode.SOSTITUTI, new Long[]{
                                eleLista.getUtenteDest().getPkid()
                            }, true, true)).getIdUtentiSostituti();
                    if (log.isTraceEnabled()) {
                        log.trace("- e a tutti i suoi sostituti: " + CmnUtils.asList(idsUtentiSostituti));
                    }
                    CbkCFGCallbackNotifier.notifyUsers(session, idsUtentiSostituti, new DocElementoListaCallbackMessage(eleLista.getAzione(), insert ? +1 : -1), true);
                } catch (RemoteException ex) {
                    throw MsgUtils.toSagaException(ex);
                }
            }
        }
        return eleLista;
    }

    /**
     * Notifica l'aggiornamento della riga in lista firma facendo un publish su
     * ESB.
     */
    public void notifyUpdateElementoLista(AutCFGUserSession session, DocDACElementiListe eleLista) throws SagaException {
        log.info("inoltro messaggio di completamento lista firma sul bus -> documento rep id=" + eleLista.getRepDocument().getPkid() + " [id ele lista=" + eleLista.getPkid() + "]");
        DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageElementoListaUpdate(session, eleLista));
    }

    /**
     * Esclude alcuni metadati dal clone dei metadati di un documento.
     */
    private RepDACMetadataClassDescriptor cloneMetadata(RepDACMetadataClassDescriptor metadata) {
        if (metadata == null) {
            return null;
        }
        String[] attrsToExclude = new String[]{
            "DOCNUM",
            "DOCNUM_RECORD",
            "DOCNUM_PRINC",
            "STATO_BUSINESS",
            "AUTHOR_ID",
            "TYPIST_ID",
            "ID_REGISTRO",
            "DES_AOO",
            "DES_ENTE",
            "COD_TITOLARIO",
            "DES_TITOLARIO",
            "FORZA_COLL",
            "FORZA_CONSERV",
            "TYPE_ID_DES",
            "STATO_CONSERV",
            "T_CONSERV",
            "FLAG_CONSERV",
            "PUBBLICATO",
            "NUMERO_PUB",
            "DATA_INIZIO_PUB",
            "REGISTRO_PUB",
            "ANNO_PUB",
            "OGGETTO_PUB",
            "DATA_FINE_PUB",
            "NUM_PG",
            "DATA_PG",
            "ANNO_PG",
            "OGGETTO_PG",
            "ANNULLATO_PG",
            "M_ANNULL_PG",
            "D_ANNULL_PG",
            "P_ANNULL_PG",
            "N_REGISTRAZ",
            "D_REGISTRAZ",
            "A_REGISTRAZ",
            "MS_T_REGISTRAZ",
            "ANNULL_REGISTRAZ",
            "M_ANNULL_REGISTRAZ",
            "D_ANNULL_REGISTRAZ",
            "O_REGISTRAZ",
            "NUM_PG_MITTENTE",
            "FASCICOLO_MITTENTE",
            "COD_AOO_MITTENTE",
            "CLASSIFICA_MITTENTE",
            "COD_ENTE_MITTENTE",
            "DATA_PG_MITTENTE",
            "MITTENTI",
            "ANNO_FASCICOLO",
            "NUM_FASCICOLO",
            "DES_FASCICOLO",
            "PROGR_FASCICOLO",
            "FASC_SECONDARI",
            "T_D_CONTR_CER",
            "USA_D_CO_CER",
            "D_CO_CER",
            "UD_VERSION",
            "DEFAULT_EXTENSION",
            "ARCHIVE_TYPE",
            "FORZA_ACCETTAZ",
            "FIRMATARIO",
            "CREATION_DATE",
            "DOC_URL",
            "DOC_HASH",
            "REG_EMERGENZA_DATA"
        };
        List<String> exclusions = Arrays.asList(attrsToExclude);
        if (log.isTraceEnabled()) {
            log.trace("CLONO I METADATI: class name=" + metadata.getClassName());
        }
        RepDACMetadataAttributeDescriptor[] attributes = metadata.getAttributes();
        List<RepDACMetadataAttributeDescriptor> attrs = new ArrayList<RepDACMetadataAttributeDescriptor>();
        for (int i = 0; i < attributes.length; i++) {
            RepDACMetadataAttributeDescriptor a = attributes[i];
            if (!exclusions.contains(a.getAttrName())) {
                if (log.isTraceEnabled()) {
                    log.trace("- " + a.getAttrName() + "=" + a.getValueAsString());
                }
                attrs.add(a);
            }
        }
        RepDACMetadataClassDescriptor result = new RepDACMetadataClassDescriptor(metadata.getClassName(), attrs.toArray(new RepDACMetadataAttributeDescriptor[attrs.size()]));
        return result;
    }

    /**
     * Legge i dettagli dei documenti collegati riferito all'elemento in lista
     * firma.
     */
    public DocDACCollegatiDetails readDocCollegatiDetailElementoLista(AutCFGUserSession session, DocDACElementiListe eleLista) throws SagaException {
        return readDocCollegatiDetailElementoLista(session, eleLista, false);
    }

    /**
     * Legge i dettagli dei documenti collegati riferito all'elemento in lista
     * firma.
     */
    private DocDACCollegatiDetails readDocCollegatiDetailElementoLista(AutCFGUserSession session, DocDACElementiListe eleLista, boolean completato) throws SagaException {

        // * risolvo il nome della classe di riferimento al protocollo/documento a cui la relazione è associata
        String dacClassName = eleLista.getDocCollegatiClass();
        String dacFilter = "";
        if (dacClassName == null || "".equals(dacClassName)) {
            dacClassName = "DocDACDocumenti";
        }
        if (dacClassName.indexOf('|') != -1) {
            String[] tokens = dacClassName.split("\\|");
            dacClassName = tokens[0];
            if (tokens.length > 1) {
                String condition = tokens[1];
                if (!condition.startsWith("d.")) {
                    condition = "d." + condition;
                }
                dacFilter = " and " + condition;
            }
            if (log.isTraceEnabled()) {
                log.trace("- dac class name: " + dacClassName);
            }
            if (log.isTraceEnabled()) {
                log.trace("- dac filter: " + dacFilter);
            }
        }

        RepDACDocument doc = eleLista.getRepDocument();
        if (completato && eleLista.isCompletato() && eleLista.getRepDocumentOut() != null) {
            if (log.isTraceEnabled()) {
                log.trace("recupero la riga dei documenti collegati sostituita con il documento firmato");
            }
            doc = eleLista.getRepDocumentOut();
        }
        DocDACCollegatiDetails dd = (DocDACCollegatiDetails) readCollection(session,
                "select dd from " + dacClassName + " d, DocDACCollegatiDetails dd where dd.docCollegati.pkid = d.masterId and dd.repDocument=?" + dacFilter,
                new Object[]{doc.getPkid()}).getFirstAndOnlyItem("documenti collegati associati al documento id=" + doc.getPkid(), false);
        return dd;
    }

    /**
     * Cancella l'elemento dalla lista firma, eliminando eventualmente il
     * documento originale e/o il documento generato a seguito della firma.
     */
    private DocDACElementiListe deleteElementoLista(AutCFGUserSession session, DocDACElementiListe eleLista, boolean rollback, boolean deStoricize) throws SagaException {

        // *** elimino dalla lista firma ...
        RepDACDocument doc = eleLista.getRepDocument();
        RepDACDocument docOut = eleLista.getRepDocumentOut();

        eleLista = (DocDACElementiListe) super.delete(session, eleLista, rollback, deStoricize);

        // *** elimino il documento originale se previsto ...
        if (eleLista.isDeleteDoc()) {
            if (CdtUtils.isProxy(doc)) {
                doc = getRepBLGRepositoryLocal().readDocument(session, doc.getPkid());
            }
            if (log.isDebugEnabled()) {
                log.debug("il documento originale e' marcato per essere cancellato -> elimino il documento id=" + doc.getPkid());
            }
            getRepBLGRepositoryLocal().docDelete(session, doc, 11);
        }

        // *** verifico se devo cancellare l'eventuale documento firmato
        // se si, sostituisco il riferimento del documento firmato con quello precedente
        if (docOut != null && eleLista.isDeleteDocOut()) {
            if (CdtUtils.isProxy(docOut)) {
                docOut = getRepBLGRepositoryLocal().readDocument(session, docOut.getPkid());
            }

            // * nei documenti collegati ripristino il riferimento al documento originale al posto di quello firmato
            if (eleLista.isDocCollegatiActionUpdate()) {

                DocDACCollegatiDetails dd = readDocCollegatiDetailElementoLista(session, eleLista, true);
                if (dd != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("- ripristino nei documenti collegati il riferimento al documento firmato (id=" + eleLista.getRepDocumentOut().getPkid() + ") con quello originale (id=" + eleLista.getRepDocument().getPkid() + ")");
                    }
                    executeHQL(session, "update versioned DocDACCollegatiDetails dd set dd.repDocument=? where dd.pkid=?", new Object[]{
                                eleLista.getRepDocument().getPkid(), dd.getPkid()
                            });
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("elimino il documento firmato con id=" + docOut.getPkid());
            }
            getRepBLGRepositoryLocal().docDelete(session, docOut, 11);
        }

        // *** notifico la cancellazione per l'aggiornamento dei menu utente
        if (log.isTraceEnabled()) {
            log.trace("- delete elemento lista -> invio un messaggio di callback all'utente id=" + eleLista.getUtenteDest().getPkid());
        }
        CbkCFGCallbackNotifier.notifyUser(session, eleLista.getUtenteDest().getPkid(), new DocElementoListaCallbackMessage(eleLista.getAzione(), -1), true);

        // se necessario, invio un messaggio sul bus (aggiornamento lista firma)
        if (eleLista.isNotifyESB()) {
            DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageElementoListaUpdate(session, eleLista));
            eleLista.setNotifyESB(false);
        }

        return eleLista;
    }

    /**
     * Iscrive un elemento in lista firma (il metodo imposta sull'oggetto
     * l'azione=firma). È possibile specificare altri parametri come il plugin
     * da eseguire al completamento della firma, le eventuali azioni sui
     * documenti collegati ecc. Il tutto è descritto dal DocElementoListaDescriptor.
     */
    public DocDACElementiListe iscriviInListaFirma(AutCFGUserSession session, DocElementoListaDescriptor desc) throws SagaException {
        desc.setAzione("firma");
        return iscriviInLista(session, desc);
    }

    /**
     * Iscrive un elemento in lista. È possibile specificare altri
     * parametri come il plugin da eseguire al completamento dell'azione, le
     * eventuali azioni sui documenti collegati ecc. Il tutto è descritto dal
     * DocElementoListaDescriptor.
     */
    public DocDACElementiListe iscriviInLista(AutCFGUserSession session, DocElementoListaDescriptor desc) throws SagaException {

        DocDACElementiListe el = new DocDACElementiListe();
        el.setElemento(desc.getElemento());
        el.setRepDocument(desc.getRepDocument());
        el.setUtenteDest(desc.getUtenteDest());
        el.setAzione(desc.getAzione());
        el.setDocCollegatiAction(desc.getDocCollegatiAction());
        el.setDocCollegatiClass(desc.getDocCollegatiClass());
        el.setPlugin(desc.getPlugin());
        el.setParams(desc.getParams());

        // salvo l'elemento
        el = saveElementoLista(session, el);
        return el;
    }

    // =========================================================================
    // *** NAVIGAZIONI RELAZIONI DA ANAGRAFE
    // =========================================================================
    /**
     * Costruisce la query di ricerca dei documenti, tramite il DAO apposito.
     */
    public ExpQuery buildQueryDocumenti(AutCFGUserSession session, DocReadDocumentiParams params) throws SagaException {
        return getDAO(session).buildQueryDocumenti(params);
    }

    /**
     * Legge i documenti secondo i parametri indicati, tramite il DAO apposito.
     */
    public List<DocDACDocumenti> readDocumenti(AutCFGUserSession session, DocReadDocumentiParams params) throws SagaException {
        return getDAO(session).readDocumenti(params);
    }

    /**
     * Ritorna la lista degli oggetti (documenti o fascicoli) relazionati ad
     * un'anagrafica, filtrati per ACL se l'utente non ha il permesso di
     * visualizzarli tutti.
     */
    public List getObjectNavigatorRelations(AutCFGUserSession session, CdtDACPkBaseClass parentDAC, String identifier) throws SagaException {
        List childs = new ArrayList();

        if (log.isTraceEnabled()) {
            log.trace("Oggetto padre : " + parentDAC.toString() + " , ID=" + parentDAC.getPkid());
        }
        String query = null;
        if (parentDAC.getClass().equals(An1DACAnagrafeUnica.class)) {
            if (log.isTraceEnabled()) {
                log.trace("L'oggetto padre della relazione e' un An1DACAnagrafeUnica");
            }

            ArrayList queryParams = new ArrayList();
            boolean permViewAll = false;
            String viewAll = null;

            if (identifier.endsWith("DocumentiGenerici")) {
                query = "select distinct doc from ProDACDestinatari d join d.elementoDocumentale doc where doc.protocollo is null and doc.handlerId is null and d.anagraficaMittDest.pkid = ?";
                viewAll = "documenti.view_all";
            } else if (identifier.endsWith("FascicoliDocumentali")) {
                query = "select doc from DocDACFascicoli doc where doc.anagrafica.pkid = ?";
                viewAll = "fascicoli.view_all";
            }
            queryParams.add(parentDAC.getPkid());
            try {
                permViewAll = UtrService.getBLG().userHasPermission(session, "doc", viewAll);
                if (!permViewAll) {
                    String aclWhere = DocFlowsUtils.getDocumentiACLQueryWhereFinalSegment(session, "doc", queryParams);
                    query += aclWhere;
                }
            } catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
            query += " order by doc.pkid desc";
            List values = readCollection(session, query, queryParams.toArray()).getList();

            Iterator it1 = values.iterator();
            while (it1.hasNext()) {
                CdtDACPkBaseClass child = (CdtDACPkBaseClass) it1.next();
                if (child instanceof DocDACDocumenti) {
                    DocDACDocumenti documento = (DocDACDocumenti) child;
                    childs.add(new DocDocumentoNavWrapper(documento));
                } else if (child instanceof DocDACFascicoli) {
                    DocDACFascicoli fascicolo = (DocDACFascicoli) child;
                    childs.add(new DocFascicoloNavWrapper(fascicolo));
                }
            }

            if (log.isTraceEnabled()) {
                log.trace("aggiunte relazioni con " + parentDAC.getClass().getName());
            }
        }
        if (log.isTraceEnabled()) {
            log.trace("Fine recupero lista delle relazioni ObjectNavigator per Protocollo");
        }
        return childs;
    }
}
