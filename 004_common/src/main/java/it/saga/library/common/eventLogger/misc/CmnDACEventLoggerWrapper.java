/*
 * Wraps one CmnDACEventLogger row so an event-log grid can bind its columns to getters that mostly
 * delegate to the row. When the row is placed in a grid, setParentGridBoundValue finds the
 * enclosing CmnWCNEventLogger. Context descriptions, detail operation codes and user names are
 * then resolved through that panel. Without a panel, these getters fall back to the row's own data
 * or return null.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.CmnService;
import it.saga.library.common.eventLogger.CmnDACEventLogger;
import it.saga.library.common.eventLogger.controls.CmnWCNEventLogger;
import it.saga.library.common.eventLogger.interfaces.CmnEventLogger;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.grid.CtlGridParentGridBoundedRow;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.Component;
import java.awt.Container;
import java.io.Serializable;
import java.util.Date;

import javax.swing.Icon;

/**
 * Wrapper della classe CmnDACEventLogger in modo da poter associare dati applicazione ai dati strutturali
 */
public class CmnDACEventLoggerWrapper implements CtlGridParentGridBoundedRow, CtlGridMethodsProvider, Serializable {
	
	private static CtlComboBoxObject[] CBX_ITEMS_COD_OPERAZIONE = {
		new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_INSERT, "Inserimento"),
		new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_UPDATE, "Aggiornamento"),
		new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_DELETE, "Cancellazione"),
		new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_GENERIC, "Generica")
	};
	
	/**
	 * Same codes as the base list plus _OPERAZIONI_APP_DEFINED, so the combo can label the value
	 * that getCodOperazione substitutes when a detail code is set.
	 */
	private static CtlComboBoxObject[] CBX_ITEMS_COD_OPERAZIONE_EXT = {
		new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_INSERT, "Inserimento"),
		new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_UPDATE, "Aggiornamento"),
		new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_DELETE, "Cancellazione"),
		new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_GENERIC, "Generica"),
		new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_APP_DEFINED, "Dettagliata")
	};
	
	/**
	 * Transient, so it is null after deserialization until setParentGridBoundValue runs again;
	 * every getter that uses it checks for null first.
	 */
	private transient CmnWCNEventLogger parent;
	
	private CmnDACEventLogger dac;
	
	public CmnDACEventLoggerWrapper(CmnDACEventLogger dac) {
		this.dac = dac;
	}

	public void setParentGridBoundValue(CtlWCNGrid parent) {
		// Climbs the container hierarchy from the grid and keeps the first CmnWCNEventLogger it
		// finds; if none is found, the previous parent is left unchanged.
		for (Component current = parent; current != null; current = ((Container)current).getParent()) {
			if (current instanceof CmnWCNEventLogger) {
				this.parent = (CmnWCNEventLogger)current;
				break;
			}
		}
	}
	
	public CmnDACEventLogger getDac() {
		return dac;
	}
	
	public Icon getLivelloIcon() {
		return dac.getLivelloIcon();
	}

	public String getLivelloIconTooltipValue() {
		// The level word is prefixed to the pkid; for example, a warning row with pkid 42 gives
		// "Attenzione (pkid=42)", while an unknown level gives only "(pkid=42)".
		String result = "(pkid=" + dac.getPkid() + ")";
		if (CmnDACEventLogger._LEVEL_INFO.equals(dac.getLivello())) {
			return "Informazione " + result;
		} else if (CmnDACEventLogger._LEVEL_WARNING.equals(dac.getLivello())) {
			return "Attenzione " + result;
		} else if (CmnDACEventLogger._LEVEL_ERROR.equals(dac.getLivello())) {
			return "Errore " + result;
		} else {
			return result;
		}
	}
	
	public String getAppPrefix() {
		return dac.getAppPrefix();
	}
	
	public String getAppPrefixTooltipValue() {
		try {
			return CmnService.getApplicationDescription(dac.getAppPrefix());
		} catch (SagaException exc) {
			exc.printStackTrace();
			return null;
		}
	}
	
	public String getContesto() {
		// When no context is stored, the logged object's class name is used as the context.
		return dac.getContesto() != null ? dac.getContesto() : dac.getClasseOggetto();
	}
	
	public String getDesContesto() {
		String result = null;
		// Fallback order: the panel's description, then the raw context, then the beautified class
		// name.
		if (parent != null) {
			result = parent.getContextDescription(this);
		}
		if (result == null) result = dac.getContesto();
		if (result == null) result = dac.getBeautifiedClasseOggetto();
		return result;
	}
	
	public String getDesContestoTooltipValue() {
		String result = null;
		// Without a context, the tooltip is just the class name without package; otherwise it is
		// the resolved description followed by that class name in parentheses.
		if (dac.getContesto() != null) {
			if (parent != null) {
				result = parent.getContextDescription(this);
			}
			if (result == null) result = dac.getContesto();
		}
		return result != null ? result + " (" + dac.getClasseOggettoWithoutPackage() + ")" : dac.getClasseOggettoWithoutPackage();
	}
	
	public Long getIdOggetto() {
		return dac.getIdOggetto();
	}
	
	public Date getDataEve() {
		return dac.getDataEve();
	}
	
	/**
	 * Indica di formattare la data/ora come timestamp
	 */
	public Class getDataEveBehaviourClassValue(CtlWCNGrid grid) {
		return CtlTableCellBehaviour_Timestamp.class;
	}

	public String getClasseOggetto() {
		return dac.getClasseOggetto();
	}

	public String getClasseOggettoWithoutPackage() {
		return dac.getClasseOggettoWithoutPackage();
	}
	
	/**
	 * Se il cod. operazioneDettaglio &egrave; indicato, assume il valore
	 * {@link CmnEventLogger#_OPERAZIONI_APP_DEFINED} in modo da allineare graficamente
	 * la scelta del cod. operazione associata con l'indicazione del cod. operazione
	 * dettaglio presente.
	 */
	public Integer getCodOperazione() {
		return dac.getCodOperazioneDettaglio() == null ? dac.getCodOperazione() : CmnEventLogger._OPERAZIONI_APP_DEFINED;
	}
	
	/**
	 * Cod. operazione con l'aggiunta di {@link CmnEventLogger#_OPERAZIONI_APP_DEFINED}
	 */
	public CtlComboBoxElement[] getCodOperazioneComboValues() {
		return CBX_ITEMS_COD_OPERAZIONE_EXT;
	}
	
	public Integer getCodOperazioneDettaglio() {
		return dac.getCodOperazioneDettaglio();
	}
	
	public CtlComboBoxElement[] getCodOperazioneDettaglioComboValues() {
		// Detail codes are defined by the panel, so a row outside a panel has none.
		if (parent == null) return null;
		return parent.getCodOperazioneDettaglioComboValues(this);
	}
	
	public String getDesOperazione() {
		return dac.getDesOperazione();
	}

	public String getUtente() {
		// Resolution order: stored description, then null if there is no user id, then the bare id
		// if there is no panel, otherwise the panel's user lookup.
		if (dac.getDesUtente() != null) {
			return dac.getDesUtente();
		} else if (dac.getIdUtente() == null) {
			return null;
		} else if (parent == null) {
			return "" + dac.getIdUtente();
		} else {
			UtrDACUtentiruoli utr = parent.getUtente(dac.getIdUtente());
			if (utr == null) return null;
			return utr.getDescrizione();
		}
	}

}
