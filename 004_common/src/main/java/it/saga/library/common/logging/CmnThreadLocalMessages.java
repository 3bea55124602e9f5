/*
 * Collects error, warning and info messages for the current thread, grouped under a type key
 * chosen by the caller, so code on one thread can record messages and later code on the same
 * thread can read them back. Each level has its own ThreadLocal, created on first use, holding a
 * map from type to a list of messages in the order they were added. The log methods create the
 * ThreadLocal, the map and the list as needed. The get methods return the stored list or a new
 * empty one and never store anything. clearThread drops the current thread's maps for all three
 * levels.
 */
package it.saga.library.common.logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CmnThreadLocalMessages
{
    /**
     * Each of these stays null until the first matching log call, which is why every getter and
     * clearThread checks for null first.
     */
    private static ThreadLocal<HashMap<String,List<String>>> error;
    private static ThreadLocal<HashMap<String,List<String>>> warning;
    private static ThreadLocal<HashMap<String,List<String>>> info;

    /**
     * Appends the message to the current thread's error list for this type; duplicate messages are
     * kept, and a null type is an ordinary HashMap key. logWarning and logInfo repeat these steps
     * on their own ThreadLocal.
     */
    public static synchronized void logError(String type, String message)
    {
        if (error == null)
            error = new ThreadLocal<HashMap<String, List<String>>>();
        HashMap<String, List<String>> logs = error.get();
        if (logs == null)
        {
            logs = new HashMap<String, List<String>>();
            error.set(logs);
        }
        List<String> log = logs.get(type);
        if (log == null)
        {
            log = new ArrayList<String>();
            logs.put(type, log);
        }
        log.add(message);
    }

    public static synchronized void logWarning(String type, String message)
    {
        if (warning == null)
            warning = new ThreadLocal<HashMap<String, List<String>>>();
        HashMap<String, List<String>> logs = warning.get();
        if (logs == null)
        {
            logs = new HashMap<String, List<String>>();
            warning.set(logs);
        }
        List<String> log = logs.get(type);
        if (log == null)
        {
            log = new ArrayList<String>();
            logs.put(type, log);
        }
        log.add(message);
    }

    public static synchronized void logInfo(String type, String message)
    {
        if (info == null)
            info = new ThreadLocal<HashMap<String, List<String>>>();
        HashMap<String, List<String>> logs = info.get();
        if (logs == null)
        {
            logs = new HashMap<String, List<String>>();
            info.set(logs);
        }
        List<String> log = logs.get(type);
        if (log == null)
        {
            log = new ArrayList<String>();
            logs.put(type, log);
        }
        log.add(message);
    }

    /**
     * Returns the stored list itself when one exists, so later logError calls on the same thread
     * show up in it and changes made to it alter the stored messages. When nothing was logged for
     * the type, the empty list returned is detached from the store.
     */
    public static List<String> getErrors(String type)
    {
        if (error == null)
            return new ArrayList<String>();
        HashMap<String, List<String>> logs = error.get();
        if (logs == null)
            return new ArrayList<String>();
        List<String> log = logs.get(type);
        if (log == null)
            return new ArrayList<String>();
        return log;
    }

    public static List<String> getWarnings(String type)
    {
        if (warning == null)
            return new ArrayList<String>();
        HashMap<String, List<String>> logs = warning.get();
        if (logs == null)
            return new ArrayList<String>();
        List<String> log = logs.get(type);
        if (log == null)
            return new ArrayList<String>();
        return log;
    }

    public static List<String> getInfo(String type)
    {
        if (info == null)
            return new ArrayList<String>();
        HashMap<String, List<String>> logs = info.get();
        if (logs == null)
            return new ArrayList<String>();
        List<String> log = logs.get(type);
        if (log == null)
            return new ArrayList<String>();
        return log;
    }

    /**
     * Only the current thread's maps are removed; a thread that is reused keeps its earlier
     * messages until this is called.
     */
    public static void clearThread()
    {
        if (error != null)
            error.remove();
        if (warning != null)
            warning.remove();
        if (info != null)
            info.remove();
    }
}
