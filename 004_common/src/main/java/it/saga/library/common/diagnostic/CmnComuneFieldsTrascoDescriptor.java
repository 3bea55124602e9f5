/*
 * Names the three properties of one municipality field set on a data class: the stored name, the
 * stored province abbreviation and the municipality reference. It also flags whether that
 * reference is an association, and getDiagnosticQueries builds one check from each descriptor.
 */
package it.saga.library.common.diagnostic;

public class CmnComuneFieldsTrascoDescriptor {
	
	
	private String fieldNomeComune;
	private String fieldSiglaProvincia;
	private String fieldComune;
	/**
	 * True: fieldComune is navigated as an association; false: its value is matched against
	 * TerDACComuni.staticId.
	 */
	private boolean manyToOne;
	
	public CmnComuneFieldsTrascoDescriptor(String fieldNomeComune,String fieldSiglaProvincia,String fieldComune,boolean manyToOne){
		this.fieldNomeComune = fieldNomeComune; 
	 	this.fieldSiglaProvincia = fieldSiglaProvincia; 
	 	this.fieldComune = fieldComune; 
	 	this.manyToOne = manyToOne;
	} 
	 

	public String getFieldNomeComune() {
		return fieldNomeComune;
	}

	public String getFieldSiglaProvincia() {
		return fieldSiglaProvincia;
	}

	public void setFieldNomeComune(String string) {
		fieldNomeComune = string;
	}

	public void setFieldSiglaProvincia(String string) {
		fieldSiglaProvincia = string;
	}

	public boolean isIsManyToOne() {
		return manyToOne;
	}

	public void setIsManyToOne(boolean b) {
		manyToOne = b;
	}

	public String getFieldComune() {
		return fieldComune;
	}

	public void setFieldComune(String string) {
		fieldComune = string;
	}

	

}
