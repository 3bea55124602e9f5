/*
 * Version 41 (application 1.4.88) has one step, adding the integer column id_elemento_documentale
 * to doc_coll_details through a DbColumn, with no backfill and no declared dependency.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_41 extends SetupVersion{
	public DocSetupVersion_41(SetupApp app) {
		super(app,41);
		this.setApplicationVersion("1.4.88");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{
				addColumn("doc_coll_details",new DbColumn("id_elemento_documentale", DbType.Integer()))
		};
	}
}
