/*
 * Holds two optional dates for a mail receive session: the last fetch attempt and the last
 * successful one. It saves them as JSON text through serialize and loads them back through
 * deserialize. Missing keys come back as null dates, so nulls survive a round trip. toString
 * builds a localized one-line description. It picks a message key from which dates are present and
 * whether each falls on today, and getDate formats each date to match, showing only the time for
 * today.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.util.Date;

// Riepilogo di una sessione di ricezione posta
public class MsgFetchSessionSummary {
    
    // Localizzazione
    private static LocLocalizator loc = new LocLocalizator(MsgFetchSessionSummary.class);
    
    // Date
    private Date lastOkDate;        // Ultima data di ricezione positiva
    private Date lastDate;          // Ultima data di ricezione (riuscita o meno)
    
    public MsgFetchSessionSummary() {
    }
    
    // Serializzazione
    public String serialize() throws SagaException {
        try {
            JSONObject jobj = new JSONObject();
            // Null dates are left out rather than written as JSON null; deserialize relies on this
            // through its has() checks.
            if (lastOkDate!=null) jobj.put("lastOkDate",CmnDateUtil.datetimeToString(lastOkDate));
            if (lastDate!=null) jobj.put("lastDate",CmnDateUtil.datetimeToString(lastDate));
            return jobj.toString();
        } catch (JSONException exc) {
            throw new SagaException(exc);
        }
    }

    // Utility per format della data
    private String getDate(Date d) {
        if (d==null) return "";
        String result = CmnDateUtil.datetimeToString(d);
        // A date on another day keeps its full date and time text.
        if (!isHours(d)) return result;
        // Keeps the text after the first space, which is the time part when datetimeToString puts
        // a space between date and time. With no space, indexOf gives -1, so substring(0) returns
        // the whole string.
        return result.substring(result.indexOf(' ')+1);
    }
    
    // Verifica se la data è quella odierna (in tal caso si mostrano solo le ore)
    private boolean isHours(Date d) {
        if (d==null) return false;
        // Only the day part is compared, as both sides go through dateToString, so any time
        // earlier today counts as today.
        String today = CmnDateUtil.dateToString(new Date());
        String strD = CmnDateUtil.dateToString(d);
        return today.equals(strD);
    }
    
    // Descrizione in linea
    @Override
    public String toString() {
        String key = null;
        if (lastOkDate!=null) {
            // If both dates are the same instant, the last attempt was itself the successful one,
            // so the single-date message is used.
            if ((lastDate==null)||(lastDate.equals(lastOkDate))) {
                key = "lastOkFetchSession";
                if (isHours(lastOkDate)) key += "H";
            } else {
                // Both dates are present and differ, and each date on today adds its own "H".
                // Example: lastDate today and lastOkDate yesterday give "lastFetchSessionWithOkH";
                // both today give "lastFetchSessionWithOkHH".
                key = "lastFetchSessionWithOk";
                if (isHours(lastDate)) key += "H";
                if (isHours(lastOkDate)) key += "H";
            }
        } else if (lastDate!=null) {
            key = "lastFetchSession";
            if (isHours(lastDate)) key += "H";
        }
        // With neither date set there is nothing to describe, so the result is an empty string,
        // not a message.
        if (key==null) return "";
        // Both parameters are always passed. getDate turns a null date into an empty string, so a
        // template that names a missing date gets nothing in its place.
        return loc.get(key,
            new LocParameter[] {
                new LocParameter("lastOkDate",getDate(lastOkDate)),
                new LocParameter("lastDate",getDate(lastDate)),
            }
        );
    }
    
    /**
     * A null text gives an empty summary with both dates null. Text that is not valid JSON comes
     * out as a SagaException that wraps the JSONException.
     */
    public static MsgFetchSessionSummary deserialize(String text) throws SagaException {
        try {
            MsgFetchSessionSummary result = new MsgFetchSessionSummary();
            if (text!=null) {
                JSONObject jobj = new JSONObject(text);
                if (jobj.has("lastOkDate")) result.lastOkDate = CmnDateUtil.stringToDatetime(jobj.getString("lastOkDate"));
                if (jobj.has("lastDate")) result.lastDate = CmnDateUtil.stringToDatetime(jobj.getString("lastDate"));
            }
            return result;
        } catch (JSONException exc) {
            throw new SagaException(exc);
        }
    }

    public Date getLastOkDate() {
        return lastOkDate;
    }

    public MsgFetchSessionSummary setLastOkDate(Date lastOkDate) {
        this.lastOkDate = lastOkDate;
        return this;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public MsgFetchSessionSummary setLastDate(Date lastDate) {
        this.lastDate = lastDate;
        return this;
    }
}
