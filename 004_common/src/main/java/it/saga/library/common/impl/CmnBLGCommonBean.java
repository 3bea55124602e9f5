/*
 * Backs the common services of the suite around a lazily built, sorted registry of application
 * descriptors. The registry is filled from register calls and from the classes named in a system
 * property. Client updates, diagnostics, services, web services and event-logger configuration are
 * all found by scanning that registry, either by interface or by reflective lookup of an optional
 * public method. Server-log files live in one directory and are read, filtered with a regex and
 * zipped. Object reads and logging overrides are kept in static lists, each guarded by its own
 * monitor. Database work goes through the generic operation bean returned by db(), and async jobs
 * run one after another on a daemon thread.
 */
package it.saga.library.common.impl;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.CmnDACLongString;
import it.saga.library.common.CmnDBActivityGUI;
import it.saga.library.common.clientupdate.CmnDACClientFileUpdate;
import it.saga.library.common.clientupdate.CmnDACClientUpdate;
import it.saga.library.common.clientupdate.misc.CmnGetClientUpdatesParams;
import it.saga.library.common.clientupdate.misc.CmnGetClientUpdatesResult;
import it.saga.library.common.diagnostic.CmmComuneFieldsDesTrascoSupport;
import it.saga.library.common.diagnostic.CmnComuneDiversoDaCampiTrascoResultContainer;
import it.saga.library.common.diagnostic.CmnComuneFieldsTrascoDescriptor;
import it.saga.library.common.diagnostic.CmnDACDiagnosticLog;
import it.saga.library.common.diagnostic.CmnDiagnosticDescriptorClient;
import it.saga.library.common.diagnostic.CmnDiagnosticInterfaceWithUserSession;
import it.saga.library.common.diagnostic.CmnDiagnosticQueryDescriptorServer;
import it.saga.library.common.diagnostic.CmnDiagnosticResultContainer;
import it.saga.library.common.eventLogger.CmnEventLoggerConfigurationInterface;
import it.saga.library.common.logging.CmnLogUtils;
import it.saga.library.common.logging.CmnRowForLog;
import it.saga.library.common.logging.misc.CmnGetManagedLoggingOverridesParams;
import it.saga.library.common.logging.misc.CmnGetManagedLoggingOverridesResult;
import it.saga.library.common.logging.misc.CmnManagedLoggingOverride;
import it.saga.library.common.logging.misc.CmnQueryLoggingDescriptorsParams;
import it.saga.library.common.logging.misc.CmnQueryLoggingDescriptorsResult;
import it.saga.library.common.logging.misc.CmnSetManagedLoggingOverridesParams;
import it.saga.library.common.logging.misc.CmnSetManagedLoggingOverridesResult;
import it.saga.library.common.misc.CmnEseguiDiagnosticiParams;
import it.saga.library.common.misc.CmnGetSuiteInfoParams;
import it.saga.library.common.misc.CmnGetSuiteInfoResult;
import it.saga.library.common.misc.CmnReadConfigParams;
import it.saga.library.common.misc.CmnReadConfigResult;
import it.saga.library.common.misc.CmnRunServerSideParams;
import it.saga.library.common.misc.CmnRunServerSideResult;
import it.saga.library.common.misc.CmnRunnable;
import it.saga.library.common.misc.CmnSaveConfigParams;
import it.saga.library.common.misc.CmnSaveConfigResult;
import it.saga.library.common.misc.CmnSuiteInfo;
import it.saga.library.common.qrcode.CmnQREncodeParams;
import it.saga.library.common.qrcode.CmnQRCodeEncoder;
import it.saga.library.common.serverSideAsync.CmnServerSideAsyncRunnable;
import it.saga.library.common.serverSideAsync.CmnServerSideAsyncRunnableDescriptor;
import it.saga.library.common.serverSideAsync.misc.CmnRunServerSideAsyncParams;
import it.saga.library.common.serverSideAsync.misc.CmnRunServerSideAsyncResult;
import it.saga.library.common.service.CmnServiceDescriptor;
import it.saga.library.common.webservices.CmnWebServiceDescriptor;
import it.saga.library.common.webservices.CmnWebServiceProvider;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


import org.apache.commons.beanutils.PropertyUtils;
import org.krysalis.barcode4j.impl.code128.Code128Bean;
import org.krysalis.barcode4j.impl.datamatrix.DataMatrixBean;
import org.krysalis.barcode4j.impl.pdf417.PDF417Bean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

/**
 * Il bean dei servizi comuni (CmnBLGCommon): applicazioni installate, diagnostica, log del
 * server, web service, configurazione, esecuzioni lato server, codici a barre, sequenze e
 * sessioni del database.
 *
 * @ejb.bean name="CmnBLGCommon" type="Stateless" view-type="both"
 */
public class CmnBLGCommonBean extends CdtBLGPkBaseClassBean {

    /**
     * Used for warnings about unavailable applications, unreadable files and failed diagnostics,
     * and for async job outcomes.
     */
    private static final Log log = Log.getLog(CmnBLGCommonBean.class);

    /** Le classi dei descrittori delle applicazioni installate, separate da virgola. */
    public static final String PROP_APP_DESCRIPTORS = "saga.app.descriptors";
    /**
     * Used when the saga.app.descriptors property is not set at all; a set but empty property adds
     * no class names.
     */
    private static final String DEFAULT_APP_DESCRIPTORS = "it.saga.library.documentiCollegati.DocCFGAppDescriptor";
    /** La cartella dei log del server. */
    public static final String PROP_LOG_DIR = "saga.server.log.dir";
    /**
     * Every read, write, clear and zip of the server log resolves this name inside the log
     * directory.
     */
    public static final String SERVER_LOG = "server.log";

    /**
     * Descriptors added by register; getAppDescriptors merges them with the ones built from the
     * property. Guarded by the class monitor.
     */
    private static final List<CmnAppDescriptor> registered = new ArrayList<CmnAppDescriptor>();
    /**
     * Sorted cache built by getAppDescriptors; null means it must be rebuilt, which register
     * forces. Guarded by the class monitor.
     */
    private static CmnAppDescriptor[] apps;

    /**
     * Switch for recordObjectRead; while false, reads are not stored.
     */
    private static boolean objectReadsLog = false;
    /**
     * Each entry is [Long timestamp in milliseconds, description]. Entries are removed only by
     * clearCacheOfObjectReads, and all access synchronizes on this list.
     */
    private static final List<Object[]> objectReads = new ArrayList<Object[]>();
    /**
     * Shared by all callers; every read and change synchronizes on this list.
     */
    private static final List<CmnManagedLoggingOverride> loggingOverrides = new ArrayList<CmnManagedLoggingOverride>();

    // ------------------------------------------------------------------ applications

    /** Registra un'applicazione in aggiunta a quelle della proprietà saga.app.descriptors. */
    public static synchronized void register(CmnAppDescriptor app) {
        // Resetting the cache makes the next getAppDescriptors include this application and
        // re-instantiate the property classes.
        registered.add(app);
        apps = null;
    }

    /** I descrittori delle applicazioni installate, ordinati per descrizione. */
    public static synchronized CmnAppDescriptor[] getAppDescriptors() {
        if (apps == null) {
            List<CmnAppDescriptor> result = new ArrayList<CmnAppDescriptor>(registered);
            // Names are trimmed and empty pieces are skipped. For example, " a.B , ,c.D" yields
            // the classes a.B and c.D, each built through its no-argument constructor.
            for (String name : System.getProperty(PROP_APP_DESCRIPTORS, DEFAULT_APP_DESCRIPTORS).split(",")) {
                name = name.trim();
                if (name.length() == 0) {
                    continue;
                }
                try {
                    result.add((CmnAppDescriptor) Class.forName(name).getDeclaredConstructor().newInstance());
                }
                catch (ReflectiveOperationException | LinkageError | ClassCastException ex) {
                    log.warn("applicazione non disponibile: " + name + " (" + ex + ")");
                }
            }
            CmnAppDescriptor[] a = result.toArray(new CmnAppDescriptor[result.size()]);
            // The sort uses the descriptors' natural ordering, so every descriptor must be
            // mutually comparable.
            Arrays.sort(a);
            apps = a;
        }
        // A copy is returned so callers cannot reorder or overwrite the shared cache.
        return apps.clone();
    }

    /** Le applicazioni il cui descrittore implementa l'interfaccia (o estende la classe) data. */
    public static CmnAppDescriptor[] getAppDescriptorsByInterface(AutCFGUserSession session, Class type) {
        List<CmnAppDescriptor> result = new ArrayList<CmnAppDescriptor>();
        for (CmnAppDescriptor a : getAppDescriptors()) {
            // isInstance accepts subclasses and implementors, so both an interface and a base
            // class work as a filter.
            if (type.isInstance(a)) {
                result.add(a);
            }
        }
        return result.toArray(new CmnAppDescriptor[result.size()]);
    }

    public static CmnDACAppDescriptor[] getDACAppDescriptorsByInterface(AutCFGUserSession session, Class type) {
        return toClient(getAppDescriptorsByInterface(session, type));
    }

    private static CmnDACAppDescriptor[] toClient(CmnAppDescriptor[] a) {
        CmnDACAppDescriptor[] r = new CmnDACAppDescriptor[a.length];
        for (int i = 0; i < a.length; i++) {
            // Each server-side descriptor maps to its client-side descriptor in the same position.
            r[i] = a[i].getClientDescriptor();
        }
        return r;
    }

    private static CmnAppDescriptor find(String appPrefix) {
        for (CmnAppDescriptor a : getAppDescriptors()) {
            // Matching ignores case and returns the first hit in sorted order. A null prefix never
            // matches.
            if (a.getAppPrefix() != null && a.getAppPrefix().equalsIgnoreCase(appPrefix)) {
                return a;
            }
        }
        return null;
    }

    /** Chiama sul descrittore, se lo ha, il metodo name(AutCFGUserSession); null altrimenti. */
    private static Object callOptional(CmnAppDescriptor app, String name, AutCFGUserSession session) throws SagaException {
        try {
            // getMethod finds only public methods, inherited ones included, that take exactly one
            // AutCFGUserSession.
            Method m = app.getClass().getMethod(name, AutCFGUserSession.class);
            return m.invoke(app, session);
        }
        catch (NoSuchMethodException ex) {
            // An application without the method is not an error; callers treat null as "nothing
            // declared".
            return null;
        }
        catch (java.lang.reflect.InvocationTargetException ex) {
            Throwable t = ex.getTargetException();
            // A SagaException thrown by the called method reaches the caller unchanged; any other
            // throwable is wrapped.
            throw t instanceof SagaException ? (SagaException) t : new SagaException(new Exception(t));
        }
        catch (IllegalAccessException ex) {
            throw new SagaException(ex);
        }
    }

    /**
     * Uses the same lookup as callOptional without calling the method, so the two agree on which
     * applications support an optional feature.
     */
    private static boolean hasMethod(CmnAppDescriptor app, String name) {
        try {
            app.getClass().getMethod(name, AutCFGUserSession.class);
            return true;
        }
        catch (NoSuchMethodException ex) {
            return false;
        }
    }

    public CmnDACAppDescriptor[] getDACAppDescriptors(AutCFGUserSession session) throws SagaException {
        return toClient(getAppDescriptors());
    }

    public CmnDACAppDescriptor getDACAppDescriptorByAppPrefix(AutCFGUserSession session, String appPrefix) throws SagaException {
        CmnAppDescriptor a = find(appPrefix);
        return a != null ? a.getClientDescriptor() : null;
    }

    // ------------------------------------------------------------------ generic data access

    private CdtBLGPkBaseClass db() throws SagaException {
        // Obtained from the builder on every call; all persistence in this bean goes through this
        // generic operation bean.
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
    }

    // ------------------------------------------------------------------ client updates

    /**
     * Gli aggiornamenti del client dichiarati dall'applicazione (metodo getClientUpdates del
     * suo descrittore).
     */
    public CmnDACClientUpdate[] getClientUpdates(AutCFGUserSession session, String appPrefix) throws SagaException {
        CmnAppDescriptor a = find(appPrefix);
        // An unknown prefix, a missing method or a result of the wrong type all produce an empty
        // array, so the loop below never runs with a null descriptor.
        Object r = a != null ? callOptional(a, "getClientUpdates", session) : null;
        CmnDACClientUpdate[] updates = r instanceof CmnDACClientUpdate[] ? (CmnDACClientUpdate[]) r : new CmnDACClientUpdate[0];
        for (int i = 0; i < updates.length; i++) {
            // Each update is stamped with the prefix of the application that declared it, whatever
            // prefix it carried before.
            updates[i].setAppPrefix(a.getAppPrefix());
        }
        return updates;
    }

    public CmnDACClientUpdate[] getClientUpdates(AutCFGUserSession session) throws SagaException {
        List<CmnDACClientUpdate> result = new ArrayList<CmnDACClientUpdate>();
        // Concatenates the updates of all applications in registry order.
        for (CmnAppDescriptor a : getAppDescriptors()) {
            result.addAll(Arrays.asList(getClientUpdates(session, a.getAppPrefix())));
        }
        return result.toArray(new CmnDACClientUpdate[result.size()]);
    }

    public CmnGetClientUpdatesResult getClientUpdates(AutCFGUserSession session, CmnGetClientUpdatesParams params) throws SagaException {
        // Updates are gathered for one application or for all of them, then reduced to the ones
        // the parameters accept.
        CmnDACClientUpdate[] all = params.getAppPrefix() != null ? getClientUpdates(session, params.getAppPrefix()) : getClientUpdates(session);
        List<CmnDACClientUpdate> result = new ArrayList<CmnDACClientUpdate>();
        for (CmnDACClientUpdate u : all) {
            if (params.isAccepted(u)) {
                result.add(u);
            }
        }
        return new CmnGetClientUpdatesResult(result.toArray(new CmnDACClientUpdate[result.size()]));
    }

    /** I file degli aggiornamenti con il loro contenuto letto dal server. */
    public CmnDACClientFileUpdate[] getClientFilesFilled(AutCFGUserSession session, CmnDACClientFileUpdate[] clientFileUpdates) throws SagaException {
        for (CmnDACClientFileUpdate u : clientFileUpdates) {
            // Fills the given objects in place; the same array comes back with content loaded.
            u.fillContent();
        }
        return clientFileUpdates;
    }

    // ------------------------------------------------------------------ server log

    private static File logDir() {
        // The directory comes from saga.server.log.dir, or defaults to .saga/log under the user
        // home. It is created if absent on every call.
        File d = new File(System.getProperty(PROP_LOG_DIR, System.getProperty("user.home") + File.separator + ".saga" + File.separator + "log"));
        d.mkdirs();
        return d;
    }

    private static File logFile(String name) throws SagaException {
        // Only the last path element of the name is kept. For example, "../x/y.log" resolves to
        // y.log inside the log directory.
        return new File(logDir(), new File(name).getName());
    }

    public void clearAppServerLog() throws SagaException {
        try {
            // Writing an empty array truncates the file, or creates it empty.
            Files.write(logFile(SERVER_LOG).toPath(), new byte[0]);
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    public void writeToServerLog(String text) throws SagaException {
        // The line layout (timestamp with milliseconds, level, then the thread in brackets) is one
        // that buildLogRows recognises as an INFO row without a logger.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date()) + " INFO  [" + Thread.currentThread().getName() + "] "
            + text + System.lineSeparator();
        try {
            // CREATE with APPEND creates the file on first use and otherwise adds to its end.
            Files.write(logFile(SERVER_LOG).toPath(), line.getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
        // The same text also goes to the library logger after the file write succeeds.
        log.info(text);
    }

    public String[] retrieveLogFilenames(AutCFGUserSession session) throws SagaException {
        // list returns null when the directory cannot be read; that case becomes an empty array.
        String[] names = logDir().list();
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    public byte[] retrieveLogFile(AutCFGUserSession session, String fileName) throws SagaException {
        File f = logFile(fileName);
        // A missing file or a directory is reported as not found rather than failing during the
        // read.
        if (!f.isFile()) {
            throw new SagaException(new Exception("File di log non trovato: " + fileName));
        }
        try {
            return Files.readAllBytes(f.toPath());
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    /**
     * Le righe del log (contenuto dato o file del server) con livello almeno pari a quello
     * indicato (indice in CmnRowForLog.levels, come in java.util.logging) e, se dati, della
     * classe e del metodo indicati.
     */
    public List buildLogRows(AutCFGUserSession session, byte[] logContent, String fileName, int level, String classe, String metodo)
        throws SagaException {
        // Given content takes precedence; the file is read only when no content is passed.
        byte[] content = logContent != null ? logContent : retrieveLogFile(session, fileName);
        List<CmnRowForLog> rows = new ArrayList<CmnRowForLog>();
        // Splitting on an optional carriage return handles both LF and CRLF files.
        String[] lines = new String(content, StandardCharsets.UTF_8).split("\r?\n");
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(
            "^(\\d{4}-\\d{2}-\\d{2}[ T]\\d{2}:\\d{2}:\\d{2}[,.]?\\d*)\\s+(SEVERE|WARNING|INFO|CONFIG|ERROR|FINE|FINER|FINEST|DEBUG|WARN|TRACE)\\s+\\[([^\\]]*)\\]\\s*(?:\\(([^)]*)\\))?\\s*(.*)$");
        int id = 0;
        CmnRowForLog current = null;
        for (String line : lines) {
            java.util.regex.Matcher m = p.matcher(line);
            if (m.matches()) {
                String lv = m.group(2);
                String logger = m.group(4) != null ? m.group(4) : "";
                String cls = logger;
                String meth = "";
                // A logger written as Class#method is split at the first '#'. For example,
                // "a.B#run" gives class a.B and method run; a logger without '#' is all class.
                if (logger.indexOf('#') >= 0) {
                    cls = logger.substring(0, logger.indexOf('#'));
                    meth = logger.substring(logger.indexOf('#') + 1);
                }
                // The id counts every header line, including rejected ones, so ids in the returned
                // list can skip numbers.
                current = new CmnRowForLog(String.valueOf(++id), lv, m.group(5), cls, meth, m.group(1), logger, m.group(3));
                if (accept(lv, cls, meth, level, classe, metodo)) {
                    rows.add(current);
                }
                else {
                    // Clearing current makes the continuation lines of a rejected row be dropped
                    // too, instead of being appended to an earlier row.
                    current = null;
                }
            }
            else if (current != null) {
                // Stack traces and other wrapped lines are joined to the message of the last
                // accepted row with newlines.
                current.setMessaggio(current.getMessaggio() + "\n" + line);
            }
        }
        return rows;
    }

    private static boolean accept(String lv, String cls, String meth, int level, String classe, String metodo) {
        // Names from other logging systems are mapped to java.util.logging names: DEBUG to FINE,
        // WARN to WARNING, TRACE and FINER to FINEST. Other names are kept as they are.
        String norm = "DEBUG".equals(lv) ? "FINE" : "WARN".equals(lv) ? "WARNING" : "TRACE".equals(lv) || "FINER".equals(lv) ? "FINEST" : lv;
        int idx = Arrays.asList(CmnRowForLog.levels).indexOf(norm);
        // A row passes when its index is at most the requested one. For example, level 2 rejects a
        // row at index 3. A negative level, or a name missing from the levels list, disables the
        // level check.
        if (level >= 0 && idx >= 0 && idx > level) return false;
        // The class and method filters are substring matches; empty or null filters are ignored.
        if (classe != null && classe.length() > 0 && (cls == null || cls.indexOf(classe) < 0)) return false;
        if (metodo != null && metodo.length() > 0 && (meth == null || meth.indexOf(metodo) < 0)) return false;
        return true;
    }

    public RepDACDocument readApplicationServerLog() throws SagaException {
        return loadFileFromFileSystemAndZip(logFile(SERVER_LOG));
    }

    public RepDACDocument loadFileFromFileSystemAndZip(File file) throws SagaException {
        return loadFilesFromFileSystemAndZip(new File[] {file});
    }

    /** I file dati, compressi in un unico zip (nome del primo file + .zip). */
    public RepDACDocument loadFilesFromFileSystemAndZip(File[] files) throws SagaException {
        // An empty list is rejected up front, before any stream is opened.
        if (files == null || files.length == 0) {
            throw new SagaException(new Exception("Nessun file da comprimere"));
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bos);
            for (File f : files) {
                // Entries use bare file names, so two files with the same name make the zip stream
                // throw, which surfaces as a SagaException.
                zos.putNextEntry(new ZipEntry(f.getName()));
                zos.write(Files.readAllBytes(f.toPath()));
                zos.closeEntry();
            }
            // The stream must be closed before the bytes are taken, because closing writes the end
            // of the archive.
            zos.close();
            // The archive name is taken from the first file, even when several files are included.
            String name = files[0].getName() + ".zip";
            RepDACDocument doc = new RepDACDocument(name, name);
            doc.setContent(bos.toByteArray());
            return doc;
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    public File[] listFiles(File dir, FileFilter filter) throws SagaException {
        // listFiles returns null for a non-directory or a read error; that case becomes an empty
        // array.
        File[] r = filter != null ? dir.listFiles(filter) : dir.listFiles();
        return r != null ? r : new File[0];
    }

    // ------------------------------------------------------------------ object reads log

    /** Registra la lettura di un oggetto, se la registrazione è attiva. */
    public static void recordObjectRead(String description) {
        // When recording is off, reads are dropped without taking the lock.
        if (objectReadsLog) {
            synchronized (objectReads) {
                objectReads.add(new Object[] {Long.valueOf(System.currentTimeMillis()), description});
            }
        }
    }

    public Boolean isLogActivate() {
        return Boolean.valueOf(objectReadsLog);
    }

    public void setLogActivate(boolean logActivate) {
        objectReadsLog = logActivate;
    }

    /** Le letture registrate negli ultimi secondi dati. */
    public ArrayList logOutAllObjectsReads(int secondsAgo) {
        // Multiplying by 1000L keeps the arithmetic in long, so large second counts do not
        // overflow int. For example, 60 keeps entries from the last 60000 ms.
        long from = System.currentTimeMillis() - secondsAgo * 1000L;
        ArrayList result = new ArrayList();
        synchronized (objectReads) {
            for (Object[] r : objectReads) {
                if (((Long) r[0]).longValue() >= from) {
                    // Each line is the time of day with milliseconds, a space, then the recorded
                    // description.
                    result.add(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(((Long) r[0]).longValue())) + " " + r[1]);
                }
            }
        }
        return result;
    }

    public void clearCacheOfObjectReads() {
        synchronized (objectReads) {
            objectReads.clear();
        }
    }

    // ------------------------------------------------------------------ logging levels

    public void setLevel(String category, String levelName) {
        // Level.parse accepts a level name or an integer value; anything else throws
        // IllegalArgumentException.
        Logger.getLogger(category).setLevel(Level.parse(levelName));
    }

    public Level getLevel(String category) {
        Logger l = Logger.getLogger(category);
        // Walks up the logger hierarchy to the first logger with an explicit level, which is the
        // effective level.
        while (l != null && l.getLevel() == null) {
            l = l.getParent();
        }
        // INFO is reported when no logger in the chain has a level set.
        return l != null ? l.getLevel() : Level.INFO;
    }

    public void changeConsoleHandlerLevel(String level) {
        CmnLogUtils.setConsoleHandlerLevel(level);
    }

    public void changeConsoleHandlerLevel(AutCFGUserSession session, String level) {
        CmnLogUtils.setConsoleHandlerLevel(level);
    }

    public Level getConsoleHandlerLevel() {
        return CmnLogUtils.getConsoleHandlerLevel();
    }

    public void reloadLogConfiguration() throws SagaException {
        try {
            // Rereads the java.util.logging configuration, which resets loggers to what that
            // configuration says.
            LogManager.getLogManager().readConfiguration();
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    public CmnQueryLoggingDescriptorsResult queryLoggingDescriptors(AutCFGUserSession session, CmnQueryLoggingDescriptorsParams params)
        throws SagaException {
        return CmnLogUtils.queryLoggingDescriptors(params);
    }

    public CmnGetManagedLoggingOverridesResult getManagedLoggingOverrides(AutCFGUserSession session, CmnGetManagedLoggingOverridesParams params) {
        synchronized (loggingOverrides) {
            // Returns a snapshot array, so callers never hold the live list.
            return new CmnGetManagedLoggingOverridesResult(loggingOverrides.toArray(new CmnManagedLoggingOverride[loggingOverrides.size()]));
        }
    }

    /** Sostituisce, integra o toglie le deroghe ai livelli di log (per utente, sessione o globali). */
    public CmnSetManagedLoggingOverridesResult setManagedLoggingOverrides(AutCFGUserSession session, CmnSetManagedLoggingOverridesParams params) {
        synchronized (loggingOverrides) {
            // Null overrides are treated as an empty list, so a replace with nothing clears all
            // overrides.
            List<CmnManagedLoggingOverride> given = params.getOverrides() != null ? Arrays.asList(params.getOverrides())
                : new ArrayList<CmnManagedLoggingOverride>();
            // A null behaviour means replace.
            if (params.getBehavior() == null || params.getBehavior().isReplace()) {
                loggingOverrides.clear();
                loggingOverrides.addAll(given);
            }
            else if (params.getBehavior().isMerge()) {
                // Merge first removes the entries equal to the given ones and then adds the given
                // ones, so equal entries are replaced rather than duplicated. Equality depends on
                // the override class.
                loggingOverrides.removeAll(given);
                loggingOverrides.addAll(given);
            }
            else {
                // Any other behaviour only removes the given overrides.
                loggingOverrides.removeAll(given);
            }
            return new CmnSetManagedLoggingOverridesResult(loggingOverrides.toArray(new CmnManagedLoggingOverride[loggingOverrides.size()]));
        }
    }

    // ------------------------------------------------------------------ diagnostics

    private static CmnDiagnosticDescriptorClient[] descriptorsOf(AutCFGUserSession session, CmnAppDescriptor app) throws SagaException {
        // Only applications implementing the session-aware diagnostic interface have controls; the
        // others, and a null answer, give none.
        if (!(app instanceof CmnDiagnosticInterfaceWithUserSession)) {
            return new CmnDiagnosticDescriptorClient[0];
        }
        CmnDiagnosticDescriptorClient[] d = ((CmnDiagnosticInterfaceWithUserSession) app).getDiagnosticDescriptors(session);
        if (d == null) {
            return new CmnDiagnosticDescriptorClient[0];
        }
        for (int i = 0; i < d.length; i++) {
            // Descriptors are stamped in place with the application prefix.
            d[i].setAppPrefix(app.getAppPrefix());
            if (d[i].getNumberDiagnostic() == null) {
                // A missing number becomes the descriptor's 1-based position. For example, the
                // third descriptor without a number gets 3.
                d[i].setNumberDiagnostic(Integer.valueOf(i + 1));
            }
        }
        return d;
    }

    /** Per ogni applicazione con controlli diagnostici, le righe da mostrare (non ancora eseguite). */
    public HashMap getAppsDiagnosticControls(AutCFGUserSession session) throws SagaException {
        HashMap result = new HashMap();
        for (CmnAppDescriptor app : getAppDescriptors()) {
            CmnDiagnosticDescriptorClient[] d = descriptorsOf(session, app);
            // Applications without controls are left out of the map, not mapped to an empty array.
            if (d.length == 0) {
                continue;
            }
            CmnDiagnosticResultContainer[] rows = new CmnDiagnosticResultContainer[d.length];
            for (int i = 0; i < d.length; i++) {
                CmnDiagnosticResultContainer r = new CmnDiagnosticResultContainer();
                r.setName(d[i].getName());
                r.setGroup(d[i].getGroup());
                r.setType(d[i].getType());
                r.setBloccante(d[i].isBloccante());
                r.setExecuteServerSide(d[i].isServerSide());
                r.setNumberDiagnostic(d[i].getNumberDiagnostic());
                r.setAppPrefix(app.getAppPrefix());
                // The key is derived from the control's name, so the same key is found again later
                // when the result is logged.
                r.setKey(CmnDACDiagnosticLog.getKey(d[i].getName()));
                r.setEseguibile(true);
                r.setToExecute(Boolean.TRUE);
                r.setState(CmnDiagnosticResultContainer.TO_DO_STATE);
                r.setStateDescription("Da eseguire");
                rows[i] = r;
            }
            // The map is keyed by client descriptor, with one not-yet-run row per control.
            result.put(app.getClientDescriptor(), rows);
        }
        return result;
    }

    /** I controlli dell'applicazione per nome. */
    public HashMap getAppDiagnosticDescriptors(AutCFGUserSession session, String appPrefix, Boolean showInactive) throws SagaException {
        HashMap result = new HashMap();
        CmnAppDescriptor app = find(appPrefix);
        if (app != null) {
            for (CmnDiagnosticDescriptorClient d : descriptorsOf(session, app)) {
                // Keyed by name, so a later control with the same name replaces an earlier one.
                result.put(d.getName(), d);
            }
        }
        return result;
    }

    /** Esegue sul server i controlli indicati (per nome) e ne restituisce i risultati. */
    public CdtDACList executeDiagnostics(AutCFGUserSession session, ArrayList diagDescriptors, String appPrefix) throws SagaException {
        HashMap byName = getAppDiagnosticDescriptors(session, appPrefix, Boolean.TRUE);
        List result = new ArrayList();
        for (Object o : diagDescriptors) {
            // Elements may be result containers, descriptors or any other object, whose string
            // form is taken as the name.
            String name = o instanceof CmnDiagnosticResultContainer ? ((CmnDiagnosticResultContainer) o).getName()
                : o instanceof CmnDiagnosticDescriptorClient ? ((CmnDiagnosticDescriptorClient) o).getName() : String.valueOf(o);
            CmnDiagnosticDescriptorClient d = (CmnDiagnosticDescriptorClient) byName.get(name);
            // Names that the application does not declare are skipped without error.
            if (d == null) {
                continue;
            }
            if (d instanceof CmnDiagnosticQueryDescriptorServer) {
                ((CmnDiagnosticQueryDescriptorServer) d).setUserSession(session);
            }
            CmnDiagnosticResultContainer r = d.execute();
            r.setAppPrefix(appPrefix);
            r.setNumberDiagnostic(d.getNumberDiagnostic());
            result.add(r);
            // Each result is logged right after it runs; a logging failure does not stop the
            // remaining controls.
            logDiagnostic(session, r);
        }
        return new CdtDACList(result);
    }

    private void logDiagnostic(AutCFGUserSession session, CmnDiagnosticResultContainer r) {
        try {
            CmnDACDiagnosticLog l = new CmnDACDiagnosticLog();
            l.setAppPrefix(r.getAppPrefix());
            l.setDiagnosticKey(CmnDACDiagnosticLog.getKey(r.getName()));
            l.setDescription(r.getName());
            l.setType(Integer.valueOf(r.getType()));
            // Only the failed state counts as a problem; every other state is logged as no
            // problems.
            l.setState(Integer.valueOf(r.getState() == CmnDiagnosticResultContainer.FAILED_STATE ? CmnDACDiagnosticLog.S_PROBLEMS_INT
                : CmnDACDiagnosticLog.S_NO_PROBLEMS_INT));
            l.setMandatory(Boolean.valueOf(r.isBloccante()));
            l.setCreated();
            db().save(session, l);
        }
        catch (Exception ex) {
            // Failures are swallowed so that the diagnostic results are still returned to the
            // caller.
            log.warn("registro della diagnostica non aggiornato: " + ex.getMessage());
        }
    }

    /** Registra l'esito (stato) della correzione di un controllo. */
    public CdtDACList updateDiagnotic(AutCFGUserSession session, CmnDiagnosticResultContainer resultContainer, int parDiagnosticState)
        throws SagaException {
        try {
            CdtDACList list = db().readCollection(session,
                "from CmnDACDiagnosticLog l where l.appPrefix=? and l.diagnosticKey=? order by l.pkid desc",
                new Object[] {resultContainer.getAppPrefix(), CmnDACDiagnosticLog.getKey(resultContainer.getName())});
            // The newest log row for the control is updated; when none exists, a new one is built
            // and filled below.
            CmnDACDiagnosticLog l = list.size() > 0 ? (CmnDACDiagnosticLog) list.get(0) : new CmnDACDiagnosticLog();
            // A null pkid marks a row that has not been stored, so it gets identity fields and is
            // marked created instead of updated.
            if (l.getPkid() == null) {
                l.setAppPrefix(resultContainer.getAppPrefix());
                l.setDiagnosticKey(CmnDACDiagnosticLog.getKey(resultContainer.getName()));
                l.setDescription(resultContainer.getName());
                l.setType(Integer.valueOf(resultContainer.getType()));
                l.setCreated();
            }
            else {
                l.setUpdated();
            }
            l.setState(Integer.valueOf(parDiagnosticState));
            l = db().save(session, l);
            List r = new ArrayList();
            r.add(l);
            return new CdtDACList(r);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public int setObsoleteDiagnostics(AutCFGUserSession session, String appPrefix) throws SagaException {
        try {
            // Marks rows obsolete instead of deleting them; summaryDiagnostic then leaves them
            // out. Returns what executeHQL returns.
            return db().executeHQL(session, "update CmnDACDiagnosticLog l set l.obsolete=true where l.appPrefix=?", new Object[] {appPrefix});
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public int setObsoleteDiagnostic(AutCFGUserSession session, String appPrefix, String diagnosticKey) throws SagaException {
        try {
            // The key is derived from the given name in the same way as when the row was written.
            return db().executeHQL(session, "update CmnDACDiagnosticLog l set l.obsolete=true where l.appPrefix=? and l.diagnosticKey=?",
                new Object[] {appPrefix, CmnDACDiagnosticLog.getKey(diagnosticKey)});
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** Il riepilogo: gli esiti registrati dei controlli non obsoleti. */
    public List summaryDiagnostic(AutCFGUserSession session) throws SagaException {
        try {
            return db().readCollection(session,
                "from CmnDACDiagnosticLog l where l.obsolete is null or l.obsolete=false order by l.appPrefix, l.diagnosticKey", new Object[0]).getList();
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** Esegue i controlli indicati per applicazione e numero. */
    public List<CmnDiagnosticResultContainer> eseguiDiagnostici(AutCFGUserSession session, CmnEseguiDiagnosticiParams params) throws SagaException {
        List<CmnDiagnosticResultContainer> result = new ArrayList<CmnDiagnosticResultContainer>();
        // Each map entry is an application prefix with control numbers; a null list runs all
        // controls of that application.
        for (Map.Entry<String, List<Integer>> e : params.getMappaDiagnostici().entrySet()) {
            CmnAppDescriptor app = find(e.getKey());
            // Unknown prefixes are skipped.
            if (app == null) {
                continue;
            }
            ArrayList toRun = new ArrayList();
            for (CmnDiagnosticDescriptorClient d : descriptorsOf(session, app)) {
                if (e.getValue() == null || e.getValue().contains(d.getNumberDiagnostic())) {
                    toRun.add(d);
                }
            }
            // Descriptors are passed by name and looked up again inside executeDiagnostics, which
            // also logs each result.
            result.addAll(executeDiagnostics(session, toRun, app.getAppPrefix()).getList());
        }
        return result;
    }

    /**
     * Allinea nome del comune e sigla della provincia al comune collegato: per i record scelti
     * dall'utente (correzione manuale del gruppo di campi indicato) o per tutti (massiva).
     * Manuale: [corretti, finalizzati]; massiva: una riga di esito per gruppo di campi.
     */
    public String[] executeCorrectionMassivaForComuneDiversoDacampiTrasco(AutCFGUserSession session,
                                                                          CmnComuneDiversoDaCampiTrascoResultContainer container,
                                                                          Integer taglioTabelle) throws SagaException {
        CmmComuneFieldsDesTrascoSupport dac = container.getDacWithTrascoFields();
        CmnComuneFieldsTrascoDescriptor[] descs = dac.getFieldsComuniDescriptors();
        String entity = dac.getClass().getName();
        try {
            if (taglioTabelle != null) {
                // The index picks one field group from the entity's descriptors; an index outside
                // the array throws.
                CmnComuneFieldsTrascoDescriptor d = descs[taglioTabelle.intValue()];
                int corrected = 0;
                int finalized = 0;
                List ids = container.getIdsToCorrect();
                if (ids != null) {
                    for (Object id : ids) {
                        if (fixComune(session, entity, toLong(id), d)) corrected++;
                    }
                }
                List fin = container.getIdsToFinalize();
                if (fin != null) {
                    for (Object id : fin) {
                        CdtDACPkBaseClass row = read(session, entity, toLong(id));
                        // Finalizing sets dataFin to now, and only on entities that expose a
                        // writable dataFin property.
                        if (row != null && PropertyUtils.isWriteable(row, "dataFin")) {
                            PropertyUtils.setProperty(row, "dataFin", new Date());
                            row.setUpdated();
                            db().save(session, row);
                            finalized++;
                        }
                    }
                }
                // The manual result has two counts. For example, ["3", "1"] means three records
                // corrected and one finalized.
                return new String[] {String.valueOf(corrected), String.valueOf(finalized)};
            }
            String[] status = new String[descs.length];
            for (int i = 0; i < descs.length; i++) {
                // Mass mode checks every record whose town field is set, once for each field
                // group.
                List rows = db().readCollection(session, "select t.pkid from " + entity + " t where t." + descs[i].getFieldComune() + " is not null",
                    new Object[0]).getList();
                int corrected = 0;
                for (Object id : rows) {
                    if (fixComune(session, entity, toLong(id), descs[i])) corrected++;
                }
                // For example, "nomeCom/siglaProv: 3 record corretti su 10" means 3 of 10 checked
                // rows changed, where the field names come from the descriptor.
                status[i] = descs[i].getFieldNomeComune() + "/" + descs[i].getFieldSiglaProvincia() + ": " + corrected + " record corretti su "
                    + rows.size();
            }
            return status;
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (ReflectiveOperationException ex) {
            // PropertyUtils reports missing or inaccessible properties as reflective exceptions,
            // which are wrapped here.
            throw new SagaException(new Exception(ex));
        }
    }

    private static Long toLong(Object o) {
        // Accepts numeric ids of any width and numeric strings; any other string throws
        // NumberFormatException.
        return o instanceof Number ? Long.valueOf(((Number) o).longValue()) : Long.valueOf(String.valueOf(o));
    }

    private CdtDACPkBaseClass read(AutCFGUserSession session, String entity, Long pkid) throws SagaException, RemoteException {
        // The entity name is the full class name of the record, used directly in the HQL.
        CdtDACList l = db().readCollection(session, "from " + entity + " t where t.pkid=?", new Object[] {pkid});
        return l.size() > 0 ? (CdtDACPkBaseClass) l.get(0) : null;
    }

    private boolean fixComune(AutCFGUserSession session, String entity, Long pkid, CmnComuneFieldsTrascoDescriptor d)
        throws SagaException, RemoteException, ReflectiveOperationException {
        // Returns true only when the row was changed and saved; missing rows, towns or lookups
        // return false.
        CdtDACPkBaseClass row = read(session, entity, pkid);
        if (row == null) {
            return false;
        }
        Object comune = PropertyUtils.getProperty(row, d.getFieldComune());
        if (comune == null) {
            return false;
        }
        // When the field is not a relation, it holds a numeric static id, and the current town
        // row, the one with a null dataFin, is looked up by that id.
        if (!d.isIsManyToOne()) {
            CdtDACList l = db().readCollection(session, "from TerDACComuni c where c.staticId=? and c.dataFin is null",
                new Object[] {Integer.valueOf(((Number) comune).intValue())});
            comune = l.size() > 0 ? l.get(0) : null;
            if (comune == null) {
                return false;
            }
        }
        Object des = PropertyUtils.getProperty(comune, "des");
        Object prov = PropertyUtils.getProperty(comune, "provincia");
        // A town without a province yields a null code, which is then written as null.
        Object sigla = prov != null ? PropertyUtils.getProperty(prov, "sigla") : null;
        Object oldDes = PropertyUtils.getProperty(row, d.getFieldNomeComune());
        Object oldSigla = PropertyUtils.getProperty(row, d.getFieldSiglaProvincia());
        // Nothing is saved when both values already match, which avoids needless updates.
        if (java.util.Objects.equals(des, oldDes) && java.util.Objects.equals(sigla, oldSigla)) {
            return false;
        }
        PropertyUtils.setProperty(row, d.getFieldNomeComune(), des);
        PropertyUtils.setProperty(row, d.getFieldSiglaProvincia(), sigla);
        row.setUpdated();
        db().save(session, row);
        return true;
    }

    /** Salva le correzioni delle date di validità dei record storici. */
    public void doDataIniCorrection(AutCFGUserSession session, List records) throws SagaException {
        try {
            for (Object o : records) {
                CdtDACPkBaseClass dac = (CdtDACPkBaseClass) o;
                // Stored rows that are not deleted are marked updated; new and deleted rows are
                // saved with their state as is.
                if (dac.getPkid() != null && !dac.isDeleted()) {
                    dac.setUpdated();
                }
                db().save(session, dac, true);
            }
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    // ------------------------------------------------------------------ services

    public CmnDACAppDescriptor[] getServiceSupportingAppDescriptors(AutCFGUserSession session) throws SagaException {
        List<CmnDACAppDescriptor> result = new ArrayList<CmnDACAppDescriptor>();
        for (CmnAppDescriptor a : getAppDescriptors()) {
            // An application counts as supporting services only when its descriptor has a public
            // getServiceDescriptors(AutCFGUserSession) method.
            if (hasMethod(a, "getServiceDescriptors")) {
                result.add(a.getClientDescriptor());
            }
        }
        return result.toArray(new CmnDACAppDescriptor[result.size()]);
    }

    /** I servizi dichiarati dalle applicazioni (metodo getServiceDescriptors del descrittore). */
    public CmnServiceDescriptor[] getServiceDescriptors(AutCFGUserSession session) throws SagaException {
        List<CmnServiceDescriptor> result = new ArrayList<CmnServiceDescriptor>();
        for (CmnAppDescriptor a : getAppDescriptors()) {
            Object r = callOptional(a, "getServiceDescriptors", session);
            // A result that is not a CmnServiceDescriptor array, null included, is ignored.
            if (r instanceof CmnServiceDescriptor[]) {
                result.addAll(Arrays.asList((CmnServiceDescriptor[]) r));
            }
        }
        return result.toArray(new CmnServiceDescriptor[result.size()]);
    }

    // ------------------------------------------------------------------ web services

    private static File webServicesFile() {
        // The registry is .saga/webservices.properties in the user home; the directory is created
        // when absent.
        File d = new File(System.getProperty("user.home"), ".saga");
        d.mkdirs();
        return new File(d, "webservices.properties");
    }

    private static synchronized Properties deployed() {
        // Each call reads the file again, so there is no cached state. Keys are implementation
        // class names and values are deploy identifiers.
        Properties p = new Properties();
        File f = webServicesFile();
        if (f.exists()) {
            try (InputStream is = Files.newInputStream(f.toPath())) {
                p.load(is);
            }
            catch (IOException ex) {
                // A read error is only logged, and deployment then behaves as if no services were
                // published.
                log.warn("registro dei web service non leggibile: " + ex.getMessage());
            }
        }
        return p;
    }

    private static synchronized void storeDeployed(Properties p) throws SagaException {
        // The whole registry is rewritten from the given properties.
        try (OutputStream os = Files.newOutputStream(webServicesFile().toPath())) {
            p.store(os, "web service pubblicati");
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    /** Pubblica il web service (identificativo = indirizzo di deploy, classe di implementazione). */
    public void deployWebService(AutCFGUserSession session, String webServiceId, String webServiceClassName) throws SagaException {
        try {
            // The class must be loadable before it is recorded; otherwise nothing is written.
            Class.forName(webServiceClassName);
        }
        catch (ClassNotFoundException ex) {
            throw new SagaException(new Exception("Classe del web service non trovata: " + webServiceClassName));
        }
        Properties p = deployed();
        // A null identifier is stored as an empty string, because properties cannot hold null.
        p.setProperty(webServiceClassName, webServiceId != null ? webServiceId : "");
        storeDeployed(p);
        writeToServerLog("deploy del web service " + webServiceClassName);
    }

    public void undeployWebService(AutCFGUserSession session, String webServiceId, String webServiceClassName) throws SagaException {
        Properties p = deployed();
        // Removing a class that is not registered still rewrites the file and writes the
        // server-log line.
        p.remove(webServiceClassName);
        storeDeployed(p);
        writeToServerLog("undeploy del web service " + webServiceClassName);
    }

    /** L'elenco dei web service pubblicati delle classi dell'applicazione (prefisso di package). */
    public String listWebServices(String appPrefix) {
        StringBuilder sb = new StringBuilder();
        for (String name : getWebServicesDeployed(null)) {
            // Substring match on "." plus the lowercase prefix. For example, prefix "Cmn" matches
            // "it.saga.cmnws.Service" and any other class with a package segment starting with
            // cmn.
            if (appPrefix == null || name.toLowerCase().contains("." + appPrefix.toLowerCase())) {
                sb.append(name).append('\n');
            }
        }
        return sb.toString();
    }

    /** Vero se il web service (nome o classe di implementazione) è pubblicato. */
    public boolean isWebServiceDeployed(String webServiceId, String webServiceClassName) throws SagaException {
        Properties p = deployed();
        // Three checks are tried in turn: exact class key, a key ending in ".name" or
        // ".nameLocator", and finally the name of a declared descriptor whose class is registered.
        if (p.containsKey(webServiceClassName)) {
            return true;
        }
        for (Object k : p.keySet()) {
            String cls = k.toString();
            if (cls.endsWith("." + webServiceClassName) || cls.endsWith("." + webServiceClassName + "Locator")) {
                return true;
            }
        }
        // il nome del web service: è pubblicata la classe del suo descrittore
        for (CmnWebServiceDescriptor d : getWebServiceDescriptors(null, null)) {
            if (d.getName().equals(webServiceClassName) && p.containsKey(d.getWebServiceClassName())) {
                return true;
            }
        }
        return false;
    }

    public String[] getWebServicesDeployed(String webServiceClassName) {
        List<String> r = new ArrayList<String>();
        for (Object k : deployed().keySet()) {
            // A null argument lists every registered class; otherwise only an exact match is
            // returned.
            if (webServiceClassName == null || k.toString().equals(webServiceClassName)) {
                r.add(k.toString());
            }
        }
        // Sorted so that listings are stable regardless of the file's order.
        java.util.Collections.sort(r);
        return r.toArray(new String[r.size()]);
    }

    public CmnWebServiceDescriptor[] getWebServiceDescriptors(AutCFGUserSession session, String appPrefix) throws SagaException {
        List<CmnWebServiceDescriptor> result = new ArrayList<CmnWebServiceDescriptor>();
        for (CmnAppDescriptor a : getAppDescriptors()) {
            if (a instanceof CmnWebServiceProvider && (appPrefix == null || appPrefix.equalsIgnoreCase(a.getAppPrefix()))) {
                CmnWebServiceDescriptor[] w = ((CmnWebServiceProvider) a).getWebServices();
                if (w != null) {
                    for (CmnWebServiceDescriptor d : w) {
                        // Descriptors without a prefix get the declaring application's prefix;
                        // descriptors that already have one keep it.
                        if (d.getAppPrefix() == null) d.setAppPrefix(a.getAppPrefix());
                    }
                    result.addAll(Arrays.asList(w));
                }
            }
        }
        return result.toArray(new CmnWebServiceDescriptor[result.size()]);
    }

    /** I web service dell'applicazione con lo stato di pubblicazione. */
    public CmnWebServiceDescriptor[] getWebServiceDescriptorsWithStatus(AutCFGUserSession session, String deployUrl, String appPrefix)
        throws SagaException {
        CmnWebServiceDescriptor[] w = getWebServiceDescriptors(session, appPrefix);
        for (CmnWebServiceDescriptor d : w) {
            // A service counts as deployed when either its implementation class or its name is
            // found.
            d.setDeployed(Boolean.valueOf(isWebServiceDeployed(deployUrl, d.getWebServiceClassName())
                || isWebServiceDeployed(deployUrl, d.getName())));
        }
        return w;
    }

    // ------------------------------------------------------------------ configuration

    public CmnReadConfigResult readConfig(AutCFGUserSession session, CmnReadConfigParams readConfigParams) throws SagaException {
        try {
            List rows = db().readCollection(session, "from CmnDACEventLoggerConfig c order by c.appPrefix", new Object[0]).getList();
            // Web services count as enabled unless the property is exactly "false"; an unset
            // property means enabled.
            return new CmnReadConfigResult(!"false".equals(System.getProperty("saga.webservices.enabled")),
                getDACAppDescriptorsByInterface(session, CmnEventLoggerConfigurationInterface.class), rows);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public CmnSaveConfigResult saveConfig(AutCFGUserSession session, CmnSaveConfigParams params) throws SagaException {
        // The flag is kept only as a system property, so it holds until the JVM stops or the
        // property is changed again.
        System.setProperty("saga.webservices.enabled", String.valueOf(params.isWebServicesEnabled()));
        try {
            if (params.getLogConfigAlteredRows() != null) {
                for (Object o : params.getLogConfigAlteredRows()) {
                    // Only the rows the client reports as altered are saved.
                    db().save(session, (CdtDACPkBaseClass) o, true);
                }
            }
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        return new CmnSaveConfigResult();
    }

    // ------------------------------------------------------------------ system

    public Properties getSystemProperties() {
        // A copy, so the caller's changes do not affect the JVM's properties.
        return (Properties) System.getProperties().clone();
    }

    public String[] getSystemProperties(String[] param) {
        String[] r = new String[param.length];
        for (int i = 0; i < param.length; i++) {
            // Unset properties come back as null in the same position.
            r[i] = System.getProperty(param[i]);
        }
        return r;
    }

    public void setSystemProperties(String[] param, String[] value) {
        for (int i = 0; i < param.length; i++) {
            // The two arrays are parallel; a null value clears the property instead of setting it.
            if (value[i] == null) {
                System.clearProperty(param[i]);
            }
            else {
                System.setProperty(param[i], value[i]);
            }
        }
    }

    /** Nome e produttore della suite (proprietà saga.suite.*, altrimenti quelli predefiniti). */
    public CmnGetSuiteInfoResult getSuiteInfo(AutCFGUserSession session, CmnGetSuiteInfoParams params) {
        CmnSuiteInfo d = CmnSuiteInfo.DEFAULT;
        // Each field falls back to the default independently, so any subset of the properties can
        // be overridden.
        return new CmnGetSuiteInfoResult(new CmnSuiteInfo(System.getProperty("saga.suite.des", d.getDes()),
            System.getProperty("saga.suite.name", d.getName()), System.getProperty("saga.suite.companyDes", d.getCompanyDes()),
            System.getProperty("saga.suite.companyName", d.getCompanyName())));
    }

    public long getServerCurrentTimeMillis(long clientCurrentTimeMillis) {
        return System.currentTimeMillis();
    }

    /** Le porte HTTP del server (proprietà saga.http.port, 8080 se non indicata). */
    public int getJettyPortInJBoss3() {
        return Integer.parseInt(System.getProperty("saga.http.port", "8080"));
    }

    /** Gli utenti J2EE usati dalle sessioni (utenti distinti delle sessioni registrate). */
    public List readMappedJ2eeUsers(AutCFGUserSession session) throws SagaException {
        return readMappedJ2eeUsers(session, false);
    }

    public List readMappedJ2eeUsers(AutCFGUserSession session, boolean onlyActive) throws SagaException {
        try {
            // With onlyActive, users whose roles are flagged as ceased are excluded; a null flag
            // counts as active.
            return db().readCollection(session,
                onlyActive ? "select distinct u.j2eeUserName from UtrDACUtentiruoli u where u.j2eeUserName is not null and (u.flgCessato is null or u.flgCessato=false) order by 1"
                    : "select distinct u.j2eeUserName from UtrDACUtentiruoli u where u.j2eeUserName is not null order by 1",
                new Object[0]).getList();
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    // ------------------------------------------------------------------ server-side runs

    public CmnRunServerSideResult runServerSide(AutCFGUserSession session, CmnRunServerSideParams params) throws SagaException {
        CmnRunnable[] r = params.getRunnables();
        if (r != null) {
            for (CmnRunnable x : r) {
                // Runs on the calling thread in array order; an exception stops the remaining
                // runnables and reaches the caller.
                x.run(session);
            }
        }
        // The same array that was run is returned to the caller.
        return new CmnRunServerSideResult(r);
    }

    /** Avvia in un thread a parte i lavori indicati, uno dopo l'altro. */
    public CmnRunServerSideAsyncResult runServerSideAsync(final AutCFGUserSession session, CmnRunServerSideAsyncParams params) throws SagaException {
        final CmnServerSideAsyncRunnableDescriptor[] descs = params.getRunnableDescriptors();
        final List<CmnServerSideAsyncRunnable> runnables = new ArrayList<CmnServerSideAsyncRunnable>();
        for (CmnServerSideAsyncRunnableDescriptor d : descs) {
            // Every class is instantiated before the thread starts, so one bad class fails the
            // whole call and no job runs.
            try {
                runnables.add((CmnServerSideAsyncRunnable) Class.forName(d.getRunnableClassName()).getDeclaredConstructor().newInstance());
            }
            catch (ReflectiveOperationException | ClassCastException ex) {
                throw new SagaException(new Exception("Lavoro asincrono non eseguibile: " + d.getRunnableClassName(), ex));
            }
        }
        final String batch = params.getBatchName() != null ? params.getBatchName() : "async";
        Thread t = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < descs.length; i++) {
                    // Each job gets a fresh identifier so its log lines can be told apart.
                    String guid = UUID.randomUUID().toString();
                    try {
                        CmnServerSideAsyncRunnable.RunAsyncResult r = runnables.get(i).runAsync(session,
                            new CmnServerSideAsyncRunnable.RunAsyncParams(descs[i].getRunnableParams(), guid));
                        log.info("lavoro asincrono " + descs[i].getRunnableClassName() + " [" + guid + "]: " + (r != null ? r.getStatus() : null));
                    }
                    catch (Exception ex) {
                        log.error("lavoro asincrono " + descs[i].getRunnableClassName() + " [" + guid + "] fallito: " + ex.getMessage());
                    }
                }
            }
        }, batch);
        // A daemon thread does not keep the JVM alive; the call returns at once without waiting
        // for the jobs.
        t.setDaemon(true);
        t.start();
        return new CmnRunServerSideAsyncResult();
    }

    // ------------------------------------------------------------------ codes, sequences

    /** L'immagine PNG del codice (QR, PDF417, Code 128, DataMatrix) del testo dato. */
    public byte[] encodeQR(AutCFGUserSession session, CmnQREncodeParams p) throws SagaException {
        // A null format means QR code.
        String format = p.getFormat() != null ? p.getFormat() : CmnQREncodeParams.FORMAT_QR_CODE;
        try {
            if (CmnQREncodeParams.FORMAT_QR_CODE.equals(format)) {
                return CmnQRCodeEncoder.encodePng(p.getText(), p.getSize(), p.isMaggioliLogo());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Non-QR codes are drawn as a binary PNG through barcode4j, with resolution 150, no
            // antialiasing and no rotation.
            BitmapCanvasProvider provider = new BitmapCanvasProvider(out, "image/png", 150, BufferedImage.TYPE_BYTE_BINARY, false, 0);
            if (CmnQREncodeParams.FORMAT_PDF_417.equals(format)) {
                new PDF417Bean().generateBarcode(provider, p.getText());
            }
            else if (CmnQREncodeParams.FORMAT_CODE_128.equals(format)) {
                new Code128Bean().generateBarcode(provider, p.getText());
            }
            else if (CmnQREncodeParams.FORMAT_DATA_MATRIX.equals(format)) {
                new DataMatrixBean().generateBarcode(provider, p.getText());
            }
            else {
                // Unknown formats are rejected before any output is produced.
                throw new SagaException(new Exception("Formato di codice non gestito: " + format));
            }
            // finish must run before reading the bytes, because it writes the finished image to
            // the stream.
            provider.finish();
            return out.toByteArray();
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    /** Il prossimo valore della sequenza comune CMN_SEQUENCE (creata alla prima richiesta). */
    public Long getNextSequenceValue(AutCFGUserSession session) throws SagaException {
        try {
            // Creating the sequence with "if not exists" is harmless on every call and creates it
            // on first use.
            db().executeSQL(session, "create sequence if not exists CMN_SEQUENCE", new Object[0]);
            List r = db().readCollectionSQL(session, "select next value for CMN_SEQUENCE", new Object[0]);
            Object v = r.get(0);
            // The driver may return each row as an array or as a bare value, so the first column
            // is unwrapped when needed.
            if (v instanceof Object[]) {
                v = ((Object[]) v)[0];
            }
            return Long.valueOf(((Number) v).longValue());
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** Cancella la catena di stringhe lunghe che comincia con l'elemento dato. */
    public void removeLongStringChain(AutCFGUserSession session, Long idChiave) throws SagaException {
        try {
            Long id = idChiave;
            while (id != null) {
                CmnDACLongString s = db().read(session, new CmnDACLongString(), id);
                // A missing element ends the walk without error.
                if (s == null) {
                    break;
                }
                // The next id is read before the current element is deleted. For example, a chain
                // 5 → 8 → 12 deletes 5, then 8, then 12, and stops at the null link.
                id = s.getNext() != null ? s.getNext().getPkid() : null;
                s.setDeleted();
                db().save(session, s);
            }
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    // ------------------------------------------------------------------ database sessions

    /** Le sessioni del database (H2: INFORMATION_SCHEMA.SESSIONS) con la query in corso. */
    public List<CmnDBActivityGUI> readActivities(AutCFGUserSession session, boolean onlyIfNoErrorIsPresent, Boolean onlyOwn) throws SagaException {
        try {
            List rows = db().readCollectionSQL(session,
                "select SESSION_ID, USER_NAME, EXECUTING_STATEMENT, cast(EXECUTING_STATEMENT_START as TIMESTAMP), "
                    + "cast(SESSION_START as TIMESTAMP), BLOCKER_ID "
                    + "from INFORMATION_SCHEMA.SESSIONS order by SESSION_ID", new Object[0]);
            List<CmnDBActivityGUI> result = new ArrayList<CmnDBActivityGUI>();
            for (Object o : rows) {
                Object[] r = (Object[]) o;
                // A session with a blocker id is reported as waiting.
                boolean waiting = r[5] != null;
                if (onlyOwn != null && onlyOwn.booleanValue() != waiting) {
                    continue;
                }
                if (onlyIfNoErrorIsPresent && r[2] == null) {
                    continue;
                }
                CmnDBActivityGUI a = new CmnDBActivityGUI();
                a.setPID(String.valueOf(r[0]));
                a.setDatabase(String.valueOf(r[1]));
                a.setQuery(r[2] != null ? r[2].toString() : null);
                // A session that is running a statement is active; all others are idle.
                a.setStatus(r[2] != null ? "active" : "idle");
                // The start is the statement's start when there is one, otherwise the session's
                // start.
                Object start = r[3] != null ? r[3] : r[4];
                a.setStart(start instanceof Date ? (Date) start : null);
                a.setWaiting(Boolean.valueOf(waiting));
                result.add(a);
            }
            return result;
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** Interrompe la query della sessione del database (chiude la sessione se forzato). */
    public void quitActivity(AutCFGUserSession session, String idActivity, boolean finalizeAsKilled) throws SagaException {
        try {
            // The id must be a numeric string; a forced quit aborts the whole session, otherwise
            // only the running statement is cancelled.
            db().readCollectionSQL(session, finalizeAsKilled ? "call ABORT_SESSION(?)" : "call CANCEL_SESSION(?)",
                new Object[] {Integer.valueOf(idActivity)});
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }
}
