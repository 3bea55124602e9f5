package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.dao.CmnDAOServer;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocFlowsEventListener;
import it.saga.library.gestioneDocumentale.flows.DocReadAssegnazioniParams;
import it.saga.library.gestioneDocumentale.flows.DocWorkflowEventHandler;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLG;
import it.saga.library.workflow.WkfBLGLocal;
import it.saga.library.workflow.WkfBLGLocalHome;
import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfDACClassDescriptor;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.WkfDACInstanceDescriptor;
import it.saga.library.workflow.WkfStartNewInstanceInfo;
import it.saga.library.workflow.WkfUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgDAO;
import it.saga.pubblici.utentiruoli.UtrBLG;
import it.saga.pubblici.utentiruoli.UtrBLGLocal;
import it.saga.pubblici.utentiruoli.UtrBLGLocalHome;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {
    
    private static final Log log = Log.getLog(DocBLGFlowsBean.class);
    
    // applicazioni che contengono l'implementazione della interfaccia: DocFlowsEventListener
    private static CmnAppDescriptor[] apps;

    /**
     * Cerca l'assegnazione di presa in carico attiva, assegnazione per competenza
     * se ne trova piu' di una e errorIfMany e' true solleva un'errore
     * se per l'elemento non c'è assegnazione in carico => null
     */
    private DocDACAssegnazioni readAssegnazioneCarico(AutCFGUserSession session, DocDACElementi elemento,
        DocDACAssegnazioni assegnazioneSimile, boolean errorIfMany)
        throws SagaException {
        
        // cerco le assegnazioni di carico a partire dall'elemento
        DocDACAssegnazioni[] aa = readAssegnazioniCarico(
            session, elemento, null, assegnazioneSimile
        );
        // Zero or several results are the unusual cases. Zero means "nothing in charge" and
        // returns null. Several either abort with a rollback (errorIfMany) or are logged and then
        // narrowed by the state and type rules below.
        if(aa.length!=1) {
            if(log.isTraceEnabled())
            log.trace("assegnazioni="+CmnUtils.asList(aa));
            if(log.isTraceEnabled())
            log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(CmnUtils.asList(aa)));
            if(aa.length==0) {
                return null;
            }
            else if(aa.length>1) {
                if(errorIfMany) {
                    // newSagaException rolls back the current transaction before the exception is
                    // built, so throwing here also discards any work already done in the session.
                    throw newSagaException(session, "Non sono riuscito ad identificare un'unica assegnazione di"
                        + " competenza corrente.\n\n"+CmnUtils.asList(aa));
                }
                else {
                    log.warn("Non sono riuscito ad identificare un'unica assegnazione di"
                        + " competenza corrente --> decido quale prendere: "+CmnUtils.asList(aa));
                }
            }
        }
        
        DocDACAssegnazioni assCarico = null;
        
        // cerco il tipo di assegnazione che mi serve
        boolean assCarTrovata = false;
        for(int i=0; i<aa.length && !assCarTrovata; i++) {
            DocDACAssegnazioni ass = aa[i];
            
            // Scans in the order of the read results and stops at the first accepted competence
            // assignment, so with several matches the earliest one in that order wins.
            if(DocDACAssegnazioni.STATO_ACCETTATA.equals(ass.getStato())
                && DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(ass.getTipoAssegnazione())) {
                    
                if(log.isTraceEnabled())
                log.trace("Trovata un assegnazione per competenza di presa in carico: "+ass.toString()
                    +" --> prendo questa.");
                assCarico = ass;
                assCarTrovata = true;
            }
        }
        
        // Fallback for when no competence assignment is in the accepted state: a completed
        // competence assignment is used instead.
        if(assCarico==null) {
            if(log.isTraceEnabled())
            log.trace("Non ho trovato un'assegnazione in carico --> cerco quelle completate (sempre per competenza).");
            boolean assCompTrovata = false;
            for(int i=0; i<aa.length && !assCompTrovata; i++) {
                DocDACAssegnazioni ass = aa[i];
                if(DocDACAssegnazioni.STATO_COMPLETATA.equals(ass.getStato())
                    && DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(ass.getTipoAssegnazione())) {
                        
                    if(log.isTraceEnabled())
                    log.trace("Trovata un assegnazione per competenza completata: "+ass.toString()
                        +" --> prendo questa.");
                    assCarico = ass;
                    assCompTrovata = true;
                }
            }
        }
        
        // Reached only when at least one assignment exists, since an empty result already returned
        // null above, so aa[0] cannot be out of bounds here. With no accepted or completed
        // competence assignment, the first one in the order returned by readAssegnazioniCarico is
        // used.
        if(assCarico==null) {
            if(log.isTraceEnabled())
            log.trace("Non ho trovato un'assegnazione in carico ne completata --> prendo la prima: "
                + aa[0].toString()+".");
            assCarico = aa[0]; 
        }
        
        if(log.isDebugEnabled()) log.debug("assegnazione carico: "+assCarico);
        return assCarico;
    }
    
    /**
     * Cerca l'assegnazione completata per questo utente
     * (utente o ufficio al quale appartengo)
     */
    public DocDACAssegnazioni readAssegnazioneCompletataUtente(AutCFGUserSession session, DocDACElementi elemento)
        throws SagaException {
        
        // cerco le assegnazioni completate a partire dall'elemento
        DocDACAssegnazioni[] aa = readAssegnazioniCompletate(session, elemento, null);

        if(log.isTraceEnabled())
        log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(CmnUtils.asList(aa)));
        
        if(aa.length==0) {
            return null;
        }
        
        UtrDACUtentiruoli utenteCorrente = session.getLogonUser();

        OrgDAO orgDAO = new OrgDAO(new CmnDAOServer(getSessionContext(),session)); 
        OrgDACOrganigramma[] ufficiUtente = orgDAO.readUfficiUtente(utenteCorrente);

        // Office membership is matched by primary key, so the offices read for the current user
        // and the assignment's office must share the same pkid space.
        List idsUfficiAppartenenza = 
            CdtUtils.getPkidsOfDACs(CmnUtils.asList(ufficiUtente));

        // ok adesso ho le assegnazioni completate e gli uffici di questo utente
        // ripassante le assegnazioni e me le leggo
        for(int i=0; i<aa.length; i++) {
            
            DocDACAssegnazioni a = aa[i];
            // Assignments without a user in charge are skipped for the personal check but can
            // still match through their office.
            if(a.getUtenteCarico()!=null
                && a.getUtenteCarico().getPkid().equals(
                    utenteCorrente.getPkid()
            )) {
                if(log.isTraceEnabled())
                log.trace("l'assegnazione e' completata da me --> la ritorno");
                return a;
            }
            
            if(a.getUfficioCarico()!=null
                && idsUfficiAppartenenza.contains(
                    a.getUfficioCarico().getPkid()
            )) {
                if(log.isTraceEnabled())
                log.trace("l'assegnazione e' completata dall'ufficio '"+a.getUfficioCarico()
                    +"' a cui appartengo --> la ritorno");
                return a;
            }
            
        }
        
        return null;
    }
    
    /**
     * Cerca l'assegnazione 'annulla completata' per questo utente
     * (utente o ufficio al quale appartengo)
     */
    public DocDACAssegnazioni readAssegnazioneAnnullaCompletataUtente(AutCFGUserSession session, 
            DocDACElementi elemento) throws SagaException {
        
        // cerco le assegnazioni 'annulla completate' a partire dall'elemento
        DocDACAssegnazioni[] aa = readAssegnazioniAnnullaCompletate(session, elemento, null);

        if(log.isTraceEnabled())
        log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(CmnUtils.asList(aa)));
        
        if(aa.length==0) {
            return null;
        }
        
        UtrDACUtentiruoli utenteCorrente = session.getLogonUser();

        OrgDAO orgDAO = new OrgDAO(new CmnDAOServer(getSessionContext(),session)); 
        OrgDACOrganigramma[] ufficiUtente = orgDAO.readUfficiUtente(utenteCorrente);

        List idsUfficiAppartenenza = 
            CdtUtils.getPkidsOfDACs(CmnUtils.asList(ufficiUtente));

        // ok adesso ho le assegnazioni completate e gli uffici di questo utente
        // ripassante le assegnazioni e me le leggo
        for(int i=0; i<aa.length; i++) {
            DocDACAssegnazioni a = aa[i];
            if(a.getUtenteCarico()!=null
                    && a.getUtenteCarico().getPkid().equals(utenteCorrente.getPkid())
                ) {
                if(log.isTraceEnabled())
                log.trace("l'operazione e' annulla completata da me --> la ritorno");
                return a;
            }
            if(a.getUfficioCarico()!=null
                    && idsUfficiAppartenenza.contains(a.getUfficioCarico().getPkid())
                ) {
                if(log.isTraceEnabled())
                log.trace("l'operazione e' annulla completata dall'ufficio '"+a.getUfficioCarico()
                    +"' a cui appartengo --> la ritorno");
                return a;
            }
        }
        
        return null;
    }
    
    /**
     * Cerca l'assegnazione di carico visibile per questo utente
     * (utente o ufficio al quale appartengo)
     */
    public DocDACAssegnazioni readAssegnazioneCaricoUtente(AutCFGUserSession session, DocDACElementi elemento)
        throws SagaException {
        
        // cerco le assegnazioni di carico a partire dall'elemento
        DocDACAssegnazioni[] aa = readAssegnazioniCarico(session, elemento, null);

        if(log.isTraceEnabled())
        log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(CmnUtils.asList(aa)));
        
        if(aa.length==0) {
            return null;
        }
        
        UtrDACUtentiruoli utenteCorrente = session.getLogonUser();

        OrgDAO orgDAO = new OrgDAO(new CmnDAOServer(getSessionContext(),session)); 
        OrgDACOrganigramma[] ufficiUtente = orgDAO.readUfficiUtente(utenteCorrente);

        List idsUfficiAppartenenza = 
            CdtUtils.getPkidsOfDACs(CmnUtils.asList(ufficiUtente));

        // ok adesso ho le assegnazioni in carico e gli uffici di questo utente
        // ripassante le assegnazioni e me le leggo
        for(int i=0; i<aa.length; i++) {
            DocDACAssegnazioni a = aa[i];
            // Only accepted assignments count here. Pending or other states are ignored even when
            // the user or office would match.
            if(a.isAccettata()) {
            
                if(a.getUtenteCarico()!=null
                        && a.getUtenteCarico().getPkid().equals(utenteCorrente.getPkid())
                    ) {
                    if(log.isTraceEnabled())
                    log.trace("l'assegnazione e' in carico a me --> la ritorno");
                    return a;
                }
                
                if(a.getUfficioCarico()!=null
                        && idsUfficiAppartenenza.contains(a.getUfficioCarico().getPkid())
                    ) {
                    if(log.isTraceEnabled())
                    log.trace("l'assegnazione e' in carico all'ufficio '"+a.getUfficioCarico()
                        +"' a cui appartengo --> la ritorno");
                    return a;
                }
                
            }
        }
        
        return null;
        
    }
    
    /**
     * Cerca l'assegnazione di carico visibile per questo utente che sia il piu' recente
     * Se non trova assegnazioni torna null
     */
    public DocDACAssegnazioni readAssegnazioneCaricoUtenteCorrente(
        AutCFGUserSession session, DocDACElementi elemento
    )
        throws SagaException {
        
        // The reverse order plus the user-visibility filter make the first element of the result
        // the most recent assignment visible to this user.
        DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(
            elemento
        ).setOrderReverse(true);
        UtrDACUtentiruoli utenteCorrente = session.getLogonUser();
        params.setIdUtenteVisibilita(utenteCorrente.getPkid());
        List<DocDACAssegnazioni> aacc = readAssegnazioni(session, params);
        if(log.isTraceEnabled()) log.trace("- assegnazioni di carico utente corrente: "+aacc);
        if(log.isTraceEnabled()) log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(aacc));
        // The null check also covers a read that returns no list, which is treated like an empty
        // result.
        if(aacc!=null && aacc.size()>0) {
            DocDACAssegnazioni assCarico = aacc.get(0);
            if(log.isTraceEnabled()) log.trace("- assegnazione di carico utente corrente: "+assCarico);
            return assCarico;
        }
        else {
            if(log.isTraceEnabled())
                log.trace("nessuna assegnazione di carico trovata per l'utente id="+utenteCorrente.getPkid());
            return null;
        }
    }
    
    /**
     * Torna l'assegnazione originaria con cui l'elemento è stato trasmesso
     */
    public DocDACAssegnazioni readAssegnazioneIniziale(AutCFGUserSession session,
        DocDACElementi elemento, boolean errorIfMany
    )
        throws SagaException {
        
        // The reverse order means that, when several initial assignments exist and errorIfMany is
        // false, the most recent one by the read ordering is returned. Ceased assignments are
        // included so an element whose original transmission has ended can still be traced.
        List aa = readAssegnazioni(
            session, new DocReadAssegnazioniParams(
                elemento
            ).fetchElemento().fetchDestinatario().fetchCarico().loadAssegnazioneIniziale(
            ).loadCessati().setOrderReverse(true)
        );
        
        if(aa.size()!=1) {
            if(log.isTraceEnabled())
            log.trace("assegnazioni="+aa);
            if(log.isTraceEnabled())
            log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(aa));
            if(aa.size()==0) {
                return null;
            }
            else if(aa.size()>1) {
                if(errorIfMany) {
                    throw newSagaException(session, "Non sono riuscito ad identificare un'unica assegnazione mittente"
                        + " iniziale.\n\n"+aa.toString());
                }
                else {
                    log.warn("Non sono riuscito ad identificare un'unica assegnazione mittente"
                        + " iniziale --> prendo la prima");
                }
            }
        }
        
        // Safe only because the size==0 case has already returned null.
        DocDACAssegnazioni assMittente = (DocDACAssegnazioni)aa.get(0);
        if(log.isDebugEnabled()) log.debug("assegnazione mittente iniziale: "+assMittente);
        return assMittente;
    }
    
    /**	
     * Torna il tipo documento corrispondente all'id passato
     *
     */	
    public DocDACTipiDocumento readTipoDocumento(AutCFGUserSession session, Long idTipoDocumento) throws SagaException {
        // Goes through the overridden read, which falls back to the generic read for this type.
        return (DocDACTipiDocumento)read(session, new DocDACTipiDocumento(), idTipoDocumento);
    }
    
    /**	
     * Torna il primo tipo documento che corrisponde all'appPrefix e nome passati
     *
     */	
    public DocDACTipiDocumento readTipoDocumentoByAppPrefixAndName(AutCFGUserSession session, String appPrefix, String nome) throws SagaException {
        // No order by, so with several types sharing appPrefix and name, which one getFirstDAC
        // returns depends on the database.
        return (DocDACTipiDocumento)readCollection(session, 
            "from DocDACTipiDocumento t "
            + "where t.appPrefix=? and "
            + "t.nome=?",
            new Object[]{
                appPrefix,
                nome
            }
        ).getFirstDAC();
    }
    
    /**	
     * Torna il primo tipo documento che corrisponde al codice passato
     *
     */	
    public DocDACTipiDocumento readTipoDocumentoByCod(AutCFGUserSession session, String cod) throws SagaException {
        // The code is compared case-insensitively by upper-casing both sides; a null cod throws
        // NullPointerException before the query runs. With several matching codes, the lowest pkid
        // wins.
        return (DocDACTipiDocumento)readCollection(session, 
            "from DocDACTipiDocumento t "
            + "where upper(t.codice)=? order by t.pkid",
            new Object[]{cod.toUpperCase()}
        ).getFirstDAC();
    }
    
    
    /**	
     * Torna il primo tipo fascicolo che corrisponde all'appPrefix e nome passati
     *
     */	
    public DocDACTipiFascicolo readTipoFascicoloByAppPrefixAndName(AutCFGUserSession session, String appPrefix, String nome) throws SagaException {
        return (DocDACTipiFascicolo)readCollection(session, 
            "from DocDACTipiFascicolo t "
            + "where t.appPrefix=? and "
            + "t.nome=?",
            new Object[]{
                appPrefix,
                nome
            }
        ).getFirstDAC();
    }
    
    /**	
     * Torna il tipo elemento corrispondente all'id passato
     *
     */	
    public DocDACTipiElemento readTipoElemento(AutCFGUserSession session, Long idTipoElemento) throws SagaException {
        return (DocDACTipiElemento)read(session, new DocDACTipiElemento(), idTipoElemento);
    }
    
    /**	
     * Torna il tipo fascicolo corrispondente all'id passato
     *
     */	
    public DocDACTipiFascicolo readTipoFascicolo(AutCFGUserSession session, Long idTipoFascicolo) throws SagaException {
        return (DocDACTipiFascicolo)read(session, new DocDACTipiFascicolo(), idTipoFascicolo);
    }
    
    /**
     * Costruisce il descrittore di avvio di un processo di workflow, sulla base
     * delle informazioni presenti nel documento
     */
    private WkfStartNewInstanceInfo getStartWorkflowInfo(AutCFGUserSession session, DocDACElementi documento)
        throws SagaException {
                    
        // Prefix resolution order: the iter's workflow prefix, then the document type's appPrefix,
        // then the literal "doc". The class name has no fallback and is taken as is.
        String wkfClassPrefix = documento.getTipoIter().getWorkflowAppPrefix();
        
        if(wkfClassPrefix==null) {
            wkfClassPrefix = documento.getTipoDocumento().getAppPrefix();
        }
        if(wkfClassPrefix==null) {
            wkfClassPrefix = "doc";
        }
        
        String wkfClassName =  documento.getTipoIter().getWorkflowClassName();
        String desPratica = documento.getTipoDocumento().getDes()
            + " " 
            + documento.getDesNumElemento();
            
        try {
            
            List<WkfDACInstanceAttributeDescriptor> paramsList 
                = new ArrayList<>();
            // The id attribute is always the first input parameter. It is named id_documento for
            // documents and id_fascicolo for any other element, which is how a started workflow
            // knows the kind of its target.
            paramsList.add(new WkfDACInstanceAttributeDescriptor(
                documento instanceof DocDACDocumenti
                ? "id_documento"
                : "id_fascicolo"
                ,documento.getPkid()
            ));
            
            // The workflow class descriptor is read only when the element carries extra
            // attributes, so documents without them make no remote call to the workflow component.
            if(documento.getWorkflowInstanceAttributeDescriptors()!=null) {
                WkfBLG wkfBlg = WkfUtils.getBLG();
                WkfDACClassDescriptor classDesc = wkfBlg.getClassDescriptor(session, wkfClassPrefix, wkfClassName);
                List<WkfDACClassAttributeDescriptor> classAttributes = 
                    classDesc.getInputAttributes()!=null
                    ? CmnUtils.asList(classDesc.getInputAttributes())
                    : new ArrayList<WkfDACClassAttributeDescriptor>(0);
                for(int i=0; i<documento.getWorkflowInstanceAttributeDescriptors().size(); i++) {
                    WkfDACInstanceAttributeDescriptor attr 
                        = (WkfDACInstanceAttributeDescriptor)
                            documento.getWorkflowInstanceAttributeDescriptors().get(i) ;
                    // Attributes named in this list are passed only if the workflow class declares
                    // them as input attributes. Any other custom attribute is always passed, even
                    // when the class does not declare it.
                    List<String> OPTIONAL_ATTRIBUTES = CmnUtils.asList(new String[]{
                        "argomento","tipo_procedimento","xml_pdf_editabili"
                    });
                    // gli attributi opzionali li inietto solo se presenti nella classe workflow
                    boolean injectAttribute = !OPTIONAL_ATTRIBUTES.contains(attr.getName())
                        || isWkfAttrInList(classAttributes, attr); 
                    if(injectAttribute) {
                        if(log.isDebugEnabled()) log.debug("adding custom workflow attribute: "+attr);
                        paramsList.add(attr);
                    }
                    else {
                        if(log.isConfigEnabled())
                            log.config("il parametro di input del workflow: '"+attr.getName()
                                +"' non e' presente nella classe "+wkfClassPrefix+"."+wkfClassName);
                    }
                }
            }
            
            WkfDACInstanceAttributeDescriptor[] params = 
                new WkfDACInstanceAttributeDescriptor[paramsList.size()]; 
            // toArray fills the pre-sized array, so params keeps paramsList order with the id
            // attribute at index 0.
            params = paramsList.toArray(params);
            
            WkfDACInstanceDescriptor procDesc = new WkfDACInstanceDescriptor(
                wkfClassPrefix, wkfClassName
                ,desPratica
                ,params
            );
            // The default target type is the document type description for documents, and the
            // fixed label "Fascicolo" for any other element.
            String desTipo = documento instanceof DocDACDocumenti
                ? documento.getTipoDocumento().getDes()
                : "Fascicolo";
            procDesc.setDefaultTargetType(desTipo);
            procDesc.setDefaultTargetID(computeTargetID(session, documento));
            procDesc.setDefaultTargetIDSort(computeTargetIDSort(session, documento));
            procDesc.setDefaultGroupDescription(documento.getOggetto());
            
            WkfStartNewInstanceInfo winfo = new WkfStartNewInstanceInfo(procDesc);

            // setto la classe del gestore eventi
            winfo.setEventHandlerClass(DocWorkflowEventHandler.class.getName());
            
            return winfo;
            
        } catch(RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }
    
    /**
     * Verifica se l'attributo e' presente tra gli attributi della classe workflow
     */
    private boolean isWkfAttrInList(List<WkfDACClassAttributeDescriptor> list,
        WkfDACInstanceAttributeDescriptor attr) {
            
        // A null list or attribute counts as "not declared", so optional attributes are dropped in
        // that case. Names are compared with CmnUtils.areEquals.
        if(list==null || attr==null) return false;
        for(WkfDACClassAttributeDescriptor a : list) {
            if(CmnUtils.areEquals(attr.getName(), a.getName())) return true;
        }
        return false;
    }
    
    private WkfBLGLocalHome getWkfBLGLocalHome()
        throws NamingException {
                
        InitialContext context = new InitialContext();
        // A new InitialContext is built on every call; the JNDI name is derived from the WkfBLG
        // interface.
        return (WkfBLGLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(WkfBLG.class));
    }
    
    private WkfBLGLocal getWkfBLGLocal()
        throws SagaException {
            
        try {
            // Every call creates a new local bean instance through its home; naming and creation
            // failures are both rethrown as SagaException.
            return getWkfBLGLocalHome().create();
        }
        catch(CreateException ex) {
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        }
        catch(NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }  
    }
    
    private UtrBLGLocalHome getUtrBLGLocalHome()
        throws NamingException {
                
        InitialContext context = new InitialContext();
        return (UtrBLGLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(UtrBLG.class));
    }
    
    private UtrBLGLocal getUtrBLGLocal()
        throws SagaException {
            
        try {
            // Same lookup-and-create pattern as getWkfBLGLocal, applied to the UtrBLG component.
            return getUtrBLGLocalHome().create();
        }
        catch(CreateException ex) {
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        }
        catch(NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }  
    }

    /**
     * Entry point per la gestione degli eventi di workflow, non implementata
     */
    public void processWorkflowEvent(AutCFGUserSession session,
        Long idInstance, // id istanza attivita
        int eventType    // tipo dell'evento
    ) throws SagaException {
    }
    
    /**
     * Torna il primo documento associato l'istanza di workflow passata
     */
    private DocDACDocumenti readDocumentoByInstance(AutCFGUserSession session,
        Long idInstance // id workflow istanza
    ) throws SagaException {
            
        // No order by, so when several documents share one workflow instance, which one comes back
        // first depends on the database. The duplicate is only logged at trace level.
        List list = readCollection(session, 
            "from DocDACDocumenti d where d.idWorkflowInstance=?", 
            new Object[]{idInstance}
        ).getList();
        if(list.size()>0) {
            if(list.size()>1) {
                log.trace("ATTENZIONE: esiste pi\u00f9 di un documento associato al processo di workflow id="
                    +idInstance);
            }
            return (DocDACDocumenti)list.get(0);
        }
        else {
            return null;
        }
    }
    
    /**
     * Lettura generica: per elementi, modifiche e template usa le letture specifiche
     */
    @Override
    public CdtDACPkBaseClass read(AutCFGUserSession session, CdtDACPkBaseClass qbe, Long pkid) throws SagaException {
        // Element, modification and template types are sent to their dedicated readers. Subclasses
        // of these types match too, so a new element subtype also goes through readElemento. The
        // order matters only if one type extends another. Everything else uses the generic
        // historic read.
        if(qbe instanceof DocDACElementi) {
            return readElemento(session, (DocDACElementi)qbe, pkid);
        }
        if(qbe instanceof DocDACElementiModifiche) {
            return readElementoModifica(session, (DocDACElementiModifiche)qbe, pkid);
        }
        if(qbe instanceof DocDACTemplate) {
            return readTemplate(session, (DocDACTemplate)qbe, pkid);
        }
        if(qbe instanceof DocDACTemplateFascicoli) {
            return readTemplateFascicoli(session, (DocDACTemplateFascicoli)qbe, pkid);
        }
        return super.read(session, qbe, pkid);
    }
    
    /**
     * Wraps the message in a plain Exception so it goes through the same rollback path as the
     * overload below.
     */
    SagaException newSagaException(AutCFGUserSession session, String message) {
        return newSagaException(session, new Exception(message));
    }
    
    /**
     * Esegue il rollback e torna l'eccezione da sollevare
     */
    SagaException newSagaException(AutCFGUserSession session, Exception ex) {
        // The rollback must run before the exception is returned, so callers can throw the result
        // directly. If the rollback itself fails, its SagaException is returned in place of the
        // wrapped one, and the original message does not travel with it.
        try {
            rollback(session);
            return new SagaException(ex);
        }
        catch(SagaException e) {
            return e;
        }
    }
    
    private static CmnAppDescriptor[] getEventListenerAppDescriptors(AutCFGUserSession session) throws SagaException {
        // Filled lazily on the first call and then reused for the whole class, so listener
        // applications registered after that first lookup are not seen until the class is
        // reloaded.
        if(apps==null) {
            apps = CmnBLGCommonBean.getAppDescriptorsByInterface(session, DocFlowsEventListener.class);
        }
        return apps;
    }
    
}
