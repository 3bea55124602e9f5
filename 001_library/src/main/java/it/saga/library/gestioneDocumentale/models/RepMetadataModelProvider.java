package it.saga.library.gestioneDocumentale.models;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDataSourceServerSide;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocTableDescriptor;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.library.repository.meta.misc.RepReadMetaMappingResult;
import it.saga.library.repository.meta.misc.RepReadMetaParams;
import it.saga.library.repository.meta.misc.RepReadMetaResult;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Layer di trasformazione tra RepDACMeta e DocModelDescriptor per gestire i metadati in
 * una classe ordinaria.
 */
public class RepMetadataModelProvider extends DocModelDescriptor implements DocModelDataSourceServerSide {

    private static final Log log = Log.getLog(RepMetadataModelProvider.class);
    //la classe associata ad una categoria a 'Metadati'
    private RepMetaOwnerInterface.MetaOwnerInfo metaOwnerInfo;
    //la lista dei mapping della categoria
    private List<RepDACMetaMapping> mappings;

    private RepMetaOwnerInterface metaOwner;
    //i dati collegati
    private RepDACMeta metadata;
    //i model data source varranno popolati solo quando vengono
    //effettivamente caricati i metadati (altrimenti, se vengono usati
    //solo come tipo dati, questi cubi non vengono generati)
    private HashMap<String,List<DocModelDataSource>> itemsDsByMapping;



    //constants
    public static final String META_NAME_PREFIX = "metadati_";
    public static final String META_DES_PREFIX = "Metadati - ";


    private RepMetadataModelProvider(RepMetaOwnerInterface.MetaOwnerInfo metaOwnerInfo) {
        this.metaOwnerInfo = metaOwnerInfo;

    }
    private RepMetadataModelProvider(RepMetaOwnerInterface metaOwner) {
        this.metaOwner = metaOwner;

    }


    public static DocModelDescriptor getModelDescriptor(RepMetaOwnerInterface.MetaOwnerInfo metaOwnerInfo) {
        return new RepMetadataModelProvider(metaOwnerInfo);

    }

    public List<RepDACMetaMapping> getMappings() {
        return mappings;
    }

    public static DocModelDataSource getModelDataSource(RepMetaOwnerInterface metaOwner) {
        return new RepMetadataModelProvider(metaOwner);

    }








    /**
     * Only stores the user session, which later server calls use through getSessionWithDefault.
     */
    public void initServerSide(AutCFGUserSession session) throws SagaException {
        super.setSession(session);
    }




    public String getDescription() {
        return "Metadati";
    }

    //carica i mapping se necessario
    private void loadMappings() throws SagaException {
        // Mappings are read once per provider and cached; a null result from the server leaves the
        // field null, so the next call tries again.
        if (mappings == null) {
            //not cached
            try {
                RepReadMetaMappingResult result = RepMetaUtils.getBLG().readMetaMapping(this.getSessionWithDefault(), new RepReadMetaMappingParams(metaOwnerInfo));
                mappings = result.getMappingList();
            }
            catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
    }

    /**
     * verifica se esistono mapping associati alla classe
     */
    public boolean hasMetaMappings() throws SagaException {
        loadMappings();
        return (mappings != null && mappings.size() > 0);
    }


    /**
     * ritorna tanti campi quanti i mappings
     * (cioe' gli oggetti metadato collegati al container).
     * La chiave del campo corrisponde al nome del mapping di RepDACMetaMapping.
     * Ogni campo di questo tipo e' un DocModelDescriptor.
     */
    public DocDataField[] getDataFields() {
        try {
            loadMappings();
            // Returns null, not an empty array, when the owner class has no mappings.
            if (mappings == null || mappings.size() == 0) return null;
            List fieldsList = new ArrayList(mappings.size());
            for (int i=0; i<mappings.size(); i++) {
                RepDACMetaMapping m = mappings.get(i);
                RepDACMetaMapping.MappingType mt = m.getMappingType();
                String tip = "<html>" + m.getDes() + " [" + m.getName() + "]<br>" +
                             "<i>Tipo: " + (mt.isArray() ? "array" : "scalare") + "</i></html>";
                //determina il descrittore del modello per il documento del metadato
                RepDACVanillaClass documentClass = m.getMetaClass();
                // Each mapping becomes a field whose type is the model descriptor of the mapped
                // metadata class, so fields nest one level deeper.
                fieldsList.add(new DocDataField(m.getName(), m.getDes(), RepMetaMappingModelProvider.getModelDescriptor(documentClass)).setTooltip(tip));
            }
            return (DocDataField[]) fieldsList.toArray(new DocDataField[fieldsList.size()]);
        }
        catch (SagaException ex) {
            ex.printStackTrace();
            // The stack trace is always printed; the dialog appears only on a client, because this
            // provider can also run server side.
            if (AutCFGClientSession.isClient()) ex.show(null);
            return null;
        }
    }

    public DocTableDescriptor[] getTableDescriptors() {
        //utilizza le proprie tabelle
        return null;

    }

    /**
     * ritorna l'insieme delle tabelle associate alla classe.
     * Questo metodo e' fatto per essere chiamato anche in contesti esterni come i Cubi ed i Template
     * gestioneDocumentale
     * @param moi MetaOwnerInfo la classe che possiede i metadati associati
     */
    public static DocTableDescriptor[] getTableDescriptors(RepMetaOwnerInterface.MetaOwnerInfo moi, String metaNamePrefix, String metaDesPrefix) {
        return getTableDescriptors(null, moi, metaNamePrefix, metaDesPrefix);
    }

    /**
     * ritorna l'insieme delle tabelle associate alla classe.
     * Questo metodo e' fatto per essere chiamato anche in contesti esterni come i Cubi ed i Template
     * gestioneDocumentale
     * @param session AutCFGUserSession la sessione utente (potrebbe essere null)
     * @param moi MetaOwnerInfo la classe che possiede i metadati associati
     */
    public static DocTableDescriptor[] getTableDescriptors(AutCFGUserSession session, RepMetaOwnerInterface.MetaOwnerInfo moi, String metaNamePrefix, String metaDesPrefix) {
        // Only array mappings produce tables; scalar mappings are reached as fields instead.
        List elenchiList = new ArrayList();
        try {
            //crea il model provider
            RepMetadataModelProvider desc = (RepMetadataModelProvider) RepMetadataModelProvider.getModelDescriptor(moi);
            if (session != null) desc.setSession(session);
            if (desc.hasMetaMappings()) {
                for (int i=0; i<desc.getMappings().size(); i++) {
                    RepDACMetaMapping m = desc.getMappings().get(i);
                    RepDACMetaMapping.MappingType mt = m.getMappingType();
                    if (mt.isArray()) {
                        //array: si prende tutti i oggetti che sono in elenco

                        //determina il model descriptor per i metadati associati
                        //in questo mapping (es. Protocollo, Classifica, ...)
                        DocModelDescriptor mmmd = RepMetaMappingModelProvider.getModelDescriptor(m.getMetaClass());
                        if (session != null) mmmd.setSession(session);
                        //crea la tabella che corrispondente
                        elenchiList.add(new DocTableDescriptor(metaNamePrefix + m.getName(), metaDesPrefix + m.getDes(), mmmd.getDataFields()));
                    }
                }
            }
            // No array mappings gives null rather than an empty array.
            return (elenchiList.size() > 0 ? (DocTableDescriptor[]) elenchiList.toArray(new DocTableDescriptor[elenchiList.size()]) : null);
        }
        catch (SagaException ex) {
            ex.show(null);
            return null;
        }
    }




    public Object getDataFieldValue(String fieldName) {
        if (fieldName == null) return null;
        try {
            loadMetadata();
            if (itemsDsByMapping == null) return null;
            List<DocModelDataSource> v = itemsDsByMapping.get(fieldName);
            if (v == null) return null;
            //scalare
            if (v.size() == 1) return v.get(0);
            if (v.size() <= 1) return null;
            return v;
        }
        catch (SagaException ex) {
            ex.show(null);
            return null;
        }
    }

    public Object getTableFieldValue(String tableSource, String fieldName, int row) {
        try {
            if (tableSource == null) return "";
            loadMetadata();
            // Strips the prefix by length, for example "metadati_Protocollo" becomes "Protocollo";
            // the row must be within getRowCount or get throws.
            List<DocModelDataSource> lista = itemsDsByMapping.get(tableSource.substring(META_NAME_PREFIX.length(), tableSource.length()));
            DocModelDataSource ds = lista.get(row);
            return ds.getDataFieldValue(fieldName);
        }
        catch (SagaException ex) {
            ex.show(null);
            return "";
        }
    }

    public int getRowCount(String tableSource) {
        try {
            if (tableSource == null) return -1;
            loadMetadata();
            List<DocModelDataSource> lista = itemsDsByMapping.get(tableSource.substring(META_NAME_PREFIX.length(), tableSource.length()));
            //nessun metadato per questo mapping
            if (lista == null) return 0;
            return lista.size();
        }
        catch (SagaException ex) {
            ex.show(null);
            return -1;
        }
    }

    public String getFileName() {
        return "";
    }


    public RepDACDocument getDocument(String fieldName) {
        return null;
    }

    /**
     * carica i metadati se necessario
     */
    private void loadMetadata() throws SagaException {
        // Metadata and the per-mapping lists are built once and cached together.
        if (metadata == null) {
            //not cached
            try {
                RepReadMetaResult result = RepMetaUtils.getBLG().readMeta(this.getSessionWithDefault(), new RepReadMetaParams(metaOwner));
                metadata = result.getMeta();
                //ora si costruisce i cubi se e' solo.
                //la chiave e' il nome del mapping
                RepDACMeta.Item[] items = metadata.getItems();
                // Items are grouped by mapping name in server order, so several items of one array
                // mapping end up in one list.
                itemsDsByMapping = new HashMap<String,List<DocModelDataSource>>();
                for (int i=0; i<items.length; i++) {
                    String mappingName = items[i].getMetaMapping().getName();
                    if (log.isTraceEnabled()) {
                        log.trace("mapping #" + i + ": " + mappingName + " --> " + items[i].getMetadata());
                    }
                    DocModelDataSource ds = RepMetaMappingModelProvider.getModelDataSource(items[i].getMetadata());
                    List<DocModelDataSource> v = itemsDsByMapping.get(mappingName);
                    //se il mapping non esiste lo crea
                    if (v == null) {
                        //il mapping non esiste
                        v = new ArrayList<DocModelDataSource>();
                        itemsDsByMapping.put(mappingName, v);
                    }
                    //inserisce l'oggetto
                    v.add(ds);
                }
                if (log.isTraceEnabled()) {
                    Iterator it = itemsDsByMapping.keySet().iterator();
                    while (it.hasNext()) {
                        String mappingName = (String) it.next();
                        log.trace(mappingName + " --> " + itemsDsByMapping.get(mappingName));
                    }
                }
            }
            catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
    }

    public String toString() {
        // The text shows whether this object was built as a descriptor or as a data source.
        if (metaOwnerInfo != null) return "Model Descriptor: " + metaOwnerInfo.toString();
        if (metaOwner != null) return "Model DataSource: " + metaOwner.toString();
        return super.toString();
    }
}
