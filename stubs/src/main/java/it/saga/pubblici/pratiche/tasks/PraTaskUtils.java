// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import java.util.List;

public class PraTaskUtils {
    public static Object toParametersArray(List arg0) {
        return null; // STUBTODO
    }

    public static boolean existsTask(AutCFGUserSession arg0, PraTaskFactory arg1, Long arg2, String arg3, Long arg4) {
        return false; // STUBTODO
    }
    public static Object remapACL(WkfStateActionConfiguratorParameters arg0) {
        return null; // STUBTODO
    }

    public static String getResultParam(WkfDACStateActionIOParameters arg0) {
        return null; // STUBTODO
    }
}
