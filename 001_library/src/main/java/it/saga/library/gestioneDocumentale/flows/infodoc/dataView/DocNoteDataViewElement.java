/*
 * Declares the notes section of the document info view as collapsible and not paginated, with
 * DocNoteDataViewEngine as its renderer; opening a detail does nothing here.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

public class DocNoteDataViewElement extends DocDataViewTableElement
{
	public DocNoteDataViewElement(DocDataViewElementBuilderParams params)
	{
		super(params, "note_element");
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
		return DocNoteDataViewEngine.class.getName();
	}
}
