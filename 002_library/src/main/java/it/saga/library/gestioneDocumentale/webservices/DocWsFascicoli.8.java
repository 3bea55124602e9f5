package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.authentication.clustercache.AutClusterCache;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.pratiche.DocDestinatario;
import it.saga.library.gestioneDocumentale.pratiche.DocLookupAnagraficaParams;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.EsitoOperazione;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepDACMetaEditor;
import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.RepMetaServerUtils;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.pubblici.anagrafeUnica.An1AllDataContainer;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.protocollo.ProDACAoo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class DocWsFascicoli extends DocWS {

    private static final Log log = Log.getLog(DocWsFascicoli.class);
    /**
     * Per-instance state set on each inserisciMetadati call. Concurrent calls on the same instance
     * would overwrite each other's flag.
     */
    private CallContext callContext = new CallContext();

    private class MetadataDescriptor {

        private MetaTableDescriptor[] tables;
        /**
         * Defaults to true, so a missing mapping or attribute is an error unless this is turned
         * off.
         */
        private boolean checkMetaExistence = true;

        public MetadataDescriptor() {

        }

        public MetadataDescriptor(MetaTableDescriptor[] tables, boolean checkMetaExistence) {
            this.tables = tables;
            this.checkMetaExistence = checkMetaExistence;
        }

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

    private class MetaTableDescriptor {

        private String tableName;
        private MetaRowDescriptor rows[];

        public MetaTableDescriptor() {

        }

        public MetaTableDescriptor(String tableName, MetaRowDescriptor rows[]) {
            this.tableName = tableName;
            this.rows = rows;
        }

        public MetaTableDescriptor setTableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public String getTableName() {
            return tableName;
        }

        public void setRows(MetaRowDescriptor rows[]) {
            this.rows = rows;
        }

        public MetaRowDescriptor[] getRows() {
            return rows;
        }
    }

    private class MetaRowDescriptor {

        private MetaFieldDescriptor[] fields;
        private int progressivo;

        public MetaRowDescriptor() {

        }

        public MetaRowDescriptor(MetaFieldDescriptor[] fields, int progressivo) {
            this.progressivo = progressivo;
            this.fields = fields;
        }

        public MetaRowDescriptor(MetaFieldDescriptor[] fields) {
            // The progressivo defaults to 0.
            this(fields, new Integer(0));
        }

        public MetaRowDescriptor setFields(MetaFieldDescriptor[] fields) {
            this.fields = fields;
            return this;
        }

        public MetaFieldDescriptor[] getFields() {
            return fields;
        }

        public void setProgressivo(int progressivo) {
            this.progressivo = progressivo;
        }

        public int getProgressivo() {
            return progressivo;
        }
    }

    private class BuildMetaResult {

        private RepDACMeta meta;
        private boolean modified = false;

        public BuildMetaResult() {

        }

        public BuildMetaResult(RepDACMeta meta, boolean modified) {
            this.meta = meta;
            this.modified = modified;
        }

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

    /**
     * Looks up a fascicolo by year and number. Without an AOO, both numbering by position and
     * numbering by year default to true.
     */
    private DocDACFascicoli getFascicoloEsistente(AutCFGUserSession session, DocDACFascicoli fascicolo, ProDACAoo aoo) throws SagaException {
        DocDACFascicoli fascicoloTrovato = null;
        try {
            boolean numeraPerPosizione = true;
            boolean numeraPerAnno = true;
            if (aoo != null) {
                numeraPerPosizione = aoo.isNumerazionePerPosizione();
                numeraPerAnno = aoo.isFascicolazionePerAnno();
                if (log.isTraceEnabled()) {
                    log.trace("ricavo la configurazione dalla AOO id=" + aoo.getPkid() + " --> numeraPerPosizione=" + numeraPerPosizione + ", numeraPerAnno=" + numeraPerAnno);
                }
            }
            fascicoloTrovato = getDocBLGFlows().readFascicoloByAnnoNumero(session, fascicolo, numeraPerPosizione, numeraPerAnno, isIncludiFascicoliNoCtlNum());
        } catch (RemoteException re) {
            MsgUtils.handleException(re);
        }
        return fascicoloTrovato;
    }

    /**
     * Finds or creates a registry entry from a tax code or VAT number. The tax code takes
     * precedence. A 16-character code creates a natural person and an 11-character code creates a
     * legal entity. Any other length, or no input, returns null without a lookup.
     */
    private An1DACAnagrafeUnica lookupOrCreateAnagrafica(AutCFGUserSession session, String anagraficaCf, String anagraficaPiva) throws SagaException {

        An1DACAnagrafeUnica an1 = null;
        try {

            DocDestinatario d = new DocDestinatario();
            if (anagraficaCf != null) {
                d.setCodiceFiscale(anagraficaCf.trim().toUpperCase());
            }
            if (anagraficaPiva != null) {
                d.setPartitaIva(anagraficaPiva.trim());
            }

            if (anagraficaCf != null && anagraficaCf.trim().length() > 0) {
                if (anagraficaCf.trim().length() == 16) {
                    d.setCognome("IMPORT [" + anagraficaCf.trim().toUpperCase() + "]");
                    d.setNome("[" + anagraficaCf.trim().toUpperCase() + "]");
                    d.setFisicaGiuridica("F");
                } else if (anagraficaCf.trim().length() == 11) {
                    d.setRagioneSociale("IMPORT [" + anagraficaCf.trim().toUpperCase() + "]");
                    d.setFisicaGiuridica("G");
                } else {
                    return null;
                }
            } else if (anagraficaPiva != null && anagraficaPiva.trim().length() > 0) {
                // A VAT number alone is stored as the tax code, and the VAT field is cleared.
                if (anagraficaPiva.trim().length() == 11) {
                    d.setCodiceFiscale(anagraficaPiva.trim());
                    d.setPartitaIva(null);
                    d.setRagioneSociale("IMPORT [" + anagraficaPiva.trim() + "]");
                    d.setNominativo("[" + anagraficaPiva.trim() + "]");
                    d.setFisicaGiuridica("G");
                } else {
                    return null;
                }
            } else {
                return null;
            }

            // Search uses only the tax code or VAT number. A missing entry is created, several
            // matches create one flagged for cleanup, and registry errors do not throw.
            DocLookupAnagraficaParams lookupParams = new DocLookupAnagraficaParams(d)
                    .setCreateAn1DaBonificareIfMany(true)
                    .setSearchOnlyByCodiceFiscalePartitaIva(true)
                    .setFiguraDiRiferimento(null)
                    .setCreateAn1IfNotExists(true)
                    .setAllowOmocodieInAn1(false)
                    .setCreateAreaIfNotExists(false)
                    .setSkipRecapitoIfNotExists(true)
                    .setForceFlgDaBonificare(true)
                    .setThrowExceptionOnErroriAnagrafici(false);
            An1AllDataContainer an1Container = DocService.getBLGPratiche().lookupOrCreateAnagrafica(session, lookupParams);
            an1 = an1Container.getAnagrafica();

        } catch (RemoteException re) {
            MsgUtils.handleException(re);
        }
        return an1;
    }

    /**
     * Returns the timestamps cached for a filing operation, or for an unfiling operation when
     * fascicolo is null. The result is an empty array when no entry exists, never null.
     */
    private Long[] getEntryFascicolazioneInCache(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, boolean fascicoloPrincipale) throws SagaException {
        String key = null;
        if (fascicolo != null) {
            key = DocEr.buildCacheEntryFascicolazioneKey(session, documento, fascicolo, fascicoloPrincipale);
        } else {
            key = DocEr.buildCacheEntrySfascicolazioneKey(session, documento, fascicoloPrincipale);
        }
        if (log.isTraceEnabled()) {
            log.trace("chiave -> " + key);
        }
        AutClusterCache cache = AutClusterCache.getCache("doc", "docErCacheFascicolazione");
        List timestamps = (List) cache.get(key);
        if (log.isTraceEnabled()) {
            log.trace("valori (timestamp) -> " + timestamps);
        }
        if (timestamps != null) {
            return (Long[]) timestamps.toArray(new Long[timestamps.size()]);
        } else {
            return new Long[0];
        }
    }

    /**
     * FALSE for DocEr provider requests. Otherwise null, which leaves the choice to
     * readFascicoloByAnnoNumero.
     */
    private Boolean isIncludiFascicoliNoCtlNum() {
        if (callContext.isReqFromDocErProvider()) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    /**
     * TRUE only for DocEr provider requests. Otherwise null.
     */
    private Boolean isIncludiFascicoliArchivistici() {
        if (callContext.isReqFromDocErProvider()) {
            return Boolean.TRUE;
        } else {
            return null;
        }
    }

    /**
     * FALSE only for DocEr provider requests. Otherwise null.
     */
    private Boolean isIncludiFascicoliEterogenei() {
        if (callContext.isReqFromDocErProvider()) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    private static class CallContext {

        protected boolean reqFromDocErProvider = false;

        public void setReqFromDocErProvider(boolean reqFromDocErProvider) {
            this.reqFromDocErProvider = reqFromDocErProvider;
        }

        public boolean isReqFromDocErProvider() {
            return reqFromDocErProvider;
        }
    }

    /**
     * Web service entry point. It logs on through the connection string alias, sets the call
     * context from contesto, and always logs off in finally, even when an exception is thrown.
     */
    public EsitoOperazione inserisciMetadati(String contesto, String IDFascicolo, String metadatiStr, String connectionString) throws RemoteException {

        if (log.isDebugEnabled()) {
            log.debug("== DATI RICHIESTA ==");
        }
        if (log.isTraceEnabled()) {
            log.trace("contesto=" + contesto);
        }
        if (log.isTraceEnabled()) {
            log.trace("IDFascicolo=" + IDFascicolo);
        }
        if (log.isTraceEnabled()) {
            log.trace("metadatiStr=" + metadatiStr);
        }
        if (log.isTraceEnabled()) {
            log.trace("connectionString=" + connectionString);
        }

        AutDACServerSideLogonResult logon = null;
        try {
            //
            // logon
            //
            logon = logon(connectionString);
            if (logon == null) {
                return new EsitoOperazione(false, null, "Errore autenticazione: manca la definizione del database di riferimento con alias in tag <connectionString>: " + connectionString + "!");
            }
            AutCFGUserSession session = logon.getUserSession();

            // Only the exact string "#DocErProviderFascicolazione" switches on the DocEr provider
            // behaviour, which the isIncludi* helpers and the save flag read.
            callContext.setReqFromDocErProvider("#DocErProviderFascicolazione".equals(contesto));

            EsitoOperazione esito = inserisciMetadati_internal(session, IDFascicolo, metadatiStr);
            if (esito != null) {
                return esito;
            }
            // This message is reached only if the internal call returns null.
            return new EsitoOperazione(false, null, "Errore richiesta: operazione fallita!");

        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);

        } catch (RuntimeException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } finally {
            logOff(logon);
        }
    }

    /**
     * Reads the fascicolo with the details its metadata needs, applies the parsed metadata and
     * saves only on change. Failures become a negative EsitoOperazione instead of exceptions.
     */
    private EsitoOperazione inserisciMetadati_internal(AutCFGUserSession session, String IDFascicolo, String metadatiStr) {
        try {
            Long id = toLong(String.valueOf(IDFascicolo));

            DocDACFascicoli qbe = new DocDACFascicoli();
            // Imposta i dettagli richiesti in base ai metadati configurati
            qbe.selTipoDocumento();
            RepMetaOwnerInterface.MetaOwnerInfo info = qbe.getMetaOwnerInfo(new RepMetaOwnerInterface.GetMetaOwnerInfoParams());
            if (info != null && info.getRequestedDetails() != null) {
                // The requested details come from the meta owner info, so the read at 374 loads
                // what buildMeta later inspects.
                qbe.setRequestedDetails(new Vector(Arrays.asList(info.getRequestedDetails())));
            }

            DocDACFascicoli fascicolo = (DocDACFascicoli) getDocBLGFlows().read(session, qbe, id);
            if (fascicolo == null) {
                return new EsitoOperazione(false, null, "Errore Documento: l'identificativo [" + IDFascicolo + "] " + "non \u00e8 associato alcun fascicolo!");
            }

            if (callContext.isReqFromDocErProvider()) {
                // Requests coming from the DocEr provider must not call DocEr back when saving.
                fascicolo.setSkipDocErCalling(true);
            }

            DocDACTipiElemento tipoDocumento = fascicolo.getTipoDocumento();

            MetadataDescriptor metadati = parseMetadati(metadatiStr);
            // metadati is used before its null check at 395, so a null result from parseMetadati
            // would fail here when there is no tipoDocumento.
            if (tipoDocumento == null) {
                // A missing type is an error only when the existence check is on. Otherwise the
                // call returns success without touching metadata.
                if (metadati.isCheckMetaExistence()) {
                    return new EsitoOperazione(false, null, "Errore TipoFascicolo: al fascicolo [" + fascicolo.toString() + "] non \u00e8 associato alcun tipo fascicolo!");
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("al fascicolo [" + fascicolo.toString() + "]  non sono \u00e8 impostato alcun tipo fascicolo -> impossibile impostare i metadati.");
                    }
                }
            } else {
                if (metadati != null) {
                    BuildMetaResult createMetaResult = buildMeta(session, fascicolo, metadati);
                    if (createMetaResult.isModified()) {
                        fascicolo.setMeta(createMetaResult.getMeta());
                        fascicolo.saveServerSideEx(session, null);
                    }
                }
            }
            return new EsitoOperazione(true, "Operazione terminata senza errori.", null);
        } catch (SagaException se) {
            se.printStackTrace();
            return new EsitoOperazione(false, null, se.getMessage());
        } catch (RemoteException re) {
            re.printStackTrace();
            return new EsitoOperazione(false, null, re.getMessage());
        }
    }

    /**
     * Applies each table, row and field of the descriptor to the fascicolo's meta. Items are
     * reused or created per array slot. Returns the meta together with whether anything changed.
     * Any exception leaves the fascicolo unsaved.
     */
    private BuildMetaResult buildMeta(AutCFGUserSession session, DocDACFascicoli fascicolo, MetadataDescriptor metadati) throws SagaException {

        try {
            // Prende il metadata esistente
            RepMetaOwnerInterface owner = fascicolo;
            RepDACMeta meta = RepMetaUtils.getMeta(session, owner);

            // Se non è presente, l'owner non gestisce metadati
            if (meta == null) {
                throw MsgUtils.toSagaException(
                        new Exception("Errore nell'accesso ai dati: "
                                + "l'owner specificato non gestisce metadati.")
                );
            }

            MetaTableDescriptor[] tables = metadati.getTables();

            if (tables == null) {
                throw MsgUtils.toSagaException(
                        new Exception("Errore nell'accesso ai dati: "
                                + "Non sono state specificate tabelle nei metadati.")
                );
            }

            boolean modified = false;
            for (MetaTableDescriptor table : tables) {
                MetaRowDescriptor[] rows = table.getRows();
                if (rows != null) {
                    for (MetaRowDescriptor row : rows) {
                        MetaFieldDescriptor[] attributes = row.getFields();
                        if (attributes != null) {
                            int input_count = attributes.length;
                            if (input_count > 0) {
                                for (int c = 0; c < input_count; c++) {
                                    MetaFieldDescriptor field = attributes[c];

                                    if (log.isDebugEnabled()) {
                                        log.debug("Processing input index " + c);
                                    }

                                    // This is re-read on every field, since a previous field may
                                    // have added items through meta.setItems.
                                    RepDACMeta.Item[] items = meta.getItems();
                                    String attrName = field.getNomeCampo();
                                    Object newValue = field.getValoreCampo();

                                    // Il nome dell'attributo è obbligatorio
                                    if (attrName == null) {
                                        // The name is checked here, but a null field or a null
                                        // table name would fail later with a NullPointerException
                                        // rather than this message.
                                        throw MsgUtils.toSagaException(new Exception("Errore nell'accesso ai dati: Il nome dell'attributo " + attrName + " e' nullo!"));
                                    }

                                    String mappingName = table.getTableName();

                                    if (log.isDebugEnabled()) {
                                        log.debug("Mapping=" + mappingName + ", Attribute=" + attrName);
                                    }

                                    int lastMatchingIndex = -1;

                                    ArrayList matchingItemsList = new ArrayList();

                                    // Look for existing preloaded data
                                    for (int j = 0; j < items.length; j++) {
                                        if (mappingName.equals(items[j].getMetaMapping().getName())) {
                                            matchingItemsList.add(items[j]);
                                            lastMatchingIndex = j;
                                        }
                                    }

                                    if (log.isDebugEnabled()) {
                                        log.debug("Found " + matchingItemsList.size() + " matching items in meta");
                                    }

                                    // If metadata has not to be added if is non existing, checks for mapping existence
                                    if (metadati.isCheckMetaExistence() && matchingItemsList.size() == 0) {

                                        String errore = "ERRORE: non trovato Mapping=" + mappingName;

                                        if (log.isDebugEnabled()) {
                                            log.debug("Errori presenti:\n" + errore);
                                        }
                                        // Lancia l'eccezione
                                        throw MsgUtils.toSagaException(new Exception(errore));
                                    }

                                    // Counts how many slots the value fills: null gives 0, an
                                    // array gives its length, any other object gives 1. For
                                    // example, a three-element array gives 3 and a single String
                                    // gives 1.
                                    int newValueLength = (newValue == null ? 0 : (newValue.getClass().isArray() ? ((Object[]) newValue).length : 1));

                                    // check if value is an array
                                    boolean extendToArray = (newValue != null && newValue.getClass().isArray());

                                    // Itera sugli items trovati o quelli che dovra' comunque creare (qualora input sia array)
                                    int oriMatchingItemsCount = matchingItemsList.size();
                                    // The loop bound is the larger of the value count and either
                                    // the existing matching items (array input) or 1 (scalar
                                    // input). For example, a two-element array with four existing
                                    // items runs j from 0 to 3, so items 2 and 3 are also
                                    // overwritten. A null value still runs once and clears the
                                    // first item.
                                    for (int j = 0; j < Math.max(newValueLength, (extendToArray ? oriMatchingItemsCount : 1)); j++) {
                                        if (log.isDebugEnabled()) {
                                            log.debug("Processing item " + j);
                                        }
                                        // get value when array, otherwise set to single value
                                        Object slotValue = (newValue == null ? null : (newValue.getClass().isArray() && ((Object[]) newValue).length > j ? ((Object[]) newValue)[j] : newValue));

                                        if (log.isDebugEnabled()) {
                                            log.debug("Value=" + slotValue);
                                        }

                                        // Se l'item per l'indice corrente non esiste, lo crea
                                        RepDACMeta.Item item;
                                        // Items are created only when index j goes past the
                                        // matching items; each created item is appended to
                                        // matchingItemsList, so the next j finds the list one
                                        // element longer.
                                        if (matchingItemsList.size() <= j) {

                                            if (log.isDebugEnabled()) {
                                                log.debug("Creating new item");
                                            }

                                            // Carica tutte le mappings dell'owner
                                            RepReadMetaMappingParams rmmpParams = new RepReadMetaMappingParams(owner);
                                            List mappingList = RepMetaUtils.getBLG().readMetaMapping(session, rmmpParams).getMappingList();
                                            RepDACMetaMapping mappingArray[] = (RepDACMetaMapping[]) mappingList.toArray(new RepDACMetaMapping[mappingList.size()]);
                                            RepDACMetaMapping foundMapping = null;
                                            // Cerca un mapping per i dati richiesti
                                            for (int k = 0; k < mappingArray.length; k++) {
                                                // Only the first mapping with this name is
                                                // considered, because of the break. A scalar mapping
                                                // is accepted only for j = 0, so a scalar mapping
                                                // never gets a second item.
                                                if (mappingArray[k].getName().equals(mappingName)) {
                                                    // Puo usare questo mapping solo se tipo di mapping e' scalare
                                                    // (j = 0) o se e' un array
                                                    if (!mappingArray[k].getMappingType().isScalar()
                                                            || j <= 0) {
                                                        foundMapping = mappingArray[k];
                                                    }
                                                    break;
                                                }
                                            }

                                            // Se non ha trovato un mapping compatibile, salta l'indice corrente
                                            if (foundMapping == null) {
                                                if (log.isDebugEnabled()) {
                                                    log.debug("Compatible mapping not found");
                                                }
                                                continue;
                                            }

                                            RepDACMetaEditor editor = null;
                                            if (foundMapping.getMetaEditor() != null) {
                                                editor = RepMetaServerUtils.getEditorById(session, foundMapping.getMetaEditor().getPkid());
                                            } else if (foundMapping.getMetaClass().getMetaEditor() != null) {
                                                editor = RepMetaServerUtils.getEditorById(session, foundMapping.getMetaClass().getMetaEditor().getPkid());
                                            }

                                            if (log.isDebugEnabled()) {
                                                log.debug("Reading meta class");
                                            }

                                            RepDACMetadataClassDescriptor metaClass = RepMetaServerUtils.getDocumentClassByClassIdOrName(
                                                    session,
                                                    null,
                                                    foundMapping.getMetaClass().getName());

                                            if (log.isDebugEnabled()) {
                                                log.debug("Meta class=" + (metaClass != null ? metaClass.getClassName() : "[NOT FOUND]"));
                                            }

                                            // Crea l'item e aggiunge ai dati
                                            item
                                                    = new RepDACMeta.Item(
                                                            foundMapping,
                                                            null,
                                                            metaClass,
                                                            editor
                                                    );

                                            // Aggiungi alla lista matchingList
                                            matchingItemsList.add(item);

                                            // Assegna il progressivo
                                            if (foundMapping.getMappingType().isArray()) {
                                                // The prog is the 1-based position in the matching
                                                // list after the add. For example, with two existing
                                                // items the new one gets prog 3. Scalar mappings
                                                // keep the item's default prog.
                                                item.setProg(new Integer(matchingItemsList.size()));
                                            }

                                            // Aggiunge item alla lista items esistente, nella posizione giusta
                                            ArrayList itemList = new ArrayList(Arrays.asList(items));
                                            // Inserting right after the last matching item keeps
                                            // items of the same mapping contiguous in meta.
                                            // lastMatchingIndex is advanced so the next new item
                                            // goes after this one. With no match yet, the item is
                                            // appended at the end.
                                            if (lastMatchingIndex >= 0) {
                                                lastMatchingIndex++;
                                                itemList.add(lastMatchingIndex, item);
                                            } else {
                                                itemList.add(item);
                                            }
                                            // items is rebuilt and reassigned so that later fields
                                            // in the same row see the new items. The loop at 473
                                            // reads the local array, which is refreshed from meta
                                            // at 453.
                                            items = (RepDACMeta.Item[]) itemList.toArray(new RepDACMeta.Item[itemList.size()]);

                                            // Assegna nuovi items ai metadati
                                            meta.setItems(items);
                                            modified = true;
                                        } else {
                                            if (log.isDebugEnabled()) {
                                                log.debug("Using preexistent item " + j);
                                            }
                                            item = (RepDACMeta.Item) matchingItemsList.get(j);
                                        }

                                        String fullAttrName = attrName;
                                        // A name with no dot is qualified with the mapping's class
                                        // name. For example, "numero" becomes
                                        // "<ClassName>.numero". A name that already contains a dot
                                        // is used as given.
                                        if (fullAttrName.indexOf('.') < 0) {
                                            // prefissa il nome della classe del mapping
                                            fullAttrName = item.getMetaMapping().getMetaClass().getName() + "." + fullAttrName;
                                        }

                                        if (log.isDebugEnabled()) {
                                            log.debug("FullAttrName=" + fullAttrName);
                                        }

                                        // Cerca attributo all'interno dell'item
                                        RepDACMetadataAttributeDescriptor attr = item.getMetadata().getAttributeByFullName(fullAttrName);

                                        // Se l'attributo esiste, aggiornalo
                                        if (attr != null) {
                                            if (log.isDebugEnabled()) {
                                                log.debug("Attribute found");
                                            }
                                            // The value is written, and the meta marked modified,
                                            // only when it differs from the current value. This
                                            // prevents a save when the same metadata is resent.
                                            if (!RepUtils.equals(slotValue, attr.getValue())) {
                                                if (log.isDebugEnabled()) {
                                                    log.debug("Attribute value differs, setting value");
                                                }
                                                // Assegna il valore all'attributo
                                                attr.setValue(getValueObject(attr.getValueType(), slotValue));
                                                modified = true;
                                            }
                                        } else {

                                            if (log.isDebugEnabled()) {
                                                log.debug("Attribute NOT found");
                                            }

                                            // Se l'attributo non esiste ed e' richiesto il check di esistenza, lancia un'eccezione
                                            if (metadati.isCheckMetaExistence()) {
                                                String errore = "ERRORE: non trovato Attributo="
                                                        + fullAttrName + " nel mapping [" + mappingName + "]";
                                                if (log.isDebugEnabled()) {
                                                    log.debug("Errori presenti:\n" + errore);
                                                }
                                                // Lancia l'eccezione
                                                throw MsgUtils.toSagaException(new Exception(errore));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            BuildMetaResult result = new BuildMetaResult();

            if (modified) {
                if (log.isDebugEnabled()) {
                    log.debug("Meta has been modified, persisting on DB");
                }
                // Se il metadata non esisteva lo set come created, altrimenti come updated
                meta.setUpdatedIfNotCreated();
                result.setMeta(meta);
                result.setModified(true);
            } else {
                result.setModified(false);
            }
            return result;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

}
