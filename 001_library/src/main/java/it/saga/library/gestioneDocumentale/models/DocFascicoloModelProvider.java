/*
 * Exposes a fascicolo to document templates in two roles. A single shared descriptor, created
 * lazily and holding no fascicolo, lists the available fields. getModelDataSource builds a new
 * instance around a given fascicolo that answers field values by name. There are no tables, so the
 * table methods return fixed placeholder values.
 */
package it.saga.library.gestioneDocumentale.models;

import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocTableDescriptor;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.logging.Log;
import it.saga.library.repository.RepDACDocument;

public class DocFascicoloModelProvider extends DocModelDescriptor implements DocModelDataSource {

    private static final Log log = Log.getLog(DocFascicoloModelProvider.class);

    /**
     * The shared descriptor has no fascicolo, so values come only from instances made by
     * getModelDataSource.
     */
    private static DocFascicoloModelProvider modelDescriptor;
    private DocDACFascicoli fascicolo;

    private DocFascicoloModelProvider () {
    }

    private DocFascicoloModelProvider (DocDACFascicoli fascicolo) {
        this.fascicolo = fascicolo;
    }

    public static DocModelDescriptor getModelDescriptor() {
        if( modelDescriptor == null) {
            modelDescriptor = new DocFascicoloModelProvider();
        }
        return modelDescriptor;
    }

    public static DocModelDataSource getModelDataSource( DocDACFascicoli fascicolo) {
        return new DocFascicoloModelProvider(fascicolo);
    }

    public String getDescription() {
        return "Fascicolo";
    }

    /**
     * A new array is built on each call. These names must match the branches in getDataFieldValue.
     */
    public DocDataField[] getDataFields() {
        return new DocDataField[]{
                new DocDataField("num_fasc","Numero",DocDataField.TYPE_STRING),
                new DocDataField("anno_fasc","Anno",DocDataField.TYPE_NUMBER),
                new DocDataField("des_num_fasc","Numero/Anno",DocDataField.TYPE_STRING),
                new DocDataField("data_apertura","Data apertura",DocDataField.TYPE_DATE),
                new DocDataField("data_chiusura","Data chiusura",DocDataField.TYPE_DATE),
                new DocDataField("oggetto","Oggetto",DocDataField.TYPE_STRING),
                new DocDataField("note","Note",DocDataField.TYPE_STRING)
        };
    }

    public DocTableDescriptor[] getTableDescriptors() {
        return null;
    }

    /**
     * fieldName must be non-null, because equals is called on it. Any unknown name returns null,
     * and every known name reads from the wrapped fascicolo.
     */
    public Object getDataFieldValue(String fieldName) {
        if (fieldName.equals("num_fasc")) {
            return fascicolo.getNumero();
        } else if (fieldName.equals("anno_fasc")) {
            return fascicolo.getAnno();
        } else if (fieldName.equals("des_num_fasc")) {
            return fascicolo.getDesNumFascicolo();
        } else if (fieldName.equals("data_apertura")) {
            return fascicolo.getDataApertura();
        } else if (fieldName.equals("data_chiusura")) {
            return fascicolo.getDataChiusura();
        } else if (fieldName.equals("oggetto")) {
            return fascicolo.getOggetto();
        } else if (fieldName.equals("note")) {
            return fascicolo.getNote();
        }

        return null;
    }

    /**
     * With no tables, every table value is an empty string.
     */
    public Object getTableFieldValue(String tableSource, String fieldName, int row) {
        return "";
    }

    /**
     * A count of -1 signals that there are no rows for any table source.
     */
    public int getRowCount(String tableSource) {
        return -1;
    }

    /**
     * Fixed file-name prefix for this source.
     */
    public String getFileName() {
        return "fasc_";
    }

    public RepDACDocument getDocument( String fieldName) {
        return null;
    }

    /**
     * Gives an empty string for the shared descriptor, which has no fascicolo.
     */
    public String toString(){
        return fascicolo != null ? fascicolo.toString() : "";
    }
}
