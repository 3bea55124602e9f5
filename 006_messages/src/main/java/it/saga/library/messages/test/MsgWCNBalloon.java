package it.saga.library.messages.test;

import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.pubblici.menu.MnuDesktopPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Translucent panel that paints itself as a speech balloon with a tail at the bottom-right corner
 * and hosts a text label with a close button.
 */
public class MsgWCNBalloon extends JPanel {
  
  public static final Color COLOR_BALLOON_BACKGROUND = new Color(0xFFFFC8);
  /**
   * Alpha 25 of 255 keeps the shadow faint so whatever lies beneath still shows through.
   */
  public static final Color COLOR_BALLOON_SHADOW = new Color(0, 0, 0, 25);
  
  private MnuDesktopPane desktop;
  private CtlWCNLabel text = new CtlWCNLabel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton btnClose = new JButton();
  private JPanel pnlMain = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();

  public MsgWCNBalloon(MnuDesktopPane desktop) {
    // the desktop, if not null, has to be used to show/hide this balloon
    this.desktop = desktop;

    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
    text.setBackground(COLOR_BALLOON_BACKGROUND);
    text.setText("Sopra la panca la capra campa");

    // if a valid desktop pane is passed, a thread is started to monitor this
    // balloon.
    if(desktop != null) {
      // This thread hands its Swing changes to the event dispatch thread; it adds the balloon to
      // the desktop, then keeps raising it every 500 ms until the balloon stops showing.
      new Thread() {
        @Override public void run() {
          // shows this balloon on the desktop
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              MsgWCNBalloon.this.setLocation(100, 100);
              MsgWCNBalloon.this.setSize(400, 200);
              MsgWCNBalloon.this.desktop.add(MsgWCNBalloon.this);
            }
          });
          
          // we will move this balloon to front at all time: we wait the balloon to be visible
          // and then keep it visible until it's no more visible as it's closed
          while(!MsgWCNBalloon.this.isShowing()) {
            try {
              Thread.sleep(100);
            } catch(Exception exc) {
              exc.printStackTrace();
            }
          }
          // lays out the inner panel inside the balloon
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              MsgWCNBalloon.this.this_componentResized(null);
            }
          });
          
          // once the balloon is ready, we move it to front
          
          while(MsgWCNBalloon.this.isShowing()) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                MsgWCNBalloon.this.desktop.moveToFront(MsgWCNBalloon.this);
              }
            });
            try {
              Thread.sleep(500);
            } catch(Exception exc) {
              exc.printStackTrace();
            }
          }
        }
      }.start();
      
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(xYLayout1);
    this.setOpaque(false);
    this.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        this_componentResized(e);
      }
      public void componentShown(ComponentEvent e) {
        this_componentShown(e);
      }
    });
    xYLayout1.setWidth(400);
    xYLayout1.setHeight(295);
    btnClose.setIcon(CmnImages.Cancel);
    btnClose.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    btnClose.setOpaque(false);
    btnClose.setContentAreaFilled(false);
    btnClose.setVerticalAlignment(SwingConstants.TOP);
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });
    pnlMain.setLayout(borderLayout1);
    pnlMain.setOpaque(false);
    pnlMain.add(text, BorderLayout.CENTER);
    pnlMain.add(btnClose, BorderLayout.EAST);
    // These fixed bounds hold only until the first resize or show event, when
    // this_componentResized repositions the panel.
    this.add(pnlMain, new XYConstraints(65, 170, 205, 65));
  }
  /**
   * Reports the preferred size rather than the actual bounds, so callers asking for the size see a
   * value derived from the inner panel's content.
   */
  public Dimension getSize() {
    return getPreferredSize();
  }
  public Dimension getPreferredSize() {
    Dimension result = pnlMain.getPreferredSize();
    // Adds 20 to the width and 40 to the height: 10 px of margin on each side plus 20 px of extra
    // height below for the tail, matching the offsets in this_componentResized.
    return new Dimension((int)result.getWidth() + 20, (int)result.getHeight() + 40);
  }
  /**
   * Painting both the shadow and the background here, rather than in paintComponent, works only
   * because the panel is non-opaque; paintChildren must come last so the label and button draw on
   * top.
   */
  public void paint(Graphics gr) {
    // replaces the standard way to paint this component, in order to have some unstandard
    // results: balloon cloud shape, translucency, etc.
    Graphics2D g = (Graphics2D)gr;
    int w = this.getWidth();
    int h = this.getHeight();
    
    // draws the shadow
    g.setColor(COLOR_BALLOON_SHADOW);
    // The body stops 18 px above the bottom; the polygon below fills that gap as the tail. For
    // example, with w=400 and h=200 the tail runs from x 379..392 at y=180 down to x 398..400 at
    // y=200.
    g.fillRoundRect(0, 0, w, h - 18, 20, 20);
    g.fillPolygon(new int[] { w - 21, w - 8, w, w - 2 }, new int[] { h - 20, h - 20, h, h }, 4);

    // draws the background with a 1 pixel border
    g.fillRoundRect(1, 1, w - 2, h - 20, 20, 20);
    g.setColor(COLOR_BALLOON_BACKGROUND);
    g.fillRoundRect(1, 1, w - 3, h - 21, 20, 20);
    g.fillPolygon(new int[] { w - 20, w - 10, w - 1 },
                  new int[] { h - 20,  h - 20, h - 1 },
                  3
    );
    
    // paints the children components of this panel (the label and the close button)
    this.paintChildren(g);
    
  }
  private void this_componentResized(ComponentEvent e) {
    pnlMain.setLocation(10, 10);
    // Keeps 10 px on the left, right and top, and 30 px at the bottom, so the content stays clear
    // of the tail area.
    pnlMain.setSize(getWidth() - 20, getHeight() - 40);
  }
  private void this_componentShown(ComponentEvent e) {
    this_componentResized(null);
  }
  /**
   * Without a desktop this does nothing, so a balloon built with null cannot close itself.
   */
  private void btnClose_actionPerformed(ActionEvent e) {
    if(desktop != null) {
      desktop.remove(this);
      desktop.repaint();
    }
  }

}
