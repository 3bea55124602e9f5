/*
 * Script file backed by a repository document. Its JSON form holds only the document's primary key
 * under "docID". Reading it back builds a new document that carries only that key.
 */
package it.saga.library.common.script.storage;

import it.saga.library.common.script.CmnScriptFile;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

public class CmnRepositoryFile extends CmnScriptFile {

	private RepDACDocument doc;
	private boolean isOpen;

	/**
	 * A new file wraps a fresh document that is marked as created.
	 */
	public CmnRepositoryFile() {
		doc = new RepDACDocument();
		doc.setCreated();
	}

	public CmnRepositoryFile(RepDACDocument doc) {
		this.doc = doc;
	}

	public String toString() {
		return getDescription();
	}

	public void setDocument(RepDACDocument doc) {
		this.doc = doc;
	}

	public RepDACDocument getDocument() {
		return doc;
	}

	@Override
	public String getDescription() {
		return "repository://" + doc.getDocumentName();
	}

	@Override
	public JSONObject convertToJson() throws SagaException {
		// The key stays null when no document is set.
		Long docId = null;
		if (doc != null) {
			docId = doc.getPkid();
		}
		try {
			JSONObject jo = new JSONObject();
			jo.put("docID", docId);
			return jo;
		} catch (JSONException ex) {
			throw new SagaException(ex);
		}
	}

	@Override
	public void convertFromJson(JSONObject json) throws SagaException {
		try {
			// If the key read is null, the document already held is kept.
			Long docId = json.getLong("docID");
			if (docId != null) {
				doc = new RepDACDocument();
				doc.setPkid(docId);
			}
		} catch (JSONException ex) {
			throw new SagaException(ex);
		}
	}

	@Override
	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * Package-private, so only code in this package can change the open flag.
	 */
	void setOpen(boolean open) {
		isOpen = open;
	}

	@Override
	public byte[] getRawContent() {
		// Without a document this returns an empty array; otherwise it returns whatever the
		// document holds as content.
		return doc != null ? doc.getContent() : new byte[0];
	}

}
