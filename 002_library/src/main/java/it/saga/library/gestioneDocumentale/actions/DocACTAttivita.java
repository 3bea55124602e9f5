package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACAttivita;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.smc.DocFlowsSMCToolbarController;
import it.saga.library.gestioneDocumentale.smc.DocSMCDocumentPanel;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.library.workflow.actions.datainputextended.WkfACTDataInputExtended;
import it.saga.library.workflow.smc.interfaces.WkfSMCMobileInterface;
import it.saga.pubblici.pratiche.smc.PraSMCTask;
import it.saga.pubblici.pratiche.tasks.PraTaskFactory;
import it.saga.pubblici.pratiche.tasks.PraTaskUtils;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ejb.CreateException;

public class DocACTAttivita implements WkfStateActionInterface, WkfSMCMobileInterface,Serializable 
{
  private static final long serialVersionUID = 1L;
	
  static private final Log log=Log.getLog(DocACTAttivita.class);
  
  /**
   * The factory decides which workflow attribute carries the element id and which DAC class new
   * tasks get; execute casts its instances to DocDACAttivita.
   */
  private PraTaskFactory taskFactory=new DocAttivitaTaskFactory();
  private PraSMCTask praSMCTask;
  public static final String LAST_INTERACTIVE_USER_ID="last_interactive_user_id";
	
  public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session,WkfDACStateActionIOParameters params) throws SagaException
  {
		List p=new ArrayList();
		p.add(new WkfDACStateActionParameterDescriptor(true,false,taskFactory.getTaskMasterWorkflowAttributeName(),0));
		p.add(new WkfDACStateActionParameterDescriptor(true,false,"descrizione",3));
		p.add(new WkfDACStateActionParameterDescriptor(true,false,"note",3));
		// The action parameter is the only one marked reentrant.
		p.add(new WkfDACStateActionParameterDescriptor(true,false,"action",(String)null).setReentrant());
		p.add(new WkfDACStateActionParameterDescriptor(true,false,"model",(String)null));
		p.add(new WkfDACStateActionParameterDescriptor(true,false,"guid",(String)null));
		p.add(new WkfDACStateActionParameterDescriptor(true,false,"config",(String)null));
		p.add(new WkfDACStateActionParameterDescriptor(true,false,"acl",(String)null));
		p.add(new WkfDACStateActionParameterDescriptor(true,false,"doc_obblig",(String)null));
		p.add(new WkfDACStateActionParameterDescriptor(true,false,"completamento_imm",(String)null));
		p.add(new WkfDACStateActionParameterDescriptor(true,false,"noadd_doccoll",new Long(0)));
		p.add(new WkfDACStateActionParameterDescriptor(true,true,"note_utente",(String)null));
		p.add(PraTaskUtils.getResultParam(params));
		p.add(new WkfDACStateActionParameterDescriptor(false,true,"inserted_document_ids",4));
		p.addAll(Arrays.asList(new WkfACTDataInputExtended().getParameters(session,params,"custom.")));
    return PraTaskUtils.toParametersArray(p);
  }
  
  //ritorna true se esiste gia' uno step con il guid e con l'elemento indicati
  public static boolean existsTask(AutCFGUserSession session,PraTaskFactory taskFactory,Long idElemento,String guid,Long idWorkflowInstance) throws SagaException,RemoteException
	{
		return PraTaskUtils.existsTask(session,taskFactory,idElemento,guid,idWorkflowInstance);
  }
  
  public long execute(AutCFGUserSession session,WkfDACStateActionIOParameters params) throws SagaException
  {
    Long idElemento=(Long)params.parameters.get(taskFactory.getTaskMasterWorkflowAttributeName());
    String descrizione=(String)params.parameters.get("descrizione");
    String note=(String)params.parameters.get("note");
    String modelID=(String)params.parameters.get("model");
    String guid=(String)params.parameters.get("guid");
    // Boolean.valueOf on a null or any text other than "true" (case ignored) yields false, so a
    // missing doc_obblig means no document is required.
    Boolean docObblig=Boolean.valueOf((String)params.parameters.get("doc_obblig"));
		//il guid puo' essere nullo per disabilitare il task
		//disabilitare il task significa che non si puo' piu' creare il task
		if(guid!=null)
    {
			try
			{
				// The existence check is keyed on element, guid and workflow instance, so running
				// the same state again with the same guid does not create a duplicate task.
				boolean exists=existsTask(session,taskFactory,idElemento,guid,params.getIdInstance());
      
				//se esiste gia' il task non faccio niente ... me ne torno a casa...
				if(!exists)
				{
					DocDACAttivita step=(DocDACAttivita)(Object)taskFactory.newInstance();
					step.setDesWithTruncate(descrizione);
					step.setFlgObbligatorio(Boolean.FALSE);
					step.setModelId(modelID);
					step.setNoteWithTruncate(note);
					step.setFlgDocObbligatorio(docObblig);
					// The single generated step always gets order 1 and is never marked mandatory;
					// only the document-required flag comes from the doc_obblig parameter.
					step.setOrdine(new Integer(1));
					//genero l'effettivo step
					DocService.getBLGFlows().generateTasks(session, 
					                                       idElemento, 
					                                       null, 
					                                       guid, 
					                                       null, 
					                                       new DocDACAttivita[]{step}, 
					                                       params.getIdInstance());
				}
				
			}
			catch(RemoteException ex)
			{
				//e' inutile, ma tanto mi serve solo per far uscire l'eccezione
				throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
			}
		}
		
		//genero il dac del client, che potrebbe anche non essere usato
		DocACTAssegnazione.createTodo(session, 
		                                descrizione, 
		                                note, 
		                                DocFlowsWorkflowClientActivity.class, 
		                                null, 
		                                idElemento, 
		                                params);
    
		return 1L;
  }

  //parametri globali dell'azione
	private DocDACAssegnazioni assegnazione=null;
  private DocDACElementi elemento=null;
  private boolean attivitaMultipla=false;
  private boolean standalone=false;
  private JSONArray toolbar=null;
  private JSONArray praSMCTaskStateAction=null;
  private String pnlTaskMaster=null;
  private JSONObject jsonDocumentPanel=null;
  private JSONArray jsonBottoniToolbarAzioni=new JSONArray();
    
  private void initSMCParams(AutCFGUserSession session) throws SagaException
  {
    //inizializzazioni dati necessari al client mobile e all'action collegata
    //restituisco il to_do corrente dall'insieme di to_do della istanza di workflow corrente
    setTodo(getWorkflowParams().getCurrentlyExecutingClientToDo());
    //ottengo l'attributo stand alone del dac corrente
		boolean standalone=getTodo().isStandalone();
    //restituisco l'assegnazione corrente, che sarebbe meglio restituire dal dac corrente...
    DocDACAssegnazioni assegnazione=DocFlowsUtils.retrieveAssegnazioneOfTodo(session,getTodo(),getWorkflowParams());
    //restituisco l'elemento di riferimento del dac attivita
    DocDACElementi elemento=assegnazione.getElemento();
    // A document element is read again so its document type, folder and protocol links are loaded;
    // if that read fails on the server the element becomes null, and callers then answer with the
    // "DocDACElementi non valida" error.
    if(elemento instanceof DocDACDocumenti)
    {
      elemento=readDocumentoForActivity(session,elemento.getPkid());
    }
    else if(elemento instanceof DocDACFascicoli)
    {
      
    }
    //ottengo lo stato di completata dal to_do corrente
    boolean completed=getTodo().isCompleted();
    // The value is only written to the trace log and is not kept.
    boolean daPrendereInCarico=isTodoDaPrendereInCarico(getTodo());
    if(log.isTraceEnabled())
    {
      log.trace("da prendere in carico: "+daPrendereInCarico+" [standalone="+standalone+", completed="+completed+"]");
    }
    //setto tutte le informazioni di cui l'azione avra' bisogno
    setElemento(elemento);
    setAssegnazione(assegnazione);
  }
  
	public WkfBuildSMCResult buildSMC(AutCFGUserSession session, WkfBuildSMCParams params) throws SagaException
	{
		// A null params gives a null result instead of an error reply, unlike executeSMC.
		if(params!=null)
		{
			try 
			{
				JSONObject jsonWKF = buildSMCACTAttivita(session,params.getDac(),params.getPars(),params.getDetailParams() );
				return new WkfBuildSMCResult(jsonWKF);
			} 
			catch (JSONException e) 
			{
				CdtUtils.printExceptionStackTrace(e);
				return null;
			}
		}
		else
		{
			return null;
		}
	}
  
	public JSONObject buildSMCACTAttivita(AutCFGUserSession session,WkfDACToDo dac, WkfDACStateActionIOParameters pars, JSONArray detailParams) throws SagaException, JSONException
  {
  	JSONObject jsonDOC = new JSONObject();
    try 
    {
  		if(dac!=null)
  		{
  	    //iniziamo a spupitare i parametri necessari
        setWorkflowParams(pars);
        String config=(String)getWorkflowParams().parameters.get("config");
        WkfDACToDo todo=getWorkflowParams().getCurrentlyExecutingClientToDo();
        setStandalone(todo.isStandalone());
        //inizializzazione parametri di esecuzione
        initSMCParams(session);
  			//setto il flag di attivita' multipla (osservazione e decodifica del parametro di config)
  			if(config!=null)
        {
  				//Attivita Multipla
  	      setAttivitaMultipla(true);
  	      DocACTAttivitaMultipla docACTAttivitaMultipla=DocACTAttivitaMultipla.class.newInstance();
  	      docACTAttivitaMultipla.setDatiSMC(getElemento(),getAssegnazione());
  	      //building json documento
  	      WkfSMCMobileInterface actionClass=(WkfSMCMobileInterface)docACTAttivitaMultipla;
  	      jsonDOC=actionClass.buildSMC(session,new WkfBuildSMCParams(dac,getWorkflowParams(),detailParams)).getJson();
  	      //setto i miei dati smc dell'action (vale a dire parametri necessari al client mobile)
  				//con quelli ottenuti dal building smc dell'action richiamata
  	      setStateActionSMC(actionClass.getStateActionSMC());
          //adesso setto i dati dell'action
          setStateActionSMC(getDatiStateActionSMC());
    	    return jsonDOC;
        }
  			else
  			{
  		    setAttivitaMultipla(false);
  				//tento la ricerca dell'attivita nel workflow
  	  		//restituisco il json relativo al building dati smc dell'action Attivita
  				try
  				{
            jsonDOC=buildSMCAttivita(session,getTodo(),getWorkflowParams(),detailParams);
            return jsonDOC;
  				}
          catch(Exception e)
          {
            CdtUtils.printExceptionStackTrace(e);
            // Failures while building the single-activity view are turned into an error reply with
            // code 513 instead of being thrown.
            return CmnSMCSubscriptorManager.getErrorResponseMessage(513,"Errore durante la ricerca dell'attivit\u00e0 nel workflow",e.getMessage());
          }
  			}
      }
  		else
  		{
        return CmnSMCSubscriptorManager.getErrorResponseMessage(513,"Azione di Workflow non supportata","");
      }
    } 
    catch (Exception e) 
    {
      CdtUtils.printExceptionStackTrace(e);
      return CmnSMCSubscriptorManager.getErrorResponseMessage(513,"Errore durante l'attivit\u00e0 nel workflow",e.getMessage());
    }
  }
  
  private JSONObject buildSMCAttivita(AutCFGUserSession session, WkfDACToDo todo, WkfDACStateActionIOParameters pars, JSONArray detailParams) throws Exception
  {
    //ora mi serve il climbing del tree di Document Panel (standard) per la costruzione dei bottoni stand alone
    if(getElemento()!=null)
    {
			//do il nome di task master alla view, che sarebbe "DocWCNDocumentPanel" oppure "DocWCNFascicoloPanel"
      praSMCTask=new PraSMCTask(new DocAttivitaTaskFactory(session));
      //setto il flag di esecuzione stand alone
      praSMCTask.setStandalone(isStandalone());
			praSMCTask.initFormParams(session,getWorkflowParams());
			//ora imposto il nome costante della classe da lanciare dalla vista
			//ma devo aggiungere anche il json-documentpanel per andare poi a lanciare anche il model...
			if(getElemento() instanceof DocDACDocumenti)
			{
				setPnlTaskMaster("DocWCNDocumentPanel");
        DocSMCDocumentPanel docSMCDocumentPanel=new DocSMCDocumentPanel();
        //se sono l'attivita client creata per i documenti inserti nelle attivita' di flusso (come documenti del tipo "DocACTAttivitaClient")
        //non serve tornare indietro a selezionare i documenti collegati
        if(todo.getClientClass().isAssignableFrom(DocACTAttivitaClient.class))
        {
          docSMCDocumentPanel.setTabDocCollegatiVisible(false);
        }
        try
        {
          // If the document panel cannot be built, the error is only printed and the previous
          // jsonDocumentPanel value, possibly null, is put in the reply.
          setJsonDocumentPanel(docSMCDocumentPanel.buildSMC(session,getElemento()));
        }
        catch(JSONException e)
        {
          CdtUtils.printExceptionStackTrace(e);
        }
			}
      else
      {
        setPnlTaskMaster("DocWCNFascicoloPanel");
      }
      //restituisco il json relativo alla costruzione dei dati dell'azione
      //cosi'come richiesto dall'utente mobile
      JSONObject jsonDOC=praSMCTask.buildSMC(session,new WkfBuildSMCParams(todo,getWorkflowParams(),detailParams)).getJson();
      //comincio a prendere i vari bottoni
      setToolbar(praSMCTask.getJsonBottoniToolbarAzioni());
      setPraSMCTaskStateAction(praSMCTask.getStateActionSMC());
      //metto all'oggetto principale i vari nomi/classi collegati per generare un json speciale	
      jsonDOC.put("pnlTaskMaster",getPnlTaskMaster());
      jsonDOC.put("documentPanel",getJsonDocumentPanel());
      DocFlowsSMCToolbarController toolbarCtlr = buildToolbarController(getTodo(),getElemento(),getAssegnazione(),getWorkflowParams(),getPnlTaskMaster());
			// The toolbar controller receives the buttons just taken from praSMCTask; they are
			// also kept in the toolbar field so a later executeSMC can restore them from the state
			// array.
			setJsonBottoniToolbarAzioni(toolbarCtlr.buildSMC(session,getToolbar()));
			jsonDOC.put("bottoniToolbarAzioni",getJsonBottoniToolbarAzioni());
      //adesso setto i dati dell'action
      setStateActionSMC(getDatiStateActionSMC());
      return jsonDOC;
    }
    else
    {
      return CmnSMCSubscriptorManager.getErrorResponseMessage(513,"Errore durante l'attivit\u00e0 di workflow","variabile DocDACElementi non valida !");
    }
  }
  
  private DocFlowsSMCToolbarController buildToolbarController(WkfDACToDo todo, DocDACElementi elemento, DocDACAssegnazioni assegnazione, WkfDACStateActionIOParameters workflowParams, String pnlElemento)
  {
    return new DocFlowsSMCToolbarController(todo,elemento,assegnazione,workflowParams,pnlElemento);
  }
  
  public static boolean isTodoDaPrendereInCarico(WkfDACToDo todo)
  {
    return DocFlowsWorkflowClientActivity.isTodoDaPrendereInCarico(todo);
  }

  public static boolean isPresaInCaricoAuto(AutCFGUserSession session,WkfDACStateActionIOParameters ioParams)
  {
    //bisogna vedere se il todo e' "da prendere in carico" e se l'attivita' e' in autostart
    //se del caso l'utente stesso in modo interattivo l'ha attivata e non e' stata attivata in modo automatico
    boolean autoActivated=ioParams.isAutoActivate();
    Long lastUserId=(Long)ioParams.get(LAST_INTERACTIVE_USER_ID);
    boolean presaInCaricoAuto=false;
   try
   {
      if(log.isTraceEnabled())
      {
        log.trace("auto activated: "+autoActivated+" - last interactive user="+lastUserId+", current user="+session.getLogonUser().getPkid());
      }
      // Taking charge counts as automatic only when the activity was auto-activated and the
      // current user equals the last interactive user; a null last user never matches, and a
      // session error leaves the result false.
      presaInCaricoAuto=(autoActivated && session.getLogonUser().getPkid().equals(lastUserId));
      if(log.isDebugEnabled())
      {
        log.debug("presaInCaricoAuto: "+presaInCaricoAuto);
      }
    }
   catch (AutEXCSessionException e)
   {
     CdtUtils.printExceptionStackTrace(e);
   }
		return presaInCaricoAuto;
	}
  
  //funzione utilizzatata per leggere il documento con tutti i collegamenti utilizzati
	public static DocDACDocumenti readDocumentoForActivity(AutCFGUserSession session,Long idElemento)
	{
		DocDACDocumenti qbe = new DocDACDocumenti();
		// A null session is allowed here; the query object then runs without a user session
		// attached.
		if(session!=null)
		{
			qbe.setUserSession(session);
		}
    qbe.selTipoDocumento();
		qbe.selFascicolo();
		qbe.selProtocollo();
    if(AutCFGClientSession.isServer())
    {
      try
      {
        // On the server the document is read directly and a read failure gives null; on the client
        // the plain read is used and its exceptions are not caught here.
        return (DocDACDocumenti)qbe.readServerSide(session,null,idElemento);
      }
      catch(SagaException e)
      {
        CdtUtils.printExceptionStackTrace(e);
        return null;
      }
    }
    else
    {
      return (DocDACDocumenti)qbe.read(idElemento);
    }
	}

  
	public WkfExecuteSMCResult executeSMC(AutCFGUserSession session, WkfExecuteSMCParams params) throws SagaException
	{
		// Every failure and a null params are reported to the mobile client as actionResult 9 with
		// a message; null is returned only if even that reply cannot be built.
		if(params!=null)
		{
			try 
			{
				JSONObject jsonDOC = executeSMCACTAttivita(session,params.getDac(),params.getPars() ,params.getActionName(),params.getStateActionSMC(),params.getDetailParams());
				return new WkfExecuteSMCResult(jsonDOC);
			} 
			catch (CreateException e) 
			{
				try
				{
					JSONObject json=new JSONObject();
					json.put("actionResult",new Integer(9));
					json.put("actionMessage",e.getMessage());
					return new WkfExecuteSMCResult(json);
				}
				catch(JSONException es)
				{
					CdtUtils.printExceptionStackTrace(es);
					return null;
				}
			}
			catch (JSONException e) 
			{
				CdtUtils.printExceptionStackTrace(e);
				try
				{
					JSONObject json=new JSONObject();
					json.put("actionResult",new Integer(9));
					json.put("actionMessage",e.getMessage());
					return new WkfExecuteSMCResult(json);
				}
				catch(JSONException es)
				{
					CdtUtils.printExceptionStackTrace(es);
					return null;
				}
			}
			catch (RemoteException e) 
			{
				CdtUtils.printExceptionStackTrace(e);
				try
				{
					JSONObject json=new JSONObject();
					json.put("actionResult",new Integer(9));
					json.put("actionMessage",e.getMessage());
					return new WkfExecuteSMCResult(json);
				}
				catch(JSONException es)
				{
					CdtUtils.printExceptionStackTrace(es);
					return null;
				}
			}
		}
		else
		{
			try
			{
				JSONObject json=new JSONObject();
				json.put("actionResult",new Integer(9));
				json.put("actionMessage","parametri di chiamata non corretti");
				return new WkfExecuteSMCResult(json);
			}
			catch(JSONException es)
			{
				CdtUtils.printExceptionStackTrace(es);
				return null;
			}
		}
	}
  
  public JSONObject executeSMCACTAttivita(AutCFGUserSession session, WkfDACToDo dac, WkfDACStateActionIOParameters pars, String actionName 
                                        , JSONArray stateActionSMC, JSONArray detailParams) 
                                                            throws SagaException, CreateException, RemoteException, JSONException
  {
    JSONObject jsonDOC= new JSONObject();
		//rebuild actionSMC
    try
		{
		  // Restoring the saved state must happen before initSMCParams and before the branch
		  // below, because the toolbar, pnlTaskMaster and praSMCTask state used there come only
		  // from the array sent back by the client; on a malformed array the call returns
		  // actionResult 9 at once.
		  setDatiStateActionSMC(stateActionSMC);
		}
    catch(JSONException e)
    {
      CdtUtils.printExceptionStackTrace(e);
      jsonDOC.put("actionResult",new Integer(9));
	  	jsonDOC.put("actionMessage",e.getMessage());
      return jsonDOC;
	  }
    
    setWorkflowParams(pars);
    //inizializzazione parametri di esecuzione
    initSMCParams(session);
    if(getElemento()!=null)
    { 
      //se l'action si riferisce ad azioni di smistamento chiamate dall'interno del task pratica, bisogna tornare al client tali 
      //informazioni. poi direi che passi alla gestione interna del pratica task...
      if("action_completa".equals(actionName) || "action_pratica".equals(actionName) || "action_apri_documento".equals(actionName)
          || "action_smista".equals(actionName) || "action_smista_save".equals(actionName) || "action_smista_info_assegnazioe".equals(actionName)
          || "action_smista_utenti_competenza".equals(actionName) || "action_rifiuta".equals(actionName) || "action_esclusiva".equals(actionName)
          || "action_prendi_carico".equals(actionName))
      {
          DocFlowsSMCToolbarController toolbarCtlr = buildToolbarController(getTodo(),getElemento(),getAssegnazione(),getWorkflowParams(),getPnlTaskMaster());
          toolbarCtlr.setStandalone(isStandalone());
          toolbarCtlr.setJsonActionButtons(getToolbar());
          jsonDOC=toolbarCtlr.executeSMC(session,dac,getWorkflowParams(),actionName,stateActionSMC,detailParams);     
      }
      else
      {
        //bisogna portare indietro tutto il ben di dio contenuto nei buttoni
  			//non me ne faccio niente di tutto questo, ma bisogna copiare il json del stand, dentro lo stateactionSMC
  			//e sotto variabile che si chiamera' "praSMCTask". In verita' rispetto allo stand originale, che comunque andra' a 
        //riepire il DAC del client mobile, si dovrebbe osservare se esiste nell'action, e quindi nel model
        //le variabili associate al DAC del client mobile, e quindi da portare indietro
        praSMCTask=new PraSMCTask(new DocAttivitaTaskFactory(session));
        // The new praSMCTask has no memory of earlier calls, so its state must be given back from
        // the saved array before initFormParams and executeSMC.
        praSMCTask.setStateActionSMC(getPraSMCTaskStateAction());
        praSMCTask.initFormParams(session,getWorkflowParams());
        if(getElemento() instanceof DocDACDocumenti)
  			{
  				setPnlTaskMaster("DocWCNDocumentPanel");
  			}
        else
        {
          setPnlTaskMaster("DocWCNFascicoloPanel");
        }
        jsonDOC=praSMCTask.executeSMC(session,new WkfExecuteSMCParams(dac,getWorkflowParams(),actionName,stateActionSMC,detailParams)).getJson();
        // The task result is copied into the workflow parameters under "result" so the workflow
        // can read the outcome of the mobile action.
        getWorkflowParams().parameters.put("result",praSMCTask.getResult());
        setPraSMCTaskStateAction(praSMCTask.getStateActionSMC());
      }
      //ed i dati dell'action infine
      setStateActionSMC(getDatiStateActionSMC());
      //poi ritorno il json per il client mobile.
      return jsonDOC;
    }
    else
    {
      jsonDOC.put("actionResult",new Integer(9));
			jsonDOC.put("actionMessage","variabile DocDACElementi non valida !");
			return jsonDOC;
    }
  }
  
  //costruisco il json per lo stateActionSMC
  private JSONArray getDatiStateActionSMC() throws JSONException
  {
     // The entries are appended to the existing stateActionSMC array rather than to a copy, so
     // calling this twice on the same array adds a second set of five entries;
     // setDatiStateActionSMC reads the last five entries, so it sees the latest set.
     JSONArray stateActionSMC;
     if(getStateActionSMC()!=null)
     {
       stateActionSMC=getStateActionSMC();
     }
     else
     {
       stateActionSMC=new JSONArray();
     }
     JSONObject objPraSMCTask=new JSONObject();
     objPraSMCTask.put("variabile","praSMCTask");
     objPraSMCTask.put("valore",getPraSMCTaskStateAction());
     stateActionSMC.put(objPraSMCTask);
     JSONObject objPnlTaskMaster=new JSONObject();
     objPnlTaskMaster.put("variabile","pnlTaskMaster");
     objPnlTaskMaster.put("valore",getPnlTaskMaster());
     stateActionSMC.put(objPnlTaskMaster);
     JSONObject objAttivitaMultipla=new JSONObject();
     objAttivitaMultipla.put("variabile","attivitaMultipla");
     objAttivitaMultipla.put("valore",isAttivitaMultipla());
     stateActionSMC.put(objAttivitaMultipla);
     JSONObject objStandalone=new JSONObject();
     objStandalone.put("variabile","standalone");
     objStandalone.put("valore",new Boolean(isStandalone()));
     stateActionSMC.put(objStandalone);
     JSONObject objToolbar=new JSONObject();
     objToolbar.put("variabile","toolbar");
     objToolbar.put("valore",getToolbar());
     stateActionSMC.put(objToolbar);
     return stateActionSMC;
  }
  
  //ripristino i dati dell'action dal json dello stateActionSMC
  private void setDatiStateActionSMC(JSONArray stateActionSMC) throws JSONException
  {
    String name=null;
    // The state array is read by fixed position, so getDatiStateActionSMC must keep writing
    // praSMCTask, pnlTaskMaster, attivitaMultipla, standalone, toolbar in this exact order as the
    // last five entries; getJSONObject throws JSONException if fewer than five entries exist, and
    // a name mismatch at a position silently leaves that field unchanged.
    int base=stateActionSMC.length()-5;
    JSONObject objPraSMCTask=stateActionSMC.getJSONObject(base);
    name=objPraSMCTask.optString("variabile",null);
    if("praSMCTask".equals(name))
    {
      setPraSMCTaskStateAction(objPraSMCTask.optJSONArray("valore"));
    }
    JSONObject objPnlTaskMaster=stateActionSMC.getJSONObject(base+1);
    name=objPnlTaskMaster.optString("variabile",null);
     if("pnlTaskMaster".equals(name))
     {
       setPnlTaskMaster(objPnlTaskMaster.optString("valore"));
     }
    JSONObject objAttivitaMultipla=stateActionSMC.getJSONObject(base+2);
    name=objAttivitaMultipla.optString("variabile",null);
    if("attivitaMultipla".equals(name))
    {
      setAttivitaMultipla(objAttivitaMultipla.optBoolean("valore"));
    }
    JSONObject objStandalone=stateActionSMC.getJSONObject(base+3);
    name=objStandalone.optString("variabile",null);
    if("standalone".equals(name))
    {
      // Only a real Boolean is accepted for standalone; any other value, such as the string form,
      // leaves the flag as it was.
      Object object=objStandalone.get("valore");
			if(object instanceof Boolean)
       	setStandalone(((Boolean)object).booleanValue());
    }
    JSONObject objToolbar=stateActionSMC.getJSONObject(base+4);
    name=objToolbar.optString("variabile",null);
    if("toolbar".equals(name))
    {
      // The toolbar is restored only when the value is a JSONArray; a JSON null or any other type
      // keeps the previous toolbar, which may be null.
      Object object=objToolbar.get("valore");
			if(object instanceof JSONArray)
      	setToolbar((JSONArray)object);
    } 
  }

  /**
   * alimento la classe con i dati di cui ha bisogno per costruire la rappresentazione smc
   * la classe potrebbe essere dichiarata stand alone, quindi per renderla indipendente
   * dall'action stessa, alimento il suo oggetto con i dati di cui avra' veramente bisogno
   */
  public void setDatiSMC(DocDACElementi elemento,DocDACAssegnazioni assegnazione)
  {
    setElemento(elemento);
    setAssegnazione(assegnazione);
  }
  
  public WkfDACStateActionIOParameters getWorkflowParams()
  {
    return workflowParams;
  }

  public void setWorkflowParams(WkfDACStateActionIOParameters workflowParams)
  {
    this.workflowParams = workflowParams;
  }

  public JSONArray getStateActionSMC()
  {
    return stateActionSMC;
  }

  public void setStateActionSMC(JSONArray stateActionSMC)
  {
    this.stateActionSMC = stateActionSMC;
  }

  private WkfDACStateActionIOParameters workflowParams;
  private JSONArray stateActionSMC;
  

  private WkfDACToDo todo;
  
  private WkfDACToDo getTodo()
  {
    return todo;
  }

  private void setTodo(WkfDACToDo todo)
  {
    this.todo = todo;
  }

  private DocDACElementi getElemento()
  {
    return elemento;
  }

  private void setElemento(DocDACElementi elemento)
  {
    this.elemento = elemento;
  }

  private DocDACAssegnazioni getAssegnazione()
  {
    return assegnazione;
  }

  private void setAssegnazione(DocDACAssegnazioni assegnazione)
  {
    this.assegnazione = assegnazione;
  }
  
  private String getPnlTaskMaster()
	{
		return pnlTaskMaster;
	}

  private void setPnlTaskMaster(String pnlTaskMaster)
  {
    this.pnlTaskMaster = pnlTaskMaster;
  }
  
  private JSONArray getJsonBottoniToolbarAzioni()
	{
		return jsonBottoniToolbarAzioni;
	}

  private void setJsonBottoniToolbarAzioni(JSONArray jsonBottoniToolbarAzioni)
	{
		this.jsonBottoniToolbarAzioni = jsonBottoniToolbarAzioni;
	}
  
  private boolean isAttivitaMultipla()
  {
    return attivitaMultipla;
  }

  private void setAttivitaMultipla(boolean attivitaMultipla)
  {
    this.attivitaMultipla = attivitaMultipla;
  }

  private boolean isStandalone()
  {
    return standalone;
  }

  private void setStandalone(boolean standalone)
  {
    this.standalone = standalone;
  }

  private JSONArray getToolbar()
  {
    return toolbar;
  }

  private void setToolbar(JSONArray toolbar)
  {
    this.toolbar = toolbar;
  }
  
  public JSONObject getJsonDocumentPanel()
  {
    return jsonDocumentPanel;
  }

  public void setJsonDocumentPanel(JSONObject jsonDocumentPanel)
  {
    this.jsonDocumentPanel = jsonDocumentPanel;
  }

  private JSONArray getPraSMCTaskStateAction()
  {
    return praSMCTaskStateAction;
  }

  private void setPraSMCTaskStateAction(JSONArray praSMCTaskStateAction)
  {
    this.praSMCTaskStateAction = praSMCTaskStateAction;
  }
}
