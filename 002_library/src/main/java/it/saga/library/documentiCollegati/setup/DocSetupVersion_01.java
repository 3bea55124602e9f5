/*
 * Defines version 1 of the doc module setup, which creates two tables: doc_coll_test and
 * doc_coll_details. getSetupSteps wraps each table definition in a create-table step. The
 * constraints declared in DocSetupApplication later link doc_coll_details.id_master to
 * doc_coll_test and id_repository to rep_documenti.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepCreateTable;
import it.saga.library.setup.SetupVersion;

/**
 * <p>Azioni delta-versioni di questo modulo :</p>
 */

public class DocSetupVersion_01 extends SetupVersion {

    public DocSetupVersion_01(SetupApp setupApp)  {
        // The number 1 must agree with the "_01" suffix that DocSetupApplication builds for its
        // first version slot.
        super(setupApp, new Integer(1));
    }

    public SetupStep[] getSetupSteps() throws SetupException,DDLException {

      // Lists the master table before its details table; no constraints are created here, only the
      // tables.
      SetupStep[] steps = {
        	new SetupStepCreateTable(this,getTable_DOC_COLL_TEST()),
            new SetupStepCreateTable(this,getTable_DOC_COLL_DETAILS()),
      };
      return(steps);

    }

    public DbTable getTable_DOC_COLL_TEST() throws DDLException
    {
        DbTable table = new DbTable("doc_coll_test");
        // Adds the pkid key column, which every foreign key in DocSetupApplication uses as its
        // target.
        table.addPrimaryKeyColumnPKID();
        // Standard
        table.addColumn("data_ins",DbType.Date(),1);     // Data di inserimento
        table.addColumn("id_utente_ins",DbType.Integer(),1); // Operatore che ha inserito
        table.addColumn("data_upd",DbType.Date(),1);     // Ultima modifica
        table.addColumn("id_utente_upd",DbType.Integer(),1); // Ultimo operatore
        table.addColumn("count_upd",DbType.Integer(),1);     // Contatore modifiche
        return(table);
    }

    public DbTable getTable_DOC_COLL_DETAILS() throws DDLException
    {
        DbTable table = new DbTable("doc_coll_details");
        table.addPrimaryKeyColumnPKID();
        // Standard
        table.addColumn("data_ins",DbType.Date(),1);     // Data di inserimento
        table.addColumn("id_utente_ins",DbType.Integer(),1); // Operatore che ha inserito
        table.addColumn("data_upd",DbType.Date(),1);     // Ultima modifica
        table.addColumn("id_utente_upd",DbType.Integer(),1); // Ultimo operatore
        table.addColumn("count_upd",DbType.Integer(),1);     // Contatore modifiche
        // These two columns are what the doc_coll_details_fk1 and doc_coll_details_fk2 constraints
        // point at doc_coll_test and rep_documenti.
        table.addColumn("id_master",DbType.Integer(),1);
        table.addColumn("id_repository",DbType.Integer(),1);
        return(table);
    }
}
