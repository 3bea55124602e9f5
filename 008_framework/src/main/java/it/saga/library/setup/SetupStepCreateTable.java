package it.saga.library.setup;

import it.saga.library.db.DbTable;
import it.saga.library.ddl.DDLException;

/**
 * Crea una tabella con la sua chiave primaria e le colonne tipizzate; se la tabella esiste gia'
 * il passo non fa nulla.
 */
public class SetupStepCreateTable extends SetupStep {

    private final DbTable table;

    public SetupStepCreateTable(SetupVersion setupVersion, DbTable table) {
        super(setupVersion, "Creazione tabella " + table.getName());
        this.table = table;
    }

    public DbTable getTable() {
        return table;
    }

    public void execute(SetupContext context) throws SetupException {
        // Skipping an existing table makes the step repeatable. An existing table is left as it
        // is, even if its columns differ from the definition.
        if (context.tableExists(table.getName()))
            return;
        try {
            context.execute(table.getCreateSql());
        } catch (DDLException e) {
            throw new SetupException(e);
        }
    }
}
