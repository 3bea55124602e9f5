package it.saga.library.digitalsignature;

import it.saga.library.common.CmnService;
import it.saga.library.messages.SagaException;

import java.util.List;

/**
 * Funzioni della firma digitale attive nell'installazione.
 */
public class DsgPermessi {

    public static final String APP_PREFIX = "dsg";

    private DsgPermessi() {
    }

    /** La marcatura temporale è attiva se è configurato almeno un servizio di marcatura non cessato. */
    public static boolean isActivatedMarcaTemporale() {
        try {
            // Any read error counts as not active, so callers simply hide the timestamp option.
            List accounts = CmnService.readCollection("from DsgDACTimestampAccount a where a.flgCessato=0");
            return accounts != null && !accounts.isEmpty();
        }
        catch (SagaException ex) {
            return false;
        }
    }
}
