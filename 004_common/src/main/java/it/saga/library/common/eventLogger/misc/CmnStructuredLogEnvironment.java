package it.saga.library.common.eventLogger.misc;

import java.util.HashMap;

/**
 * Raccolta di tutte le enviroment variables necessari durante la composizione della struttura xml dei dati per il log eventi
 */
public class CmnStructuredLogEnvironment extends HashMap {
}
