/*
 * Adds seven columns to doc_coll_test, one addColumn step per column, returned in the order
 * written. They are the integers numero and anno, the 120-character oggetto, the dates
 * data_apertura and data_chiusura, the 300-character note and the integer id_acl. Each DbColumn
 * gets only a name and a type, and no step writes data into the new columns.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_14 extends SetupVersion
{
    public DocSetupVersion_14( SetupApp aSetupApp )
    {
        super( aSetupApp, 14 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{ 
            addColumn("doc_coll_test", new DbColumn("numero", DbType.Integer() )),  
            addColumn("doc_coll_test", new DbColumn("anno", DbType.Integer() )),  
            addColumn("doc_coll_test", new DbColumn("oggetto", DbType.Varchar(120) )),  
            addColumn("doc_coll_test", new DbColumn("data_apertura", DbType.Date() )),  
            addColumn("doc_coll_test", new DbColumn("data_chiusura", DbType.Date() )),
            addColumn("doc_coll_test", new DbColumn("note", DbType.Varchar(300) )),
            addColumn("doc_coll_test", new DbColumn("id_acl", DbType.Integer() ))
        };
    }   
}
