/*
 * Version 34 (application 1.4.69) adds a single integer column, id_meta, to doc_elementi, with no
 * backfill, no column alteration and no dependency on other setup applications.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_34 extends SetupVersion{
	public DocSetupVersion_34(SetupApp app) {
		super(app,34);
		this.setApplicationVersion("1.4.69");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{												
				addColumn("doc_elementi", "id_meta", DbType.Integer())												
		};
	}

	
}
