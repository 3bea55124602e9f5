/*
 * Describes a model source identified as "@session" that exposes two scalar fields, the current
 * date and the current user's description. It has no tables, documents or file name. getDataFields
 * lists the two fields and getDataFieldValue computes each value by name on every call.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.menu.MnuUtils;

import java.util.Date;

class DocSessionModelDescriptor extends DocModelDescriptor implements DocModelDataSource {

	public static final String IDENTIFIER = "@session";
	
	private static DocDataField[] DATA_FIELDS = null;

	private DocSessionModelDescriptor(){
	}
	
	public String getDescription() {
		
		return "Dati di Sessione";
		
	}

	public DocDataField[] getDataFields() {
		
		// Built on the first call and then reused, since the static array is shared by every
		// instance.
		if (DATA_FIELDS==null){
			DATA_FIELDS = new DocDataField[]{
				new DocDataField("date_now", "Data Corrente", DocDataField.TYPE_DATE),
				new DocDataField("current_user","Utente Corrente", DocDataField.TYPE_STRING)
			};
		}
		
		return DATA_FIELDS;
		
	}

	public DocTableDescriptor[] getTableDescriptors() {
		
		return null;
		
	}

	/**
	 * Any name other than the two listed fields yields null, and date_now gives a new Date on each
	 * call.
	 */
	public Object getDataFieldValue(String fieldName) {
		
		if ("date_now".equals(fieldName))
			return new Date();
		else if ("current_user".equals(fieldName))
			return MnuUtils.getCurrentUser().getDescrizione();
		
		return null;
		
	}

	public Object getTableFieldValue(String tableSource, String fieldName, int row) {
		
		return null;
		
	}

	public int getRowCount(String tableSource) {
		
		return 0;
		
	}

	public RepDACDocument getDocument(String fieldName) {
		
		return null;
		
	}

	public String getFileName() {
		
		return null;
		
	}

}
