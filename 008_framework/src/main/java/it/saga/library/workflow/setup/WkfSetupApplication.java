package it.saga.library.workflow.setup;

import it.saga.library.db.DbConstraint;
import it.saga.library.db.DbForeignKeyConstraint;
import it.saga.library.db.DbIndex;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupVersion;

/**
 * Setup delle tabelle del workflow (prefisso "wkf"). Lo schema corrente e' creato dalla versione
 * 1; le versioni dalla 2 alla corrente sono state consolidate nella prima e non hanno passi, ma
 * restano numerate perche' le altre applicazioni dipendono da quei numeri (es. la Gestione
 * Documentale richiede almeno la 49).
 */
public class WkfSetupApplication extends SetupApp {
    private static final int CURRENT_VERSION = 49;

    public WkfSetupApplication() {
        super("wkf", "Workflow");
    }

    public Integer getCurrentVersion() {
        return Integer.valueOf(CURRENT_VERSION);
    }

    public SetupVersion[] getSetupVersions() throws SetupException {
        // The array length equals CURRENT_VERSION and index i holds version i + 1. With 49,
        // versions[0] is version 1 and versions[48] is version 49.
        SetupVersion[] versions = new SetupVersion[CURRENT_VERSION];
        versions[0] = new WkfSetupVersion_01(this);
        // Every version after 1 is an empty consolidated one. Raising CURRENT_VERSION by one adds
        // an empty version; a real schema change needs its own class at that index.
        for (int i = 1; i < CURRENT_VERSION; i++) {
            versions[i] = new WkfSetupVersionConsolidated(this, i + 1);
        }
        return versions;
    }

    /**
     * wkf_to_do_archive has the same columns as wkf_to_do but gets none of these indexes.
     */
    public DbIndex[] getIndexes() throws SetupException {
        return new DbIndex[] {
            new DbIndex("wkf_to_do", "wkf_todo_uid_idx", "todo_uid"),
            new DbIndex("wkf_to_do", "wkf_todo_cobj_idx", "custom_object_class_name, id_custom_object"),
            new DbIndex("wkf_to_do", "wkf_todo_inst_idx", "id_instance"),
            new DbIndex("wkf_instance_attribute", "wkf_insatt_inst_idx", "id_instance, id_class_attribute")
        };
    }

    public DbConstraint[] getDbConstraints() throws SetupException {
        return new DbConstraint[] {
            new DbForeignKeyConstraint("wkf_clsatt_cls_fk", "wkf_class_attribute", "id_class", "wkf_class", "pkid"),
            new DbForeignKeyConstraint("wkf_clsst_cls_fk", "wkf_class_state", "id_class", "wkf_class", "pkid"),
            new DbForeignKeyConstraint("wkf_ins_cls_fk", "wkf_instance", "id_class", "wkf_class", "pkid"),
            new DbForeignKeyConstraint("wkf_insatt_ins_fk", "wkf_instance_attribute", "id_instance", "wkf_instance", "pkid"),
            new DbForeignKeyConstraint("wkf_flow_ins_fk", "wkf_flow", "id_instance", "wkf_instance", "pkid")
        };
    }
}
