// Stand-in for the protocol register application (it.saga.pubblici.protocollo.models); not part of this project.
package it.saga.pubblici.protocollo.models;

import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocTableDescriptor;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProDACTitolario;

/** The fields of a classificazione for document models, and their values for one classificazione. */
public class ProTitolarioModelProvider extends DocModelDescriptor implements DocModelDataSource {
    private final ProDACTitolario dac;

    public ProTitolarioModelProvider() {
        this.dac = null;
    }

    public ProTitolarioModelProvider(ProDACTitolario dac) {
        this.dac = dac;
    }

    private static final ProTitolarioModelProvider DESCRIPTOR = new ProTitolarioModelProvider();

    public static DocModelDescriptor getModelDescriptor() {
        return DESCRIPTOR;
    }

    public static DocModelDataSource getModelDataSource(ProDACTitolario dac) {
        return new ProTitolarioModelProvider(dac);
    }

    public String getDescription() {
        return "classificazione";
    }

    public DocDataField[] getDataFields() {
        return new DocDataField[]{
            new DocDataField("codice", "Codice", 0),
            new DocDataField("descrizione", "Descrizione", 0)
        };
    }

    public DocTableDescriptor[] getTableDescriptors() {
        return null;
    }

    public Object getDataFieldValue(String fieldName) {
        if (dac == null)
            return null;
        if (fieldName.equals("codice")) return dac.getCodClassificaExp();
        if (fieldName.equals("descrizione")) return dac.getDesClassifica();
        return null;
    }

    public Object getTableFieldValue(String tableSource, String fieldName, int row) {
        return null;
    }

    public int getRowCount(String tableSource) {
        return -1;
    }

    public String getFileName() {
        return "cla_";
    }

    public RepDACDocument getDocument(String fieldName) {
        return null;
    }
}
