/*
 * Exposes a register entry to document templates. A lazily created shared descriptor lists its
 * fields, and getModelDataSource wraps a specific entry to answer values by name.
 * DocDocumentoModelDescriptor uses these fields as the columns of its "registri" table. No tables
 * are defined here, so the table methods return fixed placeholders.
 */
package it.saga.library.gestioneDocumentale.models;

import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocTableDescriptor;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.logging.Log;
import it.saga.library.repository.RepDACDocument;

public class DocRegistroModelProvider extends DocModelDescriptor implements DocModelDataSource {

    private static final Log log = Log.getLog(DocRegistroModelProvider.class);

    /**
     * The shared descriptor has a null entry and is used only for field metadata, not for values.
     */
    private static DocRegistroModelProvider modelDescriptor;
    private DocDACElementiNumeri registrazione;

    private DocRegistroModelProvider () {
    }

    private DocRegistroModelProvider (DocDACElementiNumeri registrazione) {
        this.registrazione = registrazione;
    }

    public static DocModelDescriptor getModelDescriptor() {
        if( modelDescriptor == null) {
            modelDescriptor = new DocRegistroModelProvider();
        }
        return modelDescriptor;
    }

    public static DocModelDataSource getModelDataSource( DocDACElementiNumeri registrazione) {
        return new DocRegistroModelProvider(registrazione);
    }

    public String getDescription() {
        return "Iscrizione a Registro";
    }

    /**
     * A new array is built on each call. Its names must match the branches in getDataFieldValue.
     */
    public DocDataField[] getDataFields() {
        return new DocDataField[]{
            new DocDataField("numero","Numero",DocDataField.TYPE_NUMBER),
            new DocDataField("data","Data",DocDataField.TYPE_DATE),
            new DocDataField("anno","Anno",DocDataField.TYPE_NUMBER),
            new DocDataField("registro_des","Registro",DocDataField.TYPE_STRING),
            new DocDataField("registro_codice","Registro (Codice)",DocDataField.TYPE_STRING)

        };
    }

    public DocTableDescriptor[] getTableDescriptors() {
        return null;
    }

    /**
     * fieldName must be non-null. Unknown names return null.
     */
    public Object getDataFieldValue(String fieldName) {
        if (fieldName.equals("numero")) {
            return registrazione.getNumero();
        } else if (fieldName.equals("data")) {
            return registrazione.getData();
        } else if (fieldName.equals("anno")) {
            return registrazione.getAnno();
        } else if (fieldName.equals("registro_des")) {
        	// The register fields go through getRegistro(), so the wrapped entry must have a
        	// register attached.
        	return registrazione.getRegistro().getDes();
        } else if (fieldName.equals("registro_codice")) {
			return registrazione.getRegistro().getCodice();
        }

        return null;
    }

    /**
     * Without tables, each table cell is an empty string and the row count below is -1.
     */
    public Object getTableFieldValue(String tableSource, String fieldName, int row) {
        return "";
    }

    public int getRowCount(String tableSource) {
        return -1;
    }

    public String getFileName() {
        // Unlike the fascicolo source, this one gives an empty file-name prefix.
        return "";
    }

    public RepDACDocument getDocument( String fieldName) {
        return null;
    }
}
