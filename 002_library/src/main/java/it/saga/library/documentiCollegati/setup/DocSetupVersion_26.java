/*
 * Setup version 26 of the document module, tied to application version 1.4.37. getSetupSteps hands
 * the setup framework three steps: first a new varchar column altri_dati on doc_elementi, then two
 * DML steps that insert permission records. Both DML steps are anonymous SetupStepDML subclasses.
 * Each declares UtrPermessi02 as its persisted class and inserts one UtrPermessi02 per permission
 * code, all under the "doc" prefix. The class also implements SetupDependencyInterface and names
 * UtrSetupApplication at version 20, the setup application from the same package as UtrPermessi02.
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

public class DocSetupVersion_26 extends SetupVersion implements SetupDependencyInterface{
	public DocSetupVersion_26(SetupApp app) {
		super(app,26);
		this.setApplicationVersion("1.4.37");		
	}

	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		// The column step comes first and the two permission steps follow. The length 300 caps
		// what altri_dati can hold.
		return new SetupStep[]{
			addColumn("doc_elementi", "altri_dati", DbType.Varchar(300)),
			insertPermessi(),
			insertPermessiAmministrativi()
		};
	}


	@Override
	public SetupStepForDependency[] getDependenciesVersion() {
		// A single dependency entry, owned by this version, pointing at a new UtrSetupApplication
		// instance and its setup version 20.
		return new SetupStepForDependency[]{
				new SetupStepForDependency(this,new UtrSetupApplication(),20)
		};
	}
	
	/**
	 * Builds a new step on each call, and the step's label names the permission group it writes.
	 * Codes are dotted names such as fascicoli.rel_custom.create, and each label is a path joined
	 * by "->".
	 */
	private SetupStep insertPermessi(){
		return new SetupStepDML(this,"Inserimento permessi Gestione Flussi Documentali"){			
			@Override
			public Class[] getPersistedClasses() {
				return new Class[]{UtrPermessi02.class};
			}
			@Override
			public void executeDML() throws SetupException {
				// Thirteen records in four groups: links between fascicoli, type configuration,
				// fascicoli operations and documenti operations. Each passes the "doc" prefix, a
				// code, a label, a description and true as its last argument.
				insert(new UtrPermessi02("doc","fascicoli.rel_custom.create","Fascicoli -> Creazione collegamenti","Diritto di creare collegamenti tra fascicoli",true));
				insert(new UtrPermessi02("doc","fascicoli.rel_custom.delete","Fascicoli -> Eliminazione collegamenti","Diritto di eliminare collegamenti tra fascicoli",true));
				
				insert(new UtrPermessi02("doc","tipi_documento","Configurazione -> Tipi di Documento","Diritto di creare/gestire i tipi di documento",true));
				insert(new UtrPermessi02("doc","tipi_fascicolo","Configurazione -> Tipi di Fascicolo","Diritto di creare/gestire i tipi di fascicolo",true));
				insert(new UtrPermessi02("doc","tipi_collegamento_fascicoli","Configurazione -> Tipi di collegamento tra fascicoli","Diritto di creare/gestire i tipi di collegamento tra fascicoli",true));
				
				insert(new UtrPermessi02("doc","fascicoli.create","Fascicoli -> Creazione","Diritto di creare nuovi fascicoli",true));
				insert(new UtrPermessi02("doc","fascicoli.delete","Fascicoli -> Eliminazione","Diritto di eliminare i fascicoli",true));
				insert(new UtrPermessi02("doc","fascicoli.sottofascicoli","Fascicoli -> Creazione sottofascicoli","Diritto di creare sottofascicoli",true));
				insert(new UtrPermessi02("doc","fascicoli.archivia","Fascicoli -> Archiviazione","Diritto di gestire l'archiviazione dei fascicoli (versamento archivio di deposito)",true));
				insert(new UtrPermessi02("doc","fascicoli.piano_annuale","Fascicoli -> Generazione Piano Annuale","Diritto di generare il piano annuale di fascicolazione",true));
				insert(new UtrPermessi02("doc","fascicoli.storici","Fascicoli -> Gestione Fascicoli Storici","Diritto di gestire i fascicoli storici",true));

				
				insert(new UtrPermessi02("doc","documenti.create","Documenti -> Creazione","Diritto di creare documenti",true));
				insert(new UtrPermessi02("doc","documenti.delete","Documenti -> Eliminazione","Diritto di eliminare documenti",true));

			}
		};
	}
	
	/**
	 * A second DML step with the same persisted class. It writes the two view_all codes, whose
	 * descriptions grant access to every document or fascicolo regardless of ACLs.
	 */
	private SetupStep insertPermessiAmministrativi(){
		return new SetupStepDML(this,"Inserimento permessi Visibilità"){			
			@Override
			public Class[] getPersistedClasses() {
				return new Class[]{UtrPermessi02.class};
			}
			@Override
			public void executeDML() throws SetupException {
				
				insert(new UtrPermessi02("doc","documenti.view_all","Documenti -> Visualizza tutti i documenti del sistema ignorando le ACL","Diritto di accedere a tutti i documenti del sistema ignorando le ACL",true));
				insert(new UtrPermessi02("doc","fascicoli.view_all","Fascicoli -> Visualizza tutti i fascicoli del sistema ignorando le ACL","Diritto di accedere a tutti i fascicoli del sistema ignorando le ACL",true));

			}
		};
	}
	
}
