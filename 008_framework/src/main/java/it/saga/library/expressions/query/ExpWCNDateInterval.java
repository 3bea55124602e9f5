/*
 * A panel with two date spinners shown as day/month/year, preset to a range from one month ago to
 * now. The getters widen the chosen dates to whole days, from the first millisecond of the start
 * day to the last millisecond of the end day.
 */
package it.saga.library.expressions.query;

import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Pannello per scegliere un intervallo di date: dall'inizio del giorno "Dal" alla fine del giorno
 * "Al". Propone l'ultimo mese.
 */
public class ExpWCNDateInterval extends JPanel {

    private final JSpinner edtDataIni = new JSpinner(new SpinnerDateModel());
    private final JSpinner edtDataFin = new JSpinner(new SpinnerDateModel());

    public ExpWCNDateInterval() {
        super(new FlowLayout(FlowLayout.LEFT));
        edtDataIni.setEditor(new JSpinner.DateEditor(edtDataIni, "dd/MM/yyyy"));
        edtDataFin.setEditor(new JSpinner.DateEditor(edtDataFin, "dd/MM/yyyy"));
        Calendar c = Calendar.getInstance();
        // The end date is set before the calendar is moved back a month.
        edtDataFin.setValue(c.getTime());
        // Calendar.add clamps the day of month, so 31 March gives the last day of February.
        c.add(Calendar.MONTH, -1);
        edtDataIni.setValue(c.getTime());
        add(new JLabel("Dal"));
        add(edtDataIni);
        add(new JLabel("Al"));
        add(edtDataFin);
    }

    /** Inizio del giorno scelto come primo. */
    public Date getDataIni() {
        return dayBound((Date) edtDataIni.getValue(), false);
    }

    /** Ultimo istante del giorno scelto come ultimo. */
    public Date getDataFin() {
        return dayBound((Date) edtDataFin.getValue(), true);
    }

    /**
     * A null date gives null; otherwise the time is set in the default time zone, so 5 May at
     * 14:30 gives 00:00:00.000 as a start, or 23:59:59.999 as an end.
     */
    private static Date dayBound(Date date, boolean end) {
        if (date == null)
            return null;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, end ? 23 : 0);
        c.set(Calendar.MINUTE, end ? 59 : 0);
        c.set(Calendar.SECOND, end ? 59 : 0);
        c.set(Calendar.MILLISECOND, end ? 999 : 0);
        return c.getTime();
    }
}
