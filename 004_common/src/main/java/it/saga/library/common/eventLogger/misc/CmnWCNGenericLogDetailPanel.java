/*
 * Swing panel that shows the header descriptions of one event-log row: an operation description on
 * top, then a vertical split with the new description above the previous one, and a warning label
 * at the bottom. The constructor builds the component tree once through jbInit. Each later call to
 * CmnWCNLogDetailPanel_setLogRow refills the three read-only text areas from the header DAC. It
 * then hides sections whose text is null or empty, picks labels and colours depending on whether
 * one or both descriptions exist, and decides whether the split and its resizer stay visible.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.eventLogger.CmnDACEventLogger;
import it.saga.library.common.eventLogger.controls.CmnWCNLogDetailPanel;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNVerticalResizer;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class CmnWCNGenericLogDetailPanel extends CmnWCNLogDetailPanel {
	
	// colori  
	private final static Color INFO = new Color(200, 200, 200);

	/**
	 * Lighter companion of INFO: the panel gets the darker shade and its text area gets this one,
	 * which gives a two-tone look.
	 */
	private final static Color INFO_LIGHT = new Color(230, 230, 230);

	/**
	 * Blue pair used for the previous and new sections in the single-description layout, when at
	 * most one of the two descriptions is present.
	 */
	private final static Color DATA = new Color(200, 200, 255);

	private final static Color DATA_LIGHT = new Color(230, 230, 255);

	/**
	 * Red pair for the previous-value section, used only when both previous and new descriptions
	 * are present.
	 */
	private final static Color DATA_PREC = new Color(255, 200, 200);

	private final static Color DATA_PREC_LIGHT = new Color(255, 230, 230);

	/**
	 * Green pair for the new-value section, used under the same both-present condition as
	 * DATA_PREC.
	 */
	private final static Color DATA_NEW = new Color(200, 255, 200);

	private final static Color DATA_NEW_LIGHT = new Color(230, 255, 230);

	// l'oggetto per la localizzazione dei controlli
	private static LocLocalizator loc = new LocLocalizator ("CmnFRMEventLogger");

	// controlli di questo layer ...
	private JPanel pnlDesPrec = new JPanel ();
	/**
	 * Each description row is a BorderLayout panel with the right-aligned label at WEST and the
	 * text area at CENTER; the 5-pixel horizontal gaps are set in jbInit.
	 */
	private BorderLayout borderLayout12 = new BorderLayout ();
	private CtlWCNLabel lblDesPrec = new CtlWCNLabel ();
	private CtlWCNTextAreaBox desPrec = new CtlWCNTextAreaBox ();
	private JPanel pnlDesNew = new JPanel ();
	private BorderLayout borderLayout11 = new BorderLayout ();
	private CtlWCNTextAreaBox desNew = new CtlWCNTextAreaBox ();
	private CtlWCNLabel lblDesNew = new CtlWCNLabel ();
	private JLabel lblPleaseRefine = new JLabel ();
	/**
	 * Holds pnlDesNew on top and pnlDesPrec at the bottom; its divider width is recomputed for
	 * every row.
	 */
	private JSplitPane splitter = new JSplitPane ();
	/**
	 * The resizer receives this panel and sits at NORTH of it; setLogRow hides it together with
	 * the splitter.
	 */
	private CtlWCNVerticalResizer pnlResizer = new CtlWCNVerticalResizer (this);
	private BorderLayout borderLayout1 = new BorderLayout ();
	private JPanel pnlMain = new JPanel ();
	private JPanel pnlDesOperazione = new JPanel ();
	private BorderLayout borderLayout2 = new BorderLayout ();
	private CtlWCNLabel lblDesOperazione = new CtlWCNLabel ();
	private CtlWCNTextAreaBox desOperazione = new CtlWCNTextAreaBox ();
	private BorderLayout borderLayout3 = new BorderLayout ();

	/**
	 * An exception from jbInit is only printed, so the panel is still created but may be only
	 * partly laid out.
	 */
	public CmnWCNGenericLogDetailPanel () {
		try  {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		pnlDesPrec.setLayout(borderLayout12);
		pnlDesPrec.setPreferredSize(new Dimension (728, 40));
		borderLayout12.setHgap(5);
		lblDesPrec.setText(loc.getResourceByKey("lblDesPrec")); //NL_MUTABLE
		lblDesPrec.setHorizontalAlignment(SwingConstants.RIGHT);
		lblDesPrec.setVerticalAlignment(SwingConstants.TOP);
		lblDesPrec.setPreferredSize(new Dimension(90, 16));
		desPrec.setEditable(false);
		desPrec.setSize(new Dimension(708, 50));
		desPrec.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		pnlDesNew.setLayout(borderLayout11);
		pnlDesNew.setPreferredSize(new Dimension (728, 40));
		borderLayout11.setHgap(5);
		desNew.setEditable(false);
		desNew.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		lblDesNew.setText(loc.getResourceByKey("lblDesNew")); //NL_MUTABLE
		lblDesNew.setHorizontalAlignment(SwingConstants.RIGHT);
		lblDesNew.setVerticalAlignment(SwingConstants.TOP);
		lblDesNew.setPreferredSize(new Dimension(90, 16));
		lblPleaseRefine.setIcon(MsgImages.exclamation);
		// Initial text only; setLogRow chooses between this key and the missing-detail variant
		// each time the warning is shown.
		lblPleaseRefine.setText(loc.get("lblPleaseRefine"));
		splitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// A weight of 0.5 gives each half of the split an equal share of any extra height when the
		// panel grows.
		splitter.setResizeWeight(0.5);
		splitter.setContinuousLayout(true);
		pnlResizer.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));
		pnlMain.setLayout(borderLayout2);
		pnlDesOperazione.setLayout(borderLayout3);
		borderLayout2.setVgap(5);
		desOperazione.setEditable(false);
		desOperazione.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		lblDesOperazione.setText(loc.get("lblDesOperazione"));
		lblDesOperazione.setPreferredSize(new Dimension(90, 16));
		lblDesOperazione.setHorizontalAlignment(SwingConstants.TRAILING);
		lblDesOperazione.setVerticalAlignment(SwingConstants.TOP);
		borderLayout3.setHgap(5);
		// Final tree: this panel has the resizer at NORTH, pnlMain at CENTER and the warning at
		// SOUTH; pnlMain has the operation row at NORTH and the splitter at CENTER.
		pnlDesNew.add(desNew, BorderLayout.CENTER);
		pnlDesNew.add(lblDesNew,  BorderLayout.WEST);
		this.add(lblPleaseRefine, BorderLayout.SOUTH);
		splitter.add(pnlDesNew, JSplitPane.TOP);
		splitter.add(pnlDesPrec, JSplitPane.BOTTOM);
		this.add(pnlResizer,  BorderLayout.NORTH);
		pnlMain.add(splitter, BorderLayout.CENTER);
		pnlDesOperazione.add(lblDesOperazione,  BorderLayout.WEST);
		pnlDesOperazione.add(desOperazione, BorderLayout.CENTER);
		pnlMain.add(pnlDesOperazione,  BorderLayout.NORTH);
		this.add(pnlMain, BorderLayout.CENTER);
		pnlDesPrec.add(lblDesPrec, BorderLayout.WEST);
		pnlDesPrec.add(desPrec, BorderLayout.CENTER);
	}
	
	/**
	 * The warning is shown only when a context exists and names a detail panel class other than
	 * this class's own name. With no context, or no class name in it, the warning stays hidden.
	 */
	@Override
	public CmnWCNLogDetailPanel_setLogRowResult CmnWCNLogDetailPanel_setLogRow (CmnWCNLogDetailPanel_setLogRowParams params) throws SagaException {
		// dobbiamo vedere se c'è corrispondenza tra il nome del client (se c'è) e il nome del suo rappresentante (this)
		lblPleaseRefine.setVisible (
			params.getContext () != null && 
			params.getContext ().getClientDetailPanelClassName () != null && 
			!params.getContext ().getClientDetailPanelClassName ().equals (getClass ().getName ()));
		// Stays false unless the warning is shown and the detail DAC is null. In that case the
		// description split may stay visible beside the warning.
		boolean keepVisible = false;
		if (lblPleaseRefine.isVisible ()) {
			lblPleaseRefine.setText (params.getDetailDac () == null ? 
				loc.get ("lblPleaseRefine_missingDetailDAC") :
				loc.get("lblPleaseRefine"));
			keepVisible = params.getDetailDac () == null;
		}
		
		// settiamo il valore dei vari campi di testo ...
		CmnDACEventLogger dac = params.getHeaderDac ();
		// A null header DAC empties all three text areas, and the checks below then hide all three
		// sections.
		desOperazione.setValue (dac != null?dac.getDesOperazione (): null);
		desPrec.setValue (dac != null?dac.getDesPrecedente (): null);
		desNew.setValue (dac != null?dac.getDesAttuale (): null);
		
		// dobbiamo settare la visibilità dei vari la in base al DAC, in maniera tale da nascondere i pannelli quando
		// le informazioni non sono disponibili e dare una visione ottima all'operatore indipendentemente dalla ricchezza 
		// delle informazioni riportate
		boolean desOpVisible = dac != null && dac.getDesOperazione () != null && dac.getDesOperazione ().length () > 0;
		// An empty string counts the same as null, so a description of "" leaves its section
		// hidden.
		boolean oldVisible = dac != null && dac.getDesPrecedente () != null && dac.getDesPrecedente ().length () > 0;
		boolean newVisible = dac != null && dac.getDesAttuale () != null && dac.getDesAttuale ().length () > 0;
		pnlDesOperazione.setVisible (desOpVisible);
		pnlDesPrec.setVisible (oldVisible); 
		pnlDesNew.setVisible (newVisible);
		
		// dobbiamo settare i colori del pannello .. in base al dac
		pnlDesOperazione.setBackground (INFO);
		desOperazione.setBackground (INFO_LIGHT);
		// Both present gives red for previous and green for new with distinct labels. Otherwise at
		// most one section is visible, and both labels fall back to the generic lblDes text with
		// the blue pair.
		if (oldVisible && newVisible) {
			// versione completa
			lblDesNew.setText(loc.getResourceByKey("lblDesNew"));
			lblDesPrec.setText(loc.getResourceByKey("lblDesPrec"));
			pnlDesPrec.setBackground (DATA_PREC);
			desPrec.setBackground (DATA_PREC_LIGHT);
			pnlDesNew.setBackground (DATA_NEW);
			desNew.setBackground (DATA_NEW_LIGHT);
		}
		else {
			// versione monolitica
			lblDesNew.setText(loc.getResourceByKey("lblDes")); //NL_MUTABLE
			lblDesPrec.setText(loc.getResourceByKey("lblDes")); //NL_MUTABLE
			pnlDesPrec.setBackground (DATA);
			pnlDesNew.setBackground (DATA);
			desPrec.setBackground (DATA_LIGHT);
			desNew.setBackground (DATA_LIGHT);
		}				
		
		// Example: client panel class differs and the detail DAC is present, so the warning shows
		// with keepVisible false and the split hides. If the detail DAC is null, keepVisible is
		// true and the split shows when either description exists.
		splitter.setVisible ((keepVisible || !lblPleaseRefine.isVisible ()) && (oldVisible || newVisible));
		pnlResizer.setVisible ((keepVisible || !lblPleaseRefine.isVisible ()) && splitter.isVisible ());
		// Clearing the preferred size lets the layout compute it again, dropping any size left
		// over from the resizer.
		if (!pnlResizer.isVisible ())
			// reimpostiamo la preferredSize ai valori di default
			setPreferredSize (null);
		
		// A 5-pixel divider appears only when both halves are shown; with one half there is
		// nothing to drag, so its width is 0.
		splitter.setDividerSize (oldVisible && newVisible?5: 0);
		// Re-places the divider from the children's preferred sizes after their visibility has
		// changed.
		splitter.resetToPreferredSizes ();
		
		return new CmnWCNLogDetailPanel_setLogRowResult ();
	}
}
