/*
 * Upgrades the document schema to version 16, tagged as application version 1.4. getSetupSteps
 * returns an ordered array of steps that add columns to doc_elementi and doc_tipi_documento, fill
 * some of them, and create the doc_tipi_iter table described by DOC_TIPI_ITER. The steps are only
 * built here; the setup framework runs them later in array order, so each fill statement must come
 * after the column it writes.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Versione di setup per il componente principale
 * 16:     - modifiche flussi
 */
public class DocSetupVersion_16  extends SetupVersion {

    public DocSetupVersion_16(SetupApp setupApp)  {
        super(setupApp, 16);
        setApplicationVersion("1.4");
    }

    @Override
    public SetupStep[] getSetupSteps() throws it.saga.library.setup.SetupException, DDLException {
        // flg_cessato is added, set to 0 on every existing row, then altered with the extra
        // argument 1. The update must stay between the add and the alter so that no existing row
        // is still unset when the column is redefined. flg_eterogeneo is filled only for rows with
        // tipo=1, so other rows get no value from this step.
        return new SetupStep[] {
                addColumn("doc_elementi", "flg_eterogeneo", DbType.Integer()),
                executeUpdate("update doc_elementi set flg_eterogeneo=0 where tipo=1"),
                addColumn("doc_tipi_documento", "flg_cessato", DbType.Integer()),
                executeUpdate("update doc_tipi_documento set flg_cessato=0"),
                alterColumn("doc_tipi_documento", "flg_cessato", DbType.Integer(), 1),
                addColumn("doc_elementi", "origine", DbType.Varchar(1)),
                addColumn("doc_elementi", "id_tipo_iter", DbType.Integer()),
                addColumn("doc_elementi", "id_workflow_instance", DbType.Integer()),
                createTable(DOC_TIPI_ITER()),
                addColumn("doc_elementi", "stato", DbType.Integer())
            };
    }

    /**
     * Builds the definition of doc_tipi_iter with the primary key and user logging columns;
     * nothing reaches the database until the returned table is passed to createTable.
     */
    private DbTable DOC_TIPI_ITER() throws DDLException {
        DbTable dbTable = new DbTable("doc_tipi_iter");
        dbTable.addPrimaryKeyColumnPKID();
        dbTable.addColumnsForUserLogging();
        dbTable.addColumn("flg_cessato", DbType.Integer(), 1);
        dbTable.addColumn("id_tipo_documento", DbType.Integer(), 1);
        dbTable.addColumn("des", DbType.Varchar(100), 1);
        dbTable.addColumn("workflow_class_name", DbType.Varchar(60));
        dbTable.addColumn("flg_auto_start", DbType.Integer(), 1);
        dbTable.addColumn("origine", DbType.Varchar(1));
        dbTable.addColumn("note", DbType.Varchar(300));
        dbTable.addColumn("ordine", DbType.Integer());
        return dbTable;
    }

}
