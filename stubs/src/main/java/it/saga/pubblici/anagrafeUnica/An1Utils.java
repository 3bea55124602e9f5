// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.util.Calendar;

/** Helpers of the shared registry. */
public class An1Utils {
    private static final String MESI = "ABCDEHLMPRST";

    public static An1BLG getBLGAn1() throws SagaException {
        return An1Service.getBLGAn1();
    }

    public static An1BLGRecapiti getBLGRecapiti() throws SagaException {
        return An1Service.getBLGRecapiti();
    }

    /**
     * Fills sex and birth date of a person from the tax code (only empty fields, unless
     * overwrite); the century is the one that does not put the birth in the future.
     */
    public static void completeDataFromCF(AutCFGUserSession session, An1DACAnagrafeUnica an1, boolean overwrite, boolean soloSeCorretto) {
        String cf = an1.getCodiceFiscale();
        if (cf == null || !cf.trim().toUpperCase().matches("[A-Z]{6}[0-9LMNPQRSTUV]{2}[ABCDEHLMPRST][0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{3}[A-Z]"))
            return;
        if (soloSeCorretto && !An1DACAnagrafeUnica.CTL_CF_CORRETTO.equals(an1.getCtlCodiceFiscale()))
            return;
        cf = omocodia(cf.trim().toUpperCase());
        int yy = Integer.parseInt(cf.substring(6, 8));
        int month = MESI.indexOf(cf.charAt(8));
        int day = Integer.parseInt(cf.substring(9, 11));
        boolean femmina = day > 40;
        if (femmina) day -= 40;
        Calendar now = Calendar.getInstance();
        int year = 2000 + yy;
        if (year > now.get(Calendar.YEAR)) year -= 100;
        if (overwrite || an1.getSesso() == null)
            an1.setSesso(femmina ? An1DACAnagrafeUnica.FEMMINA : An1DACAnagrafeUnica.MASCHIO);
        if (overwrite || an1.getDataNascita() == null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month, day);
            an1.setDataNascita(c.getTime());
            an1.setFlgDataNascita(An1DACAnagrafeUnica.GIORNO);
        }
    }

    /** Turns the letters that replace digits in homonymous codes back into digits. */
    private static String omocodia(String cf) {
        char[] c = cf.toCharArray();
        int[] pos = {6, 7, 9, 10, 12, 13, 14};
        for (int p : pos) {
            int i = "LMNPQRSTUV".indexOf(c[p]);
            if (i >= 0) c[p] = (char) ('0' + i);
        }
        return new String(c);
    }
}
