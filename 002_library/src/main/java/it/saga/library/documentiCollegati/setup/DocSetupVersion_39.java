/*
 * Version 39 (application 1.4.82) inserts one permission, fascicoli.create_not_today, through an
 * anonymous SetupStepDML. Unlike the earlier permission versions it builds a UtrPermessi03 record,
 * and its dependency on UtrSetupApplication is raised to version 29.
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
import it.saga.pubblici.utentiruoli.setup.UtrPermessi03;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

public class DocSetupVersion_39 extends SetupVersion  implements SetupDependencyInterface{
	public DocSetupVersion_39(SetupApp app) {
		super(app,39);
		this.setApplicationVersion("1.4.82");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{
			insertPermessi()
		};
	}
	
	private SetupStep insertPermessi(){
		return new SetupStepDML(this,"Inserimento permesso per inserimento fascicoli archivistici in data diversa dalla corrente"){			
			@Override
			public Class[] getPersistedClasses() {
				// The persisted class here is UtrPermessi03, which matches the type passed to
				// insert below.
				return new Class[]{UtrPermessi03.class};
			}
			@Override
			public void executeDML() throws SetupException {
				// The last constructor argument is false, where every UtrPermessi02 insertion in
				// the other versions passes true.
				insert(new UtrPermessi03("doc","fascicoli.create_not_today","Fascicoli -> Inserisci fascicoli archivistici con data diversa dalla corrente","Diritto di inserire fascicoli archivistici con data di apertura diversa dalla data corrente",false));
			}
		};
	}

	@Override
	public SetupStepForDependency[] getDependenciesVersion() {
		// Version 29 here, rather than the 20 used by the other versions that insert
		// UtrPermessi02; this is the only file pairing the dependency with UtrPermessi03.
		return new SetupStepForDependency[]{
				new SetupStepForDependency(this,new UtrSetupApplication(),29)
		};
	}
}
