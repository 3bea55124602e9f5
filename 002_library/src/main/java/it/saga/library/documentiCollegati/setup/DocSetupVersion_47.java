/*
 * Version 47 consists of one step that adds the integer column id_rep_document to doc_attivita,
 * using the DbColumn form with no trailing flag. It records the same application release string,
 * 1.4.106, as version 46.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * DocSetupVersion_47 - Versione 47 dell application::doc
 */
public class DocSetupVersion_47 extends SetupVersion
{
    public DocSetupVersion_47 (SetupApp setupApplication)
    {
        super (setupApplication, 47);
        this.setApplicationVersion ("1.4.106");
    }

    @Override
    public SetupStep[] getSetupSteps ()throws SetupException, DDLException {
        return new SetupStep[]
        {
            //inserimento campo documento
            this.addColumn("doc_attivita", new DbColumn("id_rep_document", DbType.Integer()))
        };
    }
}
