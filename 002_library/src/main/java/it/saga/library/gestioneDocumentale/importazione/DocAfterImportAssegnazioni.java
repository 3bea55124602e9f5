/*
 * Runs after an import to fill id_assegnazione_ori on imported doc_assegnazioni rows. It does this
 * with one SQL update that finds each row's original assignment through the temporary import
 * table, then logs the updated row count and the elapsed time; it returns no result object.
 */
package it.saga.library.gestioneDocumentale.importazione;

import it.saga.library.bonifiche.BonAbstractAfterImport;
import it.saga.library.bonifiche.BonAfterImportParams;
import it.saga.library.bonifiche.BonAfterImportResult;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

public class DocAfterImportAssegnazioni extends BonAbstractAfterImport
{
	private static final Log log = Log.getLog(DocAfterImportAssegnazioni.class);
	public BonAfterImportResult afterImport(BonAfterImportParams params) throws SagaException
	{
		String tmpTable = (String)params.getMappaTmpTables().get("tmp_doc_assegnazioni");
		long tStart = System.currentTimeMillis();
		// Only rows whose id_assegnazione_ori is still null and whose temp row has a non-null code
		// are touched; that code is matched against codice_trasco of an assignment to take its
		// pkid.
		String query =
			"update doc_assegnazioni set id_assegnazione_ori = "+
			"(select a.pkid from "+tmpTable+" t, doc_assegnazioni a where t.pkid_fin=doc_assegnazioni.pkid and t.tmp_cod_tra_assegnazione_ori=a.codice_trasco) "+
			"where id_assegnazione_ori is null and exists (select t.pkid from "+tmpTable+" t where t.pkid_fin=doc_assegnazioni.pkid and t.tmp_cod_tra_assegnazione_ori is not null)";
		int count = params.getBean().executeSQL(params.getUserSession(), query);
		long tFinish = System.currentTimeMillis();
		log.info("Calcolo assegnazione originaria: "+count+" record aggiornati (elapsed "+(tFinish-tStart)+" ms)");
		return null;
	}
}
