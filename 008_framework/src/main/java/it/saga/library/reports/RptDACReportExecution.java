package it.saga.library.reports;

import it.saga.library.authentication.AutCFGUserSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How a report is run: preview or output (the printer parameters: the last pushed first), user
 * interaction (0 = none: no parameter panel, no print dialog), PDF/A, and rows given by the caller
 * instead of the data source (localDataList).
 */
public class RptDACReportExecution implements Serializable {

    public static final int PDF_A_DEFAULT = 0;
    public static final int PDF_A_FORCE_ON = 1;
    public static final int PDF_A_FORCE_OFF = 2;

    /**
     * Not serialized: null after deserialization.
     */
    private transient AutCFGUserSession session;
    private boolean preview;
    private int interaction = 1;
    private int globalPDF_A = PDF_A_DEFAULT;
    private final List<RptDACPrinterParameters> printerParameters = new ArrayList<RptDACPrinterParameters>();
    private List localDataList;

    /** A run shown in preview. */
    public RptDACReportExecution() {
        this(true);
    }

    public RptDACReportExecution(boolean preview) {
        this.preview = preview;
    }

    public RptDACReportExecution(AutCFGUserSession session, Boolean preview) {
        // A null preview means preview.
        this(preview == null || preview.booleanValue());
        this.session = session;
    }

    public AutCFGUserSession getSession() {
        return session;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public int getInteraction() {
        return interaction;
    }

    public void setInteraction(int interaction) {
        this.interaction = interaction;
    }

    public int getGlobalPDF_A() {
        return globalPDF_A;
    }

    public void setGlobalPDF_A(int globalPDF_A) {
        this.globalPDF_A = globalPDF_A;
    }

    /** Replaces the outputs with this one. */
    public void setPrinterParameters(RptDACPrinterParameters parameters) {
        // Replaces every output. preview follows the new output, and a null argument clears the
        // outputs but keeps preview.
        printerParameters.clear();
        if (parameters != null) printerParameters.add(parameters);
        preview = parameters == null ? preview : parameters.isPreview();
    }

    /** Adds an output to the ones of the run. */
    public void pushPrinterParameters(RptDACPrinterParameters parameters) {
        // Goes first, so getPrinterParameters returns it. Unlike setPrinterParameters, preview is
        // left unchanged.
        if (parameters != null) printerParameters.add(0, parameters);
    }

    public RptDACPrinterParameters getPrinterParameters() {
        // Null when no output is set.
        return printerParameters.isEmpty() ? null : printerParameters.get(0);
    }

    public List<RptDACPrinterParameters> getAllPrinterParameters() {
        // The live list: changes affect this run.
        return printerParameters;
    }

    public List getLocalDataList() {
        return localDataList;
    }

    public void setLocalDataList(List localDataList) {
        this.localDataList = localDataList;
    }
}
