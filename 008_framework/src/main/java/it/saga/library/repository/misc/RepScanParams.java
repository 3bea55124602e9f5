package it.saga.library.repository.misc;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import java.io.Serializable;

/**
 * A scan: the frame asking it, the pages (scan mode), the encoding (null: the user's default), the
 * index of the first file name ("scansione_N") and a text to print on the pages.
 */
public class RepScanParams {

    /** A text printed on the top of each scanned page (as an imprinter does). */
    public static class PrinterText implements Serializable {

        private final String text;

        public PrinterText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final BsfFRMBaseInternalFrame parent;
    /**
     * Never null: setScanMode turns null into MODE_DEFAULT.
     */
    private RepScanMode scanMode = RepScanMode.MODE_DEFAULT;
    private RepScanEncoding encoding;
    /**
     * Starts at 1, so the first file is "scansione_1".
     */
    private int nextFileNameIndex = 1;
    private PrinterText printerText;
    /**
     * Read once, when the params are built. A later change to the system property, such as the
     * scanner configuration makes, reaches only params created afterwards.
     */
    private String device = System.getProperty("saga.scan.device");

    public RepScanParams(BsfFRMBaseInternalFrame parent) {
        this.parent = parent;
    }

    public BsfFRMBaseInternalFrame getParent() {
        return parent;
    }

    public RepScanMode getScanMode() {
        return scanMode;
    }

    public void setScanMode(RepScanMode scanMode) {
        this.scanMode = scanMode == null ? RepScanMode.MODE_DEFAULT : scanMode;
    }

    public RepScanEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(RepScanEncoding encoding) {
        this.encoding = encoding;
    }

    public int getNextFileNameIndex() {
        return nextFileNameIndex;
    }

    public void setNextFileNameIndex(int nextFileNameIndex) {
        this.nextFileNameIndex = nextFileNameIndex;
    }

    /**
     * The boxed form takes a nullable value directly. Null resets to 1, as on a new instance.
     */
    public void setNextFileNameIndex(Integer nextFileNameIndex) {
        this.nextFileNameIndex = nextFileNameIndex == null ? 1 : nextFileNameIndex.intValue();
    }

    public PrinterText getPrinterText() {
        return printerText;
    }

    public void setPrinterText(PrinterText printerText) {
        this.printerText = printerText;
    }

    /** The SANE device to use (null: the default one; system property saga.scan.device). */
    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
