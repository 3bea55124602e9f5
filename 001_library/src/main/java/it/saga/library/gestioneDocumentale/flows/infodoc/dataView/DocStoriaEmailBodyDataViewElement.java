/*
 * Declares the collapsible, non-paginated data-view section for sent e-mail bodies, registered
 * under the key storia_email_body_element and paired with DocStoriaEmailBodyDataViewEngine.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;

public class DocStoriaEmailBodyDataViewElement extends DocDataViewTableElement
{

	public DocStoriaEmailBodyDataViewElement(DocDataViewElementBuilderParams params)
	{
		super(params, "storia_email_body_element");
	}

	@Override
	public void openDetail(BsfFRMBaseInternalFrame parentForm, CdtDACPkBaseClass dac)
	{
	}

	private void showEmail(MsgDACEmailMessages emailMessage, BsfFRMBaseInternalFrame parent) throws SagaException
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
		// The engine is identified by its fully qualified class name, not by an instance.
		return DocStoriaEmailBodyDataViewEngine.class.getName();
	}

}
