/*
 * Declares the collapsible, non-paginated storia_email_element section, whose HTML comes from
 * DocStoriaEmailDataViewEngine, and handles its detail link. openDetail receives the message
 * chosen in a row and shows its attached document, reporting any SagaException on the parent form.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.repository.RepDACDocument;

public class DocStoriaEmailDataViewElement extends DocDataViewTableElement
{

	public DocStoriaEmailDataViewElement(DocDataViewElementBuilderParams params)
	{
		super(params, "storia_email_element");
	}

	@Override
	public void openDetail(BsfFRMBaseInternalFrame parentForm, CdtDACPkBaseClass dac)
	{
		// The cast relies on the detail action carrying an e-mail message, as the engine creates
		// one such action per row.
		MsgDACEmailMessages emailMessage = (MsgDACEmailMessages) dac;
		try
		{
			showEmail(emailMessage, parentForm);
		}
		catch (SagaException se)
		{
			se.show(parentForm);
		}
	}

	private void showEmail(MsgDACEmailMessages emailMessage, BsfFRMBaseInternalFrame parent) throws SagaException
	{
		// The wait cursor is reset in finally, so it is cleared on the null return and on failure
		// as well.
		parent.setWaitCursor(true);
		try
		{
			if (emailMessage == null)
			{
				return;
			}
			RepDACDocument doc = emailMessage.getDocumento();
			// A lazy proxy is replaced by a full read by pkid before its content is extracted and
			// shown.
			if (CdtUtils.isProxy(doc))
			{
				new RepDACDocument();
				doc = RepDACDocument.readDocument(doc.getPkid());
			}
			doc.docExtractAndFillContent();
			doc.show();
		}
		finally
		{
			parent.setWaitCursor(false);
		}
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
		return DocStoriaEmailDataViewEngine.class.getName();
	}

}
