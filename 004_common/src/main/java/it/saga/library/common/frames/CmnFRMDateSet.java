/*
 * Internal frame that lets the user pick a date and time, then stores how far that moment is from
 * the current clock in the user session. The constructor builds the layout in jbInit, then init
 * loads the starting date into the box. Imposta turns the chosen moment into a millisecond delta,
 * saved under user-session scope with keys mnu and delta_data, and closes the frame; Annulla just
 * closes. A nested activator lets a desktop link reopen the frame.
 */
package it.saga.library.common.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNDateTimeBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLink;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLinkable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CmnFRMDateSet extends BsfFRMBaseInternalFrame implements WkfDesktopLinkable {
	private static final LocLocalizator loc = new LocLocalizator("CmnFRMDateSet");

	private JPanel pnlCenter = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JToolBar toolbar = new JToolBar();
	private CtlWCNButton btnImposta = new CtlWCNButton();
	private CtlWCNButton btnAnnulla = new CtlWCNButton();
	private CtlWCNDateTimeBox dteDataCorr = new CtlWCNDateTimeBox();
	private CtlWCNLabel lblData = new CtlWCNLabel();
	/**
	 * Starts as the constructor's date and is replaced only when Imposta is pressed. After
	 * Annulla, the getter still returns the initial date, or whatever setDataImpostata last set.
	 */
	private Date dataImpostata;

	public CmnFRMDateSet(Date dataInizialeDelBox) {
		super();
		this.dataImpostata = dataInizialeDelBox;
		try {
			jbInit();
		}
		catch(Exception e) {
			// Layout errors are only printed. Construction continues and init still runs, so the
			// frame may open partly built.
			e.printStackTrace();
		}

		init();
	}

	private void init() {
		dteDataCorr.setDateTime(dataImpostata);
	}

	private void jbInit() throws Exception {
		this.setTitle(loc.getResourceByKey("titImpostaData"));
		this.setSize(new Dimension(304, 113));

		pnlCenter.setLayout(xYLayout1);

		toolbar.setFloatable(false);

		btnImposta.setText(loc.getResourceByKey("imposta"));
		btnImposta.setIcon(CmnImages.Ok);
		btnImposta.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnImposta_actionPerformed(e);
			}
		});

		btnAnnulla.setText(loc.getResourceByKey("annulla"));
		btnAnnulla.setIcon(CmnImages.Cancel);
		btnAnnulla.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAnnulla_actionPerformed(e);
			}
		});

		lblData.setText(loc.getResourceByKey("data"));
		lblData.setLayout(null);

		dteDataCorr.setTimeLabelText(loc.getResourceByKey("ora") + " ");
		dteDataCorr.getTimeControl().setShowSeconds(false);

		lblData.setHorizontalAlignment(SwingConstants.RIGHT);
		pnlCenter.add(lblData, new XYConstraints(5, 15, 50, 20));
		pnlCenter.add(dteDataCorr, new XYConstraints(60, 16, 192, 20));
		
		toolbar.add(btnImposta);
		toolbar.add(btnAnnulla);

		getContentPane().add(pnlCenter, BorderLayout.CENTER);
		getContentPane().add(toolbar, BorderLayout.NORTH);
	}

	private void btnImposta_actionPerformed(ActionEvent e) {
		// The chosen value is copied into a new Date, so dataImpostata does not share the instance
		// returned by the box.
		dataImpostata = new Date(dteDataCorr.getDateTime().getTime());
		// The delta is the target minus now, in milliseconds. Picking 10:00 at 09:30 gives
		// 1,800,000, and a moment in the past gives a negative value.
		Long delta = dataImpostata.getTime() - (new java.util.Date()).getTime();

		try {
		    AutCFGClientSession.put(AutCFGParamScope.SCOPE_USER_SESSION, "mnu", "delta_data", delta);
		}
		catch (AutEXCSessionException ex) {
		    // A failed session write is shown to the user, but the frame still closes afterwards.
		    ex.show(this);
		}

        closeAction();
	}

	private void btnAnnulla_actionPerformed(ActionEvent e) {
		closeAction();
	}

	public void setDataImpostata(Date dataImpostata) {
		this.dataImpostata = dataImpostata;
	}

	public Date getDataImpostata() {
		return dataImpostata;
	}

	public WkfDesktopLinkable.GetStatusResult getStatus(WkfDesktopLinkable.GetStatusParams getStatusParams) {
		// The frame always reports itself as available for desktop linking.
		return new GetStatusResult(WkfDesktopLinkable.Status.ON);
	}

	public WkfDesktopLinkable.CreateLinkResult createLink(WkfDesktopLinkable.CreateLinkParams createLinkParams) {
		// The link records the activator class rather than this frame, along with the current
		// title and the alarm-clock icon, so activation goes through CmnFRMDateSetActivator.
		return new CreateLinkResult(new WkfDesktopLink(CmnFRMDateSetActivator.class, null, getTitle(), WkfIndexedIcons.alarmClock));
	}

	public ActivateLinkResult activateLink(ActivateLinkParams activateLinkParams) {
		return null;
	}

	public static class CmnFRMDateSetActivator implements WkfDesktopLinkable {
		public WkfDesktopLinkable.GetStatusResult getStatus(WkfDesktopLinkable.GetStatusParams getStatusParams) {
			return null;
		}

		public WkfDesktopLinkable.CreateLinkResult createLink(WkfDesktopLinkable.CreateLinkParams createLinkParams) {
			return null;
		}

		public WkfDesktopLinkable.ActivateLinkResult activateLink(WkfDesktopLinkable.ActivateLinkParams activateLinkParams) {
			try {
				// Each activation opens a new frame seeded from CmnDateUtil.getSicraWebDate(). A
				// SagaException from that is shown on the parent frame and reported as an
				// unsuccessful activation.
				activateLinkParams.getParentFrame().openForm(new CmnFRMDateSet(CmnDateUtil.getSicraWebDate()));
				return new WkfDesktopLinkable.ActivateLinkResult(true);
			}
			catch (SagaException ex) {
				ex.show(activateLinkParams.getParentFrame());
				return new WkfDesktopLinkable.ActivateLinkResult(false);
			}
		}
	}
}
