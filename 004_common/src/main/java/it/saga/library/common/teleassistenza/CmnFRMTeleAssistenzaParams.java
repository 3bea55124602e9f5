/*
 * Edits the two program paths that CmnFRMTeleAssistenza runs in command mode, stored under its
 * package-visible opening and closing keys. The constructor lays out two file boxes under an OK
 * and cancel toolbar, then init reads both settings, shows them and keeps them as the baseline. OK
 * compares each box with its baseline and writes only the keys that changed before closing; cancel
 * closes without writing. The calling window reloads the values itself afterwards.
 */
package it.saga.library.common.teleassistenza;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNFileBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.logging.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CmnFRMTeleAssistenzaParams extends BsfFRMBaseInternalFrame {
	private static final Log log = Log.getLog(CmnFRMTeleAssistenzaParams.class);

	private JPanel pnlMain = new JPanel();
	private JPanel pnlNorth = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNLabel lblApertura = new CtlWCNLabel();
	private CtlWCNFileBox boxFileApertura = new CtlWCNFileBox();
	private CtlWCNLabel lblChiusura = new CtlWCNLabel();
	private CtlWCNFileBox boxFileChiusura = new CtlWCNFileBox();
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK);
    private CtlWCNButton btnAnnulla = new CtlWCNButton(BsfActions.CANCEL);

    /**
     * Values as loaded in init; btnOk compares against them so a setting is written only when it
     * was changed.
     */
    private String teleassistenzaApertura;
    private String teleassistenzaChiusura;

	/**
	 * jbInit must run first because init fills the file boxes it creates; exceptions are only
	 * printed.
	 */
	public CmnFRMTeleAssistenzaParams() {
		try {
			jbInit();
			init();
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(400, 204));
        this.setTitle("Parametri");
        pnlMain.setLayout(borderLayout1);
        lblApertura.setText("Selezionare il programma da avviare per aprire la teleassistenza");
        lblApertura.setHorizontalAlignment(SwingConstants.CENTER);
        lblApertura.setHorizontalTextPosition(SwingConstants.CENTER);
        lblApertura.setVerticalAlignment(SwingConstants.TOP);
        lblApertura.setVerticalTextPosition(SwingConstants.TOP);
        lblApertura.setBorder(BorderFactory.createEmptyBorder(10,5,2,5));
        lblChiusura.setText("Selezionare il programma da avviare per chiudere la teleassistenza");
        lblChiusura.setHorizontalAlignment(SwingConstants.CENTER);
        lblChiusura.setHorizontalTextPosition(SwingConstants.CENTER);
        lblChiusura.setVerticalAlignment(SwingConstants.TOP);
        lblChiusura.setVerticalTextPosition(SwingConstants.TOP);
        lblChiusura.setBorder(BorderFactory.createEmptyBorder(10,5,2,5));
        boxFileApertura.setPreferredSize(new Dimension(380, 20));
        boxFileChiusura.setPreferredSize(new Dimension(380, 20));
        btnOk.setMaximumSize(new Dimension(80, 25));
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				btnOk_actionPerformed(e);
            }
        });
		btnAnnulla.setMaximumSize(new Dimension(80, 25));
        btnAnnulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAnnulla_actionPerformed(e);
            }
        });
        pnlNorth.setPreferredSize(new Dimension(10, 120));
        pnlNorth.add(lblApertura, null);
        pnlNorth.add(boxFileApertura, null);
        pnlNorth.add(lblChiusura, null);
        pnlNorth.add(boxFileChiusura, null);
        toolbar.add(btnOk);
        toolbar.add(btnAnnulla);
		pnlMain.add(pnlNorth, BorderLayout.NORTH);
		// The toolbar takes the content pane's north slot and pnlMain the center, with the labels
		// and file boxes placed inside pnlMain's north panel.
		getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(pnlMain, BorderLayout.CENTER);
		addStatusbarToContentPane();
	}

	private void init() {
		// Both choosers accept only files, since each setting names a program to launch.
		boxFileApertura.setChoosingType(JFileChooser.FILES_ONLY);
		boxFileChiusura.setChoosingType(JFileChooser.FILES_ONLY);
        try {
			// A session error stops loading and is shown, leaving the boxes and baseline fields as
			// they were, null on first load.
			teleassistenzaApertura = (String)AutCFGClientSession.get(
					4, "cmn",
					CmnFRMTeleAssistenza.TELEASSISTENZA_APERTURA);
			teleassistenzaChiusura = (String)AutCFGClientSession.get(
					4, "cmn",
					CmnFRMTeleAssistenza.TELEASSISTENZA_CHIUSURA);

			boxFileApertura.setValue(teleassistenzaApertura);
			boxFileChiusura.setValue(teleassistenzaChiusura);
        } catch (AutEXCSessionException ex) {
            ex.show(this);
        }
    }

	/**
	 * Each key uses a null-safe difference test: old null and new "x.exe" fails the first clause
	 * but passes the second, old "a" and new null passes the first, and two nulls or two equal
	 * strings write nothing.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		try {
			setWaitCursor(true);
			String teleassistenzaAperturaNew = (String) boxFileApertura.getValue();
			String teleassistenzaChiusuraNew = (String) boxFileChiusura.getValue();
			if ((teleassistenzaApertura != null &&
	            !teleassistenzaApertura.equals(teleassistenzaAperturaNew)) ||
			    (teleassistenzaAperturaNew != null &&
				 !teleassistenzaAperturaNew.equals(teleassistenzaApertura))) {
				if (log.isDebugEnabled()) {
					log.debug("\nModificato programma apertura teleassistenza:" +
					          "\nOld value = " + teleassistenzaApertura +
					          "\nNew value = " + teleassistenzaAperturaNew);
				}
                AutCFGClientSession.put(
                        4, "cmn",
						CmnFRMTeleAssistenza.TELEASSISTENZA_APERTURA,
						teleassistenzaAperturaNew);
			}
            if ((teleassistenzaChiusura != null &&
                 !teleassistenzaChiusura.equals(teleassistenzaChiusuraNew)) ||
                (teleassistenzaChiusuraNew != null &&
                 !teleassistenzaChiusuraNew.equals(teleassistenzaChiusura))) {
                if (log.isDebugEnabled()) {
                    log.debug("\nModificato programma chiusura teleassistenza:" +
                              "\nOld value = " + teleassistenzaChiusura +
                              "\nNew value = " + teleassistenzaChiusuraNew);
                }
				// If this write fails, the opening write above is already saved; the exception
				// skips the close, so the form stays open with the error shown.
				AutCFGClientSession.put(
						4, "cmn",
						CmnFRMTeleAssistenza.TELEASSISTENZA_CHIUSURA,
						teleassistenzaChiusuraNew);
			}
			// Reached only when every needed write succeeded.
			doDefaultCloseAction();
		} catch (AutEXCSessionException ex) {
            ex.show(this);
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Closes without writing; anything typed in the boxes is discarded.
	 */
	private void btnAnnulla_actionPerformed(ActionEvent e) {
		doDefaultCloseAction();
	}
}
