/*
 * Workflow state action that sends a stimulus to the STAR system for a practice document.
 * getParameters declares the inputs and outputs the workflow offers, filling choice lists from
 * static caches built on first use. execute reads id_documento and codice_ipa, loads
 * DocCFGSuapRTParams for that code, and decides from the interattiva parameter whether the send
 * needs a user. In AUTO mode it decides by inspecting the attachments from
 * DocACTSuapRTInviaStimoloClient.buildAllegati. When interactive it registers a to-do bound to
 * DocACTSuapRTInviaStimoloClient and returns 1; otherwise it sends through
 * DocService.getBLGPratiche().inviaStimoloRTWorkflow and copies the results into the output
 * parameters.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocCFGSuapRTParams;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocRfc239;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTAllegatoDescriptor;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloIn;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloWorkflowResult;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTTipiAllegato;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTTipoStimolo;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.pubblici.pratiche.PraDACPraticheDocumenti;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 <p>
 Invio stimolo al sistema STAR.
 </p>
 */
public class DocACTSuapRTInviaStimolo implements WkfStateActionInterface {
	private static final Log log = Log.getLog(DocACTSuapRTInviaStimolo.class);

	/**
	 * Values of the interattiva parameter, offered as AUTOMATICO, SI and NO. execute compares them
	 * with equals, so any other value, null included, matches no branch and the action runs
	 * entirely on the server.
	 */
	private static final Long INTERATTIVA_AUTO = new Long(0);
	private static final Long INTERATTIVA_YES = new Long(1);
	private static final Long INTERATTIVA_NO = new Long(2);

	/**
	 * Static caches shared by every instance, each filled by its getter on first use and reused
	 * afterwards; the name and description arrays start with a null entry so that index i of one
	 * matches index i of the other.
	 */
	private static List<DocSuapRTTipiAllegato> TIPI_ALLEGATO;

	private static String[] TIPI_ALLEGATO_NOMI;

	private static String[] TIPI_ALLEGATO_DES;

	private static List<DocSuapRTTipoStimolo> TIPI_STIMOLO;

	private static String[] TIPI_STIMOLO_NOMI;

	private static String[] TIPI_STIMOLO_DES;

	private static String[] ALTRI_DATI_NOMI;

	private static String[] ALTRI_DATI_DES;

	/**
	 * Builds the descriptor list from params as it currently stands, so the number of altri_dati
	 * key/value pairs follows the num_altri_dati value already present.
	 */
	public WkfDACStateActionParameterDescriptor[] getParameters(
			AutCFGUserSession session, WkfDACStateActionIOParameters params)
			throws SagaException {
		List<WkfDACStateActionParameterDescriptor> descriptors = new ArrayList<WkfDACStateActionParameterDescriptor>();

		// DEFINIZIONE DEI PARAMETRI IN INPUT/OUTPUT DELLA STATE ACTION
		// -------------------------------

		// id del documento pratica
		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"id_documento", 0, true).des(
				"id documento pratica (PraDACPraticheDocumenti)")); // OBBLIGATORIO!

		// codice IPA
		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"codice_ipa", (String) null).des(
				"codice IPA dell'ente in cui è stata presentata la pratica"));

		// tipo stimolo da inviare, fra quelli in uscita, al netto di quelli
		// destinati a più di un ente, la cui gestione è demandata ad un apposito
		// parametro
		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"tipo_stimolo", (String) null, getTipiStimoloDescrizioni(),
				getTipiStimoloNomi()).des("tipo di stimolo da inviare"));

		// identificativo della pratica presente sul sistema RT di destinazione
		descriptors
				.add(new WkfDACStateActionParameterDescriptor(true, false,
						"pratica_rt_id", (String) null).des("Identificativo della pratica nel sistema STAR"));

		descriptors
				.add(new WkfDACStateActionParameterDescriptor(
						true,
						false,
						"invio_enti_terzi",
						DocACTSuapRTInviaStimoloClient.INVIO_ENTI_TERZI_ON,
						new String[] { "SI", "NO" },
						new Long[] {
								DocACTSuapRTInviaStimoloClient.INVIO_ENTI_TERZI_ON,
								DocACTSuapRTInviaStimoloClient.INVIO_ENTI_TERZI_OFF })
						.des("indica se deve essere abilitato l'invio di singoli stimoli destinati a più enti"));

		// indica se l'azione è interattiva o totalmente lato server
		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"interattiva", INTERATTIVA_AUTO, new String[] { "AUTOMATICO",
						"SI", "NO" },
				new Long[] { INTERATTIVA_AUTO, INTERATTIVA_YES, INTERATTIVA_NO }).des("indica se l'azione deve essere richiesta iterazione con l'utente (generazione di un'attività utente)"));

		// parametri utilizzabili per definire i moduli da compilare e inviare
		// nell'ambito dello stimolo di che trattasi: la compilazione dei moduli
		// deve essere indicata utilizzando i seguenti parametri come array:
		/*
		 * [moduli_ids] [moduli_pareri] [moduli_messaggi] [moduli_attori]
		 * le quattro colonne sopra indicate si riferiscono alla stessa
		 * istruzione di compilazione, per cui si devono mantenere i parametri
		 * indicizzati in modo univoco ed unendo le pseudo colonne si
		 * definiscono i parametri legati al modulo
		 */

		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"moduli_ids", (String[]) null));

		// The stored values are the Parere enum strings, while the user sees Positivo and Negativo
		// at the same positions.
		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"moduli_pareri", (String[]) null,
				new String[] { "Positivo", "Negativo" },
				new String[] { DocSuapRTInviaStimoloIn.Modulo.Parere.POSITIVO.toString(),
						DocSuapRTInviaStimoloIn.Modulo.Parere.NEGATIVO.toString() }).des(
				"pareri (Positivo/Negativo) da inserire nei moduli compilati"));

		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"moduli_messaggi", (String[]) null).des("messaggi da inserire nei moduli compilati"));

		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"moduli_attori", (String[]) null).des("destinatari dei moduli compilati"));

		// parametri utilizzabili per definire i file allegati da inviare
		// nell'ambito dello stimolo di che trattasi, come array con indici di
		// riga allineati fra loro:
		// [allegati_ids] [allegati_moduli_ids] [allegati_content_ids]
		// [allegati_tipo] [allegati_da_restituire_firmato]

		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"allegati_ids", (Long[]) null));

		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"allegati_moduli_ids", (String[]) null));

		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"allegati_content_ids", (String[]) null));

		// Choice labels and values both come from the cached DocSuapRTTipiAllegato arrays, so each
		// description shown pairs with the name at the same index.
		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"allegati_tipo", (String[]) null, getTipiAllegatoDescrizioni(),
				getTipiAllegatoNomi()));

		descriptors
				.add(new WkfDACStateActionParameterDescriptor(
						true,
						false,
						"allegati_da_restituire_firmato",
						(Long[]) null,
						new String[] { "SI", "NO" },
						new Long[] {
								DocACTSuapRTInviaStimoloClient.DA_RESTITUIRE_FIRMATO_SI,
								DocACTSuapRTInviaStimoloClient.DA_RESTITUIRE_FIRMATO_NO }));

		// altri dati dello stimolo
		descriptors
				.add(new WkfDACStateActionParameterDescriptor(true, false,
						"num_altri_dati", Long.valueOf(0L)).setReentrant());
		// A null count is read as zero. For example 2 adds altri_dati_chiave_1,
		// altri_dati_valore_1, altri_dati_chiave_2 and altri_dati_valore_2, while zero or a
		// negative count adds none.
		int numAltriDati = (params.getLong("num_altri_dati") != null) ? params
				.getLong("num_altri_dati").intValue() : 0;
		for (int i = 0; i < numAltriDati; i++) {
			// Parameter suffixes are 1-based while the loop counter starts at 0.
			int index = i + 1;
			descriptors.add(new WkfDACStateActionParameterDescriptor(true,
					false, "altri_dati_chiave_" + index, (String) null,
					getAltriDatiDescrizioni(), getAltriDatiNomi()).des("nome del dato"));
			descriptors.add(new WkfDACStateActionParameterDescriptor(true,
					false, "altri_dati_valore_" + index, 3).des("valore del dato"));
		}

		// indica se l'azione è bloccante da fallimenti nell'integrazione con RT
		descriptors.add(new WkfDACStateActionParameterDescriptor(true, false,
				"block_on_rt_error", DocACTSuapRTInviaStimoloClient.BLOCK_ON_RT_ERRORE_OFF, new String[] { "SI", "NO" },
				new Long[] { DocACTSuapRTInviaStimoloClient.BLOCK_ON_RT_ERRORE_ON,
						DocACTSuapRTInviaStimoloClient.BLOCK_ON_RT_ERRORE_OFF }).des("indica se in caso di errore restituito dal servizio l'azione deve proseguire"));

		// parametri di output
		descriptors
				.add(new WkfDACStateActionParameterDescriptor(false, true,
						"esiti", 4).des("esiti degli invii (1=positivo, 0=negativo"));

		// These outputs are written by execute only on the server-side path, after the send
		// returns.
		descriptors.add(new WkfDACStateActionParameterDescriptor(false, true,
				"messaggi", 7).des("messaggi ritornati dagli invii"));

		descriptors.add(new WkfDACStateActionParameterDescriptor(false, true,
				"errori", 7).des("errori ritornati dagli invii"));

		descriptors.add(new WkfDACStateActionParameterDescriptor(false, true,
				"messaggi_rt_id", 7).des("identificativi dei messaggi restituiti dallo STAR"));
		// -------------------------------

		return toParametersArray(descriptors);
	}

	/**
	 * Copies the descriptor list into an array presized to it; the raw List parameter is cast back
	 * to the typed array.
	 */
	private static WkfDACStateActionParameterDescriptor[] toParametersArray(
			List actions) {
		WkfDACStateActionParameterDescriptor[] result = new WkfDACStateActionParameterDescriptor[actions
				.size()];
		return (WkfDACStateActionParameterDescriptor[]) actions
				.toArray(result);
	}

	/**
	 * Validates the inputs, loads the configuration for the IPA code and then either hands off to
	 * an interactive task or sends the stimulus immediately, returning the execution status.
	 */
	public long execute(AutCFGUserSession session,
			WkfDACStateActionIOParameters params) throws SagaException {
		try {

			// in ogni caso il parametro id_documento deve essere calcolato
			Long idDocumento = params.getLong("id_documento");
			if (log.isDebugEnabled()) {
				log.debug("id_documento=" + idDocumento);
			}
			// Checked before anything else, whatever the interattiva mode.
			if (idDocumento == null) {
				throw new SagaException(new Exception("id_documento nullo!"));
			}

			// lettura dei dati del documento pratica
			PraDACPraticheDocumenti documentoPratica = DocRfc239
					.readDocumentoPratica(session, idDocumento);

			// codice IPA
			String codiceIpa = params.getString("codice_ipa");
			if (log.isDebugEnabled()) {
				log.debug("codice_ipa=" + codiceIpa);
			}
			// Falls back to the code derived from the document practice that the document belongs
			// to; if that also yields null the action fails just below.
			if (codiceIpa == null) {
				// se non indicato viene calcolato dalla definizione della
				// pratica documenti alla quale il documento in esame è
				// associato
				codiceIpa = DocRfc239.getCodiceIpaPraticaDocumento(session,
						documentoPratica);
			}
			if (codiceIpa == null) {
				throw new SagaException(new Exception("codice_ipa nullo!"));
			}

			Long blockOnRtErrorParamValue = params.getLong("block_on_rt_error");
			if (log.isDebugEnabled()) {
				log.debug("block_on_rt_error=" + blockOnRtErrorParamValue);
			}
			// equals on a null parameter gives false, so a missing block_on_rt_error behaves as
			// non-blocking.
			boolean blockOnRtError = DocACTSuapRTInviaStimoloClient.BLOCK_ON_RT_ERRORE_ON
					.equals(blockOnRtErrorParamValue);

			// gli allegati vengono identificati come oggetti descriptor
			DocCFGSuapRTParams configParams = new DocCFGSuapRTParams(session,
					codiceIpa);
			// Loaded once here and passed to each buildAllegati call below.
			configParams.load();

			// gli allegati vengono calcolati in questa sede ed eventualmente
			// riutilizzati ai fini dell'esecuzione in modalità server, in quanto
			// calcolati una sola volta
			List<DocSuapRTAllegatoDescriptor> allegati = null;

			Long interattivaParam = params.getLong("interattiva");
			// Stays false unless a branch sets it, which is why a null or unexpected interattiva
			// value leads to a server-side send.
			boolean interactive = false;
			if (INTERATTIVA_YES.equals(interattivaParam)) {
				// impostazioni forzate dall'utente
				if (log.isDebugEnabled()) {
					log.debug("forzato comportamento azione: creazione TODO");
				}
				interactive = true;
			} else if (INTERATTIVA_NO.equals(interattivaParam)) {
				// impostazioni forzate dall'utente
				if (log.isDebugEnabled()) {
					log.debug("forzato comportamento azione: esecuzione totalmente lato server");
				}
				interactive = false;
			} else if (INTERATTIVA_AUTO.equals(interattivaParam)) {

				if (log.isDebugEnabled()) {
					log.debug("calcolo modalità esecuzione azione (interrattiva si/no)");
				}

				// Built here only in AUTO mode; the list is kept so the server path further down
				// does not build it a second time.
				allegati = DocACTSuapRTInviaStimoloClient.buildAllegati(
						session, configParams, params);

				String tipoStimoloStr = params.getString("tipo_stimolo");
				if (log.isDebugEnabled()) {
					log.debug("tipo_stimolo=" + tipoStimoloStr);
				}
				// tipo_stimolo is required only in AUTO mode; the SI and NO paths do not check it
				// here.
				if (tipoStimoloStr == null) {
					throw new SagaException(new Exception(
							"tipo_stimolo nullo!"));
				}

				DocSuapRTTipoStimolo tipoStimolo = DocSuapRTTipoStimolo
						.fromNome(tipoStimoloStr);

				// True as soon as one attachment has an unrecognised type or one not allowed for
				// this stimulus type.
				interactive = allegatiNotTypedOrTypeNotSupported(tipoStimolo,
						allegati);

				// se non ancora deciso, verifico se almeno un allegato è
				// importato, in tal caso rendo obbligatoria la generazione del
				// TASK
				if (!interactive && allegati != null) {
					// Otherwise a single imported attachment is enough to force the interactive
					// task; the loop stops at the first one.
					for (DocSuapRTAllegatoDescriptor allegato : allegati) {
						if (allegato.isImported()) {
							if (log.isDebugEnabled()){
								log.debug("allegato " + allegato + " importato -> azione interattiva");
							}
							interactive = true;
							break;
						}
					}
				}
				if (log.isDebugEnabled()){
					log.debug("interattiva=" + interactive);
				}
			}

			// The interactive path sends nothing and leaves the output parameters unset; the to-do
			// delegates the work to DocACTSuapRTInviaStimoloClient.
			if (interactive) {
				// task per l'invio interattivo dello stimolo
				params.setToDoParameters(new WkfDACStateActionToDoParameters(
						"Invio stimolo Suap", null,
						DocACTSuapRTInviaStimoloClient.class));

				return 1L;
			}

			// Null here means SI or NO was forced, so the attachments were not yet built.
			if (allegati == null) {
				allegati = DocACTSuapRTInviaStimoloClient.buildAllegati(
						session, configParams, params);
			}

			DocSuapRTInviaStimoloWorkflowResult result = DocService
					.getBLGPratiche().inviaStimoloRTWorkflow(session, params,
							allegati);

			// Errors stop the action only when block_on_rt_error is SI; otherwise they are passed
			// on through the errori output.
			if (blockOnRtError && result.hasErrors()) {
				String buildError = DocACTSuapRTInviaStimoloClient.buildError(result);
				throw MsgUtils.toSagaException(new Exception(
						buildError));
			}

			params.put("esiti", result.getEsiti());
			params.put("messaggi", result.getMessaggi());
			params.put("errori", result.getErrori());
			params.put("messaggi_rt_id", result.getIdMessaggi());

			// The status returned to the workflow is the one computed by the send, not a constant.
			return result.getExecutionStatus();

		} catch (RemoteException re) {
			// Remote failures from the calls above are converted into SagaException, the only
			// checked exception the method declares.
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * For example, two filtered stimulus types A and B give [null, A name, B name], index-aligned
	 * with getTipiStimoloDescrizioni.
	 */
	private String[] getTipiStimoloNomi() {
		if (TIPI_STIMOLO_NOMI == null) {
			List<DocSuapRTTipoStimolo> list = getTipiStimolo();
			List<String> nomi = new ArrayList<String>();
			nomi.add(null);
			for (DocSuapRTTipoStimolo s : list) {
				nomi.add(s.getNome());
			}
			TIPI_STIMOLO_NOMI = nomi.toArray(new String[nomi.size()]);
		}
		return TIPI_STIMOLO_NOMI;
	}

	private String[] getTipiStimoloDescrizioni() {
		if (TIPI_STIMOLO_DES == null) {
			List<DocSuapRTTipoStimolo> list = getTipiStimolo();
			List<String> descrizioni = new ArrayList<String>();
			descrizioni.add(null);
			for (DocSuapRTTipoStimolo s : list) {
				descrizioni.add(s.getDescrizione());
			}
			TIPI_STIMOLO_DES = descrizioni
					.toArray(new String[descrizioni.size()]);
		}
		return TIPI_STIMOLO_DES;
	}

	/**
	 * Keeps only outgoing types not flagged for third-party entities; those are left to the
	 * invio_enti_terzi parameter.
	 */
	private List<DocSuapRTTipoStimolo> getTipiStimolo() {
		if (TIPI_STIMOLO == null) {
			TIPI_STIMOLO = new ArrayList<DocSuapRTTipoStimolo>();
			List<DocSuapRTTipoStimolo> list = DocSuapRTTipoStimolo.getValues();
			for (DocSuapRTTipoStimolo s : list) {
				// Boolean.TRUE.equals treats a null getEntiTerzi as not third-party, so such types
				// are kept.
				if (s.isOrigineUscita()
						&& !Boolean.TRUE.equals(s.getEntiTerzi())) {
					TIPI_STIMOLO.add(s);
				}
			}
		}
		return TIPI_STIMOLO;
	}

	/**
	 * Same null-first layout as the other arrays, built with direct indexing: for n keys the array
	 * has n+1 slots and key i-1 goes to slot i.
	 */
	private String[] getAltriDatiNomi() {
		if (ALTRI_DATI_NOMI == null) {
			List<DocSuapRTInviaStimoloIn.AltriDati.Key> list = DocSuapRTInviaStimoloIn.AltriDati.Key
					.getValues();
			ALTRI_DATI_NOMI = new String[list.size() + 1];
			ALTRI_DATI_NOMI[0] = null;
			for (int i = 1; i <= list.size(); i++) {
				DocSuapRTInviaStimoloIn.AltriDati.Key s = list.get(i - 1);
				ALTRI_DATI_NOMI[i] = s.getNome();
			}
		}
		return ALTRI_DATI_NOMI;
	}

	private String[] getAltriDatiDescrizioni() {
		if (ALTRI_DATI_DES == null) {
			List<DocSuapRTInviaStimoloIn.AltriDati.Key> list = DocSuapRTInviaStimoloIn.AltriDati.Key
					.getValues();
			ALTRI_DATI_DES = new String[list.size() + 1];
			ALTRI_DATI_DES[0] = null;
			for (int i = 1; i <= list.size(); i++) {
				DocSuapRTInviaStimoloIn.AltriDati.Key s = list.get(i - 1);
				ALTRI_DATI_DES[i] = s.getDescrizione();
			}
		}
		return ALTRI_DATI_DES;
	}

	/**
	 * Caches the list returned by getValues as it is, with no filtering, unlike getTipiStimolo.
	 */
	private List<DocSuapRTTipiAllegato> getTipiAllegato() {
		if (TIPI_ALLEGATO == null) {
			TIPI_ALLEGATO = DocSuapRTTipiAllegato.getValues();
		}
		return TIPI_ALLEGATO;
	}

	private String[] getTipiAllegatoDescrizioni() {
		if (TIPI_ALLEGATO_DES == null) {
			List<DocSuapRTTipiAllegato> list = getTipiAllegato();
			List<String> descrizioni = new ArrayList<String>();
			descrizioni.add(null);
			for (DocSuapRTTipiAllegato s : list) {
				descrizioni.add(s.getDescrizione());
			}
			TIPI_ALLEGATO_DES = descrizioni
					.toArray(new String[descrizioni.size()]);
		}
		return TIPI_ALLEGATO_DES;
	}

	private String[] getTipiAllegatoNomi() {
		if (TIPI_ALLEGATO_NOMI == null) {
			List<DocSuapRTTipiAllegato> list = getTipiAllegato();
			List<String> nomi = new ArrayList<String>();
			nomi.add(null);
			for (DocSuapRTTipiAllegato s : list) {
				nomi.add(s.getNome());
			}
			TIPI_ALLEGATO_NOMI = nomi.toArray(new String[nomi.size()]);
		}
		return TIPI_ALLEGATO_NOMI;
	}
	
	/**
	 * Returns false for a null or empty list, so missing attachments never force interactivity on
	 * their own.
	 */
	private static boolean allegatiNotTypedOrTypeNotSupported(
			DocSuapRTTipoStimolo tipoStimolo, List<DocSuapRTAllegatoDescriptor> allegati) {
		// l'interattività è da considerarsi impostata a SI nel caso in cui
		// almeno uno degli allegati presenti un tipo allegato non riconosciuto
		// oppure non ammesso dal tipo stimolo
		if (allegati != null){
			for (DocSuapRTAllegatoDescriptor a : allegati){
				if (!a.isTypeRecognized()){
					if (log.isDebugEnabled()){
						log.debug("allegato " + a + " con tipo NON riconosciuto");
					}
					return true;
				} else {
					if (log.isDebugEnabled()){
						log.debug("allegato " + a + " con tipo riconosciuto");
					}
				}
				// Checked only after the type is recognised, since an unrecognised type has
				// already returned true above.
				if (!a.typeSupportedByTipoStimolo(tipoStimolo)){
					return true;
				}
			}
		}
		return false;
	}

}
