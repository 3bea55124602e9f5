/*
 * Shows pending client updates in a modal grid and, on OK, applies them one at a time through
 * CmnUtils.applyClientUpdatesIfYouCan. As each update is applied, its row turns green and the
 * progress bar advances. The window's close button does nothing, so the dialog ends only through
 * OK or a confirmed Cancel. Both switch the dialog to dispose-on-close and hide it, and callers
 * then read isRestartNeeded and isCancelPressed. The after-application-start flag suppresses the
 * opening and restart messages and selects a different cancel warning.
 */
package it.saga.library.common.clientupdate;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgACTYesNo;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JToolBar;

public class CmnFRMClientUpdates extends JDialog {
	
	private LocLocalizator loc = new LocLocalizator("CmnFRMClientUpdates");
	
	private CtlWCNGridScroller grdFiles = new CtlWCNGridScroller();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JToolBar toolbar = new JToolBar();
	private CtlWCNButton btnOk = new CtlWCNButton();
	private CtlWCNButton btnCancel = new CtlWCNButton();
	/**
	 * OK sets this to the OR of every per-update result, and a confirmed Cancel forces it to true.
	 */
	private boolean restartNeeded = false;
	private CmnDACClientUpdate[] updates = null;
	private JProgressBar progress = new JProgressBar();
	/**
	 * The setter changes only the cancel warning key and the restart message, because the opening
	 * message has already been decided in the constructor.
	 */
	private boolean usedAfterApplicationStart = false;
	private boolean cancelPressed = false;

	public CmnFRMClientUpdates(CmnDACClientUpdate[] updates) {
		this(updates, false);
	}
	
	public CmnFRMClientUpdates(CmnDACClientUpdate[] updates, boolean usedAfterApplicationStart) {
	  this.updates = updates;
	  this.setResizable(true);
	  // Keeps the title-bar close from ending the dialog, so the user must choose OK or confirm
	  // Cancel.
	  this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	  this.setModal(true);
	  this.usedAfterApplicationStart = usedAfterApplicationStart;
    try {
      // A failure while building the layout is only printed, and construction goes on with
      // whatever was built.
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
		grdFiles.setEditable(true);
		grdFiles.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Each column is bound by property name to a CmnDACClientUpdate getter, and the third
		// column gets no explicit width.
		grdFiles.setColumns(CmnDACClientUpdate.class, new CtlGridColumnDescriptor[] {
			new CtlGridColumnDescriptor(loc.getResourceByKey("headerAppPrefix"), "appPrefix", -30),
			new CtlGridColumnDescriptor(loc.getResourceByKey("headerType"), "updateType", -150),
			new CtlGridColumnDescriptor(loc.getResourceByKey("headerDescription"), "updateDescription")
		});
		// The updates array must not be null, because its length is also read below for the
		// progress maximum.
		grdFiles.setRows(Arrays.asList(updates));
		
		progress.setMinimum(0);
		// The maximum equals the update count and OK sets the value to c+1, so with 3 updates the
		// bar shows 1/3, 2/3 and then full.
		progress.setMaximum(updates.length);
		
		if (!usedAfterApplicationStart) {
		  // Shown from the constructor, before the dialog is made visible.
		  new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, CmnFRMClientUpdates.class, "openingInfo").show((BsfFRMBaseInternalFrame)null);
		}
	}

  private void jbInit() throws Exception {
	this.setTitle(loc.getResourceByKey("windowTitle"));
    this.getContentPane().setLayout(borderLayout1);
    toolbar.setPreferredSize(new Dimension(10, 26));
    toolbar.setFloatable(false);
    btnOk.setIcon(CmnImages.Ok);
    btnOk.setText(loc.getResourceByKey("btnOk"));
    btnOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOk_actionPerformed(e);
      }
    });
    btnCancel.setIcon(CmnImages.Cancel);
    btnCancel.setText(loc.getResourceByKey("btnCancel"));
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    
    this.getContentPane().add(grdFiles, BorderLayout.CENTER);
    toolbar.add(btnOk, null);
    toolbar.add(btnCancel, null);
    this.getContentPane().add(toolbar, BorderLayout.NORTH);
    this.getContentPane().add(progress, BorderLayout.SOUTH);

    Toolkit kit = Toolkit.getDefaultToolkit();
  	Dimension scrSize = kit.getScreenSize();

  	progress.setBorderPainted(false);
    grdFiles.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    progress.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    progress.setPreferredSize(new Dimension(150, 8));

  	this.setSize(new Dimension(457, 314));
    // Centers the dialog using the size set on the line above, so the size must be set first or
    // getWidth would not reflect it.
    this.setLocation((scrSize.width-this.getWidth())/2, (scrSize.height-this.getHeight())/2);
  }

	private void btnOk_actionPerformed(ActionEvent e) {
	  try {
  		restartNeeded = false;
  		for (int c=0; c<updates.length; c++) {
  			// Each update goes in its own one-element array so its row can be marked right after
  			// it is applied, and |= keeps the flag true once any call returns true (false, true,
  			// false gives true).
  			restartNeeded |= CmnUtils.applyClientUpdatesIfYouCan(new CmnDACClientUpdate[] {updates[c]}, false);
  			// Marks the applied row in light green (0.8, 1.0, 0.8).
  			grdFiles.setRowBackColor(grdFiles.getRowIndex(updates[c]), new Color(Float.parseFloat("0.8"), Float.parseFloat("1.0"), Float.parseFloat("0.8")));
  			progress.setValue(c+1);
  			// The loop runs inside the button's action handler on the Swing event thread, so
  			// ordinary repaints would wait until the loop ends; painting immediately shows
  			// progress as it happens.
  			grdFiles.paintImmediately(grdFiles.getVisibleRect());
  			progress.paintImmediately(progress.getVisibleRect());
  		}
  		if (restartNeeded && !usedAfterApplicationStart)
  			showMessageNeedsRestart();
  		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  		this.hide();
	  } catch (SagaException exc) {
	    exc.show(null);
	  }
	}

	/**
	 * Public and static, so code outside the dialog can show the same restart notice.
	 */
	public static void showMessageNeedsRestart() {
		new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, CmnFRMClientUpdates.class, "restartNeeded").show((BsfFRMBaseInternalFrame)null);
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		String key = "cancelWarning";
		if (usedAfterApplicationStart)
			key = "cancelWarningAfterAppStart";
	  // go on only if the user confirms the cancellation
	  if (new MsgDACMessage(MsgDACMessage.TYPE_WARNING, CmnFRMClientUpdates.class, key).show((BsfFRMBaseInternalFrame)null, new MsgACTYesNo()).getValue() != MsgACTYesNo.YES)
	    return;
	  // A confirmed cancel counts as needing a restart, so callers that check only isRestartNeeded
	  // still stop.
	  restartNeeded = true;
	  this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		cancelPressed = true;
	  this.hide();
	}

	public boolean isRestartNeeded() {
		return restartNeeded;
	}
	
	public void setUsedAfterApplicationStart(boolean usedAfterApplicationStart) {
		this.usedAfterApplicationStart = usedAfterApplicationStart;
	}

	public boolean isCancelPressed() {
		return cancelPressed;
	}

}
