package it.saga.library.common.eventLogger.controls;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.eventLogger.CmnFRMEventLogger;

import java.awt.Container;

import javax.swing.JPanel;

/**
 * <p>Pannello base per i sottopannelli di configurazione dell'<code>EventLogger</code>.</p>
 */
public class CmnWCNLogPanel extends JPanel {
	public CmnWCNLogPanel() {		
	}

	/**
	 * Walks up the Swing parent chain from this panel and returns the nearest
	 * BsfFRMBaseInternalFrame, or null if the panel is not yet inside one.
	 */
	public BsfFRMBaseInternalFrame getParentInternalFrame() {
		Container c = this;
		
		//	cerca il riferimento più vicino...
		//	(la gestione è generalizzata ma più semplicemente potrebbe essere presa 
		//	la parent)
		while (c != null) {
			if (c instanceof BsfFRMBaseInternalFrame) {
				return (BsfFRMBaseInternalFrame) c;
			}
			
			c = c.getParent();
		}
		
		return null;
	}

	/**
	 * Same upward walk, looking for the nearest CmnFRMEventLogger; returns null when it is not an
	 * ancestor.
	 */
	public CmnFRMEventLogger getEventLoggerFrame() {
		Container c = this;
		
		//	cerca il riferimento più vicino...
		//	(la gestione è generalizzata ma più semplicemente potrebbe essere presa 
		//	la parent)
		while (c != null) {
			if (c instanceof CmnFRMEventLogger) {
				return (CmnFRMEventLogger) c;
			}
			
			c = c.getParent();
		}
		
		return null;
	}

	/**
	 * Same upward walk, looking for the nearest CmnWCNEventLogger; returns null when it is not an
	 * ancestor.
	 */
	public CmnWCNEventLogger getEventLoggerControl() {
		Container c = this;
		
		//	cerca il riferimento più vicino...
		//	(la gestione è generalizzata ma più semplicemente potrebbe essere presa 
		//	la parent)
		while (c != null) {
			if (c instanceof CmnWCNEventLogger) {
				return (CmnWCNEventLogger) c;
			}
			
			c = c.getParent();
		}
		
		return null;
	}
}
