/*
 * Setup version 87, tagged 2.0.90, adds the acl_tipo_fascicolo permission for module "doc",
 * mirroring the acl_tipo_documento permission of version 75. getSetupSteps returns the step from
 * insertPermessi: an anonymous SetupStepDML that names UtrPermessi02 as its persisted class and
 * inserts one UtrPermessi02 in executeDML. getDependenciesVersion ties the version to
 * UtrSetupApplication at 20.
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

public class DocSetupVersion_87 extends SetupVersion implements SetupDependencyInterface {

    public DocSetupVersion_87(SetupApp setupApp) {
        super(setupApp, 87);
        setApplicationVersion("2.0.90");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[] {
                insertPermessi()
        };
    }

    /**
     * This method is private and binds the step to this version directly, unlike the public
     * insertPermessi(SetupVersion) form of versions 76 and 81.
     */
    private SetupStep insertPermessi() {
        return new SetupStepDML(this, "Inserimento permesso: ACL tipo fascicolo") {
            @Override
            public Class[] getPersistedClasses() {
                return new Class[]{UtrPermessi02.class};
            }

            @Override
            public void executeDML() throws SetupException {
                // Passing UtrDACPermessi.TIPO_PERMESSO_ACL instead of a boolean gives the record
                // that permission type, as in version 75.
                insert(new UtrPermessi02("doc", "acl_tipo_fascicolo", "ACL tipo fascicolo","ACL sul tipo fascicolo", UtrDACPermessi.TIPO_PERMESSO_ACL));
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
