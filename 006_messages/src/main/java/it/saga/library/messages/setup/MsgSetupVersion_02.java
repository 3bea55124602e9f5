/*
 * Inserts, as version 2 of the messaging setup, the global parameter msg/sms_driver_classes with
 * an empty value.
 */
package it.saga.library.messages.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Parametro globale msg/sms_driver_classes (le classi dei driver SMS, separate da virgole), vuoto:
 * si imposta da Parametri.
 */
public class MsgSetupVersion_02 extends SetupVersion {

    public MsgSetupVersion_02(SetupApp setupApp) {
        super(setupApp, 2);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // The new pkid is one above the highest pkid in aut_global_params, or 1 on an empty table
        // thanks to coalesce; the three values fill app_prefix, param_key and param_value in that
        // order.
        return new SetupStep[] {
            executeUpdate("insert into aut_global_params (pkid, app_prefix, param_key, param_value) "
                + "select coalesce(max(pkid), 0) + 1, ?, ?, ? from aut_global_params", new Object[] {"msg", "sms_driver_classes", ""})
        };
    }
}
