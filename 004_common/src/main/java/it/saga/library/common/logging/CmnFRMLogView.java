/*
 * Shows the application server log in an internal frame: refreshLog asks the service for the log
 * as a zip document, unzips it to a temporary file and loads at most its last megabyte into the
 * text area. Search works on that text: initSearch highlights every case-insensitive match, and
 * searchInLog moves the caret from match to match, keeping the last match offset in lastFind
 * between calls. A daemon AutoRefresh thread can repeat refreshLog every two seconds until it is
 * interrupted or the frame closes. The download button saves the same zip locally; with Ctrl held
 * it instead prompts for a "dir" or "get" command on server files.
 */
package it.saga.library.common.logging;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.misc.CmnSuiteInfo;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.frame.RepFRMManageServerPaths;
import it.saga.library.repository.misc.RepFRMManageServerPathsParams;
import it.saga.library.repository.misc.RepRemoteFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.logging.LogManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * visualizza il log di JBoss
 */
public class CmnFRMLogView extends BsfFRMBaseInternalFrame {
    	
	private static final Log log = Log.getLog(CmnFRMLogView.class);
	
	/**
	 * Files in the folder of the java.util.logging FileHandler pattern whose names contain the
	 * pattern's file name, excluding names ending in "lck"; stays null when init returns early.
	 */
	private File[] listFiles;
	
	private CtlWCNTextAreaBox txtLog = new CtlWCNTextAreaBox();
	private CtlWCNButton btnShowLog = new CtlWCNButton("Aggiorna");
	private CtlWCNCheckBox chkAutoRefresh = new CtlWCNCheckBox();
	private CtlWCNButton btnGetLogFile = new CtlWCNButton();
	private CtlWCNCheckBox chkWordWrap = new CtlWCNCheckBox();
	private CtlWCNTextBox txtSearchText = new CtlWCNTextBox();
	
	private JPanel pnlSearch = new JPanel();
	
	private CtlWCNLabel lblSearch = new CtlWCNLabel();
	
	/**
	 * Reference to the running refresh thread, or null; autoRefreshStart checks it so at most one
	 * thread is started from this frame.
	 */
	private transient AutoRefresh autoRefresh = null;

	private Color COLOR_SEARCH = Color.MAGENTA;

	
	public CmnFRMLogView() {
		super();
		
        // Any exception from building or loading the frame is only printed, so the frame is still
        // constructed.
        try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean closeAction() { 
		// Interrupts the refresh thread before closing so it stops calling refreshLog on a closed
		// frame.
		autoRefreshStop();
		return super.closeAction();
	}
	
	private void jbInit() throws Exception {

		this.setResizable(true);
		this.setSize(820, 500);
		this.setTitle("Visualizzazione LOG " + CmnSuiteInfo.DEFAULT.getDes());
		txtLog.setFont(new Font("Courier New", Font.PLAIN, 11));
		btnGetLogFile.setText("Download Log");
		btnGetLogFile.setIcon(CmnImages.Export);
		btnGetLogFile.setMargin(new Insets(2, 4, 2, 4));
		btnGetLogFile.setToolTipText("scarica il log di JBoss dall'application server");
		btnGetLogFile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				btnGetLogFile_actionPerformed(e);
			}
		});
		
		btnShowLog.setIcon(CmnImages.Refresh2);
		btnShowLog.setMargin(new Insets(2, 4, 2, 4));
		btnShowLog.setToolTipText("visualizza il log di JBoss dall'application server");
		btnShowLog.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				btnShowLog_actionPerformed(e);
			}
		});
		
		JPanel tabViewLog = new JPanel(new BorderLayout());
		
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		lblSearch.setText("Find");
		lblSearch.setDisplayedMnemonic('F');
		lblSearch.setPreferredSize(new Dimension(70, 16));
		lblSearch.setHorizontalAlignment(SwingConstants.TRAILING);
		lblSearch.setLabelFor(txtSearchText);
		chkAutoRefresh.setText("Refresh automatico");
		chkAutoRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkAutoRefresh_actionPerformed(e);
			}
		});
		JPanel pnlLogTools = new JPanel(fl);
		chkWordWrap.setSelected(true);
		chkWordWrap.setText("Wrap");
		chkWordWrap.setToolTipText("a capo automatico");
		pnlLogTools.add(btnShowLog);
		pnlLogTools.add(chkAutoRefresh, null);
		pnlLogTools.add(btnGetLogFile);
		pnlLogTools.add(chkWordWrap);
		
		pnlSearch.add(lblSearch, null);
		pnlSearch.add(txtSearchText, null);
		
		pnlLogTools.add(pnlSearch, null);
		
		chkWordWrap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Toggles wrapping on the live text area, so the change applies at once without
				// reloading.
				txtLog.getTextAreaComponent().setLineWrap(chkWordWrap.isSelected());
			}
		});
		txtSearchText.setToolTipText("<html>Cerca il testo nel log:<br>- Enter o Tab: esegue la ricerca<br>- F3: per ripetere la ricerca<br>- ctrl F3: cerca all'indietro</html>");
		// A new search term resets lastFind, so the search restarts from the top of the log.
		txtSearchText.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				txtSearchText_valueChanged(e);
			}
		});
		// Enter in the search box highlights all matches and jumps to the next one.
		txtSearchText.addKeyListener(new KeyAdapter () {
			public void keyPressed(KeyEvent e) {
				txtSearchText_keyPressed(e);
			}
		});
		tabViewLog.add(pnlLogTools, BorderLayout.NORTH);
		tabViewLog.add(txtLog, BorderLayout.CENTER);
		JTabbedPane tb = new JTabbedPane();
		tb.addTab("Log", tabViewLog);
		this.getContentPane().add(tb, BorderLayout.CENTER);
		
		// F3 pressed inside the log area repeats the search without returning to the search box.
		txtLog.getTextAreaComponent().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				txtLog_keyPressed(e);
			}
		});
	}

	private void init() {
	
		
		txtLog.setSelectAllOnFocus(false);
		txtLog.setPopupEditorEnabled(false);
		
		// The log is loaded before the LogManager checks, so it is shown even when those checks
		// fail and return with an error message.
		refreshLog();
		

		
		LogManager lm = LogManager.getLogManager();
		
		if(lm == null) {
			Msg.error(this, CmnFRMLogView.class, "noLogManager");
			return;
		}
		// Without this property there is no pattern to derive the log folder from, so listFiles
		// stays null.
		if(lm.getProperty("java.util.logging.FileHandler.pattern") == null) {
			Msg.error(this, CmnFRMLogView.class, "noLogFileHandler");
			return;
		}
		
		final File pattern = new File(lm.getProperty("java.util.logging.FileHandler.pattern"));
		
		File root = pattern.getParentFile();
		// getParentFile returns null when the pattern has no directory part, e.g. a bare file
		// name.
		if(root == null) {
			Msg.error(this, CmnFRMLogView.class, "wrongLogFileHandler", new LocParameter[] { new LocParameter("PERCORSO", pattern.getPath()) });
			return;
		}
		//cerca i file il cui nome contiene quello del pattern, esclusi i file di lock
		this.listFiles = root.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// With pattern "/logs/app.log", "app.log.1" is accepted because it contains
				// "app.log", while "app.log.lck" is rejected by its last three characters.
				return name.indexOf(pattern.getName()) > -1 && !name.substring(name.length() - 3).equals("lck");
			}
		});
	}

	private void btnShowLog_actionPerformed(ActionEvent e) {
		refreshLog();
	}
		
	private void refreshLog() {
	
		try
		{
			try
			{
				setWaitCursor(true);
				setStatusMessage("Download del file di log in corso...");
				// The service returns the log zipped; a null document shows an error and returns,
				// and the finally block still resets the cursor.
				RepDACDocument doc = CmnService.getBLG().readApplicationServerLog();
				if(doc == null) {
					BsfMsg.error(this, "Non ho trovato il file di log.");
					return;
				}
				else {
					// unzip
					try {
						// The timestamp in the prefix keeps names of concurrent downloads apart;
						// only the first entry of the unzipped archive is read.
						File s = File.createTempFile("log" + new Date().getTime(), ".zip");
						doc.writeToFile(s);
						File log = CmnFileUtils.unzip(s)[0];
						String buff = new String(readLastMbFromFile(log));
						txtLog.setText(buff);
						// Putting the caret at the end scrolls to the newest lines of the log.
						txtLog.getTextAreaComponent().setCaretPosition(buff.length());
						// Removes the unzipped file, the folder it was extracted into, and the
						// zip, so each refresh leaves no temporary files.
						log.delete();
						log.getParentFile().delete();
						s.delete();
						// The text has been replaced, so highlights are recomputed against it.
						this.initSearch(this.txtSearchText.getValue());
					} catch (SagaException se) {
						se.show(this);
					} catch (IOException e) {
						new SagaException(e).show(this);
					}
				}
			} 
			catch (RemoteException ex)
			{
				// handleException turns the remote failure into a SagaException, which the outer
				// catch shows to the user.
				throw MsgUtils.handleException(ex);
			}
		}
		catch (SagaException ex)
		{
			ex.show(this);
		}
		finally
		{
			setWaitCursor(false);
		}
	
	}
	
	/**
	 * Legge al massimo l'ultimo mega del file
	 * @param inFile
	 * @return
	 * @throws IOException
	 */
	private static byte[] readLastMbFromFile(File inFile) throws IOException {
		
		    RandomAccessFile raf = new RandomAccessFile(inFile, "r");
		    // Upper bound of one mebibyte (1,048,576 bytes) to read.
		    int L = (1024 * 1024); 
		    
		    // For a 3,000,000-byte file, reading starts at 3,000,000 - 1,048,576 = 1,951,424; for
		    // a 500,000-byte file the offset is negative and becomes 0.
		    long i = raf.length() - L;
		    if(i < 0) {
		    		i = 0;
		    }
		    raf.seek(i);
		    
		    
		    // Shrinks the buffer for files under one megabyte, so the 500,000-byte file yields a
		    // 500,000-byte array.
		    if(L > raf.length()) {
		    		L = (int)raf.length();
		    }
		    byte[] res = new byte[L];
		    raf.read(res, 0, L);
		    
		    raf.close();
		    return res;
	}

	private void btnGetLogFile_actionPerformed(ActionEvent e) { 
		try
		{
			try
			{
				setWaitCursor(true);
				
				// Holding Ctrl on the button switches to command mode instead of downloading the
				// log.
				if(( e.getModifiers() & ActionEvent.CTRL_MASK ) == ActionEvent.CTRL_MASK ) {
					String command = CmnFRMLogView.askText(this, "Comando", null);
					if(command == null) return;
					// "dir <path>" prints the server folder listing to standard output, one file
					// per line.
					if(command.startsWith("dir ")) {
						String path = command.substring(4);
						System.out.println("listing files in: " + path);
			
						
						File[] files = CmnService.getBLG().listFiles(new File(path), null);
						if(files != null) {
							for(int i=0; i<files.length; i++) {
								System.out.println(files[i]);
							}
						}
						else {
							System.out.println("<the folder is empty>");
						}
					}
					
					// A bare "get" opens a server file chooser and rebuilds the command, e.g. two
					// selections become "get /a/x.log,/a/y.log".
					if(command.trim().equals("get")) {
						RepFRMManageServerPaths frm = new RepFRMManageServerPaths(new RepFRMManageServerPathsParams().setWindowTitle("Get di un file dal server").setupForFileSelection().setMultipleSelection(true));
						this.openModal(frm);
						if(frm.isCanceled()) {
							return;
						}
						RepRemoteFile[] files = frm.getSelectedFiles();
						command = "get ";
						for(int i=0; i<files.length; i++) {
							if(i>0) command = command + ",";
							command = command + files[i].getUniformPath();
						}
					}
					
					if(command.startsWith("get ")) {
						RepDACDocument doc = null;
						String path = command.substring(4);
						System.out.println("GET: " + path);
						
						// Any comma means several paths zipped into one document; otherwise the
						// single path is zipped alone.
						if(path.indexOf(',') != -1) {
							String[] pp = path.split(",");
							File[] files = new File[pp.length];
							for(int i=0; i<pp.length; i++) {
								files[i] = new File(pp[i]);
							}
							doc = CmnService.getBLG().loadFilesFromFileSystemAndZip(files);
						}
						else {
							doc = CmnService.getBLG().loadFileFromFileSystemAndZip(new File(path));
						}
						if(doc == null) {
							BsfMsg.error(this, "File '" + path + "' non trovato.");
							return;
						}
						else {
							if(doc != null) CmnFRMLogView.this.saveFile(doc);
						}
					}
					
					// Command mode always returns here, so it never falls through to the log
					// download; an unrecognised command does nothing.
					return;
				}
				
				setStatusMessage("Download del file di log in corso...");
				
				RepDACDocument doc = CmnService.getBLG().readApplicationServerLog();
				if(doc != null) {
					// Names the download after the current time in yyyy-MM-dd_HH-mm format with a
					// .log.zip suffix.
					doc.setDocumentName("server_" + CmnDateUtil.dateToString(new Date(), "yyyy-MM-dd_HH-mm") + ".log.zip");
					this.saveFile(doc);
				}
				else {
					BsfMsg.error(this, "Non ho trovato il file di log.");
				}
				
			} 
			catch (RemoteException ex)
			{
				throw MsgUtils.handleException(ex);
			}
		}
		catch (SagaException ex)
		{
			ex.show(this);
		}
		finally
		{
			setWaitCursor(false);
		}
		
	}
	
	
	/**
	 * Returns null when the user cancels the chooser or declines to overwrite an existing file,
	 * otherwise the written file.
	 */
	private File saveFile(final RepDACDocument doc) throws SagaException {
		
		File destFile = CmnUtils.chooseFileToSave(this,  doc.getDocumentName());
		if(destFile == null) return null;
		else {
			
			if(destFile.exists()) {
				boolean ret = BsfMsg.conferma(this, "Il file di destinazione esiste già. Sovrascrivo?");
				if(!ret) return null;
			}
			
			setStatusMessage("Salvataggio di " + destFile + "...");
			doc.writeToFile(destFile);

			BsfMsg.info(this, "Salvataggio eseguito con successo.");
			return destFile;
			
		}
		
		
	}
	
	/**
	 * Returns the text typed once the modal dialog closes, or the default value if the user left
	 * it unchanged.
	 */
	private static String askText(Component parent, String message, String defaultValue) {
		final CtlWCNTextBox textbox = new CtlWCNTextBox();
		textbox.setPreferredSize(new Dimension(200, 20));
		if(defaultValue != null) textbox.setText(defaultValue);
		ask(parent, message, textbox);
		return textbox.getString();
	}

	private static void ask(Component parent, String message, final Component control) {
		
		JPanel panel = new JPanel();
		panel.add(new CtlWCNLabel(message));
		panel.add(control);

		if(log.isDebugEnabled()) {
			log.debug("control size: " + control.getSize());
			log.debug("control preferred size: " + control.getPreferredSize());
		}
		
		
		// Focus is requested later on the event thread because showMessageDialog blocks until the
		// dialog closes; this runs once it is shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				control.requestFocus();
			}
		});
		
		JOptionPane.showMessageDialog(parent, panel, "Inserimento parametro", JOptionPane.QUESTION_MESSAGE);
	}
	
	
	/**
	 * Offset of the last match in the lowercased log text; -1 means searching starts from the
	 * beginning.
	 */
	private int lastFind = -1;
	
	private void txtSearchText_valueChanged(ValueChangedEvent e) {
		String searchTerm = this.txtSearchText.getString();
		lastFind = -1;
		initSearch(searchTerm);
		searchInLog(searchTerm, false);
	}
	
	/**
	 * Highlights come from the search box's current value; a null value only clears the old
	 * highlights.
	 */
	private void initSearch(String searchTerm) {

		Highlighter.HighlightPainter painter;
		try {
			Highlighter highlighter = txtLog.getTextAreaComponent().getHighlighter();
			highlighter.removeAllHighlights();
			
			if(this.txtSearchText.getValue() != null ) {
				painter = new DefaultHighlighter.DefaultHighlightPainter(Color.GREEN);
				// Pattern.quote makes the search text literal, and lowercasing both sides makes
				// the match case-insensitive.
				Pattern regEx = Pattern.compile(Pattern.quote(this.txtSearchText.getValue().toLowerCase()));
				Matcher m = regEx.matcher(this.txtLog.getText().toLowerCase());
				while(m.find() == true) {
					highlighter.addHighlight(m.start(), m.end(), painter);
				}
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	private int searchInLog(String searchTerm, boolean backward) {
		if(searchTerm == null) {
			return -1;
		}
		boolean matchCase = false;
		String text = txtLog.getText();
		if(!matchCase) {
			text = text.toLowerCase();
			searchTerm = searchTerm.toLowerCase();
		}
			
		int idx = -1;
		if(backward) {
			// With text "abcabc", term "bc" and lastFind 4, lastIndexOf searches from index 3 and
			// finds 1; with lastFind -1 it searches from -2 and finds nothing.
			idx = text.lastIndexOf(searchTerm, lastFind-1);
		}
		else {
			// With lastFind 1 the search starts at 2 and finds 4; once no match remains it returns
			// -1 and lastFind is kept, so the search does not wrap around.
			idx = text.indexOf(searchTerm, lastFind+1);
		}
		if(idx == -1) {
			if(log.isDebugEnabled()) log.debug("nessuna occorrenza trovata");
			return -1;
		}
			
		txtLog.getTextAreaComponent().setCaretPosition(idx);
		lastFind = idx;
		if(log.isDebugEnabled()) log.debug("trovata occorrenza in posizione: " + idx);
		
		return idx;
				
	}
	
	
	
	/**
	 * gestione del F3 nel log
	 * @param e
	 */
	private void txtLog_keyPressed(KeyEvent e) {
		
		if(log.isTraceEnabled()) log.trace("txtLog_keyPressed");
		
		if(e.getKeyCode() == KeyEvent.VK_F3) {
			if(log.isTraceEnabled()) log.trace("itero la ricerca");
			String searchTerm = this.txtSearchText.getString();
			
			if(log.isTraceEnabled()) log.trace("mod=" +e.getModifiers() +  " - m ex:" + e.getModifiersEx() );
			
			// Only Shift with no other modifier searches backward; any other combination searches
			// forward.
			boolean backward = e.getModifiersEx() ==    InputEvent.SHIFT_DOWN_MASK;
			if(backward) {
				if(log.isTraceEnabled()) log.trace("all'indietro");
			}
			searchInLog(searchTerm, backward);
			
		}
		
	}
	
	
	/**
	 * gestione del Enter
	 * 
	 * @param e
	 */
	private void txtSearchText_keyPressed(KeyEvent e) {
		
		if(log.isTraceEnabled()) log.trace("txtSearchText_keyPressed " + KeyEvent.getKeyText(e.getKeyCode()));
		
		if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			if(log.isTraceEnabled()) log.trace("eseguo la ricerca");
			String searchTerm = this.txtSearchText.getString();
			
			// lastFind is not reset, so pressing Enter again with the same term advances to the
			// following match.
			initSearch(searchTerm);
			
			//vai a caccia della prossima occorrenza a partire dall'ultima trovata
			int idx = searchInLog(searchTerm, false);
			// Focus moves to the log only on a match, so F3 can then continue from there.
			if(idx != -1) {
				this.txtLog.getTextAreaComponent().requestFocusInWindow();
				if(log.isTraceEnabled()) log.trace("imposto il fuoco sul log");
			}
		}

	}
	
	/**
	 * Attiva la ricerca quando viene premuto ctrl F.
	 */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		  
	    // Ctrl+F with no other modifier moves focus to the search box and consumes the key.
	    if (pressed && e.getKeyCode() == KeyEvent.VK_F && 
	        e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) 
	    {
	    		if(log.isTraceEnabled()) log.trace("ricerca");
	    		txtSearchText.requestFocusInWindow();
	      return true;
	    } else 
	      return super.processKeyBinding(ks, e, condition, pressed);
	}

	private void chkAutoRefresh_actionPerformed(ActionEvent e) {
		if(chkAutoRefresh.isSelected()) {
			autoRefreshStart();
		}
		else {
			autoRefreshStop();
		}
	}
	
	
	/**
	 * il thread scatta e rinfresca il log (richiamato a intervalli regolari, se la selezione è attiva)
	 */
	private static class AutoRefresh extends Thread {
		/**
		 * Frame whose refreshLog is called and whose isClosed ends the loop.
		 */
		private CmnFRMLogView frame;
		public AutoRefresh(CmnFRMLogView frame) {
			this.setName("CmnFRMLogView-AutoRefresh");
			// Daemon, so it never keeps the JVM alive; the constructor starts the thread itself.
			this.setDaemon(true);
			this.frame = frame;
			this.start();
		}
		
		@Override
		public void run() {
			try {
				// invokeAndWait runs each refresh on the event thread and waits for it, so two
				// refreshes never overlap and the two-second pause starts after the previous
				// refresh ends.
				while(!isInterrupted() && !frame.isClosed()) {
					sleep(2000);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							frame.refreshLog();
						}
					});
				}
			} catch (InterruptedException e) {
				// ignore
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void autoRefreshStart() {
		// A live thread is already refreshing, so a second one is not started.
		if(autoRefresh != null && autoRefresh.isAlive()) {
			return;
		}
		autoRefresh = new AutoRefresh(this);
	}
	
	/**
	 * termina il thread (è necessario per la chiusura della finestra)
	 */
	private void autoRefreshStop() {
		if(autoRefresh != null && autoRefresh.isAlive()) {
			// The thread sees the interrupt at its next sleep or loop check and exits; clearing
			// the reference lets a later start create a new thread.
			autoRefresh.interrupt();
			autoRefresh = null;
		}
	}
	
	
}
