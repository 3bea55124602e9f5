/*
 * Static helpers over the handlers on the java.util.logging root logger, for reading and setting
 * the level of the console handler. Besides java.util.logging.ConsoleHandler, a handler is also
 * treated as a console handler when org.jboss.logmanager.handlers.ConsoleHandler can be loaded and
 * is assignable to its class. That class lookup is cached in two static fields shared by every
 * method. queryLoggingDescriptors combines the Log.Descriptor entries matching a search text with
 * other LogManager logger names that match the same text read as a '?' and '*' wildcard pattern.
 */
package it.saga.library.common.logging;

import it.saga.library.common.logging.misc.CmnQueryLoggingDescriptorsParams;
import it.saga.library.common.logging.misc.CmnQueryLoggingDescriptorsResult;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class CmnLogUtils {
    private static final Log log = Log.getLog(CmnLogUtils.class);

    /**
     * Holds the loaded JBoss console handler class. isJBoss7 is null until the first lookup, then
     * TRUE if loadClass succeeded and FALSE if it threw ClassNotFoundException.
     */
    private static Class jboss7ConsoleHandlerClass = null;
    private static Boolean isJBoss7 = null;

    private CmnLogUtils() {
    }

    /**
     * Restituisce il livello del ConsoleHandler definito in java.util.logging
     *
     * @return level
     */
    public static Level getConsoleHandlerLevel() {
        // getHandlerByType already accepts JBoss console handlers through isAssignableForJB7, so
        // the second lookup with the JBoss class runs only when the first one finds nothing. A
        // null return is logged as a warning.
        Handler h = getHandlerByType(ConsoleHandler.class);
        if (h == null && getJB7Handler() != null)
            h = getHandlerByType(getJB7Handler());
        if (h != null) {
            if (log.isDebugEnabled())
                log.debug("java.util.logging.ConsoleHandler.level=" + h.getLevel());
            return h.getLevel();
        }
        log.warn("il ConsoleHandler non e' definito");
        return null;

    }

    /**
     * Imposta il livello del ConsoleHandler definito in java.util.logging
     *
     * @param levelName
     */
    public static void setConsoleHandlerLevel(String levelName) {
        // Unlike getHandlerByType, this visits every root handler, so all matching console
        // handlers get the new level. Level.parse runs only when a matching handler is found, so
        // an unknown name throws IllegalArgumentException only in that case. The debug line is
        // written whether or not the level changed.
        Logger rootLogger = Logger.getLogger("");
        Handler ha[] = rootLogger.getHandlers();
        for (int i = 0; i < ha.length; i++) {
            Handler handler = ha[i];
            if (log.isTraceEnabled())
                log.trace("handler #" + i + ": " + handler + "- level=" + handler.getLevel());
            if (handler instanceof java.util.logging.ConsoleHandler || isAssignableForJB7(handler)) {
                Level curLevel = handler.getLevel();
                String msg = "ConsoleHandler default level is " + curLevel;
                Level level = Level.parse(levelName);
                if (!level.equals(curLevel)) {
                    handler.setLevel(level);
                    msg += " --> setting to " + level;
                }
                log.debug(msg);
            }
        }
    }

    /**
     * Restituisce il primo handler che e' della classe passata o superclasse
     * (es: Restituisce il java.util.logging.ConsoleHandler definito in java.util.logging)
     *
     * @param handlerClass
     *
     * @return handler
     */
    public static Handler getHandlerByType(Class handlerClass) {
        Logger rootLogger = Logger.getLogger("");
        Handler ha[] = rootLogger.getHandlers();
        for (int i = 0; i < ha.length; i++) {
            Handler handler = ha[i];
            if (log.isTraceEnabled())
                log.trace("handler #" + i + ": " + handler + "- level=" + handler.getLevel());
            // The test is true when the handler's class equals handlerClass or is one of its
            // superclasses. For example, asking for ConsoleHandler also matches a handler whose
            // class is StreamHandler, while a FileHandler does not match. Any JBoss console
            // handler matches whatever class was asked for.
            if (handler.getClass().isAssignableFrom(handlerClass)
                    || isAssignableForJB7(handler))
                return handler;
        }
        return null;
    }

    private static Class getJB7Handler() {
        if (jboss7ConsoleHandlerClass == null) {
            try {
                jboss7ConsoleHandlerClass = CmnLogUtils.class.getClassLoader().
                        loadClass("org.jboss.logmanager.handlers.ConsoleHandler");
                isJBoss7 = Boolean.TRUE;
            }
            catch (ClassNotFoundException e) {
                isJBoss7 = Boolean.FALSE;
            }
        }
        return jboss7ConsoleHandlerClass;
    }

    private static boolean isAssignableForJB7(Handler handler) {
        if (isJBoss7 == null)
            getJB7Handler();
        // Unboxing is safe here because the lookup above has just set isJBoss7 to TRUE or FALSE.
        if (isJBoss7)
            return handler.getClass().isAssignableFrom(getJB7Handler());
        return false;
    }

    /**
     * The query is lowercased and trimmed, and becomes an empty string when null. Matching
     * descriptors are kept once each, and their names are collected in allNames so those loggers
     * are not listed again below.
     */
    public static CmnQueryLoggingDescriptorsResult queryLoggingDescriptors(CmnQueryLoggingDescriptorsParams params)
            throws SagaException {
        Log.Descriptor[] descriptors = Log.getDescriptors();
        ArrayList<String> allNames = new ArrayList<>();
        ArrayList<Log.Descriptor> result = new ArrayList<>();
        String queryText = params.getQueryText() != null ? params.getQueryText().toLowerCase().trim() : "";
        for (int c = 0; c < descriptors.length; c++) {
            Log.Descriptor d = descriptors[c];
            if (d.isMatchingSearchText(queryText) && !result.contains(d)) {
                result.add(d);
                if (d.getNames() != null)
                    allNames.addAll(Arrays.asList(d.getNames()));
            }
        }

        // Transform query pattern in a valid regex
        StringBuffer regex = new StringBuffer();
        // '?' becomes '.' and '*' becomes '.*', and every other character is quoted on its own.
        // For example, "app*.db?" turns into a regex matching "app", any text, a literal ".", "db"
        // and one more character. String.matches must cover the whole lowercased name, so with an
        // empty query only a name that is empty after trimming matches.
        for (int c = 0; c < queryText.length(); c++) {
            char ch = queryText.charAt(c);
            if (ch == '?')
                regex.append(".");
            else if (ch == '*')
                regex.append(".*");
            else
                regex.append(Pattern.quote("" + ch));
        }
        String strRegex = regex.toString();
        ArrayList<String> genericLoggerNames = new ArrayList<>();
        Enumeration<String> allLoggers = LogManager.getLogManager().getLoggerNames();
        while (allLoggers.hasMoreElements()) {
            String name = allLoggers.nextElement();
            if (name == null)
                continue;
            name = name.trim();
            // Adding each matched name to allNames as well means no name is listed twice, whether
            // it came from a descriptor or from an earlier logger.
            if (allNames.contains(name))
                continue;
            if (name.toLowerCase().matches(strRegex)) {
                allNames.add(name);
                genericLoggerNames.add(name);
            }
        }
        // Descriptor matches and plain logger names are returned in two separate arrays.
        return new CmnQueryLoggingDescriptorsResult(
                result.toArray(new Log.Descriptor[result.size()]),
                genericLoggerNames.toArray(new String[genericLoggerNames.size()]));
    }
}
