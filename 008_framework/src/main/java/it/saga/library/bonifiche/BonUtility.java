package it.saga.library.bonifiche;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilita' per i dati delle bonifiche e delle importazioni.
 */
public class BonUtility {

    /**
     * Porta il testo alla lunghezza data: lo tronca se e' piu' lungo, altrimenti lo completa con il
     * carattere dato, a sinistra (padLeft) o a destra. Null vale come testo vuoto.
     */
    public static String completeOrCutString(String text, int length, char pad, boolean padLeft) {
        String s = text != null ? text : "";
        // Too long loses its right end: ("ABCDE", 3) gives "ABC". Padding: ("7", 3, '0', true)
        // gives "007". A negative length throws.
        if (s.length() >= length)
            return s.substring(0, length);
        StringBuilder sb = new StringBuilder(length);
        if (!padLeft)
            sb.append(s);
        for (int i = s.length(); i < length; i++)
            sb.append(pad);
        if (padLeft)
            sb.append(s);
        return sb.toString();
    }

    /** Legge una data nel formato dato, senza interpretazioni lasche (31/02 e' un errore). */
    public static Date strToDate(String text, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Without this, 31/02 would roll over into March instead of failing.
        sdf.setLenient(false);
        return sdf.parse(text);
    }
}
