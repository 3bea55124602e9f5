/*
 * Provides a fixed set of named actors, each a constant holding a short code, a readable
 * description and optional loader objects that read numeric ids from a DocCFGSuapRTParams
 * configuration. Each constructor call registers its instance in a static map keyed by code, which
 * fromNome, isA and getValues then read. buildMittDest turns an actor plus the configuration into
 * a ProDACDestinatari record, either built from the An1 record its loader points to or made bare
 * and named after the description. buildUnitaOrganizzativa reads an OrgDACOrganigramma unit, but
 * only when the actor has an org loader that yields an id. Equality between actors depends only on
 * the code, compared ignoring case.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1Service;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACMezziInvio;
import it.saga.pubblici.protocollo.ProService;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructors are private, so the constants below are the only instances the class makes
 * itself. A deserialized copy is a new object that is not identical to its constant, so compare
 * actors with equals or isA, never with ==.
 */
public class DocSuapRTAttoreReteSuap implements Serializable {
	private static final Log 		log				= Log.getLog(DocSuapRTAttoreReteSuap.class);
	
	/**
	 * Must stay declared above the constants: static initializers run in text order, and every
	 * constructor calls table.put, which would throw a NullPointerException if the map were not
	 * yet built. The map is written only while the class initializes.
	 */
	private static Map<String, DocSuapRTAttoreReteSuap> table = new HashMap();
		
	/**
	 * These codes are the keys of table and the only input to equals and hashCode; fromNome
	 * matches them exactly, case included.
	 */
	private static final String		ATTORE_SUAP_BO_NOME = 	   "SUAP";
	private static final String		ATTORE_FACCT_NOME 	=      "FACCT";
	private static final String		ATTORE_COMACCT_NOME =      "COMACCT";
	private static final String		ATTORE_AMBRT_NOME =        "AMBRT";
	private static final String		ATTORE_ASL_NOME =          "ASL";
	private static final String		ATTORE_GC_NOME =           "GC";
	private static final String		ATTORE_VVFF_NOME =         "VVFF";
	private static final String		ATTORE_REG_NOME =          "REG";
	private static final String		ATTORE_PROV_NOME =         "PROV";
	private static final String		ATTORE_ED_NOME =           "ED";
	private static final String		ATTORE_COMM_NOME =         "COMM";
	private static final String		ATTORE_AMB_NOME =          "AMB";
	private static final String		ATTORE_VVUU_NOME =         "VVUU";
	private static final String		ATTORE_SBBAA_NOME =        "SBBAA";
	private static final String		ATTORE_ANAS_NOME =         "ANAS";
	private static final String		ATTORE_ARPAT_NOME =        "ARPAT";
	private static final String		ATTORE_ENPA_NOME =        "ENPA";
	private static final String		ATTORE_CPORTO_NOME =        "CPORTO";
	private static final String		ATTORE_QUEST_NOME =        "QUEST";
	private static final String		ATTORE_MISE_NOME =         "MISE";
	private static final String		ATTORE_MINT_NOME =         "MINT";
	private static final String		ATTORE_PREF_NOME =         "PREF";
	private static final String		ATTORE_AIT_NOME =          "AIT";
	private static final String		ATTORE_EGF_NOME =          "EGF";
	private static final String		ATTORE_CIRC_NOME =         "CIRC";
	private static final String		ATTORE_INAIL_NOME =        "INAIL";
	private static final String		ATTORE_ADM_NOME =          "ADM";
	private static final String		ATTORE_ATO_NOME =          "ATO";
	private static final String		ATTORE_APORTO_NOME =       "APORTO";
	private static final String		ATTORE_URB_NOME =          "URB";
	private static final String		ATTORE_DEM_NOME =          "DEM";
	private static final String		ATTORE_PAMM_NOME =         "PAMM";
	private static final String		ATTORE_SOC_NOME =          "SOC";
	private static final String		ATTORE_RTSAN_NOME =        "RTSAN";
	private static final String		ATTORE_CCIAA_NOME =        "CCIAA";
	private static final String		ATTORE_RTSOCSAN_NOME =     "RTSOCSAN";
        private static final String		ATTORE_RTTERM_NOME =     "RTTERM";
	
	/**
	 * The loader returns null, so buildMittDest always takes the branch without an An1 record for
	 * this actor and names the recipient "SPORTELLO UNICO PER LE ATTIVITA' PRODUTTIVE".
	 */
	public static final DocSuapRTAttoreReteSuap ATTORE_SUAP_BO = new DocSuapRTAttoreReteSuap(ATTORE_SUAP_BO_NOME, "Sportello Unico per le Attivita' Produttive", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return null;
                }
            });
	
	/**
	 * Each anonymous loader reads exactly one getter of the configuration; when that getter yields
	 * null, buildMittDest builds a bare recipient from the description instead of reading an An1
	 * record.
	 */
	public static final DocSuapRTAttoreReteSuap ATTORE_FACCT = new DocSuapRTAttoreReteSuap(ATTORE_FACCT_NOME, "Front End di Accettazione Telematica", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdFACCT();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_COMACCT = new DocSuapRTAttoreReteSuap(ATTORE_COMACCT_NOME, "Front End di Accettazione ComUnica", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdCOMACCT();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_AMBRT = new DocSuapRTAttoreReteSuap(ATTORE_AMBRT_NOME, "Settore Ambiente Regionale", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdAMBRT();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_ASL = new DocSuapRTAttoreReteSuap(ATTORE_ASL_NOME, "Azienda Sanitaria Locale", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdASL();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_GC = new DocSuapRTAttoreReteSuap(ATTORE_GC_NOME, "Genio Civile", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdGC();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_VVFF = new DocSuapRTAttoreReteSuap(ATTORE_VVFF_NOME, "Vigili del Fuoco", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdVVFF();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_REG = new DocSuapRTAttoreReteSuap(ATTORE_REG_NOME, "Regione", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdREG();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_PROV = new DocSuapRTAttoreReteSuap(ATTORE_PROV_NOME, "Provincia", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdPROV();
                }
            });
	
	/**
	 * One of only three constants, with COMM and AMB, that also get an IdOrgParamLoader, so
	 * buildUnitaOrganizzativa can return a unit only for these three.
	 */
	public static final DocSuapRTAttoreReteSuap ATTORE_ED = new DocSuapRTAttoreReteSuap(ATTORE_ED_NOME, "Ufficio Edilizia", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdED();
                }
            }, new IdOrgParamLoader() {

                @Override
                public Long getIdOrg(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreOrgIdED();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_COMM = new DocSuapRTAttoreReteSuap(ATTORE_COMM_NOME, "Ufficio Commercio", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdCOMM();
                }
            }, new IdOrgParamLoader() {

                @Override
                public Long getIdOrg(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreOrgIdCOMM();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_AMB = new DocSuapRTAttoreReteSuap(ATTORE_AMB_NOME, "Ufficio Ambiente", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdAMB();
                }
            }, new IdOrgParamLoader() {

                @Override
                public Long getIdOrg(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreOrgIdAMB();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_VVUU = new DocSuapRTAttoreReteSuap(ATTORE_VVUU_NOME, "Polizia Municipale", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdVVUU();
                }
            });
    
	public static final DocSuapRTAttoreReteSuap ATTORE_SBBAA = new DocSuapRTAttoreReteSuap(ATTORE_SBBAA_NOME, "Soprintendenza BB.AA.", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdSBBAA();
                }
            });

	public static final DocSuapRTAttoreReteSuap ATTORE_ANAS = new DocSuapRTAttoreReteSuap(ATTORE_ANAS_NOME, "A.N.A.S.", new IdAn1ParamLoader() {

                @Override
                public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdANAS();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_ARPAT = new DocSuapRTAttoreReteSuap(ATTORE_ARPAT_NOME, "A.R.P.A.T.", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdARPAT();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_ENPA = new DocSuapRTAttoreReteSuap(ATTORE_ENPA_NOME, "Ente Parco", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdENPA();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_CPORTO = new DocSuapRTAttoreReteSuap(ATTORE_CPORTO_NOME, "Capitaneria di Porto", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdCPORTO();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_QUEST = new DocSuapRTAttoreReteSuap(ATTORE_QUEST_NOME, "Questura", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdQUEST();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_MISE = new DocSuapRTAttoreReteSuap(ATTORE_MISE_NOME, "Ministero per lo sviluppo economico", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdMISE();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_MINT = new DocSuapRTAttoreReteSuap(ATTORE_MINT_NOME, "Ministero degli interni", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdMINT();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_PREF = new DocSuapRTAttoreReteSuap(ATTORE_PREF_NOME, "Prefettura", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdPREF();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_AIT = new DocSuapRTAttoreReteSuap(ATTORE_AIT_NOME, "Autorita' Idrica Toscana", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdAIT();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_EGF = new DocSuapRTAttoreReteSuap(ATTORE_EGF_NOME, "Ente Gestore Fognature", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdEGF();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_CIRC = new DocSuapRTAttoreReteSuap(ATTORE_CIRC_NOME, "Circondario", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdCIRC();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_INAIL = new DocSuapRTAttoreReteSuap(ATTORE_INAIL_NOME, "INAIL (ex Ispesl)", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdINAIL();
                }
            });

	public static final DocSuapRTAttoreReteSuap ATTORE_ADM = new DocSuapRTAttoreReteSuap(ATTORE_ADM_NOME, "Agenzia delle Dogane e dei Monopoli", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdADM();
                }
            });

	public static final DocSuapRTAttoreReteSuap ATTORE_ATO = new DocSuapRTAttoreReteSuap(ATTORE_ATO_NOME, "Rifiuti", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdATO();
                }
            });
	
	public static final DocSuapRTAttoreReteSuap ATTORE_APORTO = new DocSuapRTAttoreReteSuap(ATTORE_APORTO_NOME, "Autorita' Portuale", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdAPORTO();
                }
            });
      	
	public static final DocSuapRTAttoreReteSuap ATTORE_URB = new DocSuapRTAttoreReteSuap(ATTORE_URB_NOME, "Urbanistica", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdURB();
                }
            });
      	
	public static final DocSuapRTAttoreReteSuap ATTORE_DEM = new DocSuapRTAttoreReteSuap(ATTORE_DEM_NOME, "Demanio", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdDEM();
                }
            });
      	
	public static final DocSuapRTAttoreReteSuap ATTORE_PAMM = new DocSuapRTAttoreReteSuap(ATTORE_PAMM_NOME, "Polizia Amministrativa", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdPAMM();
                }
            });
      		
	public static final DocSuapRTAttoreReteSuap ATTORE_SOC = new DocSuapRTAttoreReteSuap(ATTORE_SOC_NOME, "Sociale", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdSOC();
                }
            });
                    
        public static final DocSuapRTAttoreReteSuap ATTORE_RTSAN = new DocSuapRTAttoreReteSuap(ATTORE_RTSAN_NOME, "Regione Toscana - Settore Strutture sanitarie e studi medici", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdRTSAN();
                }
            });
      	
	public static final DocSuapRTAttoreReteSuap ATTORE_CCIAA = new DocSuapRTAttoreReteSuap(ATTORE_CCIAA_NOME, "Camera di Commercio, Industria, Artigianato e Agricoltura", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdCCIAA();
                }
            });
      	
	public static final DocSuapRTAttoreReteSuap ATTORE_RTSOCSAN = new DocSuapRTAttoreReteSuap(ATTORE_RTSOCSAN_NOME, "Regione Toscana - Settore Strutture Socio-Sanitarie", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdRTSOCSAN();
                }
            });
      	
	/**
	 * Like every constant from VVUU on, it passes only an IdAn1ParamLoader, so getIdOrg returns
	 * null and buildUnitaOrganizzativa returns null for it.
	 */
	public static final DocSuapRTAttoreReteSuap ATTORE_RTTERM = new DocSuapRTAttoreReteSuap(ATTORE_RTTERM_NOME, "Regione Toscana - Settore Strutture Termali", new IdAn1ParamLoader() {

                @Override
            public Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException {
                    return suapParams.getAttoreAn1IdRTTERM();
                }
            });
	
	/**
	 * Key in table and the sole basis of equals, hashCode and fromNome lookups.
	 */
	private String									nome;
	private String									descrizione;
	/**
	 * May be null; getIdAn1 then returns null.
	 */
	private IdAn1ParamLoader 						idAn1ParamLoader;
	/**
	 * Null for every constant except ED, COMM and AMB.
	 */
	private IdOrgParamLoader 						idOrgParamLoader;
	/**
	 * No constant passes one; buildMittDest assigns the default loader on first use, and that
	 * assignment stays on the shared constant for every later call.
	 */
	private MezzoInvioLoader 						mezzoInvioLoader;
	
	/**
	 * Builds an actor with no loaders at all, so getIdAn1 and getIdOrg would both return null.
	 */
	private DocSuapRTAttoreReteSuap(String nome, String descrizione) {
		// The cast is needed because a bare null would match both three-argument constructors,
		// which differ only in the loader type of the third parameter.
		this(nome, descrizione, (IdAn1ParamLoader)null);		
	}
	
	private DocSuapRTAttoreReteSuap(String nome, String descrizione, IdAn1ParamLoader idAn1ParamLoader) {
		this(nome, descrizione, idAn1ParamLoader, (MezzoInvioLoader)null);		
	}
	
	/**
	 * Fills the org loader with null, so an actor built here yields no organigramma unit.
	 */
	private DocSuapRTAttoreReteSuap(String nome, String descrizione, IdAn1ParamLoader idAn1ParamLoader, MezzoInvioLoader mezzoInvioLoader) {
		this(nome, descrizione, idAn1ParamLoader, mezzoInvioLoader, (IdOrgParamLoader)null);		
	}
	
	/**
	 * Fills the mezzo invio loader with null, leaving buildMittDest to install the default loader.
	 */
	private DocSuapRTAttoreReteSuap(String nome, String descrizione, IdAn1ParamLoader idAn1ParamLoader, IdOrgParamLoader idOrgParamLoader) {
		this(nome, descrizione, idAn1ParamLoader, (MezzoInvioLoader)null, idOrgParamLoader);		
	}
	
	/**
	 * Every other constructor ends here, so each instance is registered exactly once. A second
	 * actor with the same code would replace the earlier map entry.
	 */
	private DocSuapRTAttoreReteSuap(String nome, String descrizione, IdAn1ParamLoader idAn1ParamLoader, MezzoInvioLoader mezzoInvioLoader, IdOrgParamLoader idOrgParamLoader) {
		this.nome = nome;
		this.descrizione = descrizione;
		this.idAn1ParamLoader = idAn1ParamLoader;
		this.mezzoInvioLoader = mezzoInvioLoader;
		this.idOrgParamLoader = idOrgParamLoader;
		// Registers the instance while it is still being built; safe here only because all fields
		// are assigned on the lines above.
		table.put(nome, this);
	}

	/**
	 * Exact, case-sensitive lookup: "ASL" gives ATTORE_ASL, while "asl" or an unknown code gives
	 * null, as does a null argument.
	 */
	public static DocSuapRTAttoreReteSuap fromNome(String nome) {
		if (nome == null) {
			return null;
		}
		return table.get(nome);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Compares codes ignoring case, so two instances with codes "ASL" and "asl" are equal; an
		// instance with a null code equals nothing.
		return nome != null && nome.equalsIgnoreCase(((DocSuapRTAttoreReteSuap)obj).nome);
	}
	
	@Override
	public int hashCode() {
		// Hashes the code as written, so two instances that differ only in the case of their codes
		// get different hashes.
		return nome != null ? nome.hashCode() : 0;
	}
	
	/**
	 * Goes through fromNome, so the string must match a code exactly: ATTORE_ASL.isA("ASL") is
	 * true, but isA("asl") is false because the lookup returns null.
	 */
	public boolean isA(String attore) {
		DocSuapRTAttoreReteSuap attoreObj = DocSuapRTAttoreReteSuap.fromNome(attore);
		return isA(attoreObj);
	}
	
	/**
	 * A null argument gives false instead of reaching equals.
	 */
	public boolean isA(DocSuapRTAttoreReteSuap attore) {
		if (attore == null) {
			return false;
	    }
		return this.equals(attore);
	}
	
	/**
	 * Returns a fresh list, so callers may change it without touching table; the order follows the
	 * HashMap, not the order in which the constants are declared.
	 */
	public static List<DocSuapRTAttoreReteSuap> getValues() {
		return new ArrayList(table.values());
	}
	public String getNome() {
		return nome;
	}
	
	public String getDescrizione() {
		return descrizione;
	}
	
	/**
	 * The session argument is not used; the result comes only from the actor's loader, or is null
	 * when there is none.
	 */
	public Long getIdAn1(AutCFGUserSession session, DocCFGSuapRTParams suapParams) throws SagaException {
		return idAn1ParamLoader != null ? idAn1ParamLoader.getIdAn1(suapParams) : null;
	}

	/**
	 * Returns null for every actor except ED, COMM and AMB, which are the only ones built with an
	 * org loader.
	 */
	public Long getIdOrg(AutCFGUserSession session, DocCFGSuapRTParams suapParams) throws SagaException {
		return idOrgParamLoader != null ? idOrgParamLoader.getIdOrg(suapParams) : null;
	}

	/**
	 * Builds the correspondent record for this actor. It first resolves the An1 id and the mezzo
	 * invio id, then reads the mezzo invio. With an An1 id it builds the record from the An1
	 * record; without one it builds a new record named after the description. RemoteException from
	 * the service calls is rethrown as SagaException.
	 */
	public ProDACDestinatari buildMittDest(AutCFGUserSession session, DocCFGSuapRTParams suapParams) throws SagaException {
		ProDACDestinatari result		= null;
		try {
			Long idAn1 = getIdAn1(session, suapParams);
                        if(log.isDebugEnabled()) {
                            log.debug("Id an1=" + idAn1);
                        }
			// Lazy default: since no constant is given its own MezzoInvioLoader, every actor reads
			// its mezzo invio id from getAttoreMezzoInvioDefaultId.
			if (mezzoInvioLoader == null) {
				mezzoInvioLoader = new MezzoInvioDefaultLoader();
			}
			Long idMezzoInvio = mezzoInvioLoader.getIdMezzoInvio(session, suapParams);
                        if(log.isDebugEnabled()) {
                            log.debug("idMezzoInvio=" + idMezzoInvio);
                        }
			// Read before the branch because both paths need the mezzo invio record and its
			// tipoMittdest.
			ProDACMezziInvio mezzInvio = ProService.getBLG().read(session, new ProDACMezziInvio(), idMezzoInvio);
			// A null id, for example always for ATTORE_SUAP_BO, skips the An1 read and takes the
			// else branch.
			if (idAn1 != null) { 
				An1DACAnagrafeUnica qbe = new An1DACAnagrafeUnica();
				// selDettagli is called on the query object before the read, which loads the An1
				// record used to build the recipient.
				qbe.selDettagli();
				An1DACAnagrafeUnica anagrafica = An1Service.getBLGAn1().read(session, qbe, idAn1);
				result = ProService.getBLG().buildDestinatarioFromAnagrafica(session, anagrafica, mezzInvio.getTipoMittdest(), mezzInvio);				
			} else {
		                // Recipient without an An1 record: the nominativo is the description in
		                // upper case, for example "AZIENDA SANITARIA LOCALE" for ATTORE_ASL,
		                // passed through setNominativoWithTruncation.
		                result = new ProDACDestinatari();
		                result.prepareForNewInsert();
		                result.setNominativoWithTruncation(this.getDescrizione().toUpperCase());
		                result.setMezzoInvio(mezzInvio);
		                result.setTipoMittdest(mezzInvio.getTipoMittdest());
			}
			return result;
		} catch (RemoteException re) {
			// Remote failures from the Pro and An1 services are turned into the SagaException that
			// this method declares.
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Returns null, without any service call, when getIdOrg gives no id; otherwise it reads the
	 * unit with that id through OrgService.
	 */
	public OrgDACOrganigramma buildUnitaOrganizzativa(AutCFGUserSession session, DocCFGSuapRTParams suapParams) throws SagaException {
		OrgDACOrganigramma result 	= null;
		// Called before the try because it can throw only SagaException, which propagates
		// unchanged.
		Long idOrg = getIdOrg(session, suapParams);
                if(log.isDebugEnabled()) {
                    log.debug("Id org=" + idOrg);
                }
		try {
			if (idOrg != null) {
				result = OrgService.getBLG().read(session, new OrgDACOrganigramma(), idOrg);				
			}
			return result;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	@Override
	public String toString() {
		// For example ATTORE_ASL prints as "Azienda Sanitaria Locale [ASL]".
		return descrizione + " [" + nome + "]";
	}
	
    /**
     * The loaders are Serializable because they are fields of a Serializable actor. The anonymous
     * subclasses are created in static initializers, so they hold no reference to an enclosing
     * instance.
     */
    private static abstract class IdAn1ParamLoader implements Serializable {
		public abstract Long getIdAn1(DocCFGSuapRTParams suapParams) throws SagaException;
	}

	private static abstract class IdOrgParamLoader implements Serializable {
		public abstract Long getIdOrg(DocCFGSuapRTParams suapParams) throws SagaException;
	}

	/**
	 * Unlike the id loaders, it also receives the session, though the default implementation below
	 * does not use it.
	 */
	private static abstract class MezzoInvioLoader implements Serializable {
		public abstract Long getIdMezzoInvio(AutCFGUserSession session, DocCFGSuapRTParams suapParams) throws SagaException;
	}

	/**
	 * Installed by buildMittDest on any actor whose mezzo invio loader is null, which is every
	 * shown actor.
	 */
	private static class MezzoInvioDefaultLoader extends MezzoInvioLoader {
        @Override
		public Long getIdMezzoInvio(AutCFGUserSession session, DocCFGSuapRTParams suapParams) throws SagaException {
			return suapParams.getAttoreMezzoInvioDefaultId();
		}		
	}

}
