package it.saga.library.authentication;

import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Window shown while a connection is being opened. It shows a message and an animated progress bar;
 * after more than one retry a cancel button becomes visible.
 */
public class AutFRMLogginOn extends JWindow {
  //Private class

  /**
   * Runnable for repaint the animation of the progress.
   */
  private static class RepaintRunnable implements Runnable {
    private AutFRMLogginOn frame;

    public RepaintRunnable(AutFRMLogginOn frame) {
      this.frame = frame;
    }

    public void run() {
      frame.repaint();
    }
  }

  private LocLocalizator  loc             = new LocLocalizator("AutFRMLoggingOn");
  /**
   * Holds this window so that the progress thread can ask for a repaint on the event dispatch
   * thread.
   */
  private RepaintRunnable repaintRunnable = new RepaintRunnable(this);

  //Progress animation state
  private long   progressStartMs = 0;
  /**
   * Stays null until startProgress runs. The stop methods return at once in that case.
   */
  private Thread progressThread = null;

  private String targetName    = null;
  private String domainName    = null;
  private String userName      = null;
  /**
   * The retry count shown in the label. Values above 1 switch to the RetryCounter message and show
   * the cancel button.
   */
  private int    retryCounter  = 0;
  /**
   * Once set, this flag is never cleared, so the Canceled message stays until the window is
   * closed.
   */
  private boolean canceled     = false;

  private JLabel lblConnecting = new JLabel();
  private JProgressBar progress = new JProgressBar();
  private JPanel pnlBorder = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlExternalBorder = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private CtlWCNButton btnCancel = new CtlWCNButton();




  /**
   * Costructor.
   * @param targetName the name of the target of connection to show into the message.
   */
  public AutFRMLogginOn(String targetName) {
    initialize(targetName);
  }

  /**
   * Costructor.
   *
   * @param owner the owner frame.
   * @param targetName the name of the target of connection to show into the message.
   */
  public AutFRMLogginOn(Frame owner, String targetName) {
    super(owner);
    initialize(targetName);
  }

  /**
   * Initialize the form.
   *
   * @param targetName the name of the target of connection to show into the message.
   */
  private void initialize(String targetName) {
    this.targetName = targetName;
    domainName      = null;
    userName        = null;
    btnCancel.setVisible(false);

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Set the domain name.
   * @param value the name of the Domain.
   */
  public void setDomainName(String value) {
    domainName = value;
    refreshLabel();
  }

  /**
   * Set the user name.
   *
   * @param value the name of the user field.
   */
  public void setUserName(String value) {
    userName = value;
    refreshLabel();
  }

  /**
   * Establish if a string begins with a vowel. The label uses jointVocal when the target name begins with a vowel, jointConsonant otherwise.
   * @param text the string to evaluate.
   * @return true if the String begins with vowel, otherwise false.
   */
  private boolean startsWithVocal(String text) {
    // A null name counts as not starting with a vowel, so the jointConsonant text is used.
    if (text == null)
      return false;

    // Lower-casing and trimming let a capital or a leading space still match; an empty string
    // gives false.
    text = text.toLowerCase().trim();
    return text.startsWith("i") ||
        text.startsWith("a") ||
        text.startsWith("e") ||
        text.startsWith("o") ||
        text.startsWith("u");
  }

  /**
   * Refreshes the label text from the current state.
   */
  private void refreshLabel() {
    // Key order: the base key, then User if a user name is given, then Domain only if both the
    // user and domain names are non-empty. One suffix is added: Canceled takes priority over
    // RetryCounter.
    String labelKey = "lblConnecting";
    if (userName != null  &&  userName.length() > 0) {
      labelKey = "lblConnectingUser";
      if (domainName != null  &&  domainName.length() > 0)
        labelKey = "lblConnectingDomain";
    }

    //When canceled by the user the Canceled variant of the message is used.
    if (canceled)
      labelKey += "Canceled";
    else
       //After more than one retry the retry counter is shown.
       if (retryCounter > 1)
         labelKey += "RetryCounter";

    //The cancel button is shown after more than one retry.
    if (retryCounter > 1  &&  !canceled)
      btnCancel.setVisible(true);

    // All parameters are always passed, even null ones, so each resource text picks the ones it
    // needs. The joint parameter passes a resource key rather than literal text.
    lblConnecting.setText(loc.getResourceByKey(labelKey, new LocParameter[] {
                                               new LocParameter("targetName", targetName),
                                               new LocParameter("domainName", domainName),
                                   new LocParameter("userName", userName),
                                    new LocParameter("joint", startsWithVocal(targetName) ? "jointVocal" : "jointConsonant", LocParameter.STRING_RESOURCE),
                                    new LocParameter("retryCounter", retryCounter)}
                                   ));
  }

  /**
   * Set the number of retry.
   *
   * @param value the counter.
   */
  public void setRetryCounter(int value) {
    retryCounter = value;
    refreshLabel();
  }

  /**
   * Hides the button so it cannot be pressed twice. The label then switches to the Canceled text.
   */
  private void btnCancel_actionPerformed(ActionEvent e) {
    canceled = true;
    btnCancel.setVisible(false);
    refreshLabel();
  }

  /**
   * Determine if button cancel is clicked or not.
   * @return true if the cancel button is clicked otherwise false.
   */
  public boolean isCanceled() {
    return canceled;
  }

  //Progress methods

  /**
   * Starts the progress animation.
   */
  public void startProgress() {
     // A new thread is created on each call; a second call without stopping the first one leaves
     // both running.
     progressThread = new Thread() {
      public void run() {
         try {
           double fractor = 1;
           while (!this.isInterrupted()) {
             // The value approaches the maximum without ever reaching it. The first step gives 0;
             // when fractor reaches 4 the value is 1000 - 250 = 750.
             int value =(int)(progress.getMaximum() - progress.getMaximum() /  fractor );

             // Fractor grows by 0.003 for every tick of about 10 ms, so it reaches 4 after about
             // 1000 ticks, at least 10 s.
             fractor += 0.003;
             progress.setValue(value);

             try {
               // Waits until the repaint has run on the event dispatch thread, so repaints cannot
               // pile up. An interrupt during the wait leaves the loop through the outer catch.
               SwingUtilities.invokeAndWait(repaintRunnable);
             }
             catch (InvocationTargetException exc) {
               exc.printStackTrace();
             }
             sleep(10);
           }
         }
         catch (InterruptedException e) {}
       }
    };

    // The start time is kept so that logonCompleted can work out how fast the bar has been moving.
    progressStartMs = System.currentTimeMillis();
    progressThread.start();
  }

  /**
   * Stops the progress and shows the error icon.
   */
  public void logonError() {
    try {
      if (progressThread == null)
         return;

      // Waits for the thread to finish so it cannot set a value after the error icon is shown.
      progressThread.interrupt();
      while (progressThread.isAlive())
        Thread.sleep(10);

      lblConnecting.setIcon(AutImages.connectionError);
    }
    catch (InterruptedException e) {}
  }

  /**
   * Stops the progress animation and fills the progress bar with the remaining value.
   */
  public void logonCompleted() {
    try {
      if (progressThread == null)
         return;

      progressThread.interrupt();

      // The thread must be dead before the fill loop below, otherwise both would write to the bar.
      while (progressThread.isAlive())
        Thread.sleep(10);

      // A minimum of 1 ms avoids dividing by zero when completion comes right after the start.
      long elapsedTime = Math.max(1, System.currentTimeMillis() - progressStartMs);

      // Speed is units per 10 ms tick at the average rate so far. For example, 600 units in 6000
      // ms gives 1 unit per tick.
      double speed = progress.getValue() / (double)elapsedTime * 10;
      while (progress.getValue() < progress.getMaximum()) {
        // The cast drops fractions, so a speed below 1 may not move the bar. It still ends,
        // because the speed grows by 0.2 each tick.
        progress.setValue((int)(progress.getValue() + speed));
        // Painting at once shows each step, because this loop may block the event dispatch thread.
        progress.paintImmediately(0, 0, progress.getWidth(), progress.getHeight());

        Thread.sleep(10);
        speed += 0.2;
      }
    }
    catch (InterruptedException e) {}
  }

  //Initialize component

  private void jbInit() throws Exception {
    this.setSize(new Dimension(350, 60));
    lblConnecting.setFont(FontRepository.Plain);
    lblConnecting.setIcon(AutImages.connecting);
    // The label is filled before the window is sized, since the width depends on the label text.
    refreshLabel();
    lblConnecting.setBackground(Color.white);
    lblConnecting.setOpaque(true);
    lblConnecting.setHorizontalAlignment(SwingConstants.CENTER);
    progress.setPreferredSize(new Dimension(146, 8));

    progress.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    progress.setBackground(Color.white);
    // Steps in the animation are counted against this maximum of 1000.
    progress.setMaximum(1000);
    pnlBorder.setBorder(BorderFactory.createLineBorder(Color.white,1));
    pnlBorder.setLayout(borderLayout1);
    pnlBorder.add(lblConnecting, BorderLayout.CENTER);
    pnlBorder.add(progress, BorderLayout.SOUTH);
    pnlBorder.add(btnCancel, BorderLayout.EAST);


    pnlExternalBorder.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    pnlExternalBorder.setLayout(borderLayout2);
    btnCancel.setIcon(AutImages.mediaStopRed);
    btnCancel.setBorder(new EmptyBorder(0, 0, 0, 0));
    btnCancel.setFocusable(false);
    btnCancel.setBackground(Color.WHITE);
    btnCancel.setToolTipText(loc.get("btnCancelTooltip"));
    btnCancel.setPreferredSize(new Dimension(25, 50));
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    pnlExternalBorder.add(pnlBorder, BorderLayout.CENTER);
    this.getContentPane().add(pnlExternalBorder, BorderLayout.CENTER);
    // Width is the label's preferred width plus 30 px, with a floor of 350 px.
    setSize((int)lblConnecting.getPreferredSize().getWidth() + 30, 60);
    if (getSize().getWidth() < 350)
      setSize(new Dimension(350, 60));

    Dimension scrSize = AutUtils.getScreenSize();
        lblConnecting.setIconTextGap(10);
        // Centres the window; it must follow the final setSize.
        this.setLocation((scrSize.width - getWidth()) / 2, (scrSize.height - getHeight()) / 2);

    //Bring the window to front when opened, unless the topmostConnectionProgress property is false.
    if (!"false".equals(System.getProperty("topmostConnectionProgress")))
     addWindowListener(new WindowAdapter() {
          public void windowOpened(WindowEvent e) {
            e.getWindow().toFront();
          }
       }
    );

  }
}
