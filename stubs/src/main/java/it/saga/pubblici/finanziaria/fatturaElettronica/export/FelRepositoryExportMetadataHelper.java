// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica.export); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica.export;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.dao.CmnDAO;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.export.RepExportDocumentMetadata;

import java.util.regex.Pattern;

/**
 * Recognises electronic invoice files and adds their metadata to an export. An invoice file is
 * recognised by the name the exchange system (SdI) gives it: country code, VAT or tax code,
 * "_", progressive, ".xml" (possibly signed, ".xml.p7m"), e.g. IT01234567890_0A1B2.xml.
 */
public class FelRepositoryExportMetadataHelper {
    private static final Pattern NOME_FATTURA = Pattern.compile("(?i)^[A-Z]{2}[A-Z0-9]{11,16}_[A-Z0-9]{1,5}\\.xml(\\.p7m)?$");
    public static final String KEY_FATTURA_ELETTRONICA = "fattura_elettronica";
    public static final String KEY_NOME_FILE_FATTURA = "nome_file_fattura";

    private final AutCFGUserSession session;
    private final CmnDAO dao;

    /** The outcome of buildMetadata. */
    public static class Result {
        private final RepExportDocumentMetadata metadataOut;

        public Result(RepExportDocumentMetadata metadataOut) {
            this.metadataOut = metadataOut;
        }

        public RepExportDocumentMetadata getMetadataOut() {
            return metadataOut;
        }
    }

    public FelRepositoryExportMetadataHelper(AutCFGUserSession session, CmnDAO dao) {
        this.session = session;
        this.dao = dao;
    }

    public boolean isFatturaElettronicaDocument(RepDACDocument doc) {
        return doc != null && doc.getDocumentName() != null && NOME_FATTURA.matcher(doc.getDocumentName().trim()).matches();
    }

    /** The metadata given, marked as an electronic invoice with the invoice file name. */
    public Result buildMetadata(FelRepositoryExportMetadataBuilderParams params) {
        RepExportDocumentMetadata m = params.getMetadataIn();
        if (m != null && isFatturaElettronicaDocument(params.getDocument())) {
            m.putAttribute(KEY_FATTURA_ELETTRONICA, Boolean.TRUE);
            m.putAttribute(KEY_NOME_FILE_FATTURA, params.getDocument().getDocumentName());
        }
        return new Result(m);
    }
}
