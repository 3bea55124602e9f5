/*
 * Swing panel that edits a seven-field CRON expression (second, minute, hour, day of month, month,
 * day of week, year), with one AutWCNCronStringValue editor per field and a mode combo box that
 * can replace them with a single date-time box or time box. setCronString splits a string into the
 * field editors and picks the mode, and getCronString joins the editors back into a string. Edits
 * flow both ways: the date-time and time boxes spread their value into the fields, and any field
 * change rebuilds those boxes, with the spreadingValues flag stopping the echo. Each round ends in
 * fireValueChangedEvent, which recomputes the error marks and which editors are visible, then
 * notifies the registered listeners; size changes of the children are passed on to size listeners.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.authentication.AutUtils;
import it.saga.library.authentication.events.AutPreferredSizeChangedEvent;
import it.saga.library.authentication.listeners.AutPreferredSizeChangedListener;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlValueChangedInterface;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateTimeBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTimeBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;

/**
 * Gestione di una stringa CRON. 
 * 
 */
public class AutWCNCronString extends JPanel  implements CtlValueChangedInterface, AutPreferredSizeChangedListener, ValueChangedListener {

 /**
  * Year bounds passed to the year editor as its minimum and maximum, so the year field accepts
  * 1970 to 2099.
  */
 private static final int MIN_CRON_YEAR = 1970;
 private static final int MAX_CRON_YEAR = 2099;
  
 /**
  * Month and weekday choice lists are shared with AutCronString so both classes offer the same
  * entries.
  */
 private static final CtlComboBoxElement[] COMBO_MESI = AutCronString.COMBO_MESI;
 private static final CtlComboBoxElement[] COMBO_GIORNI_SETTIMANA = AutCronString.COMBO_GIORNI_SETTIMANA;
  
 /**
  * Values stored in cbxMode items; the isXxxMode predicates compare the selected item value
  * against these strings.
  */
 private static final String MODE_COLLAPSED = "collapsed";
 private static final String MODE_DATETIME = "dateTime";
 private static final String MODE_TIME = "time";
 private static final String MODE_FULL = "full";
  
 /**
  * Single localizer keyed by the simple class name; every label, combo entry and field description
  * below is looked up through it.
  */
 private static final LocLocalizator loc = new LocLocalizator(AutWCNCronString.class.getSimpleName());
  
 private ArrayList<ValueChangedListener> vcListeners = new ArrayList<ValueChangedListener>();
 private ArrayList<AutPreferredSizeChangedListener> pscListeners = new ArrayList<AutPreferredSizeChangedListener>();
  
 /**
  * Panel-level error set in fireValueChangedEvent when the date-time or time label is painted red;
  * isError combines it with the field errors.
  */
 private boolean forceError;
 /**
  * Month and day-of-week editors get the shared choice lists, the others get null, and the ranges
  * match CRON limits (hour 0..23, minute and second 0..59, day of week 1..7).
  */
 private AutWCNCronStringValue edtYear = new AutWCNCronStringValue(loc.get("desAnno"), loc.get("desAnnoOffset"), loc.get("desAnnoAt"), true, false, MIN_CRON_YEAR, MAX_CRON_YEAR, null, false);
 private AutWCNCronStringValue edtMonth = new AutWCNCronStringValue(loc.get("desMese"), loc.get("desMeseOffset"), loc.get("desMeseAt"), true, false, 1, 12, COMBO_MESI, false);
 private AutWCNCronStringValue edtDayOfMonth = new AutWCNCronStringValue(loc.get("desGiornoMese"), loc.get("desGiornoMeseOffset"), loc.get("desGiornoMeseAt"), true, false, 1, 31, null, true);
 private AutWCNCronStringValue edtDayOfWeek = new AutWCNCronStringValue(loc.get("desGiornoSettimana"), loc.get("desGiornoSettimanaOffset"), loc.get("desGiornoSettimanaAt"), true, false, 1, 7, COMBO_GIORNI_SETTIMANA, true);
 private AutWCNCronStringValue edtHour = new AutWCNCronStringValue(loc.get("desOra"), loc.get("desOraOffset"), loc.get("desOraAt"), false, false, 0, 23, null, false);
 private AutWCNCronStringValue edtMinute = new AutWCNCronStringValue(loc.get("desMinuti"), loc.get("desMinutiOffset"), loc.get("desMinutiAt"), true, true, 0, 59, null, false);
 private AutWCNCronStringValue edtSecond = new AutWCNCronStringValue(loc.get("desSecondi"), loc.get("desSecondiOffset"), loc.get("desSecondiAt"), true, true, 0, 59, null, false);
 private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(true, false);
 private JPanel pnlMode = new JPanel();
 private CtlWCNLabel lblMode = new CtlWCNLabel();
 private CtlWCNComboBox cbxMode = new CtlWCNComboBox();
 private JPanel pnlDateTime = new JPanel();
 private CtlWCNLabel lblDateTime = new CtlWCNLabel();
 private CtlWCNDateTimeBox edtDateTime = new CtlWCNDateTimeBox();
 private JPanel pnlTime = new JPanel();
 private CtlWCNLabel lblTime = new CtlWCNLabel();
 private CtlWCNTimeBox edtTime = new CtlWCNTimeBox();
 private GridBagLayout gridBagLayout1 = new GridBagLayout();
 private GridBagLayout gridBagLayout2 = new GridBagLayout();
 private JPanel pnlFillerDateTime = new JPanel();
 private BorderLayout borderLayout1 = new BorderLayout();
 private JPanel pnlFillTime = new JPanel();
    
 /**
  * Costruttore.
  */

 public AutWCNCronString () {
 
  // jbInit must run before init: it registers the cbxMode listener and builds the layout, and init
  // then fills the combo items.
  super();
  
  try {
   
   jbInit();
   init();
   
  } catch (Exception exc) {

   // Any failure while building the panel is shown to the user instead of being thrown, so the
   // constructor always returns an instance.
   new SagaException(exc).show(null);
  }
   
 } // Costruttore

 private void init () {
 
  // The combo lists date-time, time, collapsed and full in this order.
  cbxMode.setItems(new CtlComboBoxElement[] {
   new CtlComboBoxObject(MODE_DATETIME, loc.get("cbxMode_dateTime")),
   new CtlComboBoxObject(MODE_TIME, loc.get("cbxMode_time")),
   new CtlComboBoxObject(MODE_COLLAPSED, loc.get("cbxMode_collapsed")),
   new CtlComboBoxObject(MODE_FULL, loc.get("cbxMode_full"))
  }, false);
 
 } // init

 private void jbInit () throws Exception {
  
  this.setLayout(verticalFlowLayout1);
  // Height is fixed at 180 through size, minimum and maximum, while width may stretch from 0 up to
  // 32767.
  this.setSize(new Dimension(400, 180));
  this.setMinimumSize(new Dimension(0, 180));
  this.setMaximumSize(new Dimension(32767, 180));
  pnlMode.setLayout(borderLayout1);
  pnlMode.setPreferredSize(new Dimension(100, 20));
  pnlMode.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
  lblMode.setText(loc.get("lblMode"));
  lblMode.setPreferredSize(new Dimension(100, 20));
  lblMode.setHorizontalAlignment(SwingConstants.TRAILING);
  cbxMode.setFocusable(false);
  // A mode change is routed to cbxMode_valueChanged, which adjusts the fields the new mode
  // requires.
  cbxMode.addValueChangedListener(new ValueChangedListener() {
   public void valueChanged(ValueChangedEvent e) {
    cbxMode_valueChanged(e);
   }
  });
  pnlDateTime.setLayout(gridBagLayout1);
  pnlDateTime.setPreferredSize(new Dimension(100, 20));
  pnlDateTime.setMinimumSize(new Dimension(0, 20));
  pnlDateTime.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
  lblDateTime.setText(loc.get("lblDateTime"));
  lblDateTime.setOpaque(true);
  lblDateTime.setPreferredSize(new Dimension(100, 20));
  lblDateTime.setMaximumSize(new Dimension(100, 20));
  lblDateTime.setHorizontalAlignment(SwingConstants.TRAILING);
  edtDateTime.setPreferredSize(new Dimension(200, 20));
  // Edits in the date-time box are spread into the six date and time fields by
  // edtDateTime_valueChanged.
  edtDateTime.addValueChangedListener(new ValueChangedListener() {
   public void valueChanged(ValueChangedEvent e) {
    edtDateTime_valueChanged(e);
   }
  });
  pnlTime.setLayout(gridBagLayout2);
  pnlTime.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
  pnlTime.setMinimumSize(new Dimension(0, 20));
  pnlTime.setPreferredSize(new Dimension(100, 20));
  lblTime.setText(loc.get("lblTime"));
  lblTime.setOpaque(true);
  lblTime.setMaximumSize(new Dimension(100, 20));
  lblTime.setMinimumSize(new Dimension(100, 20));
  lblTime.setPreferredSize(new Dimension(100, 20));
  lblTime.setHorizontalAlignment(SwingConstants.TRAILING);
  // Edits in the time box are spread into hour, minute and second by edtTime_valueChanged.
  edtTime.addValueChangedListener(new ValueChangedListener() {
   public void valueChanged(ValueChangedEvent e) {
    edtTime_valueChanged(e);
   }
  });
  borderLayout1.setHgap(5);
  // The panel listens to all seven field editors, so each field edit reaches valueChanged and each
  // size change reaches preferredSizeChanged.
  edtSecond.addValueChangedListener(this);
  edtSecond.addPreferredSizeChangedListener(this);
  edtMinute.addValueChangedListener(this);
  edtMinute.addPreferredSizeChangedListener(this);
  edtHour.addValueChangedListener(this);
  edtHour.addPreferredSizeChangedListener(this);
  edtDayOfMonth.addValueChangedListener(this);
  edtDayOfMonth.addPreferredSizeChangedListener(this);
  edtMonth.addValueChangedListener(this);
  edtMonth.addPreferredSizeChangedListener(this);
  edtDayOfWeek.addValueChangedListener(this);
  edtDayOfWeek.addPreferredSizeChangedListener(this);
  edtYear.addValueChangedListener(this);
  edtYear.addPreferredSizeChangedListener(this);
  pnlMode.add(lblMode, BorderLayout.WEST);
  pnlMode.add(cbxMode, BorderLayout.CENTER);
  // The mode row is added first and is never hidden by refreshValuesVisibility.
  this.add(pnlMode, null);
  pnlDateTime.add(lblDateTime, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
  pnlDateTime.add(edtDateTime, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  // The filler in column 2 has weight 1.0 and takes all extra width, so the label and date-time
  // box keep their preferred widths at the left.
  pnlDateTime.add(pnlFillerDateTime, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
                                            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  this.add(pnlDateTime, null);
  pnlTime.add(lblTime, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
  pnlTime.add(edtTime, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  // Same filler arrangement as the date-time row, keeping the time box at its preferred width.
  pnlTime.add(pnlFillTime, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
                                            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  this.add(pnlTime, null);
  // Field editors are added after the three rows, in the order year, month, day of month, day of
  // week, hour, minute, second.
  this.add(edtYear, new XYConstraints(20, 230, 255, 25));
  this.add(edtMonth, new XYConstraints(15, 155, 260, 25));
  this.add(edtDayOfMonth, new XYConstraints(20, 115, 255, 25));
  this.add(edtDayOfWeek, new XYConstraints(15, 190, 260, 25));
  this.add(edtHour, new XYConstraints(20, 80, 255, 25));
  this.add(edtMinute, new XYConstraints(20, 45, 255, 25));
  this.add(edtSecond, new XYConstraints(20, 15, 250, 20));
  
 } // jbInit
  
 /**
  * Restituisce la stringa CRON costruita sulla base dei parametri impostati nel componente.
  * 
  * @return la stringa CRON relativa al trigger da impostare
  */
  
 public String getCronString () {

  // Fields are joined with single spaces in CRON order second, minute, hour, day of month, month,
  // day of week, year, for example "0 30 8 * * ? *". Values are taken as they are and not checked
  // here; isError reports problems separately.
  String cronString = "";
  cronString += edtSecond.getValue() + " " + 
                edtMinute.getValue() + " " + 
                 edtHour.getValue() + " " + 
                   edtDayOfMonth.getValue() + " " + 
                    edtMonth.getValue() + " " + 
                     edtDayOfWeek.getValue() + " " +
                      edtYear.getValue();
  return cronString;
   
 } // getCronString

 private boolean isAtDateTime () {
 
  // True only when all six date and time fields are explicit values holding an integer and the day
  // of week is ignored, which is exactly what CmnDateUtil.newDate in valueChanged needs to build a
  // Date without null arguments.
  return edtYear.isAt() && edtYear.getValueAsInteger() != null &&
           edtMonth.isAt() && edtMonth.getValueAsInteger() != null &&
            edtDayOfMonth.isAt() && edtDayOfMonth.getValueAsInteger() != null &&
             edtDayOfWeek.isIgnore() &&
             edtHour.isAt() && edtHour.getValueAsInteger() != null &&
              edtMinute.isAt() && edtMinute.getValueAsInteger() != null &&
               edtSecond.isAt() && edtSecond.getValueAsInteger() != null;
   
 } // isAtDateTime
  
 private boolean isAtTime () {
 
  // True when only the time of day is fixed: year, month and day of month are "any", the day of
  // week is ignored and hour, minute and second are explicit integers.
  return edtYear.isAny() &&
           edtMonth.isAny() &&
            edtDayOfMonth.isAny() &&
             edtDayOfWeek.isIgnore() &&
             edtHour.isAt() && edtHour.getValueAsInteger() != null &&
              edtMinute.isAt() && edtMinute.getValueAsInteger() != null &&
               edtSecond.isAt() && edtSecond.getValueAsInteger() != null;
   
 } // isAtTime
 
 /**
  * Set while setCronString loads the seven fields, so valueChanged does not notify outside
  * listeners once per field; setCronString fires a single event itself at the end.
  */
 private boolean settingValue = false;
 
 /**
  * Esegue il setting della stringa CRON di cui gestire i vari componenti. Sulla base dei parametri ricevuti, il componente popola le varie strutture.;
  * In particolare, sulla base della stringa CRON si stabilisce anche la modalità di gestione in quanto:
  * 
  * <ul>
  * 
  * <li>se anni, mesi, giorni e giorno della settimana sono tutti valori esplicitamente valorizzati ("AT"),
  *   con il giorno della settimana ignorato ('?'), e anche ora, minuto e secondo sono valori espliciti,
  *   allora la modalità di gestione è DATETIME. Il tempo dovrà essere gestito esclusivamente tramite la specifica
  *   casella data/ora di riferimento;</li>
  *   <li>se ora, minuto e secondo sono valori espliciti, anni, mesi e giorni del mese sono * e il giorno
  *   della settimana è ignorato ('?'), allora la modalità di gestione è TIME. Il tempo dovrà essere gestito esclusivamente tramite la specifica
  *   casella orario di riferimento;</li>
  *   <li>in tutte le altre situazioni, la modalità sarà COLLAPSED.</li>
  * </ul>
  * 
  * @param cronString stringa CRON con cui popolare il componente
  */
 
 public void setCronString (String cronString) {

  settingValue = true;
  try {
  
   // Null becomes the empty string, which splits into one empty token: the second field is set to
   // "" and the six others fall back to "*".
   cronString =  (cronString != null ? cronString.trim() : "");
   // Fields must be separated by exactly one space; two consecutive spaces give an empty token
   // that shifts every following field by one position. Tokens after the seventh are ignored.
   String[] tokens = cronString.split(" ");

   // --------------------------------------------------
   // Setting dei valori per il componente:
   // --------------------------------------------------
   
   edtSecond.setValue(tokens.length > 0 ? tokens[0] : "*");
   // Each missing trailing token defaults to "*", so "0 30 8" loads as "0 30 8 * * * *".
   edtMinute.setValue(tokens.length > 1 ? tokens[1] : "*");
   edtHour.setValue(tokens.length > 2 ? tokens[2] : "*");
   edtDayOfMonth.setValue(tokens.length > 3 ? tokens[3] : "*");
   edtMonth.setValue(tokens.length > 4 ? tokens[4] : "*");
   edtDayOfWeek.setValue(tokens.length > 5 ? tokens[5] : "*");
   edtYear.setValue(tokens.length > 6 ? tokens[6] : "*");

   // --------------------------------------------------
   // Definizione della modalita' di gestione (collapsed, time, dateTime):
   // --------------------------------------------------

   if (isAtDateTime()) {
    
    // For example "0 30 8 15 6 ? 2024" has every date field explicit with the weekday ignored, so
    // it opens in date-time mode; "0 30 8 * * ? *" matches isAtTime and opens in time mode.
    cbxMode.setSelectedItemByValue(MODE_DATETIME);

   } else if (isAtTime()) {
   
    cbxMode.setSelectedItemByValue(MODE_TIME);
    
   } else {

    cbxMode.setSelectedItemByValue(MODE_COLLAPSED);
    
   }
   
  } finally {
  
   // Cleared in finally so an exception thrown by a field editor cannot leave outside
   // notifications switched off.
   settingValue = false;
   
  } // try
  // Notified as a non-user change, and the size event is always sent because the mode and the
  // visible editors may have changed.
  fireValueChangedEvent(false);
  firePreferredSizeChangedEvent();
  
 } // setCronString
 
 /**
  * Aggiunta di un ValueChangedListener al componente.
  * 
  * @param l listener da aggiungere
  */
  
 public void addValueChangedListener (ValueChangedListener l) {
 
  // A listener already registered is not added again, so it is never notified twice for one event.
  if (!vcListeners.contains(l)) {

   vcListeners.add(l);
   
  }
   
 } // addValueChangedListener
 
 /**
  * Rimozione di un ValueChangedListener dal componente.
  * 
  * @param l listener da rimuovere
  */
  
 public void removeValueChangedListener (ValueChangedListener l) {
 
  vcListeners.remove(l);
   
 } // removeValueChangedListener
 
 /**
  * Set while values are pushed between the field editors and the date-time or time box. Without
  * it, setting a field would call valueChanged, which rewrites the box, which calls back here, and
  * so on.
  */
 private boolean spreadingValues = false;
 
 private void edtDateTime_valueChanged(ValueChangedEvent e) {

  if (spreadingValues) return; // Evita loop.
  spreadingValues = true;
  try {
  
   // ---------------------------------------------------------------
   // Gestito un riferimento di data :
   // ---------------------------------------------------------------
   
   Date date = edtDateTime.getDateTime();
   // Date-time mode needs the weekday ignored, because the day of month carries the date and
   // exactly one of the two may be '?'.
   edtDayOfWeek.setValue("?");
   
   if (date != null) {
   
    edtYear.setValue(CmnDateUtil.getYear(date) + "");
    edtMonth.setValue(CmnDateUtil.getMonth(date) + "");
    edtDayOfMonth.setValue(CmnDateUtil.getDay(date) + "");
    edtHour.setValue(CmnDateUtil.getHour(date) + "");
    edtMinute.setValue(CmnDateUtil.getMinute(date) + "");
    edtSecond.setValue(CmnDateUtil.getSecond(date) + "");
    
   } else {
   
    // A cleared date-time box empties all six fields instead of leaving stale values, so
    // isAtDateTime fails and the label turns red.
    edtYear.setValue("");
    edtMonth.setValue("");
    edtDayOfMonth.setValue("");
    edtHour.setValue("");
    edtMinute.setValue("");
    edtSecond.setValue("");
    
   }
     
  } finally {
   
   spreadingValues = false;
  
  }
  
 } // edtDateTime_valueChanged

 private void edtTime_valueChanged(ValueChangedEvent e) {

  if (spreadingValues) return; // Evita loop.
  spreadingValues = true;
  try {
  
   // ---------------------------------------------------------------
   // Gestito solo orario di riferimento:
   // ---------------------------------------------------------------

   Date date = edtTime.getDate();
   // Time mode means every day: year, month and day of month become "*" and the weekday is
   // ignored, leaving only the time fields taken from the box.
   edtYear.setValue("*");
   edtMonth.setValue("*");
   edtDayOfMonth.setValue("*");
   edtDayOfWeek.setValue("?");
   
   if (date != null) {
   
    edtHour.setValue(CmnDateUtil.getHour(date) + "");
    edtMinute.setValue(CmnDateUtil.getMinute(date) + "");
    edtSecond.setValue(CmnDateUtil.getSecond(date) + "");
    
   } else {
   
    edtHour.setValue("");
    edtMinute.setValue("");
    edtSecond.setValue("");
    
   }
   
  } finally {
  
   spreadingValues = false;
  
  }
  
 } // edtTime_valueChanged

 public void valueChanged (final ValueChangedEvent ev) {

  // When a field change comes from one of the spreading handlers, this block is skipped so the
  // boxes are not rewritten, but outside listeners are still notified below.
  if (!spreadingValues) {
  
   spreadingValues = true;
   try {

    // --------------------------------------------------
    // Settaggio del valore data: solo se tutti gli elementi sono di valore esplicito.
    // --------------------------------------------------
   
    if (isAtDateTime()) {
     
     // The date-time box is rebuilt from the fields only when all of them are explicit; any other
     // pattern clears it, because it cannot show "*" or ranges.
     Date value = CmnDateUtil.newDate(edtYear.getValueAsInteger(), edtMonth.getValueAsInteger(), edtDayOfMonth.getValueAsInteger(), edtHour.getValueAsInteger(), edtMinute.getValueAsInteger(), edtSecond.getValueAsInteger());
     // Setting the box calls edtDateTime_valueChanged, which returns early because spreadingValues
     // is true.
     edtDateTime.setValue(value);
    
    } else {
    
     edtDateTime.setValue(null);
     
    }

    // --------------------------------------------------
    // Setting del valore orario di riferimento:
    // --------------------------------------------------
   
    if (isAtTime()) {

     Date now = new Date();
     // The time box needs a full Date, so today's date is combined with the time fields; only
     // hour, minute and second are meaningful here.
     Date value = CmnDateUtil.newDate(CmnDateUtil.getYear(now), CmnDateUtil.getMonth(now), CmnDateUtil.getDay(now), edtHour.getValueAsInteger(), edtMinute.getValueAsInteger(), edtSecond.getValueAsInteger());
     edtTime.setValue(value);
    
    } else {
    
     edtTime.setValue(null);
     
    }
   
   } finally {
  
    spreadingValues = false;
    
   }
   
  }
  
  // The user-change flag of the field event is passed on unchanged.
  if (!settingValue)
   fireValueChangedEvent(ev.isUserChange());
  
 } // ValueChanged

 private void fireValueChangedEvent (boolean userChange) {

  // Exactly one of day of month and day of week must be ignored: dom "*" with dow "?" gives false
  // XOR true, so no error; both "*" gives false XOR false, so both editors are forced into error,
  // and likewise when both are "?".
  boolean forceError = !(edtDayOfMonth.isIgnore() ^ edtDayOfWeek.isIgnore());
  edtDayOfMonth.setForceError(forceError);
  edtDayOfWeek.setForceError(forceError);

  // In date-time or time mode an empty box is marked by painting its label red; in the other modes
  // the background is reset to null.
  lblDateTime.setBackground(isDateTimeMode() && edtDateTime.getValue() == null ? Color.RED : null);
  lblTime.setBackground(isTimeMode() && edtTime.getValue() == null ? Color.RED : null);
  // The panel error is read back from the label colours, so it stays consistent with what the user
  // sees.
  this.forceError = Color.RED.equals(lblDateTime.getBackground()) || Color.RED.equals(lblTime.getBackground());
  
  // Visibility is refreshed before listeners run, so they see the panel in its final layout.
  refreshValuesVisibility();
  ValueChangedEvent e = new ValueChangedEvent(this, userChange);
  Iterator<ValueChangedListener> itr = vcListeners.iterator();
  while (itr.hasNext())
   itr.next().valueChanged(e);
  
 } // fireValueChangedEvent
 
 /**
  * Restituisce un booleano indicante l'eventuale errore sui dati impostati nel componente.
  *  
  * @return true se uno o più elementi nel componente hanno segnalato un errore, false se invece tutti hanno i parametri di configurazione corretti
  */
 
 public boolean isError () {             

  // True if the panel error set in fireValueChangedEvent is on or any of the seven field editors
  // reports an error, including those forced by the day-of-month and weekday check.
  return forceError ||
          edtSecond.isError() ||
           edtMinute.isError() ||
            edtHour.isError() ||
             edtDayOfMonth.isError() ||
              edtMonth.isError() ||
               edtDayOfWeek.isError() ||
                edtYear.isError();
                       
 } // isError

 /**
  * Each mode predicate compares the value of the selected combo item, so with no selection all
  * four return false and the fields are laid out as in collapsed mode.
  */
 private boolean isCollapsedMode () {
 
  return MODE_COLLAPSED.equals(cbxMode.getSelectedItemValue());
  
 } // isCollapsedMode

 private boolean isDateTimeMode () {
 
  return MODE_DATETIME.equals(cbxMode.getSelectedItemValue());
  
 } // isDateTimeMode

 private boolean isTimeMode () {
 
  return MODE_TIME.equals(cbxMode.getSelectedItemValue());
  
 } // isTimeMode

 private boolean isFullMode () {
 
  return MODE_FULL.equals(cbxMode.getSelectedItemValue());
  
 } // isFullMode

 private void refreshValuesVisibility() {

  // The size is captured before and after the changes, so size listeners are notified only when
  // the preferred size really changes.
  Dimension oriPS = this.getPreferredSize();
  if (isDateTimeMode()) {
  
   pnlDateTime.setVisible(true);
   pnlTime.setVisible(false);
   // In date-time and time modes every field editor is hidden and only the matching single-box row
   // is shown.
   edtYear.setVisible(false);
   edtMonth.setVisible(false);
   edtDayOfWeek.setVisible(false);
   edtDayOfMonth.setVisible(false);
   edtHour.setVisible(false);
   edtMinute.setVisible(false);
   edtSecond.setVisible(false);
  
  } else if (isTimeMode()) {
  
   pnlDateTime.setVisible(false);
   pnlTime.setVisible(true);
   edtYear.setVisible(false);
   edtMonth.setVisible(false);
   edtDayOfWeek.setVisible(false);
   edtDayOfMonth.setVisible(false);
   edtHour.setVisible(false);
   edtMinute.setVisible(false);
   edtSecond.setVisible(false);

  } else {
  
   pnlDateTime.setVisible(false);
   pnlTime.setVisible(false);

   // Collapsed and full modes list the fields from the largest unit down to seconds; an ignored
   // day of month or day of week goes straight to the hidden list.
   ArrayList<AutWCNCronStringValue> visibleVals = new ArrayList<AutWCNCronStringValue>();
   ArrayList<AutWCNCronStringValue> hiddenVals = new ArrayList<AutWCNCronStringValue>();
   
   visibleVals.add(edtYear);
   visibleVals.add(edtMonth);
   if (edtDayOfWeek.isIgnore()) hiddenVals.add(edtDayOfWeek); else visibleVals.add(edtDayOfWeek);
   if (edtDayOfMonth.isIgnore()) hiddenVals.add(edtDayOfMonth); else visibleVals.add(edtDayOfMonth);
   visibleVals.add(edtHour);
   visibleVals.add(edtMinute);
   visibleVals.add(edtSecond);
    
   // Leading fields that are "any" are moved to hidden, stopping at the first other field and
   // always keeping at least one. For "0 30 8 * * ? *" the weekday is already hidden, then year,
   // month and day of month are dropped, leaving hour, minute and second visible.
   while (visibleVals.size() > 1 && visibleVals.get(0).isAny() && (visibleVals.get(0).isAny() || visibleVals.get(0).isIncremental())) {
   
    hiddenVals.add(visibleVals.remove(0));
    
   }
   
   for (int c = 0; c < visibleVals.size(); c++) {
   
    AutWCNCronStringValue val = visibleVals.get(c);
    val.setVisible(true);

   }

   for (int c = 0; c < hiddenVals.size(); c++) {
   
    AutWCNCronStringValue val = hiddenVals.get(c);
    // Hidden fields remain visible when they are in error, so the user can see the problem, and
    // full mode shows every field.
    val.setVisible(val.isError() || isFullMode());

   }
   
  }
  Dimension newPS = this.getPreferredSize();
  // AutUtils.equals compares the two sizes, so an unchanged size sends no event.
  if (!AutUtils.equals(oriPS, newPS))
   firePreferredSizeChangedEvent();
  
 } // refreshValuesVisibility

 private void cbxMode_valueChanged(ValueChangedEvent e) {
 
  if (isDateTimeMode()) {
  
   // Switching to date-time mode forces the weekday to '?' so that, once the other fields are
   // explicit, isAtDateTime can match.
   edtDayOfWeek.setValue("?");
  
  } else if (isTimeMode()) {
  
   // Switching to time mode resets the date fields to "any" and ignores the weekday, matching what
   // isAtTime expects.
   edtYear.setValue("*");
   edtMonth.setValue("*");
   edtDayOfMonth.setValue("*");
   edtDayOfWeek.setValue("?");

  }
  // Collapsed and full leave the fields unchanged; only the visibility and error marks are
  // recomputed, together with the notification.
  fireValueChangedEvent(e.isUserChange());

 } // cbxMode_valueChanged
 
 /**
  * Aggiunta di un AutPreferredSizeChangedListener al componente.
  * 
  * @param l listener da aggiungere
  */
  
 public void addPreferredSizeChangedListener (AutPreferredSizeChangedListener l) {
 
  // Duplicate registrations are ignored, as for value listeners.
  if (!pscListeners.contains(l)) {

   pscListeners.add(l);
   
  }
   
 } // addPreferredSizeChangedListener
 
 /**
  * Rimozione di un AutPreferredSizeChangedListener dal componente.
  * 
  * @param l listener da rimuovere
  */
  
 public void removePreferredSizeChangedListener (AutPreferredSizeChangedListener l) {
 
  pscListeners.remove(l);
   
 } // removePreferredSizeChangedListener
 
 public void preferredSizeChanged (AutPreferredSizeChangedEvent e) {
 
  // A size change of any field editor is passed on as a size change of the whole panel, so the
  // container can redo its layout.
  firePreferredSizeChangedEvent();

 } // preferredSizeChanged
 
 private void firePreferredSizeChangedEvent () {

  // Listeners receive the panel as source, not the child editor that changed.
  AutPreferredSizeChangedEvent e = new AutPreferredSizeChangedEvent(this);
  Iterator<AutPreferredSizeChangedListener> itr = pscListeners.iterator();
  while (itr.hasNext())
   itr.next().preferredSizeChanged(e);
  
 } // firePreferredSizeChangedEvent

} // Classe AutWCNCronString
