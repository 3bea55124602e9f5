/*
 * Setup version 88, tagged 2.0.101, inserts the assegnazione_utente_ufficio permission for module
 * "doc". getSetupSteps passes this version to setPermessi, whose anonymous SetupStepDML declares
 * UtrPermessi02 as its persisted class and inserts one UtrPermessi02. getDependenciesVersion ties
 * the version to UtrSetupApplication at 20.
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

public class DocSetupVersion_88 extends SetupVersion implements SetupDependencyInterface {
  public DocSetupVersion_88(SetupApp setup) {
    super(setup, 88);
    setApplicationVersion("2.0.101");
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
   * Despite its name, setPermessi works like insertPermessi in version 76: it returns an insert
   * step bound to the SetupVersion passed in.
   */
  public SetupStepDML setPermessi(SetupVersion v) {
    return new SetupStepDML(v, "Inserimento permesso (disabilitato) per assegnazione ad un utente di un ufficio") {

      @Override
      public Class[] getPersistedClasses() {
        return new Class[]{UtrPermessi02.class};
      }

      @Override
      public void executeDML() throws SetupException {
        // The final argument is false, unlike the true of versions 76, 81 and 89, which matches
        // the step description calling the permission disabled.
        insert(
            new UtrPermessi02("doc", "assegnazione_utente_ufficio", "Assegnazione ad utente di un ufficio",
                "Diritto di assegnare ad un utente di un ufficio", false)
        );
      }
    };
  }

}
