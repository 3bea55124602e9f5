// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.setup); not part of this project.
package it.saga.pubblici.utentiruoli.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * A version with no change of schema: the stand-in's schema is complete at version 7, and the
 * numbering goes on up to the versions the modules' setups depend on.
 */
public class UtrSetupVersionAllineamento extends SetupVersion {

    public UtrSetupVersionAllineamento(SetupApp aSetupApp, int version) {
        super(aSetupApp, version);
    }

    @Override
    public SetupStep[] getSetupSteps() {
        return new SetupStep[]{stepMakeNothing()};
    }
}
