/*
 * Setup version 75, tagged 1.4.208, registers one permission through a DML step. getSetupSteps
 * returns the step built by insertPermessi, whose anonymous SetupStepDML declares UtrPermessi02 as
 * its persisted class and inserts a single UtrPermessi02 with module "doc" and key
 * acl_tipo_documento. getDependenciesVersion links this version to UtrSetupApplication at 20
 * through the SetupDependencyInterface contract.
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
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.setup.UtrPermessi02;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

public class DocSetupVersion_75 extends SetupVersion implements SetupDependencyInterface {

    public DocSetupVersion_75(SetupApp setup) {
        super(setup, 75);
        setApplicationVersion("1.4.208");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[] {
                insertPermessi()
        };
    }

    /**
     * The step is bound to this version through the constructor argument, and the second argument
     * is the label the step carries.
     */
    private SetupStep insertPermessi() {
        return new SetupStepDML(this, "Inserimento permesso: ACL tipo documento") {
            @Override
            public Class[] getPersistedClasses() {
                return new Class[]{UtrPermessi02.class};
            }

            @Override
            public void executeDML() throws SetupException {
                // The last argument is the UtrDACPermessi.TIPO_PERMESSO_ACL constant rather than a
                // boolean, so the permission is created with that permission type.
                insert(new UtrPermessi02("doc", "acl_tipo_documento", "ACL tipo documento","ACL sul tipo documento", UtrDACPermessi.TIPO_PERMESSO_ACL));
            }
        };
    }

    @Override
    public SetupStepForDependency[] getDependenciesVersion() {
        return new SetupStepForDependency[]{
                new SetupStepForDependency(this, new UtrSetupApplication(), 20)
        };
    }
}
