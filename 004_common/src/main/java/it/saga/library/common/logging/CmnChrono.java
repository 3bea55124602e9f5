package it.saga.library.common.logging;

import it.saga.library.logging.Log;

import java.util.logging.Level;

/**
 * - gestione di una modalità "summary" in base alla quale la misurazione di tutti gli step viene aggregata e scritta
 * in base alla modalità indicata
 * 
 */
public class CmnChrono {
	private Log logger;
	private Level level = Level.FINE;
	private String description = "";
	
	private Level summaryLevel = null;
	private StringBuilder cronSummary;
	
	private long start = 0;	// tempo di inizio totale 
	private long t0 = 0;	// tempo di inizio elaborazione dell'ultimo comando
	private long elapsed = 0;
	
	public CmnChrono(Log logger) {
		this(logger, Level.FINE);
	}
	
	public CmnChrono(Log logger, Level level) {
		this.logger = logger;
		this.level = level;
	}


	/**
	 * Imposta la modalità summary al livello indicato
	 * @return
	 */
	public CmnChrono summaryMode(Level summaryLevel) {
		return summaryMode(summaryLevel, 200);
	}

	public CmnChrono summaryMode(Level summaryLevel, int size) {
		this.summaryLevel = summaryLevel;
		// The buffer is created only on the first call. Later calls change the level but keep
		// earlier entries and ignore size. Summary mode cannot be switched off.
		if(cronSummary == null) {
			cronSummary = new StringBuilder(size);
		}
		return this;
	}
	
	public boolean isSummaryMode() {
		return cronSummary != null;
	}
	
	
	
	/**
	 * Visualizza il messaggio che indica la partenza del cronometro
	 * @param description Inizio della descrizione delle operazioni svolte (l'elaspsed viene aggiunto al termine) 
	 */
	public CmnChrono start(String description) {
		this.description = description;
		if(description == null) description = "";
		println(level, description + " - start");
		start = System.currentTimeMillis();
		t0 = start;
		return this;
	}
	
	
	/**
	 * Calcola il tempo trascorso dal comando precedente, senza aggiungere al messaggio del log
	 * @param message Descrizione del comando eseguito ( @see printElapsed(String) )
	 * @return tempo trascorso dall'ultimo comando in millisecondi
	 */
	public long computeElapsed(String message) {
		long t1 = System.currentTimeMillis();
		// Moving t0 makes each step measure only its own time: start at 1000, a step at 1250 gives
		// 250, the next at 1300 gives 50.
		elapsed = t1 - t0;
		
		t0 = t1;
		
		if(isSummaryMode()) {
			addToSummary(message);
		}
		
		return elapsed;
	}
	
	protected long computeElapsed() {
		return computeElapsed(null);
	}
	
	/**
	 * Stampa il tempo trascorso dall'ultimo comando <code>printElapsed</code> o <code>writeElapsed</code>
	 * @param message Descrizione del comando eseguito
	 * @return Tempo trascorso dall'ultimo comando in millisecondi
	 */
	public long printElapsed(String message) {
		computeElapsed(message);
		// A null message still moves the timer and adds to the summary, but prints nothing.
		if(message != null) {
			println(level, message + " - elapsed: " + elapsed + " ms");
		}
		
		return elapsed;
	}
	
	/**
	 * Scrive il tempo trascorso dall'ultimo comando <code>printElapsed</code> o <code>writeElapsed</code>
	 * @param message Descrizione del comando eseguito
	 */
	public void writeElapsed(String message) {
		printElapsed(message);
	}

	
	public void stop() {
		stop(null);
	}
			
	public long stop(String message) {
		long t1 = System.currentTimeMillis();
		elapsed = t1 - t0;
		long totElapsed = t1 - start;
		
		String txt = description;
		if(message != null) {
			txt += " " + message;
		}
		
		if(isSummaryMode()) {
			// A final step that took 0 ms is left out of the summary. A positive one is recorded
			// as "stop".
			if(elapsed > 0) {
				addToSummary("stop");
			}
			
			String summary = getSummary();
			// In summary mode the whole line goes out at summaryLevel, not level.
			println(summaryLevel, txt + ": " + totElapsed + " ms" + " [" + summary + "]");
		}
		else {
			println(level, txt + " - stop (elapsed: " + elapsed + " ms) [TOTAL TIME: " + totElapsed + " ms]");
		}
		
		return totElapsed;
	}
	
	
	/**
	 * Only the six levels listed are written; any other level, or null, is dropped silently.
	 * Without a logger everything goes to standard output.
	 */
	private void println(Level level, String message) {
		if(logger != null) {
			if(Level.FINEST.equals(level)) {
				logger.trace(message);
			}
			else if(Level.INFO.equals(level)) {
				logger.info(message);
			} 
			else if(Level.CONFIG.equals(level)) {
				logger.config(message);
			} 
			else if(Level.WARNING.equals(level)) {
				logger.warn(message);
			}
			else if(Level.SEVERE.equals(level)) {
				logger.error(message);
			}
			else if(Level.FINE.equals(level)) {
				logger.debug(message);
			}
		} else {
			System.out.println(message);
		}
	}
	
	public boolean isLogEnabled() {
		return isLogEnabled(logger, level);
	}

	/**
	 * Il logger passato può essere null a scopo di test (tanto sono degli sprintln) quindi in quel caso
	 * si fa finta che sia attivo
	 * @param logger
	 * @param level
	 * @return
	 */
	public static boolean isLogEnabled(Log logger, Level level) {
		// With no logger, output goes to standard output, so it is reported as enabled. Levels
		// that println would drop report false.
		if(logger != null) {
			if(Level.FINEST.equals(level)) {
				return logger.isTraceEnabled();
			}
			else if(Level.INFO.equals(level)) {
				return logger.isInfoEnabled();
			} 
			else if(Level.CONFIG.equals(level)) {
				return logger.isConfigEnabled();
			} 
			else if(Level.FINE.equals(level)) {
				return logger.isDebugEnabled();
			}
			
			else if(Level.WARNING.equals(level)) {
				return logger.isWarnEnabled();
			}
			else if(Level.SEVERE.equals(level)) {
				return logger.isErrorEnabled();
			}
			else {
				return false;
			}
		}
		else {
			return true;
		}
	}
	
	
	/**
	 * Entries are joined as "load: 250 ms, save: 50 ms". A null des appends the text "null".
	 */
	protected void addToSummary(String des) {
		if(cronSummary.length() > 0) {
			cronSummary.append(", ");
		}
		cronSummary.append(des);
		cronSummary.append(": ");
		cronSummary.append(elapsed);
		cronSummary.append(" ms");
	}

	protected String getSummary() {
		if(cronSummary != null) {
			return cronSummary.toString();
		}
		else {
			return null;
		}
	}
	
	public Log getLogger() {
		return logger;
	}

	
}
