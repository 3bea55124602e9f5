/*
 * Version 36 (application 1.4.73) alters doc_elementi.motivo_annullamento to varchar(500). It
 * passes a DbColumn that carries both name and type instead of separate arguments, and updates no
 * data.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_36 extends SetupVersion{
	public DocSetupVersion_36(SetupApp app) {
		super(app,36);
		this.setApplicationVersion("1.4.73");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{												
				alterColumn("doc_elementi", new DbColumn("motivo_annullamento",DbType.Varchar(500)))												
		};
	}

	
}
