/*
 * One event-log entry as shown in a grid: the event date, the user, the operation codes, the
 * before and after descriptions, the owning application, and the class and id of the object it
 * refers to. It can be filled from a CmnEventLoggerWrapper, and validate fills default codes. Grid
 * hooks pick a timestamp cell, a combo list for operation codes and an icon per level.
 */
package it.saga.library.common.eventLogger;

import it.saga.library.common.eventLogger.interfaces.CmnEventLogger;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.annotations.CdtAppPrefixAware;
import it.saga.library.commonDataTypes.annotations.CdtDynamicForeignKeyProvider;
import it.saga.library.commonDataTypes.annotations.CdtMasterDetail;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.expressions.query.ExpQueryTools;
import it.saga.library.messages.MsgImages;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.CreateException;
import javax.swing.Icon;

@CdtAppPrefixAware
@CdtDynamicForeignKeyProvider
@CdtMasterDetail.isMaster
public class CmnDACEventLogger extends CdtDACPkBaseClass implements CtlGridMethodsProvider {
	
	/**
	 * Shared by all instances. initEJB passes the current value to inizializeEJB, stores what it
	 * returns, then sets the inherited myEJB from create() on it.
	 */
	public static transient CmnBLGEventLoggerHome myHome;
	public void initEJB() throws RemoteException, CreateException {
		myHome = (CmnBLGEventLoggerHome)inizializeEJB(CmnBLGEventLoggerHome.class, myHome);
		myEJB = myHome.create();
	}
	
	/**
	 * Copies of the CmnEventLogger operation, level and registry codes, so callers can use this
	 * class's names instead.
	 */
	public static final Integer _OPERAZIONI_INSERT = CmnEventLogger._OPERAZIONI_INSERT;
	public static final Integer _OPERAZIONI_UPDATE = CmnEventLogger._OPERAZIONI_UPDATE;
	public static final Integer _OPERAZIONI_DELETE = CmnEventLogger._OPERAZIONI_DELETE;
	public static final Integer _OPERAZIONI_GENERIC = CmnEventLogger._OPERAZIONI_GENERIC;
	public static final Integer _OPERAZIONI_APP_DEFINED = CmnEventLogger._OPERAZIONI_APP_DEFINED;
	
	public static final Integer _LEVEL_INFO = CmnEventLogger._LEVEL_INFO;
	public static final Integer _LEVEL_WARNING = CmnEventLogger._LEVEL_WARNING;
	public static final Integer _LEVEL_ERROR = CmnEventLogger._LEVEL_ERROR;

	public static final Integer _REGISTRO_APPLICATION = CmnEventLogger._REGISTRO_APPLICATION;
	public static final Integer _REGISTRO_SYSTEM = CmnEventLogger._REGISTRO_SYSTEM;

	
	private Date dataEve;
	private Long idUtente;
	private String desUtente;
	private Integer codOperazione;
	private Integer codOperazioneDettaglio;
	private String desOperazione;
	private String desPrecedente;
	private String desAttuale;
	/**
	 * A non-null appPrefix makes validate choose the application registry.
	 */
	@CdtAppPrefixAware.AppPrefix
	private String appPrefix;
	private String contesto;
	/**
	 * Class name, possibly package-qualified, that together with idOggetto identifies the object
	 * the event refers to; the display helpers at the end derive names from it.
	 */
	@CdtDynamicForeignKeyProvider.ClassName
	private String classeOggetto;
	@CdtDynamicForeignKeyProvider.DynamicForeignKey
	private Long idOggetto;
	private Integer registro;
	private Integer livello;
	
	public CmnDACEventLogger() {
		super();
	}
	
	/**
	 * Copies the wrapper's fields through the setters. dataEve and desPrecedente are not taken
	 * from the wrapper and stay null, and idUtente and desUtente come from the wrapper's user
	 * overrides.
	 */
	public CmnDACEventLogger(CmnEventLoggerWrapper ew) {
		this();
		this.setIdUtente(ew.getIdUserOverride());	
		this.setDesUtente(ew.getDesUserOverride());
		this.setCodOperazione(ew.getCodOperazione());
		this.setCodOperazioneDettaglio(ew.getCodOperazioneDettaglio());
		this.setDesOperazione(ew.getDescrizioneOperazione());
		this.setDesAttuale(ew.getDescrizioneAttuale());
		this.setAppPrefix(ew.getAppPrefix());
		this.setContesto(ew.getContesto());
		this.setClasseOggetto(ew.getClasseOggetto());
		this.setIdOggetto(ew.getIdOggetto());
		this.setRegistro(ew.getRegistro());
		this.setLivello(ew.getLivello());
	}

	public void setDataEve(Date dataEve) {
		this.dataEve = dataEve;
	}
	public Date getDataEve() {
		return dataEve;
	}	
	/**
	 * Grid hook for the dataEve column: returns the timestamp cell behaviour whatever grid is
	 * passed.
	 */
	public Class<?> getDataEveBehaviourClassValue(CtlWCNGrid myGrid) {
			return CtlTableCellBehaviour_Timestamp.class;
	}
	
	public void setIdUtente(Long idUtente) {
		this.idUtente = idUtente;
	}
	public Long getIdUtente() {
		return idUtente;
	}

	public void setDesUtente(String desUtente) {
		this.desUtente = desUtente;
	}
	public String getDesUtente() {
		return desUtente;
	}

	public void setCodOperazione(Integer codOperazione) {
		this.codOperazione = codOperazione;
	}
	public Integer getCodOperazione() {
		return codOperazione;
	}
	/**
	 * Builds a new array on each call, mapping each of the five operation codes to its Italian
	 * label for the grid's combo box.
	 */
	public CtlComboBoxElement[] getCodOperazioneComboValues() {
		return new CtlComboBoxElement[]{
								new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_INSERT, "Inserimenti"),
								new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_UPDATE, "Aggiornamenti"),
								new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_DELETE, "Cancellazioni"),
								new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_GENERIC, "Generiche"),
								new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_APP_DEFINED, "Dettagliate")};
	}

	public void setCodOperazioneDettaglio(Integer codOperazioneDettaglio) {
		this.codOperazioneDettaglio = codOperazioneDettaglio;
	}
	public Integer getCodOperazioneDettaglio() {
		return codOperazioneDettaglio;
	}

	public void setDesOperazione(String desOperazione) {
		this.desOperazione = desOperazione;
	}
	public String getDesOperazione() {
		return desOperazione;
	}

	public void setDesPrecedente(String desPrecedente) {
		this.desPrecedente = desPrecedente;
	}
	public String getDesPrecedente() {
		return desPrecedente;
	}

	public void setDesAttuale(String desAttuale) {
		this.desAttuale = desAttuale;
	}
	public String getDesAttuale() {
		return desAttuale;
	}

	public void setAppPrefix(String appPrefix) {
		this.appPrefix = appPrefix;
	}
	public String getAppPrefix() {
		return appPrefix;
	}

	public void setContesto(String contesto) {
		this.contesto = contesto;
	}
	public String getContesto() {
		return contesto;
	}

	public void setClasseOggetto(String classeOggetto) {
		this.classeOggetto = classeOggetto;
	}
	public String getClasseOggetto() {
		return classeOggetto;
	}
	
	public void setIdOggetto(Long idOggetto) {
		this.idOggetto = idOggetto;
	}
	public Long getIdOggetto() {
		return idOggetto;
	}

	public void setRegistro(Integer registro) {
		this.registro = registro;
	}
	public Integer getRegistro() {
		return registro;
	}

	public void setLivello(Integer livello) {
		this.livello = livello;
	}
	public Integer getLivello() {
		return livello;
	}
	
	/**
	 * A null level gives no icon, INFO the info image, WARNING the exclamation image, and any
	 * other value, ERROR included, the error image.
	 */
	public Icon getLivelloIcon() {
		if ( livello==null ) return null;
		
		if ( livello.equals(CmnEventLogger._LEVEL_INFO) )
			return MsgImages.info;
		else if ( livello.equals(CmnEventLogger._LEVEL_WARNING) )
			return MsgImages.exclamation;
		else
			return MsgImages.error;
	}
	
	/**
	 * Fills defaults in place: registro becomes APPLICATION when appPrefix is set and SYSTEM
	 * otherwise, and a missing level becomes INFO.
	 */
	public void validate() {
		
		if ( getRegistro()==null ) {
			if ( appPrefix!=null )
				setRegistro(CmnEventLogger._REGISTRO_APPLICATION);
			else
				setRegistro(CmnEventLogger._REGISTRO_SYSTEM);
		}

		if ( getLivello()==null )
			setLivello(CmnEventLogger._LEVEL_INFO);

		// Runs before the null check below, so a detail code always wins. With
		// codOperazioneDettaglio 7 and codOperazione INSERT, codOperazione ends as APP_DEFINED;
		// with both null it ends as GENERIC.
		if ( getCodOperazioneDettaglio()!=null )
			setCodOperazione(_OPERAZIONI_APP_DEFINED);

		if ( getCodOperazione()==null )
			setCodOperazione(_OPERAZIONI_GENERIC);

	}

	/**
	 * Keeps the text after the last dot, so "a.b.CmnFoo" gives "CmnFoo". With no dot, lastIndexOf
	 * returns -1 and the whole string is returned.
	 */
	public String getClasseOggettoWithoutPackage() {
		if ( classeOggetto==null ) return null;
		return classeOggetto.substring(classeOggetto.lastIndexOf(".")+1);
	}
	
	public String getBeautifiedClasseOggetto() {
		String txt = getClasseOggettoWithoutPackage();
		if ( txt==null ) return null;
		// Drops the first six characters, so the simple name must be at least six long;
		// "CmnDACEventLogger" becomes "EventLogger" before alias formatting.
		txt = txt.substring(6);
		txt = ExpQueryTools.toAliasFormat(txt);
		// Underscores left after alias formatting are shown as spaces.
		txt = txt.replaceAll("_", " ");
		
		return txt;
	}
	
}
