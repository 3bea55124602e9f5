/*
 * Resolves document-model fields from the attributes of one workflow instance. getDataFieldValue
 * asks getWorkflowAttributeDescriptor for the descriptor with the given name. On the first call,
 * that method fetches every attribute of the instance through WkfUtils.getBLG() and caches them in
 * a map keyed by name. Typed array attributes come back as lists and other attributes as their
 * plain value. The table, row-count, file-name and document queries answer with fixed values.
 */
package it.saga.library.gestioneDocumentale.models;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.workflow.WkfCFGValueType;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.WkfUtils;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * Implementazione di <code>DocModelDataSource</code> relativamente ai dati di un'istanza di workflow.
 *
 */
class WkfInstanceModelDataSource implements DocModelDataSource
{
    private static final Log log = Log.getLog(WkfInstanceModelDataSource.class);

    private AutCFGUserSession session;
    private Long idInstance;
    /**
     * Maps attribute name to descriptor. It stays null until a load succeeds, and if two
     * descriptors share a name the later one wins.
     */
    private HashMap wkfAttributes;

    public WkfInstanceModelDataSource(Long idInstance)
    {
        this.idInstance = idInstance;
    }

    /**
     * When a session is given, the attribute fetch uses it; the one-argument constructor leaves it
     * null, so the fetch falls back to AutCFGClientSession.getUserSession().
     */
    public WkfInstanceModelDataSource(AutCFGUserSession session, Long idInstance)
    {
        this.session = session;
        this.idInstance = idInstance;
    }

    public Object getDataFieldValue(String fieldName) {
        if (log.isDebugEnabled()){
            log.debug("workflow item: " + fieldName);
        }
        // A null descriptor means either the name is unknown or loading failed; both cases end in
        // a null result.
        WkfDACInstanceAttributeDescriptor wad = getWorkflowAttributeDescriptor(fieldName);
        // Each array branch fires only when both the declared type and the matching array are
        // non-null; for example, a LONG_ARRAY attribute with a null long array falls through to
        // getValue().
        if (wad != null){
            //array tipizzati
            if (wad.getValueType() == WkfCFGValueType.LONG_ARRAY &&
                wad.getLongArrayValue() != null){
                if (log.isTraceEnabled()){
                    log.trace(fieldName + "=" + CmnUtils.asList(wad.getLongArrayValue()));
                }
                return CmnUtils.asList(wad.getLongArrayValue());
            }
            else if (wad.getValueType() == WkfCFGValueType.STRING_ARRAY &&
                wad.getStringArrayValue() != null){
                if (log.isTraceEnabled()){
                    log.trace(fieldName + "=" + CmnUtils.asList(wad.getStringArrayValue()));
                }
                return CmnUtils.asList(wad.getStringArrayValue());
            }
            else if (wad.getValueType() == WkfCFGValueType.DATE_ARRAY &&
                wad.getDateArrayValue() != null){
                if (log.isTraceEnabled()){
                    log.trace(fieldName + "=" + CmnUtils.asList(wad.getDateArrayValue()));
                }
                return CmnUtils.asList(wad.getDateArrayValue());
            }
            else if (wad.getValueType() == WkfCFGValueType.DOUBLE_ARRAY &&
                wad.getDoubleArrayValue() != null){
                if (log.isTraceEnabled()){
                    log.trace(fieldName + "=" + CmnUtils.asList(wad.getDoubleArrayValue()));
                }
                return CmnUtils.asList(wad.getDoubleArrayValue());
            }
            //in genere, valore generico
            Object value = wad.getValue();
            // A descriptor whose generic value is null also yields null below.
            if (value != null) {
                if (log.isTraceEnabled()) {
                    log.trace("value type: " + value.getClass().getName());
                }
                return value;
            }
        }
        return null;
    }

    private WkfDACInstanceAttributeDescriptor getWorkflowAttributeDescriptor(String attributeName){
        // The lazy load runs again on every call while the map is still null, so after a failed
        // fetch the next lookup retries the remote call.
        if (wkfAttributes == null){
            //carica la struttura con i descrittori
            try{
                try{
                    WkfDACInstanceAttributeDescriptor[] wwaadd =
                        WkfUtils.getBLG().getInstanceAttributes(session != null ? session : AutCFGClientSession.getUserSession(), idInstance);
                    wkfAttributes = new HashMap(wwaadd.length);
                    for (int i = 0; i < wwaadd.length; i++){
                        WkfDACInstanceAttributeDescriptor wad = wwaadd[i];
                        wkfAttributes.put(wad.getName(), wad);
                    }
                }
                catch (RemoteException ex){
                    // The remote error is converted by CdtUtils and rethrown.
                    throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
                }
            }
            catch (SagaException ex){
                // A SagaException is shown to the user instead of propagating, so the caller just
                // gets null for the field.
                ex.show();
            }
        }
        //caricamento fallito: nessun descrittore disponibile
        if (wkfAttributes == null){
            return null;
        }
        return (WkfDACInstanceAttributeDescriptor)wkfAttributes.get(attributeName);
    }

    /**
     * Table sources are not backed by workflow data: every cell is an empty string.
     */
    public Object getTableFieldValue(String tableSource, String fieldName, int row) {
        return "";
    }

    public int getRowCount(String tableSource) {
        // -1 is returned for any table source.
        return -1;
    }

    public String getFileName(){
        // Fixed prefix used for generated file names.
        return "wkf_";
    }

    public RepDACDocument getDocument(String fieldName){
        // Workflow attributes never supply a repository document.
        return null;
    }
}
