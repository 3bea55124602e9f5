package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.dao.CmnDAOClient;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.dataView.CtlDataViewAction;
import it.saga.library.controls.dataView.interfaces.CtlDataViewActionsProvider;
import it.saga.library.controls.dataView.interfaces.CtlDataViewPrinterJobSupport;
import it.saga.library.controls.dataView.interfaces.CtlDataViewRoot;
import it.saga.library.controls.dataView.misc.CtlDataViewElementConfiguration;
import it.saga.library.controls.dataView.misc.CtlDataViewParameters;
import it.saga.library.controls.dataView.misc.CtlDataViewRootConfiguration;
import it.saga.library.controls.print.CtlPrinterParams;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoConfigurator;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoInterface;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoParams;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.Protocollo;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.flexdock.util.UUID;

/**
 * implementa l'oggetto che verrà passato da InfoDoc al CtlDataView
 */
public class DocDataViewRoot implements CtlDataViewRoot, CtlDataViewActionsProvider, CtlDataViewPrinterJobSupport
{
	/**
	 * the params to load this element
	 */
	private DocDataViewElementBuilderParams elementParams = new DocDataViewElementBuilderParams();
	/**
	 * html of the header
	 */
	private String htmlTestata = null;
	/**
	 * tab menu
	 */
	private DocTabDataViewElement tabMenu = null;
	/**
	 * all the tabs for this data view
	 */
	private HashMap tabs = null;
	/**
	 * helper. The default order of the tabs
	 */
	private DocDataViewTabDescriptor[] sortedTabs = null;
	/**
	 * fast look up table for elements
	 */
	private HashMap elementLookUpTable = null;
	/**
	 * fast look up table for actions
	 */
	private HashMap actionsLookUpTable = null;
	/**
	 * all the elements
	 */
	private DocDataViewTableElement[] allElements = null;
	/**
	 * the data view engine
	 */
	private DocDataViewElementEngine engine;
	/**
	 * actions for the testata element
	 */
	private CtlDataViewAction[] actionsTestata;
	/**
	 * the user session
	 */
	private AutCFGUserSession session;

	/**
	 * constructs an instance for boot up or if the element is a document, a protocol element or document+protocollo
	 *
	 * @throws SagaException if an error occur accessing BD
	 */
	private DocDataViewRoot(DocDACDocumenti elementoDocumentale, ProDACProtocollo prot) throws SagaException
	{
		/*
		 * if only an element documentale is valorized
		 */
		if (elementoDocumentale != null)
		{
			// A proxy carries only its key, so the full document is read before its fields and
			// protocollo are used below.
			if (CdtUtils.isProxy(elementoDocumentale))
				elementoDocumentale = DocDACDocumenti.readDocumento(elementoDocumentale.getPkid());
			this.elementParams.setElementoDocumentale(elementoDocumentale);

			if (elementoDocumentale.getProtocollo() != null)
			{
				// The AOO context is initialised before the protocollo is read, since the read
				// below may depend on it.
				Protocollo.initAoo();
				if (CdtUtils.isProxy(elementoDocumentale.getProtocollo()))
					elementoDocumentale.setProtocollo(ProDACProtocollo.read(elementoDocumentale.getProtocollo().getPkid().longValue()));
			}
		} else
			//or a protocollo is valorized without references to an element documentale
			if ((prot == null || prot.getElementoDocumentale() == null)) 
			{

			} else
				//or an elementoDocumentale is valorized with a reference to a protocollo
				if (prot != null && prot.getElementoDocumentale() != null)
				{
					// The document linked from the protocollo may also be a proxy and is replaced
					// by the full record before use.
					if (CdtUtils.isProxy(prot.getElementoDocumentale()))
						prot.setElementoDocumentale(DocDACDocumenti.readDocumento(prot.getElementoDocumentale().getPkid()));

					this.elementParams.setElementoDocumentale(prot.getElementoDocumentale());
					// When the document's own protocollo is still a proxy, the already loaded prot
					// is linked back instead of reading it again.
					if (CdtUtils.isProxy(prot.getElementoDocumentale().getProtocollo()))
						prot.getElementoDocumentale().setProtocollo(prot);
				}

		/*
		 * setup the current tab
		 */
		this.elementParams.setCurrentTab(DocDataViewConstants.ALL_TAB);
		
		/*
		 * build the tab menu
		 */
		this.tabMenu = new DocTabDataViewElement(this.getElementParams());
		
		/*
		 * load dynamic behaviour
		 */
		DocInfoConfigurator dynamicBehaviour = DocDataViewRoot.loadDynamicBehaviour(getSession(), getElementParams());

		// The configurator must be stored in the params before the tab map is built, because tabs
		// and the title read it from there; it is null when the handler does not implement
		// DocInfoInterface.
		elementParams.setHandlerConfigurator(dynamicBehaviour);
		applyDynamicBehaviour();
		
		/*
		 * build the tabs HashMap
		 */
		this.tabs = DocDataViewTabDescriptor.buildTabHashMap(getElementParams(), dynamicBehaviour);

		
		/*
		 * save the sorted Array for tabs
		 */
		this.sortedTabs = DocDataViewTabDescriptor.orderTabsByOrder(this.tabs);
		
		/*
		 * build the tabs title and index arrays of the visible tabs
		 */
		List tabsVisibleTitle = new ArrayList();
		// Titles and indexes are collected in the same pass so that position i in both arrays
		// describes the same visible tab.
		List tabsVisibleIndex = new ArrayList();
		for (int i = 0; i < this.sortedTabs.length; i++) 
			if (this.sortedTabs[i].isVisible())
			{
				tabsVisibleTitle.add(this.sortedTabs[i].getTitolo());
				tabsVisibleIndex.add(this.sortedTabs[i].getIndice());
			}
		// Only visible tabs reach the menu, in the order given by sortedTabs; with no visible tab
		// both arrays are empty.
		getElementParams().setTabsTitle((String[]) tabsVisibleTitle.toArray(new String[tabsVisibleTitle.size()]));
		getElementParams().setTabsIndex((Integer[]) tabsVisibleIndex.toArray(new Integer[tabsVisibleIndex.size()]));

		/*
		 * get the default tab
		 */
		DocDataViewTabDescriptor defaultTab = DocDataViewTabDescriptor.getFirstTab(tabs);
		
		/*
		 * set the default tab
		 */
		getElementParams().setPreviousTab(defaultTab.getIndice());
		
		/*
		 * build the look up table for the elements
		 */
		elementLookUpTable = DocDataViewTabDescriptor.buildElementLookUpTable(sortedTabs);
		/*
		 * build the look up table for the actions
		 */
		actionsLookUpTable = DocDataViewTabDescriptor.buildActionsLookUpTable(sortedTabs);
	}

	/**
	 * constructs an instance for boot up or if is an element documentale is valorized
	 *
	 * @throws SagaException if an error occur accessing BD
	 */
	public DocDataViewRoot(DocDACDocumenti elementDocumentale) throws SagaException
	{
		// The cast picks the private two-argument constructor; with a null document and a null
		// protocollo nothing is set, and loading the dynamic behaviour then reads a null document.
		this(elementDocumentale, (ProDACProtocollo)null);
	}

	/**
	 * constructs an instance for boot up or if a protocollo is valorized
	 *
	 * @throws SagaException if an error occur accessing BD
	 */
	public DocDataViewRoot(ProDACProtocollo prot) throws SagaException
	{
		// With a protocollo that has no linked document, no document is set in the params.
		this((DocDACDocumenti)null,prot);	
	}


	/**
	 * marks the elements to refresh, if requested, and returns the elements to show
	 * for the selected tab (or all the visible tabs)
	 */
	public List getDataViewElements(AutCFGUserSession session, CtlDataViewParameters params) throws SagaException
	{
		// Elements are flagged for refresh before the list is built, so a refresh request reaches
		// every element of every tab, not only those shown now.
		List result = new ArrayList();
		
		/*
		 * update elements
		 */
		if (getElementParams().isRefreshAllElements() || getElementParams().isRefreshPagingElements())
			for (int i = 0; i < sortedTabs.length; i++) 
			{
				DocDataViewTabDescriptor tab = sortedTabs[i];
				for (int j = 0; j < tab.getElementi().size(); j++) 
				{
					DocDataViewTableElement element = (DocDataViewTableElement) tab.getElementi().get(j);

					// Refresh-all flags every element; refresh-paging flags only the paged
					// elements.
					if (getElementParams().isRefreshAllElements() || (getElementParams().isRefreshPagingElements() && element.isPaginata()))
						element.setRefresh(true);
				}
			}
		
		/*
		 * if we are in a tab
		 */
		if (!DocDataViewConstants.ALL_TAB.equals(getTabSelected()))
		{
			/*
			 * add the tab menu
			 */
			result.add(tabMenu);
			
			/*
			 * add the element of the selected tab
			 */
			DocDataViewTabDescriptor tabSelectedObj = (DocDataViewTabDescriptor)tabs.get(getElementParams().getCurrentTab());
			// Assumes the current tab is a key of tabs; an unknown index gives null here.
			result.addAll(tabSelectedObj.getElementiVisibili());
		} else
		/*
		 * we are in the tab 'All', so we have to show ALL the elements
		 */
			for (int i = 0; i < sortedTabs.length; i++) 
			{
				DocDataViewTabDescriptor tab = sortedTabs[i];
				if (tab.isVisible())
					result.addAll(tab.getElementiVisibili());
			}

		/*
		 * reset refreshes
		 */
		getElementParams().setRefreshAllElements(false);
		// Both flags are cleared after one call, so a refresh request applies to a single rebuild
		// only.
		getElementParams().setRefreshPagingElements(false);
		
		return result;
	}

	/**
	 * returns the parameters unchanged
	 */
	public CtlDataViewParameters getDataViewParameters(AutCFGUserSession session, CtlDataViewParameters params) throws SagaException
	{
		return params;
	}

	/**
	 * actions for the 'visualizza documento'. Usefull to change the tabs.
	 */
	public CtlDataViewAction[] getDataViewRootActions(AutCFGUserSession session, CtlDataViewParameters params) throws SagaException
	{
		CtlDataViewAction[] actions = new CtlDataViewAction[1];
		/*
		 * create the set tab action
		 */
		String actName = DocDataViewRoot.generateRandomString(null);
		// A fresh random name is generated on every call, so the toggle action name changes each
		// time the root actions are requested.
		DocInfoHtmlAction htmlAction = DocInfoHtmlAction.createActionToggleMenu(actName, getElementParams().getCurrentTab());
		actions[0] = new DocDataViewAction(htmlAction);

		return actions;
	}

	/**
	 * standard root configuration.
	 */
	public CtlDataViewRootConfiguration getDataViewRootConfiguration(AutCFGUserSession session, CtlDataViewParameters params) throws SagaException
	{
		CtlDataViewRootConfiguration result = new CtlDataViewRootConfiguration();
		// Printing is allowed only on the 'All' tab, where every visible element is listed.
		result.
			setCopyPasteEnabled(true).
				setBackVisible(false).
					setBackEnabled(false).
					setFormTitle(getTitle()).
					setManualReloadAtDateEnabled(false).
					setElementSeparatorEnabled(true).
				setPrintable(DocDataViewConstants.ALL_TAB.equals(getTabSelected())).
			setVisible(true);
		return result;
	}

	/**
	 * nothing to do
	 */
	public void reloadDataViewRoot(AutCFGUserSession session, CtlDataViewParameters params) throws SagaException
	{
	}

	/**
	 * standard returns not printable and visible. Everything will be handled by each single element
	 */
	public CtlDataViewElementConfiguration getDataViewElementConfiguration(AutCFGUserSession session, CtlDataViewParameters params) throws SagaException
	{
		return new CtlDataViewElementConfiguration().setPrintable(false).setVisible(true);
	}

	/**
	 * generate the html for this element
	 */
	public String getDataViewHtmlDescription(AutCFGUserSession session, CtlDataViewParameters parameters) throws SagaException
	{
		// The header is rebuilt on the first request or when reloadHeader is set; loadData clears
		// the flag afterwards.
		if (htmlTestata == null ||  getElementParams().isReloadHeader())
			loadData(session);
		return htmlTestata;
	}

	/**
	 * load the testata html and action(s)
	 */
	private void loadData(AutCFGUserSession session) throws SagaException 
	{
		/*
		 * prepare engine parameters
		 */
		DocDataViewHtmlBuilderParams htmlParams = DocDataViewHtmlBuilderParams.buildFromRoot(this);
		DocDataViewElementEngine engine = getEngine(htmlParams);
		
		/*
		 * execute engine
		 */
		DocDataViewEngineResult engineResult = engine.getDataViewHtmlActionsDescription(session);
		htmlTestata = engineResult.getHtml();

		DocInfoHtmlAction[] htmlActions = engineResult.getActions();
		
		// The actions are rebuilt together with the html, so the two always come from the same
		// engine run.
		this.actionsTestata = new CtlDataViewAction[htmlActions.length];
		for (int i = 0; i < htmlActions.length; i++) 
			this.actionsTestata[i] = new DocDataViewAction(htmlActions[i]);

		// Cleared last, so a failure in the engine leaves the flag set and the next call retries.
		setReloadHeader(false);
	}
	
	/**
	 * for the builder
	 */
	public String getEngineName()
	{
		return DocHeaderDataViewEngine.class.getName();
	}

	/**
	 * the ID of this element.
	 * THIS IS A HEADER
	 */
	public String getElementId()
	{
		return "header_element";
	}

	/**
	 * get the engine that will produce html and actions for this element.
	 */
	public DocDataViewElementEngine getEngine(DocDataViewHtmlBuilderParams htmlParams)
	{
		// With no engine set, a new header engine is built on every call and not kept.
		if (engine == null)
			return new DocHeaderDataViewEngine(htmlParams);
		else
			return engine;
	}

	/**
	 * description of the document
	 */
	@Override
	public String toString()
	{
		// Throws if no documento is set, for example a root built from a protocollo without a
		// linked document.
		return getElementParams().getElementoDocumentale().getDesDocumento();
	}

	/**
	 * Title of the DataView
	 *
	 * @return the title the title of this root or a default title
	 */
	private String getTitle()
	{
		// An empty configurator title counts as missing and falls back to the default title.
		if (getElementParams().getHandlerConfigurator() != null 
				&& getElementParams().getHandlerConfigurator().getTitle() != null 
				&& !"".equals(getElementParams().getHandlerConfigurator().getTitle()))
			return getElementParams().getHandlerConfigurator().getTitle();
		else
			return getDefaultTitle();
	}

	/**
	 * Compose the default title of the DataView.
	 * @return the default title with the description of the elementoDocumentale
	 */
	private String getDefaultTitle()
	{
		// The document type is loaded when it is a proxy; the title below uses only the protocollo
		// presence and the description.
		if (getElementParams().getElementoDocumentale().getTipoDocumento() != null)
			if (CdtUtils.isProxy(getElementParams().getElementoDocumentale().getTipoDocumento()))
				getElementParams().getElementoDocumentale().setTipoDocumento(DocDACTipiElemento.readTipoDocumento(getElementParams().getElementoDocumentale().getTipoDocumento().getPkid()));

		if (getElementParams().getElementoDocumentale().getProtocollo() != null)
			return "Riepilogo protocollo - " + getElementParams().getElementoDocumentale().getDesDocumento();
		else
			return "Riepilogo documento - " + getElementParams().getElementoDocumentale().getDesDocumento();
	}

	/** setElementoDocumentale
	 * @param elementoDocumentale the DOcDACDocumento to set valorized
	 */
	public void setElementoDocumentale(DocDACDocumenti elementoDocumentale)
	{
		getElementParams().setElementoDocumentale(elementoDocumentale);
	}

	/**
	 * get elementoDocumentale
	 * @return the elementoDocumentale of this root
	 */
	public DocDACDocumenti getElementoDocumentale()
	{
		return getElementParams().getElementoDocumentale();
	}

	/**
	 * @param tab the tab to select
	 */
	public void setTabSelected(Integer tab)
	{
		getElementParams().setCurrentTab(tab);
	}

	/**
	 * @return the tab currently selected
	 */
	public Integer getTabSelected()
	{
		return getElementParams().getCurrentTab();
	}

	public CtlDataViewAction[] getDataViewActions(AutCFGUserSession session, CtlDataViewParameters params)
	{
		// Same lazy load as the html description; errors are shown in the parent form rather than
		// thrown, so the returned actions may be null or stale.
		if (actionsTestata == null || getElementParams().isReloadHeader())
			try {
				loadData(session);
			} catch (SagaException se) {
				se.show(getParentForm());
			}
		return this.actionsTestata;
	}

	public boolean isDataViewActionButtonEnabled(AutCFGUserSession session, CtlDataViewParameters params)
	{
		return true;
	}

	public Integer getTabPrevious() {
		return getElementParams().getPreviousTab();
	}

	public void setTabPrevious(Integer tabPrevious) {
		getElementParams().setPreviousTab(tabPrevious);
	}

	public void setParentForm(BsfFRMBaseInternalFrame parentForm) {
		this.elementParams.setParentFrm(parentForm);
	}

	public BsfFRMBaseInternalFrame getParentForm() {
		return this.elementParams.getParentFrm();
	}

	public boolean beforePrint(CtlPrinterParams params) throws SagaException {
		/*
		 * always allows printing
		 */
		return true;
	}

	public void afterPrint(CtlPrinterParams params) throws SagaException {
		/*
		 * nothing to do after printing
		 */
	}

	public void setReloadHeader(boolean reloadHeader) {
		getElementParams().setReloadHeader(reloadHeader);
	}

	public boolean isReloadHeader() {
		return getElementParams().isReloadHeader();
	}

	public void setTabs(HashMap tabs) {
		this.tabs = tabs;
	}

	public HashMap getTabs() {
		return tabs;
	}

	DocDataViewTableElement getElementByAction(String action)
	{
		// Returns null both when no action table is built and when the action name is not in it.
		if (actionsLookUpTable == null || actionsLookUpTable.size() == 0)
			return null;
		else
			return (DocDataViewTableElement) actionsLookUpTable.get(action);
	}

	/**
	 * this will be used in the data view element
	 * @return a random string
	 */
	public static String generateRandomString()
	{
		return generateRandomString(DocDataViewConstants.RANDOM);
	}

	/**
	 * this will be used in the data view element
	 * @return a random string
	 */
	public static String generateRandomString(SecureRandom random)
	{
		// A null source gets a new SecureRandom on each call.
		if (random == null)
			random = new SecureRandom();

		// 130 random bits printed in base 32 give at most 26 characters, for example 2^130 - 1
		// prints as 26 'v' digits; leading zero bits make it shorter.
		return new BigInteger(130, random).toString(32);
	}

	/**
	 * UUID random string for the elements and the actions
	 * @return a random UUID string
	 */
	public static String generateUUIDRandomString()
	{
		return UUID.randomUUID().toString();
	}

	/**
	 * get the tab by name
	 * @param name the name of the tab
	 * @return the tab, or null if not found
	 */
	public DocDataViewTabDescriptor getTabByName(String name)
	{
		// Null is returned when no tabs are built; the search goes by nome, not by titolo, and the
		// first match wins.
		if (name == null || sortedTabs == null || tabs.size() == 0)
			return null;

		for (int i = 0; i < sortedTabs.length; i++) 
			if (name.equals(sortedTabs[i].getNome()))
				return sortedTabs[i];
		
		return null;
	}

	/**
	 * set the sorted tabs.
	 * @param sortedTabs the sorted tabs array
	 */
	public void setSortedTabs(DocDataViewTabDescriptor[] sortedTabs) {
		this.sortedTabs = sortedTabs;
	}

	/**
	 * the sorted tabs.
	 */
	public DocDataViewTabDescriptor[] getSortedTabs() 
	{
		return sortedTabs;
	}

	/**
	 * @return the allElements in all the tabs
	 */
	public DocDataViewTableElement[] getAllElements() {
		// An empty cached array is treated as not loaded, so the list is rebuilt each call until
		// some tab has elements.
		if (allElements == null || allElements.length == 0)
			allElements = loadAllElements();
		return allElements;
	}

	private DocDataViewTableElement[] loadAllElements() 
	{
		List result = new ArrayList();
		
		if (sortedTabs == null || sortedTabs.length == 0)
			return new DocDataViewTableElement[0];

		for (int i = 0; i < sortedTabs.length; i++) 
		{
			DocDataViewTabDescriptor tab = sortedTabs[i];
			// Includes hidden tabs and hidden elements; tabs without elements are skipped.
			if (tab.getElementi() != null && tab.getElementi().size() != 0)
				result.addAll(tab.getElementi());
		}
		
		return (DocDataViewTableElement[]) result.toArray(new DocDataViewTableElement[result.size()]);
	}

	/**
	 * get the element by name from de look up table (fast)
	 * 
	 * @param name the name of the elemento required
	 * @return the element
	 */
	public DocDataViewTableElement getElementByName(String name)
	{
		// Null is returned both when the table is empty and when the name is not found.
		if (elementLookUpTable == null || elementLookUpTable.size() == 0)
			return null;
		
		return (DocDataViewTableElement) elementLookUpTable.get(name);
	}

	AutCFGUserSession getSession() {
		// The client session is fetched once and cached; setSession overrides it.
		if (session == null)
			session = AutCFGClientSession.getUserSession();
		return session;
	}

	public void setSession(AutCFGUserSession session) {
		this.session = session;
	}

	public void setElementParams(DocDataViewElementBuilderParams elementParams) {
		this.elementParams = elementParams;
	}

	public DocDataViewElementBuilderParams getElementParams() {
		return elementParams;
	}

	/**
	 * load the dynamic behaviour
	 * @param session the user session
	 * @param elParams the element builder params
	 * @throws SagaException 
	 */
	public static DocInfoConfigurator loadDynamicBehaviour(AutCFGUserSession session, DocDataViewElementBuilderParams elParams) throws SagaException 
	{
		DocDACDocumenti elementoDocumentale = elParams.getElementoDocumentale();
		// Throws if no documento is set in the params.
		Object hi = elementoDocumentale.getHandlerInstance(session);
		
		// Only handlers implementing DocInfoInterface supply a configurator; any other handler, or
		// null, yields null.
		if (hi instanceof DocInfoInterface)
		{
			DocInfoParams params = new DocInfoParams();
			params.setSession(session);
			params.setContestoHtml();
			/*
			 * associate remapped Dao usual for remapping
			 */
			params.setDao(hi instanceof CdtDACPkBaseClass ? new CmnDAOClient((CdtDACPkBaseClass)hi) : new CmnDAOClient(elementoDocumentale));
						
			/*
			 * ask if there is some dynamic behaviour
			 */
			DocInfoConfigurator dynamicBehaviourConfigurator = ((DocInfoInterface)hi).getInfoDocConfigurator(params);
			return dynamicBehaviourConfigurator; 
		} else
			return null;
	}
	
	/**
	 * apply the dynamic behaviour configurations
	 */
	private void applyDynamicBehaviour() 
	{
		DocInfoConfigurator dynamicConfigurator = this.getElementParams().getHandlerConfigurator();
			
		// With no configurator there is nothing to apply.
		if (dynamicConfigurator == null)
			return;
	}

	/**
	 * save the dynamic behaviour in elementParams
	 * @param dynamicBehaviour
	 */
	public void setDynamicBehaviour(DocInfoConfigurator dynamicBehaviour) {
		getElementParams().setHandlerConfigurator(dynamicBehaviour);
	}

	/**
	 * get the dynamic behaviour from elementParams
	 * @return the dynamic behaviour configurator
	 */
	public DocInfoConfigurator getDynamicBehaviour() 
	{
		return getElementParams().getHandlerConfigurator();
	}
}
