/*
 * Shows a grid of database activities read through readActivities, filtered by the
 * current-database checkbox and a three-state waiting checkbox, with optional automatic reloads.
 * The filter checkboxes have no listeners, so a change takes effect only at the next reload.
 * Checking Auto-Refresh starts a Reloader thread that counts down eight seconds, shows the
 * remaining seconds in updateLabel, queues reloadActivities on the event thread and repeats. The
 * death flag, shared by the frame and the thread, stops it: unchecking sets it, rechecking clears
 * it while the thread still exists, and closeAction sets it as well.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNCheckBoxNullable;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;

public class CmnFRMDBSessions extends BsfFRMBaseInternalFrame {
  private JPanel jPanel1 = new JPanel();
  private CtlWCNGridScroller gridScroller = new CtlWCNGridScroller();
  private PaneLayout paneLayout1 = new PaneLayout();
  private JPanel jPanel2 = new JPanel();
  private CtlWCNCheckBox chkAutoRefresh = new CtlWCNCheckBox();
  private CtlWCNCheckBox chkOnlyDB = new CtlWCNCheckBox();
  private CtlWCNCheckBoxNullable ctlWait = new CtlWCNCheckBoxNullable();
  private CtlWCNLabel updateLabel = new CtlWCNLabel();
  private Reloader reloader;

  public CmnFRMDBSessions() {
    super();
    try {
      jbInit();
      _init();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setSize(new Dimension(627, 390));
    this.setMaximizable(true);
    this.setResizable(true);
    jPanel1.setLayout(paneLayout1);
    chkAutoRefresh.setText("Auto-Refresh");
    chkAutoRefresh.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkAutoRefresh_actionPerformed(e);
      }
    });
    chkOnlyDB.setText("Filtra DB Corrente");
    ctlWait.setText("Filtro Waiting");
    jPanel1.add(gridScroller, new PaneConstraints("gridScroller", "gridScroller", "Root", 1.0F));
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel2.add(chkAutoRefresh, null);
    jPanel2.add(updateLabel, null);
    jPanel2.add(chkOnlyDB, null);
    jPanel2.add(ctlWait, null);
    this.getContentPane().add(jPanel2, BorderLayout.NORTH);
  }
  
  
  /**
   * The first load happens here, during construction; Annulla and Interrompi are the only columns
   * declared without the false argument.
   */
  private void _init() {
    gridScroller.setColumns(
    CmnDBActivityGUI.class,
    new CtlGridColumnDescriptor[] {
    new CtlGridColumnDescriptor("PID", "PID@0", false)
    .setPreferredWidth(new Integer(40)),
    new CtlGridColumnDescriptor("Database", "database@0", false)
    .setPreferredWidth(new Integer(60)),
    new CtlGridColumnDescriptor("Stato", "status@0", false)
    .setPreferredWidth(new Integer(40)),
    new CtlGridColumnDescriptor("Query", "query@0", false)
    .setPreferredWidth(new Integer(200)),
    new CtlGridColumnDescriptor("Inizio", "start@0", false)
    .setPreferredWidth(new Integer(100)),
    new CtlGridColumnDescriptor("Waiting", "waiting@0", false)
    .setPreferredWidth(new Integer(40)),
    new CtlGridColumnDescriptor("Annulla", "quit@0")
    .setPreferredWidth(new Integer(60)),
    new CtlGridColumnDescriptor("Interrompi", "kill@0")
    .setPreferredWidth(new Integer(60)),
    });
    gridScroller.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    reloadActivities();
  }
  
  /**
   * A new CmnBLGCommon bean is built on each call. The waiting filter maps DONT_CARE to null,
   * SELECTED to TRUE and any other state to FALSE. On any error the message is shown and the frame
   * closes, and closeAction also sets the reloader's death flag.
   */
  private synchronized void reloadActivities() {
  try {
    CmnBLGCommon comm = (CmnBLGCommon)new CdtBeanBuilder(CmnBLGCommon.class).build();  
    List newRows = comm.readActivities(AutCFGClientSession.getUserSession(), chkOnlyDB.isSelected(), (ctlWait.getState() == CtlWCNCheckBoxNullable.DONT_CARE ? (Boolean)null : (ctlWait.getState() == CtlWCNCheckBoxNullable.SELECTED ? Boolean.TRUE : Boolean.FALSE)));
    gridScroller.setRows(newRows);  
  } catch(Exception e) {
    CdtUtils.printExceptionStackTrace(e);
    (new SagaException(e)).show(this);
    closeAction();
  }
  }

  /**
   * The reloader field is cleared by the thread itself when it exits; unchecking and rechecking
   * before that only toggles death, so the same thread carries on and no second one is started.
   */
  private void chkAutoRefresh_actionPerformed(ActionEvent e) {
    if (!chkAutoRefresh.isSelected()) {
      if (reloader != null)
      reloader.death = true;
    }
    else {
      if (reloader == null) {
        Reloader r = new Reloader(this);
        new Thread(r).start();
        reloader = r;
      }
      else {
        reloader.death = false;
      }
    }
  }
  
  public boolean closeAction() {
    if (reloader != null) reloader.death = true;
    return super.closeAction();
  }
  
  private class Reloader implements Runnable {
    /**
     * TO is the number of one-second ticks in each countdown.
     */
    private static final int TO = 8;
    public boolean death = false;
    int count;
    private CmnFRMDBSessions frm;
    
    public Reloader(CmnFRMDBSessions frm) {
      super();
      this.frm = frm;
    }
    
    public void run() {
      while (true) {
        try {
          count = TO;
          // Sleeping one second per tick means a stop request is noticed within about a second
          // instead of after the whole countdown.
          while (count > 0 && !death) {
            Thread.sleep(1000);
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                  frm.updateLabel.setText("("+count+"s)");
              }                
            });
            count--;
          }
        }
        catch (InterruptedException e) {
          // An interrupt is treated like a stop request.
          death = true;
        }
        // When death is still false after the countdown, a reload is queued and the outer loop
        // starts a new countdown.
        if (!death) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              frm.reloadActivities();
            }
          });
        }
        // On stop the label is cleared and the frame's reference is dropped, so the next check of
        // Auto-Refresh starts a fresh thread.
        if (death) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frm.updateLabel.setText("");
            }
          });
          frm.reloader = null;
          return;
        }
      }
    }
    
    
  }
  
}
