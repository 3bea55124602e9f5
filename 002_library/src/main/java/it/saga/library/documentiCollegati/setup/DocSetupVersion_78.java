/*
 * Setup version 78, tagged 2.0.37, builds two steps with the inherited
 * clearNotExistingFKsReferences helper. Each step names a table, one of its id columns and the
 * table that column refers to.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_78 extends SetupVersion {

  public DocSetupVersion_78(SetupApp setupApp) {
    super(setupApp, 78);
    setApplicationVersion("2.0.37");
  }

  @Override
  public SetupStep[] getSetupSteps() throws SetupException, DDLException {
    // The steps run in array order: doc_attivita.id_class_state against wkf_class_state first,
    // then doc_relazioni.id_elemento_radice against doc_elementi.
    return new SetupStep[] {
      clearNotExistingFKsReferences("doc_attivita", "id_class_state", "wkf_class_state"),
      clearNotExistingFKsReferences("doc_relazioni", "id_elemento_radice", "doc_elementi")          
    };
  }
  
}
