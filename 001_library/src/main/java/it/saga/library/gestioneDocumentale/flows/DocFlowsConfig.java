/*
 * Reads and writes the settings of the document-flow module as named parameters in the "doc"
 * scope, using the typed read and write methods inherited from DocCFGParamsManager. On the client,
 * callers share one lazily created instance that has no session. On the server, callers must pass
 * a user session and get a new instance on every call. Most accessors map one key to one typed
 * read or write. A few parse composite values: the '+'-separated ACL default list, the
 * '|'-separated name:value pairs for workflow to-do autocompletion, and the numeric mask for copy
 * assignments. Variants that take a frame, or are named NoThrow, turn a SagaException into a shown
 * error and a false result.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.DocCFGParamsManager;
import it.saga.library.gestioneDocumentale.export.DocRepositoryExportMetadataHelper;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.docer.ProDocErContext;

import java.util.List;

public class DocFlowsConfig extends DocCFGParamsManager {

	private static final Log log = Log.getLog(DocFlowsConfig.class);

	/**
	 * Key names in the "flows." family are full parameter names, read and written in the "doc"
	 * scope that both constructors pass to the superclass.
	 */
	public static final String REP_LIBRARY = "flows.rep_library";

	public static final String TODO_AUTOCOMPLETE_ONPRATICA = "flows.todo.autocomplete.onpratica";

	public static final String DOCUMENTI_TODO_FORCECREATION = "flows.documenti.todo.forcecreation";

	public static final String MOD_LOG_SELF_VALIDATE_TIMEOUT = "flows.modifiche_log.self_validate_timeout";

	public static final String NOTIFICA_FASCICOLAZIONE = "flows.notifica.fascicolazione";

	public static final String EREDITA_ASSEGNAZIONI_FASCICOLO = "flows.eredita_assegnazioni_fascicolo";

	/**
	 * These two keys are package-private and have no "flows." prefix. They are read through the
	 * frame-aware readBoolean helper near the end of the class.
	 */
	static final String FULLTEXT_DOCUMENTI_OGGETTO = "fulltext.documenti.oggetto";
	static final String FULLTEXT_DOCUMENTI_DESTINATARIO = "fulltext.documenti.destinatario";

	public static final String ACL_MODIFICA_SU_ASSEGNAZIONE = "flows.acl.modifica_su_assegnazione";

	public static final String ASSEGNAZIONE_NO_EMPTY_DEST = "flows.assegnazione.no_empty_dest";

	public static final String COMPETENZA_SINGOLA = "flows.competenza.singola";

	public static final String ASSEGNAZIONE_COPIE = "flows.assegnazione.copie";

	public static final String WARNING_CLASSIFICAZIONE = "flows.classificazione.warn";

	public static final String EREDITA_ACL_FASCICOLO = "flows.eredita_acl_fascicolo";

	public static final String REGISTRI_REPERTORI = "flows.registri.repertori";

	/**
	 * The key is the bare word "driver" with no prefix. It is read and written as a plain string.
	 */
	public static final String DRIVER_NAME = "driver";

	/**
	 * Holds a '+'-separated list of tokens that checkFascicoliAclDefault matches, for example
	 * "owner+public".
	 */
	private static final String FASCICOLI_ACL_DEFAULT = "fascicoli.acl.default";

	private static final String FASCICOLI_ASSEGNAZIONE = "flows.fascicoli.assegnazione";

	private static final String FASCICOLAZIONE_ASSISTITA = "flows.fascicolazione_assistita";

	private static final String FASCICOLI_FORCE_FLG_ARCHIVISTICO = "flows.fascicoli.force_flg_archivistico";

	public static final String FASCICOLI_TODO_FORCECREATION = "flows.fascicoli.todo.forcecreation";

	private static final String GEST_FASCICOLO_ELEMENTO_RADICE = "flows.fascicoli.elemento_radice.activated";

	private static final String FASCICOLAZIONE_COPIE_SENZA_PRINCIPALE = "flows.fascicoli.fascicolazione.altrifascicoli.activated";


	private static final String SOTTOFASCICOLI_FLG_ANNUALE = "flows.fascicoli.sottofascicoli.flg_annuale";
	private static final String TIPO_FASCICOLO_MODE = "flows.fascicoli.tipofascicolo_mode";
	private static final String UFFICIO_RESP_FASCICOLO_MODE = "flows.fascicoli.ufficioresp_mode";

	public static final String DOCWSFASCICOLI_FASCICOLICREATE_PERMISSION = "docwsfascicoli.fascicolicreate.permission";

	public static final String DOCWSFASCICOLI_DOCUMENTO_TIPO_DOCUMENTO_CODICE = "docwsfascicoli.documento.tipodocumento.codice";

	public static final String DOCWS_CLASSIFICA_IN_NUMEROFASCICOLO = "docws.classifica.innumerofascicolo";

	public static final String FLUSSI_WHITE_LIST_CONOSCENZA = "flussi.white_list.conoscenza";

	public static final String DOC_ER = "doc_er";

	public static final String DOCER_WS_FASCICOLAZIONE_URL = "doc_er.ws_fascicolazione.url";

	public static final String DOCER_WS_PROTOCOLLAZIONE_URL = "doc_er.ws_protocollazione.url";

	public static final String DOCER_WS_REGISTRAZIONE_URL = "doc_er.ws_registrazione.url";

	public static final String SUAP_RT_CONFIGURATION_ENABLED = "suap_rt.enabled";

	public static final String TODO_AUTOCOMPLETE_ONWKF = "flows.todo.autocomplete.onwkf";

	public static final String COS_METADATA_TIPI_DOCUMENTO_FEL = "cos.metadata.tipi_documento.fel";

	/**
	 * Shared client-side instance, created on the first getConfig() call and cleared by
	 * resetConfigCache. Server calls with a session never store an instance here.
	 */
	private static DocFlowsConfig config;

	/**
	 * The private constructor has no session, so it is used only for the shared client-side
	 * instance.
	 */
	private DocFlowsConfig() {
		super("doc");
	}

	/**
	 * Lazily creates the instance on first use and returns the same object on every later call,
	 * until resetConfigCache sets it back to null.
	 */
	public static DocFlowsConfig getConfig() {
		if (config == null) {
			config = new DocFlowsConfig();
		}
		return config;
	}

	/**
	 * On the server, a null session is rejected with a SagaException instead of falling back to
	 * the session-less instance. A non-null session gets a new DocFlowsConfig bound to it, so
	 * nothing is cached across users. On the client, the session argument is ignored and the
	 * shared instance is returned.
	 */
	public static DocFlowsConfig getConfig(AutCFGUserSession session)
			throws SagaException {
		if (AutCFGClientSession.isServer()) {
			if (session != null) {
				return new DocFlowsConfig(session);
			} else {
				throw new SagaException(
						new Exception(
								"stai invocando lato server una funzione senza passare la sessione utente"));
			}
		} else {
			return getConfig();
		}
	}

	/**
	 * After this call, the next getConfig() builds a new instance. Any references already handed
	 * out keep pointing to the old object.
	 */
	static void resetConfigCache() {
		config = null;
	}

	/**
	 * Public constructor bound to a user session. getConfig(session) uses it on the server so that
	 * reads and writes go through that session.
	 */
	public DocFlowsConfig(AutCFGUserSession session) {
		super(session, "doc");
	}

	public String getFascicolazioneAssistita() throws SagaException {
		return readParameter(FASCICOLAZIONE_ASSISTITA);
	}

	public void setFascicolazioneAssistita(String value) throws SagaException {
		writeParameter(FASCICOLAZIONE_ASSISTITA, value);
	}

	public String getTipoFascicoloMode() throws SagaException {
		return readParameter(TIPO_FASCICOLO_MODE);
	}

	public void setTipoFascicoloMode(String value) throws SagaException {
		writeParameter(TIPO_FASCICOLO_MODE, value);
	}

	public String getUfficioRespFascicoloMode() throws SagaException {
		return readParameter(UFFICIO_RESP_FASCICOLO_MODE);
	}

	public void setUfficioRespFascicoloMode(String value) throws SagaException {
		writeParameter(UFFICIO_RESP_FASCICOLO_MODE, value);
	}

	public void setAssegnazioneFascicoli(boolean assegnazioneFascicoli)
			throws SagaException {
		writeBoolean(FASCICOLI_ASSEGNAZIONE, assegnazioneFascicoli);
	}

	public boolean isAssegnazioneFascicoli() throws SagaException {
		return readBoolean(FASCICOLI_ASSEGNAZIONE);
	}

	public void setFascicoliAclDefault(String fascicoliAclDefault)
			throws SagaException {
		writeParameter(FASCICOLI_ACL_DEFAULT, fascicoliAclDefault);
	}

	public String getFascicoliAclDefault() throws SagaException {
		return readParameter(FASCICOLI_ACL_DEFAULT);
	}

	/**
	 * Each of the three checks below asks whether its token appears in the fascicoli ACL default
	 * list, so several can be true at once. For example, "owner+public" makes both owner and
	 * public true.
	 */
	public boolean isFascicoliAclDefaultResponsabile() throws SagaException {
		return checkFascicoliAclDefault("owner");
	}

	public boolean isFascicoliAclDefaultPublic() throws SagaException {
		return checkFascicoliAclDefault("public");
	}

	public boolean isFascicoliAclDefaultIgnore() throws SagaException {
		return checkFascicoliAclDefault("ignore");
	}

	/**
	 * Private-type visibility is not a parameter of its own: it returns exactly what the "ignore"
	 * ACL token check returns.
	 */
	public boolean isFascicoliVisibilityAllExceptPrivateType()
			throws SagaException {
		return isFascicoliAclDefaultIgnore();
	}

	/**
	 * Splits the stored value on '+' and compares each token to the argument without regard to
	 * case. Tokens are not trimmed, so "owner + public" yields "owner " and " public", and neither
	 * matches. A null stored value returns false without scanning.
	 */
	private boolean checkFascicoliAclDefault(String value) throws SagaException {
		String pvalue = getFascicoliAclDefault();
		if (log.isDebugEnabled())
			log.debug("looking for '" + value + "' into fascicoli_acl_default="
					+ pvalue);
		if (pvalue != null) {
			String[] tokens = pvalue.split("\\+");
			for (int i = 0; i < tokens.length; i++) {
				if (log.isTraceEnabled())
					log.trace("token #" + i + ": " + tokens[i]);
				if (value.equalsIgnoreCase(tokens[i])) {
					if (log.isDebugEnabled())
						log.debug(value + " trovato!");
					return true;
				}

			}
		}
		return false;
	}

	public void setFascicoliTodoForceCreation(
			String fascicoliTodoForceCreation) throws SagaException {
		writeParameter(FASCICOLI_TODO_FORCECREATION,
				fascicoliTodoForceCreation);
	}

	public String getFascicoliTodoForceCreation() throws SagaException {
		return readParameter(FASCICOLI_TODO_FORCECREATION);
	}


	public boolean isFascicoloElementoRadiceActivated() throws SagaException {
		return readBoolean(GEST_FASCICOLO_ELEMENTO_RADICE);
	}

	public boolean isFascicolazioneCopieSenzaPrincipale() throws SagaException {
		return readBoolean(FASCICOLAZIONE_COPIE_SENZA_PRINCIPALE);
	}

	public void setFascicolazioneCopieSenzaPrincipale(boolean fascicolazioneAltriFascicoli) throws SagaException {
		writeBoolean(FASCICOLAZIONE_COPIE_SENZA_PRINCIPALE, fascicolazioneAltriFascicoli);
	}

	public void setDocumentiTodoForceCreation(
			String documentiTodoForceCreation) throws SagaException {
		writeParameter(DOCUMENTI_TODO_FORCECREATION,
				documentiTodoForceCreation);
	}

	public String getDocumentiTodoForceCreation() throws SagaException {
		return readParameter(DOCUMENTI_TODO_FORCECREATION);
	}

	public void setNotificaFascicolazione(boolean notificaFascicolazione)
			throws SagaException {
		writeBoolean(NOTIFICA_FASCICOLAZIONE, notificaFascicolazione);
	}

	public boolean isNotificaFascicolazione() throws SagaException {
		return readBoolean(NOTIFICA_FASCICOLAZIONE);
	}

	public void setEreditaAssegnazioniFascicolo(
			boolean ereditaAssegnazioniFascicolo) throws SagaException {
		writeBoolean(EREDITA_ASSEGNAZIONI_FASCICOLO,
				ereditaAssegnazioniFascicolo);
	}

	/**
	 * Inheriting assignments depends on folder assignments being on. If isAssegnazioneFascicoli is
	 * false, this returns false without reading its own key. Otherwise it reads the key with an
	 * explicit default of false.
	 */
	public boolean isEreditaAssegnazioniFascicolo() throws SagaException {
		if (isAssegnazioneFascicoli()) {
			return readBoolean(EREDITA_ASSEGNAZIONI_FASCICOLO, false);
		} else {
			if (log.isDebugEnabled()) {
				log.debug("disabilito eredita assegnazioni perche' le assegnazioni sui fascicoli sono disabilitate");
			}
			return false;
		}
	}

	public void setEreditaAclFascicolo(boolean ereditaAclFascicolo)
			throws SagaException {
		writeBoolean(EREDITA_ACL_FASCICOLO, ereditaAclFascicolo);
	}

	public boolean isEreditaAclFascicolo() throws SagaException {
		return readBoolean(EREDITA_ACL_FASCICOLO);
	}

	public void setDocwsfascicoliFascicolicreatePermission(
			boolean docwsfascicoliFascicolicreatePermission)
			throws SagaException {
		writeBoolean(DOCWSFASCICOLI_FASCICOLICREATE_PERMISSION,
				docwsfascicoliFascicolicreatePermission);
	}

	public boolean isDocwsfascicoliFascicolicreatePermission()
			throws SagaException {
		return readBoolean(DOCWSFASCICOLI_FASCICOLICREATE_PERMISSION);
	}

	public void setAclModificaSuAssegnazione(boolean aclModificaSuAssegnazione)
			throws SagaException {
		writeBoolean(ACL_MODIFICA_SU_ASSEGNAZIONE, aclModificaSuAssegnazione);
	}

	public boolean isAclModificaSuAssegnazione() throws SagaException {
		return readBoolean(ACL_MODIFICA_SU_ASSEGNAZIONE);
	}

	/**
	 * Tri-state result: null when the parameter is absent. Otherwise Boolean.valueOf returns true
	 * only for "true" in any case, so a value like "1" gives false.
	 */
	public Boolean getFascicoliForceFlgArchivistico() throws SagaException {
		String result = readParameter(FASCICOLI_FORCE_FLG_ARCHIVISTICO);
		if (result == null) {
			return null;
		} else {
			return Boolean.valueOf(result);
		}
	}

	/**
	 * The Boolean argument is passed straight to writeBoolean, so a null reaches it unchanged.
	 */
	public void setFascicoliForceFlgArchivistico(Boolean force)
			throws SagaException {
		writeBoolean(FASCICOLI_FORCE_FLG_ARCHIVISTICO, force);
	}


	public boolean isDocEr() throws SagaException {
		return readBoolean(DOC_ER);
	}

	public void setDocEr(boolean docEr) throws SagaException {
		writeBoolean(DOC_ER, docEr);
	}

	public void setWarningClassificazione(boolean warningClassificazione)
			throws SagaException {
		writeBoolean(WARNING_CLASSIFICAZIONE, warningClassificazione);
	}

	public boolean isWarningClassificazione() throws SagaException {
		return readBoolean(WARNING_CLASSIFICAZIONE);
	}

	public void setDocErWsFascicolazioneUrl(String docErWsFascicolazioneUrl)
			throws SagaException {
		writeParameter(DOCER_WS_FASCICOLAZIONE_URL, docErWsFascicolazioneUrl);
	}

	public String getDocErWsFascicolazioneUrl() throws SagaException {
		return readParameter(DOCER_WS_FASCICOLAZIONE_URL);
	}

	public void setDocErWsProtocollazioneUrl(String docErWsProtocollazioneUrl)
			throws SagaException {
		writeParameter(DOCER_WS_PROTOCOLLAZIONE_URL,
				docErWsProtocollazioneUrl);
	}

	public String getDocErWsProtocollazioneUrl() throws SagaException {
		return readParameter(DOCER_WS_PROTOCOLLAZIONE_URL);
	}

	public void setDocErWsRegistrazioneUrl(String docErWsRegistrazioneUrl)
			throws SagaException {
		writeParameter(DOCER_WS_REGISTRAZIONE_URL, docErWsRegistrazioneUrl);
	}

	public String getDocErWsRegistrazioneUrl() throws SagaException {
		return readParameter(DOCER_WS_REGISTRAZIONE_URL);
	}

	public void setRepLibrary(String repLibrary) throws SagaException {
		writeParameter(REP_LIBRARY, repLibrary);
	}

	public String getRepLibrary() throws SagaException {
		return readParameter(REP_LIBRARY);
	}

	/**
	 * Only a null library is rejected, with a SagaException. Any other string, including an empty
	 * one, is wrapped in a new ProDocErContext on every call.
	 */
	public ProDocErContext getDocErContext() throws SagaException {
		String library = getRepLibrary();
		if (library == null) {
			throw new SagaException(
					new Exception(
					"La libreria del repository della gestione documentale non è stata configurata."));
		} else {
			return new ProDocErContext(library);
		}
	}

	public void setRegistriRepertoriEnabled(boolean registriRepertoriEnabled)
			throws SagaException {
		writeBoolean(REGISTRI_REPERTORI, registriRepertoriEnabled);
	}

	public boolean isRegistriRepertoriEnabled() throws SagaException {
		return readBoolean(REGISTRI_REPERTORI);
	}

	public void setModLogTimeout(Long value) throws SagaException {
		writeLong(MOD_LOG_SELF_VALIDATE_TIMEOUT, value);
	}

	/**
	 * Same key as getModLogTimeout, but read through readLongNoScope instead of the scoped
	 * readLong.
	 */
	public Long getModLogTimeoutNoScope() throws SagaException {
		return readLongNoScope(MOD_LOG_SELF_VALIDATE_TIMEOUT);
	}

	public Long getModLogTimeout() throws SagaException {
		return readLong(MOD_LOG_SELF_VALIDATE_TIMEOUT);
	}

	/**
	 * Classification is mandatory only when the force flag is stored and parses as true.
	 * Boolean.TRUE.equals treats a null (unset) result as false, so it never unboxes null.
	 */
	public boolean isClassificazioneObbligatoriaDocumentoFascicolato()
			throws SagaException {
		boolean classificazioneObbligatoria = Boolean.TRUE
				.equals(getFascicoliForceFlgArchivistico());
		return classificazioneObbligatoria;
	}

	public void setFlussiWhiteListConoscenza(boolean whiteListConoscenza)
			throws SagaException {
		writeBoolean(FLUSSI_WHITE_LIST_CONOSCENZA, whiteListConoscenza);
	}

	public boolean isFlussiWhiteListConoscenza() throws SagaException {
		return readBoolean(FLUSSI_WHITE_LIST_CONOSCENZA);
	}

	public boolean isAssegnazioneNoEmptyDest() throws SagaException {
		return readBoolean(ASSEGNAZIONE_NO_EMPTY_DEST);
	}

	public boolean isSuapRTConfigurationEnabled() throws SagaException {
		return readBoolean(SUAP_RT_CONFIGURATION_ENABLED);
	}

	public void setTodoAutoCompleteOnPratica(boolean todoAutoCompletePratica)
			throws SagaException {
		writeBoolean(TODO_AUTOCOMPLETE_ONPRATICA, todoAutoCompletePratica);
	}

	public boolean isTodoAutoCompleteOnPratica() throws SagaException {
		return readBoolean(TODO_AUTOCOMPLETE_ONPRATICA);
	}

	/**
	 * Serialises both flags into one string. For example, (true, false) is stored as
	 * "active:true|send_msg:false", the format that getTodoAutoCompleteOnWkfFunctionValue parses.
	 */
	public void setTodoAutoCompleteOnWkf(boolean todoAutoComplete,
			boolean sendMsgOnCompletion) throws SagaException {
		String value = "active:" + Boolean.toString(todoAutoComplete);
		value += "|send_msg:" + Boolean.toString(sendMsgOnCompletion);
		writeString(TODO_AUTOCOMPLETE_ONWKF, value);
	}

	/**
	 * Both workflow autocompletion getters default to true when their pair is missing or has an
	 * empty value.
	 */
	public boolean isTodoAutoCompleteOnWkf() throws SagaException {
		return isTodoAutoCompleteOnWkfFunctionActivated("active", true);
	}

	public boolean isTodoAutoCompleteOnWkfSendMsg() throws SagaException {
		return isTodoAutoCompleteOnWkfFunctionActivated("send_msg", true);
	}

	/**
	 * A null or empty value falls through to the default. Any other value goes to
	 * Boolean.parseBoolean, which returns true only for "true" in any case. So "send_msg:yes"
	 * gives false, not the default, while "send_msg:" gives the default true.
	 */
	private boolean isTodoAutoCompleteOnWkfFunctionActivated(
			String functionName, boolean defaultValue) throws SagaException {
		String value = getTodoAutoCompleteOnWkfFunctionValue(functionName);
		if (value != null && !"".equals(value)) {
			try {
				return Boolean.parseBoolean(value);
			} catch (Exception e) {
				log.error("valore della funzione " + functionName
						+ " errato [valore=" + value
						+ "]. Valori ammessi: true, false");
				if (log.isTraceEnabled()) {
					log.trace("STRACKTRACE FITTIZIO");
					e.printStackTrace();
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("funzione " + functionName
					+ " non trovata. Utilizzo il valore di default="
					+ defaultValue);
		}
		return defaultValue;
	}

	// the parameter is stored as "name:value" pairs separated by '|'
	private String getTodoAutoCompleteOnWkfFunctionValue(String functionName)
			throws SagaException {
		// A null or empty function name returns null before the parameter is read.
		if (functionName == null || "".equals(functionName)) {
			return null;
		} else {
			String paramValue = readString(TODO_AUTOCOMPLETE_ONWKF);
			if (paramValue != null) {
				// The pairs are scanned in order, and the first one whose lower-cased text starts
				// with the name plus ':' wins. Matching ignores case, so "ACTIVE:true" matches
				// "active". Everything after the first colon is returned: for
				// "active:true|send_msg:false" and name "send_msg", the result is "false".
				String[] values = paramValue.split("\\|");
				for (String pair : values) {
					if (pair.toLowerCase().startsWith(
							functionName.toLowerCase() + ":")) {
						int idx = pair.indexOf(":");
						if (idx >= 0) {
							return pair.substring(idx + 1);
						} else {
							log.error("sintassi della coppia "
									+ pair
									+ " errata. Sintassi corretta= "
									+ functionName + ":valore");
						}
					}
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("funzione " + functionName + " non trovata");
			}
			return null;
		}
	}

	public boolean isWsFascicoliDocumentoTipoDocumentoCodice()
			throws SagaException {
		return readBoolean(DOCWSFASCICOLI_DOCUMENTO_TIPO_DOCUMENTO_CODICE);
	}

	public boolean showClassificaInNumeroFascicoloWS() throws SagaException {
		return readBoolean(DOCWS_CLASSIFICA_IN_NUMEROFASCICOLO);
	}

	public boolean isCompetenzaSingola() throws SagaException {
		return readBoolean(COMPETENZA_SINGOLA);
	}

	/**
	 * Delegates with a null parent frame, so any error is shown without an owning frame.
	 */
	@Deprecated
	public boolean isCompetenzaSingolaNoThrow() {
		return isCompetenzaSingolaNoThrow(null);
	}

	/**
	 * Turns a read failure into a call to ex.show(parent) and a false result. Callers cannot tell
	 * a failed read from a configured false.
	 */
	public boolean isCompetenzaSingolaNoThrow(BsfFRMBaseInternalFrame parent) {
		try {
			return isCompetenzaSingola();
		} catch (SagaException ex) {
			ex.show(parent);
			return false;
		}
	}

	public void setCompetenzaSingola(boolean competenzaSingola)
			throws SagaException {
		writeBoolean(COMPETENZA_SINGOLA, competenzaSingola);
	}

	/**
	 * The key is given inline rather than as a constant, with a default of true. A SagaException
	 * is shown with no parent frame and the method returns false, so a failed read disables notes
	 * even though the default is true.
	 */
	public boolean isNoteAssegnazioneEnabled() {
		try {
			return readBoolean("flows.assegnazione.note", true);
		} catch (SagaException ex) {
			ex.show((BsfFRMBaseInternalFrame)null);
			return false;
		}
	}

	/**
	 * Returns the constant false and reads no parameter.
	 */
	public boolean isAssegnazioneConoscenzaSoloConPermessoDiModifica()
			throws SagaException {
		return false;
	}

	public Integer getFlgAnnualeSottofascicoliMode() throws SagaException {
		return readInteger(SOTTOFASCICOLI_FLG_ANNUALE);
	}

	public void setFlgAnnualeSottofascicoliMode(
			Integer flgAnnualeSottofascicoliMode) throws SagaException {
		writeInteger(SOTTOFASCICOLI_FLG_ANNUALE, flgAnnualeSottofascicoliMode);
	}

	/**
	 * Both directions go through the DocRepositoryExportMetadataHelper serialise and deserialise
	 * pair, so the stored string format is defined there and not in this class.
	 */
	public List<Long> getCosMetadataTipiDocumentiFel() throws SagaException {
		String paramValue = readParameter(COS_METADATA_TIPI_DOCUMENTO_FEL);
		return DocRepositoryExportMetadataHelper
				.deserializeCosMetadataTipiDocumentiFelParam(paramValue);
	}

	public void setCosMetadataTipiDocumentiFel(List<Long> idsTipiDocumento)
			throws SagaException {
		String paramValue = DocRepositoryExportMetadataHelper
				.serializeCosMetadataTipiDocumentiFelParam(idsTipiDocumento);
		writeParameter(COS_METADATA_TIPI_DOCUMENTO_FEL, paramValue);
	}

	// stored as a bit mask: competenza = 2, conoscenza = 1
	public void setAssegnazioneInCopia(boolean competenza, boolean conoscenza)
			throws SagaException {
		// With both flags true the mask is 2 + 1 = 3. With only conoscenza it is 1, with only
		// competenza 2, and with neither 0.
		long value = 0L;
		if (competenza) {
			value += 2L;
		}
		if (conoscenza) {
			value += 1L;
		}
		writeLong(ASSEGNAZIONE_COPIE, new Long(value));
	}

	/**
	 * Only the stored strings "2" and "3" mean copies for competenza. A stored "true" is treated
	 * as conoscenza only, so it returns false here. "0", a missing value and anything else also
	 * return false.
	 */
	public boolean isAssegnazioneInCopiaPerCompetenza() throws SagaException {
		String value = readString(ASSEGNAZIONE_COPIE);
		if ("true".equals(value)) {
			return false;
		} else {
			if ("2".equals(value)) {
				return true;
			} else if ("3".equals(value)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * The stored strings "1" and "3" mean copies for conoscenza, and so does a stored "true". For
	 * example, after setAssegnazioneInCopia(true, true) writes 3, both this method and
	 * isAssegnazioneInCopiaPerCompetenza return true.
	 */
	public boolean isAssegnazioneInCopiaPerConoscenza() throws SagaException {
		String value = readString(ASSEGNAZIONE_COPIE);
		if ("true".equals(value)) {
			return true;
		} else {
			if ("1".equals(value)) {
				return true;
			} else if ("3".equals(value)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public String getDriverName() throws SagaException {
		return readString(DRIVER_NAME);
	}

	public void setDriverName(String driverName) throws SagaException {
		writeString(DRIVER_NAME, driverName);
	}

	/**
	 * This overload catches the SagaException, hands it to parent.show and returns false, so the
	 * frame-taking getters below never throw. Callers must pass a frame, because show is called on
	 * it directly.
	 */
	private boolean readBoolean(
			BsfFRMBaseInternalFrame parent,
			String parameterName) {
		try {
			return readBoolean(parameterName);
		} catch (SagaException ex) {
			parent.show(ex);
			return false;
		}
	}

	/**
	 * The frame-taking form of the full-text oggetto flag. It is the only reader for this key, so
	 * a read failure always reaches the UI through the parent frame.
	 */
	public boolean isFullTextDocumentiOggetto(BsfFRMBaseInternalFrame parent) {
		return readBoolean(parent, FULLTEXT_DOCUMENTI_OGGETTO);
	}

	public void setFullTextDocumentiOggetto(boolean fullTextOggetto) throws SagaException {
		writeBoolean(FULLTEXT_DOCUMENTI_OGGETTO, fullTextOggetto);
	}

	/**
	 * The throwing form, for callers that handle the SagaException themselves. The overload below
	 * reports it through a frame instead.
	 */
	public boolean isFullTextDocumentiDestinatario() throws SagaException {
		return readBoolean(FULLTEXT_DOCUMENTI_DESTINATARIO);
	}

	public void setFullTextDocumentiDestinatario(boolean fullTextDestinatario) throws SagaException {
		writeBoolean(FULLTEXT_DOCUMENTI_DESTINATARIO, fullTextDestinatario);
	}

	public boolean isFullTextDocumentiDestinatario(
			BsfFRMBaseInternalFrame parent) {
		return readBoolean(parent, FULLTEXT_DOCUMENTI_DESTINATARIO);
	}

}
