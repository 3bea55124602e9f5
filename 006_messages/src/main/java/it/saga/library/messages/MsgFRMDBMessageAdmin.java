/*
 * Lists persisted message containers in a grid inside an internal frame, newest first, and lets
 * the user filter them by identifier, open one or delete one. The constructor builds the controls,
 * restores the frame's saved coordinates and defines the grid columns, then queues the first load.
 * Every load goes through refresh, which swaps a new query data source into the grid. View and
 * delete act on the selected grid row and call the remote service returned by MsgUtils.getBLG()
 * with the current user session. Closing the frame saves its coordinates using the configuration
 * string that was captured at construction.
 */
package it.saga.library.messages;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.persistence.MsgDACPersistedContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class MsgFRMDBMessageAdmin extends BsfFRMBaseInternalFrame {
  private static LocLocalizator loc = new LocLocalizator("MsgFRMDBMessageAdmin");
  private String frameConfig;

  private JToolBar toolbar = new JToolBar();
  private CtlWCNGridScroller grdMsgs = new CtlWCNGridScroller();
  private CtlWCNButton btnRefresh = new CtlWCNButton();
  private JPanel pnlBottom = new JPanel();
  private CtlWCNTextBox edtFilter = new CtlWCNTextBox();
  private CtlWCNLabel lblFilter = new CtlWCNLabel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private CtlWCNButton btnDelete = new CtlWCNButton();
  private CtlWCNButton btnView = new CtlWCNButton();

  public MsgFRMDBMessageAdmin() {
    this.setResizable(true);
    this.setMaximizable(true);
    try {
      jbInit();
      // The returned configuration string is kept so that this_internalFrameClosed can pass it
      // back to saveFrameCoords when the frame is closed.
      frameConfig = MsgUtils.restoreFrameCoords(this);
    } catch (Exception exc) {
      // A layout or restore failure is shown to the user instead of thrown, so the frame is still
      // created and the grid setup below still runs.
      new SagaException(exc).show(this);
    }

    // setup result grid -----------------------------------------------
    CtlGridColumnPropertyFactory pf = null;
    grdMsgs.setEditable(false);
    grdMsgs.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    // Each column is bound to a property of MsgDACPersistedContainer by field name; the insertion
    // date uses the full property form because it needs a timestamp cell behaviour besides the
    // header, field and width.
    grdMsgs.setColumns(MsgDACPersistedContainer.class, new CtlGridColumnDescriptor[] {
                       // date ins - a bit complicated
                       new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
                               CtlGridColumnPropertyFactory.newDescription(loc.get("hdrDataIns")),
                               CtlGridColumnPropertyFactory.newField("dataIns"),
                               CtlGridColumnPropertyFactory.newPreferredWidth(-115),
                               CtlGridColumnPropertyFactory.newBehaviourClass(CtlTableCellBehaviour_Timestamp.class)
                               }),
                       new CtlGridColumnDescriptor(loc.get("hdrIdentifier"), "identifier"),
                       new CtlGridColumnDescriptor(loc.get("hdrErrors"), "countError", -50),
                       new CtlGridColumnDescriptor(loc.get("hdrWarnings"), "countWarning", -50),
                       new CtlGridColumnDescriptor(loc.get("hdrInfos"), "countInfo", -50),
                       new CtlGridColumnDescriptor(loc.get("hdrIgnores"), "countIgnore", -50),
        }
        );

    // The first query is queued on the event thread rather than run inline, so it runs after the
    // constructor has returned; a failure appears as an error dialog over this frame.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          refresh();
        } catch (SagaException exc) {
          exc.show(MsgFRMDBMessageAdmin.this);
        }
      }
    });
  }

  private void jbInit() throws Exception {
    this.setTitle(loc.get("windowTitle"));
    this.setSize(new Dimension(505, 425));
    this.addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameClosed(InternalFrameEvent e) {
        this_internalFrameClosed(e);
      }
    });
    toolbar.setPreferredSize(new Dimension(10, 26));
    toolbar.setFloatable(false);
    grdMsgs.setPreferredSize(new Dimension(454, 100));
    grdMsgs.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        grdMsgs_mouseClicked(e);
      }
    });
    btnRefresh.setIcon(CmnImages.Refresh2);
    btnRefresh.setToolTipText(loc.get("btnRefreshTooltip"));
    btnRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnRefresh_actionPerformed(e);
      }
    });
    pnlBottom.setLayout(borderLayout1);
    edtFilter.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        edtFilter_keyPressed(e);
      }
    });
    edtFilter.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        edtFilter_valueChanged(e);
      }
    });
    lblFilter.setText(loc.get("lblFilter"));
    lblFilter.setPreferredSize(new Dimension(70, 14));
    lblFilter.setHorizontalAlignment(SwingConstants.TRAILING);
    borderLayout1.setHgap(5);
    btnDelete.setIcon(CmnImages.Delete);
    btnDelete.setToolTipText(loc.get("btnDeleteTooltip"));
    btnDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDelete_actionPerformed(e);
      }
    });
    btnView.setIcon(CmnImages.ViewDocument);
    btnView.setToolTipText(loc.get("btnViewTooltip"));
    btnView.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnView_actionPerformed(e);
      }
    });
    toolbar.add(btnRefresh, null);
    toolbar.add(btnView,null);
    toolbar.add(btnDelete, null);
    getContentPane().add(toolbar, BorderLayout.NORTH);
    getContentPane().add(grdMsgs, BorderLayout.CENTER);
    pnlBottom.add(lblFilter, BorderLayout.WEST);
    pnlBottom.add(edtFilter, BorderLayout.CENTER);
    getContentPane().add(pnlBottom, BorderLayout.SOUTH);
  }

  /**
   * popola la griglia con i dati
   */
  public void refresh()
    throws SagaException {
    this.setWaitCursor(true);
    try {
      String where = "";
      ArrayList params = new ArrayList();
      // A null or empty filter adds no where clause, so every container is listed; otherwise the
      // text is a substring match, e.g. "abc" becomes the bound parameter "%abc%" for the single
      // placeholder.
      if (edtFilter.getText() != null && edtFilter.getText().length() > 0) {
        where = "where m.identifier like ? ";
        params.add("%" + edtFilter.getText() + "%");
      }
      grdMsgs.setDataSource(new CtlGridQueryDataSource(
              "select m ",
              "from MsgDACPersistedContainer m ",
              where,
              "order by m.dataIns desc ", params.toArray()
              ));
    } finally {
      this.setWaitCursor(false);
    }
  }

  private void grdMsgs_mouseClicked(MouseEvent e) {
    if (e.getClickCount() != 2) {
      return;
    }
    // Only a double click opens the selected container; the null event is fine because
    // btnView_actionPerformed never reads its argument.
    btnView_actionPerformed(null);
  }
  /////////////////////////////////////////////////////////////////////////
  // listeners
  private void edtFilter_valueChanged(ValueChangedEvent e) {
    try {
      refresh();
    } catch (SagaException exc) {
      exc.show(this);
    }
  }
  private void btnRefresh_actionPerformed(ActionEvent e) {
    try {
      refresh();
    } catch (SagaException exc) {
      exc.show(this);
    }
  }

  /**
   * Deletes the selected container on the server after an OK confirmation, then drops only that
   * row from the grid without querying again.
   */
  private void btnDelete_actionPerformed(ActionEvent e) {
    this.setWaitCursor(true);
    try {
      try {
        MsgDACPersistedContainer ps = (MsgDACPersistedContainer) grdMsgs.getSelectedObject();
        // With no selection, nothing happens; the finally block still restores the cursor.
        if (ps == null) {
          return;
        }
        if (new MsgDACMessage(MsgDACMessage.TYPE_WARNING,
                              MsgFRMDBMessageAdmin.class, "confirmDeletion").show(this, new MsgACTOkCancel()).getValue() !=
            MsgACTOkCancel.OK) {
          return;
        }
        MsgUtils.getBLG().deleteContainer(AutCFGClientSession.getUserSession(), ps.getPkid());
        grdMsgs.removeRow(grdMsgs.getRowIndex(ps));
      } catch (RemoteException exc) {
        // The remote failure is wrapped so that the single outer handler shows it and the cursor
        // is reset.
        throw new SagaException(exc);
      }
    } catch (SagaException exc) {
      exc.show(this);
    } finally {
      this.setWaitCursor(false);
    }
  }

  private void edtFilter_keyPressed(KeyEvent e) {
    try {
    // Enter runs the query again even when the filter text has not changed, and so serves as a
    // manual reload.
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      refresh();
    }
    } catch (SagaException exc) {
      exc.show(this);
    }
  }

  /**
   * Reads the full content of the selected container from the server by its primary key and shows
   * it in a message window with a localized title; without a selection it does nothing.
   */
  private void btnView_actionPerformed(ActionEvent e) {
    this.setWaitCursor(true);
    try {
      try {
        MsgDACPersistedContainer ps = (MsgDACPersistedContainer) grdMsgs.getSelectedObject();
        if (ps == null) {
          return;
        }
        MsgDACContainer msgs = MsgUtils.getBLG().readContainer(AutCFGClientSession.getUserSession(), ps.getPkid());
        msgs.show(this, loc.get("showingDBMessage"));
      } catch (RemoteException exc) {
        throw new SagaException(exc);
      }
    } catch (SagaException exc) {
      exc.show(this);
    } finally {
      this.setWaitCursor(false);
    }
  }

  private void this_internalFrameClosed(InternalFrameEvent e) {
    try {
      MsgUtils.saveFrameCoords(this, frameConfig);
    } catch (SagaException exc) {
      exc.show(this);
    }
  }
}
