/*
 * Version 30 (application 1.4.49) has a single step that adds integer column id_workflow_instance
 * to doc_attivita. No rows are updated, and no other setup application is named as a dependency.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_30 extends SetupVersion{
	public DocSetupVersion_30(SetupApp app) {
		super(app,30);
		this.setApplicationVersion("1.4.49");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{												
				addColumn("doc_attivita","id_workflow_instance", DbType.Integer())
		};
	}

	
}
