/*
 * Fills the named tables of a document open in the word processor with rows from a
 * DocModelDataSource, one table for each list configured on the model. resolve walks the lists and
 * hands each to buildRows. buildRows builds a grid of strings from the source's row count and
 * per-cell field values, and resolve then has the word processor write that grid.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnFormatException;
import it.saga.library.common.CmnFormatter;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.List;

/**
 * Compila le tabelle (elenchi) di un modello nel documento aperto nel word processor: per ogni
 * elenco legato a una sorgente, le righe della sorgente dati vanno nella tabella del documento
 * con lo stesso nome, una colonna per ogni colonna configurata. Con un incolonnamento maggiore
 * di 1 le righe della sorgente si affiancano in gruppi di colonne sulla stessa riga.
 */
public class DocTableResolver {
    private static final Log log = Log.getLog(DocTableResolver.class);

    private DocModelDataSource dataSource;

    public DocTableResolver(DocModelDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void resolve(DocDACModelli modello, DocWordProcessor wp) throws DocWordProcessorException, SagaException, CmnFormatException {
        // Lists are read from storage only for a saved model (non-null pkid) that has none in
        // memory yet.
        if (modello.getElenchi() == null && modello.getPkid() != null) {
            modello.readTable();
        }
        List<DocDACModelliElenchi> elenchi = modello.getElenchi();
        if (elenchi == null) {
            return;
        }
        for (DocDACModelliElenchi elenco : elenchi) {
            // Lists without a data source or without a column set are skipped.
            if (elenco == null || elenco.getTableSource() == null || elenco.getElencoCol() == null) {
                continue;
            }
            String[][] righe = buildRows(elenco);
            if (log.isDebugEnabled()) {
                log.debug("tabella '" + elenco.getNomeTabella() + "' <- " + elenco.getTableSource() + ": " + righe.length + " righe");
            }
            wp.getTable(elenco.getNomeTabella());
            wp.prepareTableForResolver();
            wp.writeToCell(righe);
        }
    }

    /**
     * Only columns that are not deleted and have both a column number and a data field are used;
     * column numbers count from 1, and the highest one sets the group width numColonne.
     */
    private String[][] buildRows(DocDACModelliElenchi elenco) throws SagaException, CmnFormatException {
        String source = elenco.getTableSource();
        List<DocDACModelliElenchiCol> colonne = new ArrayList<DocDACModelliElenchiCol>();
        int numColonne = 0;
        for (DocDACModelliElenchiCol c : elenco.getElencoCol()) {
            if (c != null && !c.isDeleted() && c.getColonna() != null && c.getDataField() != null) {
                colonne.add(c);
                numColonne = Math.max(numColonne, c.getColonna().intValue());
            }
        }
        // A null incolonnamento, or any value up to 1, means one source row per table row.
        int ripetizioni = elenco.getIncolonnamento() != null && elenco.getIncolonnamento().intValue() > 1
                ? elenco.getIncolonnamento().intValue() : 1;
        int righeSorgente = dataSource.getRowCount(source);
        // Ceiling division. Example: 5 source rows, incolonnamento 2 and numColonne 3 give 3 table
        // rows of 6 cells; source row 3 goes to row 1, group 1, and its column 2 to index 1*3+2-1
        // = 4. The second group of the last row stays null, as do the cells of any column number
        // no configured column uses.
        int righe = (righeSorgente + ripetizioni - 1) / ripetizioni;
        String[][] result = new String[righe][numColonne * ripetizioni];
        for (int r = 0; r < righeSorgente; r++) {
            int riga = r / ripetizioni;
            int gruppo = r % ripetizioni;
            for (DocDACModelliElenchiCol c : colonne) {
                Object value = dataSource.getTableFieldValue(source, c.getDataField(), r);
                // A null value gives an empty cell; any other value is formatted with the column's
                // format.
                String text = value != null ? CmnFormatter.formatObject(value, c.getFormato()) : "";
                result[riga][gruppo * numColonne + c.getColonna().intValue() - 1] = text;
            }
        }
        return result;
    }
}
