// Stand-in for the civil status application (it.saga.pubblici.statocivile.misc); not part of this project.
package it.saga.pubblici.statocivile.misc;

import it.saga.library.authentication.AutCFGUserSession;

public class StcSubSerieUtils {
    public static String getOutPutBreveSubSerie(AutCFGUserSession arg0, Long arg1, String arg2) {
        return null; // STUBTODO
    }
}
