/*
 * Holds, as a serializable bean, the settings for producing a stamped copy of a document. Each
 * property is a private field with a plain getter and setter: the setter stores the value as
 * given, with no validation, trimming or defaulting, and the getter returns it unchanged. Nothing
 * in the class checks that fields are consistent with each other, so the code that reads the bean
 * must handle any combination.
 */
package it.saga.library.documentiCollegati.stampa_copia;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * Titolo: DocBuildStampParams
 * </p>
 * <p>
 * Descrizione: DTO per creare la copia giĆ  firmata e autenticata, pronta alla
 * firma digitale.
 * </p>
 */

public class DocBuildStampParams implements Serializable {

	/**
	 * The String and Date fields start as null until their setters are called. A reader of this
	 * bean must treat null as "not set".
	 */
	private String p_testoconforme;
	/**
	 * Date fields keep the reference passed to the setter. If the caller later changes that Date,
	 * the change shows through the getter.
	 */
	private Date p_datacopia;
	private String p_luogocopia;
	private String p_titolocopia;
	private String p_firmacopia;
	private String p_prefFirmaCopia;
	private String p_desFirmatario;
	private Date p_dateNow;
	private String p_desUtenteCorrente;
	private String p_testoautentica;
	private String p_prefFirmaAutentica;
	private String p_firmaautentica;
	private String p_tipoDocumentiCollegati;
	/**
	 * The boolean flags start false, so a bean that was never configured reports both of them as
	 * off.
	 */
	private boolean p_flgPubblica;
	private String p_impronta;
	private boolean p_chkPreview;
	/**
	 * The explicit 0 is the same as Java's default for int, so a fresh bean reports 0 for both
	 * p_tipoCopia and p_numCopie.
	 */
	private int p_tipoCopia=0;
	/**
	 * The setter accepts any int, including zero or negative values, and stores it unchanged.
	 */
	private int p_numCopie=0;
	private String p_nomeReport;

	public void setTestoConforme(String testoconforme) {
		p_testoconforme = testoconforme;
	}

	public String getTestoConforme() {
		return p_testoconforme;
	}

	public void setDataCopia(Date datacopia) {
		p_datacopia = datacopia;
	}

	public Date getDataCopia() {
		return p_datacopia;
	}

	public void setLuogoCopia(String luogocopia) {
		p_luogocopia = luogocopia;
	}

	public String getLuogoCopia() {
		return p_luogocopia;
	}

	public void setTitoloCopia(String titolocopia) {
		p_titolocopia = titolocopia;
	}

	public String getTitoloCopia() {
		return p_titolocopia;
	}

	public void setFirmaCopia(String firmacopia) {
		p_firmacopia = firmacopia;
	}

	public String getFirmaCopia() {
		return p_firmacopia;
	}

	public void setPrefFirmaCopia(String prefFirmaCopia) {
		p_prefFirmaCopia = prefFirmaCopia;
	}

	public String getPrefFirmaCopia() {
		return p_prefFirmaCopia;
	}

	public void setDesFirmatario(String desFirmatario) {
		p_desFirmatario = desFirmatario;
	}

	public String getDesFirmatario() {
		return p_desFirmatario;
	}

	public void setDateNow(Date dateNow) {
		p_dateNow = dateNow;
	}

	public Date getDateNow() {
		return p_dateNow;
	}

	public void setDesUtenteCorrente(String desUtenteCorrente) {
		p_desUtenteCorrente = desUtenteCorrente;
	}

	public String getDesUtenteCorrente() {
		return p_desUtenteCorrente;
	}

	public void setTestoAutentica(String testoautentica) {
		p_testoautentica = testoautentica;
	}

	public String getTestoAutentica() {
		return p_testoautentica;
	}

	public void setPrefFirmaAutentica(String prefFirmaAutentica) {
		p_prefFirmaAutentica = prefFirmaAutentica;
	}

	public String getPrefFirmaAutentica() {
		return p_prefFirmaAutentica;
	}

	public void setFirmaAutentica(String firmaautentica) {
		p_firmaautentica = firmaautentica;
	}

	public String getFirmaAutentica() {
		return p_firmaautentica;
	}

	public void setFlgPubblica(boolean flgPubblica) {
		p_flgPubblica = flgPubblica;
	}

	public boolean isFlgPubblica() {
		return p_flgPubblica;
	}

	public void setTipoDocumentiCollegati(String tipoDocumentiCollegati) {
		p_tipoDocumentiCollegati = tipoDocumentiCollegati;
	}

	public String getTipoDocumentiCollegati() {
		return p_tipoDocumentiCollegati;
	}

	public void setImpronta(String impronta) {
		p_impronta = impronta;
	}

	public String getImpronta() {
		return p_impronta;
	}

	public void setChkPreview(boolean chkPreview) {
		p_chkPreview = chkPreview;
	}

	public boolean isChkPreview() {
		return p_chkPreview;
	}

	/**
	 * No range is enforced: any int is stored, and readers decide what each value of p_tipoCopia
	 * means.
	 */
	public void setTipoCopia(int tipoCopia) {
		p_tipoCopia = tipoCopia;
	}

	public int getTipoCopia() {
		return p_tipoCopia;
	}

	public void setNumCopie(int numCopie) {
		p_numCopie = numCopie;
	}

	public int getNumCopie() {
		return p_numCopie;
	}

	/**
	 * A null report name is stored as null, and getNomeReport returns that null.
	 */
	public void setNomeReport(String nomeReport) {
		p_nomeReport = nomeReport;
	}

	public String getNomeReport() {
		return p_nomeReport;
	}

}
