/*
 * Setup version 90 registers one SetupStepCFGUpdateSicrawebResource named AsposeCells, listing the
 * single path lib/aspose-cells.jar. Unlike the other versions here, it never calls
 * setApplicationVersion, and its getSetupSteps declares no checked exceptions.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepCFGUpdateSicrawebResource;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_90 extends SetupVersion {
  public DocSetupVersion_90(SetupApp setup) {
    super(setup, 90);
  }

  @Override
  public SetupStep[] getSetupSteps() {
    return new SetupStep[]{
        new SetupStepCFGUpdateSicrawebResource(this, "AsposeCells", new String[]{"lib/aspose-cells.jar"})
    };
  }

}
