package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoRichiestoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroOsservazioniETType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InvioProvvedimentoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ModuloRichiestoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.OsservazionePerEndoSDType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoSDType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaDocumentazioneType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaIntegrazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RigettoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SegnalazioneErroreType;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocRfc239 {

	private static final Log log = Log.getLog(DocRfc239.class);

	private static void buildRichiestaDocumentazione
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		RichiestaDocumentazioneType dataIn,
		DocSuapRTInviaStimoloIn.Modulo moduli[],
		String messaggio,
		Integer rispostaAttesaIn,
		DocSuapRTAllegatoDescriptor comunicazionePdf,
		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments)
		throws SagaException {

		dataIn.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));
		dataIn.setModuloRichiesto(buildModuliRichiesta(session, blg, suapConfig, moduli, allegatiManager, attachments));
		
		// The value is passed as the days component of the Duration with every other field zero
		// and the negative flag false. For example, 15 becomes a duration of 15 days. When null,
		// no expected response is set.
		if (rispostaAttesaIn != null) {
			//TODO occhio a quale booleano dobbiamo mettere nel costruttore dell'oggetto Duration
			org.apache.axis.types.Duration attesaDuration = new org.apache.axis.types.Duration(false, 0, 0, rispostaAttesaIn, 0, 0, 0d);
			dataIn.setRispostaAttesaIn(attesaDuration);
		}

	}

	private static ModuloRichiestoType[] buildModuliRichiesta
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduliIn,
		Allegati allegatiManager, DocSuapRTWsAttachmentsList attachments) throws SagaException {

		List<ModuloRichiestoType> result = new ArrayList<ModuloRichiestoType>();

		if (moduliIn != null) {
			// loop sui Moduli
			for (DocSuapRTInviaStimoloIn.Modulo moduloIn : moduliIn) {
				ModuloRichiestoType modulo = new ModuloRichiestoType();

				modulo.setIdentificativoModulo(moduloIn.getId());

				if (log.isDebugEnabled()) log.debug("identificativo modulo = " + modulo.getIdentificativoModulo());

				// ente richiedente
				DocSuapRTAttoreReteSuap attori[] = moduloIn.getAttori();
				
				// Only the first actor becomes the requesting body. Any further actors are
				// ignored, and their presence is logged as a warning and written to the practice
				// event log. An empty or null array leaves the requesting body unset.
				if (attori != null && attori.length > 0) {
					DocSuapRTAttoreReteSuap attore = attori[0];
					
					// The FACCT actor is replaced by the back-office SUAP before being mapped. The
					// substitution is checked only on the first actor.
					if (DocSuapRTAttoreReteSuap.ATTORE_FACCT.isA(attore)) {
						// l'attore FACCT viene presentato come SUAP di back office
						attore = DocSuapRTAttoreReteSuap.ATTORE_SUAP_BO;
					}
					modulo.setEnteRichiedente(buildAttore(attore));
					if (attori.length > 1) {
						String warningMsg = 
							"ATTENZIONE: pi\u00f9 di un attore presente nel modulo ["
							+ moduloIn.getId()
							+ " ]. Attori = "+Arrays.toString(attori);
						log.warn(warningMsg);
						if (log.isTraceEnabled()) {
							// This exception is never thrown. It is created only to print the
							// current call stack at trace level, so the caller that produced a
							// multi-actor module can be found.
							new Exception("ECCEZIONE FITTIZIA").printStackTrace();
						}
						writeLogRow(session,blg, buildLogRow(warningMsg, CmnEventLoggerWrapper._LEVEL_WARNING));
					}
				}

                if (log.isDebugEnabled()) log.debug("ente richiedente = " + modulo.getEnteRichiedente());
				// allegatiIn
				List<DocSuapRTAllegatoDescriptor> allegatiIn = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO, moduloIn.getId());

				modulo.setAllegato(buildAllegatiRichiesti(session, suapConfig, allegatiIn, attachments));

				result.add(modulo);
			}
		}

		// The array is empty, never null, when moduliIn is null or has no elements.
		return result.toArray(new ModuloRichiestoType[result.size()]);
	}

	private static AllegatoRichiestoType[] buildAllegatiRichiesti
		(AutCFGUserSession session, 
		DocCFGSuapRTParams suapConfig,
		List<DocSuapRTAllegatoDescriptor> allegatiIn,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		List<AllegatoRichiestoType> result = new ArrayList<AllegatoRichiestoType>();

		if (allegatiIn != null) {
			// loop sugli allegati
			for (DocSuapRTAllegatoDescriptor allegatoIn : allegatiIn) {
				AllegatoRichiestoType all = new AllegatoRichiestoType();
				AllegatoType aBasic = new AllegatoType();
				// The signed flag is set even on attachments that buildAllegato rejects. Only
				// those for which it returns true end up in the array, so the output can be
				// shorter than allegatiIn.
				boolean addAllegato = 
					buildAllegato(
						session, 
						suapConfig, 
						aBasic, 
						allegatoIn,
						attachments);
				all.setAttach(aBasic);
				
				all.setFirmato(allegatoIn.isDaRestituireFirmato());

				if (log.isDebugEnabled()) log.debug("firmato = " + all.isFirmato());

				if (addAllegato) {
					result.add(all);
				}
			}
		}

		return result.toArray(new AllegatoRichiestoType[result.size()]);
	}

	private static OsservazionePerEndoSDType[] buildInoltroOsservazioni
		(AutCFGUserSession session, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		List<OsservazionePerEndoSDType> result = new ArrayList<OsservazionePerEndoSDType>();
		List<AllegatiModulo> allegatiModulo = allegatiManager.getAllegatiModulo();
		// A null module list from the manager is treated as empty, giving an empty array. By
		// contrast, a null attachment list inside a module would fail in the inner loop.
		if (allegatiModulo == null) {
			allegatiModulo = new ArrayList<AllegatiModulo>();
		}

		// loop sui moduli
		for (AllegatiModulo allegatoModIn : allegatiModulo) {
			OsservazionePerEndoSDType oss = new OsservazionePerEndoSDType();

			String idEndoprocedimento = allegatoModIn.getIdentificativoModulo();
			oss.setIdEndoprocedimento(idEndoprocedimento);

			List<AllegatoType> allegati = new ArrayList<AllegatoType>();
			List<DocSuapRTAllegatoDescriptor> allegatiIn = allegatoModIn.getAllegati();
		
			// loop sugli allegati
			for (DocSuapRTAllegatoDescriptor allegatoIn : allegatiIn) {
				AllegatoType allegato = new AllegatoType();
				
				boolean addAllegato = 
					buildAllegato(session, suapConfig, allegato, allegatoIn, attachments);
				
				if (addAllegato) {
					allegati.add(allegato);
				}
			}

			// The attachment array is left unset, not set to an empty array, when no attachment of
			// the module was accepted. The observation itself is still added.
			if (allegati.size() > 0) {
				oss.setAllegato(allegati.toArray(new AllegatoType[allegati.size()]));
			}

			result.add(oss);
		}

		return result.toArray(new OsservazionePerEndoSDType[result.size()]);
	}

	private static InoltroOsservazioniETType buildInoltroOsservazioneET
		(
		AutCFGUserSession session, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager
		) throws SagaException {

		// This returns an empty object, and none of the parameters are read.
		InoltroOsservazioniETType result = new InoltroOsservazioniETType();
		//TODO dove si manifesta nello stimolo che forma di comunicazione mi viene richiesta?
		return result;
	}

	private static ParerePerEndoType[] buildInvioMotivazioni
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		List<ParerePerEndoType> result = new ArrayList<ParerePerEndoType>();

		if (moduli != null) {
			// loop sui Moduli
			for (DocSuapRTInviaStimoloIn.Modulo modulo : moduli) {
				ParerePerEndoType parere = new ParerePerEndoType();

				// The attachments are looked up by module id. The result is dereferenced in
				// buildParerePerEndoSD, so every module passed in is expected to have an entry.
				AllegatiModulo allegatiModulo = allegatiManager.getAllegatiModulo(modulo.getId());

				buildParerePerEndoSD(parere, session, suapConfig, modulo, allegatiModulo, attachments);

				// ente
				parere.setEnte(buildAttore(session, blg, modulo));

				result.add(parere);
			}
		}

		return result.toArray(new ParerePerEndoType[result.size()]);
	}

	private static void buildParerePerEndoSD
		(
		ParerePerEndoSDType parere, 
		AutCFGUserSession session, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo modulo,
		AllegatiModulo allegatiIn,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		parere.setCodiceEndoprocedimento(modulo.getId());
		
		String messaggio = modulo.getMessaggio();

    	// The first matching descriptor among the two types is used as the formal communication,
    	// presumably in the order the array lists them.
    	DocSuapRTAllegatoDescriptor comunicazionePdf = allegatiIn.getAllegato(new DocSuapRTTipiAllegato[]{DocSuapRTTipiAllegato.TIPO_MODELLO_PDF, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE});
		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiIn.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);

		parere.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));

		DocSuapRTInviaStimoloIn.Modulo.Parere parereIn = modulo.getParere();

		// A parere that is neither POSITIVO nor NEGATIVO, including null, leaves the positive flag
		// unset.
		if (DocSuapRTInviaStimoloIn.Modulo.Parere.POSITIVO.equals(parereIn)) {
			parere.setParerePositivo(true);
		}
		else if (DocSuapRTInviaStimoloIn.Modulo.Parere.NEGATIVO.equals(parereIn)) {
			parere.setParerePositivo(false);
		}
	}

	private static InvioProvvedimentoType buildInvioProvvedimento
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments)
		throws SagaException {

		InvioProvvedimentoType result = new InvioProvvedimentoType();

		String messaggio =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) :
				null;
		DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);

		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);

		result.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));
		// The secondary communications are passed inside the formal communication above. The
		// separate field is explicitly cleared.
		result.setComunicazioneSecondaria(null);

		String esitoStr = 
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_ESITO_PROC):
				null;

		// Boolean.parseBoolean never throws: any text other than "true" in any case (for example
		// "si" or "1") sets the outcome to false rather than leaving it unset. Only a missing or
		// empty property leaves the field untouched.
		if (getFiltered(esitoStr) != null) {
			result.setEsitoPositivoPratica(Boolean.parseBoolean(esitoStr));
		}

		return result;
	}

	private static RichiestaIntegrazioniType buildRichiestaIntegrazioni
		(AutCFGUserSession session,
		DocBLGPraticheBean blg,
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments)
		throws SagaException {

		RichiestaIntegrazioniType result = new RichiestaIntegrazioniType();

		String messaggio =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) :
				null;
		Integer nGiorni = null;
		String attesaStr =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_DURATA_GIORNI) :
				null;
		// Integer.valueOf throws NumberFormatException for non-numeric text such as "10 " or
		// "dieci", and that exception is not a SagaException. Only null or "" yields no
		// expected-response duration.
		if (getFiltered(attesaStr) != null) {
			nGiorni = Integer.valueOf(attesaStr);
		}
		DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);
		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);

		buildRichiestaDocumentazione(session, blg, suapConfig, result, moduli, messaggio, nGiorni, comunicazionePdf, comunicazioniSecondarie, allegatiManager, attachments);

		// proposta
		String proposta =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_PROPOSTA) :
				null;

		if (getFiltered(proposta) != null) {
			result.setProposta(Boolean.parseBoolean(proposta));
		}

		return result;
	}

	private static RigettoType buildRigetto
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		RigettoType result = new RigettoType();

		String messaggio =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO):
				null;
		DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);

		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);

		result.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));

		return result;
	}

	private static SegnalazioneErroreType buildSegnalazioneErrore
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		SegnalazioneErroreType result = new SegnalazioneErroreType();

		String messaggio =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) :
				null;
		DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);

		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);

		result.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));

		String idMessaggio =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_ID_MESSAGGIO):
				null;
		result.setIdMessaggio(idMessaggio);

		return result;
	}

	/**
	 * Maps only the empty string to null; null passes through as null and whitespace-only text is
	 * returned unchanged. Callers test the result for null, so "" and a missing property are
	 * treated alike. A value like " true" still reaches the parse and yields false.
	 */
	private static String getFiltered(String in) {
		return "".equals(in) ? null : in;
	}
}
