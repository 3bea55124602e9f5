/*
 * Version 40 (application 1.4.86) adds integer flg_skip_on_null to doc_modelli_segnalibri and
 * backfills it. It then alters the column with a DbColumn whose extra argument is 1.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_40 extends SetupVersion{
	public DocSetupVersion_40(SetupApp app) {
		super(app,40);
		this.setApplicationVersion("1.4.86");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{
			addColumn("doc_modelli_segnalibri", new DbColumn("flg_skip_on_null", DbType.Integer())),
			executeUpdate("update doc_modelli_segnalibri set flg_skip_on_null=0 where flg_skip_on_null is null"),
			alterColumn("doc_modelli_segnalibri", new DbColumn("flg_skip_on_null", DbType.Integer(),1))
		};
	}


	
}
