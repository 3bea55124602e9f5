/*
 * Version 35 (application 1.4.71) does only data work: one DML step inserts three UtrPermessi02
 * permission records for links between documents. Like the other permission versions, it
 * implements SetupDependencyInterface and names UtrSetupApplication version 20 as its dependency.
 */
package it.saga.library.documentiCollegati.setup;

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

public class DocSetupVersion_35 extends SetupVersion  implements SetupDependencyInterface{
	public DocSetupVersion_35(SetupApp app) {
		super(app,35);
		this.setApplicationVersion("1.4.71");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{
			insertPermessi()							
		};
	}
	
	private SetupStep insertPermessi(){
		// An anonymous SetupStepDML whose getPersistedClasses declares only UtrPermessi02, the
		// only type that executeDML inserts.
		return new SetupStepDML(this,"Inserimento permessi per gestione collegamenti tra documenti"){			
			@Override
			public Class[] getPersistedClasses() {
				return new Class[]{UtrPermessi02.class};
			}
			@Override
			public void executeDML() throws SetupException {
				// The create and delete codes mirror fascicoli.rel_custom.create and .delete from
				// version 26, and tipi_collegamento_documenti mirrors tipi_collegamento_fascicoli.
				// All three pass true as their last argument.
				insert(new UtrPermessi02("doc","documenti.rel_custom.create","Documenti -> Creazione collegamenti","Diritto di creare collegamenti tra documenti",true));
				insert(new UtrPermessi02("doc","documenti.rel_custom.delete","Documenti -> Eliminazione collegamenti","Diritto di eliminare collegamenti tra documenti",true));
				
				insert(new UtrPermessi02("doc","tipi_collegamento_documenti","Configurazione -> Tipi di collegamento tra documenti","Diritto di creare/gestire i tipi di collegamento tra documenti",true));
			}
		};
	}

	@Override
	public SetupStepForDependency[] getDependenciesVersion() {
		return new SetupStepForDependency[]{
				new SetupStepForDependency(this,new UtrSetupApplication(),20)
		};
	}
}
