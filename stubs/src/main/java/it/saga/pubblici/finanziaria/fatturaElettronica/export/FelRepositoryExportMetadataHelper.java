// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica.export); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica.export;

public class FelRepositoryExportMetadataHelper {
    public Object buildMetadata(FelRepositoryExportMetadataBuilderParams arg0) {
        return null; // STUBTODO
    }
}
