/*
 * Setup version 84, tagged 2.0.66, declares no table or data change of its own. Its one step comes
 * from the inherited stepMakeNothing helper, so the version still has a step list.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_84 extends SetupVersion {

  public DocSetupVersion_84(SetupApp setup) {
    super(setup, 84);
    setApplicationVersion("2.0.66");
  }

  @Override
  public SetupStep[] getSetupSteps() throws SetupException, DDLException {
    return new SetupStep[] {
        stepMakeNothing()
    };
  }

}
