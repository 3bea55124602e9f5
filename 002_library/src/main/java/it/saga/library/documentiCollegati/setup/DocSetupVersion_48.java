/*
 * Version 48 extends doc_template with nome (40 characters) and note (500 characters) and relabels
 * the permission that version 45 inserted, using three steps in order.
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
 * DocSetupVersion_48 - Versione 48 dell application::doc
 */
public class DocSetupVersion_48 extends SetupVersion
{
    public DocSetupVersion_48 (SetupApp setupApplication)
    {
        super (setupApplication, 48);
        this.setApplicationVersion ("1.4.107");
    }

    @Override
    public SetupStep[] getSetupSteps ()throws SetupException, DDLException {
        // The update binds its four array values to the ? placeholders in order: the new
        // description and note, then app_prefix doc and nome documenti.template_documento. If no
        // row matches, nothing changes.
        return new SetupStep[]
        {
            //aggiunta colonna per nome del template
            this.addColumn("doc_template", new DbColumn("nome", DbType.Varchar(40))),
            //aggiornamento descrizione e note del permesso
            this.executeUpdate("update utr_permessi set descrizione=?, note=? where app_prefix=? and nome=?",new Object[]{"Documenti -> Gestione prontuario di classificazione","Diritto di gestire il prontuario di classificazione","doc","documenti.template_documento"}),
            //aggiunta colonna per note del template
            this.addColumn("doc_template", new DbColumn("note", DbType.Varchar(500)))         
        };
    }

}
