/*
 * Shows the setup-user brake frame, waits for it to close and returns its result.
 */
package it.saga.library.authentication;

import it.saga.library.common.CmnUtils;
import it.saga.pubblici.menu.MnuUtils;

import javax.swing.JOptionPane;

public class AutCFGClientSessionHelper {

  public static boolean showBrakeForSetupUserFrame() {
    // In an applet whose menu starter is an AWT Component, the frame holding that component owns
    // the dialog; otherwise it has no owner.
    AutFRMBrakeForSetupUser frmBrake = MnuUtils.isRunningInApplet() && MnuUtils.getMenuStarter() instanceof java.awt.Component ?
          new AutFRMBrakeForSetupUser(JOptionPane.getFrameForComponent((java.awt.Component) MnuUtils.getMenuStarter())) :
          new AutFRMBrakeForSetupUser();
      frmBrake.show();
      // Events are dispatched until the evaluator over the frame says to stop, so getResult runs
      // only after that.
      CmnUtils.dispatchWhileCondition(new AutCFGClientSession.BrakeFrameConditionEvaluator(frmBrake));
      return frmBrake.getResult();
  }

}
