package it.saga.library.gestioneDocumentale;

/**
 * Word processor che puo' eseguire controlli aggiuntivi sui documenti che apre (ad esempio
 * sul testo barrato); il controllo si attiva o disattiva per istanza.
 */
public interface DocStandardWPExtraChecker {

    /** Vero se sui documenti aperti va eseguito il controllo aggiuntivo. */
    public boolean isExtraCheckNeeded();

    /**
     * Turns the extra check on or off for this word processor only.
     */
    public void setExtraCheckNeeded(boolean extraCheck);
}
