/*
 * Mutable output choice for one report run, held in the output list of RptDACReportExecution. The
 * output type code decides how the engine reads printerServiceName.
 */
package it.saga.library.reports;

import java.io.Serializable;

/**
 * Where a report goes: a printer (printerServiceName, the default one when null), a PDF file
 * (printerServiceName is its path) or the preview on screen.
 */
public class RptDACPrinterParameters implements Serializable {

    public static final long OUTPUT_PRINTER = 0L;
    public static final long OUTPUT_PDF_FILE = 1L;
    public static final long OUTPUT_PREVIEW = 2L;

    /**
     * Defaults to printer output with one copy, so a fresh object with a null printerServiceName
     * means the default printer.
     */
    private Long outputType = Long.valueOf(OUTPUT_PRINTER);
    private String printerServiceName;
    private int copies = 1;

    /**
     * Shortcut for a PDF output: the file path travels in printerServiceName.
     */
    public static RptDACPrinterParameters newOutputToPDFFile(String path) {
        RptDACPrinterParameters p = new RptDACPrinterParameters();
        p.setOutputType(Long.valueOf(OUTPUT_PDF_FILE));
        p.setPrinterServiceName(path);
        return p;
    }

    public Long getOutputType() {
        return outputType;
    }

    public void setOutputType(Long outputType) {
        this.outputType = outputType;
    }

    public String getPrinterServiceName() {
        return printerServiceName;
    }

    public void setPrinterServiceName(String printerServiceName) {
        this.printerServiceName = printerServiceName;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    /**
     * A null outputType is neither PDF nor preview, so the engine handles it as a printer output.
     */
    public boolean isPDFFile() {
        return outputType != null && outputType.longValue() == OUTPUT_PDF_FILE;
    }

    public boolean isPreview() {
        return outputType != null && outputType.longValue() == OUTPUT_PREVIEW;
    }
}
