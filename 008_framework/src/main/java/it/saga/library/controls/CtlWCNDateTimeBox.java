/*
 * Joins a date box and a time box that shows seconds into one date-and-time control. A
 * ValueChanged from either part goes to partChanged. It rebuilds the combined Date and fires this
 * panel's own ValueChanged only when that differs from the last value it reported. setValue puts
 * the same Date into both parts and then calls partChanged itself. Read-only and enabled settings
 * are passed down to both parts.
 */
package it.saga.library.controls;

import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** A date box and a time box side by side; the value is the java.util.Date they make together. */
public class CtlWCNDateTimeBox extends JPanel implements CtlDataBoundControl, CtlReadOnlyInterface,
        CtlValueChangedInterface {
    private final CtlWCNDateBox dateControl = new CtlWCNDateBox();
    private final CtlWCNTimeBox timeControl = new CtlWCNTimeBox();
    private final JLabel timeLabel = new JLabel(" ");
    private String dataField;
    private boolean readOnly;
    /**
     * The last combined value sent to the listeners; partChanged compares against it, so a
     * repeated value fires nothing.
     */
    private Date committedValue;

    public CtlWCNDateTimeBox() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        timeControl.setShowSeconds(true);
        add(dateControl);
        add(timeLabel);
        add(timeControl);
        // One listener serves both parts and passes on whether the change came from the user.
        ValueChangedListener l = e -> partChanged(e.isUserChange());
        dateControl.addValueChangedListener(l);
        timeControl.addValueChangedListener(l);
    }

    private void partChanged(boolean userChange) {
        Date v = getDateTime();
        // An edit that leaves the combined value the same (for example, retyping the same time)
        // fires no event.
        if (!CtlEventSupport.areEqual(v, committedValue)) {
            Date old = committedValue;
            committedValue = v;
            CtlEventSupport.fireValueChanged(listenerList, this, old, v, userChange);
        }
    }

    public CtlWCNDateBox getDateControl() {
        return dateControl;
    }

    public CtlWCNTimeBox getTimeControl() {
        return timeControl;
    }

    public void setTimeLabelText(String text) {
        timeLabel.setText(text);
    }

    public void setShowSeconds(boolean showSeconds) {
        timeControl.setShowSeconds(showSeconds);
    }

    /** Date and time together; null when the date is empty (an empty time means midnight). */
    public Date getDateTime() {
        Date d = dateControl.getDate();
        if (d == null) return null;
        // The date comes from the date box at midnight, and only hours, minutes and seconds are
        // taken from the time. So a time of 14:30:15 gives that day at 14:30:15, in the default
        // time zone.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        Date t = timeControl.getDate();
        if (t != null) {
            Calendar ct = Calendar.getInstance();
            ct.setTime(t);
            c.set(Calendar.HOUR_OF_DAY, ct.get(Calendar.HOUR_OF_DAY));
            c.set(Calendar.MINUTE, ct.get(Calendar.MINUTE));
            c.set(Calendar.SECOND, ct.get(Calendar.SECOND));
        }
        return c.getTime();
    }

    public void setDateTime(Date value) {
        setValue(value);
    }

    public Object getValue() {
        return getDateTime();
    }

    public void setValue(Object value) {
        // The value must be a Date or null, because any other type fails the cast.
        Date d = (Date) value;
        dateControl.setValue(d);
        timeControl.setValue(d);
        // If the parts already fired, committedValue is up to date and this call does nothing.
        // Otherwise it reports the change once, as not made by the user.
        partChanged(false);
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Only the parts take the read-only state; the panel has no input of its own.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        dateControl.setReadOnly(readOnly);
        timeControl.setReadOnly(readOnly);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dateControl.setEnabled(enabled);
        timeControl.setEnabled(enabled);
    }

    public void addValueChangedListener(ValueChangedListener l) {
        listenerList.add(ValueChangedListener.class, l);
    }

    public void removeValueChangedListener(ValueChangedListener l) {
        listenerList.remove(ValueChangedListener.class, l);
    }
}
