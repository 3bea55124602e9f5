/*
 * Shows a translucent, rounded balloon on the main frame's desktop pane, with a separate
 * triangular tail panel (Coda) that points at the anchor component named in the params. The
 * constructor builds the content, either a message view or a supplied component, and then starts a
 * background thread. That thread uses the Swing event thread to size and place the balloon and to
 * add the balloon and its tail to the desktop. While the balloon shows, the thread raises it above
 * other desktop components and calls stickToAnchor about every 10 ms, so both panels follow the
 * anchor. paint drives a fade-in at start and a fade-out after close(), and disappear hides and
 * removes both panels once and notifies the close listeners.
 */
package it.saga.library.messages.controls;

import it.saga.library.controls.CtlUtil;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgViewPanel;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.events.MsgBalloonEvent;
import it.saga.library.messages.listeners.MsgBalloonCloseListener;
import it.saga.library.messages.misc.MsgWCNBalloonParams;
import it.saga.pubblici.menu.MnuFRMMain;
import it.saga.pubblici.menu.MnuWCNDesktopPane;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class MsgWCNBalloon
    extends JPanel {
  /**
   * Runs one positioning pass on the event thread; the background loop reuses a single instance
   * for every invokeAndWait call.
   */
  private static class StickRunnable implements Runnable {
    private MsgWCNBalloon balloon = null;

    public StickRunnable(MsgWCNBalloon balloon) {
      this.balloon = balloon;
    }

    public void run() {
      balloon.stickToAnchor();
    }
  }

  /**
   * Raises the balloon and its tail when some other desktop component is stacked above it; other
   * balloons and tails do not count.
   */
  private static class ToFrontRunnable implements Runnable {
    private MsgWCNBalloon balloon = null;

    public ToFrontRunnable(MsgWCNBalloon balloon) {
      this.balloon = balloon;
    }

    public void run() {
      boolean needsPopup = false;
      // Lower indexes are stacked higher, so the components seen before reaching the balloon are
      // the ones covering it.
      for (int c = 0; c < balloon.desktop.getComponentCount(); c++) {
        Component cmp = balloon.desktop.getComponent(c);
        if (cmp == balloon) {
          break;
        }
        else if (!(cmp instanceof MsgWCNBalloon) && !(cmp instanceof MsgWCNBalloon.Coda)) {
          needsPopup = true;
          break;
        }
      }
      if (needsPopup) {
        // The tail is moved second so that it ends up above the balloon body, which it overlaps by
        // 2 pixels.
        balloon.desktop.moveToFront(balloon);
        balloon.desktop.moveToFront(balloon.coda);
      }
    }
  }

  /**
   * Triangular pointer drawn as its own desktop component, so that it can stick out beyond the
   * balloon's bounds; the mirror flags are set by stickToAnchor to flip it toward the anchor.
   */
  private class Coda extends JPanel {
    public boolean xMirror = false;
    public boolean yMirror = false;
    public int slant = 10;

    public Coda(int size, int slant) {
      super();
      this.slant = slant;
      setOpaque(false);
      setSize(size, size);
    }

    public void paint(Graphics gr) {
      Graphics2D g = (Graphics2D)gr;
      Composite oldComposite = null;
      // Uses the same fade test as the balloon's paint, so the tail fades in step with the body;
      // only the body's paint advances fadeIn.
      boolean isFading = (!closing && fadeIn < 1) || (closing && fadeIn > 0);
      if (isFading) {
        oldComposite = g.getComposite();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)fadeIn));
      }
      int w = getWidth();
      int h = getHeight();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(COLOR_BALLOON_SHADOW);
      // The shadow wedge runs from the top-left corner to a tip at the bottom-right; with w = h =
      // 20 and slant = 10 its points are (0,0), (10,0), (20,20), (18,20).
      int[] xs = new int[] {
          0, w - slant, w, w - 2};
      // Mirroring reflects each point across the panel (x becomes w - x), so the tip moves to the
      // opposite side.
      if (xMirror) {
        for (int c = 0; c < xs.length; c++) {
          xs[c] = w - xs[c];
        }
      }
      int[] ys = new int[] {
          0, 0, h, h};
      if (yMirror) {
        for (int c = 0; c < ys.length; c++) {
          ys[c] = h - ys[c];
        }
      }
      g.fillPolygon(xs, ys, xs.length);
      g.setColor(params.getBackgroundColor());
      // The fill triangle is 1–2 pixels smaller than the shadow, which leaves a thin shadow edge
      // visible along the slanted side.
      xs = new int[] {
          0, w - slant - 2, w - 1};
      if (xMirror) {
        for (int c = 0; c < xs.length; c++) {
          xs[c] = w - xs[c];
        }
      }
      ys = new int[] {
          0, 0, h - 1};
      if (yMirror) {
        for (int c = 0; c < ys.length; c++) {
          ys[c] = h - ys[c];
        }
      }
      g.fillPolygon(xs, ys, xs.length);
      if (isFading) {
        g.setComposite(oldComposite);
      }
    }
  }

  private static LocLocalizator loc = new LocLocalizator("MsgWCNBalloon");
  public static final Color COLOR_BALLOON_BACKGROUND = new Color(255, 255, 200);
  public static final Color COLOR_BALLOON_SHADOW = new Color(0, 0, 0, 25);

  private MsgWCNBalloonParams params = null;
  private JDesktopPane desktop = null;
  private Coda coda = null;
  private int xRoundness = 0;
  private int yRoundness = 0;
  /**
   * Opacity from 0 to 1, used both as the alpha of the fade and as its progress.
   */
  private double fadeIn = 0;
  /**
   * Time of the previous fading paint; 0 means the next paint only records a time and does not
   * step the fade.
   */
  private long lastPaintMs = 0;
  private boolean closing = false;
  /**
   * Set once by disappear; guards against removing the balloon or notifying listeners twice.
   */
  private boolean closed = false;
  private ArrayList closeListeners = new ArrayList();
  private JScrollBar hScroll = null;

  /**
   * Throws SagaException for null params or params that fail validate(); any layout error from
   * jbInit is only printed.
   */
  public MsgWCNBalloon(MsgWCNBalloonParams params) throws SagaException {
    super();
    if (params == null)
      throw new SagaException(new Exception("Null parameters!"));
    if (!params.validate()) {
      throw new SagaException(new Exception("Invalid parameters!"));
    }
    this.params = params;
    desktop = MnuFRMMain.getDesktop();
    xRoundness = params.getXRoundness();
    yRoundness = params.getYRoundness();
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    MnuWCNDesktopPane dskPane = MnuFRMMain.getDesktopPane();
    hScroll = dskPane.getHorizontalScrollBar();
    // A message in the params takes precedence over a content component; it is shown in an
    // undecorated, non-opaque message view.
    if (params.getMessage() != null) {
      renderer = new MsgViewPanel(null, null, params.getMessage().getMessageContainer(), null);
      ( (MsgViewPanel) renderer).setOpaque(false, true);
      ( (MsgViewPanel) renderer).setDecorated(false);
    }
    else {
      renderer = params.getContentComponent();
    }
    coda = new Coda(params.getPointerSize(), params.getPointerSlant());
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Without a desktop no thread starts, so the balloon is never added or positioned.
    if (desktop != null) {
      Thread mainThread = new Thread() {
        public void run() {
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() { // Set bounds and stick to anchor:
                // The content's preferred size plus the margins is clamped to the min and max
                // bounds in params, min first; for example, 400 + 10 + 10 = 420 with a max of 300
                // gives a width of 300.
                Dimension rendDim = renderer.getPreferredSize();
                int prefWidth = (int)rendDim.getWidth() + pnlMain.getBorder().getBorderInsets(pnlMain).left +
                    pnlMain.getBorder().getBorderInsets(pnlMain).right;
                int prefHeight = (int)rendDim.getHeight() + pnlMain.getBorder().getBorderInsets(pnlMain).top +
                    pnlMain.getBorder().getBorderInsets(pnlMain).bottom;
                setSize(Math.min(params.getMaxWidth(), Math.max(params.getMinWidth(), prefWidth)),
                        Math.min(params.getMaxHeight(), Math.max(params.getMinHeight(), prefHeight)));
                stickToAnchor();
                desktop.add(MsgWCNBalloon.this);
                desktop.add(coda);
              }
            });
            // Polls every 100 ms until the panel is actually on screen; the loop also stops if the
            // balloon is closed before it appears.
            while (!MsgWCNBalloon.this.isShowing() && !isClosed()) {
              try {
                Thread.sleep(100);
              }
              catch (Exception exc) {
                exc.printStackTrace();
              }
            }
            ToFrontRunnable toFrontRunnable = new ToFrontRunnable(MsgWCNBalloon.this);
            StickRunnable stickRunnable = new StickRunnable(MsgWCNBalloon.this);
            // Each cycle raises the balloon once, then repositions it 50 times with a 10 ms sleep
            // between passes.
            while (MsgWCNBalloon.this.isShowing()) {
              SwingUtilities.invokeAndWait(toFrontRunnable);
              for (int c = 0; c < 50; c++) {
                SwingUtilities.invokeAndWait(stickRunnable);
                Thread.sleep(10);
              }
            }
            // Runs once the balloon stops showing for any reason; disappear does nothing if it has
            // already run.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                disappear();
              }

            });
          }
          catch (Exception exc) {
            exc.printStackTrace();
          }
        }
      };
      mainThread.start();
    }
  }

  private synchronized boolean isClosed() {
    return closed;
  }

  public synchronized boolean isShowing() {
    return super.isShowing();
  }

  /**
   * Places the balloon with its bottom-right corner above and left of the anchor, then flips the
   * balloon to the right or below the anchor when it would leave the desktop. An anchor that is no
   * longer showing closes the balloon.
   */
  private synchronized void stickToAnchor() {
    if (!params.getAnchorComponent().isShowing()) {
      disappear();
      return;
    }
    if (isClosed()) {
      return;
    }
    Point anchorPos = params.getAnchorComponent().getLocationOnScreen();
    Point deskPos = desktop.getLocationOnScreen();
    Integer zoom = CtlUtil.getZoomParameterValue();
    coda.xMirror = false;
    coda.yMirror = false;
    int aw = params.getAnchorComponent().getWidth();
    int ah = params.getAnchorComponent().getHeight();
    // With a zoom percentage set, the summed anchor and desktop screen coordinates and the anchor
    // size are multiplied by zoom/100; for example, zoom 150 turns an anchor width of 40 into 60.
    if (zoom != null) {
      Double scale;
      scale = zoom / 100.0;
      anchorPos.x = (Double.valueOf( (anchorPos.x + deskPos.x) * scale)).intValue();
      anchorPos.y = (Double.valueOf( (anchorPos.y + deskPos.y) * scale)).intValue();
      aw = (Double.valueOf(aw * scale)).intValue();
      ah = (Double.valueOf(ah * scale)).intValue();
    }
    int cw = coda.getWidth();
    int ch = coda.getHeight();
    int w = getWidth();
    int h = getHeight();
    // Coordinates relative to the desktop: the right edge sits at the anchor's left plus xOffset,
    // and the bottom edge sits ch - 2 pixels above the anchor's top, which leaves room for the
    // tail.
    int x = params.getXOffset() + anchorPos.x - w - deskPos.x;
    int y = params.getYOffset() + anchorPos.y - h - deskPos.y - ch + 2;
    desktop.getSize();
    MnuFRMMain.getDesktopPane().getDesktopVirtualScrollerSize();
    // A visible horizontal scrollbar lifts the balloon by the scrollbar's height.
    if (hScroll != null && hScroll.isShowing()) {
      y -= hScroll.getSize().height;
    }
    // The tail sits at the bottom-right, pulled inward by however much the corner radius exceeds
    // the slant. With no zoom or offsets, an anchor at (300,200), a 200×80 balloon, a 20×20 tail,
    // slant 10 and xRoundness 15 give x = 100, y = 102, codaX = 275 and codaY = 180, so the tip
    // lands at (295,200).
    int codaX = x + getWidth() - coda.getWidth() - Math.max(0, xRoundness - coda.slant);
    int codaY = y + getHeight() - 2;
    if (x < 0) {
      x = 0;
    }
    // After clamping at the left edge, a tail in the left half of the balloon means the anchor is
    // too far left: the tail is mirrored and the balloon and tail move right by the anchor width
    // minus twice xOffset.
    if (codaX + cw < x + w / 2) {
      coda.xMirror = true;
      codaX = codaX + cw;
      x = x + aw - params.getXOffset() * 2;
      codaX = codaX + aw - params.getXOffset() * 2;
    }
    // Keeps the tail's base within the straight part of the bottom edge by moving the balloon left
    // until its rounded corner starts at the tail.
    if (codaX + coda.slant < x + xRoundness) {
      x = codaX + coda.slant - xRoundness;
    }
    // When there is no room above, the balloon moves below the anchor and the tail is flipped to
    // point up.
    if (y < 0) {
      coda.yMirror = true;
      y = y + h + ch * 2 - 3;
      codaY = codaY + ch;
      y = y + ah - params.getYOffset() * 2;
      codaY = codaY + ah - params.getYOffset() * 2;
    }
    // Moves and repaints only on a change in position, because this runs about every 10 ms while
    // the balloon shows.
    if (getX() != x || getY() != y || coda.getX() != codaX || coda.getY() != codaY) {
      setLocation(x, y);
      coda.setLocation(codaX, codaY);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          desktop.repaint();
        }

      });
    }
  }

  /**
   * Replaced in the constructor; it may be null if the params' content component is null, which is
   * why the listener overrides check it.
   */
  private Component renderer = new JLabel();

  private JPanel pnlMain = new JPanel();
  private JPanel pnlBtnClose = new JPanel();
  private JButton btnClose = new JButton();
  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();

  private void jbInit() throws Exception {
    this.setLayout(borderLayout2);
    this.setOpaque(false);
    this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    pnlMain.setLayout(borderLayout1);
    pnlMain.setOpaque(false);
    pnlMain.setBorder(BorderFactory.createEmptyBorder(params.getTopMargin(), params.getLeftMargin(), params.getBottomMargin(),
                                                      params.getRightMargin()));
    pnlBtnClose.setLayout(borderLayout3);
    pnlBtnClose.setOpaque(false);
    // Keeps the close button clear of the rounded top-right corner: half the radius minus the
    // margin, at least 0; for example, yRoundness 20 with a top margin of 4 gives an inset of 6.
    pnlBtnClose.setBorder(BorderFactory.createEmptyBorder(Math.max(0, yRoundness / 2 - params.getTopMargin()), 0, 0,
        Math.max(0, xRoundness / 2 - params.getRightMargin())));
    btnClose.setIcon(MsgImages.balloonClose);
    btnClose.setToolTipText(loc.get("btnCloseTooltip"));
    btnClose.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    btnClose.setOpaque(false);
    btnClose.setContentAreaFilled(false);
    btnClose.setVerticalAlignment(SwingConstants.NORTH);
    btnClose.setFocusable(false);
    btnClose.setFocusPainted(false);
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });
    pnlMain.add(renderer, BorderLayout.CENTER);
    pnlBtnClose.add(btnClose, BorderLayout.NORTH);
    pnlMain.add(pnlBtnClose, BorderLayout.EAST);
    this.add(pnlMain, BorderLayout.CENTER);
  }

  /**
   * The preferred size of pnlMain plus the four margins from params; getSize also returns this
   * value.
   */
  public Dimension getPreferredSize() {
    Dimension ps = pnlMain.getPreferredSize();
    return new Dimension( (int)ps.getWidth() + params.getLeftMargin() + params.getRightMargin(),
                         (int)ps.getHeight() + params.getTopMargin() + params.getBottomMargin());
  }

  public void paint(Graphics gr) {
    Graphics2D g = (Graphics2D)gr;
    Composite oldComposite = null;
    // The fade is active while fading in below full opacity or fading out above zero.
    boolean isFading = (!closing && fadeIn < 1) || (closing && fadeIn > 0);
    if (isFading) {
      oldComposite = g.getComposite();
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)fadeIn));
    }
    int w = getWidth();
    int h = getHeight();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(COLOR_BALLOON_SHADOW);
    // Two overlapping layers of the translucent shadow colour give a darker inner area with a
    // lighter 1 pixel rim; the background at w - 3 and h - 3 leaves the shadow showing along the
    // right and bottom. The arcs are doubled because fillRoundRect takes arc diameters.
    g.fillRoundRect(0, 0, w, h, xRoundness * 2, yRoundness * 2);
    g.fillRoundRect(1, 1, w - 2, h - 2, xRoundness * 2, yRoundness * 2);
    g.setColor(params.getBackgroundColor());
    g.fillRoundRect(1, 1, w - 3, h - 3, xRoundness * 2, yRoundness * 2);
    // The children are painted under the same alpha composite, so the content fades with the
    // shape.
    paintChildren(g);
    if (isFading) {
      g.setComposite(oldComposite);
      long now = (new Date()).getTime();
      if (lastPaintMs != 0) {
        if (closing) {
          // The step is elapsed time over the fade duration, at least 1 ms; for example, 50 ms
          // with fadeInMs = 500 changes fadeIn by 0.1.
          fadeIn -= ( (double)Math.max(now - lastPaintMs, 1)) / ( (double)params.getFadeOutMs());
        }
        else {
          fadeIn += ( (double)Math.max(now - lastPaintMs, 1)) / ( (double)params.getFadeInMs());
        }
      }
      if (fadeIn > 1) {
        fadeIn = 1;
      }
      // Falling below zero ends the fade-out by removing the balloon.
      if (fadeIn < 0) {
        disappear();
      }
      lastPaintMs = now;
      // Requests another paint of the balloon and the tail, which keeps the animation running
      // until the fade ends.
      repaint();
      coda.repaint();
    }
  }

  private BorderLayout borderLayout3 = new BorderLayout();

  private void btnClose_actionPerformed(ActionEvent e) {
    close();
  }

  /**
   * Only starts the fade-out; disappear runs from paint once fadeIn drops below zero. Calls after
   * the first one are ignored.
   */
  public void close() {
    if (closing) {
      return;
    }
    closing = true;
    // Painting stopped updating lastPaintMs once fully faded in, so the reset stops the first
    // fade-out paint from subtracting the whole idle time.
    if (fadeIn == 1) {
      lastPaintMs = 0;
    }
    repaint();
  }

  /**
   * Can be reached from paint, stickToAnchor and the background thread; the closed flag makes only
   * the first call act.
   */
  private synchronized void disappear() {
    if (closed) {
      return;
    }
    closed = true;
    // Hides both panels at once; removing them from the desktop is deferred to the event thread.
    setVisible(false);
    coda.setVisible(false);
    if (desktop != null) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          desktop.remove(MsgWCNBalloon.this);
          desktop.remove(coda);
          desktop.repaint();
        }

      });
    }
    // Listeners are notified while the balloon's monitor is held, because this method is
    // synchronized.
    fireBalloonCloseEvent();
  }

  public Dimension getSize() {
    return getPreferredSize();
  }

  /**
   * A listener that is already registered is not added again.
   */
  public void addBalloonCloseListener(MsgBalloonCloseListener l) {
    if (!closeListeners.contains(l)) {
      closeListeners.add(l);
    }
  }

  public void removeBalloonCloseListener(MsgBalloonCloseListener l) {
    closeListeners.remove(l);
  }

  private void fireBalloonCloseEvent() {
    MsgBalloonEvent e = new MsgBalloonEvent(this);
    Iterator itr = closeListeners.iterator();
    while (itr.hasNext()) {
      MsgBalloonCloseListener l = (MsgBalloonCloseListener) itr.next();
      l.balloonClosed(e);
    }
  }

  /**
   * Listener registrations are forwarded to the content component, which covers most of the
   * balloon, so events over the content also reach the listener.
   */
  public synchronized void addKeyListener(KeyListener keyListener) {
    super.addKeyListener(keyListener);
    if (renderer != null) {
      renderer.addKeyListener(keyListener);
    }
  }

  public synchronized void removeKeyListener(KeyListener keyListener) {
    super.removeKeyListener(keyListener);
    if (renderer != null) {
      renderer.removeKeyListener(keyListener);
    }
  }

  public synchronized void addMouseListener(MouseListener mouseListener) {
    super.addMouseListener(mouseListener);
    if (renderer != null) {
      renderer.addMouseListener(mouseListener);
    }
  }

  public synchronized void removeMouseListener(MouseListener mouseListener) {
    super.removeMouseListener(mouseListener);
    if (renderer != null) {
      renderer.removeMouseListener(mouseListener);
    }
  }

  public synchronized void addMouseMotionListener(MouseMotionListener mouseMotionListener) {
    super.addMouseMotionListener(mouseMotionListener);
    if (renderer != null) {
      renderer.addMouseMotionListener(mouseMotionListener);
    }
  }

  public synchronized void removeMouseMotionListener(MouseMotionListener mouseMotionListener) {
    super.removeMouseMotionListener(mouseMotionListener);
    if (renderer != null) {
      renderer.removeMouseMotionListener(mouseMotionListener);
    }
  }

  public synchronized void addMouseWheelListener(MouseWheelListener mouseWheelListener) {
    super.addMouseWheelListener(mouseWheelListener);
    if (renderer != null) {
      renderer.addMouseWheelListener(mouseWheelListener);
    }
  }

  public synchronized void removeMouseWheelListener(MouseWheelListener mouseWheelListener) {
    super.removeMouseWheelListener(mouseWheelListener);
    if (renderer != null) {
      renderer.removeMouseWheelListener(mouseWheelListener);
    }
  }

}
