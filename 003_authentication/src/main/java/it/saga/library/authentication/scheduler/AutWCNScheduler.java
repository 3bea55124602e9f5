/*
 * Edits a job schedule and turns it into a cron string, or fills the controls from one. A type
 * combo chooses a periodic or a one-time schedule, a frequency combo chooses hourly through
 * yearly, and a weekday combo and a date-time box give the reference moment. Changing the
 * frequency switches between the weekday combo and the date part of the date-time box, and
 * changing the type hides the frequency. calcolaCronString reads these controls through the
 * AutJobDescriptor builders, and impostaCronString sets them from an AutCronString parse.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateTimeBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.Msg;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Pannello per la schedulazione di task.
 */
public class AutWCNScheduler extends JPanel {

    private static final LocLocalizator loc = new LocLocalizator(AutWCNScheduler.class.getSimpleName());

    /**
     * Absolute layout: comboDayOfWeek and dtaDataRif are placed at the same spot, and
     * comboPrecisione_valueChanged keeps only one of the weekday combo or the date part visible at
     * a time.
     */
    private XYLayout xYLayout1 = new XYLayout();
    private CtlWCNLabel labPeriodicita = new CtlWCNLabel();
    private CtlWCNComboBox comboPrecisione = new CtlWCNComboBox();
    private CtlWCNComboBox comboDayOfWeek = new CtlWCNComboBox();
    private CtlWCNDateTimeBox dtaDataRif = new CtlWCNDateTimeBox();
    private CtlWCNComboBox comboTipoScheduling = new CtlWCNComboBox();
    /**
     * Frequency codes stored as combo keys. calcolaCronString and comboPrecisione_valueChanged
     * test the same numbers as literals, and impostaCronString copies AutCronString frequencies
     * into the combo, so all of these must stay in step. The combo lists them in the order 3, 4,
     * 6, 5, 7.
     */
    private static final Integer PRECISIONE_ORA = new Integer(3);
    private static final Integer PRECISIONE_GIORNO = new Integer(4);
    private static final Integer PRECISIONE_SETTIMANA = new Integer(6);
    private static final Integer PRECISIONE_MESE = new Integer(5);
    private static final Integer PRECISIONE_ANNO = new Integer(7);
    /**
     * Type keys; the type combo lists periodic at index 0 and single at index 1, and the item
     * listener relies on index 1.
     */
    private static final Integer TIPO_PERIODICO = new Integer(0);
    private static final Integer TIPO_SINGOLO = new Integer(1);
    private BsfFRMBaseInternalFrame parent;

    /**
     * Without a parent frame, the error messages in calcolaCronString are shown with a null owner.
     */
    public AutWCNScheduler() {
        this(null);
    }

    /**
     * Exceptions during setup are printed and swallowed, so the panel may be only partly
     * initialised.
     */
    public AutWCNScheduler(BsfFRMBaseInternalFrame parent) {
        try {
            this.parent = parent;
            jbInit();
            init();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(xYLayout1);
        labPeriodicita.setText(loc.get("labPeriodicita"));
        labPeriodicita.setHorizontalAlignment(SwingConstants.RIGHT);
        comboPrecisione.setPreferredSize(new Dimension(100, 20));
        comboPrecisione.addValueChangedListener(new ValueChangedListener() {
                public void valueChanged(ValueChangedEvent e) {
                    comboPrecisione_valueChanged(e);
                }
            });
        comboDayOfWeek.setPreferredSize(new Dimension(100, 20));
        dtaDataRif.setShowSeconds(false);
        this.add(comboTipoScheduling, new XYConstraints(0, 0, 85, 20));
        this.add(comboPrecisione, new XYConstraints(90, 25, 150, 20));
        this.add(comboDayOfWeek, new XYConstraints(90, 0, 80, 20));
        this.add(dtaDataRif, new XYConstraints(90, 0, 200, 20));
        this.add(labPeriodicita, new XYConstraints(0, 25, 85, 20));
        this.setSize(300, 45);
    }

    private void init() {
        comboPrecisione.setItems(new CtlComboBoxElement[]{
                                new CtlComboBoxStringItem(PRECISIONE_ORA, loc.get("precOra")),
                                new CtlComboBoxStringItem(PRECISIONE_GIORNO, loc.get("precGiorno")),
                                new CtlComboBoxStringItem(PRECISIONE_SETTIMANA, loc.get("precSettimana")),
                                new CtlComboBoxStringItem(PRECISIONE_MESE, loc.get("precMese")),
                                new CtlComboBoxStringItem(PRECISIONE_ANNO, loc.get("precAnno"))}, false);
        // Index 0 is the hourly code 3.
        comboPrecisione.setSelectedIndex(0);
        // Maps typed initials to list positions, not to codes: O→0 hourly, G→1, S→2 weekly, M→3,
        // A→4. Any other letter returns -1, so nothing matches. Non-letters keep the current
        // selection.
        comboPrecisione.setKeySelectionManager(new JComboBox.KeySelectionManager() { //gestisce la ricerca tra le iniziali delle opzioni

                public int selectionForKey(char aKey, ComboBoxModel aModel) {
                    if (Character.isLetter(aKey)) {
                        if (Character.toUpperCase(aKey) == 'O')
                            return 0;
                        if (Character.toUpperCase(aKey) == 'G')
                            return 1;
                        if (Character.toUpperCase(aKey) == 'S')
                            return 2;
                        if (Character.toUpperCase(aKey) == 'M')
                            return 3;
                        if (Character.toUpperCase(aKey) == 'A')
                            return 4;
                        return -1;
                    }
                    return comboPrecisione.getSelectedIndex();
                }
            });
        // Keys follow java.util.Calendar day numbers (Sunday=1, Monday=2). The descriptions 1..7
        // get keys 2..7 and then 1, so the week starts on key 2 and key 1 comes last.
        comboDayOfWeek.setItems(new CtlComboBoxElement[]{
                                new CtlComboBoxStringItem(new Integer(2), CmnDateUtil.getDayDescription(1)),
                                new CtlComboBoxStringItem(new Integer(3), CmnDateUtil.getDayDescription(2)),
                                new CtlComboBoxStringItem(new Integer(4), CmnDateUtil.getDayDescription(3)),
                                new CtlComboBoxStringItem(new Integer(5), CmnDateUtil.getDayDescription(4)),
                                new CtlComboBoxStringItem(new Integer(6), CmnDateUtil.getDayDescription(5)),
                                new CtlComboBoxStringItem(new Integer(7), CmnDateUtil.getDayDescription(6)),
                                new CtlComboBoxStringItem(new Integer(1), CmnDateUtil.getDayDescription(7)),
                            },
                            false);
        comboDayOfWeek.setSelectedIndex(0);
        comboTipoScheduling.setItems(new CtlComboBoxElement[]{
                                new CtlComboBoxStringItem(TIPO_PERIODICO, loc.get("periodico")),
                                new CtlComboBoxStringItem(TIPO_SINGOLO, loc.get("noPeriodico")),
                            }, false);
        comboTipoScheduling.setSelectedIndex(0);
        // Letters map to positions here too: A→0 periodic, S→1 single, other letters -1, and
        // non-letters keep the selection.
        comboTipoScheduling.setKeySelectionManager(new JComboBox.KeySelectionManager() { //gestisce la ricerca tra le iniziali delle opzioni

                public int selectionForKey(char aKey, ComboBoxModel aModel) {
                    if (Character.isLetter(aKey)) {
                        if (Character.toUpperCase(aKey) == 'A')
                            return 0;
                        if (Character.toUpperCase(aKey) == 'S')
                            return 1;
                        return -1;
                    }
                    return comboTipoScheduling.getSelectedIndex();
                }
            });
        comboTipoScheduling.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent ev) {
                    // Only the SELECTED half of a change is handled, so each switch updates the
                    // visibility once. A single schedule hides the frequency combo and its label,
                    // but this listener leaves the weekday combo as it is.
                    if (ev.getStateChange() == ItemEvent.SELECTED) {
                        boolean soloIl = comboTipoScheduling.getSelectedIndex() == 1;
                        comboPrecisione.setVisible(!soloIl);
                        labPeriodicita.setVisible(!soloIl);
                    }
                }
            });
    }

    /**
     * Metodo che combina le informazioni per costruire
     * il diagramma di schedulazione del job.
     * @return La stringa secondo la sintassi cron.
     */
    public String calcolaCronString() {
        // For weekly frequency the date part is hidden, so the reference is rebuilt from today's
        // date and the time entered. For example, 09:15:00 entered becomes today at 09:15:00, and
        // only the hour, minute and second reach getWeeklyCron. This branch is chosen by the
        // frequency combo alone, whatever the schedule type. A missing weekday or reference date
        // shows an error and returns null.
        Date rif = (Date)dtaDataRif.getValue();
        if (((Integer) comboPrecisione.getValue()).intValue() == 6) {
            if (comboDayOfWeek.getValue() == null) {
                Msg.error(parent, AutWCNScheduler.class, "noDayOfWeek");
                return null;
            }
            Date data = new Date();
            Date ora = (Date)dtaDataRif.getTimeControl().getValue();
            rif = CmnDateUtil.newDate(CmnDateUtil.getYear(data), CmnDateUtil.getMonth(data), CmnDateUtil.getDay(data),
                                      CmnDateUtil.getHour(ora), CmnDateUtil.getMinute(ora), CmnDateUtil.getSecond(ora));
        }
        if (rif == null) {
            Msg.error(parent, AutWCNScheduler.class, "noDataRif");
            return null;
        }
        String cronString = null;
        if (comboTipoScheduling.getValue().equals(TIPO_PERIODICO)) {
            // The switch unboxes the frequency key and has no default, so a code outside 3..7
            // leaves cronString null without a message. For example, daily with 14:30:00 calls
            // getDailyCron(14, 30, 0).
            switch((Integer)comboPrecisione.getValue()) {
                case 3:
                    cronString = AutJobDescriptor.getHourlyCron(CmnDateUtil.getMinute(rif), CmnDateUtil.getSecond(rif));
                    break;
                case 4:
                    cronString = AutJobDescriptor.getDailyCron(CmnDateUtil.getHour(rif), CmnDateUtil.getMinute(rif), CmnDateUtil.getSecond(rif));
                    break;
                case 5:
                    cronString = AutJobDescriptor.getMonthlyCron(CmnDateUtil.getDay(rif),
                                                                 CmnDateUtil.getHour(rif), CmnDateUtil.getMinute(rif), CmnDateUtil.getSecond(rif));
                    break;
                case 6:
                    cronString = AutJobDescriptor.getWeeklyCron((Integer)comboDayOfWeek.getValue(),
                                                                CmnDateUtil.getHour(rif), CmnDateUtil.getMinute(rif), CmnDateUtil.getSecond(rif));
                    break;
                case 7:
                    cronString = AutJobDescriptor.getYearlyCron(CmnDateUtil.getMonth(rif),
                                                                CmnDateUtil.getDay(rif), CmnDateUtil.getHour(rif), CmnDateUtil.getMinute(rif), CmnDateUtil.getSecond(rif));
                    break;
            }
        }
        else
            cronString = AutJobDescriptor.getSpecificDayCron(rif);
        return cronString;
    }

    /**
     * Imposta i parametri del controllo di schedulazione,
     * leggendoli (distribuendoli) dalla stringa decodificata.
     * @param cronString la stringa cron decodificata.
     */
    public void impostaCronString(String cronString) {
        // Fills the controls from the parsed string. For a periodic string a negative frequency
        // falls back to daily (4). The weekday combo is set only for a day-of-week frequency,
        // using the Java-style number that matches its Calendar keys. The reference date is always
        // set from getDateScheduledOnce, for periodic strings too.
        AutCronString cron = new AutCronString(cronString);
        if (cron.isPeriodic()) {
            comboTipoScheduling.setValue(TIPO_PERIODICO);
            int freq = cron.getScheduledFrequency();
            comboPrecisione.setValue(new Integer(freq >= 0 ? freq : 4));
        }
        else
            comboTipoScheduling.setValue(TIPO_SINGOLO);
        if (cron.getScheduledFrequency() == AutCronString.SCHEDULED_DAY_OF_WEEK)
            comboDayOfWeek.setValue(new Integer(cron.getDayOfWeekJavaStyle()));
        dtaDataRif.setValue(cron.getDateScheduledOnce());
    }

    /**
     * Indica se il job è periodico o singolo.
     * @return true se il job è periodico.
     */
    public boolean isSchedulazionePeriodica() {
        // Compares the type combo's current key with TIPO_PERIODICO.
        return comboTipoScheduling.getValue().equals(TIPO_PERIODICO);
    }

    /**
     * Indica la frequenza con cui il job verrà eseguito.
     * @return la frequenza selezionata:
     * <ul>
     *   <li>3; job orario;</li>
     *   <li>4; job giornaliero;</li>
     *   <li>5; job mensile;</li>
     *   <li>6; job settimanale;</li>
     *   <li>7; job annuale.</li>
     * </ul>
     */
    public Integer getFrequenzaSchedulazione() {
        // Returns the frequency key even when the schedule type is single and the combo is hidden.
        return (Integer)comboPrecisione.getValue();
    }

    /**
     * Weekly (6) shows the weekday combo and hides only the date part of dtaDataRif, keeping its
     * time part for calcolaCronString. Any other frequency restores the date part and hides the
     * weekday combo.
     */
    public void comboPrecisione_valueChanged(ValueChangedEvent e) {
        if (((Integer)comboPrecisione.getValue()).intValue() == 6) {
            comboDayOfWeek.setVisible(true);
            dtaDataRif.getDateControl().setVisible(false);
        }
        else {
            comboDayOfWeek.setVisible(false);
            dtaDataRif.getDateControl().setVisible(true);
        }
    }
}
