// Stand-in for the civil status application (it.saga.pubblici.statocivile.misc); not part of this project.
package it.saga.pubblici.statocivile.misc;

import it.saga.library.authentication.AutCFGUserSession;

/** Short text of a volume of a civil status register, e.g. "Vol. 2 " (the sub-series gives no extra text in the stand-in). */
public class StcSubSerieUtils {
    public static String getOutPutBreveSubSerie(AutCFGUserSession session, Long idSubSerie, String volume) {
        if (volume == null || volume.trim().length() == 0)
            return "";
        return "Vol. " + volume.trim() + " ";
    }
}
