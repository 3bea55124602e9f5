package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Funzioni di utilità sulle date: conversione da e verso testo, parti del calendario,
 * inizio e fine del giorno, differenze in giorni, data applicativa.
 */
public class CmnDateUtil {

    public static final String DATE_FORMAT = "dd/MM/yyyy";
    public static final String DATETIME_FORMAT = "dd/MM/yyyy HH:mm:ss";

    /**
     * Each format is tried in turn and accepted only if it reads the whole text. So "01/02/2020
     * 10:30" fails dd/MM/yyyy HH:mm:ss, then matches dd/MM/yyyy HH:mm.
     */
    private static final String[] PARSE_FORMATS = {
        "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy",
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"
    };

    /**
     * Index 0 is Monday. This differs from Calendar.DAY_OF_WEEK, where Sunday is 1.
     */
    private static final String[] DAY_DESCRIPTIONS = {
        "Lunedì", "Martedì", "Mercoledì", "Giovedì", "Venerdì", "Sabato", "Domenica"
    };

    /** Validità in ms della differenza tra orologio del server e del client. */
    private static final long SERVER_DELTA_VALIDITY = 10L * 60L * 1000L;
    /**
     * Null until the first successful read from the server. Both fields are only touched inside
     * the synchronized getServerCurrentTimeMillis_cached.
     */
    private static Long serverDelta;
    private static long serverDeltaTime;

    private CmnDateUtil() {
    }

    // ------------------------------------------------------------------ to text

    public static String dateToString(Date date) {
        return dateToString(date, DATE_FORMAT);
    }

    public static String dateToString(Date date, String format) {
        if (date == null) {
            return null;
        }
        // SimpleDateFormat is not thread-safe, so each call builds its own.
        return new SimpleDateFormat(format).format(date);
    }

    public static String datetimeToString(Date date) {
        return dateToString(date, DATETIME_FORMAT);
    }

    public static String datetimeToString(Date date, String format) {
        return dateToString(date, format);
    }

    // ---------------------------------------------------------------- from text

    /**
     * Legge una data scritta nel formato dato; null se il testo è vuoto o non è una data.
     */
    public static Date stringToDate(String text, String format) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Non-lenient parsing: "31/02/2020" gives null instead of rolling over to 2 March.
        sdf.setLenient(false);
        try {
            return sdf.parse(text.trim());
        }
        catch (ParseException ex) {
            return null;
        }
    }

    /**
     * Legge una data nei formati usuali (dd/MM/yyyy con o senza ora, yyyy-MM-dd con o senza ora).
     */
    public static Date stringToDate(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String t = text.trim();
        for (int i = 0; i < PARSE_FORMATS.length; i++) {
            SimpleDateFormat sdf = new SimpleDateFormat(PARSE_FORMATS[i]);
            sdf.setLenient(false);
            java.text.ParsePosition pos = new java.text.ParsePosition(0);
            Date d = sdf.parse(t, pos);
            // The position must reach the end of the text, so trailing characters make this format
            // fail and the next one is tried.
            if (d != null && pos.getIndex() == t.length()) {
                return d;
            }
        }
        return null;
    }

    public static Date stringToDatetime(String text) {
        return stringToDate(text);
    }

    public static Date stringToDatetime(String text, String format) {
        return stringToDate(text, format);
    }

    /**
     * Come stringToDate, ma un testo che non è una data è segnalato con ParseException; null
     * per un testo nullo o vuoto.
     */
    public static Date dateFromString(String text) throws ParseException {
        Date d = stringToDate(text);
        // Null comes back only for null or blank text. Any other text that no format reads becomes
        // a ParseException at offset 0.
        if (d == null && text != null && text.trim().length() > 0) {
            throw new ParseException("Data non valida: " + text, 0);
        }
        return d;
    }

    public static Date dateFromString(String text, String format) throws ParseException {
        Date d = stringToDate(text, format);
        if (d == null && text != null && text.trim().length() > 0) {
            throw new ParseException("Data non valida (" + format + "): " + text, 0);
        }
        return d;
    }

    // ------------------------------------------------------------ calendar parts

    public static Calendar getCalendar(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal;
    }

    private static int get(Date date, int field) {
        // A null date falls back to now, so getMonth(null) returns the current month. getYear
        // checks for null first and returns null instead.
        Calendar cal = getCalendar(date != null ? date : new Date());
        return cal.get(field);
    }

    public static Integer getYear(Date date) {
        if (date == null) {
            return null;
        }
        return Integer.valueOf(get(date, Calendar.YEAR));
    }

    public static Long getYearFromDate(Date date) {
        if (date == null) {
            return null;
        }
        return Long.valueOf(get(date, Calendar.YEAR));
    }

    /** Mese da 1 (gennaio) a 12 (dicembre). */
    public static int getMonth(Date date) {
        // Calendar.MONTH counts from 0, so January (0) becomes 1.
        return get(date, Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return get(date, Calendar.DAY_OF_MONTH);
    }

    public static Long getDayFromDate(Date date) {
        if (date == null) {
            return null;
        }
        return Long.valueOf(getDay(date));
    }

    public static int getHour(Date date) {
        return get(date, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return get(date, Calendar.MINUTE);
    }

    public static int getSecond(Date date) {
        return get(date, Calendar.SECOND);
    }

    /** Nome del giorno della settimana: 1 = lunedì … 7 = domenica. */
    public static String getDayDescription(int day) {
        if (day < 1 || day > 7) {
            return "";
        }
        return DAY_DESCRIPTIONS[day - 1];
    }

    /** Data con anno, mese (1-12) e giorno dati, a mezzanotte. */
    public static Date newDate(int year, int month, int day) {
        return newDate(year, month, day, 0, 0, 0);
    }

    public static Date newDate(int year, int month, int day, int hour, int minute, int second) {
        Calendar cal = new GregorianCalendar();
        // clear() zeroes the milliseconds. Without it they would be left at the current time's
        // value. The calendar is lenient: newDate(2020, 13, 1) gives 1 January 2021.
        cal.clear();
        cal.set(year, month - 1, day, hour, minute, second);
        return cal.getTime();
    }

    // --------------------------------------------------------------- day bounds

    public static Date getDateWithoutTime(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = getCalendar(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /** L'ultimo secondo del giorno della data data (23:59:59.999). */
    public static Date getLastSecondOfDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = getCalendar(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }

    public static Date truncateMillis(Date date) {
        if (date == null) {
            return null;
        }
        // Integer division drops the milliseconds. Before 1970 it rounds toward zero: -1500 ms
        // becomes -1000 ms.
        return new Date((date.getTime() / 1000L) * 1000L);
    }

    public static boolean equalsDay(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            // Two nulls count as the same day; a single null does not.
            return d1 == d2;
        }
        return getDateWithoutTime(d1).getTime() == getDateWithoutTime(d2).getTime();
    }

    // ---------------------------------------------------------- differences, sums

    /** Giorni di calendario da d1 a d2 (negativo se d2 precede d1). */
    public static int getDateDiff(Date d1, Date d2) {
        // Both dates must be non-null, because getCalendar(null) returns null.
        Calendar c1 = getCalendar(getDateWithoutTime(d1));
        Calendar c2 = getCalendar(getDateWithoutTime(d2));
        // UTC-based day numbers ignore daylight saving changes between the two dates
        long day1 = (c1.getTimeInMillis() + c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET)) / 86400000L;
        long day2 = (c2.getTimeInMillis() + c2.get(Calendar.ZONE_OFFSET) + c2.get(Calendar.DST_OFFSET)) / 86400000L;
        return (int) (day2 - day1);
    }

    public static Date addDays(Date date, int days) {
        if (date == null) {
            return null;
        }
        Calendar cal = getCalendar(date);
        // Adding through Calendar keeps the wall-clock time across daylight-saving changes, unlike
        // adding 86400000 ms.
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    public static Date addDay(Date date) {
        return addDays(date, 1);
    }

    public static Date addSecond(Date date) {
        if (date == null) {
            return null;
        }
        return new Date(date.getTime() + 1000L);
    }

    // ------------------------------------------------------------- current time

    public static Date getCurrentDate() {
        return new Date();
    }

    public static Timestamp getCurrentTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * Data applicativa: l'ora corrente più lo scostamento che l'utente ha impostato
     * (parametro "mnu"/"delta_data"), senza millisecondi.
     */
    public static Date getSicraWebDate() throws SagaException {
        Long delta = null;
        if (AutCFGClientSession.isClient()) {
            // The delta is read from the client session only on the client. On the server this
            // gives the plain current time.
            delta = (Long) AutCFGClientSession.get(AutCFGParamScope.SCOPE_USER_SESSION, "mnu", "delta_data");
        }
        return withDelta(delta);
    }

    /** Come getSicraWebDate(); lato server lo scostamento si legge dalla sessione data. */
    public static Date getSicraWebDate(AutCFGUserSession session) throws SagaException {
        // On the server with a null session, this falls back to getSicraWebDate(), which there
        // applies no delta.
        if (AutCFGClientSession.isClient() || session == null) {
            return getSicraWebDate();
        }
        return withDelta((Long) session.get(AutCFGParamScope.SCOPE_USER_SESSION, "mnu", "delta_data"));
    }

    private static Date withDelta(Long delta) {
        long millis = System.currentTimeMillis();
        if (delta != null) {
            millis += delta.longValue();
        }
        // Example: a delta of 3600000 at 10:00:00.750 gives 11:00:00.000.
        return new Date((millis / 1000L) * 1000L);
    }

    public static Timestamp getSicraWebTimestamp() throws SagaException {
        return new Timestamp(getSicraWebDate().getTime());
    }

    public static Date getSicraWebDateWithoutTime() throws SagaException {
        return getDateWithoutTime(getSicraWebDate());
    }

    /**
     * Ora corrente del server: lato client è l'ora locale corretta dello scostamento dal server,
     * letto con CmnBLGCommon e tenuto per qualche minuto.
     */
    /**
     * L'ora del server (sul client: la differenza col server è riletta ogni tanto). Se il server
     * non risponde vale l'ultima differenza nota; senza, SagaException.
     */
    public static synchronized long getServerCurrentTimeMillis_cached() throws SagaException {
        long now = System.currentTimeMillis();
        // Off the client, the local clock is the server clock, so nothing is cached.
        if (!AutCFGClientSession.isClient()) {
            return now;
        }
        // Refresh when nothing is cached or the cached delta is older than ten minutes, measured
        // on the local clock.
        if (serverDelta == null || now - serverDeltaTime > SERVER_DELTA_VALIDITY) {
            try {
                CmnBLGCommon blg = CmnService.getBLG();
                long server = blg.getServerCurrentTimeMillis(now);
                // The delta is server time minus local time when the call started, so the
                // round-trip time ends up in it.
                serverDelta = Long.valueOf(server - now);
                serverDeltaTime = now;
            }
            catch (Exception ex) {
                // A failed refresh leaves serverDelta and serverDeltaTime unchanged, so the next
                // call tries the server again.
                if (serverDelta == null) {
                    throw MsgUtils.toSagaException(ex);
                }
                return now + serverDelta.longValue();
            }
        }
        return now + serverDelta.longValue();
    }

    public static Date getServerCurrentDate_cached() throws SagaException {
        return new Date(getServerCurrentTimeMillis_cached());
    }
}
