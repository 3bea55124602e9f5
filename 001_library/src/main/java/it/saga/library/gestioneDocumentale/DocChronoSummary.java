/*
 * Times a run with a CmnChrono and records each intermediate measurement in a text summary. When
 * stop is called, it logs the total time together with that summary at config level.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.logging.CmnChrono;
import it.saga.library.logging.Log;

public class DocChronoSummary {
	private static final Log log=Log.getLog(DocChronoSummary.class);
	private CmnChrono cron;
	private int size;
	private String message;

	/**
	 * Built on the first computeElapsed call and never cleared, so a second start/stop cycle adds
	 * to the same summary.
	 */
	private StringBuffer cronSummary;

	public DocChronoSummary (CmnChrono cron){
		this(cron, 200);
	}

	public DocChronoSummary (CmnChrono cron, int size){
		this.cron=cron;
		this.size=size;
	}

	public long computeElapsed(String des){
		long elapsed=cron.printElapsed(des);

		// summary buffer is created lazily on the first measurement
		if (cronSummary==null)
			cronSummary=new StringBuffer(size);
		// Entries are joined with ", ". After "load" at 12 and "save" at 30 the summary reads
		// "load: 12 ms, save: 30 ms".
		if (cronSummary.length()>0)
			cronSummary.append(", ");

		cronSummary.append(des);
		cronSummary.append(": ");
		cronSummary.append(elapsed);
		cronSummary.append(" ms");

		return elapsed;
	}

	/**
	 * The buffer exists only after at least one computeElapsed call.
	 */
	public String getSummary(){
		return cronSummary.toString();
	}

	public DocChronoSummary start(String message){
		this.message=message;
		cron.start(message);
		return this;
	}

	public long stop(){
		return stop(null);
	}

	public long stop(String msg){

		// Adds a "stop" entry first, so the summary is never empty by the time it is read here.
		computeElapsed("stop");
		String summary= getSummary();	

		long totElapsed=cron.stop(null);
		// Without a message of its own, the log line uses the one given to start.
		if (msg==null)
			msg = message;

		if (log.isConfigEnabled())
			log.config(msg + ": " + totElapsed + " ms [" + summary + "]");

		return totElapsed;
	}

}
