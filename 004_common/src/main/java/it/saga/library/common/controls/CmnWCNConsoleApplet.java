/*
 * Shows a small label icon that captures everything written to System.out, System.err and the root
 * java.util.logging logger. The output is kept in a ring buffer of 1500 write chunks and forwarded
 * to a shared CmnWCNConsole while that console is showing. The first getConsole call that finds no
 * console redirects both standard streams and adds the logging handler. The static applet field
 * then points at the latest constructed instance, which the handler and the static methods use.
 * Output to System.err while the console is hidden switches the icon to an alert in developer or
 * debug mode. Double-clicking the label opens or brings forward the console form.
 */
package it.saga.library.common.controls;

import it.saga.library.activation.misc.AtnActivationCheck;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.logging.console.CmnFRMConsole;
import it.saga.library.common.logging.console.CmnWCNConsole;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuFRMMain;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.logging.ConsoleHandler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.Icon;

public class CmnWCNConsoleApplet extends CtlWCNLabel {

	private static CmnWCNConsoleApplet applet=null;
	private CmnFRMConsole frmConsole = null;
	/**
	 * Counts write chunks, not lines: a single-byte write stores one character in one slot, so
	 * 1500 slots can hold far fewer than 1500 lines.
	 */
	private static final int BUFFER = 1500;
	/**
	 * Static, so only the first getConsole call fetches the console and redirects the streams;
	 * later instances reuse it without redirecting again.
	 */
	private static CmnWCNConsole console=null;
	private BsfFRMBaseInternalFrame parentFrame=null;
	/**
	 * Opacity of the clock overlay from 0 to 1; paint lowers it by 0.1 per frame until it reaches
	 * 0.
	 */
	private double openingFactor=0;
	private static Icon normalIcon=new CmnStackedIcon(new Icon[] {CmnImages.Applet,CmnImages.Console},CmnStackedIcon.STACKDIRECTION_Z);
	private static Icon alertIcon=new CmnStackedIcon(new Icon[] {CmnImages.Applet,MsgImages.errorDetails},CmnStackedIcon.STACKDIRECTION_Z);

	public CmnWCNConsoleApplet() {
		super();
		setAlert(false);
		try {
			jbInit();
		} catch (Exception exc) {
			(new SagaException(exc)).show(getParentFrame());
		}
		// Triggers stream redirection on first use; applet is assigned only after that.
		getConsole();
		CmnWCNConsoleApplet.applet=this;
	}

	public CmnWCNConsole getConsole(){
		if (console==null){
			console=CmnWCNConsole.getConsole();
			initialize();
		}
		return console;
	}

	private void jbInit() throws Exception {
		// Sized to the stacked icon so the label shows exactly one icon.
		this.setPreferredSize(new Dimension(normalIcon.getIconWidth(), normalIcon.getIconHeight()));
		this.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				this_mouseClicked(e);
			}
			public void mouseEntered(MouseEvent e){
				CmnWCNConsoleApplet.this.refresh();
			}

			public void mouseExited(MouseEvent e){
				CmnWCNConsoleApplet.this.refresh();
			}
		});
	}

	public BsfFRMBaseInternalFrame getParentFrame(){
		if (parentFrame!=null)
			return parentFrame;
		else {
			parentFrame=MnuFRMMain.getDummyParent();
			parentFrame.centerOnDesktop();
			return parentFrame;
		}
	}

	public void paint(Graphics gr){
		Graphics2D g=(Graphics2D)gr;
		super.paint(g);
		// Fade animation: each paint draws the clock with alpha openingFactor, lowers it by 0.1,
		// waits 20 ms and requests another repaint. For example, after setOpeningFactor(1.0) the
		// overlay fades over roughly ten repaints, about 200 ms plus painting time.
		if (openingFactor>0){
			Composite oldComposite=g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)openingFactor));
			g.drawImage(CmnImages.Orologio.getImage(),getWidth()-CmnImages.Orologio.getIconWidth(),getHeight()-CmnImages.Orologio.getIconHeight(),null);
			// Restores the composite so later painting on the same graphics is not drawn
			// translucent.
			g.setComposite(oldComposite);
			openingFactor=Math.max(openingFactor-0.1,0);
			try {
				Thread.sleep(20);
			}catch (InterruptedException ie){
			}
			repaint();
		}
	}

	private void this_mouseClicked(MouseEvent e) {
		try {
			// Only a double click opens the console; single clicks are ignored.
			if(e.getClickCount()==2){
				this.showConsole();
			}
		} catch (SagaException ex) {
			ex.show(this.parentFrame);
		}
	}

	/**
	 * With no applet yet, the console is only cleared and nothing is replayed from the buffer.
	 */
	public static void initConsole() throws SagaException{
		if(applet!=null){
			applet.initConsoleInternal();
		}else{
			console.clear();
		}
	}

	public static CmnWCNConsoleApplet getConsoleApplet(){
		return applet;
	}

	public void initConsoleInternal(){
		console.clear();
		// Replays the buffer oldest first, starting after index and wrapping around, then resets
		// the alert icon.
		for (int i=(index+1)%BUFFER;i!=index;i=(i+1)%BUFFER){
			console.updateTextArea(log[i]);
		}
		applet.setAlert(false);
	}

	private String[] log=new String[BUFFER];

	public void showConsole() throws SagaException{
		try{
			// A console form that is already showing is brought forward and selected instead of
			// opening a second one; if selection is vetoed, a new form is opened.
			if (frmConsole!=null && frmConsole.isShowing()){
				frmConsole.moveToFront();
				frmConsole.setSelected(true);
			}
			else{
				frmConsole=new CmnFRMConsole();
				getParentFrame().openForm((frmConsole));
			}
		} catch (java.beans.PropertyVetoException pve){
			pve.printStackTrace();
			frmConsole=new CmnFRMConsole();
			getParentFrame().openForm((frmConsole));
		}
	}

	/**
	 * Places the tooltip 30 pixels above the pointer.
	 */
	public java.awt.Point getToolTipLocation(MouseEvent e){
		return new java.awt.Point(e.getX(),e.getY()-30);

	}

	public void setOpeningFactor(double value){
		openingFactor=value;
	}

	public void refresh(){

	}

	public void setAlert(boolean alert){
		if (alert){
			try {
				// The alert icon and message appear only in developer or debug mode; otherwise, or
				// if that check throws, the current icon is left unchanged.
				if(AtnActivationCheck.isDeveloperMode() || MnuUtils.isDebug()){
					this.setIcon(alertIcon);
					this.setToolTipText("Si è verificato un errore in console, fare doppio click per aprire la console");
				}
			} catch (SagaException se) {
				se.printStackTrace();
			}
		} else {
			// Clearing the alert always restores the normal icon and tooltip.
			this.setIcon(normalIcon);
			this.setToolTipText("Fare doppio click per aprire la console");
		}
	}

    /**
     * Tees standard output: each write goes first to the stream that was System.out when this
     * object was built, then into the ring buffer, then to the console if it is showing.
     */
    private static class ConsoleOutputStream extends OutputStream {
        private OutputStream consoleStream=null;
		private CmnWCNConsoleApplet applet=null;

        public ConsoleOutputStream(CmnWCNConsoleApplet applet) {
            this.consoleStream = System.out;
            this.applet=applet;
        }

        public void write(int b) throws java.io.IOException {
			this.consoleStream.write(b);
			String s=String.valueOf((char)b);
			this.applet.saveLog(s);
			if (this.applet.getConsole().isShowing()){
				this.applet.getConsole().updateTextArea(s);
			}
        }

        public void write(byte[] b, int off, int len) throws java.io.IOException{
            this.consoleStream.write(b, off, len);
			// Decodes the chunk with the platform default charset.
			String s=new String(b,off,len);
			this.applet.saveLog(s);
			if (this.applet.getConsole().isShowing()){
				this.applet.getConsole().updateTextArea(s);
			}
        }

        public void write(byte[] b) throws java.io.IOException {
			// write(byte[],int,int) already forwards to the original stream
			write(b,0,b.length);
        }
    }

    /**
     * Same tee as ConsoleOutputStream but for standard error, except that output arriving while
     * the console is hidden raises the alert icon.
     */
    private static class ConsoleErrorStream extends OutputStream {
        private OutputStream consoleStream=null;
		private CmnWCNConsoleApplet applet=null;

        public ConsoleErrorStream(CmnWCNConsoleApplet applet){
            this.consoleStream = System.err;
            this.applet=applet;
        }

        public void write(int b) throws java.io.IOException {
			this.consoleStream.write(b);
			String s=String.valueOf((char)b);
			this.applet.saveLog(s);
			if (this.applet.getConsole().isShowing()){
				this.applet.getConsole().updateTextArea(s);
			}else{
				applet.setAlert(true);
			}
        }

        public void write(byte[] b, int off, int len) throws java.io.IOException{
            this.consoleStream.write(b, off, len);
			String s=new String(b,off,len);
			this.applet.saveLog(s);
			if (this.applet.getConsole().isShowing()){
				this.applet.getConsole().updateTextArea(s);
			}else{
				applet.setAlert(true);
			}
        }

        public void write(byte[] b) throws java.io.IOException {
			// write(byte[],int,int) already forwards to the original stream
			write(b,0,b.length);
        }
    }

    private transient PrintStream mySystemOut;
    private transient PrintStream mySystemErr;
    private transient LoggerHandler loggerHandler;

	public void initialize() {
		// Inizializza la console
		setAlert(false);

        // Both streams are built before System.setOut and System.setErr below, so they capture the
        // original streams; built afterwards they would write into themselves. Auto flush is on.
        mySystemOut = new PrintStream(new ConsoleOutputStream(this), true);
        mySystemErr = new PrintStream(new ConsoleErrorStream(this), true);

        loggerHandler = new LoggerHandler(getConsole());

        Logger defaultLogger = Logger.getLogger(""); //$NON-NLS-1$
        defaultLogger.addHandler(loggerHandler);

        System.setOut(mySystemOut);
        System.setErr(mySystemErr);
	}

    /**
     * Overrides publish so records are formatted with the inherited ConsoleHandler formatter and
     * sent to the ring buffer and the console through the static applet, instead of being printed
     * by ConsoleHandler itself.
     */
    public static class LoggerHandler extends ConsoleHandler {
        private CmnWCNConsole console;

        public LoggerHandler(CmnWCNConsole console) {
            this.console = console;
        }

        public void publish(LogRecord logRecord) {
        	String s=getFormatter().format(logRecord);
			applet.saveLog(s);
			if (applet.getConsole().isShowing()){
				applet.getConsole().updateTextArea(s);
			}
        }
    }

    /**
     * Next slot to write in log; after 1500 writes it wraps to 0, and new entries overwrite the
     * oldest.
     */
    private int index=0;

    protected void saveLog(String val){
    	log[index]=val;
    	index=(index+1)%BUFFER;
    }

	/**
	 * Does nothing when no applet has been constructed yet.
	 */
	public static void clear() {
		if(applet!=null){
			applet.clearInternal();
		}
	}

	private void clearInternal() {
		if (applet.getConsole().isShowing()){
			applet.getConsole().clear();
		}
		// Resets the ring buffer fully, so getConsoleContent returns an empty string until new
		// output arrives.
		index=0;
		for (int i=0;i<BUFFER;i++){
			log[i]=null;
		}

	}

	public String getConsoleContent(){
		StringBuffer buf = new StringBuffer();
		// Walks from index+1 around to index-1 and skips empty slots; the slot at index itself is
		// not visited. Example: after three writes into slots 0, 1 and 2, index is 3, the loop
		// starts at 4, finds only nulls up to 1499, then appends slots 0, 1 and 2.
		for (int i=(index+1)%BUFFER;i!=index;i=(i+1)%BUFFER){
			if(log[i]!=null){
				buf.append(log[i]);
			}
		}
		return buf.toString();

	}

}
