/*
 * Version 33 (application 1.4.61) runs one data update on wkf_to_do. To-do rows tied to
 * DocDACAssegnazioni objects receive the app_prefix of the doc_elementi row behind their
 * assignment. The class names WkfSetupApplication version 49 as its dependency.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupDependencyInterface;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepForDependency;
import it.saga.library.setup.SetupVersion;
import it.saga.library.workflow.setup.WkfSetupApplication;

public class DocSetupVersion_33 extends SetupVersion implements SetupDependencyInterface {
	public DocSetupVersion_33(SetupApp app) {
		super(app,33);
		this.setApplicationVersion("1.4.61");		
	}

	@Override
	public SetupStepForDependency[] getDependenciesVersion() {
		return new SetupStepForDependency[]{
				new SetupStepForDependency(this,new WkfSetupApplication(),49)
		};
	}
	
	@Override
	public SetupStep[] getSetupSteps() throws SetupException,DDLException {
		return new SetupStep[]{												
				executeUpdate(
						"update wkf_to_do set app_prefix = "+
							  "(select ex.app_prefix from doc_assegnazioni ax, doc_elementi ex "+
							  "where ax.id_elemento = ex.pkid and wkf_to_do.id_custom_object = ax.pkid) "+
						"where app_prefix is null "+
						"and id_flow is null "+
						"and custom_object_class_name='"+DocDACAssegnazioni.class.getName()+"'"+
						" and exists "+
						   "(select a.pkid from doc_assegnazioni a, doc_elementi e where a.id_elemento = e.pkid and wkf_to_do.id_custom_object = a.pkid and e.app_prefix is not null)"
				)
			};
	}

}
