// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica.export); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica.export;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.dao.CmnDAO;
import it.saga.library.repository.RepDACDocument;

public class FelRepositoryExportMetadataHelper {
    public Object buildMetadata(FelRepositoryExportMetadataBuilderParams arg0) {
        return null; // STUBTODO
    }
    public boolean isFatturaElettronicaDocument(RepDACDocument arg0) {
        return false; // STUBTODO
    }
    // CTOR[AutCFGUserSession,CmnDAO]
    public FelRepositoryExportMetadataHelper(AutCFGUserSession arg0, CmnDAO arg1) {
        // STUBTODO
    }
}
