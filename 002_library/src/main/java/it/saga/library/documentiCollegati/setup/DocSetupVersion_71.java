/*
 * Defines setup version 71, which creates the doc_elementi_liste table from the DbTable
 * description built by DOC_ELEMENTI_LISTE. The table gets a PKID primary key and user-logging
 * columns. Its remaining columns hold an action, a repository document, an element, a destination
 * user and office, a doc_collegati action and class, a completion flag, params, a to-do uid, an
 * output document and notes.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_71 extends SetupVersion {

    public DocSetupVersion_71(SetupApp app) {
        super(app, 71);
        setApplicationVersion("1.4.192");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[]{
                createTable(DOC_ELEMENTI_LISTE())
        };
    }

    /**
     * Building the description may throw DDLException, which getSetupSteps declares and passes on.
     */
    public DbTable DOC_ELEMENTI_LISTE() throws DDLException {
        DbTable table = new DbTable("doc_elementi_liste");
        table.addPrimaryKeyColumnPKID();
        table.addColumnsForUserLogging();
        // Only azione, id_rep_document and flg_completato get the third argument 1; the other
        // columns use the two-argument form.
        table.addColumn("azione", DbType.Varchar(20), 1);
        table.addColumn("id_rep_document", DbType.Integer(), 1);
        table.addColumn("id_elemento", DbType.Integer());
        table.addColumn("id_utente_dest", DbType.Integer());
        table.addColumn("id_ufficio_dest", DbType.Integer());
        table.addColumn("doc_collegati_action", DbType.Integer());
        table.addColumn("doc_collegati_class", DbType.Varchar(100));
        table.addColumn("flg_completato", DbType.Integer(), 1);
        table.addColumn("params", DbType.Varchar(100));
        table.addColumn("to_do_uid", DbType.Varchar(48));
        table.addColumn("id_rep_document_out", DbType.Integer());
        table.addColumn("note", DbType.Varchar(300));
        return table;
    }

}
