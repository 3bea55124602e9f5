package it.saga.library.controls;

/** Box of a time of day typed as HH:mm (or HH:mm:ss); the value is a java.util.Date of 1 Jan 1970. */
public class CtlWCNTimeBox extends CtlWCNDateBox {
    public CtlWCNTimeBox() {
        this(null);
    }

    public CtlWCNTimeBox(CtlWCNLabel label) {
        // HH:mm is the starting pattern; setShowSeconds switches between it and HH:mm:ss.
        super(label, "HH:mm");
    }

    public void setShowSeconds(boolean showSeconds) {
        setPattern(showSeconds ? "HH:mm:ss" : "HH:mm");
    }
}
