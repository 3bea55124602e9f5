/*
 * Label that shows how many documents the current user has in the signature list and opens that
 * list on double click. init creates the list reader, registers the instance returned by
 * getInstance and queries the count. refresh queries again, while applyDelta adjusts the stored
 * count locally; both redraw through refreshUI, which hides the label while the count is not
 * positive. setOpeningFactor starts a fade of a clock icon drawn in the bottom-right corner over
 * later repaints.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuFRMMain;
import it.saga.pubblici.organigramma.OrgImages;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

public class DocWCNListaFirmaMenuApplet extends CtlWCNLabel {
	private static final Log log = Log.getLog(DocWCNListaFirmaMenuApplet.class);
	private DocBDLElementiLista bdl;
	/**
	 * Last constructed instance, set in init, so other code can reach it through getInstance; null
	 * until one is built.
	 */
	private static DocWCNListaFirmaMenuApplet singleton = null;
	private BsfFRMBaseInternalFrame parentFrame = null;
	/**
	 * -1 until the first count succeeds; a failed count keeps the old value, and refreshUI hides
	 * the label while it is not positive.
	 */
	private int count = -1;
	/**
	 * Opacity of the clock overlay, with 0 meaning none is drawn; each paint lowers it by 0.1.
	 */
	private double openingFactor = 0d;

	private static Icon normalIcon = new CmnStackedIcon(new Icon[] {
			CmnImages.Applet, OrgImages.PenBlue }, 2);

	public DocWCNListaFirmaMenuApplet() {
		try {
			jbInit();
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setIcon(normalIcon);
		this.setToolTipText("Fare doppio click per aprire la Lista Firma");
		this.setPreferredSize(new Dimension(normalIcon.getIconWidth(),
				normalIcon.getIconHeight()));
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				this_mouseClicked(e);
			}
		});
	}
	
	private void init() {
		// Counts the list named "firma" for the session's user.
		bdl = new DocBDLElementiLista(AutCFGClientSession.getUserSession(), "firma");
		singleton = this;
		refresh();
	}
	
	public void refresh() {
		try {
			count = bdl.countElementiListaUtenteCorrente();
		} catch (SagaException ex) {
			ex.show(getParentFrame());
		}
		refreshUI();
	}
	
	private void refreshUI() {
		if (count > 0) {
			if (log.isTraceEnabled())
				log.trace("- l'utente corrente ha " + count
						+ " documenti in lista firma -> visualizzo l'applet della lista firma");
			this.setToolTipText("<html>Hai " + count
					+ " documenti in lista firma.<br>Fare doppio click per aprire la Lista Firma<html>");
			this.setVisible(true);
		} else
			this.setVisible(false);
	}
	
	/**
	 * Adjusts the count without querying: with 3 documents a delta of -1 leaves 2 and the label
	 * visible, while 1 and -1 give 0 and hide it.
	 */
	public void applyDelta(int delta) {
		count += delta;
		refreshUI();
	}
	
	private BsfFRMBaseInternalFrame getParentFrame() {
		// The fallback parent for error dialogs is taken from the main menu and centered only on
		// first use.
		if (parentFrame == null) {
			parentFrame = MnuFRMMain.getDummyParent();
			parentFrame.centerOnDesktop();
		}
		return parentFrame;
	}
	
	public void paint(Graphics gr) {
		Graphics2D g = (Graphics2D) gr;
		super.paint(g);
		// Each pass draws the clock at the current opacity, lowers it by 0.1 and asks for another
		// repaint, so a factor of 1.0 fades out over about ten repaints before painting stops.
		if (openingFactor > 0) {
			Composite oldComposite = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					(float) openingFactor));
			g.drawImage(CmnImages.Orologio.getImage(), this.getWidth()
					- CmnImages.Orologio.getIconWidth(), this.getHeight()
					- CmnImages.Orologio.getIconHeight(), null);
			g.setComposite(oldComposite);
			openingFactor = Math.max(openingFactor - .1d, 0d);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
			repaint();
		}
	}
	
	private void this_mouseClicked(MouseEvent e) {
		try {
			// Only double clicks open the list.
			if (e.getClickCount() == 2) {
				openListaFirma();
			}
		} catch (SagaException ex) {
			ex.show(getParentFrame());
		}
	}
	
	public static DocWCNListaFirmaMenuApplet getInstance() {
		return singleton;
	}
	
	private void openListaFirma() throws SagaException {
		// A hidden label opens nothing.
		if (isVisible())
			getParentFrame().openForm(new DocFRMElementiListeFirma());
	}
	
	public Point getToolTipLocation(MouseEvent e) {
		// The tooltip is shown 30 pixels above the pointer.
		return new Point(e.getX(), e.getY() - 30);
	}
	
	public void setOpeningFactor(double value) {
		this.openingFactor = value;
	}
}
