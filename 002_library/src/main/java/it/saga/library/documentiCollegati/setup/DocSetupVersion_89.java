/*
 * Setup version 89, tagged 2.0.104, inserts the documenti.workflow.remove permission for module
 * "doc". setPermessi builds an anonymous SetupStepDML bound to the given version; it names
 * UtrPermessi02 as its persisted class and inserts a single UtrPermessi02 in executeDML.
 * getSetupSteps passes this, and getDependenciesVersion ties the version to UtrSetupApplication at
 * 20.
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

public class DocSetupVersion_89 extends SetupVersion implements SetupDependencyInterface {
  public DocSetupVersion_89(SetupApp setup) {
    super(setup, 89);
    setApplicationVersion("2.0.104");
  }

  @Override
  public SetupStep[] getSetupSteps() throws DDLException, SetupException {
    return new SetupStep[]{
        setPermessi(this)
    };
  }

  @Override
  public SetupStepForDependency[] getDependenciesVersion() {
    return new SetupStepForDependency[]{
        new SetupStepForDependency(this, new UtrSetupApplication(), 20)
    };
  }

  /**
   * The method is public with a SetupVersion parameter, so the step can be attached to another
   * version; the step label is the text given to the SetupStepDML constructor.
   */
  public SetupStepDML setPermessi(SetupVersion v) {
    return new SetupStepDML(v, "Inserimento permesso per rimuovere il flusso di workflow associato ai documenti") {

      @Override
      public Class[] getPersistedClasses() {
        return new Class[]{UtrPermessi02.class};
      }

      @Override
      public void executeDML() throws SetupException {
        // The final flag is true, as in versions 76 and 81.
        insert(
            new UtrPermessi02("doc", "documenti.workflow.remove", "Documenti -> Rimozione collegamento workflow",
                "Diritto di rimuovere un flusso di workflow terminato da un documento", true)
        );
      }
    };
  }
}
