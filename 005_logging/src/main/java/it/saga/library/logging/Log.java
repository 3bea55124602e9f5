/*
 * Wraps java.util.logging so that each Log sends a message to the first of one or more named
 * loggers that accepts its level, and writes it through a companion raw logger tagged with the
 * calling class and method. Whether a level passes is decided per thread: setOverrides stores an
 * OverrideManager in a ThreadLocal, and while one is set its name-prefix rules replace the
 * loggers' own levels and can prefix a mnemonic to the message. A static switch turns all of it
 * off. Each constructed Log registers a Descriptor, its description plus names, in a shared list
 * that is kept free of duplicates and can be searched with ? and * wildcards.
 */
package it.saga.library.logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger wrapper around java.util.logging loggers
 */

public class Log {
    /**
     * One rule binding a logger name, and every dotted name beneath it, to a level and an optional
     * mnemonic tag.
     */
    public static class Override implements java.io.Serializable {
        private String name; private Level level; private String mnemonic;
        
        public Override(String name, Level level, String mnemonic) {
            // A null name becomes "" and a null level becomes OFF, so equals and the manager's
            // compareTo never meet a null name or level; the mnemonic may stay null.
            if (name  == null) {name  = "";}
            if (level == null) {level = Level.OFF;}
            
            this.name     = name;
            this.level    = level;
            this.mnemonic = mnemonic;
        }
        
        public String getName() {return name;}
        public Level  getLevel() {return level;} 
        public String getMnemonic() {return mnemonic;}
        
        public boolean equals(Object o) {
            if (o == null) {return false;}
            if (o == this) {return true;} 
            if (!(o instanceof Override)) {return false;}
            
            Override oth = (Override) o;
            // Two overrides are equal only when name, level and mnemonic all match, with two null
            // mnemonics counting as equal.
            return oth.name.equals(name) &&
                    oth.level.equals(level) && (
                    (oth.mnemonic == null && mnemonic == null) ||
                    (oth.mnemonic != null && oth.mnemonic.equals(mnemonic))
            );
        }
        
        public int hashCode() {
            return 
                (name      != null ? name.hashCode()      : 0) ^
                (level     != null ? level.hashCode()     : 0) ^
                (mnemonic  != null ? mnemonic.hashCode()  : 0);
        }
    }
    
    /**
     * Holds a thread's override rules in a list sorted by name, plus per-name caches of the
     * resolved level and mnemonic, which every change to the list empties.
     */
    public static class OverrideManager implements java.io.Serializable {
        private ArrayList<Override> overrides;
        private HashMap<String, Level> levelsCache;
        private HashMap<String, String> mnemonicCache;

        public OverrideManager(Override[] ovrs) {
            overrides = new ArrayList<Override>();
            levelsCache = new HashMap<String, Level>();
            mnemonicCache = new HashMap<String, String>();
            
            add(ovrs);
        }
        
        public synchronized void clear() {
            overrides.clear();
            clearCaches();
        }
        
        /**
         * Adds the array's rules one by one in order, so when two share a name the earlier one is
         * kept.
         */
        public synchronized void add(Override[] ovrs) {
            if (ovrs == null) {return;}
            for (int c = 0; c < ovrs.length; c++) {
                add(ovrs[c]);
            }
        }
        
        private void clearCaches() {
            levelsCache.clear();
            mnemonicCache.clear();
        }
        
        /**
         * Keeps the list in descending name order by inserting before the first entry whose name
         * sorts lower; a name already present leaves the list unchanged. Example: with ["b","a"],
         * adding "aa" passes "b" and stops at "a", giving ["b","aa","a"].
         */
        public synchronized void add(Override ovr) {
            if (ovr == null) {return;}
            for (int c = 0; c < overrides.size(); c++) {
                Override cursor = overrides.get(c);
                int comparation = cursor.getName().compareTo(ovr.getName());
                if (comparation < 0) {
                    overrides.add(c, ovr);
                    // Cached lookups may now resolve to the new rule, so both caches must be
                    // emptied.
                    clearCaches();
                    return;
                } else if (comparation == 0) {
                    return;
                }
            }
            
            overrides.add(ovr);
            clearCaches();
        }

        /**
         * Removes only the rule whose name matches exactly; child rules under the same prefix
         * stay.
         */
        public synchronized void remove(String name) {
            for (int c = 0; c < overrides.size(); c++) {
                Override cursor = overrides.get(c);
                int comparation = cursor.getName().compareTo(name);
                if (comparation == 0) {
                    overrides.remove(c);
                    clearCaches();
                    return;
                }
            }
        }
        
        public boolean isEmpty() {
            return overrides.isEmpty();
        }
        
        public synchronized Level getLevel(String name) {
            // The cache is read under the same lock that add/remove/clear hold, and only hits are
            // cached, so names with no override rescan the list every call.
            Level result = levelsCache.get(name);
            if (result != null) {return result;}
            
            for (int c = 0; c < overrides.size(); c++) {
                Override cursor = overrides.get(c);
                // A rule matches its exact name or any name that continues it after a dot:
                // "it.saga" matches "it.saga.x" but not "it.sagax". Because "a.b" sorts above "a",
                // the descending order puts more specific rules first, so the first hit is the
                // longest matching prefix.
                if (cursor.getName().equals(name) || name.startsWith(cursor.getName() + ".")) {
                    result = cursor.getLevel();
                    levelsCache.put(name, result);
                    return result;
                }
            }
            
            // null means no rule applies, telling isLoggable to fall back to the logger's own
            // level.
            return null;
        }
        
        public synchronized String getMnemonic(String name) {
            String result = mnemonicCache.get(name);
            if (result != null) {return result;}
            
            for (int c = 0; c < overrides.size(); c++) {
                Override cursor = overrides.get(c);
                if (cursor.getName().equals(name) || name.startsWith(cursor.getName() + ".")) {
                    result = cursor.getMnemonic();
                    // A missing mnemonic is stored as "", which still gives a cache hit on the
                    // next call.
                    if (result == null) {result = "";}
                    mnemonicCache.put(name, result);
                    return result;
                }
            }  
            
            return "";
        }
        
        /**
         * With a matching rule the message passes when its level is at least the rule's level: a
         * FINE (500) rule lets INFO (800) through but blocks FINEST (300).
         */
        public boolean isLoggable(Level level, Logger baseLogger) {
            Level ovrLevel = getLevel(baseLogger.getName());
            if (ovrLevel != null) {
                return ovrLevel.intValue() <= level.intValue();    
            } else {
                return baseLogger.isLoggable(level);
            }
        }
    }
    
    /**
     * Pairs the caller's logger, used only for its name and level, with a raw logger that does the
     * writing.
     */
    private static class LoggerManager {
        private Logger logger;
        private Logger rawLogger;
        
        public LoggerManager(Logger logger) {
            this.logger = logger;
            // The raw logger is a separate logger named by padding the name with a space on each
            // side; it is set to FINEST so it lets through whatever this class has already decided
            // to log.
            rawLogger = Logger.getLogger(" " + logger.getName() + " ");
            rawLogger.setLevel(Level.FINEST);
        }
        
        public Logger getLogger() {
            return logger;
        }
        
        public boolean isLoggable(Level level) {
            if (!enabled) {return false;}
            
            // The OverrideManager set by setOverrides for the current thread; with none, the
            // logger's configured level decides.
            OverrideManager ovrMan = (OverrideManager) tl.get();
            
            if (ovrMan == null) {
                return logger.isLoggable(level);
            } else {
                return ovrMan.isLoggable(level, logger);    
            }
            
        }
        
        private String getMnemonic() {
            if (!enabled) {return "";}
            
            OverrideManager ovrMan = (OverrideManager) tl.get();
            
            if (ovrMan == null) {
                return "";
            } else {
                return ovrMan.getMnemonic(logger.getName());    
            }
        }
        
        public void log(Level level, String msg, Throwable exc) {
            if (!enabled) {return;}
            
            if (!isLoggable(level)) {
                return;
            }
            
            // A non-empty mnemonic turns "msg" into "[tag]: msg".
            String mnemonic = getMnemonic();
            if (mnemonic.length() > 0) {
                mnemonic = "[" + mnemonic + "]: ";
                msg = mnemonic + msg;
            }
            
            // The stack trace of a fresh Throwable supplies the source location. Index 0 is this
            // method, 1 is Log.log, 2 is a public level method such as info, and 3 is the code
            // that called it.
            Throwable dummyException = new Throwable();
            StackTraceElement locations[] = dummyException.getStackTrace();
            
            String cname = "unknown";
            String method = "unknown";
            if (locations != null && locations.length > 3) {
              StackTraceElement caller = locations[3];
              cname = caller.getClassName();
              method = caller.getMethodName();
            }
            
            if (exc == null) {
                rawLogger.logp(level, cname, method, msg);    
            } else {
                rawLogger.logp(level, cname, method, msg, exc);
            }
        }                
    }
    
    /**
     * Searchable record of one Log's description and logger names, collected in the static
     * registry.
     */
    public static class Descriptor implements java.io.Serializable {
        private String   description;
        private String[] names;
        
        private Descriptor(String description, String[] names) {
            this.description = description;
            this.names       = names;
        }
        
        public String   getDescription() {return description;}
        public String[] getNames()       {return names;}
        
        public boolean equals(Object o) {
            if (o == null) {return false;}
            if (o == this) {return true;} 
            if (!(o instanceof Descriptor)) {return false;}
            
            Descriptor oth = (Descriptor) o;
            // Uses the outer helper so that the name arrays are compared element by element rather
            // than by reference.
            return Log.equals(oth.description, description) && 
                   Log.equals(oth.names, names);
        }
        
        public int hashCode() {
            int result = (description != null ? description.hashCode() : 0);
            if (names != null) {
                for (int c = 0; c < names.length; c++) {
                    // XOR over the description and names matches equals, so equal descriptors
                    // share a hash.
                    result ^= names[c] != null ? names[c].hashCode() : 0;
                }
            }
            
            return result;
        }
        
        public boolean isMatchingSearchText(String query) {
            if (query == null) {return false;}
            
            // The query is trimmed and lower-cased and jollyMatch lower-cases the text, so
            // matching ignores case.
            query = query.trim().toLowerCase();
            
            if (jollyMatch(description, query)) {return true;}
            if (names == null) {return false;}
            
            for (int j = 0; j < names.length; j++) {
                if (jollyMatch(names[j], query)) {return true;}
            }
            
            return false;
        }
        
        /**
         * Turns the query into a regex in which ? matches one character and * any run, with every
         * other character quoted; String.matches needs the whole text to match. Example:
         * "*work*flow*" matches "it.workflow.wkfdacflow".
         */
        private boolean jollyMatch(String text, String query) {
            if (text == null || query == null) {return false;}
            
            StringBuffer regex = new StringBuffer();
            for (int c = 0; c < query.length(); c++) {
                char ch = query.charAt(c);
                if (ch == '?') {
                    regex.append(".");
                } else if (ch == '*') {
                    regex.append(".*");
                } else {
                    regex.append(java.util.regex.Pattern.quote(ch + ""));
                }
            }

            return text.toLowerCase().matches(regex.toString());
        }
    }
    
    /**
     * Global switch read by every logging path; when false nothing is checked or written.
     */
    private static boolean   enabled = true;
    /**
     * Registry of every Descriptor built so far, with duplicates left out by register.
     */
    private static ArrayList<Descriptor> descriptors = new ArrayList<Descriptor>();
    
    protected String description = null;
    protected LoggerManager[] loggers = null;
    
    /**
     * Holds the calling thread's OverrideManager; other threads keep their own value.
     */
    private static ThreadLocal tl = new ThreadLocal();
    
    private Log(String description, String[] names) { 
        this.description = description;
        
        try {
            // One LoggerManager per name, in the same order as names; getLogger and log depend on
            // that order.
            loggers = new LoggerManager[names.length];
            for (int c = 0; c < names.length; c++) {
                loggers[c] = new LoggerManager(Logger.getLogger(names[c]));
            }
        } catch (Exception exc) {
            System.out.println(exc.toString());
            exc.printStackTrace();
        }
        
        // Logs with the same description and names add only one entry to the registry.
        register(new Descriptor(description, names));
    }
    
    public static Log getLog(Class loggedClass) {
        return getLog(null, loggedClass.getName());
    }
    
    public static Log getLog(String description, Class loggedClass) {
        return getLog(description, loggedClass.getName());
    }
    
    public static Log getLog(String description, Class[] loggedClasses) {
        String[] loggedNames = new String[loggedClasses.length];
        for (int c = 0; c < loggedClasses.length; c++) {
            loggedNames[c] = loggedClasses[c].getName();
        }
        
        return getLog(description, loggedNames);
    }
    
    public static Log getLog(String loggedName) {
        return getLog(null, loggedName);
    }
    
    public static Log getLog(String description, String loggedName) {
        return getLog(description, new String[]{loggedName});
    }
    
    public static Log getLog(String description, String[] loggedNames) {
        return new Log(description, loggedNames);
    }
    
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
    
    public static boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Only the first logger that accepts the level writes the message, so a Log with several names
     * still logs it once.
     */
    private void log(Level level, String msg, Throwable exc) {
        if (!enabled) {return;}
        
        for (int c = 0; c < loggers.length; c++) {
            if (loggers[c].isLoggable(level)) {
                loggers[c].log(level, msg, exc);
                break;
            }
        }        
    }
    
    // Getters
    public String getDescription() {return this.description;}
    /**
     * Returns the logger for the first name passed to getLog.
     */
    public Logger getLogger()      {return loggers[0].getLogger();}
    
    // Log at TRACE level
    public void trace(Object message) {
        log(Level.FINEST, String.valueOf(message), null);    
    }
    
    public void trace(Object message, Throwable exception) {
        log(Level.FINEST, String.valueOf(message), exception);    
        
    }
    
    // Log at DEBUG level
    public void debug(Object message) {
        log(Level.FINE, String.valueOf(message), null);    
    }
    
    public void debug(Object message, Throwable exception) {
        log(Level.FINE, String.valueOf(message), exception);
        
    }
    
    // Log at CONFIG level
    public void config(Object message) {
        log(Level.CONFIG, String.valueOf(message), null); 
    }
    
    // Log at INFO level
    public void info(Object message) {
        log(Level.INFO, String.valueOf(message), null);
    }
            
    // Log at WARN level
    public void warn(Object message) {
        log(Level.WARNING, String.valueOf(message), null);
    }

    public void warn(Object message, Throwable exception) {
        log(Level.WARNING, String.valueOf(message), exception);
    }
    
    // Log at INFO level
    public void info(Object message, Throwable exception) {
        log(Level.INFO, String.valueOf(message), exception);
    }
            
    // Log at ERROR level
    public void error(Object message) {
        log(Level.SEVERE, String.valueOf(message), null);
    }

    public void error(Object message, Throwable exception) {
        log(Level.SEVERE, String.valueOf(message), exception);
    }
             
    // Log at ENTER
    public void entering(String methodName) {
        trace(methodName);
    }
    
    // Log at EXIT
    public void exiting(String methodName) {
        trace(methodName);
    }
           
    /**
     * True if any of this Log's loggers would accept the level, which matches log writing whenever
     * at least one accepts.
     */
    private boolean isLevelEnabled(Level level) {
        for (int c = 0; c < loggers.length; c++) {
            if (loggers[c].isLoggable(level)) {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean isTraceEnabled() {
        return isLevelEnabled(Level.FINEST);
    }
    
    public boolean isDebugEnabled() {
        return isLevelEnabled(Level.FINE);
    }
    
    public boolean isConfigEnabled() {
        return isLevelEnabled(Level.CONFIG);
    }
    
    public boolean isInfoEnabled() {
        return isLevelEnabled(Level.INFO);
    }
    
    public boolean isWarnEnabled() {
        return isLevelEnabled(Level.WARNING);
    }

    public boolean isErrorEnabled() {
        return isLevelEnabled(Level.SEVERE);
    }
    
    /**
     * Applies to the calling thread only; passing null brings back the loggers' configured levels
     * for that thread.
     */
    public static void setOverrides(OverrideManager ovrMan) {
        tl.set(ovrMan);
    }
    
    /**
     * Null-safe equality that compares Object arrays element by element, recursing into nested
     * arrays, and falls back to equals otherwise.
     */
    private static boolean equals(Object o1, Object o2) {
        if (o1 == null && o2 == null) {return true;}
        if (o1 != null && o2 == null) {return false;}
        if (o1 == null && o2 != null) {return false;}
        if (o1 instanceof Object[] && o2 instanceof Object[]) {
            Object[] a1 = (Object[]) o1;
            Object[] a2 = (Object[]) o2; 
            if (a1.length != a2.length) {return false;}
            for (int c = 0; c < a1.length; c++) {
                if (!equals(a1[c], a2[c])) {return false;}
            }
            
            return true;
        }
        
        return o1.equals(o2);
    }
    
    private static synchronized void register(Descriptor d) {
        if (!descriptors.contains(d)) {
            descriptors.add(d);
        }
    }
    
    /**
     * Returns a copy of the registry as an array, taken under the same lock that register uses.
     */
    public static synchronized Descriptor[] getDescriptors() {
        return descriptors.toArray(
            new Descriptor[descriptors.size()]
        );
    }
    
    /**
     * Prints the query and whether the descriptor matches it.
     */
    private static void test(Descriptor d, String text) {
        System.out.println(text + " -> " + d.isMatchingSearchText(text));
    }
    
    /**
     * Runs one wildcard search against a sample descriptor that has no names, so only the
     * description is tested.
     */
    public static void main(String args[]) {
        Descriptor d = new Descriptor("it.workflow.WkfDACFlow", new String[]{});
        test(d, "*work*flow*");
    }
}
