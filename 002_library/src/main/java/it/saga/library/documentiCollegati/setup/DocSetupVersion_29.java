/*
 * Version 29 (application 1.4.43) adds two integer columns, id_ufficio_mitt and id_utente_mitt, to
 * doc_assegnazioni. It has no backfill and declares no dependency.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_29 extends SetupVersion{
	public DocSetupVersion_29(SetupApp app) {
		super(app,29);
		this.setApplicationVersion("1.4.43");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		// The columns are added in the listed order. No update follows, so existing rows keep
		// whatever the add step gives them.
		return new SetupStep[]{												
				addColumn("doc_assegnazioni","id_ufficio_mitt", DbType.Integer()),
				addColumn("doc_assegnazioni","id_utente_mitt", DbType.Integer())
		};
	}

	
}
