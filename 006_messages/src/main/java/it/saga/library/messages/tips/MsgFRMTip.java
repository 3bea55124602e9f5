/*
 * Shows the tips of a MsgTipContainer one at a time in a resizable internal frame, each as an
 * information MsgDACMessage in a tree scroller beside a light-bulb icon. The container's nextTip
 * is the shared cursor: refreshTip reads it and pulls it back to 0 when out of range, the previous
 * and next buttons move it with wrap-around, and the close button either advances it for the next
 * opening or sets noMore. The constructor builds the layout, sets the title and queues the first
 * refreshTip on the event thread; opening the frame starts a thread that blinks the bulb.
 */
package it.saga.library.messages.tips;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.MsgWCNMessageTreeScroller;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class MsgFRMTip extends BsfFRMBaseInternalFrame {
  
  private LocLocalizator loc = new LocLocalizator("MsgFRMTip");
  
  private MsgTipContainer tips;
  
  private MsgWCNMessageTreeScroller messages = new MsgWCNMessageTreeScroller();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JToolBar toolBar = new JToolBar();
  private CtlWCNCheckBox chkNoMore = new CtlWCNCheckBox();
  private JToolBar subToolBar = new JToolBar();
  private BorderLayout borderLayout2 = new BorderLayout();
  private CtlWCNButton btnClose = new CtlWCNButton();
  private JLabel lblLightBulb = new JLabel();
  private JPanel pnlOuterMessages = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private MsgFumettoLabel lblFumetto = new MsgFumettoLabel();
  private JPanel pnlMessageBorder = new JPanel();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JPanel pnlPrevNext = new JPanel();
  private CtlWCNButton btnPrevTip = new CtlWCNButton();
  private CtlWCNButton btnNextTip = new CtlWCNButton();
  private BorderLayout borderLayout5 = new BorderLayout();
  private CtlWCNLabel lblPosition = new CtlWCNLabel();

  
  /**
   * Any failure while building the components is rethrown as SagaException, so the caller gets no
   * frame.
   */
  public MsgFRMTip(MsgTipContainer tips) throws SagaException {
    
    setResizable(true);
    setIconifiable(false);
    setClosable(false);
    this.tips = tips;
    setLayer(MsgUtils.getMessagesLayer());
    
    try {
      jbInit();
    } catch(Exception exc) {
      throw new SagaException(exc);
    }

    // A null title in the container falls back to the localized windowTitle resource.
    String tipTitle = tips.getTipTitle();
    if(tipTitle == null) {
      tipTitle = loc.getResourceByKey("windowTitle");
    }
    setTitle(tipTitle);
    
    // shows the current tip once the frame is set up
    SwingUtilities.invokeLater(new Runnable() { public void run() {
      MsgFRMTip.this.refreshTip();
    }});
    

    // hides the handles that open/close branches at the root level
    messages.getMessageTree().setShowsRootHandles(false);
    // The tip renderer draws antialiased text with no border and no icon.
    messages.getMessageTree().setCellRenderer(new MsgTreeMessageRendererTip());
  }
  /**
   * Rebuilds the shown message from the container's current nextTip and rewrites the position
   * label; the constructor and both navigation buttons rely on it to bring the view in line with
   * the cursor.
   */
  private void refreshTip() {
    // has to scroll up the scrollpane to show the message at top (otherwise, messages have to be
    // aligned to center or bottom, that's ugly)
    messages.getVerticalScrollBar().setValue(0);
    
    String tipText;
    // With no tips, a null array included, the body becomes the localized noTipsFoundForClass text
    // naming the tip class, and the cursor is left untouched.
    if(tips.getTipsCount() == 0) {
      tipText = loc.getResourceByKey("noTipsFoundForClass", new LocParameter[] {
                  new LocParameter("tipClass", tips.getTipClass().getName())});
    } else {
      // An out-of-range cursor is reset to 0 and stored back, which is how advancing past the last
      // tip wraps: with 3 tips, closing on index 2 leaves nextTip at 3, and the next refresh shows
      // index 0.
      if(tips.getNextTip() < 0 || tips.getNextTip() >= tips.getTipsCount()) {
        tips.setNextTip(0);
      }
      tipText = tips.getTipAt(tips.getNextTip());
    }
    // getTipAt can still return null for a null entry inside the array, so a placeholder body is
    // used instead.
    if(tipText == null) {
      tipText = "?!?";
    }
    MsgDACMessage message = new MsgDACMessage();
    message.setType(MsgDACMessage.TYPE_INFORMATION);
    message.setBody(tipText);
    messages.setMessage(message);
    
    // The position is one-based: nextTip 0 of 4 tips reads position 1 of total 4.
    lblPosition.setText(loc.getResourceByKey("position", new LocParameter[] {
                new LocParameter("position", tips.getNextTip() + 1),
                new LocParameter("total", tips.getTipsCount())
                }));
    
  }

  private void jbInit() throws Exception {
    getContentPane().setLayout(borderLayout1);
    setSize(new Dimension(341, 224));
    setBackground(SystemColor.window);
    addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameOpened(InternalFrameEvent e) {
        this_internalFrameOpened(e);
      }
    });
    messages.setPreferredSize(new Dimension(4, 50));
    messages.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    toolBar.setPreferredSize(new Dimension(10, 26));
    toolBar.setFloatable(false);
    toolBar.setLayout(borderLayout2);
    toolBar.setOpaque(false);
    chkNoMore.setFont(FontRepository.SmallPlain);
    chkNoMore.setText(loc.getResourceByKey("chkNoMore"));
    chkNoMore.setOpaque(false);
    chkNoMore.setFocusable(false);
    subToolBar.setFloatable(false);
    subToolBar.setOpaque(false);
    btnClose.setIcon(CmnImages.Ok);
    btnClose.setText(loc.getResourceByKey("btnClose"));
    btnClose.setOpaque(false);
    btnClose.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    btnClose.setFocusable(false);
    btnClose.setBorderPainted(false);
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });
    lblLightBulb.setIcon(MsgImages.lightBulbBigOn);
    lblLightBulb.setBackground(SystemColor.window);
    lblLightBulb.setPreferredSize(new Dimension(64, 64));
    lblLightBulb.setMaximumSize(new Dimension(64, 48));
    lblLightBulb.setMinimumSize(new Dimension(64, 48));
    lblLightBulb.setHorizontalAlignment(SwingConstants.CENTER);
    pnlOuterMessages.setLayout(borderLayout3);
    pnlOuterMessages.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
    pnlOuterMessages.setOpaque(false);
    lblFumetto.setIcon(MsgImages.fumettoLeft);
    lblFumetto.setBackground(SystemColor.window);
    lblFumetto.setPreferredSize(new Dimension(20, 64));
    lblFumetto.setMaximumSize(new Dimension(20, 48));
    lblFumetto.setMinimumSize(new Dimension(20, 48));
    lblFumetto.setHorizontalAlignment(SwingConstants.RIGHT);
    // The black background shows through the 1-pixel empty insets as a thin line on top, right and
    // bottom, with none on the left where the panel meets lblFumetto.
    pnlMessageBorder.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 1));
    pnlMessageBorder.setBackground(Color.black);
    pnlMessageBorder.setLayout(borderLayout4);
    pnlPrevNext.setLayout(borderLayout5);
    pnlPrevNext.setBackground(SystemColor.window);
    btnPrevTip.setIcon(MsgImages.prevRounded_16);
    btnPrevTip.setToolTipText(loc.getResourceByKey("btnPrevTipTooltip"));
    btnPrevTip.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    btnPrevTip.setOpaque(false);
    btnPrevTip.setFocusable(false);
    btnPrevTip.setBorderPainted(false);
    btnPrevTip.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPrevTip_actionPerformed(e);
      }
    });
    btnNextTip.setIcon(MsgImages.nextRounded_16);
    btnNextTip.setToolTipText(loc.getResourceByKey("btnNextTipTooltip"));
    btnNextTip.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    btnNextTip.setOpaque(false);
    btnNextTip.setFocusable(false);
    btnNextTip.setBorderPainted(false);
    btnNextTip.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnNextTip_actionPerformed(e);
      }
    });
    lblPosition.setFont(FontRepository.SmallPlain);
    lblPosition.setText("---");
    lblPosition.setHorizontalAlignment(SwingConstants.CENTER);
    lblPosition.setForeground(SystemColor.inactiveCaption);
    lblPosition.setVerticalAlignment(SwingConstants.BOTTOM);
    toolBar.add(chkNoMore, BorderLayout.WEST);
    subToolBar.add(btnClose, null);
    toolBar.add(subToolBar, BorderLayout.EAST);
    getContentPane().add(toolBar, BorderLayout.SOUTH);
    getContentPane().add(lblLightBulb, BorderLayout.WEST);
    pnlOuterMessages.add(lblFumetto, BorderLayout.WEST);
    pnlMessageBorder.add(messages, BorderLayout.CENTER);
    pnlPrevNext.add(btnPrevTip, BorderLayout.WEST);
    pnlPrevNext.add(btnNextTip, BorderLayout.EAST);
    pnlPrevNext.add(lblPosition, BorderLayout.CENTER);
    pnlMessageBorder.add(pnlPrevNext, BorderLayout.SOUTH);
    pnlOuterMessages.add(pnlMessageBorder, BorderLayout.CENTER);
    getContentPane().add(pnlOuterMessages, BorderLayout.CENTER);
  }
  /**
   * The constructor calls setClosable(false), so there is no title-bar close button and this
   * button is the frame's own way to close.
   */
  private void btnClose_actionPerformed(ActionEvent e) {
    // Opting out sets noMore on the shared container, leaves the cursor as it is and switches to
    // the lightBulbBig icon; the dispose then runs in a later event-queue task after a 700 ms
    // pause.
    if(chkNoMore.isSelected()) {
      tips.setNoMore();
      
      lblLightBulb.setIcon(MsgImages.lightBulbBig);
      SwingUtilities.invokeLater(new Runnable() { public void run() {
        try {
          Thread.sleep(700);
        } catch(InterruptedException exc) { }
        MsgFRMTip.this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        MsgFRMTip.this.doDefaultCloseAction();
      }});
      

    } else {
      // we are about to show next tip on next open
      tips.setNextTip(tips.getNextTip() + 1);

      // The increment just above is unbounded; refreshTip wraps it to 0 on the next display.
      // Setting DISPOSE_ON_CLOSE before doDefaultCloseAction makes the close dispose the frame
      // rather than hide it.
      setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
      doDefaultCloseAction();
    }
  }
  /**
   * The blink runs on its own thread so its sleeps do not hold the event thread: after 500 ms it
   * shows lightBulbBigOn for 500 ms and lightBulbOn for 250 ms three times, then settles on
   * lightBulbBigOn, about 2.75 s in all. An interrupt ends it early, leaving the last icon set.
   */
  private void this_internalFrameOpened(InternalFrameEvent e) {
    new Thread(new Runnable() { public void run() { try {
      Thread.sleep(500);
      for(int c = 0; c < 3; ++c) {
        lblLightBulb.setIcon(MsgImages.lightBulbBigOn);
        Thread.sleep(500);
        lblLightBulb.setIcon(MsgImages.lightBulbOn);
        Thread.sleep(250);
      }
      lblLightBulb.setIcon(MsgImages.lightBulbBigOn);
    } catch(InterruptedException exc) { }
   }}).start();
   
  }
  /**
   * Steps back one tip, wrapping from 0 to the last index; with no tips this stores -1, which
   * refreshTip leaves alone because it skips the reset when the count is 0.
   */
  private void btnPrevTip_actionPerformed(ActionEvent e) {
    tips.setNextTip(tips.getNextTip() > 0 ? tips.getNextTip() - 1 : tips.getTipsCount() - 1);
    refreshTip();
  }
  /**
   * Steps forward one tip, wrapping from the last index to 0, so with 3 tips index 2 becomes 0;
   * with no tips the test is nextTip < -1 and the cursor becomes 0.
   */
  private void btnNextTip_actionPerformed(ActionEvent e) {
    tips.setNextTip(tips.getNextTip() < tips.getTipsCount() - 1 ? tips.getNextTip() + 1 : 0);
    refreshTip();
  }
}
