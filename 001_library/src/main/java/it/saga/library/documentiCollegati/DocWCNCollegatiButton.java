/*
 * Documents button for the DOCUMENTS action that accepts drag-and-drop through a
 * DocMasterDropTargetHost bound to itself, and holds an optional DocCollegatiInterceptor that
 * callers set and read back; the button itself does not call it.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.documentiCollegati.dnd.DocDndUtils;
import it.saga.library.documentiCollegati.dnd.DocMasterDropTargetHost;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptor;

public class DocWCNCollegatiButton extends CtlWCNButton
{
	private DocCollegatiInterceptor interceptor;

	public DocWCNCollegatiButton()
	{
		super(BsfActions.DOCUMENTS, 1);

		init();
	}

	private void init()
	{
		DocDndUtils.enableDropInComponent(this, new DocMasterDropTargetHost(this));
	}

	public void setInterceptor(DocCollegatiInterceptor interceptor)
	{
		this.interceptor = interceptor;
	}

	public DocCollegatiInterceptor getInterceptor()
	{
		return interceptor;
	}
}
