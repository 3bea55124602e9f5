/*
 * Version 31 (application 1.4.55) extends doc_coll_details with two integer columns. flg_pubblica
 * is set to 0 on every existing row; area_pubblicazione gets no backfill.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepMakeNothing;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_31 extends SetupVersion{
	public DocSetupVersion_31(SetupApp app) {
		super(app,31);
		this.setApplicationVersion("1.4.55");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{												
				addColumn("doc_coll_details", "flg_pubblica", DbType.Integer()),
				executeUpdate("update doc_coll_details set flg_pubblica=0"),
				addColumn("doc_coll_details","area_pubblicazione", DbType.Integer()),
				new SetupStepMakeNothing(this)
		};
	}

	
}
