package it.saga.library.controls.print;

import java.io.Serializable;

/** What a print job of a view is about: its name and the number of copies. */
public class CtlPrinterParams implements Serializable {
    private String jobName;
    /**
     * A new job prints one copy until setCopies changes it; the value is stored as given.
     */
    private int copies = 1;

    public CtlPrinterParams() {
    }

    public CtlPrinterParams(String jobName) {
        this.jobName = jobName;
    }

    public String getJobName() {
        return jobName;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public CtlPrinterParams setJobName(String jobName) {
        this.jobName = jobName;
        return this;
    }

    public int getCopies() {
        return copies;
    }

    public CtlPrinterParams setCopies(int copies) {
        this.copies = copies;
        return this;
    }
}
