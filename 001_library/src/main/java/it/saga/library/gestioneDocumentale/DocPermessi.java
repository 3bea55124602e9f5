package it.saga.library.gestioneDocumentale;

import it.saga.library.activation.AtnDACFunction;
import it.saga.library.activation.AtnUtils;
import it.saga.library.activation.misc.AtnActivationCheck;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfPermissions;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.segreteria.SegPermessi;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.misc.UtrCessatiMode;
import it.saga.pubblici.utentiruoli.misc.UtrDisabledPermissionMode;
import it.saga.pubblici.utentiruoli.misc.UtrHierarchyMode;
import it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleParams;

import java.rmi.RemoteException;

/**
 * Classe per la gestione dei permessi e delle licenze per il modulo di gestione documentale.
 */
public class DocPermessi
{
    /**
     * Shared logger; the permission checks log their outcome at debug level and the proxy folder
     * rereads at trace.
     */
    private static final Log log = Log.getLog(DocPermessi.class);
  
    /** 
     * Il prefisso per i permessi di questa applicazione (ossia <code>"doc"</code>). 
     */
    public static final String APP_PREFIX = "doc";
    /** 
     * La chiave di attivazione che permette di verificare se è attiva la funzione 
     * speciale dei Flussi Documentali  (stringa <code>"sicraweb.doc.flows"</code>).
     */
    public static final String ACTIVATION_KEY_DOCFLOWS = "sicraweb.doc.flows";
    /** 
     * La chiave di attivazione che permette di verificare se è attiva la funzione 
     * speciale del Contrassegno Elettronico (stringa <code>"sicraweb.doc.contrassegno"</code>).
     */
    public static final String ACTIVATION_KEY_CONTRASSEGNO = "sicraweb.doc.contrassegno";
    /** 
     * La chiave di attivazione che permette di verificare se è attiva la funzione 
     * speciale di Integrazione con Globo (stringa <code>"sicraweb.doc.integrazioneglobo"</code>).
     */
    public static final String ACTIVATION_KEY_INTEGRAZIONE_GLOBO = "sicraweb.doc.integrazioneglobo";
    /** 
     * La chiave di attivazione che permette di verificare se è attiva la funzione 
     * multilicenza Web Service Fascicoli 
     * (stringa <code>"sicraweb.doc.wsfascicoli"</code>).
     */
    public static final String ACTIVATION_KEY_WS_FASCICOLI = "sicraweb.doc.wsfascicoli";
  /** 
   * La chiave di attivazione che permette di verificare se è attiva la funzione 
   * multilicenza Web Service Ricerche 
   * (stringa <code>"sicraweb.doc.wsricerche"</code>).
   */
  public static final String ACTIVATION_KEY_WS_RICERCHE = "sicraweb.doc.wsricerche";
  /** 
   * La chiave di attivazione che permette di verificare se è attiva la funzione 
   * multilicenza Web Service Procedimenti 
   * (stringa <code>"sicraweb.doc.wsprocedimenti"</code>).
   */
  public static final String ACTIVATION_KEY_WS_PROCEDIMENTI = "sicraweb.doc.wsprocedimenti";
  /** 
   * La chiave di attivazione che permette di verificare se è attiva la funzione 
   * multilicenza Gestione degli Omissis 
   * (stringa <code>"sicraweb.doc.omissis"</code>).
   */
  public static final String ACTIVATION_KEY_OMISSIS = "sicraweb.doc.omissis";
  /** 
   * La chiave di attivazione che permette di verificare se è attiva la funzione 
   * multilicenza m_desktop
   * (stringa <code>"sicraweb.doc.mobile.m_desktop"</code>). 
   */
  public static final String ACTIVATION_KEY_M_DESKTOP = "sicraweb.doc.mobile.m_desktop";
  /** 
   * La chiave di attivazione che permette di verificare se è attiva la funzione 
   * multilicenza m_accerta
   * (stringa <code>"sicraweb.ana.mobile.m_accerta"</code>). 
   */
  public static final String ACTIVATION_KEY_M_ACCERTA = "sicraweb.ana.mobile.m_accerta";
  /** 
   * La chiave di attivazione che permette di verificare se è attiva la funzione 
   * multilicenza per l'uso del webservice di stampa copia 
   * (stringa <code>"sicraweb.doc.wsstampacopia"</code>). 
   */
  public static final String ACTIVATION_KEY_WS_STAMPA_COPIA = "sicraweb.doc.wsstampacopia";
  /** 
   * La chiave di attivazione che permette di verificare se è attiva la funzione 
   * multilicenza per la gestione dello scarto archivistico
   * (stringa <code>"sicraweb.doc.scarto_archivistico"</code>). 
   */
  public static final String ACTIVATION_KEY_SCARTO_ARCHIVISTICO = "sicraweb.doc.scarto_archivistico";
  
    
    // VANILLA
    /** Il permesso di admin dei webflow vanilla. Stringa <code>"admin"</code>. */
    public static final String ADMIN       = "admin";
    /** 
     * Il permesso di gestioni dei registri. Stringa <code>"registri.gestione"</code>. 
     */
    public static final String REGISTRI_GESTIONE  = "registri.gestione";
    /** 
     * Il permesso di protocollazione manuale del documento. Stringa <code>"registri.manuale"</code>. 
     */
    public static final String REGISTRI_MANUALE   = "registri.manuale";
    /** 
     * Il permesso di annullamento dai registri. Stringa <code>"registri.annullamento"</code>. 
     */
    public static final String REGISTRI_ANNULLAMENTO   = "registri.annullamento";
    /** 
     * Il permesso di ripristino dai registri. Stringa <code>"registri.ripristino"</code>. 
     */
    public static final String REGISTRI_RIPRISTINO   = "registri.ripristino";
    /** 
     * Il permesso di stampa dei registri. Stringa <code>"registri.stampa"</code>. 
     */
    public static final String REGISTRI_STAMPA   = "registri.stampa";
    /** 
     * Il permesso di ripristino dai repertori. Stringa <code>"registri.repertori.ripristino"</code>. 
     */
    public static final String REGISTRI_REPERTORI_RIPRISTINO   = "registri.repertori.ripristino";
    /** 
     * Il permesso di annullamento dai repertori. Stringa <code>"registri.repertori.annullamento"</code>. 
     */
    public static final String REGISTRI_REPERTORI_ANNULLAMENTO   = "registri.repertori.annullamento";

    /**
     * Permissions for document type management, under the "doc" prefix.
     */
    public static final String TIPI_DOCUMENTO     = "tipi_documento";
    public static final String TIPI_FASCICOLO     = "tipi_fascicolo";
    public static final String TIPI_COLLEGAMENTO_FASCICOLI = "tipi_collegamento_fascicoli";
    public static final String TIPI_COLLEGAMENTO_DOCUMENTI = "tipi_collegamento_documenti";
  /** 
   * Il permesso per l'uso della funzione di stampa copia autentica. Stringa <code>"stampa_copia_autentica"</code>. 
   */
  public static final String STAMPA_COPIA_AUTENTICA   = "stampa_copia_autentica";
  /** 
   * Il permesso per la configurazione della funzione di stampa copia autentica. Stringa <code>"config_stampa_copia"</code>. 
   */
  public static final String CONFIG_STAMPA_COPIA   = "config_stampa_copia";
  
    // DOCUMENTI
    /** 
   * La stringa utilizzata per individuare il permesso di creazione dei <b>Documenti</b>;
     * <code>"documenti.create"</code>.
     * 
        */
    public static final String DOCUMENTI_CREATE         = "documenti.create";
    /** 
   * La stringa utilizzata per individuare il permesso di cancellazione dei <b>Documenti</b>;
     * <code>"documenti.delete"</code>.
     * 
        */
    public static final String DOCUMENTI_DELETE         = "documenti.delete";
    /** 
     * La stringa utilizzata per individuare il permesso di creazione dei <b>Documenti collegati</b> 
     * in modalità <b>regular</b>;
     * <code>"documenti.rel_custom.create"</code>.
     * 
        */
    public static final String DOCUMENTI_COLLEGAMENTI_CREATE = "documenti.rel_custom.create";
    /** 
     * La stringa utilizzata per individuare il permesso di cancellazione dei <b>Documenti collegati</b> 
     * in modalità <b>regular</b>;
     * <code>"documenti.rel_custom.delete"</code>.
     * 
        */
    public static final String DOCUMENTI_COLLEGAMENTI_DELETE = "documenti.rel_custom.delete";
    /** 
   * Il permesso di modifica log dei Documenti; stringa <code>"documenti.modifica_log_req"</code>.
        */
    public static final String DOCUMENTI_MODIFICA_LOG_REQ = "documenti.modifica_log_req";
  /** 
   * Il permesso di richiesta annullamento dei Documenti; stringa <code>"documenti.annulla_req"</code>.
     */
    public static final String DOCUMENTI_ANNULLA_REQ      = "documenti.annulla_req";
    /** 
   * Il permesso di modifica log dei Documenti protocollati; stringa <code>"documenti.modifica_log"</code>.
     */
    public static final String DOCUMENTI_MODIFICA_LOG     = "documenti.modifica_log";
  /** 
   * Il permesso di annullamento dei documenti protocollati; 
   * stringa <code>"documenti.annulla"</code>.
     */
    public static final String DOCUMENTI_ANNULLA          = "documenti.annulla";
  /** 
   * Il permesso di modifica protocollo dei Documenti in autonomia; 
   * stringa <code>"documenti.modifica_in_autonomia"</code>.
     */
    public static final String DOCUMENTI_MODIFICA_IN_AUTONOMIA = "documenti.modifica_in_autonomia";
  /** 
   * Il permesso di creazione/modifica dei template dei documenti; 
   * stringa <code>"documenti.template_documento"</code>.
     */
    public static final String DOCUMENTI_TEMPLATE         = "documenti.template_documento";
  /** 
   * Il permesso di elencare tutti i documenti nel modulo documentale indipendentemente dal ruolo; 
   * stringa <code>"documenti.view_all"</code>.
     */
    public static final String DOCUMENTI_VIEW_ALL         = "documenti.view_all";
    /** 
     * Il permesso di ricerca documenti ignorando il ruolo; 
     * stringa <code>"documenti.ricerca"</code>.
     */
    public static final String DOCUMENTI_RICERCA = "documenti.ricerca";
    /** 
     * Il permesso di gestione organizzativa dell'annullamento dei Documenti; 
     * stringa <code>"documenti.gestione.annullamento"</code>.
     */
    public static final String DOCUMENTI_GEST_ANNULLAMENTO = "documenti.gestione.annullamento";
  /** 
   * Il permesso di rimuovere l'associazione dei documenti al workflow
     */
    public static final String DOCUMENTI_WORKFLOW_REMOVE = "documenti.workflow.remove";
    
  
    // FASCICOLI
    /** La stringa utilizzata per individuare il permesso di creazione dei <b>Fascicoli</b>;
     * <code>"fascicoli.create"</code>.
     * 
     */
    public static final String FASCICOLI_CREATE         = "fascicoli.create";
    /** La stringa utilizzata per individuare il permesso di cancellazione dei <b>Fascicoli</b>;
     * <code>"fascicoli.delete"</code>.
     * 
     */
    public static final String FASCICOLI_DELETE         = "fascicoli.delete";
    /** Il permesso di creare sottofascicoli 
     * 
     * <code>"fascicoli.sottofascicoli"</code>.
     */
    public static final String FASCICOLI_SOTTOFASCICOLI = "fascicoli.sottofascicoli";
    /** Il permesso di creare sotto fascicoli archivistici; 
     * stringa <code>"fascicoli.archivia"</code>.
     */
    public static final String FASCICOLI_ARCHIVIA = "fascicoli.archivia";
    /** Il permesso di numerare in modalità Piano Annuale; 
     * stringa <code>"fascicoli.piano_annuale"</code>.
     */
    public static final String FASCICOLI_PIANO_ANNUALE = "fascicoli.piano_annuale";
    /** Il permesso di gestire i fascicoli appartenenti al piano annuale precedente; 
     * stringa <code>"fascicoli.storici"</code>.
     */
    public static final String FASCICOLI_STORICI = "fascicoli.storici";
    /** La stringa utilizzata per individuare il permesso di creazione dei <b>Fascicoli collegati</b> 
     * in modalità <b>regular</b>;
     * <code>"fascicoli.rel_custom.create"</code>.
    */
    public static final String FASCICOLI_COLLEGAMENTI_CREATE = "fascicoli.rel_custom.create";
    /** La stringa utilizzata per individuare il permesso di cancellazione dei <b>Fascicoli collegati</b> 
     * in modalità <b>regular</b>; 
     * <code>"fascicoli.rel_custom.delete"</code>.
    */
    public static final String FASCICOLI_COLLEGAMENTI_DELETE = "fascicoli.rel_custom.delete";
  /** Il permesso di ricerca fascicoli ignorando il ruolo; 
     * stringa <code>"fascicoli.ricerca"</code>.
     */
    public static final String FASCICOLI_RICERCA = "fascicoli.ricerca";
    /** Il permesso di elencare tutti i fascicoli nel modulo documentale indipendentemente dal ruolo; 
     * stringa <code>"fascicoli.view_all"</code>.
     */
    public static final String FASCICOLI_VIEW_ALL = "fascicoli.view_all";
    /** Il permesso di modificare tutti i fascicoli nel modulo documentale indipendentemente dal ruolo; 
     * stringa <code>"fascicoli.edit_all"</code>.
     */
    public static final String FASCICOLI_EDIT_ALL = "fascicoli.edit_all";
  /** Il permesso di creare fascicoli in giorni diversi dal giorno di caricamento dell'agenda; 
     * stringa <code>"fascicoli.create_not_today"</code>.
     */
    public static final String FASCICOLI_CREATE_NOT_TODAY = "fascicoli.create_not_today";
    /** Il permesso di forzare la numerazione dei fascicoli; 
     * stringa <code>"fascicoli.archivistici.forza_numero"</code>.
     */
    public static final String FASCICOLI_FORCE_NUMERATION = "fascicoli.archivistici.forza_numero";


  /** Il permesso di ricercare documenti/fascicoli nei repertori;
     * stringa <code>"repertori.ricerca"</code>.
     */
    public static final String REPERTORI_RICERCA = "repertori.ricerca";
  
    // ASSEGNAZIONI E SMISTAMENTI
  /** 
   * Il permesso di accedere alla lista di revisione delle assegnazioni;
   * stringa <code>"revisore_assegnazioni"</code>.
     */
    public static final String REVISORE_ASSEGNAZIONI = "revisore_assegnazioni";
    /**
     * Lets assignments use the role visibility scope; read by
     * userHasPermissionToUseRoleVisibilityForAssignments.
     */
    public static final String ASSEGNAZIONE_SCOPE_ROLE_VISIBILITY = "assegnazione.scope.role_visibility";  
  /** Il permesso di smistamento ai sotto uffici; 
     * stringa <code>"assegnazione.smista_altri_uffici"</code>.
     */
    public static final String SMISTAMENTO_ALTRI_UFFICI = "assegnazione.smista_altri_uffici";
    /** Il permesso di assegnare documenti agli utenti;
     * stringa <code>"assegnazione_utente"</code>.
     */
    public static final String ASSEGNAZIONE_UTENTE = "assegnazione_utente";
  /** Il permesso di assegnare documenti agli utenti contemperando una logica di assegnazione 
   * per ufficio o per ruolo.
     * stringa <code>"assegnazione_utente_ufficio"</code>.
     */
    public static final String ASSEGNAZIONE_UTENTE_UFFICIO = "assegnazione_utente_ufficio";
  /** Il permesso di rimuovere i documenti dalla lista delle firme; 
     * stringa <code>"lista_firma.delete"</code>.
     */
    public static final String LISTA_FIRMA_DELETE = "lista_firma.delete";
    /**
     * Permission to add documents to the signature list.
     */
    public static final String LISTA_FIRMA_INSERT = "lista_firma.insert";
  /** Il permesso di modifica organizzativa dei documenti e fascicoli protocollati; 
     * stringa <code>"acl.modifica_log_uo"</code>.
     */
    public static final String ACL_MODIFICA_LOG_UO = "acl.modifica_log_uo";
    /**
     * Permission for organizational cancellation of registered documents and folders.
     */
    public static final String ACL_ANNULLAMENTO_UO = "acl.annullamento_uo";
  
    // ACL
    private static UtrDACPermessi permessoViewDocumentACL;
    /**
     * Cached DAC of acl_tipo_documento, filled lazily by getPermessoTipoDocumentoACL.
     */
    private static UtrDACPermessi permessoTipoDocumentoACL;
    /**
     * The permission that lets users apply type ACLs to document types.
     */
    public static final String ACL_TIPO_DOCUMENTO   = "acl_tipo_documento";
    /** Il DAC che rappresenta il permesso di utilizzare le acl tipologiche
     * per la registrazione del tipo di fascicolo. 
     */
    private static UtrDACPermessi permessoTipoFascicoloACL;
    /** La stringa da usare per conferire o rimuovere agli utenti/ruoli 
     * il permesso di utilizzare le acl tipologiche per i fascicoli. 
     * (stringa <code>"acl_tipo_fascicolo"</code>). 
     */
    public static final String ACL_TIPO_FASCICOLO   = "acl_tipo_fascicolo";




    // costruttore privato
    private DocPermessi()
    {
    }

    
    // FLOWS INTEGRATION


    /** 
     * Definisce se l'utente, identificato per la sessione specificata, è abilitato per eseguire 
     * la funzione di flusso il cui nome di sistema è quello specificato.
     * @param session La sessione utente.
     * @param permesso Il nome di sistema della funzione di flusso.
     * @return Un valore <code>true</code> se l'utente è abilitato <code>false</code> altrimenti. 
     */
    public static boolean userHasPermission(AutCFGUserSession session, String permesso)
        throws SagaException
    {
        // Every permission in this class is qualified by the "doc" prefix, so the constants hold
        // only the part after it.
        String appPrefix = APP_PREFIX;
        // On the client, or with no session, the check uses the current user's roles; only a
        // server-side call with a session checks that session's user.
        if (AutCFGClientSession.isClient() || session == null) {
            return UtrService.userHasPermission(appPrefix, permesso);
        }
        else {
            return UtrService.userHasPermission(session, appPrefix, permesso);
        }
    }
    
    /** Definisce se l'utente corrente è autorizzato ad eseguire la funzione individuata dalla 
     * stringa specificata.
     * Questo metodo verifica la presenza del permesso 
     * per l'utente corrente tra i permessi relativi al ruolo assunto. 
     * @param permesso La stringa utilizzata per individuare il permesso.
     * @return un valore <b>true</b> se il permesso è abilitato in base al ruolo corrente; 
     * <b>false</b> altrimenti.
     */
    public static boolean userHasPermission(String permesso)
    {
        // Checks against the roles of the current user only; server code with an explicit session
        // should use the session overload.
        return UtrService.userHasPermission(APP_PREFIX, permesso);
    }

    /** 
     * Definisce se l'utente è amministratore della gestione documenti.
     * @return Un valore <b>true</b> se l'utente corrente è admin di VANILLA;
   * <code>false</code> altrimenti.
     */
    public static boolean isAdmin()
    {
        // The admin check is just the "admin" permission under the "doc" prefix.
        return UtrService.userHasPermission(APP_PREFIX, ADMIN);
    }

    /** 
     * Definisce se l'utente identificato dalla sessione specificata abbia la possibilità 
     * di completare l'operazione di assegnazione per l'elemento specificato. 
     * Se l'elemento è protocollato incrociamo con la funzionalità assegnazione del protocollo, 
   * altrimenti deleghiamo ai permessi di riassegnazione del workflow.
     * @param session La sessione utente.
     * @param elemento L'elemento da assegnare.
     * @return true se l'utente ha il diritto di assegnare l'elemento.
     */
    public static boolean userHasPermissionToAssign(
            AutCFGUserSession session, 
            DocDACElementi elemento,
            WkfPermissions.ReassignMode reassignMode)
        throws SagaException
    {
        // For registered elements only the protocol "assegnazione" permission counts; the workflow
        // reassign rules are not consulted, and the reverse holds for unregistered elements.
        if (elemento.isProtocollato()) {
            return Protocollo.userHasPermission(session, "assegnazione");
        } else {
            return WkfPermissions.canReassign(session, reassignMode);
        }
    }

  /** 
     * Definisce se l'utente corrente abbia la possibilità di completare l'operazione di assegnazione 
     * per l'elemento specificato. 
     * Se l'elemento è protocollato incrociamo con la funzionalità assegnazione del protocollo, 
   * altrimenti deleghiamo ai permessi di riassegnazione del workflow.
     * @param elemento L'elemento da assegnare.
     * @return true se l'utente ha il diritto di assegnare l'elemento.
     */
    public static boolean userHasPermissionToAssign(
            DocDACElementi elemento,
            WkfPermissions.ReassignMode reassignMode)
    {
        // Same rule as the session overload, run for the current user.
        if (elemento.isProtocollato()) {
            return Protocollo.userHasPermission("assegnazione");
        } else {
            return WkfPermissions.canReassign(reassignMode);
        }
    }

    /** Definisce se l'utente corrente abbia la possibilità di completare l'operazione di smistamento 
     * per l'elemento specificato, in base ai permessi di riassegnazione del workflow. 
     * @param elemento il riferimento all'elemento da smistare.
     * @return true se l'utente ha il diritto di smistare l'elemento.
     */
    public static boolean userHasPermissionToForwardAssignment(
            DocDACElementi elemento,
            WkfPermissions.ReassignMode reassignMode)
    {
        // The element is ignored; forwarding depends only on the workflow reassign mode.
        return WkfPermissions.canReassign(reassignMode);
    }
    /**
     * Session overload of the forwarding check; the element is ignored here as well.
     */
    public static boolean userHasPermissionToForwardAssignment(
            AutCFGUserSession session, 
            DocDACElementi elemento,
            WkfPermissions.ReassignMode reassignMode)
        throws SagaException
    {
        return WkfPermissions.canReassign(session, reassignMode);
    }
    
    /** 
     * Definisce se l'utente corrente abbia la possibilità di modificare l'assegnazione di un elemento.
   * Si basa sui permessi del protocollo.
     * @param elemento L'elemento assegnato.
     * @return true se l'utente ha il diritto di modificare l'assegnazione dell'elemento.
     */
    public static boolean userHasPermissionToChangeAssignment(DocDACElementi elemento)
    {
        // Either protocol permission is enough; the element is ignored.
        boolean modificaAssegnazione = Protocollo.userHasPermission("modifica_assegnazione");
        boolean revisoreAssegnazioni = Protocollo.userHasPermission("revisore_assegnazioni");
        return (modificaAssegnazione || revisoreAssegnazioni);
    }

  /** 
     * Definisce se l'utente identificato dalla sessione specificata abbia la possibilità 
     * di rifiutare l'assegnazione dell'elemento specificato, 
   * in base ai permessi di rifiuto del workflow.
     * @param session La sessione utente.
     * @param elemento L'elemento assegnato.
     * @return true se l'utente ha il diritto di rifiutare l'assegnazione.
     */
    public static boolean userHasPermissionToRefuseAssignment(
            AutCFGUserSession session, 
            DocDACElementi elemento, 
            WkfPermissions.ReassignMode reassignMode)
        throws SagaException
    {            
        // Only the workflow refuse rule applies; the element is not consulted.
        return WkfPermissions.canReassignRefuse(session, reassignMode);
    }


    /** 
     * Definisce se l'utente corrente abbia la possibilità di rifiutare l'assegnazione 
     * dell'elemento specificato, in base ai permessi di rifiuto del workflow.
     * @param elemento L'elemento assegnato.
     * @return true se l'utente ha il diritto di rifiutare l'assegnazione.
     */
    public static boolean userHasPermissionToRefuseAssignment(
            DocDACElementi elemento,
            WkfPermissions.ReassignMode reassignMode)
    {            
        // Current-user overload; the element is ignored.
        return WkfPermissions.canReassignRefuse(reassignMode);
    }


    /** 
     * Ritorna il permesso per la creazione di fascicoli.
     * @return Un <code>boolean</code> contenente <code>true</code> se l'utente ha 
     * il permesso specifico di creare fascicoli; <code>false</code> altrimenti.
     */
    public static boolean userHasPermissionToCreateFascicoli()
    {
        // The protocol "fascicoli" permission or doc "fascicoli.create" is enough to create
        // folders.
        return Protocollo.userHasPermission("fascicoli")
                || userHasPermission(FASCICOLI_CREATE);
    }


    // CREAZIONE/COLLEGAMENTO/CANCELLAZIONE DOCUMENTI E FASCICOLI

    /**
     * Indica se l'utente corrente ha i permessi per poter visualizzare 
     * il documento o la cartella specificata.
     * @param elemento L'elemento da verificare.
     * @return Un <code>boolean</code> contenente <code>true</code> se l'utente ha 
     * il permesso di visualizzare l'elemento, <code>false</code> altrimenti.
     * @throws it.saga.library.messages.SagaException nel caso in cui si verifichi un errore tecnico.
     */
    public static boolean userHasPermissionToView(DocDACElementi elemento)
            throws SagaException
    {
        // A null roleParams leaves the organigram scope to the ACL check's default.
        return userHasPermissionToView(elemento, null);
    }
    
    /**
     * <p>Indica se l'utente corrente ha i permessi per poter visualizzare il documento o la cartella specificata.
     * @param elemento L'elemento da verificare.
     * @return Un <code>boolean</code> contenente <code>true</code> se l'utente ha 
     * il permesso di visualizzare l'elemento, <code>false</code> altrimenti.
     * @throws it.saga.library.messages.SagaException nel caso in cui si verifichi un errore tecnico.
     */
    public static boolean userHasPermissionToView(
            DocDACElementi elemento,
            UtrReadOrganigrammaByRoleParams roleParams)
        throws SagaException
    {
        // Uses the current session; the session overload also falls back to it when given null.
        return userHasPermissionToView(AutUtils.getSession(), elemento, roleParams);
    }
    
    /**
     * Resolves view rights against the element's ACL for an explicit session; a null session falls
     * back to the current one. An element without ACL is visible to everyone, and that check runs
     * before the session is resolved, so it needs no session at all.
     */
    public static boolean userHasPermissionToView(
            AutCFGUserSession session,
            DocDACElementi elemento,
            UtrReadOrganigrammaByRoleParams roleParams)
        throws SagaException
    {
        boolean viewAllowed;
        // se il documento non ha ACL allora tutti lo possono visualizzare
        if (elemento.getIdAcl() == null) {
            return true;
        }
        if (session == null) {
            session = AutUtils.getSession();
        }
        // se l'ACL è stata impostata allora dobbiamo controllare se 
        // l'utente corrente ha un permesso valido
        try {
            // The permission checked is "vanilla_driver.doc_view" in the "rep" domain, the same
            // pair cached by getPermessoViewDocumentACL; renaming one without the other splits the
            // rule.
            viewAllowed = UtrService.getBLG().userHasPermissionInACL(
                    session,
                    "rep",
                    "vanilla_driver.doc_view",
                    elemento.getIdAcl(),
                    roleParams);
            // A document denied by its own ACL can still be viewed through the ACL of the folder
            // it belongs to. Folders have no parent fallback here, only documents do.
            if (!viewAllowed) {
                // se il documento non è visualizzabile -> controlliamo il fascicolo
                if (elemento instanceof DocDACDocumenti) {
                    DocDACDocumenti doc = (DocDACDocumenti) elemento;
                    if (doc.getFascicolo() != null) {
                        DocDACFascicoli fasc = doc.getFascicolo();
                        // A proxy folder may not carry its ACL id, so it is read again by primary
                        // key before getIdAcl is used; skipping the reread could see a null ACL
                        // and leave the denial in place.
                        if (CdtUtils.isProxy(fasc)) {
                            if (log.isTraceEnabled()) {
                                log.trace("il fascicolo di appartenenza è proxy --> rileggo il fascicolo");
                            }
                            fasc = DocDACFascicoli.readFascicolo(fasc.getPkid());
                        }
                        // A folder without ACL does not grant access here, unlike an element
                        // without ACL; the denial from the document ACL stays.
                        if (fasc.getIdAcl() != null) {
                            if (log.isDebugEnabled()) {
                                log.debug("il documento non ha il permesso di visualizzazione --> verifico l'acl del fascicolo di appartenenza");
                            }
                            // The folder check omits roleParams, so it uses the default organigram
                            // scope, not the one passed by the caller.
                            viewAllowed = UtrService.getBLG().userHasPermissionInACL(
                                session,
                                "rep",
                                "vanilla_driver.doc_view",
                                fasc.getIdAcl());
                        }
                    }
                }
            }
            if (log.isDebugEnabled()) {
                log.debug(elemento.getNomeElemento() 
                        + " id=" + elemento.getPkid()
                        + " --> view allowed = " + viewAllowed);
            }
            return viewAllowed;
        }
        catch (RemoteException ex) {
            // Remote failures of the permission service surface as SagaException, never as a false
            // result.
            throw MsgUtils.toSagaException(ex);
        }
    }
    
    /**
     * <p>Indica se l'utente corrente ha i permessi per poter editare o cancellare l'elemento specificato.
     * @param elemento L'elemento da verificare.
     * @return Un <code>boolean</code> contenente <code>true</code> se l'utente ha 
     * il permesso di edit (modifica o cancella) l'elemento, <code>false</code> altrimenti.
     * @throws it.saga.library.messages.SagaException nel caso in cui si verifichi un errore tecnico.
     */
    public static boolean userHasPermissionToEdit(DocDACElementi elemento)
            throws SagaException
    {
        // A null roleParams uses the default organigram scope.
        return userHasPermissionToEdit(elemento, null);
    }
    
    /* 
     * <p>Indica se l'utente corrente ha i permessi per poter editare o cancellare l'elemento specificato.
     * @param elemento L'elemento da verificare.
     * @return Un <code>boolean</code> contenente <code>true</code> se l'utente ha 
     * il permesso di edit (modifica o cancella) l'elemento, <code>false</code> altrimenti.
     * @throws it.saga.library.messages.SagaException nel caso in cui si verifichi un errore tecnico.
     */
    public static boolean userHasPermissionToEdit(
            DocDACElementi elemento,
            UtrReadOrganigrammaByRoleParams roleParams)
        throws SagaException
    {
        // Uses the current session.
        return userHasPermissionToEdit(AutUtils.getSession(), elemento, roleParams);
    }
    
    /**
     * Resolves edit or delete rights. The order matters: debug shortcut, archived check, missing
     * ACL, edit_all for folders, then the ACL with folder fallback. An archived element is refused
     * even if it has no ACL or the user holds edit_all.
     */
    public static boolean userHasPermissionToEdit(
            AutCFGUserSession session, 
            DocDACElementi elemento,
            UtrReadOrganigrammaByRoleParams roleParams)
        throws SagaException
    {
        
        if (session == null) {
            session = AutUtils.getSession();
        }
        // In debug with config logging on and debug logging off, every element is editable,
        // archived ones included, because this runs before the deposit date check.
        if (MnuUtils.isDebug()) {
            // in debug con log a livello config le acl non vengono verificate --> tutti possono modificare
            if (log.isConfigEnabled() && !log.isDebugEnabled()) {
                return true;
            }
        }
        // se l'elemento è archiviato -> sicuramente solo in lettura
        if (elemento.getDataDeposito() != null) {
            if (log.isDebugEnabled()) {
                log.debug("documento archiviato -> non modificabile");
            }
            return false;
        }
        // se l'ACL non è stata definita -> tutti possono modificare
        if (elemento.getIdAcl() == null) {
            return true;
        }
        // Se l'elemento è un fascicolo controlliamo se l'utente ha il permesso
        // di modificare indipendentemente dal ruolo assunto
        if (elemento instanceof DocDACFascicoli) {
            if (userHasPermissionToEditAllFolders(session)) {
                if (log.isTraceEnabled()) {
                    log.trace("l'utente ha il permesso 'fascicoli.edit_all' -> fascicolo modificabile");
                }
                return true;
            }
        }
        try {
            // l'ACL è stata definita -> verifichiamo l'esistenza del permesso
            boolean editAllowed = UtrService.getBLG().userHasPermissionInACL(
                    session,
                    "rep",
                    "vanilla_driver.doc_modify",
                    elemento.getIdAcl(),
                    roleParams);
            // Same fallback as for viewing: a document the ACL denies can still be edited through
            // its folder's ACL, with "vanilla_driver.doc_modify" in place of doc_view.
            if (!editAllowed) {
                // se il documento non è modificabile -> controlliamo il fascicolo
                if (elemento instanceof DocDACDocumenti) {
                    DocDACDocumenti doc = (DocDACDocumenti) elemento;
                    if (doc.getFascicolo() != null) {
                        DocDACFascicoli fasc = doc.getFascicolo();
                        // Proxy folders are read again by primary key so that the ACL id is
                        // loaded.
                        if (CdtUtils.isProxy(fasc)) {
                            if (log.isTraceEnabled()) {
                                log.trace("il fascicolo di appartenenza è proxy --> rileggo il fascicolo");
                            }
                            fasc = DocDACFascicoli.readFascicolo(fasc.getPkid());
                        }
                        if (fasc.getIdAcl() != null) {
                            if (log.isDebugEnabled()) {
                                log.debug("il documento non ha il permesso di modifica --> verifico l'acl del fascicolo di appartenenza");
                            }
                            // The folder check omits roleParams, as in the view case.
                            editAllowed = UtrService.getBLG().userHasPermissionInACL(
                                session,
                                "rep",
                                "vanilla_driver.doc_modify",
                                fasc.getIdAcl());
                        }
                    }
                }
            }
            if (log.isDebugEnabled()) {
                log.debug(elemento.getNomeElemento() 
                        + " id=" + elemento.getPkid()
                        + " --> editing allowed = " + editAllowed);
            }
            return editAllowed;
        }
        catch (RemoteException ex) {
            // Remote errors are turned into SagaException rather than a denial.
            throw MsgUtils.toSagaException(ex);
        }

    }


    //  PERMESSI PER LA VISIBILITÀ

    /** Definisce se l'utente ha autorizzazione per visualizzare
     * tutti i documenti del modulo.
     * Questo permesso prescinde dall'ACL di visibilità! 
     * @return Un valore <code>true</code> se l'utente è abilitato. 
     */
    public static boolean userHasPermissionToViewAllDocuments()
    {
        // Grants visibility over all documents whatever the ACL; callers must check it apart,
        // since userHasPermissionToView does not.
        return userHasPermission(DocPermessi.DOCUMENTI_VIEW_ALL);
    }
    
    /**
     * Session form of the view_all check; it can throw, unlike the current-user form.
     */
    public static boolean userHasPermissionToViewAllDocuments(AutCFGUserSession session)
        throws SagaException
    {
        return userHasPermission(session, DocPermessi.DOCUMENTI_VIEW_ALL);
    }
    
    /** Definisce se l'utente ha autorizzazione per visualizzare
     * tutti i fascicoli del modulo.
     * Questo permesso prescinde dall'ACL di visibilità! 
     * @return Un valore <code>true</code> se l'utente è abilitato. 
     */
    public static boolean userHasPermissionToViewAllFolders()
    {
        // Grants visibility over all folders whatever the ACL; userHasPermissionToView never
        // consults it.
        return userHasPermission(DocPermessi.FASCICOLI_VIEW_ALL);
    }
    
    /** Definisce se l'utente ha autorizzazione per modificare
     * tutti i fascicoli del modulo.
     * Questo permesso prescinde dall'ACL di modifica! 
     * @return Un valore <code>true</code> se l'utente è abilitato. 
     */
    public static boolean userHasPermissionToEditAllFolders()
    {
        // The current-user form; the edit check uses the session overload below.
        return userHasPermission(DocPermessi.FASCICOLI_EDIT_ALL);
    }
    
    /** Definisce se l'utente ha autorizzazione per modificare
     * tutti i fascicoli del modulo.
     * Questo permesso prescinde dall'ACL di modifica! 
     * @return Un valore <code>true</code> se l'utente è abilitato. 
     */
    public static boolean userHasPermissionToEditAllFolders(AutCFGUserSession session)
        throws SagaException
    {
        // userHasPermissionToEdit consults this for folders only.
        return userHasPermission(session, DocPermessi.FASCICOLI_EDIT_ALL);
    }

    /** 
     * Definisce se l'utente è autorizzato a controllare le regolarità 
     * amministrative.
     * @return Un valore <b>true</b> se l'utente è da ritenersi abilitato; 
     * <b>false</b> altrimenti. 
     */
    public static boolean userHasPermissionSorteggio()
    {
        // Checks the "dlb" application's permission, not a "doc" one.
        return SegPermessi.userHasPermission(
                "dlb",
                "controllo_regolarita_amm");
    }
    
    /**
     * Permission to create folders on a day other than the agenda day.
     */
    public static boolean userHasPermissionToCreateFascicoliNotToday() 
    {
        return userHasPermission(DocPermessi.FASCICOLI_CREATE_NOT_TODAY);
    }
    
    /** Definisce se l'utente è autorizzato a forzare la numerazione 
     * specificando il numero del fascicolo da applicare.
     * @return Un valore <b>true</b> se l'utente è abilitato; 
     * <b>false</b> altrimenti.
     */
    public static boolean userHasPermissionToForzareNumerazioneFascicoli()
    {
        // Allows the folder number to be forced when numbering.
        return userHasPermission(DocPermessi.FASCICOLI_FORCE_NUMERATION);
    }

    /** Definisce il DAC del permesso view_document. 
     * @return Il DAC associato al permesso view_document collegato al dominio 'rep'; <b>null</b> altrimenti.
     */
    public static UtrDACPermessi getPermessoViewDocumentACL() 
    {
        // Lazily cached in a static field with no synchronization; concurrent first calls may each
        // read, and the last write wins. If the read returns null it is retried on the next call.
        if (permessoViewDocumentACL == null) {
            permessoViewDocumentACL = UtrService.readPermesso(
                    "rep", 
                    "vanilla_driver.doc_view");
        }
        return permessoViewDocumentACL;
    }
    
    /** Restituisce i parametri da utilizzare per l'invocazione delle API 
     * di lettura dei rami dell'organigramma i cui utenti hanno 
     * il permesso specificato e con gestione dei permessi disabilitati impostata su RETURN_NULL.
     * @return Un'istanza della classe {@link it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleParams}.
     */
    public static UtrReadOrganigrammaByRoleParams getRoleSubtreeParams(String appPrefix, String permesso)
    {
        // SUBTREE mode: branches under the user's roles are included as well.
        return getRoleParams(appPrefix, permesso, true);
    }
    /**
     * OWNED mode: only branches the user's roles own directly.
     */
    public static UtrReadOrganigrammaByRoleParams getRoleParams(String appPrefix, String permesso)
    {
        return getRoleParams(appPrefix, permesso, false);
    }
    /**
     * Disabled permissions give null instead of an error, per RETURN_NULL; callers must handle a
     * null result.
     */
    static UtrReadOrganigrammaByRoleParams getRoleParams(String appPrefix, String permesso, boolean includeSubtree)
    {
        UtrReadOrganigrammaByRoleParams params = new UtrReadOrganigrammaByRoleParams();
        params.setPermission(appPrefix, permesso);
        // RETURN_NULL is set on every params object built here, so all role-scope lookups in this
        // class share that handling.
        params.setDisabledPermissionMode(UtrDisabledPermissionMode.RETURN_NULL);
        params.setHierarchyMode(includeSubtree ? UtrHierarchyMode.SUBTREE : UtrHierarchyMode.OWNED);
        return params;
    }
    /**
     * The default includes ceased units as well as current ones.
     */
    public static UtrReadOrganigrammaByRoleParams getVisibilityRoleParams()
    {
        return getVisibilityRoleParams(true);
    }
    public static  UtrReadOrganigrammaByRoleParams getVisibilityRoleParams(boolean withCessati)
    {
        // Document visibility scope follows the subtree of roles holding documenti.view_all.
        UtrReadOrganigrammaByRoleParams params = getRoleSubtreeParams(APP_PREFIX, DOCUMENTI_VIEW_ALL);
        // withCessati false restricts the scope to current units only.
        params.setCessatiMode(withCessati 
                ? UtrCessatiMode.CORRENTI_E_CESSATI 
                : UtrCessatiMode.SOLO_CORRENTI);
        return params;
    }
    /**
     * The folder default also includes ceased units.
     */
    static UtrReadOrganigrammaByRoleParams getFascicoliVisibilityRoleParams()
    {
        return getFascicoliVisibilityRoleParams(true);
    }
    static UtrReadOrganigrammaByRoleParams getFascicoliVisibilityRoleParams(boolean withCessati)
    {
        // Folder visibility follows the subtree of roles holding fascicoli.view_all.
        UtrReadOrganigrammaByRoleParams params = getRoleSubtreeParams(APP_PREFIX, FASCICOLI_VIEW_ALL);
        params.setCessatiMode(withCessati 
                ? UtrCessatiMode.CORRENTI_E_CESSATI 
                : UtrCessatiMode.SOLO_CORRENTI);
        return params;
    }
    /**
     * Always returns null, so assignment lookups get no role restriction from here.
     */
    public static UtrReadOrganigrammaByRoleParams getAssignmentRoleParams()
    {
        return null;
    }
    
    /**
     * Permission to forward assignments to other offices.
     */
    public static boolean userHasPermissionToSmistamentoAdAltriUffici()
    {
        return userHasPermission(SMISTAMENTO_ALTRI_UFFICI);
    }
    
    public static UtrReadOrganigrammaByRoleParams getSmistamentoRoleParams()
    {
        // The forwarding scope is the subtree of roles holding the forwarding permission.
        return getRoleSubtreeParams(APP_PREFIX, SMISTAMENTO_ALTRI_UFFICI);
    }
    
    /**
     * When set, assignment lists use the role visibility scope.
     */
    public static boolean userHasPermissionToUseRoleVisibilityForAssignments()
    {
        return userHasPermission(ASSEGNAZIONE_SCOPE_ROLE_VISIBILITY);
    }

    /**
     * The same check for an explicit session.
     */
    public static boolean userHasPermissionToUseRoleVisibilityForAssignments(AutCFGUserSession session)
        throws SagaException
    {
        return userHasPermission(session, ASSEGNAZIONE_SCOPE_ROLE_VISIBILITY);
    }
    
    
    
    // PERMESSO PER LA CREAZIONE DI SOTTOFASCICOLI
    public static boolean userHasPermissionToCreateSottoFascicoli(DocDACFascicoli fascicolo)
        throws SagaException
    {
        // Either create permission is enough, but the parent folder must also be editable; an
        // archived parent is always refused.
        return (userHasPermission(FASCICOLI_CREATE) || userHasPermission(FASCICOLI_SOTTOFASCICOLI))
                && userHasPermissionToEdit(fascicolo);
    }
    /**
     * Same rule for an explicit session, with the default organigram scope in the edit check.
     */
    public static boolean userHasPermissionToCreateSottoFascicoli(AutCFGUserSession session, DocDACFascicoli fascicolo)
        throws SagaException
    {
        // The edit check here passes null roleParams.
        return (userHasPermission(session, FASCICOLI_CREATE) || userHasPermission(session, FASCICOLI_SOTTOFASCICOLI))
                && userHasPermissionToEdit(session, fascicolo, null);
    }

    /** 
     * Definisce se l'utente è autorizzato ad usare la funzionalità di
     * stampa della copia autentica di documenti elettronici.
     * @return Un valore <b>true</b> se l'utente è da ritenersi abilitato per l'utilizzo della stampa 
     * della copia autentica di documenti elettronici; <b>false</b> altrimenti. 
     */
    public static boolean userHasPermissionStampaCopiaAutentica()
    {
        // Permission to use the certified copy printing.
        return userHasPermission(DocPermessi.STAMPA_COPIA_AUTENTICA);
    }
  

  /** 
     * Definisce se l'utente è autorizzato ad usare la funzionalità di
     * stampa della copia autentica di documenti elettronici per configurare la stampa sui moduli.
     * @return Un valore <b>true</b> se l'utente è da ritenersi abilitato per l'utilizzo della stampa 
     * della copia autentica di documenti elettronici; <b>false</b> altrimenti. 
     */
    public static boolean userHasPermissionConfigStampaCopia()
    {
        // Permission to configure the certified copy printing layout.
        return userHasPermission(DocPermessi.CONFIG_STAMPA_COPIA);
    }
    
    /**
     * The same check for an explicit session.
     */
    public static boolean userHasPermissionConfigStampaCopia(AutCFGUserSession session)
        throws SagaException
    {
        return userHasPermission(session, DocPermessi.CONFIG_STAMPA_COPIA);
    }
    
    /** 
     * Définisce il DAC del permesso "acl_tipo_documento".
     * @return Il DAC associato al permesso "acl_tipo_documento" collegato al dominio 'doc'; <b>null</b> altrimenti.
     */
    public static UtrDACPermessi getPermessoTipoDocumentoACL()
    {
        // Lazily cached without synchronization, like the view permission DAC; a null result is
        // read again next time.
        if (permessoTipoDocumentoACL == null) {
            permessoTipoDocumentoACL = UtrService.readPermesso(APP_PREFIX, ACL_TIPO_DOCUMENTO);
        }
        return permessoTipoDocumentoACL;
    }
  
    /**
     * Lazily cached DAC for acl_tipo_fascicolo, built the same way.
     */
    public static UtrDACPermessi getPermessoTipoFacicoloACL()
    {
        if (permessoTipoFascicoloACL == null) {
            permessoTipoFascicoloACL = UtrService.readPermesso(APP_PREFIX, ACL_TIPO_FASCICOLO);
        }
        return permessoTipoFascicoloACL;
    }
    

    // ATTIVAZIONE DELLE FUNZIONI SPECIALI E DELLE FUNZIONALITA' MULTI-LICENZA
    public static AtnDACFunction[] getActivationKeyList() 
    {
        // Keys listed here are the ones offered for activation. The m_desktop, m_accerta and
        // scarto_archivistico keys are not in this list, and isActiveScartoArchivistico does not
        // read its key.
        return new AtnDACFunction[] {
                    new AtnDACFunction(ACTIVATION_KEY_DOCFLOWS, "Flussi Documentali", null),
                    new AtnDACFunction(ACTIVATION_KEY_CONTRASSEGNO, "Contrassegno Elettronico", null),
                    new AtnDACFunction(ACTIVATION_KEY_INTEGRAZIONE_GLOBO, "Integrazione con Globo", null),
                    new AtnDACFunction(ACTIVATION_KEY_WS_FASCICOLI, "Web Service Fascicoli", null),
                    new AtnDACFunction(ACTIVATION_KEY_WS_RICERCHE, "Web Service Ricerche", null),
                    new AtnDACFunction(ACTIVATION_KEY_WS_PROCEDIMENTI, "Web Service Procedimenti", null),
                    new AtnDACFunction(ACTIVATION_KEY_OMISSIS, "Gestione degli Omissis", null),
                    new AtnDACFunction(ACTIVATION_KEY_WS_STAMPA_COPIA, "Webservice Stampa Copia", null)
        };
    }
    
    // la funzione è attiva se il suo livello di attivazione non è "off"
    private static boolean isActive(String key)
        throws SagaException
    {
        // Any level other than off, partial ones included, counts as active.
        return !AtnUtils.getFunctionActivationLevel(key).isOff();
    }
    
    /**
     * The same test for an explicit session.
     */
    private static boolean isActive(AutCFGUserSession session, String key)
        throws SagaException
    {
        // Uses the activation level seen by the given session.
        return !AtnUtils.getFunctionActivationLevel(session, key).isOff();
    }
    
  /**
     * Definisce se la funzionalità speciale attinente alla
     * gestione dei Flussi Documentali è abilitata all'avvio dell'applicazione.
     * @return Un valore <b>true</b> se la funzionalità è abilitata per l'utente corrente; 
     * <b>false</b> altrimenti. 
   * @throws it.saga.library.messages.SagaException nel caso si verifichi un errore nell'esecuzione della funzione.
     */
    public static boolean isActiveDocFlows() throws SagaException {
        // Active unless the level is off.
        return isActive(ACTIVATION_KEY_DOCFLOWS);
    }
    
    /**
     * Definisce se la funzionalità speciale attinente alla 
     * gestione del Contrassegno Elettronico è abilitata all'avvio dell'applicazione.
     * @return Un valore <b>true</b> se la funzionalità è abilitata all'avvio dell'applicazione; 
     * <b>false</b> altrimenti. 
   * @throws it.saga.library.messages.SagaException nel caso si verifichi un errore nell'esecuzione della funzione.
     */
    public static boolean isActiveContrassegnoElettronico() throws SagaException {
        // Active unless the level is off.
        return isActive(ACTIVATION_KEY_CONTRASSEGNO);
    }
    
    /**
     * Definisce se la funzionalità speciale attinente alla 
     * gestione del Contrassegno Elettronico è abilitata all'avvio dell'applicazione.
     * @return Un valore <b>true</b> se la funzionalità è abilitata all'avvio dell'applicazione; 
     * <b>false</b> altrimenti. 
   * @throws it.saga.library.messages.SagaException nel caso si verifichi un errore nell'esecuzione della funzione.
     */
    public static boolean isActiveContrassegnoElettronico(AutCFGUserSession session) throws SagaException {
        // The same check for an explicit session.
        return isActive(session, ACTIVATION_KEY_CONTRASSEGNO);
    }
    
    /**
     * Definisce se la funzionalità speciale attinente alla 
     * gestione della Integrazione con Globo è abilitata all'avvio dell'applicazione.
     * @return Un valore <b>true</b> se la funzionalità è abilitata all'avvio dell'applicazione; 
     * <b>false</b> altrimenti. 
   * @throws it.saga.library.messages.SagaException nel caso si verifichi un errore nell'esecuzione della funzione.
     */
    public static boolean isActiveIntegrazioneGlobo() throws SagaException {
        // Active unless the level is off.
        return isActive(ACTIVATION_KEY_INTEGRAZIONE_GLOBO);
    }
    
    /**
     * Definisce se la funzionalità speciale attinente alla 
     * gestione della Integrazione con Globo è abilitata all'avvio dell'applicazione.
     * @return Un valore <b>true</b> se la funzionalità è abilitata all'avvio dell'applicazione; 
     * <b>false</b> altrimenti. 
   * @throws it.saga.library.messages.SagaException nel caso si verifichi un errore nell'esecuzione della funzione.
     */
    public static boolean isActiveIntegrazioneGlobo(AutCFGUserSession session) throws SagaException {
        // The same check for an explicit session.
        return isActive(session, ACTIVATION_KEY_INTEGRAZIONE_GLOBO);
    }
    
    /**
     * Definisce se la funzionalità speciale attinente alla 
     * gestione degli Omissis è abilitata all'avvio dell'applicazione.
     * @return Un valore <b>true</b> se la funzionalità è abilitata all'avvio dell'applicazione; 
     * <b>false</b> altrimenti. 
     */
    public static boolean isActiveOmissis() throws SagaException {
        // Active unless the level is off.
        return isActive(ACTIVATION_KEY_OMISSIS);
    }
    
    /**
     * Definisce se la funzionalità speciale attinente alla 
     * gestione degli Omissis è abilitata all'avvio dell'applicazione.
     * @return Un valore <b>true</b> se la funzionalità è abilitata all'avvio dell'applicazione; 
     * <b>false</b> altrimenti. 
     */
    public static boolean isActiveOmissis(BsfFRMBaseInternalFrame parent) {
        // The UI form shows the error to the parent frame and reports the function as inactive
        // instead of throwing.
        try {
            return isActive(ACTIVATION_KEY_OMISSIS);
        } catch (SagaException ex) {
            ex.show(parent);
            // On error the function counts as inactive.
            return false;
        }
    }
    
    /**
     * Definisce se la funzionalità speciale attinente alla 
     * gestione della opzione di modulo Scarto Archivistico è abilitata all'avvio dell'applicazione.
     * @return Un valore <b>true</b> se la funzionalità è abilitata all'avvio dell'applicazione; 
     * <b>false</b> altrimenti. 
     */
    public static boolean isActiveScartoArchivistico() throws SagaException {
        // attiva solo in debug e in modalità sviluppatore
        return (MnuUtils.isDebug() && AtnActivationCheck.isDeveloperMode());
    }
    
    /**
     * Definisce se la funzionalità speciale attinente alla 
     * gestione della opzione di modulo Scarto Archivistico è abilitata all'avvio dell'applicazione.
     * @return Un valore <b>true</b> se la funzionalità è abilitata all'avvio dell'applicazione; 
     * <b>false</b> altrimenti. 
     */
    public static boolean isActiveScartoArchivistico(BsfFRMBaseInternalFrame parent) {
        // Shows any error on the parent frame and returns false instead of throwing.
        try {
            return isActiveScartoArchivistico();
        } catch (SagaException ex) {
            ex.show(parent);
            // On error the function counts as inactive.
            return false;
        }
    }
    

}
