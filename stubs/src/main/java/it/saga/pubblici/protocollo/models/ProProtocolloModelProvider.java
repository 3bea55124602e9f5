// Stand-in for the protocol register application (it.saga.pubblici.protocollo.models); not part of this project.
package it.saga.pubblici.protocollo.models;

import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocTableDescriptor;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.library.authentication.AutCFGUserSession;
/** The fields of a protocollo for document models, and their values for one protocollo. */
public class ProProtocolloModelProvider extends DocModelDescriptor implements DocModelDataSource {
    private final ProDACProtocollo dac;
    /** Whether the subject is among the fields (left out where confidential data must not go). */
    private final boolean conOggetto;

    private ProProtocolloModelProvider(ProDACProtocollo dac, boolean conOggetto) {
        this.dac = dac;
        this.conOggetto = conOggetto;
    }

    public static DocModelDescriptor getModelDescriptor(boolean conOggetto) {
        return new ProProtocolloModelProvider(null, conOggetto);
    }

    public static DocModelDataSource getModelDataSource(AutCFGUserSession session, ProDACProtocollo dac) {
        return new ProProtocolloModelProvider(dac, true);
    }

    public String getDescription() {
        return "protocollo";
    }

    public DocDataField[] getDataFields() {
        return new DocDataField[]{
            new DocDataField("numero", "Numero", 0),
            new DocDataField("anno", "Anno", 0),
            new DocDataField("data", "Data", 0),
            conOggetto ? new DocDataField("oggetto", "Oggetto", 0) : new DocDataField("oggetto", "Oggetto (riservato)", 0),
            new DocDataField("mittente", "Mittente/Destinatario", 0)
        };
    }

    public DocTableDescriptor[] getTableDescriptors() {
        return null;
    }

    public Object getDataFieldValue(String fieldName) {
        if (dac == null)
            return null;
        if (fieldName.equals("numero")) return dac.getNumProt();
        if (fieldName.equals("anno")) return dac.getAnnoProt();
        if (fieldName.equals("data")) return dac.getDataProt();
        if (fieldName.equals("oggetto")) return conOggetto ? dac.getOggettoRsvRegistro() : null;
        if (fieldName.equals("mittente")) return dac.getDesMittenteRsv();
        return null;
    }

    public Object getTableFieldValue(String tableSource, String fieldName, int row) {
        return null;
    }

    public int getRowCount(String tableSource) {
        return -1;
    }

    public String getFileName() {
        return "prot_";
    }

    public RepDACDocument getDocument(String fieldName) {
        return null;
    }
}
