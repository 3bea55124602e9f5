/*
 * Describes a user record as five fixed string fields (description, qualification, signature,
 * email, login) and reads their values from one user object. getModelDescriptor hands out a single
 * shared schema instance that holds no user, while getModelDataSource wraps the given user in a
 * new instance on each call. The model has no tables.
 */
package it.saga.library.gestioneDocumentale.models;

import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocTableDescriptor;
import it.saga.library.logging.Log;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

class UtrUtentiruoliModelProvider extends DocModelDescriptor implements DocModelDataSource {

    private static final Log log = Log.getLog(UtrUtentiruoliModelProvider.class);


    /**
     * Used only for the shared descriptor, which carries no user.
     */
    private UtrUtentiruoliModelProvider() {

    }

    private UtrUtentiruoliModelProvider(UtrDACUtentiruoli utente) {
        this.utente = utente;
    }

    /**
     * Created on the first getModelDescriptor call and reused afterwards.
     */
    private static UtrUtentiruoliModelProvider modelDescriptor;
    private UtrDACUtentiruoli utente;

    /**
     * Get the model descriptor
     */
    public static DocModelDescriptor getModelDescriptor() {
        if (modelDescriptor == null) {
            modelDescriptor = new UtrUtentiruoliModelProvider();
        }
        return modelDescriptor;
    }

    public static DocModelDataSource getModelDataSource(UtrDACUtentiruoli utente) {
        return new UtrUtentiruoliModelProvider(utente);
    }

    public String getDescription() {
        return "Utente";
    }

    public DocDataField[] getDataFields() {
        return new DocDataField[]{
            new DocDataField("descrizione", "Descrizione", DocDataField.TYPE_STRING),
            new DocDataField("qualifica", "Qualifica", DocDataField.TYPE_STRING),
            new DocDataField("firma", "Firma", DocDataField.TYPE_STRING),
            new DocDataField("email", "Email", DocDataField.TYPE_STRING),
            new DocDataField("login", "Login", DocDataField.TYPE_STRING)
        };
    }

    public DocTableDescriptor[] getTableDescriptors() {
        return null;
    }

    /**
     * Keys must match the names in getDataFields exactly and are case-sensitive; any other name
     * returns null. fieldName must be non-null, since equals is called on it.
     */
    public Object getDataFieldValue(String fieldName) {
        if (fieldName.equals("descrizione")) return utente.getDescrizione();
        if (fieldName.equals("qualifica")) return utente.getQualifica();
        if (fieldName.equals("firma")) return utente.getFirma();
        if (fieldName.equals("email")) return utente.getEmail();
        if (fieldName.equals("login")) return utente.getLogin();
        return null;
    }

    /**
     * No tables: table values are "" and the row count is -1.
     */
    public Object getTableFieldValue(String tableSource, String fieldName, int row) {
        return "";
    }
    public int getRowCount(String tableSource) {
        return -1;
    }

    public String getFileName() {
        return "cim_";
    }

    public RepDACDocument getDocument(String fieldName) {
        return null;
    }
}
