// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import java.util.Calendar;
import java.util.Date;

/** The yearly opening and closing of folders; here the rule of when the year is ending. */
public class ProFRMFascicoliPianoAnnuale extends BsfFRMBaseInternalFrame {
    /** True in the last two months of the year (November and December), when next year's folders are prepared. */
    public static boolean isEndOfYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.MONTH) >= Calendar.NOVEMBER;
    }
}
