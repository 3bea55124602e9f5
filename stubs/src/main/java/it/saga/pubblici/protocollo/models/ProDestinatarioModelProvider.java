// Stand-in for the protocol register application (it.saga.pubblici.protocollo.models); not part of this project.
package it.saga.pubblici.protocollo.models;

import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocTableDescriptor;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProDACDestinatari;

/** The fields of a mittente/destinatario for document models, and their values for one mittente/destinatario. */
public class ProDestinatarioModelProvider extends DocModelDescriptor implements DocModelDataSource {
    private final ProDACDestinatari dac;

    public ProDestinatarioModelProvider() {
        this.dac = null;
    }

    public ProDestinatarioModelProvider(ProDACDestinatari dac) {
        this.dac = dac;
    }

    public String getDescription() {
        return "mittente/destinatario";
    }

    public DocDataField[] getDataFields() {
        return new DocDataField[]{
            new DocDataField("nominativo", "Nominativo", 0),
            new DocDataField("indirizzo", "Indirizzo", 0),
            new DocDataField("cap", "CAP", 0),
            new DocDataField("citta", "Citta'", 0),
            new DocDataField("provincia", "Provincia", 0),
            new DocDataField("email", "Email", 0),
            new DocDataField("codFiscale", "Codice fiscale", 0)
        };
    }

    public DocTableDescriptor[] getTableDescriptors() {
        return null;
    }

    public Object getDataFieldValue(String fieldName) {
        if (dac == null)
            return null;
        if (fieldName.equals("nominativo")) return dac.getNominativoRsv();
        if (fieldName.equals("indirizzo")) return dac.getIndirizzoRsv();
        if (fieldName.equals("cap")) return dac.getCapRsv();
        if (fieldName.equals("citta")) return dac.getCittaRsv();
        if (fieldName.equals("provincia")) return dac.getProvinciaRsv();
        if (fieldName.equals("email")) return dac.getEmailRsv();
        if (fieldName.equals("codFiscale")) return dac.getCodFiscale();
        return null;
    }

    public Object getTableFieldValue(String tableSource, String fieldName, int row) {
        return null;
    }

    public int getRowCount(String tableSource) {
        return -1;
    }

    public String getFileName() {
        return "dest_";
    }

    public RepDACDocument getDocument(String fieldName) {
        return null;
    }
}
