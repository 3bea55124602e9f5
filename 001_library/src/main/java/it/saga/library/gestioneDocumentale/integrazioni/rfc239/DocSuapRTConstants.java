/*
 * Fixed names and the shared charset for the SUAP_RT integration: application codes,
 * logging-context identifiers, metadata class and attribute names, template codes, workflow
 * attribute keys and the element names of a generated module attachment. It holds no logic and no
 * mutable state. Code that writes a value under one of these names and code that reads it back
 * agree only by using the same constant, so a changed string breaks the pairing silently rather
 * than at compile time. Nested classes group the names by the area that uses them.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import java.nio.charset.Charset;

public class DocSuapRTConstants {

	public static final String APP_IRIDE = "IRIDE";
	public static final String APP_JIRIDE = "J-IRIDE";

	/**
	 * A literal fully qualified class name: moving or renaming the log-context class does not
	 * update it, and the mismatch only shows when the name is resolved at run time.
	 */
	public static final String LOG_CONTEXT_CLASSNAME = "it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTLogContext";
	public static final String LOG_CONTEXT_NAME = "SUAP_RT";
	public static final String LOG_CONTEXT_DES = "Suap Regione Toscana";
	public static final String DOWNLOAD_PROCESS_CONTEXT = "DocSuapRTPraticheDownloadProcess";
	public static final String WS_PRATICHE_NOME_APPLICATIVO = "suap_rt";
	/**
	 * Resolved once during class initialisation; UTF-8 is a charset every Java platform must
	 * support, so Charset.forName cannot fail here. AllegatoModuloFake.CHARSET reuses this same
	 * instance.
	 */
	public static final Charset CHARSET = Charset.forName("UTF-8");

	/**
	 * Names of the metadata class and attributes for a case record. codice_ente_ipa also appears
	 * as WkfAttributes.CODICE_ENTE_IPA, so changing one string without the other makes them name
	 * different attributes.
	 */
	public static class Metadata {
		public static final String METADATA_PRATICA_CLASS_NAME = "pratica_suap_rt";
		public static final String MAPPING_NAME = "dati_procedimento";
		public static final String METADATA_ID_PROCEDIMENTO_ATTR_NAME = "id_procedimento";
		public static final String METADATA_CODICE_ENTE_IPA_ATTR_NAME = "codice_ente_ipa";
		public static final String METADATA_CODICE_ENTE_RT_ATTR_NAME = "codice_ente_rt";
		public static final String METADATA_ENDOPROCEDIMENTi_ATTR_NAME = "endoprocedimenti";
	}

	/**
	 * Template codes, split by the comments into incoming (suffix _E) and outgoing (suffix _U).
	 * Several middle abbreviations occur in both groups, for example SUAP_RT_II_E and
	 * SUAP_RT_II_U, or SUAP_RT_IP_E and SUAP_RT_IP_U, so only the suffix keeps such codes
	 * distinct.
	 */
	public static class Template {
		// template utilizzati in entrata
		public static final String COMUNICAZIONE_E = "SUAP_RT_COM_E";
		public static final String VALUTAZIONE_INTEGRAZIONE_E = "SUAP_RT_VI_E";
		public static final String INVIO_INTEGRAZIONI_E = "SUAP_RT_II_E";
		public static final String VALUTAZIONE_CONFORMAZIONE_E = "SUAP_RT_VC_E";
		public static final String INVIO_CONFORMAZIONI_E = "SUAP_RT_IC_E";
		public static final String ESITO_NEGATIVO_E = "SUAP_RT_EN_E";
		public static final String INVIO_PARERI_E = "SUAP_RT_IP_E";
		public static final String INVIO_OSSERVAZIONI_E = "SUAP_RT_IO_E";
		public static final String ESITO_OSSERVAZIONI_E = "SUAP_RT_EO_E";
		public static final String SEGNALAZIONE_ERRORE_E = "SUAP_RT_ER_E";
		public static final String PUBBLICA_RICEVUTA_E = "SUAP_RT_PR_E";
		public static final String CONFERMA_RICEZIONE_E = "SUAP_RT_CR_E";
		
		// template utilizzati in uscita
		public static final String NOTIFICA_U = "SUAP_RT_NOT_U";
		public static final String COMUNICAZIONE_U = "SUAP_RT_COM_U";
		public static final String COMUNICAZIONE_RESPONSABILE_U = "SUAP_RT_COMR_U";
		public static final String RICHIESTA_INTEGRAZIONI_U = "SUAP_RT_RI_U";
		public static final String INOLTRO_INTEGRAZIONE_U = "SUAP_RT_II_U";
		public static final String CHIUSURA_INTEGRAZIONI_U = "SUAP_RT_CI_U";
		public static final String RICHIESTA_CONFORMAZIONI_U = "SUAP_RT_RC_U";
		public static final String INOLTRO_CONFORMAZIONE_U = "SUAP_RT_IC_U";
		public static final String CHIUSURA_CONFORMAZIONI_U = "SUAP_RT_CC_U";
		public static final String CHIUSURA_VALUTAZIONI_U = "SUAP_RT_CV_U";
		public static final String DINIEGO_U = "SUAP_RT_DIN_U";
		public static final String INOLTRO_OSSERVAZIONI_U = "SUAP_RT_IO_U";
		public static final String INVIO_MOTIVAZIONI_U = "SUAP_RT_IM_U";
		public static final String INVIO_PROVVEDIMENTO_U = "SUAP_RT_IP_U";
		public static final String CHIUSURA_PROCEDIMENTO_U = "SUAP_RT_CP_U";
		public static final String RIGETTO_U = "SUAP_RT_RIG_U";
		public static final String SEGNALAZIONE_ERRORE_U = "SUAP_RT_ER_U";
	}
	
	/**
	 * Keys of workflow attributes. Singular and plural forms are separate keys with separate
	 * strings, such as message_rt_id versus messages_rt_ids and attore_rt versus attori_rt, so a
	 * reader must use the same form the writer used.
	 */
	public static class WkfAttributes {
		public static final String ID_PRATICA = "id_pratica";
		public static final String DATA_STIMOLO_IN = "data_stimolo_in"; 
		public static final String DATA_RICEZIONE = "data_ricezione"; 
		public static final String TIPO_STIMOLO_IN = "tipo_stimolo_in";
		public static final String TIPO_STIMOLO_CHIUSURA_OUT = "tipo_stimolo_chiusura_out";
		public static final String TIPO_STIMOLO_OUT = "tipo_stimolo_out";
		public static final String ID_TIP_DOC_IN = "id_tipologia_documento_in";
		public static final String ID_TIP_DOC_OUT = "id_tipologia_documento_out";
		public static final String ID_TIP_DOC_CHIUSURA_OUT = "id_tipologia_documento_chiusura_out";
		public static final String ID_TIP_DOC_NOTIFICA = "id_tipologia_documento_notifica";
		
		// Attributi relativi al codice IPA dell'ente associato al protocollo RT di riferimento
		public static final String CODICE_ENTE_IPA = "codice_ente_ipa";
		public static final String PRATICA_RT_ID = "pratica_rt_id";
		
		// Attributi relativi al protocollo RT di riferimento nella busta in uscita
		public static final String MESSAGE_RT_EGOV_ID = "message_rt_egov_id";
		public static final String MESSAGE_RT_ID = "message_rt_id";
		public static final String MESSAGES_RT_IDS = "messages_rt_ids";
	
		// Attributi relativi al protocollo RT di riferimento nella busta in entrata
		public static final String MESSAGE_RT_ORI_ID = "message_rt_ori_id";
		
		// Attributi relativi alla parametrizzazione del richiedente
		public static final String ID_MEZZO_INVIO = "id_mezzo_invio";
		
		// Attributi relativi a quali attori e endoprocedimenti inviare i messaggi
		public static final String ATTORI_RT = "attori_rt";
		public static final String ATTORE_RT = "attore_rt";
		public static final String ENDO_PROCEDIMENTI_RT = "endo_procedimenti_rt";
		public static final String ENDO_PROCEDIMENTO_RT = "endo_procedimento_rt";

		// Attributi del messaggio in input
		public static final String MITTENTE_ESITO = "mittente_esito";
		/**
		 * The Java name is spelled MESSAGGGIO, but the stored key is "messaggio", the same string
		 * AltriDati.Key uses for a message; only the string value matters at run time.
		 */
		public static final String MESSAGGGIO = "messaggio";
		public static final String PARERE = "parere";
		
		// Attributi relativi alla busta di uscita
		public static final String IDS_AN1_DESTINATARI = "ids_an1_destinatari";
	    public static final String NOMINATIVI_DESTINATARI = "nominativi_destinatari";
	    public static final String IDS_MEZZO_INVIO_DESTINATARI = "ids_mezzo_invio_destinatari";
	    public static final String CF_DESTINATARI = "cf_destinatari";
	    public static final String PIVA_DESTINATARI = "piva_destinatari";
	    public static final String INDIRIZZI_DESTINATARI = "indirizzi_destinatari";
	    public static final String CITTA_DESTINATARI = "citta_destinatari";
	    public static final String CAP_DESTINATARI = "cap_destinatari";
	    public static final String PROV_DESTINATARI = "prov_destinatari";
	    public static final String EMAIL_DESTINATARI = "email_destinatari";
	    
	    public static final String IDS_UO_ASSEGNATARI = "ids_uo_assegnatari";
	    public static final String ID_UTR_RESPONSABILE_PRATICA = "id_utr_responsabile_pratica";
	    /**
	     * Its string "durata_giorni" equals the name AltriDati.Key uses for the duration property.
	     */
	    public static final String KEY_DURATA_GIORNI = "durata_giorni";
	    public static final String NOTE_DOC_PRA = "note_doc_pra";
	}
	
	/**
	 * Names for a generated module attachment: document names start with the prefix below, and
	 * CHARSET refers to the outer constant rather than redeclaring it, so both are the same
	 * instance.
	 */
	public static class AllegatoModuloFake {
		public static final String DOCUMENT_NAME_PREFIX = "modulo_richiesto";
		public static final Charset CHARSET = DocSuapRTConstants.CHARSET;
	
		/**
		 * Names that make up the attachment's structure; unlike the snake_case keys above they are
		 * camelCase, so any lookup must use exactly this casing.
		 */
		public static class Structure{
			public static final String MODULO = "modulo";
			public static final String ENTE_RICHIEDENTE = "enteRichiedente";
			public static final String IDENTIFICATIVO_MODULO = "identificativoModulo";
		}
	}
}
