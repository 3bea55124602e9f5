package it.saga.library.controls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Box of a date typed as dd/MM/yyyy; the value is a java.util.Date, null when empty or not a date. */
public class CtlWCNDateBox extends CtlWCNAbstractTextBox {
    private String pattern;
    private Date lowerLimit;
    private Date upperLimit;
    private String lastText;

    public CtlWCNDateBox() {
        this(null);
    }

    public CtlWCNDateBox(CtlWCNLabel label) {
        this(label, "dd/MM/yyyy");
    }

    protected CtlWCNDateBox(CtlWCNLabel label, String pattern) {
        super(label);
        this.pattern = pattern;
        // The text is limited to the pattern's length: 10 characters for "dd/MM/yyyy".
        setMaxLength(pattern.length());
        setColumns(pattern.length());
    }

    /** Changes the text format, keeping the value. */
    protected void setPattern(String pattern) {
        // Empty or unparsable text gives null, so the box is emptied.
        Date d = getDate();
        this.pattern = pattern;
        setMaxLength(pattern.length());
        setColumns(pattern.length());
        setValue(d);
    }

    protected SimpleDateFormat getFormat() {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        // Not lenient, so an impossible day such as 31 in month 02 fails to parse instead of
        // rolling over, and the value is null.
        f.setLenient(false);
        return f;
    }

    public Object getValue() {
        return getDate();
    }

    public Date getDate() {
        String t = getText() == null ? "" : getText().trim();
        if (t.length() == 0) return null;
        try {
            return getFormat().parse(t);
        } catch (ParseException e) {
            // a date-and-time box also takes the date alone (midnight) or the time without seconds
            for (String shorter : new String[] {"dd/MM/yyyy HH:mm", "dd/MM/yyyy"}) {
                // Only formats that are a strict prefix of the pattern are tried, so a plain date
                // box never falls back.
                if (shorter.length() >= pattern.length() || !pattern.startsWith(shorter)) continue;
                SimpleDateFormat f = new SimpleDateFormat(shorter);
                f.setLenient(false);
                try {
                    return f.parse(t);
                } catch (ParseException ignored) {
                    // the next shorter format is tried
                }
            }
            return null;
        }
    }

    public void setValue(Object value) {
        // Dates are formatted with the box's pattern. Other objects, strings included, are set as
        // text and parsed back by getDate.
        super.setValue(value instanceof Date ? getFormat().format((Date) value) : value);
        // The text a refused date sends the box back to.
        lastText = getText();
    }

    public void setDate(Date date) {
        setValue(date);
    }

    /** Shows the date again in the box's format (e.g. after the text was typed partly). */
    public void refresh() {
        Date d = getDate();
        if (d != null) setValue(d);
    }

    /** Milliseconds of the date, 0 when empty. */
    public long longValue() {
        Date d = getDate();
        return d == null ? 0 : d.getTime();
    }

    public Date getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(Date lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public Date getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(Date upperLimit) {
        this.upperLimit = upperLimit;
    }

    /** Dates before the lower limit or after the upper limit are refused: the box goes back to the last value. */
    protected void commitUserChange() {
        Date d = getDate();
        // Both limits are inclusive. Empty or unparsable text is not checked against them.
        if (d != null && ((lowerLimit != null && d.before(lowerLimit)) || (upperLimit != null && d.after(upperLimit)))) {
            // setText here bypasses setValue, so the committed value stays and no ValueChanged
            // fires for the refused date.
            setText(lastText == null ? "" : lastText);
            return;
        }
        super.commitUserChange();
        lastText = getText();
    }
}
