/*
 * Declares the metadata section of the document info view as collapsible and not paginated, with
 * DocMetadatiDataViewEngine as its renderer; opening a row's detail does nothing here.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

public class DocMetadatiDataViewElement extends DocDataViewTableElement
{
	public DocMetadatiDataViewElement(DocDataViewElementBuilderParams params)
	{
		super(params, "metadati_element");
	}

	@Override
	public void openDetail(BsfFRMBaseInternalFrame frmParent, CdtDACPkBaseClass currentDAC)
	{

	}

	@Override
	public boolean isCollapsible()
	{
		return true;
	}

	@Override
	public boolean isPaginata()
	{
		return false;
	}

	@Override
	public String getEngineName()
	{
		return DocMetadatiDataViewEngine.class.getName();
	}
}
