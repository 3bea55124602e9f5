/*
 * Version 37 (application 1.4.77) adds the date column data_sorteggio to doc_elementi through a
 * DbColumn.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepMakeNothing;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_37 extends SetupVersion{
	public DocSetupVersion_37(SetupApp app) {
		super(app,37);
		this.setApplicationVersion("1.4.77");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{												
				addColumn("doc_elementi", new DbColumn("data_sorteggio", DbType.Date())),
				new SetupStepMakeNothing(this),
				new SetupStepMakeNothing(this),
				new SetupStepMakeNothing(this)
		};
	}

	
}
