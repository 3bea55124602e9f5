package it.saga.library.workflow;

import java.awt.Color;

/**
 * Colori di riga (sfondo, primo piano) usati dalle griglie delle attivita' e dei messaggi.
 */
public class WkfColors {
    /**
     * Each entry is {background, foreground}. The message entries leave the background null and
     * set only the text color.
     */
    public static final Color[] TODO_TIMEOUTCOLOR_NOTIMEOUT = new Color[] { new Color(220, 255, 220), Color.BLACK };
    public static final Color[] TODO_TIMEOUTCOLOR_TIMEOUTWARNING = new Color[] { new Color(255, 245, 190), Color.BLACK };
    public static final Color[] TODO_TIMEOUTCOLOR_TIMEOUT = new Color[] { new Color(255, 210, 210), Color.BLACK };
    public static final Color[] CALLBACKTEXTMESSAGE_WARNING = new Color[] { null, new Color(150, 90, 0) };
    public static final Color[] CALLBACKTEXTMESSAGE_ERROR = new Color[] { null, new Color(190, 0, 0) };
}
