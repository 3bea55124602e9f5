/*
 * Checked exception for document handling errors; show displays it through the message utility,
 * optionally over a parent internal frame.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.Msg;

public class DocException extends Exception
{
	public DocException()
	{
		super();
	}

	public DocException(String message)
	{
		super(message);
	}

	public DocException(String message, Exception cause)
	{
		super(message, cause);
	}

	public DocException(Exception cause)
	{
		super(cause);
	}
	
	public void show()
	{
		// A null parent lets Msg decide where the message appears.
		this.show(null);
	}
	
	public void show(BsfFRMBaseInternalFrame parent)
	{
		Msg.show(parent,this);
	}

}
