/*
 * Holds the export metadata of one document: three identifying strings fixed at construction, an
 * attribute map that can be changed, and two optional extras that are set later. Attributes go in
 * through putAttribute, where a null value removes the key, so that method never stores a null.
 * They are read back one at a time or as the whole live map. The KEY_ constants give the attribute
 * names, and the suffix of each constant names the Java type expected for its value, though the
 * map itself accepts any Object.
 */
package it.saga.library.repository.export;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The metadata of an exported document: the kind of document (app prefix, code, description), the
 * attributes by key (KEY_* names; the suffix tells the type of the value), the application's DAC
 * and the related documents.
 */
public class RepExportDocumentMetadata implements Serializable {

    /**
     * Attribute names for putAttribute and getAttribute; the suffix after the last underscore
     * (LONG, INTEGER, DATE, STRING) is the value type callers are expected to store, which the map
     * does not check.
     */
    public static final String KEY_IDENTIFICATIVO_ELEMENTO_DOCUMENTALE_LONG = "identificativo_elemento_documentale";
    public static final String KEY_NUMERO_DOCUMENTO_INTEGER = "numero_documento";
    public static final String KEY_ANNO_DOCUMENTO_INTEGER = "anno_documento";
    public static final String KEY_DATA_DOCUMENTO_DATE = "data_documento";
    public static final String KEY_OGGETTO_DOCUMENTO_STRING = "oggetto_documento";
    public static final String KEY_TIPO_DOCUMENTO_STRING = "tipo_documento";
    public static final String KEY_ORIGINE_STRING = "origine";
    public static final String KEY_FASCICOLO_STRING = "fascicolo";
    public static final String KEY_NUMERO_FASCICOLO_STRING = "numero_fascicolo";
    public static final String KEY_ANNO_FASCICOLO_INTEGER = "anno_fascicolo";
    public static final String KEY_TITOLARIO_STRING = "titolario";
    public static final String KEY_TITOLARIO_COD_STRING = "titolario_cod";
    public static final String KEY_TITOLARIO_COD_FASCICOLO_STRING = "titolario_cod_fascicolo";
    public static final String KEY_REGISTRO_DOCUMENTO_STRING = "registro_documento";
    public static final String KEY_REGISTRO_DATA_DATE = "registro_data";
    public static final String KEY_REGISTRO_NUMERO_STRING = "registro_numero";
    public static final String KEY_UFFICIO_RESPONSABILE_STRING = "ufficio_responsabile";
    public static final String KEY_PROPONENTE_STRING = "proponente";
    public static final String KEY_MITTENTE_STRING = "mittente";
    public static final String KEY_DESTINATARIO_STRING = "destinatario";
    public static final String KEY_AOO_CODICE_STRING = "aoo_codice";
    public static final String KEY_AOO_DESCRIZIONE_STRING = "aoo_descrizione";
    public static final String KEY_MESSAGE_ID_STRING = "message_id";
    public static final String KEY_DATA_INI_PUBBLICAZIONE_DATE = "data_ini_pubblicazione";
    public static final String KEY_DATA_FIN_PUBBLICAZIONE_DATE = "data_fin_pubblicazione";

    private final String appPrefix;
    private final String documentKind;
    private final String documentKindDescription;
    /**
     * LinkedHashMap keeps attributes in first-insertion order; putting an existing key again keeps
     * its place, while removing it and adding it back moves it to the end.
     */
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
    /**
     * Typed as Object, so any DAC value can be stored and callers must cast on read.
     */
    private Object dac;
    /**
     * Null until setRelatedDocuments is called; the array is kept as given, not copied.
     */
    private RepDACDocument[] relatedDocuments;

    public RepExportDocumentMetadata(String appPrefix, String documentKind, String documentKindDescription) {
        this.appPrefix = appPrefix;
        this.documentKind = documentKind;
        this.documentKindDescription = documentKindDescription;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getDocumentKind() {
        return documentKind;
    }

    public String getDocumentKindDescription() {
        return documentKindDescription;
    }

    /** Sets the attribute (null removes it). */
    public void putAttribute(String key, Object value) {
        // Because null removes the key, getAttribute returns null both for a key never set and for
        // a cleared one.
        if (value == null) attributes.remove(key);
        else attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Returns the live map, not a copy, so changes made through it bypass the null-removal rule of
     * putAttribute.
     */
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Object getDAC() {
        return dac;
    }

    public void setDAC(Object dac) {
        this.dac = dac;
    }

    public RepDACDocument[] getRelatedDocuments() {
        return relatedDocuments;
    }

    public void setRelatedDocuments(RepDACDocument[] relatedDocuments) {
        this.relatedDocuments = relatedDocuments;
    }
}
