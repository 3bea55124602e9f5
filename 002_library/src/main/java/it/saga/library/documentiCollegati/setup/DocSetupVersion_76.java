/*
 * Setup version 76, tagged 1.4.211, inserts the lista_firma.delete permission for module "doc".
 * getSetupSteps hands this version to insertPermessi. That method returns an anonymous
 * SetupStepDML that names UtrPermessi02 as its persisted class and inserts one UtrPermessi02 in
 * executeDML. getDependenciesVersion declares a dependency on UtrSetupApplication at 20.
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

public class DocSetupVersion_76 extends SetupVersion implements SetupDependencyInterface {
    public DocSetupVersion_76(SetupApp setup) {
        super(setup, 76);
        setApplicationVersion("1.4.211");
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
     * The method is public and takes a SetupVersion, so the returned step belongs to whatever
     * version is passed in; getSetupSteps passes this.
     */
    public SetupStepDML insertPermessi(SetupVersion v) {
        return new SetupStepDML(v, "Inserimento permesso: Eliminazione dalla Lista Firma") {

            @Override
            public Class[] getPersistedClasses() {
                return new Class[]{UtrPermessi02.class};
            }

            @Override
            public void executeDML() throws SetupException {
                // The insert carries module, key, label and description strings plus true as the
                // final flag; the same shape recurs in versions 81 and 89.
                insert(
                        new UtrPermessi02("doc", "lista_firma.delete", "Lista Firma -> Eliminazione",
                                "Diritto di rimuovere documenti dalla lista firma", true)
                );
            }
        };
    }
}
