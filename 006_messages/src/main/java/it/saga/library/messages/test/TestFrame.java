/*
 * main builds a parent MsgDACMessage with four child messages and shows it with no owning frame
 * and a generic action set of four choices; a SagaException raised on the way is reported through
 * its own show. The frame class itself places its balloon field on an absolute XY layout.
 */
package it.saga.library.messages.test;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;

import javax.swing.JFrame;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class TestFrame extends JFrame {
  
  private it.saga.library.messages.controls.MsgWCNBalloon balloon = null;
  private XYLayout xYLayout1 = new XYLayout();

  public static void main(String[] args) {
    try {
      MsgDACContainer msgs = new MsgDACContainer();
      msgs.add(new MsgDACMessage(1, TestFrame.class, "ciao1"));
      msgs.add(new MsgDACMessage(1, TestFrame.class, "ciao2"));
      msgs.add(new MsgDACMessage(1, TestFrame.class, "ciao3"));
      msgs.add(new MsgDACMessage(1, TestFrame.class, "ciao4"));
      
      // The four messages added above become children of this fifth one; the action set offers ids
      // 1 to 4, and only the first two carry icons.
      new MsgDACMessage(1, TestFrame.class, "ciao5")
          .setExpandLimitOnShow(0L)
          .addChildMessages(msgs)
          .show((BsfFRMBaseInternalFrame)null,
                 new MsgACTGeneric(TestFrame.class, new MsgACTAction[] {
                                                      new MsgACTAction("v1", 1)
                                                            .setIcon(MsgImages.bomb32), 
                                                      new MsgACTAction("v2", 2)
                                                            .setIcon(MsgImages.notePinnedGray), 
                                                      new MsgACTAction("v3", 3),
                                                      new MsgACTAction("v4", 4)
                                                      })
          );
      
    } catch(SagaException exc) {
      // Passing null gives the error display no owning frame, matching the null frame used for the
      // message itself.
      exc.show(null);
    }
  }
  public TestFrame() {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(xYLayout1);
    // The XYConstraints place the balloon at x 70, y 95, sized 183 by 57 pixels.
    this.getContentPane().add(balloon, new XYConstraints(70, 95, 183, 57));
  }

}
