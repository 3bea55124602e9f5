/*
 * Keeps the configuration of one body, identified by its IPA code, as text parameters read and
 * written through the inherited readParameter and writeParameter under the full name
 * suap_rt.<code>.<short name>. Reads go through getString, which caches each short name in the
 * values map on first use. Setters and buildFromEnteDescriptor only change that map, and save
 * writes every cached entry back. Fixed fields have a getter each, while open parameters are
 * ParamType objects that register themselves, parse their text and supply a default. Static
 * methods manage the comma-separated code list and convert to and from DocSuapRTEnteDescriptor.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocCFGParamsManager;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parametri dell'integrazione SUAP Regione Toscana (rfc239) per un ente, identificato dal codice
 * IPA. Sono parametri globali dell'applicazione "doc" con nome "suap_rt.&lt;codice IPA&gt;.&lt;parametro&gt;";
 * l'elenco dei codici IPA configurati e' nel parametro "suap_rt.enti" (separati da virgola).
 * Oltre ai dati fissi dell'ente ci sono i parametri aperti descritti da {@link ParamType}.
 */
public class DocCFGSuapRTParams extends DocCFGParamsManager {
    /**
     * Used only by save, for a debug line with the number of written parameters.
     */
    private static final Log log = Log.getLog(DocCFGSuapRTParams.class);

    /**
     * Application prefix and scope handed to the DocCFGParamsManager constructor by every
     * instance, including the code-less ones that the static list methods create.
     */
    public static final String APP_PREFIX = "doc";
    public static final int SCOPE = 4;
    public static final String PARAM_PREFIX = "suap_rt";
    /**
     * Name of the list of configured IPA codes; unlike per-body names it has no code segment, so
     * it can be read from an instance built with a null code.
     */
    public static final String PARAM_ENTI = PARAM_PREFIX + ".enti";

    /**
     * Middle segment of every per-body parameter name; it is null in the instances that only read
     * or write PARAM_ENTI.
     */
    private final String codiceIPA;
    /** Valori letti o impostati, per nome breve del parametro. */
    private final Map<String, String> values = new HashMap<String, String>();

    public DocCFGSuapRTParams(AutCFGUserSession session, String codiceIPA) {
        // Nothing is read here; parameters are fetched lazily by getString or all at once by load.
        super(session, APP_PREFIX, SCOPE);
        this.codiceIPA = codiceIPA;
    }

    public String getCodiceIPA() {
        return codiceIPA;
    }

    // -------------------------------------------------------------- lettura/scrittura

    private String getFullName(String name) {
        // For example, with IPA code ABC and short name sem_url the full name is
        // suap_rt.ABC.sem_url.
        return PARAM_PREFIX + "." + codiceIPA + "." + name;
    }

    private String getString(String name) throws SagaException {
        // containsKey, not a null check, decides whether to read: a parameter found absent caches
        // null and is not read again, and a key put by a setter or buildFromEnteDescriptor hides
        // the stored value.
        if (!values.containsKey(name)) {
            values.put(name, readParameter(getFullName(name)));
        }
        return values.get(name);
    }

    private <T> T getParam(ParamType<T> param) throws SagaException {
        // Missing or empty text parses to null and is replaced by the default, so
        // INSERISCI_INDIRIZZO_IMPIANTO_IN_OGGETTO with no stored text gives Boolean.FALSE and with
        // text true gives Boolean.TRUE; non-numeric text for a Long parameter makes Long.valueOf
        // throw NumberFormatException.
        T value = param.parse(getString(param.getName()));
        return value != null ? value : param.getDefaultValue();
    }

    /** Legge (e tiene) tutti i parametri dell'ente. */
    public DocCFGSuapRTParams load() throws SagaException {
        // Reading every fixed name and then every registered open name fills the cache, so later
        // getters answer from memory and a later save writes all of them back.
        for (String name : FIXED_NAMES) {
            getString(name);
        }
        for (ParamType<?> p : ParamType.values()) {
            getString(p.getName());
        }
        // Returning this lets the static load build a descriptor straight from a loaded instance.
        return this;
    }

    /** Scrive tutti i parametri dell'ente con i valori tenuti. */
    public DocCFGSuapRTParams save() throws SagaException {
        // Every cached entry is written, nulls included, so a name read as absent is written back
        // as null; names never read on this instance are not written, and HashMap iteration gives
        // no fixed order of writes.
        for (Map.Entry<String, String> e : values.entrySet()) {
            writeParameter(getFullName(e.getKey()), e.getValue());
        }
        if (log.isDebugEnabled()) {
            log.debug("salvati " + values.size() + " parametri SUAP RT dell'ente " + codiceIPA);
        }
        return this;
    }

    /** Cancella i parametri dell'ente e lo toglie dall'elenco degli enti configurati. */
    public void deleteEnte() throws SagaException {
        // Null is written under each name in FIXED_NAMES and each registered open name; other
        // names under this body's prefix are not touched here.
        for (String name : FIXED_NAMES) {
            writeParameter(getFullName(name), null);
        }
        for (ParamType<?> p : ParamType.values()) {
            writeParameter(getFullName(p.getName()), null);
        }
        // Emptying the cache makes later getters on this instance read storage again instead of
        // returning the values held before deletion.
        values.clear();
        List<String> enti = new ArrayList<String>();
        // The list is rebuilt without this code, keeping the others in order; the match is exact
        // and case-sensitive and drops every occurrence, so list A,B,A with code A becomes B.
        for (String c : readCodiciIPA(this)) {
            if (!c.equals(codiceIPA)) {
                enti.add(c);
            }
        }
        // If no code remains, writeCodiciIPA writes null for PARAM_ENTI.
        writeCodiciIPA(this, enti.toArray(new String[enti.size()]));
    }

    /** I parametri aperti dell'ente con il loro valore (o il valore predefinito). */
    public List<ParamValue> getParamsList() throws SagaException {
        List<ParamValue> result = new ArrayList<ParamValue>();
        // One entry per registered open parameter in declaration order, unset ones included,
        // carrying null when their default is null.
        for (ParamType<?> p : ParamType.values()) {
            result.add(new ParamValue(p, getParam(p)));
        }
        return result;
    }

    /** Id in anagrafica configurati per gli attori della rete SUAP. */
    public List<ParamValue> getAttoriAn1IdsParamValues() throws SagaException {
        List<ParamValue> result = new ArrayList<ParamValue>();
        for (ParamType<?> p : ParamType.values()) {
            // Only ParamTypeAttoreAn1Id entries count, and unset ones are skipped because their
            // default is null, so the list holds just the configured actors.
            if (p instanceof ParamTypeAttoreAn1Id) {
                Object v = getParam(p);
                if (v != null) {
                    result.add(new ParamValue(p, v));
                }
            }
        }
        return result;
    }

    /** Id degli uffici (organigramma) configurati per gli attori della rete SUAP. */
    public List<ParamValue> getAttoriOrgIdsParamValues() throws SagaException {
        List<ParamValue> result = new ArrayList<ParamValue>();
        for (ParamType<?> p : ParamType.values()) {
            // Same filtering as the An1 list, over the ParamTypeAttoreOrgId entries only.
            if (p instanceof ParamTypeAttoreOrgId) {
                Object v = getParam(p);
                if (v != null) {
                    result.add(new ParamValue(p, v));
                }
            }
        }
        return result;
    }

    // -------------------------------------------------------------- statici

    /** Codici IPA degli enti configurati. */
    public static String[] getCodiciIPA(AutCFGUserSession session) throws SagaException {
        // The instance only serves to call readParameter for PARAM_ENTI, so a null code is enough.
        return readCodiciIPA(new DocCFGSuapRTParams(session, null));
    }

    public static void setCodiciIPA(AutCFGUserSession session, String[] codiciIPA) throws SagaException {
        // Replaces the whole stored list with the given codes, in the given order.
        writeCodiciIPA(new DocCFGSuapRTParams(session, null), codiciIPA);
    }

    private static String[] readCodiciIPA(DocCFGSuapRTParams p) throws SagaException {
        // Text " A, ,B " gives [A, B]: pieces are trimmed and empty ones dropped; null or blank
        // text gives an empty array, never null.
        String enti = p.readParameter(PARAM_ENTI);
        if (enti == null || enti.trim().length() == 0) {
            return new String[0];
        }
        List<String> result = new ArrayList<String>();
        for (String c : enti.split(",")) {
            if (c.trim().length() > 0) {
                result.add(c.trim());
            }
        }
        return result.toArray(new String[result.size()]);
    }

    private static void writeCodiciIPA(DocCFGSuapRTParams p, String[] codiciIPA) throws SagaException {
        // Joins with commas and no spaces, so [A, B] gives A,B; a null or empty array, or one
        // whose elements are all empty strings, leaves the builder empty and writes null.
        StringBuilder sb = new StringBuilder();
        if (codiciIPA != null) {
            for (String c : codiciIPA) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(c);
            }
        }
        p.writeParameter(PARAM_ENTI, sb.length() > 0 ? sb.toString() : null);
    }

    /** Descrittori degli enti con i codici dati, letti dai parametri. */
    public static DocSuapRTEnteDescriptor[] load(AutCFGUserSession session, String[] codiciIPA) throws SagaException {
        // A null array gives an empty result; otherwise there is one descriptor per code in the
        // same order, each built from a fully loaded instance, so every parameter of every listed
        // body is read here.
        if (codiciIPA == null) {
            return new DocSuapRTEnteDescriptor[0];
        }
        DocSuapRTEnteDescriptor[] result = new DocSuapRTEnteDescriptor[codiciIPA.length];
        for (int i = 0; i < codiciIPA.length; i++) {
            result[i] = new DocSuapRTEnteDescriptor(new DocCFGSuapRTParams(session, codiciIPA[i]).load());
        }
        return result;
    }

    /** Salva i parametri dell'ente descritto. */
    public static void save(AutCFGUserSession session, DocSuapRTEnteDescriptor ente) throws SagaException {
        // The descriptor goes into a fresh cache that is written at once, so each fixed name, each
        // registered open name and each attribute key is written, nulls included.
        buildFromEnteDescriptor(session, ente).save();
    }

    /** Parametri con i valori del descrittore, non ancora salvati. */
    public static DocCFGSuapRTParams buildFromEnteDescriptor(AutCFGUserSession session, DocSuapRTEnteDescriptor ente) throws SagaException {
        // Values go straight into the cache, so this instance never reads storage for these names
        // and save writes exactly what the descriptor holds.
        DocCFGSuapRTParams p = new DocCFGSuapRTParams(session, ente.getCodiceIPA());
        p.values.put("codice_ente", toText(ente.getCodiceEnte()));
        p.values.put("nominativo_ente", toText(ente.getNominativoEnte()));
        p.values.put("carico", toText(ente.getCarico()));
        p.values.put("integration_manager_user_name", toText(ente.getIntegrationManagerUserName()));
        p.values.put("integration_manager_password", toText(ente.getIntegrationManagerPassword()));
        p.values.put("integration_manager_url", toText(ente.getIntegrationManagerUrl()));
        p.values.put("sem_user_name", toText(ente.getSEMUserName()));
        p.values.put("sem_password", toText(ente.getSEMPassword()));
        p.values.put("sem_url", toText(ente.getSEMUrl()));
        p.values.put("ws_pratiche_appl", toText(ente.getWSPraticheAppl()));
        p.values.put("ws_pratiche_url", toText(ente.getWSPraticheUrl()));
        p.values.put("protocollo_automatico", toText(ente.getProtocolloAutomatico()));
        p.values.put("cancellazione_messaggi", toText(ente.getCancellazioneMessaggi()));
        p.values.put("id_classifica", toText(ente.getIdClassifica()));
        p.values.put("id_tipo_documento", toText(ente.getIdTipoDocumento()));
        p.values.put("cod_classifica", toText(ente.getCodClassifica()));
        p.values.put("cod_tipo_documento", toText(ente.getCodTipoDocumento()));
        // Booleans are stored as the text true or false, which the is- getters read back with
        // Boolean.valueOf.
        p.values.put("attiva_ente", toText(ente.isAttivaEnte()));
        p.values.put("ws_protocollo_d_m_url", toText(ente.getWsProtocolloDMUrl()));
        p.values.put("ws_protocollo_d_m_utente", toText(ente.getWsProtocolloDMUtente()));
        p.values.put("ws_protocollo_d_m_ruolo", toText(ente.getWsProtocolloDMRuolo()));
        p.values.put("ws_protocollo_d_m_cod_amministrazione", toText(ente.getWsProtocolloDMCodAmministrazione()));
        p.values.put("invia_conferma_ricezione", toText(ente.isInviaConfermaRicezione()));
        p.values.put("inserisci_des_ente_in_oggetto", toText(ente.isInserisciDesEnteInOggetto()));
        // Every open parameter is first set to null, so one the descriptor's attributes do not
        // mention is written as null on save instead of keeping its stored value.
        for (ParamType<?> param : ParamType.values()) {
            p.values.put(param.getName(), null);
        }
        // Attributes then override those nulls by key; a key that is not a registered name is
        // still cached and saved under this body's prefix, and a key equal to a fixed name
        // replaces the fixed value put above.
        for (Map.Entry<String, Object> e : ente.getAttributes()) {
            p.values.put(e.getKey(), toText(e.getValue()));
        }
        return p;
    }

    /**
     * Null stays null, so save writes null instead of the text null.
     */
    private static String toText(Object value) {
        return value != null ? value.toString() : null;
    }

    private static Long toLong(String value) {
        // Absent or blank text gives null; otherwise the trimmed text must be a decimal long, so "
        // 42 " gives 42 and anything else makes Long.valueOf throw NumberFormatException.
        return value != null && value.trim().length() > 0 ? Long.valueOf(value.trim()) : null;
    }

    /**
     * Short names of the fixed fields, used by load and deleteEnte; buildFromEnteDescriptor and
     * the getters spell the same keys out separately, so all of them must agree.
     */
    private static final String[] FIXED_NAMES = {
        "codice_ente", "nominativo_ente", "carico", "integration_manager_user_name", "integration_manager_password", "integration_manager_url", "sem_user_name", "sem_password", "sem_url", "ws_pratiche_appl", "ws_pratiche_url", "protocollo_automatico", "cancellazione_messaggi", "id_classifica", "id_tipo_documento", "cod_classifica", "cod_tipo_documento", "attiva_ente", "ws_protocollo_d_m_url", "ws_protocollo_d_m_utente", "ws_protocollo_d_m_ruolo", "ws_protocollo_d_m_cod_amministrazione", "invia_conferma_ricezione", "inserisci_des_ente_in_oggetto"
    };

    // -------------------------------------------------------------- dati fissi dell'ente

    public String getCodiceEnte() throws SagaException {
        // Fixed string getters return the cached or stored text unchanged, null when absent; no
        // default applies.
        String v = getString("codice_ente");
        return v != null ? v : null;
    }

    public String getNominativoEnte() throws SagaException {
        String v = getString("nominativo_ente");
        return v != null ? v : null;
    }

    public String getCarico() throws SagaException {
        String v = getString("carico");
        return v != null ? v : null;
    }

    public String getIntegrationManagerUserName() throws SagaException {
        String v = getString("integration_manager_user_name");
        return v != null ? v : null;
    }

    public String getIntegrationManagerPassword() throws SagaException {
        String v = getString("integration_manager_password");
        return v != null ? v : null;
    }

    public String getIntegrationManagerUrl() throws SagaException {
        String v = getString("integration_manager_url");
        return v != null ? v : null;
    }

    public String getSEMUserName() throws SagaException {
        String v = getString("sem_user_name");
        return v != null ? v : null;
    }

    public String getSEMPassword() throws SagaException {
        String v = getString("sem_password");
        return v != null ? v : null;
    }

    public String getSEMUrl() throws SagaException {
        String v = getString("sem_url");
        return v != null ? v : null;
    }

    public String getWSPraticheAppl() throws SagaException {
        String v = getString("ws_pratiche_appl");
        return v != null ? v : null;
    }

    public String getWSPraticheUrl() throws SagaException {
        String v = getString("ws_pratiche_url");
        return v != null ? v : null;
    }

    public String getProtocolloAutomatico() throws SagaException {
        String v = getString("protocollo_automatico");
        // Only an absent value defaults to NO; a stored empty string is returned as it is.
        return v != null ? v : "NO";
    }

    public String getCancellazioneMessaggi() throws SagaException {
        String v = getString("cancellazione_messaggi");
        // As above, absent text gives NO, which isCancellazioneMessaggi reads as false.
        return v != null ? v : "NO";
    }

    public Long getIdClassifica() throws SagaException {
        // Goes through toLong, so blank text gives null; this id and id_tipo_documento are fixed
        // names, not ParamType entries, so the registry-based lists never include them.
        return toLong(getString("id_classifica"));
    }

    public Long getIdTipoDocumento() throws SagaException {
        return toLong(getString("id_tipo_documento"));
    }

    public String getCodClassifica() throws SagaException {
        String v = getString("cod_classifica");
        return v != null ? v : null;
    }

    public String getCodTipoDocumento() throws SagaException {
        String v = getString("cod_tipo_documento");
        return v != null ? v : null;
    }

    public boolean isAttivaEnte() throws SagaException {
        String v = getString("attiva_ente");
        // Boolean.valueOf is true only for true in any case, so any other stored text, even empty,
        // gives false; only an absent value yields the default true.
        return v != null ? Boolean.valueOf(v).booleanValue() : true;
    }

    public String getWSProtocolloDMUrl() throws SagaException {
        String v = getString("ws_protocollo_d_m_url");
        return v != null ? v : null;
    }

    public String getWSProtocolloDMUtente() throws SagaException {
        String v = getString("ws_protocollo_d_m_utente");
        return v != null ? v : null;
    }

    public String getWSProtocolloDMRuolo() throws SagaException {
        String v = getString("ws_protocollo_d_m_ruolo");
        return v != null ? v : null;
    }

    public String getWSProtocolloDMCodAmministrazione() throws SagaException {
        String v = getString("ws_protocollo_d_m_cod_amministrazione");
        return v != null ? v : null;
    }

    public boolean isInviaConfermaRicezione() throws SagaException {
        String v = getString("invia_conferma_ricezione");
        // Same rule as isAttivaEnte: absent means true, stored text other than true means false.
        return v != null ? Boolean.valueOf(v).booleanValue() : true;
    }

    public boolean isInserisciDesEnteInOggetto() throws SagaException {
        String v = getString("inserisci_des_ente_in_oggetto");
        // Here absent text and any text other than true both give false.
        return v != null ? Boolean.valueOf(v).booleanValue() : false;
    }

    // -------------------------------------------------------------- parametri aperti

    public Long getAooId() throws SagaException {
        // Each open-parameter getter delegates to getParam with its registry constant, so unset
        // ids come back null, the default of every Long ParamType declared here.
        return getParam(ParamType.AOO_ID);
    }

    public Long getAttoreAn1IdADM() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_ADM);
    }

    public Long getAttoreAn1IdAIT() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_AIT);
    }

    public Long getAttoreAn1IdAMB() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_AMB);
    }

    public Long getAttoreAn1IdAMBRT() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_AMBRT);
    }

    public Long getAttoreAn1IdANAS() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_ANAS);
    }

    public Long getAttoreAn1IdAPORTO() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_APORTO);
    }

    public Long getAttoreAn1IdARPAT() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_ARPAT);
    }

    public Long getAttoreAn1IdASL() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_ASL);
    }

    public Long getAttoreAn1IdATO() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_ATO);
    }

    public Long getAttoreAn1IdCCIAA() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_CCIAA);
    }

    public Long getAttoreAn1IdCIRC() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_CIRC);
    }

    public Long getAttoreAn1IdCOMACCT() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_COMACCT);
    }

    public Long getAttoreAn1IdCOMM() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_COMM);
    }

    public Long getAttoreAn1IdCPORTO() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_CPORTO);
    }

    public Long getAttoreAn1IdDEM() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_DEM);
    }

    public Long getAttoreAn1IdED() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_ED);
    }

    public Long getAttoreAn1IdEGF() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_EGF);
    }

    public Long getAttoreAn1IdENPA() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_ENPA);
    }

    public Long getAttoreAn1IdFACCT() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_FACCT);
    }

    public Long getAttoreAn1IdGC() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_GC);
    }

    public Long getAttoreAn1IdINAIL() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_INAIL);
    }

    public Long getAttoreAn1IdMINT() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_MINT);
    }

    public Long getAttoreAn1IdMISE() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_MISE);
    }

    public Long getAttoreAn1IdPAMM() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_PAMM);
    }

    public Long getAttoreAn1IdPREF() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_PREF);
    }

    public Long getAttoreAn1IdPROV() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_PROV);
    }

    public Long getAttoreAn1IdQUEST() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_QUEST);
    }

    public Long getAttoreAn1IdREG() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_REG);
    }

    public Long getAttoreAn1IdRTSAN() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_RTSAN);
    }

    public Long getAttoreAn1IdRTSOCSAN() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_RTSOCSAN);
    }

    public Long getAttoreAn1IdRTTERM() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_RTTERM);
    }

    public Long getAttoreAn1IdSBBAA() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_SBBAA);
    }

    public Long getAttoreAn1IdSOC() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_SOC);
    }

    public Long getAttoreAn1IdURB() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_URB);
    }

    public Long getAttoreAn1IdVVFF() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_VVFF);
    }

    public Long getAttoreAn1IdVVUU() throws SagaException {
        return getParam(ParamType.ATTORE_AN1_ID_VVUU);
    }

    public Long getAttoreMezzoInvioDefaultId() throws SagaException {
        // Stored under the short name attore_mezzo_invio_id, which is a plain Long parameter and
        // not one of the actor subclasses.
        return getParam(ParamType.ATTORE_MEZZO_INVIO_ID);
    }

    public Long getAttoreOrgIdAMB() throws SagaException {
        // The three org-id getters read ParamTypeAttoreOrgId entries, which
        // getAttoriOrgIdsParamValues also lists.
        return getParam(ParamType.ATTORE_ORG_ID_AMB);
    }

    public Long getAttoreOrgIdCOMM() throws SagaException {
        return getParam(ParamType.ATTORE_ORG_ID_COMM);
    }

    public Long getAttoreOrgIdED() throws SagaException {
        return getParam(ParamType.ATTORE_ORG_ID_ED);
    }

    public boolean isInserisciIndirizzoImpiantoInOggetto() throws SagaException {
        // Boolean.TRUE.equals gives false both for the FALSE default and for any stored text other
        // than true.
        return Boolean.TRUE.equals(getParam(ParamType.INSERISCI_INDIRIZZO_IMPIANTO_IN_OGGETTO));
    }

    public String getPathLogMsg() throws SagaException {
        // The only String open parameter; empty stored text gives null because parse treats it as
        // absent.
        return getParam(ParamType.PATH_LOG_MSG);
    }

    public Long getPraTipDocIdChiusuraConformazioniU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_CHIUSURA_CONFORMAZIONI_U);
    }

    public Long getPraTipDocIdChiusuraIntegrazioniU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_CHIUSURA_INTEGRAZIONI_U);
    }

    public Long getPraTipDocIdChiusuraProcedimentoU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_CHIUSURA_PROCEDIMENTO_U);
    }

    public Long getPraTipDocIdChiusuraValutazioniU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_CHIUSURA_VALUTAZIONI_U);
    }

    public Long getPraTipDocIdComunicazioneE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_COMUNICAZIONE_E);
    }

    public Long getPraTipDocIdComunicazioneU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_COMUNICAZIONE_U);
    }

    public Long getPraTipDocIdConfermaRicezioneE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_CONFERMA_RICEZIONE_E);
    }

    public Long getPraTipDocIdDiniegoU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_DINIEGO_U);
    }

    public Long getPraTipDocIdEsitoNegativoE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_ESITO_NEGATIVO_E);
    }

    public Long getPraTipDocIdEsitoOsservazioniE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_ESITO_OSSERVAZIONI_E);
    }

    public Long getPraTipDocIdInoltroConformazioneU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_INOLTRO_CONFORMAZIONE_U);
    }

    public Long getPraTipDocIdInoltroIntegrazioneU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_INOLTRO_INTEGRAZIONE_U);
    }

    public Long getPraTipDocIdInoltroOsservazioniU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_INOLTRO_OSSERVAZIONI_U);
    }

    public Long getPraTipDocIdInvioConformazioniE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_INVIO_CONFORMAZIONI_E);
    }

    public Long getPraTipDocIdInvioIntegrazioniE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_INVIO_INTEGRAZIONI_E);
    }

    public Long getPraTipDocIdInvioMotivazioniU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_INVIO_MOTIVAZIONI_U);
    }

    public Long getPraTipDocIdInvioOsservazioniE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_INVIO_OSSERVAZIONI_E);
    }

    public Long getPraTipDocIdInvioPareriE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_INVIO_PARERI_E);
    }

    public Long getPraTipDocIdInvioProvvedimentoU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_INVIO_PROVVEDIMENTO_U);
    }

    public Long getPraTipDocIdNotificaU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_NOTIFICA_U);
    }

    public Long getPraTipDocIdPubblicaRicevutaE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_PUBBLICA_RICEVUTA_E);
    }

    public Long getPraTipDocIdRichiestaConformazioniU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_RICHIESTA_CONFORMAZIONI_U);
    }

    public Long getPraTipDocIdRichiestaIntegrazioniU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_RICHIESTA_INTEGRAZIONI_U);
    }

    public Long getPraTipDocIdRigettoU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_RIGETTO_U);
    }

    public Long getPraTipDocIdSegnalazioneErroreE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_SEGNALAZIONE_ERRORE_E);
    }

    public Long getPraTipDocIdSegnalazioneErroreU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_SEGNALAZIONE_ERRORE_U);
    }

    public Long getPraTipDocIdValutazioneConformazioneE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_VALUTAZIONE_CONFORMAZIONE_E);
    }

    public Long getPraTipDocIdValutazioneIntegrazioneE() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_VALUTAZIONE_INTEGRAZIONE_E);
    }

    public Long getUfficioCaricoId() throws SagaException {
        // A plain Long parameter; its name lacks the pra_tip_doc_id_ prefix, so it never enters
        // the document-type lists below.
        return getParam(ParamType.UFFICIO_CARICO_ID);
    }

    public Long getPraTipDocIdComunicazioneResponsabileU() throws SagaException {
        return getParam(ParamType.PRA_TIP_DOC_ID_COMUNICAZIONE_RESPONSABILE_U);
    }

    /** Tipologie di documento di pratica configurate per i messaggi in entrata (parametri *_E). */
    public List<Long> getIdsTipologieDocumentiEntrata() throws SagaException {
        // Selection is by name suffix, so pra_tip_doc_id_comunicazione_e is picked here while
        // pra_tip_doc_id_comunicazione_u is not.
        return getIdsTipologieDocumenti("_e");
    }

    /** Tipologie di documento di pratica configurate per i messaggi in uscita (parametri *_U). */
    public List<Long> getIdsTipologieDocumentiUscita() throws SagaException {
        return getIdsTipologieDocumenti("_u");
    }

    private List<Long> getIdsTipologieDocumenti(String suffisso) throws SagaException {
        List<Long> result = new ArrayList<Long>();
        for (ParamType<?> p : ParamType.values()) {
            // Both the prefix and the lowercase suffix must match; registry order gives the result
            // its declaration order.
            if (p.getName().startsWith("pra_tip_doc_id_") && p.getName().endsWith(suffisso)) {
                Object id = getParam(p);
                // Unset ids are skipped and an id set for two document types appears once, since
                // contains compares Long values with equals, so ids 7, 7, 9 give [7, 9]; the cast
                // holds because every pra_tip_doc_id_ constant is declared with Long.class.
                if (id != null && !result.contains(id)) {
                    result.add((Long) id);
                }
            }
        }
        return result;
    }

    public void setProtocolloAutomatico(String protocolloAutomatico) {
        // Only the cache changes: getters on this instance see the new value at once, storage only
        // after save.
        values.put("protocollo_automatico", protocolloAutomatico);
    }

    public void setCancellazioneMessaggi(String cancellazioneMessaggi) {
        values.put("cancellazione_messaggi", cancellazioneMessaggi);
    }

    /** Protocollazione automatica dei messaggi ricevuti ("SI"). */
    public boolean isProtocolloAutomatico() throws SagaException {
        // The match ignores case, so si and Si also count; absent text defaults to NO and gives
        // false.
        return "SI".equalsIgnoreCase(getProtocolloAutomatico());
    }

    /** Cancellazione dei messaggi letti dal servizio ("SI"). */
    public boolean isCancellazioneMessaggi() throws SagaException {
        return "SI".equalsIgnoreCase(getCancellazioneMessaggi());
    }

    /** Applicazione delle pratiche IRIDE. */
    public boolean isAppIride() throws SagaException {
        // Both checks compare the fixed field ws_pratiche_appl ignoring case, and a null value
        // gives false for each.
        return "IRIDE".equalsIgnoreCase(getWSPraticheAppl());
    }

    /** Applicazione delle pratiche J-IRIDE. */
    public boolean isAppJiride() throws SagaException {
        return "J-IRIDE".equalsIgnoreCase(getWSPraticheAppl());
    }

    // -------------------------------------------------------------- tipi

    /**
     * Parametro aperto dell'ente: nome breve, tipo del valore e valore predefinito. Ogni tipo si
     * registra nell'elenco di {@link #values()}.
     */
    public static class ParamType<T> implements Serializable {
        /**
         * Must stay declared before the constants: static initialisers run in text order and each
         * constructor puts itself here, so the map has to exist first; a LinkedHashMap keeps
         * declaration order for values().
         */
        private static final Map<String, ParamType<?>> REGISTRY = new LinkedHashMap<String, ParamType<?>>();

        public static final ParamType<Long> AOO_ID = new ParamType<Long>("aoo_id", Long.class, null);
        /**
         * Subclass instances register through the ParamType constructor too, so they are read,
         * listed and saved like every other open parameter.
         */
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_ADM = new ParamTypeAttoreAn1Id("attore_an1_id_adm", DocSuapRTAttoreReteSuap.ATTORE_ADM);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_AIT = new ParamTypeAttoreAn1Id("attore_an1_id_ait", DocSuapRTAttoreReteSuap.ATTORE_AIT);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_AMB = new ParamTypeAttoreAn1Id("attore_an1_id_amb", DocSuapRTAttoreReteSuap.ATTORE_AMB);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_AMBRT = new ParamTypeAttoreAn1Id("attore_an1_id_ambrt", DocSuapRTAttoreReteSuap.ATTORE_AMBRT);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_ANAS = new ParamTypeAttoreAn1Id("attore_an1_id_anas", DocSuapRTAttoreReteSuap.ATTORE_ANAS);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_APORTO = new ParamTypeAttoreAn1Id("attore_an1_id_aporto", DocSuapRTAttoreReteSuap.ATTORE_APORTO);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_ARPAT = new ParamTypeAttoreAn1Id("attore_an1_id_arpat", DocSuapRTAttoreReteSuap.ATTORE_ARPAT);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_ASL = new ParamTypeAttoreAn1Id("attore_an1_id_asl", DocSuapRTAttoreReteSuap.ATTORE_ASL);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_ATO = new ParamTypeAttoreAn1Id("attore_an1_id_ato", DocSuapRTAttoreReteSuap.ATTORE_ATO);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_CCIAA = new ParamTypeAttoreAn1Id("attore_an1_id_cciaa", DocSuapRTAttoreReteSuap.ATTORE_CCIAA);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_CIRC = new ParamTypeAttoreAn1Id("attore_an1_id_circ", DocSuapRTAttoreReteSuap.ATTORE_CIRC);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_COMACCT = new ParamTypeAttoreAn1Id("attore_an1_id_comacct", DocSuapRTAttoreReteSuap.ATTORE_COMACCT);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_COMM = new ParamTypeAttoreAn1Id("attore_an1_id_comm", DocSuapRTAttoreReteSuap.ATTORE_COMM);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_CPORTO = new ParamTypeAttoreAn1Id("attore_an1_id_cporto", DocSuapRTAttoreReteSuap.ATTORE_CPORTO);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_DEM = new ParamTypeAttoreAn1Id("attore_an1_id_dem", DocSuapRTAttoreReteSuap.ATTORE_DEM);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_ED = new ParamTypeAttoreAn1Id("attore_an1_id_ed", DocSuapRTAttoreReteSuap.ATTORE_ED);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_EGF = new ParamTypeAttoreAn1Id("attore_an1_id_egf", DocSuapRTAttoreReteSuap.ATTORE_EGF);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_ENPA = new ParamTypeAttoreAn1Id("attore_an1_id_enpa", DocSuapRTAttoreReteSuap.ATTORE_ENPA);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_FACCT = new ParamTypeAttoreAn1Id("attore_an1_id_facct", DocSuapRTAttoreReteSuap.ATTORE_FACCT);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_GC = new ParamTypeAttoreAn1Id("attore_an1_id_gc", DocSuapRTAttoreReteSuap.ATTORE_GC);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_INAIL = new ParamTypeAttoreAn1Id("attore_an1_id_inail", DocSuapRTAttoreReteSuap.ATTORE_INAIL);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_MINT = new ParamTypeAttoreAn1Id("attore_an1_id_mint", DocSuapRTAttoreReteSuap.ATTORE_MINT);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_MISE = new ParamTypeAttoreAn1Id("attore_an1_id_mise", DocSuapRTAttoreReteSuap.ATTORE_MISE);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_PAMM = new ParamTypeAttoreAn1Id("attore_an1_id_pamm", DocSuapRTAttoreReteSuap.ATTORE_PAMM);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_PREF = new ParamTypeAttoreAn1Id("attore_an1_id_pref", DocSuapRTAttoreReteSuap.ATTORE_PREF);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_PROV = new ParamTypeAttoreAn1Id("attore_an1_id_prov", DocSuapRTAttoreReteSuap.ATTORE_PROV);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_QUEST = new ParamTypeAttoreAn1Id("attore_an1_id_quest", DocSuapRTAttoreReteSuap.ATTORE_QUEST);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_REG = new ParamTypeAttoreAn1Id("attore_an1_id_reg", DocSuapRTAttoreReteSuap.ATTORE_REG);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_RTSAN = new ParamTypeAttoreAn1Id("attore_an1_id_rtsan", DocSuapRTAttoreReteSuap.ATTORE_RTSAN);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_RTSOCSAN = new ParamTypeAttoreAn1Id("attore_an1_id_rtsocsan", DocSuapRTAttoreReteSuap.ATTORE_RTSOCSAN);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_RTTERM = new ParamTypeAttoreAn1Id("attore_an1_id_rtterm", DocSuapRTAttoreReteSuap.ATTORE_RTTERM);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_SBBAA = new ParamTypeAttoreAn1Id("attore_an1_id_sbbaa", DocSuapRTAttoreReteSuap.ATTORE_SBBAA);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_SOC = new ParamTypeAttoreAn1Id("attore_an1_id_soc", DocSuapRTAttoreReteSuap.ATTORE_SOC);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_URB = new ParamTypeAttoreAn1Id("attore_an1_id_urb", DocSuapRTAttoreReteSuap.ATTORE_URB);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_VVFF = new ParamTypeAttoreAn1Id("attore_an1_id_vvff", DocSuapRTAttoreReteSuap.ATTORE_VVFF);
        public static final ParamTypeAttoreAn1Id ATTORE_AN1_ID_VVUU = new ParamTypeAttoreAn1Id("attore_an1_id_vvuu", DocSuapRTAttoreReteSuap.ATTORE_VVUU);
        public static final ParamType<Long> ATTORE_MEZZO_INVIO_ID = new ParamType<Long>("attore_mezzo_invio_id", Long.class, null);
        /**
         * The org-id constants reuse actors that also have An1 ids, under distinct short names.
         */
        public static final ParamTypeAttoreOrgId ATTORE_ORG_ID_AMB = new ParamTypeAttoreOrgId("attore_org_id_amb", DocSuapRTAttoreReteSuap.ATTORE_AMB);
        public static final ParamTypeAttoreOrgId ATTORE_ORG_ID_COMM = new ParamTypeAttoreOrgId("attore_org_id_comm", DocSuapRTAttoreReteSuap.ATTORE_COMM);
        public static final ParamTypeAttoreOrgId ATTORE_ORG_ID_ED = new ParamTypeAttoreOrgId("attore_org_id_ed", DocSuapRTAttoreReteSuap.ATTORE_ED);
        public static final ParamType<Boolean> INSERISCI_INDIRIZZO_IMPIANTO_IN_OGGETTO = new ParamType<Boolean>("inserisci_indirizzo_impianto_in_oggetto", Boolean.class, Boolean.FALSE);
        public static final ParamType<String> PATH_LOG_MSG = new ParamType<String>("path_log_msg", String.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_CHIUSURA_CONFORMAZIONI_U = new ParamType<Long>("pra_tip_doc_id_chiusura_conformazioni_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_CHIUSURA_INTEGRAZIONI_U = new ParamType<Long>("pra_tip_doc_id_chiusura_integrazioni_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_CHIUSURA_PROCEDIMENTO_U = new ParamType<Long>("pra_tip_doc_id_chiusura_procedimento_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_CHIUSURA_VALUTAZIONI_U = new ParamType<Long>("pra_tip_doc_id_chiusura_valutazioni_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_COMUNICAZIONE_E = new ParamType<Long>("pra_tip_doc_id_comunicazione_e", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_COMUNICAZIONE_U = new ParamType<Long>("pra_tip_doc_id_comunicazione_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_COMUNICAZIONE_RESPONSABILE_U = new ParamType<Long>("pra_tip_doc_id_comunicazione_responsabile_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_CONFERMA_RICEZIONE_E = new ParamType<Long>("pra_tip_doc_id_conferma_ricezione_e", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_DINIEGO_U = new ParamType<Long>("pra_tip_doc_id_diniego_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_ESITO_NEGATIVO_E = new ParamType<Long>("pra_tip_doc_id_esito_negativo_e", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_ESITO_OSSERVAZIONI_E = new ParamType<Long>("pra_tip_doc_id_esito_osservazioni_e", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_INOLTRO_CONFORMAZIONE_U = new ParamType<Long>("pra_tip_doc_id_inoltro_conformazione_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_INOLTRO_INTEGRAZIONE_U = new ParamType<Long>("pra_tip_doc_id_inoltro_integrazione_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_INOLTRO_OSSERVAZIONI_U = new ParamType<Long>("pra_tip_doc_id_inoltro_osservazioni_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_INVIO_CONFORMAZIONI_E = new ParamType<Long>("pra_tip_doc_id_invio_conformazioni_e", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_INVIO_INTEGRAZIONI_E = new ParamType<Long>("pra_tip_doc_id_invio_integrazioni_e", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_INVIO_MOTIVAZIONI_U = new ParamType<Long>("pra_tip_doc_id_invio_motivazioni_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_INVIO_OSSERVAZIONI_E = new ParamType<Long>("pra_tip_doc_id_invio_osservazioni_e", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_INVIO_PARERI_E = new ParamType<Long>("pra_tip_doc_id_invio_pareri_e", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_INVIO_PROVVEDIMENTO_U = new ParamType<Long>("pra_tip_doc_id_invio_provvedimento_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_NOTIFICA_U = new ParamType<Long>("pra_tip_doc_id_notifica_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_PUBBLICA_RICEVUTA_E = new ParamType<Long>("pra_tip_doc_id_pubblica_ricevuta_e", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_RICHIESTA_CONFORMAZIONI_U = new ParamType<Long>("pra_tip_doc_id_richiesta_conformazioni_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_RICHIESTA_INTEGRAZIONI_U = new ParamType<Long>("pra_tip_doc_id_richiesta_integrazioni_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_RIGETTO_U = new ParamType<Long>("pra_tip_doc_id_rigetto_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_SEGNALAZIONE_ERRORE_E = new ParamType<Long>("pra_tip_doc_id_segnalazione_errore_e", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_SEGNALAZIONE_ERRORE_U = new ParamType<Long>("pra_tip_doc_id_segnalazione_errore_u", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_VALUTAZIONE_CONFORMAZIONE_E = new ParamType<Long>("pra_tip_doc_id_valutazione_conformazione_e", Long.class, null);
        public static final ParamType<Long> PRA_TIP_DOC_ID_VALUTAZIONE_INTEGRAZIONE_E = new ParamType<Long>("pra_tip_doc_id_valutazione_integrazione_e", Long.class, null);
        public static final ParamType<Long> UFFICIO_CARICO_ID = new ParamType<Long>("ufficio_carico_id", Long.class, null);

        private final String name;
        private final Class<T> type;
        private final T defaultValue;

        /**
         * Registration is keyed by name, so a later constant with an existing name replaces the
         * earlier one, and only the later one is listed by values() and found by valueOf.
         */
        protected ParamType(String name, Class<T> type, T defaultValue) {
            this.name = name;
            this.type = type;
            this.defaultValue = defaultValue;
            REGISTRY.put(name, this);
        }

        public String getName() {
            return name;
        }

        public Class<T> getType() {
            return type;
        }

        public T getDefaultValue() {
            return defaultValue;
        }

        /** Valore dal testo salvato; null se il testo e' assente o vuoto. */
        public T parse(String text) {
            // Empty text counts as absent; other text is trimmed only for Long and Boolean, so "
            // 12 " as Long gives 12 while String values keep their spaces.
            if (text == null || text.length() == 0) {
                return null;
            }
            if (type == Long.class) {
                return type.cast(Long.valueOf(text.trim()));
            }
            if (type == Boolean.class) {
                // Any text other than true in some case parses as FALSE, a non-null value, so
                // getParam does not apply the default.
                return type.cast(Boolean.valueOf(text.trim()));
            }
            // Among the declared constants only PATH_LOG_MSG reaches this branch, receiving the
            // text unchanged.
            return type.cast(text);
        }

        /** Tutti i parametri aperti, nell'ordine di dichiarazione. */
        public static Collection<ParamType<?>> values() {
            // Read-only view over the live registry values; callers cannot add or remove entries
            // through it.
            return Collections.unmodifiableCollection(REGISTRY.values());
        }

        public static ParamType<?> valueOf(String name) {
            // Returns null for a name that no constant registered.
            return REGISTRY.get(name);
        }

        @Override
        public String toString() {
            // Printing or listing a ParamType shows its stored short name.
            return name;
        }
    }

    /** Id in anagrafica di un attore della rete SUAP. */
    public static class ParamTypeAttoreAn1Id extends ParamType<Long> {
        /**
         * Actor this id belongs to, exposed to callers of getAttoriAn1IdsParamValues.
         */
        private final DocSuapRTAttoreReteSuap attore;

        ParamTypeAttoreAn1Id(String name, DocSuapRTAttoreReteSuap attore) {
            // Actor ids are Long with no default, so an unset one reads as null.
            super(name, Long.class, null);
            this.attore = attore;
        }

        public DocSuapRTAttoreReteSuap getAttore() {
            return attore;
        }
    }

    /** Id dell'ufficio (organigramma) di un attore della rete SUAP. */
    public static class ParamTypeAttoreOrgId extends ParamType<Long> {
        /**
         * Actor this office id belongs to, exposed to callers of getAttoriOrgIdsParamValues.
         */
        private final DocSuapRTAttoreReteSuap attore;

        ParamTypeAttoreOrgId(String name, DocSuapRTAttoreReteSuap attore) {
            super(name, Long.class, null);
            this.attore = attore;
        }

        public DocSuapRTAttoreReteSuap getAttore() {
            return attore;
        }
    }

    /** Un parametro aperto con il suo valore. */
    public static class ParamValue implements Serializable {
        /**
         * Raw ParamType, so a value of any class is accepted; nothing here checks it against
         * param.getType().
         */
        private final ParamType param;
        private final Object paramValue;

        public ParamValue(ParamType param, Object paramValue) {
            this.param = param;
            this.paramValue = paramValue;
        }

        public ParamType getParam() {
            return param;
        }

        public Object getParamValue() {
            return paramValue;
        }
    }
}
