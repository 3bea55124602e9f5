package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.dataView.CtlDataViewAction;
import it.saga.library.controls.dataView.interfaces.CtlDataViewActionsProvider;
import it.saga.library.controls.dataView.interfaces.CtlDataViewElement;
import it.saga.library.controls.dataView.misc.CtlDataViewElementConfiguration;
import it.saga.library.controls.dataView.misc.CtlDataViewParameters;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Oggetto relativo ad ogni sezione (elemento) che compone le tabelle di documenti da visualizzare.
 * Date una serie di informazioni (es: query, titolo, ecc.) costruisce un flusso html relativo
 * alla query selezionata.
 * </p>
 */
public abstract class DocDataViewTableElement implements CtlDataViewElement, CtlDataViewActionsProvider
{
    
    /**
     * Nome dell'elemento.
     */
    protected String elementID;
    
    /**
     * Flusso html dell'elemento.
     */
    protected String html = null;
    
    /**
     * Descrittori delle actions associate all'elemento.
     */
    protected CtlDataViewAction[] actions=null;
    
    /**
     * Flag per controllare se l'elemento e' collassato o meno.
     */
    protected boolean collapsed = false;
    
    /**
     * Indice per il controllo della pagina. Default zero.
     */
    protected int pagNum = 0;
    
    
    /**
     * Engine per la costruzione dei dati html, da settare in base all'implementazioen
     * della classe di elemento.
     */
    private DocDataViewElementEngine engine = null;
  
    
    /**
     * Parametri per la costruzione dell'html.
     */
    private DocDataViewElementBuilderParams params;
    
    /**
     * Starts as true so the first getHtml or getActions call runs loadData. Setters that change
     * state set it back to true.
     */
    protected boolean refresh = true;
    
    
    
    /**
     * Costruttore con l'oggetto che si occupera' della costruzione
     * del flusso html di riepilogo.
     * 
     * @param params Parametri per la costruzione dell'html.
     * @param elementID ID dell'elemento data view di default.
     */
    public DocDataViewTableElement(DocDataViewElementBuilderParams params, String elementID)
    {
        this.params = params;
        this.elementID = elementID;
    }

    /**
     * Metodo da implementare per ogni oggetto, per la visualizzazione dei dettagli.
     * 
     * @param parent Frame padre.
     * @param dac DAC dell'oggetto di cui visualizzare i dettagli.
     */
    public abstract void openDetail(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac);

   
    public CtlDataViewElementConfiguration getDataViewElementConfiguration(AutCFGUserSession session, CtlDataViewParameters params)
            throws SagaException
    {
        CtlDataViewElementConfiguration result = new CtlDataViewElementConfiguration().setPrintable(false);
        
        result.setVisible(true);
        
        return  result;
    }
    
    
    public boolean isDataViewActionButtonEnabled(AutCFGUserSession session, CtlDataViewParameters params)
    {
        return true;
    }
    
   
    public void setRefresh(boolean refresh)
    {
        this.refresh = refresh;
    }
    
   

    public boolean isRefresh()
    {
        return refresh;
    }
    
    
    
    public boolean isCollapsible()
    {
        return true;
    }
    
  
    /**
     * Imposta il flag collapsed all'oggetto. Questo controlla che elementi visualizzare.
     * 
     * @param collapsed Flag per il collapsed.
     */
    public void setCollapsed(boolean collapsed)
    {
        if(collapsed != this.collapsed) 
        {
            this.collapsed = collapsed;
            setRefresh(true);
        }
    }
    
   
    public boolean isCollapsed()
    {
        return collapsed;
    }
    
    
    public void toggleCollapsed()
    {
        setCollapsed(!isCollapsed());
    }
    
   
    
    /**
     * Assegna il Nome all'elemento.
     * @param elementID Nome dell'elemento
     */
    public void setElementID(String elementID)
    {
        this.elementID = elementID;
    }

   
    public String getElementID()
    {
        return elementID;
    }
    
  
    
    /**
     * Ritorna i nomi delle actions associate all'elemento.
     * 
     * @return Nomi delle actions relative a ogni elemento.
     * 
     * @throws SagaException Eccezione generica.
     */
    public String[] getActionsNames() throws SagaException
    {
    	List result = new ArrayList();
        
    	// A null or empty array triggers a fresh getActions call, which reloads only if refresh is
    	// set.
    	if(actions == null || actions.length == 0)
    	{
    	    actions = getActions();
    	}


    	if(actions!= null && actions.length>0)
    	{
    		for(int i=0; i<actions.length; i++)
    		{
    			CtlDataViewAction action = actions[i];

    			// Actions without a mnemonic are left out of the names, so the result may be
    			// shorter than the actions array.
    			if(action.getMnemonic() != null)
    			{
    				result.add(action.getMnemonic());
    			}
    		}
    		
    		return (String[])result.toArray(new String[result.size()]);	
    	}
    	else
    	{
    		return new String[0];
    	}
    }
    
   
    public boolean isPaginata()
    {
        return false;
    }
    
    /**
     * Imposta il numero di pagina di cui visualizzare il contenuto.
     * Di default è zero.
     *
     * @param pagNum Indice della pagina da visualizzare.
     */
    public void setPagNum(int pagNum)
    {
        if(pagNum != this.pagNum)
        {
            this.pagNum = pagNum;
            setRefresh(true);
        }
    }
    
    /**
     * Ritorna l'indice della pagina di cui visualizzare il contenuto.
     * Il valore numerico e' relativo alla lista di pagine disponibili.
     *
     * @return n Indice della pagina da utilizzare.
     */
    public int getPagNum()
    {
        return pagNum;
    }
    

        
    /**
     * Ritorna le actions relative all'elemento
     * @param session Oggetto corrente di sessione.
     * @param parameters Parametri. 
     * 
     * @return Lista di actions relative all'elemento
     */
    public CtlDataViewAction[] getDataViewActions(AutCFGUserSession session, CtlDataViewParameters parameters)
    {
        
        try
        {
            // Errors are shown on the parent frame and turned into an empty array, because this
            // interface method cannot throw SagaException.
            return getActions(session);
           
        }
        catch(SagaException se)
        {
            se.show(getParams().getParentFrm());
            return new CtlDataViewAction[0];
        }
    }
    
    
    public CtlDataViewAction[] getActions() throws SagaException  
    {
        return getActions(AutCFGClientSession.getUserSession());
    }
    
    
    /**
     * A new engine is created on every reload, built from the current params through
     * buildFromElement. refresh is cleared only when the engine returns a result; with null, the
     * old html and actions remain and the next call tries again.
     */
    private void loadData(AutCFGUserSession session) throws SagaException
    {
        DocDataViewHtmlBuilderParams htmlParams = DocDataViewHtmlBuilderParams.buildFromElement(this);
        
        DocDataViewElementEngine engine =
            createEngineFromName(getEngineName(), htmlParams);

        DocDataViewEngineResult engineResult = engine.getDataViewHtmlActionsDescription(session);
        
        if(engineResult != null)
        {
            DocInfoHtmlAction[] htmlActions = engineResult.getActions();
            
            this.html = engineResult.getHtml();
            
            // Wraps each HTML action so it can be used as a data view action, keeping the same
            // order as the engine produced.
            this.actions = new CtlDataViewAction[htmlActions.length];
            
            for(int i=0; i < htmlActions.length; i++)
            {
                actions[i] = new DocDataViewAction(htmlActions[i]);    
            }
            
            setRefresh(false);
        }
        
    }
    
    public CtlDataViewAction[] getActions(AutCFGUserSession session) throws SagaException
    {
        if(isRefresh())
        {
            loadData(session);
        }
        
        return actions;
    }

 
   
    public String getDataViewHtmlDescription(AutCFGUserSession session, CtlDataViewParameters parameters)
    		throws SagaException
    { 
        return getHtml(session);    	
    }
    
    
    /**
     * Crea l'engine partendo dal nome e dai relativi parametri.
     * 
     * @param engineName Nome dell'engine da caricare.
     * 
     * @param htmlParams Parametri per l'esecuzione del costruttore della classe.
     * 
     * 
     * @return Engine creato.
     */
    public static DocDataViewElementEngine createEngineFromName(String engineName, DocDataViewHtmlBuilderParams htmlParams)
            throws SagaException
    {
        DocDataViewElementEngine engine = null;
        
        try
        {
            // The engine class must extend DocDataViewElementEngine and declare a constructor that
            // takes only DocDataViewHtmlBuilderParams; otherwise the error comes out as a
            // SagaException.
            Class tabEngineClass = Class.forName(engineName);
            
            if(!DocDataViewElementEngine.class.isAssignableFrom(tabEngineClass))
            {
                throw newSagaException("La classe " + tabEngineClass + " non estende DocDataViewElementEngine.");
            }
            
            Constructor cons = tabEngineClass.getDeclaredConstructor(new Class[]{DocDataViewHtmlBuilderParams.class});
            
            engine = (DocDataViewElementEngine)cons.newInstance(new Object[]{htmlParams});
        }
        catch(InvocationTargetException ite)
        {
            throw new SagaException(ite);
        }
        catch(IllegalAccessException iae)
        {
            throw new SagaException(iae);
        }
        catch(InstantiationException ie)
        {
            throw new SagaException(ie);
        }
        catch(ClassNotFoundException cnfe)
        {
            throw new SagaException(cnfe);
        }
        catch(NoSuchMethodException nsme)
        {
            throw new SagaException(nsme);
        }

        return engine;
    }
    
    private static SagaException newSagaException(String message)
    {
        return new SagaException(new Exception(message));
    }
    
 
    public abstract String getEngineName();
   
 
    public String getHtml(AutCFGUserSession session) throws SagaException
    {
   
        if(isRefresh())
        {
            loadData(session);
        }

        return html;
    }
    
    public String getHtml() throws SagaException
    {
        return getHtml(AutCFGClientSession.getUserSession());
    }
    

    
    
    public void setParams(DocDataViewElementBuilderParams params)
    {
        this.params = params;
    }
    
    public DocDataViewElementBuilderParams getParams()
    {
        return this.params;
    }
    
    public void setCurrentTab(Integer indiceTab)
    {
        getParams().setCurrentTab(indiceTab);
    }
    
    public Integer getCurrentTab()
    {
        return getParams().getCurrentTab();
    }
    
    
    /**
     * Switches between the ALL_TAB view and the tab recorded as previous, and flags the paging
     * elements and the header for a rebuild as well.
     */
    public void toggleModality()
    {
        if(DocDataViewConstants.ALL_TAB.equals(getParams().getCurrentTab()))
        {
            getParams().setCurrentTab(getParams().getPreviousTab());
        }
        else
        {
            getParams().setCurrentTab(DocDataViewConstants.ALL_TAB);
        }
        
        setRefresh(true);
        getParams().setRefreshPagingElements(true);
        getParams().setReloadHeader(true);
    }
        
    /**
     * Metodo che verifica se ci sono dei dati da visualizzare
     * @param session Sessione utente; se null si usa quella del client.
     * @return true se l'html dell'elemento non e' vuoto.
     * @throws SagaException Eccezione generica.
     */
    public boolean isVisible(AutCFGUserSession session) throws SagaException
    {
        // With a null session the client user session is used. getHtml is called twice, but the
        // second call reuses the cached html.
        if(session == null)
        {
        	return (getHtml() != null && !"".equals(getHtml()));
        }
        else
        {
        	return (getHtml(session) != null && !"".equals(getHtml(session)));
        }
    	
    }
    
    public boolean isVisible() throws SagaException
    {
    	return isVisible(null);   	
    }
    

    
    
    
    /**
     * Builds an element with no detail action whose engine name comes from the given root, so a
     * root can go through the same loadData path.
     */
    static DocDataViewTableElement createFakeElementFromRoot(DocDataViewRoot root)
    {
        DocDataViewElementBuilderParams paramas = root.getElementParams();
        
        DocDataViewTableElement element = new DocDataViewTableElement(paramas, root.getElementId()) {

            
            DocDataViewRoot rootTemp;
            
            
            public void openDetail(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac)
            {
                
            }

            
            public String getEngineName()
            {
               return rootTemp.getEngineName();
            }
            
            public DocDataViewTableElement setRootTemp(DocDataViewRoot rootTemp)
            {
                this.rootTemp = rootTemp;
                return this;
            }
        }.setRootTemp(root);
        
        
        return element;
    }


}
