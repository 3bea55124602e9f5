package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.smc.DocFlowsSMCToolbarController;
import it.saga.library.gestioneDocumentale.smc.DocSMCDocumentPanel;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfDACClassState;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.actions.datainputextended.WkfACTDataInputExtended;
import it.saga.library.workflow.smc.interfaces.WkfSMCMobileInterface;
import it.saga.pubblici.pratiche.smc.PraSMCTaskMulti;
import it.saga.pubblici.pratiche.tasks.PraTaskFactory;
import it.saga.pubblici.pratiche.tasks.PraTaskUtils;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ejb.CreateException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocACTAttivitaMultipla
    implements WkfStateActionInterface, WkfSMCMobileInterface, Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * Used only for the debug output in generateSteps.
   */
  private static final Log log = Log.getLog( DocACTAttivitaMultipla.class );
  /**
   * Built without a session. It supplies the workflow attribute name that holds the element id,
   * while the SMC paths build their own session-bound DocAttivitaTaskFactory.
   */
  private PraTaskFactory taskFactory = new DocAttivitaTaskFactory();
  /**
   * Rebuilt on each buildSMC call and on each non-toolbar executeSMC call, so its state survives
   * between calls only through praSMCTaskMultiStateAction.
   */
  private PraSMCTaskMulti praSMCTaskMulti;
  private WkfDACStateActionIOParameters workflowParams;
  /**
   * Holds the serialized state that getDatiStateActionSMC produces at the end of a successful
   * build or execute.
   */
  private JSONArray stateActionSMC;
  private WkfDACToDo todo;

  /**
   * Declares the inputs: the element-id attribute, descrizione, note, a reentrant action, guid,
   * config, acl, scope and noadd_doccoll defaulting to 0. It then adds the shared result parameter
   * and the inserted_document_ids output, and finally the extended data-input parameters under the
   * "custom." prefix.
   */
  public WkfDACStateActionParameterDescriptor[] getParameters( AutCFGUserSession userSession, WkfDACStateActionIOParameters p )
      throws SagaException
  {
    List list = new ArrayList();
    list.add( new WkfDACStateActionParameterDescriptor( true, false, taskFactory
        .getTaskMasterWorkflowAttributeName(), 0 ) );
    list.add( new WkfDACStateActionParameterDescriptor( true, false, "descrizione", 3 ) );
    list.add( new WkfDACStateActionParameterDescriptor( true, false, "note", 3 ) );
    list.add( new WkfDACStateActionParameterDescriptor( true, false, "action", (String)null ).setReentrant() );
    list.add( new WkfDACStateActionParameterDescriptor( true, false, "guid", (String)null ) );
    list.add( new WkfDACStateActionParameterDescriptor( true, false, "config", (String)null ) );
    list.add( new WkfDACStateActionParameterDescriptor( true, false, "acl", (String)null ) );
    list.add( new WkfDACStateActionParameterDescriptor( true, false, "scope", (String)null ) );
    list.add( new WkfDACStateActionParameterDescriptor( true, false, "noadd_doccoll", new Long( 0 ) ) );

    list.add( PraTaskUtils.getResultParam( p ) );
    list.add( new WkfDACStateActionParameterDescriptor( false, true, "inserted_document_ids", 4 ) );
    // This "custom." prefix is the same one that initSMCParams passes to
    // WkfUtils.isCustomPanelDefined.
    list.addAll( Arrays.asList( new WkfACTDataInputExtended().getParameters( userSession, p, "custom." ) ) );
    return PraTaskUtils.toParametersArray( list );
  }

  /**
   * Turns blank text into null, so "  " becomes null and "abc" stays "abc". DOM getAttribute
   * returns an empty string for an absent attribute, so an absent attribute counts as missing.
   */
  private static String filter( String value )
  {
    if( value == null )
      return null;
    if( value.trim().length() == 0 )
      return null;
    return value;
  }

  /**
   * Resolves a state guid and an XML config, then asks the flows service to generate tasks. It
   * does so only when both values are present and no task already exists for this element, guid
   * and workflow instance.
   */
  public void generateSteps( AutCFGUserSession userSession, String configParam, WkfDACStateActionIOParameters p )
      throws SagaException
  {
    try
    {
      String config = null;
      String guid = null;
      // With configParam, the XML comes from the parameter that configParam names. Without it,
      // guid and config come straight from the "guid" and "config" parameters and are not
      // filtered, so blank strings pass the null check below.
      if( configParam != null )
      {
        String strXmlConfig = p.getString( configParam );
        if( strXmlConfig != null )
        {
          Document doc = CmnXmlUtils.loadXmlDocument( strXmlConfig );
          NodeList root = doc.getElementsByTagName( "config_wrapper" );
          // Only the first config_wrapper element is read. If none exists, both values stay null
          // and nothing is generated.
          if( root.getLength() > 0 )
          {
            Element e = (Element) root.item( 0 );
            guid = filter( e.getAttribute( "guid" ) );
            config = filter( e.getAttribute( "config" ) );
          }
        }
      }
      else
      {
        config = p.getString( "config" );
        guid = p.getString( "guid" );
      }
      if( log.isDebugEnabled() )
      {
        log.debug( "State GUID: " + guid );
        log.debug( "configurazione XML: " + config );
      }

      if( ( config != null ) && ( guid != null ) )
      {
        Long idElemento = p.getLong( taskFactory.getTaskMasterWorkflowAttributeName() );
        WkfDACClassState classState = p.getState( userSession );
        // tasks are generated only once per element, state guid and workflow instance
        boolean exists = DocACTAttivita.existsTask( userSession, taskFactory, idElemento, guid, p.getIdInstance() );
        if( !exists )
        {
          DocService.getBLGFlows().generateTasks( userSession, idElemento, classState, guid, config, null,
              p.getIdInstance() );
        }
      }
    }
    catch( RemoteException e )
    {
      // Converts the RemoteException from the flows service into the SagaException this method
      // declares.
      throw CdtUtils.handleRemoteExceptionsAndReturn( e );
    }
  }

  public long execute( AutCFGUserSession userSession, WkfDACStateActionIOParameters p ) throws SagaException
  {
    Long idElemento = p.getLong( taskFactory.getTaskMasterWorkflowAttributeName() );
    String descrizione = p.getString( "descrizione" );
    String note = p.getString( "note" );

    generateSteps( userSession, null, p );
    DocACTAssegnazione.createTodo( userSession, descrizione, note, DocFlowsWorkflowClientActivity.class, null,
        idElemento, p );

    return 1L;
  }

  /**
   * The element and the assignment arrive only through setDatiSMC and are never written to
   * stateActionSMC. If the element is null, both SMC entry points return an error instead of a
   * form.
   */
  private DocDACAssegnazioni assegnazione = null;
  private DocDACElementi elemento = null;

  /**
   * Set true on build and carried through the state array as entry 2.
   */
  private boolean attivitaMultipla = false;
  private boolean standalone = false;
  /**
   * The raw toolbar buttons that PraSMCTaskMulti returns at build time. They are saved as state
   * entry 3 and handed to the toolbar controller when a toolbar action runs.
   */
  private JSONArray toolbar = null;
  /**
   * The serialized PraSMCTaskMulti state, saved as entry 0 and given to the new PraSMCTaskMulti on
   * a non-toolbar execute.
   */
  private JSONArray praSMCTaskMultiStateAction = null;
  /**
   * Chosen by element type: "DocWCNDocumentPanel" for DocDACDocumenti, otherwise
   * "DocWCNFascicoloPanel".
   */
  private String pnlTaskMaster = null;
  private JSONObject jsonDocumentPanel = null;
  /**
   * Starts as an empty array, so it is not null before a build replaces it with the controller's
   * buttons.
   */
  private JSONArray jsonBottoniToolbarAzioni = new JSONArray();

  private boolean customPanelDefined = false;

  private void initSMCParams( AutCFGUserSession userSession, WkfDACStateActionIOParameters stateActionParams )
      throws SagaException
  {
    setTodo( getWorkflowParams().getCurrentlyExecutingClientToDo() );
    setStandalone( getTodo().isStandalone() );
    setCustomPanelDefined( WkfUtils.isCustomPanelDefined( stateActionParams, "custom." ) );
  }

  /**
   * Unwraps params for buildSMCACTAttivitaMultipla. Null params, or a JSONException escaping that
   * method, yield null after the stack trace is printed.
   */
  @Override
  public WkfBuildSMCResult buildSMC( AutCFGUserSession userSession, WkfBuildSMCParams params ) throws SagaException
  {
    if( params != null )
    {

      try
      {
        JSONObject jsonWKF = buildSMCACTAttivitaMultipla( userSession, params.getDac(), params.getPars(), params
            .getDetailParams() );
        return new WkfBuildSMCResult( jsonWKF );
      }
      catch( JSONException e )
      {
        CdtUtils.printExceptionStackTrace( e );
        return null;
      }
    }
    return null;
  }

  /**
   * Restores the call context, builds the PraSMCTaskMulti form, then adds the panel name, the
   * document panel, the controller's toolbar buttons and the custom-panel flag. Any exception
   * becomes an error response with code 513 and the exception message.
   */
  public JSONObject buildSMCACTAttivitaMultipla( AutCFGUserSession userSession, WkfDACToDo dac,
      WkfDACStateActionIOParameters pars, JSONArray detailParams ) throws SagaException, JSONException
  {
    try
    {
      if( dac != null )
      {
        setWorkflowParams( pars );
        initSMCParams( userSession, pars );
        setAttivitaMultipla( true );
        if( getElemento() != null )
        {
          DocSMCDocumentPanel docSMCDocumentPanel = null;
          // Only documents get a document panel JSON. For other elements, documentPanel keeps
          // whatever this instance held before, which is null on first use.
          if( getElemento() instanceof DocDACDocumenti )
          {
            setPnlTaskMaster( "DocWCNDocumentPanel" );
            docSMCDocumentPanel = new DocSMCDocumentPanel();
            try
            {
              setJsonDocumentPanel( docSMCDocumentPanel.buildSMC( userSession, getElemento() ) );
            }
            catch( JSONException e )
            {
              // A failure while building the document panel is printed and the build continues
              // without it.
              CdtUtils.printExceptionStackTrace( e );
            }
          }
          else
          {
            setPnlTaskMaster( "DocWCNFascicoloPanel" );
          }

          praSMCTaskMulti = new PraSMCTaskMulti( new DocAttivitaTaskFactory( userSession ) );
          // initFormParams runs before buildSMC so that the form is built from the current
          // workflow parameters.
          praSMCTaskMulti.initFormParams( userSession, getWorkflowParams() );
          JSONObject jsonDOC = praSMCTaskMulti.buildSMC( userSession,
              new WkfSMCMobileInterface.WkfBuildSMCParams( getTodo(), getWorkflowParams(), detailParams ) )
              .getJson();

          // The raw toolbar is kept for later state saving, while the controller below turns it
          // into the buttons actually sent.
          setToolbar( praSMCTaskMulti.getJsonBottoniToolbarAzioni() );
          setPraSMCTaskMultiStateAction( praSMCTaskMulti.getStateActionSMC() );
          jsonDOC.put( "pnlTaskMaster", getPnlTaskMaster() );

          jsonDOC.put( "documentPanel", getJsonDocumentPanel() );
          DocFlowsSMCToolbarController toolbarCtlr = buildToolbarController( getTodo(), getElemento(),
              getAssegnazione(), getWorkflowParams(), getPnlTaskMaster() );
          setJsonBottoniToolbarAzioni( toolbarCtlr.buildSMC( userSession, getToolbar() ) );
          jsonDOC.put( "bottoniToolbarAzioni", getJsonBottoniToolbarAzioni() );
          jsonDOC.put( "customPanelDefined", isCustomPanelDefined() );

          // save workflow data
          setStateActionSMC( getDatiStateActionSMC() );

          return jsonDOC;
        }
        else
        {
          return CmnSMCSubscriptorManager.getErrorResponseMessage( 513, "Errore durante l'attività di workflow",
              "variabile DocDACElementi non valida !" );
        }
      }
      else
      {
        return CmnSMCSubscriptorManager.getErrorResponseMessage( 513, "Azione di Workflow non supportata", "" );
      }
    }
    catch( Exception e )
    {
      CdtUtils.printExceptionStackTrace( e );
      return CmnSMCSubscriptorManager.getErrorResponseMessage( 513, "Errore durante l'attività nel workflow",
          e.getMessage() );
    }
  }

  private DocFlowsSMCToolbarController buildToolbarController( WkfDACToDo todo, DocDACElementi elemento,
      DocDACAssegnazioni assegnazione, WkfDACStateActionIOParameters workflowParams, String pnlElemento )
  {
    return new DocFlowsSMCToolbarController( todo, elemento, assegnazione, workflowParams, pnlElemento );
  }

  /**
   * Reads a document by id as a query-by-example, with type, fascicolo and protocol selected. On
   * the server it uses readServerSide and returns null on SagaException, while clients use read.
   */
  public static DocDACDocumenti readDocumentoForActivity( AutCFGUserSession userSession, Long idElemento )
  {
    DocDACDocumenti qbe = new DocDACDocumenti();
    if( userSession != null )
    {
      qbe.setUserSession( userSession );
    }
    qbe.selTipoDocumento();
    qbe.selFascicolo();
    qbe.selProtocollo();

    if( AutCFGClientSession.isServer() )
    {
      try
      {
        return (DocDACDocumenti)qbe.readServerSide( userSession, null, idElemento );
      }
      catch( SagaException e )
      {
        CdtUtils.printExceptionStackTrace( e );
        return null;
      }
    }
    else
    {
      return (DocDACDocumenti)qbe.read( idElemento );
    }
  }

  /**
   * Returns an actionResult of 9 carrying the exception message when a CreateException,
   * JSONException or RemoteException escapes, and a fixed message when params is null. Null comes
   * back only if building that fallback JSON fails, and CreateException is the only case whose
   * stack trace is not printed.
   */
  public WkfExecuteSMCResult executeSMC( AutCFGUserSession userSession, WkfExecuteSMCParams params )
      throws SagaException
  {
    if( params != null )
    {
      JSONObject jsonDOC;
      try
      {
        jsonDOC = executeSMCACTAttivitaMultipla( userSession, params.getDac(), params.getPars(), params
            .getActionName(), params.getStateActionSMC(), params.getDetailParams() );
        return new WkfExecuteSMCResult( jsonDOC );
      }
      catch( CreateException e )
      {
        try
        {
          JSONObject json = new JSONObject();
          json.put( "actionResult", 9 );
          json.put( "actionMessage", e.getMessage() );
          return new WkfExecuteSMCResult( json );
        }
        catch( JSONException es )
        {
          CdtUtils.printExceptionStackTrace( es );
          return null;
        }
      }
      catch( JSONException e )
      {
        CdtUtils.printExceptionStackTrace( e );
        try
        {
          JSONObject json = new JSONObject();
          json.put( "actionResult", 9 );
          json.put( "actionMessage", e.getMessage() );
          return new WkfExecuteSMCResult( json );
        }
        catch( JSONException es )
        {
          CdtUtils.printExceptionStackTrace( es );
          return null;
        }
      }
      catch( RemoteException e )
      {
        CdtUtils.printExceptionStackTrace( e );
        try
        {
          JSONObject json = new JSONObject();
          json.put( "actionResult", 9 );
          json.put( "actionMessage", e.getMessage() );
          return new WkfExecuteSMCResult( json );
        }
        catch( JSONException es )
        {
          CdtUtils.printExceptionStackTrace( es );
          return null;
        }
      }
    }
    else
    {
      try
      {
        JSONObject json = new JSONObject();
        json.put( "actionResult", 9 );
        json.put( "actionMessage", "parametri di chiamata non corretti" );
        return new WkfExecuteSMCResult( json );
      }
      catch( JSONException es )
      {
        CdtUtils.printExceptionStackTrace( es );
        return null;
      }
    }
  }

  /**
   * Restores the saved state before anything else, then restores the call context. The seven
   * toolbar action names go to the toolbar controller, and every other name is run by a fresh
   * PraSMCTaskMulti. The updated state is saved only when the element is present.
   */
  public JSONObject executeSMCACTAttivitaMultipla( AutCFGUserSession userSession, WkfDACToDo dac,
      WkfDACStateActionIOParameters pars, String actionName, JSONArray stateActionSMC, JSONArray detailParams )
      throws SagaException, CreateException, RemoteException, JSONException
  {
    JSONObject jsonDOC = new JSONObject();
    try
    {
      // A JSONException while reading the saved state ends the call here with actionResult 9 and a
      // "FAILED: " prefixed message.
      setDatiStateActionSMC( stateActionSMC );
    }
    catch( JSONException e1 )
    {
      CdtUtils.printExceptionStackTrace( e1 );
      jsonDOC.put( "actionResult", 9 );
      jsonDOC.put( "actionMessage", "FAILED: " + e1.getMessage() );
      return jsonDOC;
    }

    setWorkflowParams( pars );
    initSMCParams( userSession, pars );

    if( getElemento() != null )
    {
      if( "action_completa".equals( actionName ) || "action_pratica".equals( actionName )
          || "action_apri_documento".equals( actionName ) || "action_smista".equals( actionName )
          || "action_rifiuta".equals( actionName ) || "action_esclusiva".equals( actionName )
          || "action_prendi_carico".equals( actionName ) )
      {
        DocFlowsSMCToolbarController toolbarCtlr = buildToolbarController( getTodo(), getElemento(),
            getAssegnazione(), getWorkflowParams(), getPnlTaskMaster() );
        // The toolbar comes from the state restored above, not from this call, so executing before
        // any build leaves it null or stale.
        toolbarCtlr.setJsonActionButtons( getToolbar() );
        jsonDOC = toolbarCtlr.executeSMC( userSession, dac, getWorkflowParams(), actionName, stateActionSMC,
            detailParams );
      }
      else
      {
        //Dati generali
        praSMCTaskMulti = new PraSMCTaskMulti( new DocAttivitaTaskFactory( userSession ) );
        // The restored task state is handed over before initFormParams and executeSMC, so the form
        // continues from the earlier build.
        praSMCTaskMulti.setStateActionSMC( getPraSMCTaskMultiStateAction() );
        praSMCTaskMulti.initFormParams( userSession, getWorkflowParams() );
        // The panel name is recomputed here because it is saved again below.
        if( getElemento() instanceof DocDACDocumenti )
        {
          setPnlTaskMaster( "DocWCNDocumentPanel" );
        }
        else
        {
          setPnlTaskMaster( "DocWCNFascicoloPanel" );
        }

        jsonDOC = praSMCTaskMulti.executeSMC( userSession,
            new WkfSMCMobileInterface.WkfExecuteSMCParams( dac, getWorkflowParams(), actionName, stateActionSMC,
                detailParams ) ).getJson();

        // Publishes the task outcome to the workflow as the "result" parameter that getParameters
        // declares as an output.
        getWorkflowParams().parameters.put( "result", praSMCTaskMulti.getResult() );
        setPraSMCTaskMultiStateAction( praSMCTaskMulti.getStateActionSMC() );
      }
      // save workflow data
      setStateActionSMC( getDatiStateActionSMC() );
    }
    else
    {
      // Without an element, no state is saved and the caller receives actionResult 9.
      jsonDOC.put( "actionResult", 9 );
      jsonDOC.put( "actionMessage", "variabile DocDACElementi non valida !" );
    }

    return jsonDOC;
  }

  /**
   * Appends four {"variabile", "valore"} objects, in this order: praSMCTaskMulti, pnlTaskMaster,
   * attivitaMultipla and toolbar. They go onto the current stateActionSMC, which is changed in
   * place, or onto a new array when it is null. setDatiStateActionSMC reads them back by position,
   * so this order must match it.
   */
  private JSONArray getDatiStateActionSMC() throws JSONException
  {
    //Dati generali
    JSONArray stateActionSMC;
    if( getStateActionSMC() != null )
      stateActionSMC = getStateActionSMC();
    else
      stateActionSMC = new JSONArray();

    JSONObject objPraSMCTaskMulti = new JSONObject();
    objPraSMCTaskMulti.put( "variabile", "praSMCTaskMulti" );
    objPraSMCTaskMulti.put( "valore", getPraSMCTaskMultiStateAction() );
    stateActionSMC.put( objPraSMCTaskMulti );

    JSONObject objPnlTaskMaster = new JSONObject();
    objPnlTaskMaster.put( "variabile", "pnlTaskMaster" );
    objPnlTaskMaster.put( "valore", getPnlTaskMaster() );
    stateActionSMC.put( objPnlTaskMaster );

    JSONObject objAttivitaMultipla = new JSONObject();
    objAttivitaMultipla.put( "variabile", "attivitaMultipla" );
    objAttivitaMultipla.put( "valore", isAttivitaMultipla() );
    stateActionSMC.put( objAttivitaMultipla );

    JSONObject objToolbar = new JSONObject();
    objToolbar.put( "variabile", "toolbar" );
    objToolbar.put( "valore", getToolbar() );
    stateActionSMC.put( objToolbar );

    return stateActionSMC;
  }

  /**
   * Reads indices 0 to 3 and applies each entry only when its variabile name matches the expected
   * one. For example, if entry 1 is {"variabile":"pnlTaskMaster","valore":"DocWCNDocumentPanel"},
   * the panel name is restored, while a mismatched name leaves the field unchanged.
   */
  private void setDatiStateActionSMC( JSONArray stateActionSMC ) throws JSONException
  {
    String name = null;

    JSONObject objPraSMCTaskMulti = stateActionSMC.getJSONObject( 0 );
    name = objPraSMCTaskMulti.optString( "variabile", null );
    if( "praSMCTaskMulti".equals( name ) )
    {
      setPraSMCTaskMultiStateAction( objPraSMCTaskMulti.optJSONArray( "valore" ) );
    }

    JSONObject objPnlTaskMaster = stateActionSMC.getJSONObject( 1 );
    name = objPnlTaskMaster.optString( "variabile", null );
    if( "pnlTaskMaster".equals( name ) )
    {
      setPnlTaskMaster( objPnlTaskMaster.optString( "valore" ) );
    }

    JSONObject objAttivitaMultipla = stateActionSMC.getJSONObject( 2 );
    name = objAttivitaMultipla.optString( "variabile", null );
    if( "attivitaMultipla".equals( name ) )
    {
      setAttivitaMultipla( objAttivitaMultipla.optBoolean( "valore" ) );
    }

    JSONObject objToolbar = stateActionSMC.getJSONObject( 3 );
    name = objToolbar.optString( "variabile", null );
    if( "toolbar".equals( name ) )
    {
      // The toolbar is replaced only when the saved value is a JSONArray; otherwise the previous
      // toolbar is kept.
      Object object = objToolbar.get( "valore" );
      if( object instanceof JSONArray )
      {
        setToolbar( (JSONArray)object );
      }
    }
  }

  /**
   * Must be called before buildSMC or executeSMC, because neither entry point can obtain the
   * element or the assignment any other way.
   */
  public void setDatiSMC( DocDACElementi elemento, DocDACAssegnazioni assegnazione )
  {
    setElemento( elemento );
    setAssegnazione( assegnazione );
  }

  public WkfDACStateActionIOParameters getWorkflowParams()
  {
    return workflowParams;
  }

  public void setWorkflowParams( WkfDACStateActionIOParameters workflowParams )
  {
    this.workflowParams = workflowParams;
  }

  public JSONArray getStateActionSMC()
  {
    return stateActionSMC;
  }

  public void setStateActionSMC( JSONArray stateActionSMC )
  {
    this.stateActionSMC = stateActionSMC;
  }

  private WkfDACToDo getTodo()
  {
    return todo;
  }

  private void setTodo( WkfDACToDo todo )
  {
    this.todo = todo;
  }

  private DocDACElementi getElemento()
  {
    return elemento;
  }

  private void setElemento( DocDACElementi elemento )
  {
    this.elemento = elemento;
  }

  private DocDACAssegnazioni getAssegnazione()
  {
    return assegnazione;
  }

  private void setAssegnazione( DocDACAssegnazioni assegnazione )
  {
    this.assegnazione = assegnazione;
  }

  private boolean isAttivitaMultipla()
  {
    return attivitaMultipla;
  }

  private void setAttivitaMultipla( boolean attivitaMultipla )
  {
    this.attivitaMultipla = attivitaMultipla;
  }

  private boolean isStandalone()
  {
    return standalone;
  }

  private void setStandalone( boolean standalone )
  {
    this.standalone = standalone;
  }

  private JSONArray getToolbar()
  {
    return toolbar;
  }

  private void setToolbar( JSONArray toolbar )
  {
    this.toolbar = toolbar;
  }

  private String getPnlTaskMaster()
  {
    return pnlTaskMaster;
  }

  private void setPnlTaskMaster( String pnlTaskMaster )
  {
    this.pnlTaskMaster = pnlTaskMaster;
  }

  private JSONObject getJsonDocumentPanel()
  {
    return jsonDocumentPanel;
  }

  private void setJsonDocumentPanel( JSONObject jsonDocumentPanel )
  {
    this.jsonDocumentPanel = jsonDocumentPanel;
  }

  public boolean isCustomPanelDefined()
  {
    return customPanelDefined;
  }

  public void setCustomPanelDefined( boolean customPanelDefined )
  {
    this.customPanelDefined = customPanelDefined;
  }

  private JSONArray getJsonBottoniToolbarAzioni()
  {
    return jsonBottoniToolbarAzioni;
  }

  private void setJsonBottoniToolbarAzioni( JSONArray jsonBottoniToolbarAzioni )
  {
    this.jsonBottoniToolbarAzioni = jsonBottoniToolbarAzioni;
  }

  private JSONArray getPraSMCTaskMultiStateAction()
  {
    return praSMCTaskMultiStateAction;
  }

  private void setPraSMCTaskMultiStateAction( JSONArray praSMCTaskMultiStateAction )
  {
    this.praSMCTaskMultiStateAction = praSMCTaskMultiStateAction;
  }

}
