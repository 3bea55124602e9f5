/*
 * Setup version 74, tagged 1.4.198, adds the integer flag column flg_num_modificabile to
 * doc_registri.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_74 extends SetupVersion {

    public DocSetupVersion_74(SetupApp setup) {
        super(setup, 74);
        setApplicationVersion("1.4.198");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // Here the column is wrapped in a DbColumn before addColumn; the trailing comma inside the
        // array initializer is legal Java and adds no element, so the array holds one step.
        return new SetupStep[]{
                addColumn("doc_registri", new DbColumn("flg_num_modificabile", DbType.Integer())),
        };
    }

}
