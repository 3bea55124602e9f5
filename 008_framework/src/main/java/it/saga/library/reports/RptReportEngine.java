/*
 * execute walks the descriptors of an RptExecuteParams, resolves each one to an RptDACReport
 * (through a link when needed), picks its execution and hands it to executeReport. executeReport
 * runs parameters, plugin hooks, compilation, data, fill and export in a fixed order. Every lookup
 * scans getConfigurations again on each call. The shared state is the registered list, the cache
 * of compiled templates and the temporary sRGB profile file, each reached only through a
 * synchronized static method. The static block sets the default PDF font of JasperReports once,
 * when the class loads.
 */
package it.saga.library.reports;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.impl.RptBLGReportEngineBean;
import it.saga.library.reports.misc.RptExecuteDescriptor;
import it.saga.library.reports.misc.RptExecuteParams;
import it.saga.library.reports.misc.RptExecuteReportDescriptor;
import it.saga.library.reports.misc.RptExecuteReportLinkDescriptor;
import it.saga.library.reports.plugin.RptReportPluginCallerFrameLooker;
import it.saga.library.reports.plugin.RptReportPluginJasperTemplateLooker;
import it.saga.library.reports.plugin.RptReportPluginRuntimeBeforeExportLoopInterface;
import it.saga.library.reports.plugin.RptReportPluginRuntimeBeginEndInterface;
import it.saga.library.reports.plugin.RptReportPluginRuntimeDatasourceInterface;

import java.awt.GraphicsEnvironment;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePdfExporterConfiguration;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.export.type.PdfaConformanceEnum;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Runs reports with JasperReports. The reports, links, data sources and plugins are those the
 * applications declare (RptReportsConfigurationInterface, RptReportsPluginConfigurationInterface);
 * the applications are the registered ones (registerConfiguration) and the classes named in the
 * system property saga.rpt.configurations (comma separated), by default the document management's.
 * A run: parameters (asked with the report's panel when not filled and a frame is there), plugins,
 * template compiled from its .jrxml on the class path (subreports as parameters), rows from the
 * data source (or the execution's local list), fill, then the outputs of the execution: PDF files,
 * printers, or the preview.
 */
public class RptReportEngine {

    private static final Log log = Log.getLog(RptReportEngine.class);

    public static final String PROP_CONFIGURATIONS = "saga.rpt.configurations";
    private static final String DEFAULT_CONFIGURATIONS = "it.saga.library.documentiCollegati.DocCFGAppDescriptor";

    /**
     * Configurations added at run time; they stay for the life of the JVM and are shared by all
     * threads.
     */
    private static final List<Object> registered = new ArrayList<Object>();
    /**
     * Compiled templates keyed by class-path resource; entries are never removed, so a changed
     * .jrxml is seen only by a new JVM.
     */
    private static final Map<String, JasperReport> compiled = new HashMap<String, JasperReport>();

    private RptReportEngine() {
    }

    /** Adds an application offering reports or report plugins. */
    public static synchronized void registerConfiguration(Object configuration) {
        registered.add(configuration);
    }

    /** The applications offering reports or report plugins. */
    public static synchronized List<Object> getConfigurations() {
        // Builds a new list on each call: registered configurations first, then one instance of
        // each class named in the property that is not already present. With the default value and
        // nothing registered, the result is one new instance of the default class, created again
        // on every call.
        List<Object> result = new ArrayList<Object>(registered);
        for (String name : System.getProperty(PROP_CONFIGURATIONS, DEFAULT_CONFIGURATIONS).split(",")) {
            name = name.trim();
            if (name.length() == 0) continue;
            boolean present = false;
            // The duplicate check compares exact class names, so an instance of a subclass of a
            // named class does not count as present.
            for (Object o : result) present |= o.getClass().getName().equals(name);
            if (present) continue;
            try {
                result.add(Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | LinkageError ex) {
                log.warn("configurazione report non disponibile: " + name + " (" + ex + ")");
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- lookups

    public static RptDACReport getReport(AutCFGUserSession session, String appPrefix, String reportName) throws RptEXCReportException {
        for (Object o : getConfigurations()) {
            if (!(o instanceof RptReportsConfigurationInterface)) continue;
            RptReportsConfigurationInterface cfg = (RptReportsConfigurationInterface) o;
            // The first match in list order wins, so a registered configuration hides a property
            // one that declares the same appPrefix.name.
            RptDACReport[] reports = cfg.getRptFactoryReports(session);
            if (reports == null) continue;
            for (RptDACReport r : reports) {
                if (r != null && eq(r.getAppPrefix(), appPrefix) && eq(r.getName(), reportName)) {
                    // The namespace is written onto the returned object on every lookup, so
                    // getTemplateResource is meant for reports obtained through this method.
                    r.setNamespace(cfg.getRptFactoryReportsNamespace());
                    return r;
                }
            }
        }
        throw new RptEXCReportException("report inesistente: " + appPrefix + "." + reportName);
    }

    /** Every report link (of every application). */
    public static List<RptDACReportLink> getReportLinks(AutCFGUserSession session) {
        List<RptDACReportLink> result = new ArrayList<RptDACReportLink>();
        for (Object o : getConfigurations()) {
            if (!(o instanceof RptReportsConfigurationInterface)) continue;
            RptDACReportLink[] links = ((RptReportsConfigurationInterface) o).getRptFactoryReportLinks(session);
            // Null arrays and null entries are skipped; the links of all configurations are merged
            // without removing duplicates.
            if (links != null) for (RptDACReportLink l : links) if (l != null) result.add(l);
        }
        return result;
    }

    public static RptDACReportLink getReportLink(AutCFGUserSession session, String linkPath) throws RptEXCReportException {
        for (RptDACReportLink l : getReportLinks(session)) {
            // Matched on the full dotted name alone, ignoring linkAppPrefix; with duplicate names
            // the first link found is used.
            if (eq(l.getName(), linkPath)) return l;
        }
        throw new RptEXCReportException("collegamento di report inesistente: " + linkPath);
    }

    public static RptDACDataSource getDataSource(AutCFGUserSession session, String appPrefix, String name) throws RptEXCReportException {
        for (Object o : getConfigurations()) {
            if (!(o instanceof RptReportsConfigurationInterface)) continue;
            RptDACDataSource[] sources = ((RptReportsConfigurationInterface) o).getRptDataSources(session);
            if (sources == null) continue;
            for (RptDACDataSource ds : sources) {
                if (ds != null && eq(ds.getAppPrefix(), appPrefix) && eq(ds.getName(), name)) return ds;
            }
        }
        throw new RptEXCReportException("datasource di report inesistente: " + appPrefix + "." + name);
    }

    /**
     * Null-tolerant equality: two nulls match, so a lookup with a null appPrefix finds a report
     * declared with a null appPrefix.
     */
    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    // ---------------------------------------------------------------- entry points

    /** Runs the report link "appPrefix.path" from the frame, asking the parameters. */
    public static void executeReportLink(BsfFRMBaseInternalFrame parent, String linkPath) throws RptEXCReportException {
        executeReportLink(parent, linkPath, null, null);
    }

    public static void executeReportLink(BsfFRMBaseInternalFrame parent, String linkPath, RptDACReportParameters params, RptDACReportExecution exec) throws RptEXCReportException {
        // The session comes from AutCFGClientSession, not from the caller.
        execute(clientSession(), new RptExecuteParams(parent).add(new RptExecuteReportLinkDescriptor(linkPath).setReportParameters(params).setExecution(exec)));
    }

    /** Runs the report appPrefix.reportName from the frame. */
    public static void executeReport(BsfFRMBaseInternalFrame parent, String appPrefix, String reportName, RptDACReportParameters params, RptDACReportExecution exec) throws RptEXCReportException {
        // Prefix and name are joined into one dotted path for the descriptor.
        execute(clientSession(), new RptExecuteParams(parent).add(new RptExecuteReportDescriptor(appPrefix + "." + reportName).setReportParameters(params).setExecution(exec)));
    }

    private static AutCFGUserSession clientSession() {
        return AutCFGClientSession.getUserSession();
    }

    /** Runs every report of the params, in order. */
    public static void execute(AutCFGUserSession session, RptExecuteParams params) throws RptEXCReportException {
        // Reports run one after another; a failure stops the loop, so earlier reports have already
        // been output and later ones are not run.
        try {
            executeAll(session, params);
        } catch (RptEXCReportException ex) {
            throw ex;
        } catch (SagaException ex) {
            throw new RptEXCReportException(ex);
        }
    }

    private static void executeAll(AutCFGUserSession session, RptExecuteParams params) throws SagaException {
        for (RptExecuteDescriptor d : params.getDescriptors()) {
            RptDACReport report;
            if (d instanceof RptExecuteReportLinkDescriptor) {
                RptDACReportLink link = getReportLink(session, d.getPath());
                // A folder link has no report to run, so it is refused rather than looked up with
                // a null name.
                if (link.isFolder()) throw new RptEXCReportException("il collegamento " + d.getPath() + " non indica un report");
                report = getReport(session, link.getAppPrefix(), link.getReportName());
            } else {
                report = getReport(session, d.getAppPrefix(), d.getName());
            }
            // The descriptor's execution comes first, then the shared one of the params, then a
            // new one that previews only when there is a parent frame. For example, a call without
            // a frame and without outputs prints to the default printer.
            RptDACReportExecution exec = d.getExecution() != null ? d.getExecution() : params.getExecution();
            if (exec == null) exec = new RptDACReportExecution(session, Boolean.valueOf(params.getParent() != null));
            executeReport(session, params.getParent(), report, d.getReportParameters(), exec);
        }
    }

    // ---------------------------------------------------------------- one run

    private static void executeReport(AutCFGUserSession session, BsfFRMBaseInternalFrame parent, RptDACReport report,
                                      RptDACReportParameters params, RptDACReportExecution exec) throws SagaException {
        // A report without a data source name gets no data source: plain RptDACReportParameters
        // and, unless a local list is given, no rows.
        RptDACDataSource ds = report.getDataSourceName() == null ? null : getDataSource(session, report.getDataSourceAppPrefix(), report.getDataSourceName());
        // Null params are replaced by a new instance of the parameters class that the data source
        // declares.
        if (params == null) params = ds == null ? new RptDACReportParameters() : ds.newParameters();
        // Cancelling the panel ends this report quietly, with no plugin called and no output;
        // executeAll then moves on to the next descriptor.
        if (!params.isFilled() && !askParameters(session, parent, report, params, exec)) return;

        List<Object> plugins = new ArrayList<Object>();
        // Plugins are instantiated again for each run, in array order, and every hook below visits
        // them in that same list order.
        for (RptDACReportPlugin p : report.getPlugins()) plugins.add(p.newInstance());
        for (Object p : plugins) {
            if (p instanceof RptReportPluginCallerFrameLooker) ((RptReportPluginCallerFrameLooker) p).reportPluginCallerFrameLookerSetCallerFrame(parent);
        }
        for (Object p : plugins) {
            // BeforeBegin runs before the template is compiled and before any data is read, so a
            // plugin can still change params or exec here.
            if (p instanceof RptReportPluginRuntimeBeginEndInterface) ((RptReportPluginRuntimeBeginEndInterface) p).reportPluginRuntimeBeginEndBeforeBegin(session, report, params, exec);
        }

        JasperReport template = compile(report);
        for (Object p : plugins) {
            if (p instanceof RptReportPluginJasperTemplateLooker) ((RptReportPluginJasperTemplateLooker) p).reportPluginJasperTemplateLookerSetTemplate(template);
        }
        // Template parameters start as a copy of the report parameters; each subreport is added
        // under its parameter name as a compiled template, looked up and cached like the main one.
        Map<String, Object> jasperParams = new LinkedHashMap<String, Object>(params);
        for (RptDACReportParameter rp : report.getReportParameters()) {
            if (rp.getType() == RptDACReportParameter.TYPE_SUBREPORT) {
                // If a subreport name equals a report parameter key, the putAll below writes the
                // report parameter back over it, so report parameters win.
                jasperParams.put(rp.getName(), compile(getReport(session, rp.getAppPrefix(), rp.getReportName())));
            }
        }

        for (Object p : plugins) {
            if (p instanceof RptReportPluginRuntimeDatasourceInterface) ((RptReportPluginRuntimeDatasourceInterface) p).reportPluginRuntimeDatasourceBeforeInvoke(session, report, params, exec);
        }
        RptDACReportData data;
        // Rows come from the local list of the execution first, then from the data source,
        // otherwise the report has none; a local list bypasses the data source entirely.
        if (exec.getLocalDataList() != null) {
            data = new RptDACReportData(exec.getLocalDataList());
        } else if (ds != null) {
            // A new data source instance and a new engine bean are created for each run.
            data = ds.newDataSource().getData(session, new RptBLGReportEngineBean(), params);
        } else {
            data = new RptDACReportData();
        }
        for (Object p : plugins) {
            if (p instanceof RptReportPluginRuntimeDatasourceInterface) ((RptReportPluginRuntimeDatasourceInterface) p).reportPluginRuntimeDatasourceAfterInvoke(session, report, params, exec, data);
        }
        // Applied again after the data source hooks so that changes to params made in AfterInvoke
        // reach the template; parameters returned with the data override both, e.g. a key "TITOLO"
        // set in both places ends up with the value from the data.
        jasperParams.putAll(params);
        if (data.getParameters() != null) jasperParams.putAll(data.getParameters());

        JasperPrint print;
        try {
            // Rows are read as beans: each template field is taken from the bean property of the
            // same name.
            print = JasperFillManager.fillReport(template, jasperParams, new JRBeanCollectionDataSource(data.getData()));
        } catch (JRException ex) {
            throw new RptEXCReportException(ex);
        }

        // Export happens only if every BeforeExportLoop plugin returns true; &= still calls each
        // plugin after one of them has returned false.
        boolean export = true;
        for (Object p : plugins) {
            if (p instanceof RptReportPluginRuntimeBeforeExportLoopInterface) {
                export &= ((RptReportPluginRuntimeBeforeExportLoopInterface) p).reportPluginRuntimeBeforeExportLoop(session, report, params, exec);
            }
        }
        if (export) export(print, exec);

        // AfterEnd runs whether or not export was vetoed, but not when an earlier step has thrown.
        for (Object p : plugins) {
            if (p instanceof RptReportPluginRuntimeBeginEndInterface) ((RptReportPluginRuntimeBeginEndInterface) p).reportPluginRuntimeBeginEndAfterEnd(session, report, params, exec);
        }
    }

    /** Shows the report's parameter panel in a dialog; false when the user cancels or the values are not valid. */
    private static boolean askParameters(AutCFGUserSession session, BsfFRMBaseInternalFrame parent, RptDACReport report,
                                         RptDACReportParameters params, RptDACReportExecution exec) throws SagaException {
        Class builderClass = report.getParametersBuilderClass();
        // With no panel declared, the parameters are used as they are.
        if (builderClass == null) return true;
        RptReportParametersBuilder builder;
        try {
            builder = (RptReportParametersBuilder) builderClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new RptEXCReportException(ex);
        }
        // The builder loads the current values on every path, including the one that shows no
        // dialog.
        builder.loadParameters(params, exec);
        // A dialog is shown only when interaction is on, a display is present and the builder is
        // an AWT component.
        boolean canAsk = exec.getInteraction() != 0 && !GraphicsEnvironment.isHeadless() && builder instanceof java.awt.Component;
        if (!canAsk) {
            // Without a dialog, interaction 0 or a builder that can run server-side lets
            // buildParameters decide; otherwise the run fails, e.g. interaction 1 on a headless
            // server with a builder that cannot run server-side.
            if (!builder.canExecuteServerSide() && exec.getInteraction() != 0) {
                throw new RptEXCReportException("il report " + report + " richiede i parametri dall'utente");
            }
            return builder.buildParameters(session, parent, params, exec);
        }
        // Loops until the user cancels or buildParameters accepts the values, so invalid input
        // reopens the same builder with what was entered.
        while (true) {
            // not modal: the panel's look-ups open frames of the desktop, which a modal dialog would block
            JOptionPane pane = new JOptionPane(builder, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = pane.createDialog(parent, report.getDescription());
            dialog.setModal(false);
            // The secondary loop blocks this call until the dialog is hidden while events keep
            // being processed, so the caller waits just as it would for a modal dialog.
            SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            dialog.addComponentListener(new ComponentAdapter() {
                public void componentHidden(ComponentEvent e) {
                    loop.exit();
                }
            });
            dialog.setVisible(true);
            loop.enter();
            dialog.dispose();
            // Closing the dialog without pressing OK leaves a value other than OK_OPTION, which
            // counts as a cancel.
            if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) return false;
            if (builder.buildParameters(session, parent, params, exec)) return true;
        }
    }

    /** The template of the report, compiled from its .jrxml (kept once compiled). */
    static synchronized JasperReport compile(RptDACReport report) throws RptEXCReportException {
        // The cache key is the resource path, so reports sharing a template share one compiled
        // object; because the method is synchronized, one compilation blocks all others.
        String resource = report.getTemplateResource();
        JasperReport r = compiled.get(resource);
        if (r != null) return r;
        InputStream in = RptReportEngine.class.getResourceAsStream(resource);
        if (in == null) throw new RptEXCReportException("modello del report " + report + " non trovato: " + resource);
        try {
            r = JasperCompileManager.compileReport(in);
        } catch (JRException ex) {
            throw new RptEXCReportException(ex);
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                log.debug("chiusura del modello " + resource + ": " + ex);
            }
        }
        // Only successful compilations are cached, so a failing template is tried again on each
        // run.
        compiled.put(resource, r);
        return r;
    }

    // ---------------------------------------------------------------- outputs

    private static void export(JasperPrint print, RptDACReportExecution exec) throws RptEXCReportException {
        // Works on a copy of the outputs of the execution, in list order; after
        // pushPrinterParameters that puts the latest pushed output first.
        List<RptDACPrinterParameters> outputs = new ArrayList<RptDACPrinterParameters>(exec.getAllPrinterParameters());
        if (outputs.isEmpty()) {
            // With no outputs, the report is previewed when asked and a display exists; otherwise
            // it goes to one default printer, so a preview requested on a headless machine prints
            // instead.
            if (exec.isPreview() && !GraphicsEnvironment.isHeadless()) {
                // Passing false keeps the JVM running when the viewer window is closed.
                JasperViewer.viewReport(print, false);
            } else {
                RptDACPrinterParameters printer = new RptDACPrinterParameters();
                outputs.add(printer);
            }
        }
        for (RptDACPrinterParameters out : outputs) {
            if (out.isPDFFile()) {
                // PDF/A is applied only when forced on; both the default and the force-off setting
                // give a plain PDF here.
                exportPdf(print, new File(out.getPrinterServiceName()), exec.getGlobalPDF_A() == RptDACReportExecution.PDF_A_FORCE_ON);
            } else if (out.isPreview()) {
                // When there is no display, a preview output is skipped without error.
                if (!GraphicsEnvironment.isHeadless()) JasperViewer.viewReport(print, false);
            } else {
                // The print dialog appears only when interaction is on and a display exists.
                print(print, out, exec.getInteraction() != 0 && !GraphicsEnvironment.isHeadless());
            }
        }
    }

    private static void exportPdf(JasperPrint print, File file, boolean pdfA) throws RptEXCReportException {
        // Missing parent folders are created; a bare file name has no parent folder, so it
        // resolves against the working directory.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try {
            JRPdfExporter exporter = new JRPdfExporter();
            exporter.setExporterInput(new SimpleExporterInput(print));
            exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(file));
            SimplePdfExporterConfiguration cfg = new SimplePdfExporterConfiguration();
            if (pdfA) {
                // PDF/A-1b needs an output colour profile, which comes from a temporary file
                // holding the JRE's sRGB profile.
                cfg.setPdfaConformance(PdfaConformanceEnum.PDFA_1B);
                cfg.setIccProfilePath(srgbProfile().getAbsolutePath());
            }
            exporter.setConfiguration(cfg);
            exporter.exportReport();
        } catch (JRException | IOException ex) {
            throw new RptEXCReportException(ex);
        }
    }

    public static final String PROP_PDF_FONT = "saga.rpt.pdf.font";
    private static final String DEFAULT_PDF_FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    /**
     * The texts without a PDF font of their own are written with the TrueType font of the system
     * property saga.rpt.pdf.font (DejaVu Sans by default), embedded: PDF/A requires every font
     * embedded, and the font covers the accented letters. The defaults are read when a report
     * is filled, so they are set once for all the reports.
     */
    static {
        String font = System.getProperty(PROP_PDF_FONT, DEFAULT_PDF_FONT);
        // If the font file does not exist, the Jasper defaults are left untouched and no error is
        // raised.
        if (new File(font).exists()) {
            DefaultJasperReportsContext ctx = DefaultJasperReportsContext.getInstance();
            ctx.setProperty("net.sf.jasperreports.default.pdf.font.name", font);
            // Identity-H lets any Unicode character the font covers be written, not only those of
            // a single-byte code page.
            ctx.setProperty("net.sf.jasperreports.default.pdf.encoding", "Identity-H");
            ctx.setProperty("net.sf.jasperreports.default.pdf.embedded", "true");
        }
    }

    /**
     * Temporary file holding the sRGB profile, shared by all PDF/A exports.
     */
    private static File srgbProfile;

    /** The sRGB colour profile of the JRE, in a file (PDF/A needs one). */
    private static synchronized File srgbProfile() throws IOException {
        // The file is created again if it has been deleted in the meantime; deleteOnExit removes
        // it when the JVM ends.
        if (srgbProfile == null || !srgbProfile.exists()) {
            File f = File.createTempFile("srgb", ".icc");
            f.deleteOnExit();
            Files.write(f.toPath(), ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData());
            srgbProfile = f;
        }
        return srgbProfile;
    }

    private static void print(JasperPrint print, RptDACPrinterParameters out, boolean withDialog) throws RptEXCReportException {
        try {
            // Without a printer name, the report goes to the default printer through
            // JasperPrintManager.
            if (out.getPrinterServiceName() == null) {
                JasperPrintManager.printReport(print, withDialog);
                return;
            }
            PrintService service = null;
            for (PrintService s : PrintServiceLookup.lookupPrintServices(null, null)) {
                // The printer name is matched without regard to case; if several services match,
                // the last one listed is used.
                if (s.getName().equalsIgnoreCase(out.getPrinterServiceName())) service = s;
            }
            // An unknown printer name fails the run rather than falling back to the default
            // printer.
            if (service == null) throw new RptEXCReportException("stampante non trovata: " + out.getPrinterServiceName());
            JRPrintServiceExporter exporter = new JRPrintServiceExporter();
            exporter.setExporterInput(new SimpleExporterInput(print));
            SimplePrintServiceExporterConfiguration cfg = new SimplePrintServiceExporterConfiguration();
            cfg.setPrintService(service);
            cfg.setDisplayPrintDialog(withDialog);
            exporter.setConfiguration(cfg);
            exporter.exportReport();
        } catch (JRException ex) {
            throw new RptEXCReportException(ex);
        }
    }
}
