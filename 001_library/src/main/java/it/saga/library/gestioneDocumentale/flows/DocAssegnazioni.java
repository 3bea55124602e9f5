/*
 * Static helpers for assignments: they pick the localizer for the assignment form texts and turn
 * an assignment type code into its localized label. On the client one shared localizer is
 * returned. On the server a new one is built from the user session on each call.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;

public class DocAssegnazioni {
	private final static Log log = Log.getLog(DocAssegnazioni.class);
	private final static LocLocalizator loc = new LocLocalizator("DocFRMAssegnazione");
	
	public static final int TODO_DES_MAX_LENGTH = 100;

	/**
	 * Private constructor, so the class is used only through its static members.
	 */
	private DocAssegnazioni() {
	}

	public static LocLocalizator getLocalizator(AutCFGUserSession session) {
		if (AutCFGClientSession.isClient())
			return loc;
		// A null session on the server is only reported, through a warning and a printed stack
		// trace that shows the caller; the localizer is still built with the null session.
		if (session == null) {
			log.warn("stai istanziando un localizzatore lato server senza passare la sessione");
			new Exception("stack trace fittizio per identificare la chiamata").printStackTrace();
		}
		return new LocLocalizator(session, "DocFRMAssegnazione");
	}
	
	/**
	 * With no session this works as expected on the client, but on the server it takes the warning
	 * path of getLocalizator.
	 */
	public static String getDesTipoAssegnazione(Integer tipoAssegnazione) {
		return getDesTipoAssegnazione(null, tipoAssegnazione);
	}

	public static String getDesTipoAssegnazione(AutCFGUserSession session, Integer tipoAssegnazione) {
		LocLocalizator loc = getLocalizator(session);
		// equals is called on the constants, so a null or unknown type falls through to the fixed
		// unknown label instead of throwing.
		if (DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(tipoAssegnazione))
			return loc.get("desTipoAssegnazionePerCompetenza");
		else if (DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA.equals(tipoAssegnazione))
			return loc.get("desTipoAssegnazionePerConoscenza");
		else
			return "<TIPO SCONOSCIUTO>";
	}
	
}
