/*
 * Setup version 81, tagged 2.0.58, inserts the lista_firma.insert permission for module "doc",
 * next to the lista_firma.delete key of version 76. insertPermessi wraps an anonymous SetupStepDML
 * that names UtrPermessi02 as its persisted class and inserts one UtrPermessi02 in executeDML.
 * getDependenciesVersion ties the version to UtrSetupApplication at 20.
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

public class DocSetupVersion_81 extends SetupVersion implements SetupDependencyInterface {
    public DocSetupVersion_81(SetupApp setup) {
        super(setup, 81);
        setApplicationVersion("2.0.58");
    }

    @Override
    public SetupStep[] getSetupSteps() throws DDLException, SetupException {
        return new SetupStep[]{
                insertPermessi(this)
        };
    }

    @Override
    public SetupStepForDependency[] getDependenciesVersion() {
        return new SetupStepForDependency[]{
                new SetupStepForDependency(this, new UtrSetupApplication(), 20)
        };
    }

    /**
     * Because the owning SetupVersion is a parameter, the step can be attached to a version other
     * than this one; here getSetupSteps supplies this.
     */
    public SetupStepDML insertPermessi(SetupVersion v) {
        return new SetupStepDML(v, "Inserimento permesso: Inserimento in Lista Firma") {

            @Override
            public Class[] getPersistedClasses() {
                return new Class[]{UtrPermessi02.class};
            }

            @Override
            public void executeDML() throws SetupException {
                // The arguments have the same shape as in version 76: module, key, label,
                // description and the final flag true.
                insert(
                        new UtrPermessi02("doc", "lista_firma.insert", "Lista Firma -> Inserimento",
                                "Diritto di inserire documenti in lista firma", true)
                );
            }
        };
    }
}
