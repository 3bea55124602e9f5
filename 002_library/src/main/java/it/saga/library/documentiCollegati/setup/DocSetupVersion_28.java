/*
 * Schema-only version 28 (application 1.4.39) with no declared dependencies. It adds integer
 * flg_unione to doc_tipi_relazione, fills it with 0 on every row, then calls alterColumn with
 * argument 1.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_28 extends SetupVersion{
	public DocSetupVersion_28(SetupApp app) {
		super(app,28);
		this.setApplicationVersion("1.4.39");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{
				addColumn("doc_tipi_relazione","flg_unione", DbType.Integer()),
				executeUpdate("update doc_tipi_relazione set flg_unione=0"),
				alterColumn("doc_tipi_relazione","flg_unione", DbType.Integer(),1),
				
				addColumn("doc_assegnazioni","codice_trasco", DbType.Varchar(20))
		};
	}

	
}
