/*
 * Shows a borderless, centred confirmation window in which a message is ringed by 24 check boxes,
 * and the Ok button works only once every box is ticked. jbInit builds and places the components.
 * Every box shares one listener that re-evaluates all 24 and toggles Ok. Ok stores true and Cancel
 * stores false in result before hiding the window, and getResult reads the stored value
 * afterwards.
 */
package it.saga.library.authentication;

import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgImages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window showing a message surrounded by check boxes. The Ok button is enabled only when
 * the user has selected all the check boxes.
 */
public class AutFRMBrakeForSetupUser extends JWindow {

  /**
   * Written only by the Ok and Cancel handlers and read back through getResult.
   */
  private boolean result       = false;
    private JLabel lblMessage = new JLabel();    private JCheckBox cbk1 = new JCheckBox();
    private JCheckBox cbk2 = new JCheckBox();
    private JCheckBox cbk3 = new JCheckBox();
    private JCheckBox cbk4 = new JCheckBox();
    private JCheckBox cbk5 = new JCheckBox();
    private JCheckBox cbk6 = new JCheckBox();    private JCheckBox cbk7 = new JCheckBox();
    private JCheckBox cbk8 = new JCheckBox();
    private JCheckBox cbk9 = new JCheckBox();
    private JCheckBox cbk10 = new JCheckBox();    private JPanel pnlMain = new JPanel();
    /**
     * Absolute layout: each child of pnlMain is placed by an XYConstraints(x, y, width, height)
     * given in jbInit.
     */
    private XYLayout xYLayout2 = new XYLayout();
    private JCheckBox cbk11 = new JCheckBox();
    private JCheckBox cbk12 = new JCheckBox();
    private JCheckBox cbk13 = new JCheckBox();
    private JCheckBox cbk14 = new JCheckBox();
    private JCheckBox cbk15 = new JCheckBox();    private JCheckBox cbk16 = new JCheckBox();
    private JCheckBox cbk17 = new JCheckBox();
    private JCheckBox cbk18 = new JCheckBox();
    private JCheckBox cbk19 = new JCheckBox();
    private JButton btnOk = new JButton();    private JButton btnCancel = new JButton();
    private JCheckBox cbk20 = new JCheckBox();
    private JCheckBox cbk21 = new JCheckBox();
    private JCheckBox cbk22 = new JCheckBox();
    private JCheckBox cbk23 = new JCheckBox();
    private JCheckBox cbk24 = new JCheckBox();
    private JPanel pnlOuterBorder = new JPanel();
    /**
     * borderLayout1 lays out the content pane and borderLayout2 lays out pnlOuterBorder; each
     * holds a single child in CENTER.
     */
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();

  /**
   * Costruttore di default.
   */
  public AutFRMBrakeForSetupUser() {
    initialize();
  }

  /**
   * Costruttore.
   *
   * @param owner the frame to associate the dialog at.
   */
  public AutFRMBrakeForSetupUser(Frame owner) {
    // The owner frame is passed to JWindow before any component is built.
    super(owner);
    initialize();
  }

  /**
   * Initialize the form.
   */
  private void initialize() {
    try {
      jbInit();
      // Ok starts disabled because every box starts unselected. If jbInit throws, this step is
      // skipped along with the rest of the try block.
      btnOk.setEnabled(false);
    }
    catch (Exception e) {
      // The exception is only printed, so the window is still constructed, possibly with only part
      // of its components set up.
      e.printStackTrace();
    }
  }
 /**
  * Builds the whole component tree: localized texts, one shared listener per box, absolute
  * placement inside pnlMain, and centring on the screen.
  */
 private void jbInit() throws Exception {
    // The texts for the keys message, btnOk and btnCancel are looked up through this localizer.
    LocLocalizator loc = new LocLocalizator("AutFRMBrakeForSetupUser");

    setSize((int)lblMessage.getPreferredSize().getWidth() + 30, 60);
        if (getSize().getWidth() < 350)
         setSize(new Dimension(350, 60));


    Toolkit tk = Toolkit.getDefaultToolkit();
    // Screen size used below to centre the window.
    Dimension scrSize = AutUtils.getScreenSize();
    lblMessage.setIconTextGap(10);
    lblMessage.setHorizontalAlignment(SwingConstants.CENTER);
    lblMessage.setOpaque(true);
    lblMessage.setBackground(Color.white);
    lblMessage.setText(loc.getResourceByKey("message"));
    lblMessage.setIcon(MsgImages.info);
    lblMessage.setFont(FontRepository.Plain);
    // All 24 boxes are routed to the same handler, which checks every box again, so the order in
    // which they are ticked does not matter.
    cbk1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk4.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk5.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk6.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk7.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk8.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk9.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk10.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk11.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk12.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk13.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk14.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk15.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk16.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk17.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk18.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk19.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    // Transparent boxes let the white background of pnlMain show through around the message.
    cbk1.setOpaque(false);
    cbk2.setOpaque(false);
    cbk3.setOpaque(false);
    cbk4.setOpaque(false);
    cbk5.setOpaque(false);
    cbk6.setOpaque(false);
    cbk7.setOpaque(false);
    cbk8.setOpaque(false);
    cbk9.setOpaque(false);
    cbk10.setOpaque(false);
    cbk11.setOpaque(false);
    cbk12.setOpaque(false);
    cbk13.setOpaque(false);
    cbk14.setOpaque(false);
    cbk15.setOpaque(false);
    cbk16.setOpaque(false);
    cbk17.setOpaque(false);
    cbk18.setOpaque(false);
    cbk19.setOpaque(false);
    pnlMain.setLayout(xYLayout2);
    pnlMain.setForeground(Color.white);
    pnlMain.setBackground(Color.white);
    pnlMain.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    btnOk.setIcon(CmnImages.Ok);
    btnOk.setText(loc.getResourceByKey("btnOk"));
    btnOk.setMargin(new Insets(0, 2, 0, 0));
    btnOk.setHorizontalAlignment(SwingConstants.LEADING);
    btnOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOk_actionPerformed(e);
      }
    });
    btnCancel.setIcon(CmnImages.Cancel);
    btnCancel.setText("jButton2");
    btnCancel.setText(loc.getResourceByKey("btnCancel"));
    btnCancel.setMargin(new Insets(0, 2, 0, 0));
    btnCancel.setHorizontalAlignment(SwingConstants.LEADING);
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    cbk20.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk20.setOpaque(false);
    cbk21.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk21.setOpaque(false);
    cbk22.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk22.setOpaque(false);
    cbk23.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk23.setOpaque(false);
    cbk24.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbk_actionPerformed(e);
      }
    });
    cbk24.setOpaque(false);
    // A 1-pixel black line is the only visible edge of this undecorated window.
    pnlOuterBorder.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    pnlOuterBorder.setLayout(borderLayout2);
    this.getContentPane().setLayout(borderLayout1);
    // The fixed size covers the farthest box, which ends at x=415 and y=255, plus the 1-pixel
    // border on each side.
    this.setSize(new Dimension(428, 266));
        // Centres the window using integer division; for example, on a 1920x1080 screen a 428x266
        // window lands at (746, 407).
        this.setLocation((scrSize.width - getWidth()) / 2, (scrSize.height - getHeight()) / 2);
        addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
          // Raises the window above others as soon as it first opens.
          e.getWindow().toFront();
        }
      }
    );
    // Boxes are 20x20 on a 55-pixel step. The top row at y=10 holds cbk1 to cbk8 and the bottom
    // row at y=235 holds cbk17 to cbk24. The left column at x=10 holds cbk13 to cbk16 and the
    // right column at x=395 holds cbk9 to cbk12. The four corners are cbk1, cbk8, cbk17 and cbk24.
    pnlMain.add(cbk24, new XYConstraints(395, 235, 20, 20));
    pnlMain.add(cbk23, new XYConstraints(340, 235, 20, 20));
    pnlMain.add(cbk22, new XYConstraints(285, 235, 20, 20));
    pnlMain.add(cbk21, new XYConstraints(230, 235, 20, 20));
    pnlMain.add(cbk20, new XYConstraints(175, 235, 20, 20));
    // The buttons sit at y=200, just below the message label, which ends at y=195, and inside the
    // ring of boxes.
    pnlMain.add(btnCancel, new XYConstraints(230, 200, 85, 25));
    pnlMain.add(btnOk, new XYConstraints(105, 200, 85, 25));
    pnlMain.add(cbk19, new XYConstraints(120, 235, 20, 20));
    pnlMain.add(cbk18, new XYConstraints(65, 235, 20, 20));
    pnlMain.add(cbk17, new XYConstraints(10, 235, 20, 20));
    pnlMain.add(cbk16, new XYConstraints(10, 190, 20, 20));
    pnlMain.add(cbk15, new XYConstraints(10, 145, 20, 20));
    pnlMain.add(cbk14, new XYConstraints(10, 100, 20, 20));
    pnlMain.add(cbk13, new XYConstraints(10, 55, 20, 20));
    pnlMain.add(cbk12, new XYConstraints(395, 190, 20, 20));
    pnlMain.add(cbk11, new XYConstraints(395, 145, 20, 20));
    // The label fills the area inside the ring, from 35 to 385 across and 35 to 195 down.
    pnlMain.add(lblMessage, new XYConstraints(35, 35, 350, 160));
    pnlMain.add(cbk7, new XYConstraints(340, 10, 20, 20));
    pnlMain.add(cbk10, new XYConstraints(395, 100, 20, 20));
    pnlMain.add(cbk9, new XYConstraints(395, 55, 20, 20));
    pnlMain.add(cbk8, new XYConstraints(395, 10, 20, 20));
    pnlMain.add(cbk6, new XYConstraints(285, 10, 20, 20));
    pnlMain.add(cbk5, new XYConstraints(230, 10, 20, 20));
    pnlMain.add(cbk4, new XYConstraints(175, 10, 20, 20));
    pnlMain.add(cbk3, new XYConstraints(120, 10, 20, 20));
    pnlMain.add(cbk2, new XYConstraints(65, 10, 20, 20));
    pnlMain.add(cbk1, new XYConstraints(10, 10, 20, 20));
    // The nesting is pnlMain inside pnlOuterBorder inside the content pane, so the black border
    // wraps the white panel.
    pnlOuterBorder.add(pnlMain, BorderLayout.CENTER);
    this.getContentPane().add(pnlOuterBorder, BorderLayout.CENTER);
  }  private void cbk_actionPerformed(ActionEvent e) {
    // Ok is enabled only when all 24 boxes are selected. For example, with 23 ticked, ticking the
    // last one enables Ok, and unticking any one afterwards disables it again.
    btnOk.setEnabled(cbk1.isSelected()  &&  cbk2.isSelected() && cbk3.isSelected() &&
                     cbk4.isSelected() && cbk5.isSelected() && cbk6.isSelected()  && cbk7.isSelected() &&
                     cbk8.isSelected()  && cbk9.isSelected() && cbk10.isSelected() && cbk11.isSelected() &&
                     cbk12.isSelected()  && cbk13.isSelected() && cbk14.isSelected() && cbk15.isSelected() &&
                     cbk16.isSelected() && cbk17.isSelected() && cbk18.isSelected()  && cbk19.isSelected() &&
                     cbk20.isSelected() && cbk21.isSelected() && cbk22.isSelected() && cbk23.isSelected() &&
                     cbk24.isSelected());
  }

  private void btnCancel_actionPerformed(ActionEvent e) {
    // Hides the window rather than disposing it, so getResult can still be called on the instance.
    result = false;
    this.hide();
  }

  private void btnOk_actionPerformed(ActionEvent e) {
    // Reachable only while Ok is enabled, that is, with every box selected.
    result = true;
    this.hide();
  }

  /**
   * Returns true if the user clicked Ok after selecting all the checks.
   *
   * @return the result of the user action.
   */
  public boolean getResult() {
    // False until Ok is pressed; Cancel sets it to false.
    return result;
  }
}
