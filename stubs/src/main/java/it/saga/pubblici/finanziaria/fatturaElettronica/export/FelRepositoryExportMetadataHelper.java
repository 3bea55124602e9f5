// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica.export); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica.export;

import it.saga.library.repository.RepDACDocument;

public class FelRepositoryExportMetadataHelper {
    public Object buildMetadata(FelRepositoryExportMetadataBuilderParams arg0) {
        return null; // STUBTODO
    }
    public boolean isFatturaElettronicaDocument(RepDACDocument arg0) {
        return false; // STUBTODO
    }
}
