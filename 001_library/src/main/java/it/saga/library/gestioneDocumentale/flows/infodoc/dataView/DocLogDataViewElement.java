/*
 * Declares the log section of the document info view as collapsible and paginated and names
 * DocLogDataViewEngine as the class that renders it; opening a row's detail does nothing here.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

public class DocLogDataViewElement extends DocDataViewTableElement
{
	public DocLogDataViewElement(DocDataViewElementBuilderParams params)
	{
		// The key passed to the base class identifies this section among the others of the view.
		super(params, "log_element");
	}

	@Override
	public boolean isCollapsible()
	{
		return true;
	}

	@Override
	public boolean isPaginata()
	{
		return true;
	}

	@Override
	public String getEngineName()
	{
		return DocLogDataViewEngine.class.getName();
	}

	@Override
	public void openDetail(BsfFRMBaseInternalFrame frmParent, CdtDACPkBaseClass currentDAC)
	{

	}
}
