/*
 * Provides an admin window for a remote log of object reads. On opening, it gets a CmnBLGCommon
 * session from the client session's naming context and reads whether logging is active. The
 * buttons then switch logging on or off, fetch the read log filtered by a minimum count into the
 * list, or clear the server's read cache along with the shown list. Every handler goes through the
 * single blgRemote set in init. Create, naming and remote errors are turned into SagaException by
 * CdtUtils and shown in this frame.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNList;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CmnFRMObjectLog extends BsfFRMBaseInternalFrame
{
  private JPanel pnlCenter = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNButton btnClearCache = new CtlWCNButton();
  private CtlWCNButton btnReadLog = new CtlWCNButton();
  private CtlWCNNumericBox edtMinValue = new CtlWCNNumericBox();
  private CtlWCNLabel lblMinValue = new CtlWCNLabel();
  private CtlWCNList lstLog = new CtlWCNList();
  private CtlWCNButton btnActivateLog = new CtlWCNButton();
  /**
   * Set once in init and used by every button handler.
   */
  private CmnBLGCommon blgRemote = null;
  /**
   * Mirrors the server's logging state as read in init. It changes only after a successful toggle
   * call, and the toggle button's label always follows it.
   */
  private Boolean isLogActivate = null;
  
  public CmnFRMObjectLog()
  {
    try
    {
      jbInit();
      // Runs after jbInit because it sets the label of a button that jbInit has already laid out.
      init();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
    throws Exception
  {
    this.setTitle("LOG Letture Oggetti");
    this.setSize(new Dimension(694, 326));
    pnlCenter.setLayout(xYLayout1);
    btnClearCache.setText("Svuota cache");
    btnClearCache.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnClearCache_actionPerformed(e);
      }
    });
    // Integer type, so the value cast in btnReadLog_actionPerformed gets an Integer or null.
    edtMinValue.setType(Integer.class);
    btnReadLog.setText("Lettura Log");
    btnReadLog.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnReadLog_actionPerformed(e);
      }
    });
    lblMinValue.setText("Minimo letture");
    lblMinValue.setHorizontalAlignment(SwingConstants.RIGHT);
    btnActivateLog.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnActivateLog_actionPerformed(e);
      }
    });
    pnlCenter.add(btnActivateLog, new XYConstraints(480, 5, 195, 20));
    pnlCenter.add(lstLog, new XYConstraints(10, 35, 665, 225));
    pnlCenter.add(lblMinValue, new XYConstraints(210, 5, 90, 20));
    pnlCenter.add(edtMinValue, new XYConstraints(305, 5, 70, 20));
    pnlCenter.add(btnReadLog, new XYConstraints(5, 5, 195, 20));
    pnlCenter.add(btnClearCache, new XYConstraints(480, 275, 195, 20));
    this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
  }

  private void init()
  {
    try
    {
      try
      {
        Context context = AutCFGClientSession.getContext();
        // The lookup name is derived from the business interface class; the home's create()
        // returns the remote session kept in blgRemote.
        blgRemote = ((CmnBLGCommonHome)context.lookup(CmnUtils.getLookupName(CmnBLGCommon.class))).create();
        
        isLogActivate = blgRemote.isLogActivate();
        if(isLogActivate)
          btnActivateLog.setText("Disattiva Log");
        else
          btnActivateLog.setText("Attiva Log");
      }
      catch(CreateException e)
      {
        CdtUtils.handleCreateExceptionsAndThrow(e);
      }
      catch(NamingException e)
      {
        CdtUtils.handleNamingExceptionsAndThrow(e);
      }
      catch(RemoteException e)
      {
        CdtUtils.handleRemoteExceptionsAndThrow(e);
      }
    }
    catch(SagaException ex)
    {
      ex.show(CmnFRMObjectLog.this);
    }
  }

  private void btnClearCache_actionPerformed(ActionEvent e)
  {
    setWaitCursor(true);
    try
    {
      try
      {
        // The local list is cleared only if the remote call returns normally, so on failure the
        // shown log stays as it was.
        blgRemote.clearCacheOfObjectReads();
        lstLog.clearElements();
      }
      catch(RemoteException exc)
      {
        CdtUtils.handleRemoteExceptionsAndThrow(exc);
      }
    }
    catch(SagaException exc)
    {
      exc.show(this);
    }finally
    {
      setWaitCursor(false);
    }
  }

  private void btnActivateLog_actionPerformed(ActionEvent e)
  {
    try
    {
      try
      {
        // The remote call runs before the local flag and label change, so a failed call leaves
        // both as they were.
        if(isLogActivate)
        {
          blgRemote.setLogActivate(false);
          isLogActivate = Boolean.FALSE;
          btnActivateLog.setText("Attiva Log");
        }
        else
        {
          blgRemote.setLogActivate(true);
          isLogActivate = Boolean.TRUE;
          btnActivateLog.setText("Disattiva Log");
        }
      }
      catch(RemoteException exc)
      {
        CdtUtils.handleRemoteExceptionsAndThrow(exc);
      }
    }
    catch(SagaException exc)
    {
      exc.show(this);
    }finally
    {
      setWaitCursor(false);
    }
  }

  private void btnReadLog_actionPerformed(ActionEvent e)
  {
    try
    {
      try
      {
        // An empty box counts as 0 and is passed as the minimum read count. The list is emptied
        // and refilled only after the log arrives.
        Integer minValue = (Integer)edtMinValue.getValue();
        if(minValue==null)
          minValue=0;
        ArrayList lstLogInfo=blgRemote.logOutAllObjectsReads(minValue);
        lstLog.clearElements();
        lstLog.setElements(lstLogInfo);
      }
      catch(RemoteException exc)
      {
        CdtUtils.handleRemoteExceptionsAndThrow(exc);
      }
    }
    catch(SagaException exc)
    {
      exc.show(this);
    }
  }
}
