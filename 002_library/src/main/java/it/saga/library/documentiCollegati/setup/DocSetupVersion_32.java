/*
 * Version 32 (application 1.4.59) has one step: alterColumn on doc_elementi.note with type
 * varchar(2000), using the overload that takes a column name and a type rather than a DbColumn.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_32 extends SetupVersion{
	public DocSetupVersion_32(SetupApp app) {
		super(app,32);
		this.setApplicationVersion("1.4.59");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{												
				alterColumn("doc_elementi", "note", DbType.Varchar(2000))
		};
	}

	
}
