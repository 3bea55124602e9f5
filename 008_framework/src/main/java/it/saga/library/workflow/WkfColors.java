package it.saga.library.workflow;

import java.awt.Color;

/**
 * Colori di riga (primo piano, sfondo) usati dalle griglie delle attivita' e dei messaggi.
 */
public class WkfColors {
    public static final Color[] TODO_TIMEOUTCOLOR_NOTIMEOUT = new Color[] { Color.BLACK, new Color(220, 255, 220) };
    public static final Color[] TODO_TIMEOUTCOLOR_TIMEOUTWARNING = new Color[] { Color.BLACK, new Color(255, 245, 190) };
    public static final Color[] TODO_TIMEOUTCOLOR_TIMEOUT = new Color[] { Color.BLACK, new Color(255, 210, 210) };
    public static final Color[] CALLBACKTEXTMESSAGE_WARNING = new Color[] { new Color(150, 90, 0), null };
    public static final Color[] CALLBACKTEXTMESSAGE_ERROR = new Color[] { new Color(190, 0, 0), null };
}
