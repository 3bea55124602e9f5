/*
 * Shows a remote-assistance window that either runs configured opening and closing commands or
 * starts and stops a local WinVNC program aimed at a host and port typed by the user. The
 * constructor builds the layout in jbInit and then calls init. Init reads the opening command from
 * the client session settings: a non-empty value selects command mode, disables the address fields
 * and drops the north warning panel; otherwise the last saved host:port is loaded into the fields.
 * The start and stop handlers branch on the same fields, run programs through the two execute
 * overloads, and hand their waits to background threads that report back on the event thread. The
 * Parametri menu opens CmnFRMTeleAssistenzaParams and re-runs init afterwards so edited commands
 * take effect.
 */
package it.saga.library.common.teleassistenza;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlImages;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.controls.CtlWCNMenuSeparator;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrPermessi;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.text.MaskFormatter;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CmnFRMTeleAssistenza extends BsfFRMBaseInternalFrame {

	private static final Log log = Log.getLog(CmnFRMTeleAssistenza.class);
	/**
	 * Built on the first click of the popup button and reused on later clicks; null until then.
	 */
	private CtlPopupMenu popup;
	private JPanel pnlCenter = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private CtlWCNTextBox ipAddress = new CtlWCNTextBox();
	private CtlWCNLabel lblIpAddress = new CtlWCNLabel();
	private CtlWCNLabel lblPort = new CtlWCNLabel();
	private CtlWCNNumericBox port = new CtlWCNNumericBox();
	private CtlWCNButton btnVNC = new CtlWCNButton();
	private CtlWCNButton btnStart = new CtlWCNButton();
	private CtlWCNButton btnStop = new CtlWCNButton();
	private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();

	private JMenuBar menuBar = new JMenuBar();
	private CtlWCNMenu menuOpzioni = new CtlWCNMenu();
	private CtlWCNMenuItem mnuImpostaParametri = new CtlWCNMenuItem();
	/** chiave per lo storico su database dell'ultimo indirizzo ip di teleassistenza usato */
	private static final String TELEASSISTENZA_IP = "teleassistenza_ip";
	// chiavi per i parametri di apertura e chiusura
	static final String TELEASSISTENZA_APERTURA = "teleassistenza_apertura";
    /**
     * Package-visible, like the opening key, so CmnFRMTeleAssistenzaParams reads and writes the
     * very settings this window loads.
     */
    static final String TELEASSISTENZA_CHIUSURA = "teleassistenza_chiusura";

	/**
	 * Opening command read in init; when non-null and non-empty the window is in command mode, and
	 * the start and stop handlers take the command branch instead of the WinVNC path.
	 */
	private String teleassistenzaApertura;
	/**
	 * Closing command, loaded only in command mode; if it is empty, start never enables the stop
	 * button and stop runs nothing.
	 */
	private String teleassistenzaChiusura;
	private JPanel pnlNorth = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlNorthWest = new JPanel();
	private JPanel pnlNorthCenter = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private CtlWCNLabel lblIntro = new CtlWCNLabel();
	private ImageIcon imgWarning = MsgImages.exclamation;
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	private CtlWCNLabel lblWarning = new CtlWCNLabel();
	private CtlWCNButton btnHelp = new CtlWCNButton(BsfActions.HELP, 2);
	private CtlWCNButton btnPopup = new CtlWCNButton();

	/**
	 * jbInit must run before init, because init removes or re-adds pnlNorth and sets values on the
	 * components jbInit creates; any exception is only printed and the window is still returned.
	 */
	public CmnFRMTeleAssistenza() {
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs at construction and again through clear after the parameters form is used, so each
	 * branch sets the field enablement and the presence of the north panel explicitly instead of
	 * relying on the previous state.
	 */
	private void init() {
		try {
			teleassistenzaApertura = (String)AutCFGClientSession.get(
					4, "cmn",
					TELEASSISTENZA_APERTURA);
			// modalita' automatica: in store centrale ci sono i comandi di apetura/chiusura
            if (teleassistenzaApertura != null && !"".equals(teleassistenzaApertura)) {
                teleassistenzaChiusura = (String)AutCFGClientSession.get(
						4, "cmn",
						TELEASSISTENZA_CHIUSURA);
				enableFields(false);
                // Removing the warning panel and calling pack resizes the frame to what remains in
                // command mode.
                remove(pnlNorth);
                pack();
			} else {
				enableFields(true);
				// modo stand alone
				initVNC();

				// The stored value has the form written by the start handler; "host:5500" is split
				// at the first colon into ipAddress "host" and port "5500", while "host" alone
				// leaves the port empty.
				String teleIP = (String) AutCFGClientSession.get(
						4, "cmn", TELEASSISTENZA_IP);
				log.debug("ultimo ip teleassistenza: " + teleIP);
				String telePort = "";
				if (teleIP != null) {
					int idx = teleIP.indexOf(':');
					if (idx != -1) {
						telePort = teleIP.substring(idx+1);
						teleIP = teleIP.substring(0, idx);
					}
					ipAddress.setText(teleIP);
					port.setText(telePort);
				}
				else {
					// With no saved history a default host is filled in and initial focus goes to
					// the port field instead.
					ipAddress.setValue("vnc1.example");
					setInitialComponent(port);
				}

                // Adding pnlNorth again puts it back in the north slot when an earlier
                // command-mode call had removed it.
                getContentPane().add(pnlNorth, BorderLayout.NORTH);
                pack();
			}
        } catch (AutEXCSessionException ex) {
            ex.show(this);
        }

		// Stop starts disabled and only a start enables it; users who are not admins cannot open
		// the parameters form.
		btnVNC.setVisible(false);
		btnStop.setEnabled(false);
		if (!UtrPermessi.isAdmin())
			mnuImpostaParametri.setEnabled(false);
	}

	/**
	 * abilita/disabilita i campi di input per i parametri della teleassistenza
	 * disabilita se i comandi sono letti dall'archivio centralizzato, abilita
	 * se i comandi sono lanciati solo in locale
	 * @param enable
	 */
	private void enableFields(boolean enable) {
		lblIpAddress.setEnabled(enable);
		ipAddress.setEnabled(enable);
		lblPort.setEnabled(enable);
		port.setEnabled(enable);
	}

	/**
	 * Logs an error and dumps the current thread's stack to standard error, with no other effect;
	 * both init's stand-alone branch and the hidden VNC button reach only this.
	 */
	private void initVNC() {
		log.error("Chiamata deprecata: VNC in teleassistenza non e' piu' " +
                  "supportato. Segue lo stacktrace.");
		Thread.dumpStack();
	}

	/**
	 * pnlCenter uses XYLayout, whose constraints are absolute x, y, width and height in pixels;
	 * pnlNorth holds the warning icon on the west and the HTML notice in the center, and the menu
	 * bar carries the single Parametri item.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(440, 288));
		this.setTitle("Teleassistenza - FUNZIONE OBSOLETA");
		this.setJMenuBar(menuBar);
		pnlNorth.setLayout(borderLayout1);
		pnlNorth.setEnabled(false);
		pnlNorth.setPreferredSize(new Dimension(440, 80));
		pnlNorth.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 4));
		pnlCenter.setLayout(xYLayout1);
		pnlCenter.setEnabled(false);
		pnlCenter.setPreferredSize(new Dimension(440, 144));
		btnStart.setText("Apri la teleassistenza");
		btnStart.setIcon(CmnImages.Ok);
		btnStart.setHorizontalAlignment(SwingConstants.LEADING);
		btnStart.setMargin(new Insets(2, 10, 2, 0));
		btnStart.setIconTextGap(10);
		btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnStart_actionPerformed(e);
			}
		});
		ipAddress.setMaxLength(50);
		ipAddress.setAlignment(1);
		lblIpAddress.setText("Indirizzo IP");
		lblIpAddress.setHorizontalAlignment(SwingConstants.RIGHT);
		lblPort.setText("porta");
		lblPort.setHorizontalAlignment(SwingConstants.RIGHT);
		port.setAlignment(1);
		btnVNC.setText("VNC");
		btnVNC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnVNC_actionPerformed(e);
			}
		});
		btnStop.setText("Chiudi la teleassistenza");
		btnStop.setIcon(CmnImages.Cancel);
		btnStop.setHorizontalAlignment(SwingConstants.LEADING);
		btnStop.setIconTextGap(10);
		btnStop.setMargin(new Insets(2, 10, 2, 0));
		btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnStop_actionPerformed(e);
			}
		});
		lblIntestazione.setText("TELEASSISTENZA");
		mnuImpostaParametri.setText("Parametri");
		mnuImpostaParametri.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuImpostaParametri_actionPerformed(e);
			}
		});
		pnlNorthWest.setPreferredSize(new Dimension(28, 10));
		pnlNorthWest.setLayout(verticalFlowLayout1);
		pnlNorthCenter.setLayout(borderLayout2);
		pnlNorthCenter.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		// HTML markup lets the label wrap the long notice and bold the host names inside the fixed
		// panel size.
		lblIntro.setText("<html><div align=\"left\">ATTENZIONE! Se nella vostra rete e' presente un firewall che blocca le connessioni in uscita (chiedete al vostro amministratore di rete) oppure se la teleassistenza e' rivolta a <b>vnc1.example</b>, <b>vnc2.example</b> o <b>vnc3.example</b>, e' necessario configurare il vostro firewall per consentire le connessioni in uscita agli indirizzi IP indicati nella pagina di configurazione della teleassistenza.</div></html>");
		lblIntro.setVerticalAlignment(SwingConstants.TOP);
		lblIntro.setHorizontalAlignment(SwingConstants.TRAILING);
		lblIntro.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		verticalFlowLayout1.setAlignment(FlowLayout.LEFT);
		lblWarning.setIcon(imgWarning);
		btnHelp.setText("Configurazione teleassistenza");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnHelp_actionPerformed(e);
			}
		});
		btnPopup.setIcon(CtlImages.Collapsed);
		btnPopup.setToolTipText("Selezione indirizzi teleassistenza");
		btnPopup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnPopup_actionPerformed(e);
			}
		});
		menuOpzioni.setText("Opzioni");
		menuOpzioni.add(mnuImpostaParametri);
		menuBar.add(menuOpzioni);
		// The popup button sits just right of the address box at x 204, and the start and stop
		// buttons share the row at y 88.
		pnlCenter.add(btnPopup, new XYConstraints(204, 48, 16, 20));
		pnlCenter.add(lblIntestazione, new XYConstraints(28, 12, 188, 20));
		pnlCenter.add(btnStop, new XYConstraints(216, 88, 156, 40));
		pnlCenter.add(btnVNC, new XYConstraints(368, 48, 60, 24));
		pnlCenter.add(port, new XYConstraints(260, 48, 52, 20));
		pnlCenter.add(lblPort, new XYConstraints(224, 48, 32, 20));
		pnlCenter.add(lblIpAddress, new XYConstraints(24, 48, 60, 20));
		pnlCenter.add(ipAddress, new XYConstraints(92, 48, 112, 20));
		pnlCenter.add(btnStart, new XYConstraints(48, 88, 156, 40));
		pnlCenter.add(btnHelp, new XYConstraints(248, 4, 180, 20));
		getContentPane().add(pnlCenter, BorderLayout.CENTER);
		pnlNorthWest.add(lblWarning, null);
		pnlNorth.add(pnlNorthWest, BorderLayout.WEST);
		pnlNorthCenter.add(lblIntro, BorderLayout.CENTER);
		pnlNorth.add(pnlNorthCenter, BorderLayout.CENTER);
		getContentPane().add(pnlNorth, BorderLayout.NORTH);
		addStatusbarToContentPane();
	}

	/**
	 * Returns null instead of throwing when the mask cannot be parsed, printing the reason to
	 * standard error, so a caller must handle a null formatter.
	 */
	protected MaskFormatter createFormatter(String s) {
		try {
			return new MaskFormatter( s );
		} catch ( ParseException e ) {
			System.err.println( "formatter is bad: " + e.getMessage() );
			return null;
		}
	}

	/**
	 * Path of the WinVNC executable in the temporary directory given by CmnEnvUtil; start and stop
	 * both use it so they address the same program.
	 */
	private String getWinVCN() {
        return CmnEnvUtil.getTempDir() + "winvnc.exe";
    }

    /**
     * Only a null address value is rejected, as the port is optional; on failure an error dialog
     * is shown and focus returns to the address box.
     */
    private boolean validateUI() {
        if (ipAddress.getValue() == null) {
			BsfMsg.error(this,
						 "Inserire l'indirizzo IP del server a cui connettersi.");
            ipAddress.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * In command mode it runs the opening command and enables stop only when a closing command
	 * exists; in stand-alone mode it validates the address, launches WinVNC with -run, and after a
	 * delay issues -connect and saves the address.
	 */
	private void btnStart_actionPerformed(ActionEvent e) {
		try {
			setWaitCursor(true);
            if (teleassistenzaApertura != null && !"".equals(teleassistenzaApertura)) {
                setStatusMessage("Avvio " + teleassistenzaApertura);
                execute(teleassistenzaApertura);
                if (teleassistenzaChiusura != null && !"".equals(teleassistenzaChiusura)) {
                    btnStop.setEnabled(true);
                }
			} else if (validateUI()) {
				// Final so the anonymous thread and its runnables can use the path.
				final String winVNC = getWinVCN();
				setStatusMessage("Avvio di WinVNC...");
				execute(new String[] {winVNC, "-run"});
				// attesa dell'avvio di WinVNC prima di connettersi
				// The wait runs in a thread of its own, so the window stays live and paints the wait
				// cursor and the message meanwhile; the connection then follows on the event thread.
				setWaitCursor(true);
				new Thread() {
					public void run() {
						try {
							// Fixed 4000 ms delay before connecting; if interrupted, the connect
							// is skipped and the error is shown on the event thread.
							Thread.sleep(4000);
						} catch (final InterruptedException ex) {
							ex.printStackTrace();
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									new SagaException(ex).show(CmnFRMTeleAssistenza.this);
									setWaitCursor(false);
								}
							});
							return;
						}
						// Components are touched only inside invokeLater, on the event thread,
						// never from the waiting thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								try {
									// WinVNC's -connect argument puts a double colon before the
									// port, the history value a single colon so init can split it;
									// host "host" with port 5500 gives "host::5500" and
									// "host:5500".
									String connectParams = ipAddress.getText();
									String ipTeleassistenza = ipAddress.getText();
									// A port with no value leaves both strings as the bare host.
									if (port.getValue() != null) {
										connectParams += "::" + port.getText();
										ipTeleassistenza += ":" + port.getText();  // usato per lo storico di database
									}
									setStatusMessage("Connessione a " + ipTeleassistenza + "...");
									execute(new String[] {winVNC, "-connect", connectParams});
									btnStop.setEnabled(true);

									// salvataggio ip di teleassistenza nello storico su database
									try {
										// Saved after the connect call; a failed save is shown but
										// leaves the connection and the enabled stop button as
										// they are.
										AutCFGClientSession.put(AutCFGParamScope.SCOPE_GLOBAL, "cmn",
																TELEASSISTENZA_IP, ipTeleassistenza);
									} catch (AutEXCSessionException ex) {
										ex.show(CmnFRMTeleAssistenza.this);
									}
								} finally {
									setWaitCursor(false);
								}
							}
						});
					}
				}.start();
			}
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Runtime.exec splits this single string at whitespace into program and arguments; on
	 * IOException the error is shown and null is returned, which the stop handler checks before
	 * waiting.
	 */
	private Process execute(String command) {
		try {
			System.out.println("eseguo: " + command);
			return Runtime.getRuntime().exec(command);
		} catch (IOException ex) {
			ex.printStackTrace();
			new SagaException(ex).show(this);
			return null;
		}
	}

	/**
	 * Each array element reaches the program as one argument, so the flags and the connect string
	 * are not re-split; errors are handled as in the single-string overload.
	 */
	private Process execute(String[] command) {
		try {
			System.out.println("eseguo: " + Arrays.toString(command));
			return Runtime.getRuntime().exec(command);
		} catch (IOException ex) {
			ex.printStackTrace();
			new SagaException(ex).show(this);
			return null;
		}
	}

	private void btnVNC_actionPerformed(ActionEvent e) {
		initVNC();
    }

	/**
	 * Command mode runs the closing command only when one is configured; stand-alone mode runs
	 * WinVNC with -kill. A started process is handed to waitFor, and stop is disabled in the
	 * finally block even if nothing could be started.
	 */
	private void btnStop_actionPerformed(ActionEvent e) {
		try {
			setWaitCursor(true);
			// disconnessione
            if (teleassistenzaApertura != null && !"".equals(teleassistenzaApertura)) {
                if (teleassistenzaChiusura != null && !"".equals(teleassistenzaChiusura)) {
					setStatusMessage("Chiusura " + teleassistenzaChiusura + "...");
					Process p = execute(teleassistenzaChiusura);
					if (p != null) {
						waitFor(p, "Chiusura completata.");
					}
				}
			}
			else {
				String winVNC = getWinVCN();
				setStatusMessage("Disconnessione in corso...");
                Process p = execute(new String[] {winVNC, "-kill"});
				if (p != null) {
					waitFor(p, "Disconnessione completata."); // se si accende un client winvnc per connettersi ad uno che e' servito si puo' perdere
					// la connessione quindi prima bisogna chiudere una winvnc e aspettare che abbia finito
					// di chiudere la connessione, poi si possono mandare i comandi verso l'altra che si
					// era accesa successivamente (verso l'altro Host Utente)
				}
			}
		} finally {
			btnStop.setEnabled(false);
			setWaitCursor(false);
		}
	}

	/**
	 * Waits for the process in a thread of its own, so the window stays live while it exits, then
	 * shows the message on the event thread. Until then the wait cursor stays and start is
	 * disabled, so no new connection is opened before this one has closed.
	 */
	private void waitFor(final Process p, final String message) {
		setWaitCursor(true);
		btnStart.setEnabled(false);
		new Thread() {
			public void run() {
				String text = message;
				try {
					p.waitFor();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					text = "Errore: " + ex.getMessage();
				}
				final String status = text;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setStatusMessage(status);
						btnStart.setEnabled(true);
						setWaitCursor(false);
					}
				});
			}
		}.start();
	}

	/**
	 * clear re-runs init afterwards so the opening and closing commands the parameters form may
	 * have saved are read again.
	 */
	private void mnuImpostaParametri_actionPerformed(ActionEvent e) {
		CmnFRMTeleAssistenzaParams frmParametri = new CmnFRMTeleAssistenzaParams();
		openModal(frmParametri);
		// per ricaricare i dati modificati nel popup
		clear();
	}

	/**
	 * Re-runs init; nothing is reset beyond what init itself sets.
	 */
	private void clear() {
		init();
	}

	private void btnHelp_actionPerformed(ActionEvent e) {
		showHelpAction();
	}

	/**
	 * The icon shows the expanded arrow around the popup call and reverts afterwards; a null
	 * result means nothing was chosen and leaves the address unchanged.
	 */
	private void btnPopup_actionPerformed(ActionEvent e) {
		btnPopup.setIcon(CtlImages.Expanded);
		if (popup == null) {
			popup = new CtlPopupMenu();
			// Each action pairs a display label with the value written into ipAddress when it is
			// picked.
			popup.add(new CtlWCNMenuSeparator("Indirizzi Teleassistenza"));
			popup.add(new CtlPopupMenuAction("vnc1.example (Brescia)","vnc1.example"));
            popup.add(new CtlPopupMenuAction("vnc2.example  (Thiene)","vnc2.example"));
            popup.add(new CtlPopupMenuAction("vnc3.example (Padova)","vnc3.example"));
            popup.add(new CtlPopupMenuAction("vnc4.example (Palermo)","vnc4.example"));
            popup.add(new CtlPopupMenuAction("203.0.113.10 (Sede Emilia)",
                                             "203.0.113.10"));
            popup.add(new CtlPopupMenuAction("203.0.113.11 (Sassari)",
                    "203.0.113.11"));
            popup.add(new CtlPopupMenuAction("203.0.113.12 (Porto San Giorgio)",
                "203.0.113.12"));
            popup.add(new CtlPopupMenuAction("vnc5.example (Santarcangelo di Romagna)",
                                             "vnc5.example"));
		}

		int x =  0;
		int y =  btnPopup.getHeight();

		popup.setPosition(new Point(x, y));
		Object result = popup.popup();

		btnPopup.setIcon(CtlImages.Collapsed);
		if (result != null)
			ipAddress.setText((String)result);
	}
}
