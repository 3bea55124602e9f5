package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.workflow.WkfDACStandaloneToDoParameters;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;

/** 
 * astrazione della classe di configurazione dell'ACTClientDocuments che viene usata nel caso dei workflow STANDALONE
 * --------------------------------------------------------------------------------------------- */

public class DocACTClientDocumentsStandaloneParams extends WkfDACStandaloneToDoParameters
{
	// COSTRUTTORI //
	//-----------------------------------------------------------------------------------------------

	/**
	 * @param titolo descrizione del todo
	 * @param desc note del todo
	 * @throws SagaException
	 */
	public DocACTClientDocumentsStandaloneParams(String titolo, String desc) throws SagaException
	{
		super(titolo, desc, DocACTClientDocuments.class);
		put("description", titolo);
		put("note", desc);
		setIcon(WkfIndexedIcons.documentNew);		
	}

	/** aggiunge un parametro che rappresenta il documento da aprire 
	 * @param rdDoc un documento del repository
	 * @return la classe stessa affinchè si possa chiamare con la stessa riga di definizione
	 * */
	//-----------------------------------------------------------------------------------------------
	public DocACTClientDocumentsStandaloneParams setDocument(RepDACDocument rdDoc) throws SagaException
	{
		return setDocuments(new RepDACDocument[]{rdDoc});
	}

	/** imposta l'elenco degli id dei documenti da aprire
	 * l'elenco viene impostato nel parametro "document_ids" e sostituisce l'id dei documenti collegati
	 * @param docs la lista dei doucmenti di interesse
	 * @return la classe stessa affinchè si possa chiamare con la stessa riga di definizione
	 * */
	//-----------------------------------------------------------------------------------------------
	public DocACTClientDocumentsStandaloneParams setDocuments(RepDACDocument[] docs) throws SagaException
	{
		// A null array is rejected; an empty array is accepted and stores an empty "document_ids"
		// list.
		if (docs == null)
			throw new SagaException(new Exception("I documenti devono essere non nulli"));
		Long[] lArray = new Long[docs.length];
		for (int c=0; c< docs.length; c++)
		{
			// Every element must be non null and already have a pkid, otherwise the whole call
			// fails and no ids are stored.
			if (docs[c] == null)
				throw new SagaException(new Exception("Il documento deve essere non nullo"));
			if (docs[c].getPkid() == null)
				throw new SagaException(new Exception("Il documento deve avere un pkid non nullo"));
			lArray[c] = docs[c].getPkid();
		}
		put("document_ids", lArray);
      // "document_ids" and "doc_coll_id" are mutually exclusive: setting one removes the other, so
      // the last setter called wins.
      remove("doc_coll_id");
		return this;
	}

	/** scrive l'id del documento multiplo di linea
     * @param idDocColl
     * @throws SagaException
     * @return il chiamante affincè si possano fare le chiamate di set in cascata   
	 */
	//-----------------------------------------------------------------------------------------------
   public DocACTClientDocumentsStandaloneParams setIdDocColl(Long idDocColl) throws SagaException
   {
      if (idDocColl == null)
         throw new SagaException(new Exception("L'ID dei documenti collegati dev'essere non nullo"));
      // Removes any explicit document list so only the linked document id remains in effect.
      remove("document_ids");
      put("doc_coll_id", idDocColl); 
      return this;
   }

	//-----------------------------------------------------------------------------------------------
	public DocACTClientDocumentsStandaloneParams setPreferredClientPath(String percorso)
			throws SagaException
	{
		put("preferred_client_path", percorso);
		return this;
	}

	//-----------------------------------------------------------------------------------------------
	public DocACTClientDocumentsStandaloneParams setAutoSave(boolean autoSave)
	{
		// Boolean options are stored as the strings "true" and "false", not as Boolean objects.
		put("auto_save", autoSave ? "true" : "false");
		return this;
	}

	//-----------------------------------------------------------------------------------------------
	public DocACTClientDocumentsStandaloneParams setShowFirstSaveDialog(boolean
			showFirstSaveDialog)
	{
		put("show_first_save_dialog", showFirstSaveDialog ? "true" : "false");
		return this;
	}
	
	//-----------------------------------------------------------------------------------------------
	public DocACTClientDocumentsStandaloneParams setAutoTerminateAfterSave(boolean flag)
	{
		put("auto_terminate_after_save", flag ? "true" : "false");
		return this;
	}
	
	//-----------------------------------------------------------------------------------------------
	public DocACTClientDocumentsStandaloneParams setAskConfirmationOnTerminate(boolean flag)
	{
		put("ask_confirmation_on_terminate", flag ? "true" : "false");
		return this;
	}

	//-----------------------------------------------------------------------------------------------
	public DocACTClientDocumentsStandaloneParams setRemoveFilesOnTerminate(boolean flag)
	{
		put("remove_files_on_terminate", flag ? "true" : "false");
		return this;
	}

	//-----------------------------------------------------------------------------------------------
	public DocACTClientDocumentsStandaloneParams checkIfSavedBeforeTerminate(boolean flag)
	{
		put("check_if_saved_before_terminate", flag ? "true" : "false");
		return this;
	}

	//-----------------------------------------------------------------------------------------------

}
