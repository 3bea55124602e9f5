/*
 * Setup version 27, application version 1.4.38. It adds integer id_affissione to doc_elementi and
 * integer flg_public to doc_tipi_documento, sets flg_public to 0 on every existing row, then calls
 * alterColumn on flg_public with the extra argument 1. It finally inserts one permission record,
 * and it names UtrSetupApplication version 20 as a dependency.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupDependencyInterface;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepDML;
import it.saga.library.setup.SetupStepForDependency;
import it.saga.library.setup.SetupVersion;
import it.saga.pubblici.utentiruoli.setup.UtrPermessi02;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

public class DocSetupVersion_27 extends SetupVersion implements SetupDependencyInterface{
	public DocSetupVersion_27(SetupApp app) {
		super(app,27);
		this.setApplicationVersion("1.4.38");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{
				addColumn("doc_elementi","id_affissione", DbType.Integer()),
				addColumn("doc_tipi_documento", "flg_public", DbType.Integer()),
				executeUpdate("update doc_tipi_documento set flg_public=0"),
				alterColumn("doc_tipi_documento", "flg_public", DbType.Integer(),1),
				insertPermessi()
		};
	}


	@Override
	public SetupStepForDependency[] getDependenciesVersion() {
		return new SetupStepForDependency[]{
				new SetupStepForDependency(this,new UtrSetupApplication(),20)
		};
	}
	
	private SetupStep insertPermessi(){
		return new SetupStepDML(this,"Inserimento permesso: Revisione delle Assegnazioni"){			
			@Override
			public Class[] getPersistedClasses() {
				return new Class[]{UtrPermessi02.class};
			}
			@Override
			public void executeDML() throws SetupException {
				// The code revisore_assegnazioni has no dotted path, and its label lacks the "->"
				// prefix used by most other doc permissions.
				insert(new UtrPermessi02("doc","revisore_assegnazioni","Revisione delle Assegnazioni", "Diritto di smistare/modificare assegnazioni altrui",true));
			}
		};
	}
	
}
