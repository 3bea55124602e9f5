package it.saga.library.common.eventLogger.controls;

import it.saga.library.common.eventLogger.misc.CmnWCNLogDetailPanel_setLogRowParams;
import it.saga.library.common.eventLogger.misc.CmnWCNLogDetailPanel_setLogRowResult;
import it.saga.library.common.eventLogger.misc.CmnWCNLogDetailPanel_showGridPopupMenuParams;
import it.saga.library.common.eventLogger.misc.CmnWCNLogDetailPanel_showGridPopupMenuResult;
import it.saga.library.messages.SagaException;

/**
 * <p>Pannello di visualizzazione di dettaglio per un logger di eventi.</p>
 * <p>La classe base fornisce solo la struttura, da sottoclassare per la rappresentazione
 * del log con un più opportuno pannello d'interfaccia.
 */
public class CmnWCNLogDetailPanel extends CmnWCNLogPanel {
	public CmnWCNLogDetailPanel() {		
	}
	/**
	 * Base hook that only returns an empty result; subclasses override it to render the row held
	 * by the params.
	 */
	public CmnWCNLogDetailPanel_setLogRowResult CmnWCNLogDetailPanel_setLogRow(CmnWCNLogDetailPanel_setLogRowParams m) throws SagaException {
		return new CmnWCNLogDetailPanel_setLogRowResult();
	}
	/**
	 * Base hook returning an empty result, so no grid popup menu is shown unless a subclass
	 * overrides this.
	 */
	public CmnWCNLogDetailPanel_showGridPopupMenuResult CmnWCNLogDetailPanel_showGridPopupMenu(CmnWCNLogDetailPanel_showGridPopupMenuParams m) throws SagaException {
		return new CmnWCNLogDetailPanel_showGridPopupMenuResult();
	}

	/**
	 * Starts true, so detail panels get the default titled border unless a caller turns it off.
	 */
	private boolean defaultBorderNeeded = true;
	
	/**
	 * <p>Torna se deve essere forzata a tutti i pannelli di detail la creazione di un titled border allineato a sinistra del frame, centrato su n posizione.</p>
	 * @return <code>boolean</code> - true se deve essere forzata
	 */
	public boolean isDefaultBorderNeeded() {
		return defaultBorderNeeded;
	}

	/**
	 * <p>Imposta se deve essere forzata a tutti i pannelli di detail la creazione di un titled border allineato a sinistra del frame, centrato su n posizione.</p>
	 * @param needed <code>boolean</code> - valore
	 */
	public void setDefaultBorderNeeded(boolean needed) {
		 defaultBorderNeeded = needed;
	}
}
