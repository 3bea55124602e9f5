package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.common.formula.variable.CmnFormulaVariable_date;
import it.saga.library.common.formula.variable.CmnFormulaVariable_string;
import it.saga.library.common.formula.variable.CmnFormulaVariable_terAccesso;
import it.saga.library.common.formula.variable.CmnFormulaVariable_terAccesso_esteso;
import it.saga.library.common.formula.variable.CmnFormulaVariable_terComune;
import it.saga.library.common.formula.variable.CmnFormulaVariable_terStato;
import it.saga.library.gestioneDocumentale.models.DocSystemDataModelProvider;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACAccessi;
import it.saga.library.territorio.TerDACComuni;
import it.saga.library.territorio.TerDACStati;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Utilit&agrave; di classe utilizzate per la gestione della documentazione.
 *
 * @see DocModelDescriptor
 */
public class DocModelUtils {
    private static final Log log = Log.getLog(DocModelUtils.class);
    /**
     * Static cache from descriptor to a map of field path to DocDataField. It is unsynchronized
     * and never cleared, so entries live as long as the class does.
     */
    private static HashMap dataFieldsMap = null;

    /**
     * Recupera i datafields dal descrittore instanziando loro il valore relativo alla DOT NOTATION
     * specificata. Se {@code dataField} &egrave; nullo, viene restituito <code>null</code>.
     *
     * <p>In questo modo il binding pu&ograve; avvenire anche passando il nome del campo annidato.
     *
     * @param descriptor il descrittore del modello
     * @param dataField la dot notation del nome del campo (ad es '<code>centro_assunzione</code>' oppure
     * '<code>rapporto_lavoro.azienda.centro_assunzione</code>')
     * @return il descrittore del campo dato, <code>null</code> se non &egrave; stato trovato nessun descrittore
     */
    public static DocDataField getDocDataFieldFromDescriptor(DocModelDescriptor descriptor, String dataField) {
        if (descriptor == null || dataField == null)
            return null;

        // The cache is keyed by descriptor instance equality as defined by DocModelDescriptor,
        // which this class does not override.
        if (dataFieldsMap == null) 
            dataFieldsMap = new HashMap();
        HashMap fields = (HashMap) dataFieldsMap.get(descriptor);
        if (fields == null) {
            fields = new HashMap();
            dataFieldsMap.put(descriptor,fields);
        }
        DocDataField result = (DocDataField) fields.get(dataField);
        // A null lookup result is stored too, but since a null hit is treated as a miss, paths
        // that are not found are searched again on every call.
        if (result == null) {
            result = extractDataFieldFromDescriptor(descriptor,dataField);
            fields.put(dataField,result);
        }
        return result;
    }

    /**
     * Restituisce la descrizione appropriata di un dato dataField. Il parametro {@code dataField} pu&ograve;
     * essere {@code null}.
     *
     * @param descriptor il descrittore del modello
     * @param dataField la dot notation del nome del campo (ad es '<code>centro_assunzione</code>' oppure
     * '<code>rapporto_lavoro.azienda.centro_assunzione</code>')
     * @return la descrizione del campo, <code>null</code> se {@code dataField} &egrave; <code>null</code>,
     * oppure un testo di campo non trovato se {@code descriptor} non ha un descrittore per {@code dataField}
     */
    public static String getDataFieldDescription(DocModelDescriptor descriptor, String dataField) {
        if (dataField == null)
            return null;
        DocDataField f = getDocDataFieldFromDescriptor(descriptor, dataField);
        // A missing field gives a visible marker text instead of null, so it shows up in the
        // template UI.
        if (f == null)
            return "** NON TROVATO: " + dataField;
        else
            return f.getDescription();
    }

    /**
     * Restituisce l'id del tipo del datafield specificato oppure -1 se il dataField passato
     * &egrave; <code>null</code> o non esiste nel descrittore.
     *
     * @param descriptor il descrittore del modello di dati
     * @param dataField la dot notation del nome del campo
     * @return l'id del tipo del datafield
     *
     * @see it.saga.library.gestioneDocumentale.DocDataField#getType
     * @see it.saga.library.gestioneDocumentale.DocDataField#TYPE_STRING
     * @see it.saga.library.gestioneDocumentale.DocDataField#TYPE_DATE
     * @see it.saga.library.gestioneDocumentale.DocDataField#TYPE_TABLE
     */
    public static int getDataFieldType(DocModelDescriptor descriptor, String dataField) {
        DocDataField f = getDocDataFieldFromDescriptor(descriptor, dataField);
        if (f == null)
            return -1;
        else
            return f.getType();
    }

    /**
     * Recupera i datafields dal descrittore instanziando loro il valore relativo alla DOT NOTATION
     * specificata. Se {@code dataField} &egrave; nullo, viene restituito <code>null</code>.
     *
     * <p>In questo modo il binding pu&ograve; avvenire anche passando il nome del campo annidato.
     *
     * @param descriptor il descrittore del modello
     * @param dataField la dot notation del nome del campo (ad es '<code>centro_assunzione</code>' oppure
     * '<code>rapporto_lavoro.azienda.centro_assunzione</code>')
     * @return il descrittore del campo dato, <code>null</code> se non &egrave; stato trovato nessun descrittore
     */
    public static DocDataField extractDataFieldFromDescriptor(DocModelDescriptor descriptor, String dataField) {
        if (dataField != null && descriptor != null) {
            DocDataField result = extractDataFieldFromDescriptor(descriptor, dataField, "");
            if (result == null)
                return null;

                // A top-level match is returned as-is. A nested match is cloned and renamed to the
                // full dotted path, so the shared field object is not renamed.
                if (dataField.equals(result.getName()))
                    return result;
                else {
                    String des;
                    try {
                        // The full description is read and cleared before cloning, so the clone
                        // carries the path description as its plain description, e.g. "Azienda ->
                        // Centro".
                        des = result.getFullDescription();
                        result.setFullDescription(null);
                        result = CmnUtils.cloneObj(result);
                        result.setName(dataField);
                        result.setDescription(des);
                    } catch (SagaException ex) {
                        // If cloning fails, the error is shown and the uncloned field is returned
                        // with its original name.
                        ex.show(null);
                    }
                }
            return result;
        }
        return null;
    }

    private static DocDataField extractDataFieldFromDescriptor(DocModelDescriptor descriptor,
            String dataField, String prefix) {
        // Every level gets "doc_system" appended, so "doc_system." paths resolve at any depth.
        DocDataField[] fields = getDataFieldsWithSessionInfo(descriptor);
        if (log.isDebugEnabled())
            log.debug("datafield=" + dataField);
        for (int i = 0; i < fields.length; i++) {
            // The trailing "." check keeps "abc" from matching a path such as "abcd.x" through a
            // field named "ab".
            if (dataField.equals(fields[i].getName()) || dataField.startsWith(fields[i].getName() + ".")) {
                if (fields[i].isComplex() && !dataField.equals(fields[i].getName())) {
                    // Strips the first path segment and recurses, adding this level's description
                    // to the prefix joined with " -> ".
                    return extractDataFieldFromDescriptor(fields[i].getModelDescriptor(),
                            dataField.substring(dataField.indexOf(".") + 1),
                            ("".equals(prefix) ? "" : prefix + " -> ") + fields[i].getDescription());
                } else {
                    DocDataField df = fields[i];
                    // This changes the shared field object itself; the caller clones it afterwards
                    // only for nested paths.
                    df.setFullDescription(("".equals(prefix) ? "" : prefix + " -> ") + df.getDescription());
                    return df;
                }
            }
        }
        return null;
    }

    public static DocDataField[] getDataFieldsWithSessionInfo(DocModelDescriptor modelDescriptor) {
        // A null descriptor still yields the single system field.
        DocDataField[] ddff = modelDescriptor != null ? modelDescriptor.getDataFields() : new DocDataField[0];
        return addDefaultDataFields(ddff);
    }

    private static DocDataField[] addDefaultDataFields(DocDataField[] fields) {
        // A new system descriptor is built on each call, so results are not the same instances
        // between calls.
        DocDataField system = new DocDataField("doc_system", "Sessione", new DocSystemDataModelProvider().getModelDescriptor());
        DocDataField[] result;
        if (fields == null)
            result = new DocDataField[1];
        else
            result = new DocDataField[fields.length + 1];
        for (int i = 0; i < result.length - 1; i++) {
            result[i] = fields[i];
        }
        result[result.length - 1] = system;
        return result;
    }

    /**
     * Estrae il valore di un datafield da un datasource assicurandosi di restituire il valore di data fields di defaults.
     *
     * @param ds il datasource
     * @param element nome o dotnotation del datafield (oppure l'id dei data field di default, ad es '<code>doc_system</code>')
     * @return il valore del datafield
     */
    public static Object extractDataFieldValueWithDefaultDataFields(DocModelDataSource ds, String element) {
        return extractDataFieldValueWithDefaultDataFields(null, ds, element);
    }

    public static Object extractDataFieldValueWithDefaultDataFields(AutCFGUserSession session, DocModelDataSource ds, String element) {
        // The "doc_system" name is served by the built-in session data source, never by ds.
        if ("doc_system".equals(element))
            return new DocSystemDataModelProvider(session).getModelDataSource();

        return DocModelUtils.getDataFieldValue(ds, element);
    }

    /**
     * Recupera il valore del dataField indicato dal <code>DocModelDataSource</code> indicato.
     *
     * @param dataSource l'origine dell'informazione
     * @param fieldName la dot notation del nome del campo (ad es '<code>centro_assunzione</code>' oppure
     * '<code>rapporto_lavoro.azienda.centro_assunzione</code>')
     * @return il valore del campo presente nel datasource
     */
    public static Object getDataFieldValue(DocModelDataSource dataSource, String fieldName) {
        // Errors from the source are logged and turned into null, so callers cannot tell a failure
        // from a null value.
        try {
            return dataSource.getDataFieldValue(fieldName);
        } catch (SagaException ex) {
            log.error("si e' verificato un errore caricando il valore del campo '" +
              fieldName + "' dal datasource " + dataSource.getClass().getName());
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Recupera il valore del campo indicato da un elemento {@code row} di una tabella indicata
     * dal <code>DocModelDataSource</code> indicato.
     *
     * @param tableFieldProvider l'origine dell'informazione
     * @param tableSource il nome della tabella
     * @param fieldName la dot notation del nome del campo (ad es '<code>centro_assunzione</code>' oppure
     * '<code>rapporto_lavoro.azienda.centro_assunzione</code>')
     * @param row indice dell'elemento della tabella da recuperare
     * @return il valore del campo della tabella indicata presente nel datasource
     */
    public static Object getTableFieldValue(DocModelDataSource tableFieldProvider,
            String tableSource, String fieldName, int row) {
        try {
            return tableFieldProvider.getTableFieldValue(tableSource, fieldName, row);
        } catch (SagaException ex) {
            log.error("si e' verificato un errore caricando il valore del campo '" +
              fieldName + "' della tabella '" + tableSource + "' dal datasource " +
              tableFieldProvider.getClass().getName());
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Converte i descrittori dei datafields in variabili di formula, valorizzate con i valori
     * presi dalla sorgente dati.
     *
     * @param fields i descrittori dei datafields rappresentati dal modello
     * @param dataSource oggetto sorgente da cui vengono tratti i valori delle variabili
     * (pu&ograve; essere <code>null</code>)
     * @return un array di CmnFormulaVariable corrispondenti ai DocDataField passati come argomento
     */
    public static CmnFormulaVariable[] toFormulaVariables(
      DocDataField[] fields, DocModelDataSource dataSource) {
        if (fields == null)
            return new CmnFormulaVariable[0];

        CmnFormulaVariable[] variables = new CmnFormulaVariable[fields.length];
        for (int i = 0; i < fields.length; i++) {
            DocDataField field = fields[i];
            Object value = null;

            if (dataSource != null) {
                value = getDataFieldValue(dataSource, field.getName());
            }

            if (log.isTraceEnabled()) {
                log.trace("variable #" + i + ": " + field.getDescription() + " [" + field.getName() + "] = " + value);
            }

            // The Timestamp check must come before the Date check, because Timestamp is a subclass
            // of Date; timestamps get the MEDIUM format.
            if (field.isDate() && (value instanceof Timestamp)) {
                variables[i] = new CmnFormulaVariable_date(field.getName(), (Date)value, java.text.DateFormat.MEDIUM).setDes(field.getDescription());
            } else if (field.isDate() && (value instanceof Date)) {
                variables[i] = new CmnFormulaVariable_date(field.getName(), (Date)value).setDes(field.getDescription());
            } else if (field.isString()) {
                // String fields accept a List or String[], which is joined with ", ". Any other
                // value is converted with its toString.
                variables[i] = new CmnFormulaVariable_string(field.getName(), getValueParser(value)).setDes(field.getDescription());
            } else if (field.isAccesso()) {
                // These casts assume the source returns the territorial type that matches the
                // field; a null value passes through.
                variables[i] = new CmnFormulaVariable_terAccesso(field.getName(), (TerDACAccessi)value).setDes(field.getDescription());
            } else if (field.isAccessoEsteso()) {
                variables[i] = new CmnFormulaVariable_terAccesso_esteso(field.getName(), (TerDACAccessi)value).setDes(field.getDescription());
            } else if (field.isComune()) {
                variables[i] = new CmnFormulaVariable_terComune(field.getName(), (TerDACComuni)value).setDes(field.getDescription());
            } else if (field.isStato()) {
                variables[i] = new CmnFormulaVariable_terStato(field.getName(), (TerDACStati)value).setDes(field.getDescription());
            } else {
                // The fallback, which also covers date fields with a non-date value, uses the
                // value's toString, and null stays null.
                variables[i] = new CmnFormulaVariable_string(field.getName(), value != null ? value.toString() : null).setDes(field.getDescription());
            }
        }

        return variables;
    }
    
    /**
     * Restituisce una stringa a partire da una lista o da un array di stringhe, con gli elementi
     * separati da virgola. Negli altri casi restituisce il valore stesso come stringa.
     *
     * @param value il valore da convertire
     * @return la stringa ottenuta dal valore
     */
    private static String getValueParser(Object value){
        String txtValue = "";
        if(value instanceof String[]){
           value = CmnUtils.asList(value);
        }
        if(value instanceof List){
           List valueList = (List)value;
           String sep = ", ";
           for(int i=0; i<valueList.size(); i++){
             // List elements must be Strings. For example, ["a","b"] gives "a, b" and an empty
             // list gives "".
             String txtElement = (String)valueList.get(i);
             txtValue = txtValue.length() > 0 ? txtValue + sep + txtElement : txtElement;
           }
        }else{
           txtValue = value != null ? value.toString() : null;
        }           
        
        return txtValue;
    }  
}
