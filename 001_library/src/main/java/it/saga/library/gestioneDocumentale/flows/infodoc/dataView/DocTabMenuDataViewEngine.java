/*
 * Renders the tab bar as one line of links separated by " | ", with the current tab shown in bold.
 * It returns one menu action per tab so that each link can switch to its index.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.List;

public class DocTabMenuDataViewEngine extends DocDataViewElementEngine
{
	public DocTabMenuDataViewEngine(DocDataViewHtmlBuilderParams htmlParams)
	{
		super(htmlParams);
	}

	public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession cfgUserSession) throws SagaException
	{
		DocDataViewHtmlBuilderParams htmlParams = getHtmlParams();
		
		Integer currentTab = htmlParams.getCurrentTab();
		String[] tabTitle = htmlParams.getTabsTitle();
		Integer[] tabIndex = htmlParams.getTabsIndex();
		
		// Titles and indexes are paired by position, so both arrays must exist and have the same
		// length. Empty arrays pass and give an empty bar with no actions.
		if (tabTitle == null || tabIndex == null || tabTitle.length != tabIndex.length )
			throw new SagaException(new Exception("Non ci sono tab visibili oppure il numero di titoli di tab e indici non corrisponde!"));
		
		List actionsList = new ArrayList();
		
	   	String result = "";
	   	for (int i = 0; i < tabTitle.length; i++)
	   	{
	   		Integer indice = tabIndex[i];
	   		String titolo = tabTitle[i];
	   		
	   		// Each tab gets a random action name that ties its link to the menu action carrying
	   		// the tab index.
	   		String actName = DocDataViewRoot.generateRandomString(random);
	   		String link = DocDataViewAction.getLinkForDataView(actName, titolo);

	   		DocInfoHtmlAction action = DocInfoHtmlAction.createActionMenuLink(actName, indice);
	   		
	   		// An action is added for every tab, the current one included, so the array length
	   		// always equals the number of titles.
	   		actionsList.add(action);
	   		
	   		// the current tab is shown in bold instead of as a link
	   		if  ( !currentTab.equals(indice))
	   			result = result + link;
	   		else
	   			result = result + "<b>" + titolo + "</b>";
	   		
	   		// For titles A, B, C with indexes 0, 1, 2 and current tab 1, the result is linkA |
	   		// <b>B</b> | linkC; no separator follows the last tab.
	   		if (i != tabTitle.length - 1) {
	   			result = result + " | ";
	   		}
	   		
	   	}
		DocInfoHtmlAction[] actions = (DocInfoHtmlAction[]) actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);

		return new DocDataViewEngineResult(result, actions);
	}
}
