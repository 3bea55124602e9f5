/*
 * Provides email folder records, either all at once or one looked up by local name.
 */
package it.saga.library.messages.email.interfaces;

import it.saga.library.messages.email.MsgDACEmailFolders;

public interface MsgEmailFoldersProviderInterface
{

	MsgDACEmailFolders[] getAllFolders();
	
	MsgDACEmailFolders getFolder(String aLocalName);
	
}
