/*
 * Internal window that sends one SMS from a given account to one phone number typed by the user.
 * The constructor stores the account and enables the frame only when the account and its pkid are
 * both non-null, then jbInit builds a toolbar holding the send button above a two-row form.
 * Pressing send builds the request from the account name, the text area and the recipient field,
 * and calls the remote sendSMS with the current user session. It then shows the sent count plus
 * any returned messages, or the error.
 */
package it.saga.library.messages.sms.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.sms.MsgSMSUtils;
import it.saga.library.messages.sms.dacs.MsgDACSMSAccount;
import it.saga.library.messages.sms.misc.MsgSMSDestinatario;
import it.saga.library.messages.sms.misc.MsgSendSMSParams;
import it.saga.library.messages.sms.misc.MsgSendSMSResult;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class MsgFRMSMSSend extends BsfFRMBaseInternalFrame {
  /**
   * Static, so it is shared by all instances; it supplies the window title and the two label
   * texts.
   */
  private static LocLocalizator loc=new LocLocalizator("MsgFRMSMSSend");
  private MsgDACSMSAccount account;
  private JToolBar toolbar=new JToolBar();
  private JPanel pnlMain = new JPanel();
  private CtlWCNButton btnSend = new CtlWCNButton(BsfActions.OK);
  private CtlWCNTextBox edtDestinatario = new CtlWCNTextBox();
  private CtlWCNTextAreaBox edtTesto = new CtlWCNTextAreaBox();
  private CtlWCNLabel lblDestinatario = new CtlWCNLabel();
  private CtlWCNLabel lblTesto = new CtlWCNLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  
  /**
   * Passes a null account, so the frame ends up disabled.
   */
  public MsgFRMSMSSend() {
    this(null);
  }
  public MsgFRMSMSSend(MsgDACSMSAccount account) {
    super();
    this.account=account;
    // Example: an account whose pkid is null still gives setEnabled(false).
    this.setEnabled( (account!=null) && (account.getPkid()!=null) );
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setTitle(loc.get("windowTitle"));
    this.setSize(new Dimension(373, 201));
    toolbar.setPreferredSize(new Dimension(0, 26));
    toolbar.setFloatable(false);
    pnlMain.setLayout(gridBagLayout1);
    pnlMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    btnSend.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSend_actionPerformed(e);
      }
    });
    edtDestinatario.setPreferredSize(new Dimension(294, 20));
    edtDestinatario.setMinimumSize(new Dimension(1, 20));
    lblDestinatario.setText(loc.get("lblDestinatario"));
    lblTesto.setText(loc.get("lblTesto"));
    toolbar.add(btnSend, null);
    getContentPane().add(toolbar, BorderLayout.NORTH);
    // The grid has two columns: labels in column 0, right-aligned with a 5 px gap, and fields in
    // column 1. Row 0 is the recipient and row 1 is the text.
    pnlMain.add(lblTesto, 
                new GridBagConstraints(0,1, 1,1, 0,0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,new Insets(0, 0, 0, 5), 0,0));
    pnlMain.add(lblDestinatario, 
                new GridBagConstraints(0,0, 1,1, 0,0, GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(0, 0, 5, 5), 0,0));
    // Weighty 1 gives the text area all the extra vertical space, while the recipient field has
    // weighty 0 and keeps its 20 px height.
    pnlMain.add( edtTesto, 
                new GridBagConstraints(1,1, 1,1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(0, 0, 0, 0), 0,0));
    pnlMain.add(edtDestinatario,   
                new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0),0, 0));
    getContentPane().add(pnlMain, BorderLayout.CENTER);
  }
  private void btnSend_actionPerformed(ActionEvent e) {
    MsgSendSMSResult sResult;
    MsgDACContainer messages;
    
    // The wait cursor is cleared in the finally block, whether the send succeeds or fails.
    setWaitCursor(true);
    try {
      try {
        // The recipient array holds exactly one entry, which carries only the phone number; its
        // registry entry and contact record stay null.
        sResult=MsgSMSUtils.getBLG().sendSMS(AutCFGClientSession.getUserSession(), new MsgSendSMSParams(account.getName(),edtTesto.getString(),new MsgSMSDestinatario[] {new MsgSMSDestinatario().setTelefono(edtDestinatario.getString())}));
        // A null result shows nothing to the user.
        if (sResult!=null) {
          messages=new MsgDACContainer();
          // The sent-count info message goes first, and the messages returned by the send are
          // appended after it.
          messages.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgFRMSMSSend.class,"sentCount", new LocParameter("count",sResult.getSentCount())));
          if (sResult.getMessages()!=null) {
            messages.add(sResult.getMessages());
          }
          messages.show(this,new MsgACTOk());
        }
      } catch (RemoteException exc) {
        // Wrapping the remote failure lets it share the outer handler, which shows the error on
        // this frame.
        throw new SagaException(exc);
      }
    } catch (SagaException exc) {
      exc.show(this);
    } finally {
      setWaitCursor(false);
    }
  }
}
