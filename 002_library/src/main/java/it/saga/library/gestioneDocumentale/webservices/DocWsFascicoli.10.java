package it.saga.library.gestioneDocumentale.webservices;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloIn;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.CampoUtente;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.RecordUtente;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.TabellaUtente;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocWsFascicoli extends DocWS {

    /**
     *
     * METODI DI APPOGGIO
     *
     */
    private static final Log log = Log.getLog(DocWsFascicoli.class);
    /**
     * Reads a FascicoloIn XML string into a FascicoloIn plus the wrapper-only values (metadata,
     * type, office, owner, id, integration codes). The root element must be named exactly
     * FascicoloIn, or a SagaException is thrown. Plain tags are copied as returned by
     * getTextElementValue. The optional wrapper tags below instead tell "absent" (null) from
     * "present but empty" ("").
     */
    private FascicoloInWrapped parseFascicoloIn(String fascicoloInStr) throws SagaException{
        if(log.isTraceEnabled()){
            log.trace("Eseguo il parse di FascicoloInStr xml");
        }
        Document fascicoloInXML = CmnXmlUtils.loadXmlDocument(fascicoloInStr);
        Element elementoFascicoloInXML = fascicoloInXML.getDocumentElement();
        // The tag name check is case-sensitive and ignores namespaces, so a root named fascicoloIn
        // or with a prefix is rejected.
        if(elementoFascicoloInXML != null && "FascicoloIn".equals(elementoFascicoloInXML.getTagName())){
            FascicoloIn fascicoloIn = new FascicoloIn();
            // ANNO
            String anno = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Anno");
            if(log.isTraceEnabled()){
                log.trace("TAG <Anno>: " + anno);
            }
            fascicoloIn.setAnno(anno);
            // NUMERO
            String numero = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Numero");
            if(log.isTraceEnabled()){
                log.trace("TAG <Numero>: " + numero);
            }
            fascicoloIn.setNumero(numero);
            // DATA
            String data = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Data");
            if(log.isTraceEnabled()){
                log.trace("TAG <Data>: " + data);
            }
            fascicoloIn.setData(data);
            // OGGETTO
            String oggetto = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Oggetto");
            if(log.isTraceEnabled()){
                log.trace("TAG <Oggetto>: " + oggetto);
            }
            fascicoloIn.setOggetto(oggetto);
            // CLASSIFICA
            String classifica = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Classifica");
            if(log.isTraceEnabled()){
                log.trace("TAG <Classifica>: " + classifica);
            }
            fascicoloIn.setClassifica(classifica);
            // ALTRIDATI
            String altriDati = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AltriDati");
            if(log.isTraceEnabled()){
                log.trace("TAG <AltriDati>: " + altriDati);
            }
            fascicoloIn.setAltriDati(altriDati);
            // UTENTE
            String utente = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Utente");
            if(log.isTraceEnabled()){
                log.trace("TAG <Utente>: " + utente);
            }
            fascicoloIn.setUtente(utente);
            // RUOLO
            String ruolo = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Ruolo");
            if(log.isTraceEnabled()){
                log.trace("TAG <Ruolo>: " + ruolo);
            }
            fascicoloIn.setRuolo(ruolo);
            // ETEROGENEO
            String eterogeneo = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Eterogeneo");
            if(log.isTraceEnabled()){
                log.trace("TAG <Eterogeneo>: " + eterogeneo);
            }
            fascicoloIn.setEterogeneo(eterogeneo);
            // DATACHIUSURA
            String dataChiusura = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "DataChiusura");
            if(log.isTraceEnabled()){
                log.trace("TAG <DataChiusura>: " + dataChiusura);
            }
            fascicoloIn.setDataChiusura(dataChiusura);
            // DATIAGGIUNTIVI
            String datiAggiuntivi = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "DatiAggiuntivi");
            if(log.isTraceEnabled()){
                log.trace("TAG <DatiAggiuntivi>: " + datiAggiuntivi);
            }
            fascicoloIn.setDatiAggiuntivi(datiAggiuntivi);
            // APPLICAZIONE
            String applicazione = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Applicazione");
            if(log.isTraceEnabled()){
                log.trace("TAG <Applicazione>: " + applicazione);
            }
            fascicoloIn.setApplicazione(applicazione);
            // AGGIORNAMENTO
            String aggiornamento = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Aggiornamento");
            if(log.isTraceEnabled()){
                log.trace("TAG <Aggiornamento>: " + aggiornamento);
            }
            fascicoloIn.setAggiornamento(aggiornamento);
            // ANAGRAFICACF
            String anagraficaCf = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AnagraficaCf");
            if(log.isTraceEnabled()){
                log.trace("TAG <AnagraficaCf>: " + anagraficaCf);
            }
            fascicoloIn.setAnagraficaCf(anagraficaCf);
            // ANAGRAFICAPIVA
            String anagraficaPiva = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AnagraficaPiva");
            if(log.isTraceEnabled()){
                log.trace("TAG <AnagraficaPiva>: " + anagraficaPiva);
            }
            fascicoloIn.setAnagraficaPiva(anagraficaPiva);
            // The wrapper is built only after every plain FascicoloIn field is set, so the wrapped
            // object already holds all of them.
            FascicoloInWrapped fascicoloInWrapped = new FascicoloInWrapped(fascicoloIn);
            // MetadatiIn
            Node metadatiNode = CmnXmlUtils.getChildNode(elementoFascicoloInXML, "MetadatiIn");
            // The MetadatiIn child node is passed on even when it was not found. Handling that
            // case is left to parseMetadati.
            MetadataDescriptor metadati = parseMetadati((Element) metadatiNode);
            fascicoloInWrapped.setMetadata(metadati);
            // TipoFascicolo
            String tipoFascicolo = null;
            // A missing TipoFascicolo leaves the value null. An empty <TipoFascicolo/> gives "".
            // Callers can use this to tell "not sent" from "sent blank". UfficioResp,
            // Responsabile, Integrazione and CodIntegrazione follow the same rule.
            Element tipoFascicoloElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "TipoFascicolo");
            if(tipoFascicoloElement != null){
                tipoFascicolo = CmnXmlUtils.getTextElementValue(tipoFascicoloElement);
                if(tipoFascicolo == null){
                    tipoFascicolo = "";
                }
            }
            if(log.isTraceEnabled()){
                log.trace("TAG <TipoFascicolo>: " + tipoFascicolo);
            }
            fascicoloInWrapped.setTipoFascicolo(tipoFascicolo);
            // UfficioResp
            String ufficioResp = null;
            Element ufficioRespElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "UfficioResp");
            if(ufficioRespElement != null){
                ufficioResp = CmnXmlUtils.getTextElementValue(ufficioRespElement);
                if(ufficioResp == null){
                    ufficioResp = "";
                }
            }
            if(log.isTraceEnabled()){
                log.trace("TAG <UfficioResp>: " + ufficioResp);
            }
            fascicoloInWrapped.setUfficioResp(ufficioResp);
            // Responsabile
            String responsabile = null;
            Element responsabileElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "Responsabile");
            if(responsabileElement != null){
                responsabile = CmnXmlUtils.getTextElementValue(responsabileElement);
                if(responsabile == null){
                    responsabile = "";
                }
            }
            if(log.isTraceEnabled()){
                log.trace("TAG <Responsabile>: " + responsabile);
            }
            fascicoloInWrapped.setResponsabile(responsabile);
            // IDFASCICOLO
            String idFascicoloString = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "IDFascicolo");
            if(log.isTraceEnabled()){
                log.trace("TAG <IDFascicolo>: " + idFascicoloString);
            }
            // An absent or empty IDFascicolo leaves the id null. Any other text must be a valid
            // long: "42" gives 42L, while "4a" or " 42" makes Long.parseLong throw
            // NumberFormatException, which is not a SagaException.
            if(idFascicoloString != null && idFascicoloString.length() > 0){
                Long idFascicolo = Long.parseLong(idFascicoloString);
                fascicoloInWrapped.setIdFascicolo(idFascicolo);
            }
            // Integrazione
            String integrazione = null;
            Element integrazioneElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "Integrazione");
            if(integrazioneElement != null){
                integrazione = CmnXmlUtils.getTextElementValue(integrazioneElement);
                if(integrazione == null){
                    integrazione = "";
                }
            }
            if(log.isTraceEnabled()){
                log.trace("TAG <Integrazione>: " + integrazione);
            }
            fascicoloInWrapped.setIntegrazione(integrazione);
            // CODIntegrazione
            String codIntegrazione= null;
            // The tag read here is CodIntegrazione, with that exact casing.
            Element codIntegrazioneElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "CodIntegrazione");
            if(codIntegrazioneElement != null){
                codIntegrazione = CmnXmlUtils.getTextElementValue(codIntegrazioneElement);
                if(codIntegrazione == null){
                    codIntegrazione = "";
                }
            }
            if(log.isTraceEnabled()){
                log.trace("TAG <CodIntegrazione>: " + codIntegrazione);
            }
            fascicoloInWrapped.setCodIntegrazione(codIntegrazione);
            return fascicoloInWrapped;
        } else {
            throw new SagaException(new Exception("L'Xml selezionato non è FascicoloIn Xml."));
        }
    }
    /**
     * Builds <MetadatiOut> holding one <table name> per user table, one <row progressive> per
     * record and one <field name type> per field. A null input gives an empty <MetadatiOut>.
     */
    private Element getMetadatiOutXml(Document doc, TabellaUtente[] tabelleUtente){
        // Creo l'elemento xml ritornare
        Element metadatiOutXML = doc.createElement("MetadatiOut");
        // Se non ci sono informazioni da inserire ritornate il
        // MetadatiOut Xml senza piu' informazioni
        if(tabelleUtente == null){
            return metadatiOutXML;
        }
        // Costruisco alcuni descrittori
        MetaTableDescriptor[] tables = getMetaTableDescriptor(tabelleUtente);
        // getMetaTableDescriptor as shown always returns an array, so this branch is not reached
        // with the current helper.
        if(tables == null){
            return null;
        }
        for(MetaTableDescriptor table : tables){
            Element tableElement = doc.createElement("table");
            tableElement.setAttribute("name", table.getTableName());
            MetaRowDescriptor[] rows = table.getRows();
            // A table whose rows array is null produces no <table> element at all, not an empty
            // one.
            if(rows != null){
                for(MetaRowDescriptor row : rows){
                    Element rowElement = doc.createElement("row");
                    rowElement.setAttribute("progressive", String.valueOf(row.getProgressivo()));
                    MetaFieldDescriptor[] fields = row.getFields();
                    // A row is appended only when its fields array is not null. A record that had
                    // no fields therefore does not appear in the output.
                    if(fields != null){
                        for(MetaFieldDescriptor field : fields){
                            Element fieldElement = CmnXmlUtils.createTextElement("field", field.getValoreCampo(), doc);
                            fieldElement.setAttribute("name", field.getNomeCampo());
                            fieldElement.setAttribute("type", field.getTipoCampo());
                            rowElement.appendChild(fieldElement);
                        }
                        tableElement.appendChild(rowElement);
                    }
                }
                metadatiOutXML.appendChild(tableElement);
            }
        }
        return metadatiOutXML;
    }
    /**
     * Converts the user tables into descriptor objects, one MetaTableDescriptor per input table
     * and in the same order. Null or empty input gives a zero-length array, never null.
     */
    private MetaTableDescriptor[] getMetaTableDescriptor(TabellaUtente[] tabelleUtente){
        if(tabelleUtente == null || tabelleUtente.length == 0){
            return new MetaTableDescriptor[0];
        }
        List<MetaTableDescriptor> metaTableList = new ArrayList<MetaTableDescriptor>();
        for(int i = 0; i < tabelleUtente.length; i++){
            MetaTableDescriptor metaTable = new MetaTableDescriptor();
            metaTable.setTableName(tabelleUtente[i].getNomeTabella());
            RecordUtente[] righe = tabelleUtente[i].getRighe();
            List<MetaRowDescriptor> rowList = new ArrayList<MetaRowDescriptor>();
            // Stays null when the table has no records, so such a table ends up with null rows
            // rather than an empty array.
            MetaRowDescriptor[] metaRows = null;
            if(righe != null && righe.length > 0){
                for(int j = 0; j < righe.length; j++){
                    RecordUtente riga = righe[j];
                    MetaRowDescriptor metaRow = new MetaRowDescriptor();
                    if(riga != null){
                        // The progressive number is the index in the source array, not a running
                        // count of kept rows. For records [r0, null, r2] the null entry is dropped
                        // and the kept rows get progressives 0 and 2.
                        metaRow.setProgressivo(j);
                        CampoUtente[] campi = riga.getCampi();
                        // A record with a null or empty field array is still kept, but its fields
                        // stay null.
                        if(campi != null && campi.length > 0){
                            List<MetaFieldDescriptor> fieldList = new ArrayList<MetaFieldDescriptor>();
                            for(int z = 0; z < campi.length; z++){
                                MetaFieldDescriptor field = new MetaFieldDescriptor();
                                field.setNomeCampo(campi[z].getNomeCampo());
                                field.setTipoCampo(campi[z].getTipoCampo());
                                field.setValoreCampo(campi[z].getValoreCampo());
                                fieldList.add(field);
                            }
                            MetaFieldDescriptor[] fields = fieldList.toArray(new MetaFieldDescriptor[fieldList.size()]);
                            metaRow.setFields(fields);
                        }
                        rowList.add(metaRow);
                    }
                }
                metaRows = rowList.toArray(new MetaRowDescriptor[rowList.size()]);
            }
            metaTable.setRows(metaRows);
            metaTableList.add(metaTable);
        }
        MetaTableDescriptor[] metaTables = metaTableList.toArray(new MetaTableDescriptor[metaTableList.size()]);
        return metaTables;
    }
    /**
     * Reads the metadata attached to the dossier and groups it into user tables. Each metadata
     * item with a meta instance and at least one attribute becomes one record. Consecutive items
     * that share a mapping name go into the same table, and records are numbered from 0 within
     * each table. A null dossier or null meta gives an empty array.
     */
    private TabellaUtente[] getDatiUtente(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException{
        if(log.isTraceEnabled()){
            log.trace("getDatiUtente: recupero dati");
        }
        List tabellaUtenteOut = new ArrayList();
        if(fascicolo != null){
            RepMetaOwnerInterface owner = fascicolo;
            RepDACMeta meta = RepMetaUtils.getMeta(session, owner);
            if(meta != null){
                RepDACMeta.Item[] items = meta.getItems();
                String mappingNameCurrent = null;
                TabellaUtente tabUtente = null;
                List righe = null;
                int progRiga = 0;
                // Grouping depends only on the previous item's mapping name. For mapping names A,
                // A, B, A the result is three tables: A with rows 0 and 1, B with row 0, and a
                // second A with row 0.
                for(int i = 0; i < items.length; i++){
                    RepDACMeta.Item item = items[i];
                    // Items without a meta instance carry no data
                    if(item.getMetaInstance() == null){
                        continue;
                    }
                    RepDACMetadataClassDescriptor metaDescriptor = item.getMetadata();
                    // The mapping name is read before the descriptor is checked, so a null mapping
                    // on an item that has a meta instance throws here.
                    String mappingName = item.getMetaMapping().getName();
                    if(metaDescriptor != null){
                        RepDACMetadataAttributeDescriptor[] attributes = metaDescriptor.getAttributes();
                        // Items with no descriptor or no attributes add nothing. They do not reset
                        // the current table, so items on either side with the same mapping name
                        // still share one table.
                        if(attributes != null && attributes.length > 0){
                            // Ricerco campo utente perche' si scorrono gli attributi delle classi di metadati
                            List campoUtenteList = new ArrayList();
                            for(int j = 0; j < attributes.length; j++){
                                RepDACMetadataAttributeDescriptor attribute = attributes[j];
                                // Attributes with a null value are left out. A record can
                                // therefore have an empty field array while still counting toward
                                // the progressive numbers.
                                if(attribute.getValue() != null){
                                    CampoUtente campoUtente = new CampoUtente();
                                    campoUtente.setNomeCampo(attribute.getAttrName());
                                    if(log.isTraceEnabled()){
                                        log.trace("- NomeCampo: " + campoUtente.getNomeCampo());
                                    }
                                    campoUtente.setTipoCampo(attribute.getValueClassValue().getSimpleName());
                                    if(log.isTraceEnabled()){
                                        log.trace("- TipoCampo: " + campoUtente.getTipoCampo());
                                    }
                                    campoUtente.setValoreCampo(attribute.getValueAsString());
                                    if(log.isTraceEnabled()){
                                        log.trace("- ValoreCampo: " + campoUtente.getValoreCampo());
                                    }
                                    campoUtenteList.add(campoUtente);
                                }
                            }
                            // A new mapping name starts a new table and resets the row counter.
                            // The first item always starts one because mappingNameCurrent begins
                            // as null.
                            if(mappingNameCurrent == null || !mappingName.equals(mappingNameCurrent)){
                                // Nuovo recordUtente
                                // Creo la nuova <TabellaUtente>
                                tabUtente = new TabellaUtente();
                                // nomeTabella: mapping name (i.e. SCADENZAEVENTOGENERATO)
                                tabUtente.setNomeTabella(mappingName);
                                if(log.isTraceEnabled()){
                                    log.trace("- NomeTabella: " + mappingName);
                                }
                                // Creo la <RecordUtente>
                                righe = new ArrayList();
                                progRiga = 0;
                            }
                            // Creo la nuova riga
                            RecordUtente riga = new RecordUtente();
                            // Progressivo numero di riga
                            riga.setProgressivo(progRiga);
                            if(log.isTraceEnabled()){
                                log.trace("- Progressivo: " + riga.getProgressivo());
                            }
                            progRiga++;
                            // Setto i nomi campo
                            riga.setCampi((CampoUtente[]) (CampoUtente[]) campoUtenteList.toArray(new CampoUtente[campoUtenteList.size()]));
                            // Aggiungo la riga (con dentro i nomi campo)
                            righe.add(riga);
                            // aggiungo le righe a <TabellaUtente>
                            tabUtente.setRighe((RecordUtente[]) (RecordUtente[]) righe.toArray(new RecordUtente[righe.size()]));
                            // This test repeats the one above while mappingNameCurrent still holds
                            // the previous name. The table is therefore added to the output
                            // exactly once, when it is created, and later records change it in
                            // place.
                            if(mappingNameCurrent == null || !mappingName.equals(mappingNameCurrent)){
                                mappingNameCurrent = mappingName;
                                // Aggiungo <TabellaUtente> ai dati utente
                                tabellaUtenteOut.add(tabUtente);
                            }
                        }
                    }
                }
            }
        }
        return (TabellaUtente[]) (TabellaUtente[]) tabellaUtenteOut.toArray(new TabellaUtente[tabellaUtenteOut.size()]);
    }
    /**
     *
     * CLASSI DI APPOGGIO
     *
     */
    private class MetadataDescriptor{
        private MetaTableDescriptor[] tables;
        private boolean checkMetaExistence = true;

        public MetadataDescriptor(){}

        public MetadataDescriptor(MetaTableDescriptor[] tables, boolean checkMetaExistence){
            this.tables = tables;
            this.checkMetaExistence = checkMetaExistence;
        }

        public MetadataDescriptor setTables(MetaTableDescriptor[] tables){
            this.tables = tables;
            return this;
        }

        public MetaTableDescriptor[] getTables(){
            return this.tables;
        }

        public MetadataDescriptor setCheckMetaExistence(boolean checkMetaExistence){
            this.checkMetaExistence = checkMetaExistence;
            return this;
        }

        public boolean isCheckMetaExistence(){
            return this.checkMetaExistence;
        }
    }
    /**
     * One metadata table: its name and its rows. Rows may be null when the source table had no
     * records.
     */
    private class MetaTableDescriptor{
        private String tableName;
        private MetaRowDescriptor[] rows;

        public MetaTableDescriptor(){}

        public MetaTableDescriptor(String tableName, MetaRowDescriptor[] rows){
            this.tableName = tableName;
            this.rows = rows;
        }

        public MetaTableDescriptor setTableName(String tableName){
            this.tableName = tableName;
            return this;
        }

        public String getTableName(){
            return this.tableName;
        }

        public void setRows(MetaRowDescriptor[] rows){
            this.rows = rows;
        }

        public MetaRowDescriptor[] getRows(){
            return this.rows;
        }
    }
    /**
     * One record of a metadata table. The progressive number defaults to 0.
     */
    private class MetaRowDescriptor{
        private MetaFieldDescriptor[] fields;
        private int progressivo;

        public MetaRowDescriptor(){}

        public MetaRowDescriptor(MetaFieldDescriptor[] fields, int progressivo){
            this.progressivo = progressivo;
            this.fields = fields;
        }

        public MetaRowDescriptor(MetaFieldDescriptor[] fields){
            // The boxed zero is unboxed to int, so this is the same as passing 0.
            this(fields, new Integer(0));
        }

        public MetaRowDescriptor setFields(MetaFieldDescriptor[] fields){
            this.fields = fields;
            return this;
        }

        public MetaFieldDescriptor[] getFields(){
            return this.fields;
        }

        public void setProgressivo(int progressivo){
            this.progressivo = progressivo;
        }

        public int getProgressivo(){
            return this.progressivo;
        }
    }
    /**
     * One named field of a record, with its value and its type name. The type name is the simple
     * class name of the attribute value in getDatiUtente.
     */
    private class MetaFieldDescriptor{
        private String nomeCampo;
        private String valoreCampo;
        private String tipoCampo;

        public MetaFieldDescriptor(){};

        public MetaFieldDescriptor(String nomeCampo, String valoreCampo, String tipoCampo){
            this.nomeCampo = nomeCampo;
            this.valoreCampo = valoreCampo;
            this.tipoCampo = tipoCampo;
        }

        public MetaFieldDescriptor(String nomeCampo, String valoreCampo){
            // The type is left null when it is not given.
            this(nomeCampo, valoreCampo, null);
        }

        public String getNomeCampo(){
            return this.nomeCampo;
        }

        public MetaFieldDescriptor setNomeCampo(String nomeCampo){
            this.nomeCampo = nomeCampo;
            return this;
        }

        public String getValoreCampo(){
            return this.valoreCampo;
        }

        public MetaFieldDescriptor setValoreCampo(String valoreCampo){
            this.valoreCampo = valoreCampo;
            return this;
        }

        public void setTipoCampo(String tipoCampo){
            this.tipoCampo = tipoCampo;
        }

        public String getTipoCampo(){
            return this.tipoCampo;
        }
    }
    /**
     * The FascicoloIn plus the values that have no place on it. For the optional strings, null
     * means the tag was absent and "" means the tag was present but empty. The id is null unless
     * IDFascicolo held a number.
     */
    private class FascicoloInWrapped{
        private Long idFascicolo;
        private FascicoloIn fascicoloIn;
        private MetadataDescriptor metadata;
        private String tipoFascicolo;
        private String ufficioResp;
        private String responsabile;
        private String integrazione;
        private String codIntegrazione;

        public FascicoloInWrapped(FascicoloIn fascicoloIn){
            this.fascicoloIn = fascicoloIn;
        }

        public FascicoloInWrapped setMetadata(MetadataDescriptor metadata){
            this.metadata = metadata;
            return this;
        }

        public MetadataDescriptor getMetadata(){
            return this.metadata;
        }

        public FascicoloInWrapped setFascicoloIn(FascicoloIn fascicoloIn){
            this.fascicoloIn = fascicoloIn;
            return this;
        }

        public FascicoloIn getFascicoloIn(){
            return this.fascicoloIn;
        }

        public FascicoloInWrapped setTipoFascicolo(String tipoFascicolo){
            this.tipoFascicolo = tipoFascicolo;
            return this;
        }

        public String getTipoFascicolo(){
            return this.tipoFascicolo;
        }

        public void setIdFascicolo(Long idFascicolo){
            this.idFascicolo = idFascicolo;
        }

        public Long getIdFascicolo(){
            return this.idFascicolo;
        }

        public FascicoloInWrapped setUfficioResp(String ufficioResp){
            this.ufficioResp = ufficioResp;
            return this;
        }

        public String getUfficioResp(){
            return this.ufficioResp;
        }

        public FascicoloInWrapped setResponsabile(String responsabile){
            this.responsabile = responsabile;
            return this;
        }

        public String getResponsabile(){
            return this.responsabile;
        }

        public FascicoloInWrapped setIntegrazione(String integrazione){
            this.integrazione = integrazione;
            return this;
        }

        public String getIntegrazione(){
            return this.integrazione;
        }

        public FascicoloInWrapped setCodIntegrazione(String codIntegrazione){
            this.codIntegrazione = codIntegrazione;
            return this;
        }

        public String getCodIntegrazione(){
            return this.codIntegrazione;
        }
    }
    /**
     * Pairs a metadata object with a flag saying whether building it changed anything. The flag
     * defaults to false.
     */
    private class BuildMetaResult{
        private RepDACMeta meta;
        private boolean modified = false;

        public BuildMetaResult(){}

        public BuildMetaResult(RepDACMeta meta, boolean modified){
            this.meta = meta;
            this.modified = modified;
        }

        public BuildMetaResult setMeta(RepDACMeta meta){
            this.meta = meta;
            return this;
        }

        public RepDACMeta getMeta(){
            return this.meta;
        }

        public  BuildMetaResult setModified(boolean modified){
            this.modified = modified;
            return this;
        }

        public boolean isModified(){
            return this.modified;
        }
    }
    /**
     * A checked exception local to this web service. It is not a SagaException, so code that
     * catches only SagaException will not catch it.
     */
    private class WSFascicoliException extends Exception{
        public WSFascicoliException(){
            super();
        }

        public WSFascicoliException(String message){
            super(message);
        }

        public WSFascicoliException(String message, Exception cause){
            super(message, cause);
        }

        public WSFascicoliException(Exception cause){
            super(cause);
        }
    }
}
