package it.saga.library.workflow.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Tabelle del workflow: classi di processo (attributi, stati, fasi), istanze (attributi, flussi,
 * scadenze) e attivita' (todo, anche archiviate).
 */
public class WkfSetupVersion_01 extends SetupVersion {
    public WkfSetupVersion_01(SetupApp app) {
        // Marks this object as schema version 1, the version WkfSetupApplication puts in slot 0 of
        // its version array.
        super(app, Integer.valueOf(1));
    }

    public SetupStep[] getSetupSteps() throws DDLException {
        // The ALTER TABLE step adds double_value to wkf_instance_attribute, so it must stay after
        // that table's createTable step or it would alter a table that does not exist yet.
        return new SetupStep[] {
            createTable(wkfClass()),
            createTable(wkfClassAttribute()),
            createTable(wkfPhaseDetail()),
            createTable(wkfClassState()),
            createTable(wkfInstance()),
            createTable(wkfInstanceAttribute()),
            executeUpdate("ALTER TABLE wkf_instance_attribute ADD double_value DOUBLE PRECISION"),
            createTable(wkfFlow()),
            createTable(wkfTimeOutInstance()),
            createTable(wkfToDo("wkf_to_do")),
            createTable(wkfToDo("wkf_to_do_archive"))
        };
    }

    private static DbTable wkfClass() throws DDLException {
        DbTable t = new DbTable("wkf_class");
        // Every builder calls addPrimaryKeyColumnPKID; the foreign keys in WkfSetupApplication all
        // point at this pkid column.
        t.addPrimaryKeyColumnPKID();
        t.addColumn("name", DbType.Varchar(120), 1);
        t.addColumn("app_prefix", DbType.Varchar(20));
        t.addColumn("description", DbType.Varchar(250));
        t.addColumn("default_class", DbType.Boolean());
        t.addColumn("event_handler_class_name", DbType.Varchar(250));
        t.addColumn("xml_definition", DbType.Varchar(1000000));
        return t;
    }

    private static DbTable wkfClassAttribute() throws DDLException {
        DbTable t = new DbTable("wkf_class_attribute");
        t.addPrimaryKeyColumnPKID();
        // id_class ties each attribute to wkf_class.pkid through the wkf_clsatt_cls_fk constraint.
        t.addColumn("id_class", DbType.Integer(), 1);
        t.addColumn("name", DbType.Varchar(120), 1);
        t.addColumn("description", DbType.Varchar(250));
        t.addColumn("value_type", DbType.Integer());
        t.addColumn("flg_input", DbType.Boolean());
        t.addColumn("flg_output", DbType.Boolean());
        t.addColumn("default_string", DbType.Varchar(1000000));
        // The same part column also exists in wkf_instance_attribute.
        t.addColumn("part", DbType.Integer());
        return t;
    }

    private static DbTable wkfPhaseDetail() throws DDLException {
        DbTable t = new DbTable("wkf_phase_detail");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_class", DbType.Integer());
        t.addColumn("description", DbType.Varchar(250));
        return t;
    }

    private static DbTable wkfClassState() throws DDLException {
        DbTable t = new DbTable("wkf_class_state");
        t.addPrimaryKeyColumnPKID();
        // id_class ties each state to wkf_class.pkid through the wkf_clsst_cls_fk constraint.
        t.addColumn("id_class", DbType.Integer(), 1);
        t.addColumn("name", DbType.Varchar(120));
        t.addColumn("description", DbType.Varchar(250));
        t.addColumn("note", DbType.Varchar(2000));
        t.addColumn("action_app_prefix", DbType.Varchar(20));
        t.addColumn("action_name", DbType.Varchar(120));
        t.addColumn("id_phase_detail", DbType.Integer());
        return t;
    }

    private static DbTable wkfInstance() throws DDLException {
        DbTable t = new DbTable("wkf_instance");
        t.addPrimaryKeyColumnPKID();
        // id_class ties each instance to wkf_class.pkid through wkf_ins_cls_fk.
        // wkf_instance_attribute and wkf_flow in turn point at this table's pkid.
        t.addColumn("id_class", DbType.Integer(), 1);
        t.addColumn("description", DbType.Varchar(250));
        t.addColumn("id_instance_owner", DbType.Integer());
        t.addColumn("event_handler_class_name", DbType.Varchar(250));
        t.addColumn("start_time", DbType.Date());
        t.addColumn("stop_time", DbType.Date());
        return t;
    }

    private static DbTable wkfInstanceAttribute() throws DDLException {
        DbTable t = new DbTable("wkf_instance_attribute");
        t.addPrimaryKeyColumnPKID();
        // This column and id_class_attribute form the wkf_insatt_inst_idx index, which serves
        // lookups of one attribute of one instance. id_instance also carries the wkf_insatt_ins_fk
        // constraint.
        t.addColumn("id_instance", DbType.Integer(), 1);
        t.addColumn("id_class_attribute", DbType.Integer(), 1);
        t.addColumn("part", DbType.Integer());
        // Values are split across typed columns: string, long and date here, plus double_value
        // added by the later ALTER step.
        t.addColumn("string_value", DbType.Varchar(1000));
        t.addColumn("long_value", DbType.Integer());
        t.addColumn("date_value", DbType.Date());
        t.addColumn("data_fin_ms", DbType.Integer());
        return t;
    }

    private static DbTable wkfFlow() throws DDLException {
        DbTable t = new DbTable("wkf_flow");
        t.addPrimaryKeyColumnPKID();
        // The user-logging and history column sets come from DbTable and are added before the
        // table's own columns; wkfToDo adds the same two sets.
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        // id_instance ties each flow to wkf_instance.pkid through wkf_flow_ins_fk.
        t.addColumn("id_instance", DbType.Integer(), 1);
        t.addColumn("id_state", DbType.Integer());
        t.addColumn("flow_status", DbType.Integer());
        return t;
    }

    private static DbTable wkfTimeOutInstance() throws DDLException {
        DbTable t = new DbTable("wkf_time_out_instance");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_instance", DbType.Integer(), 1);
        // Each row pairs an instance with a Date value in timeout.
        t.addColumn("timeout", DbType.Date());
        return t;
    }

    /**
     * The table name is a parameter, so wkf_to_do and wkf_to_do_archive get the same columns, and
     * a column added here lands in both tables with a single edit.
     */
    private static DbTable wkfToDo(String name) throws DDLException {
        DbTable t = new DbTable(name);
        t.addPrimaryKeyColumnPKID();
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        t.addColumn("todo_uid", DbType.Varchar(50));
        t.addColumn("app_prefix", DbType.Varchar(20));
        t.addColumn("id_flow", DbType.Integer());
        t.addColumn("id_instance", DbType.Integer());
        t.addColumn("id_state", DbType.Integer());
        t.addColumn("description", DbType.Varchar(500));
        t.addColumn("note", DbType.Varchar(4000));
        t.addColumn("requestor", DbType.Varchar(250));
        t.addColumn("target_type", DbType.Varchar(250));
        t.addColumn("target_id", DbType.Varchar(250));
        t.addColumn("target_id_sort", DbType.Varchar(250));
        t.addColumn("group_description", DbType.Varchar(2000));
        t.addColumn("icon_index", DbType.Integer());
        t.addColumn("client_class_name", DbType.Varchar(250));
        t.addColumn("event_handler_class_name", DbType.Varchar(250));
        t.addColumn("custom_filter", DbType.Varchar(2000));
        t.addColumn("id_custom_object", DbType.Integer());
        t.addColumn("custom_object_class_name", DbType.Varchar(250));
        t.addColumn("custom_object_data", DbType.Varchar(2000));
        t.addColumn("id_doc_assegnazione", DbType.Integer());
        t.addColumn("assignment_type", DbType.Integer());
        t.addColumn("todo_type", DbType.Integer());
        t.addColumn("hide_applet_to_users", DbType.Varchar(2000));
        t.addColumn("id_actor_userrole", DbType.Integer());
        t.addColumn("id_actor_office", DbType.Integer());
        t.addColumn("id_actor_permit", DbType.Integer());
        t.addColumn("id_owner", DbType.Integer());
        t.addColumn("owner_op", DbType.Varchar(30));
        t.addColumn("owner_note", DbType.Varchar(4000));
        t.addColumn("motivo_assegnazione", DbType.Varchar(500));
        // parameters gets the large Varchar(1000000) size, like the class xml_definition.
        t.addColumn("parameters", DbType.Varchar(1000000));
        // start_time and stop_time are Date columns, as in wkf_instance.
        t.addColumn("start_time", DbType.Date());
        t.addColumn("stop_time", DbType.Date());
        return t;
    }
}
