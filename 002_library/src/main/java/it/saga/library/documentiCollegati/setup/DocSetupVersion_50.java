/*
 * Version 50 adds a 20-character integrazione column to doc_elementi and then runs an update whose
 * SQL text comes from DocEr.buildUpdateQueryDocumentiInDocEr.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * DocSetupVersion_50 - Versione 50 dell application::doc
 */
public class DocSetupVersion_50 extends SetupVersion
{
    public DocSetupVersion_50 (SetupApp setupApplication)
    {
        super (setupApplication, 50);
        this.setApplicationVersion ("1.4.112");
    }

    @Override
    public SetupStep[] getSetupSteps ()throws SetupException, DDLException {
        // The update follows the column step in the array. Its query text is built when
        // getSetupSteps is called, as the array is filled, not when the step later runs.
        return new SetupStep[]
        {
            this.addColumn("doc_elementi", new DbColumn("integrazione", DbType.Varchar(20))),
            this.executeUpdate(DocEr.buildUpdateQueryDocumentiInDocEr())            
        };
    }
}
