/*
 * Adds an integer id_modello column to doc_coll_details as the only step of number 8. The name
 * matches id_modello in doc_modelli_segnalibri and doc_modelli_elenchi, but here the column is a
 * plain Integer with no extra argument.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_08 extends SetupVersion
{
    public DocSetupVersion_08(SetupApp aSetupApp )
    {
        super( aSetupApp, 8 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{ 
            addColumn( "doc_coll_details", new DbColumn("id_modello", DbType.Integer()) )
        };
    }
    
}
