/*
 * Version 38 (application 1.4.78) first inserts the fascicoli.edit_all permission, then adds two
 * varchar columns to doc_tipi_documento: codice_integrazione of length 60 and tipo_conservazione
 * of length 40. The permission step is an anonymous SetupStepDML persisting UtrPermessi02, and the
 * class names UtrSetupApplication version 20 as its dependency.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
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

public class DocSetupVersion_38 extends SetupVersion  implements SetupDependencyInterface{
	public DocSetupVersion_38(SetupApp app) {
		super(app,38);
		this.setApplicationVersion("1.4.78");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		// Here the DML step comes before the column steps. The permission insert touches no
		// doc_tipi_documento column, so the two parts do not rely on each other.
		return new SetupStep[]{
			insertPermessi(),
			addColumn("doc_tipi_documento", new DbColumn("codice_integrazione", DbType.Varchar(60))),
			addColumn("doc_tipi_documento", new DbColumn("tipo_conservazione", DbType.Varchar(40)))
		};
	}
	
	private SetupStep insertPermessi(){
		return new SetupStepDML(this,"Inserimento permesso Modifica Fascicoli"){			
			@Override
			public Class[] getPersistedClasses() {
				return new Class[]{UtrPermessi02.class};
			}
			@Override
			public void executeDML() throws SetupException {
				// Companion to fascicoli.view_all from version 26; its description grants editing,
				// rather than viewing, of all fascicoli regardless of ACLs.
				insert(new UtrPermessi02("doc","fascicoli.edit_all","Fascicoli -> Modifica tutti i fascicoli del sistema ignorando le ACL","Diritto di modificare tutti i fascicoli del sistema ignorando le ACL",true));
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
