/*
 * Lists the message ids the server holds for one entity, identified by its IPA code, with one grid
 * row per id and the count in the status bar. Refresh reloads the list. A double-click on a row
 * asks the server for that message's details and opens them in a DocFRMSuapRTMessageInfo form.
 * Both server calls go through DocService.getBLGPratiche with the current session. A
 * RemoteException is turned into a SagaException and shown in this form.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class DocFRMSuapRTViewMessageList extends BsfFRMBaseInternalFrame{
    
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private CtlWCNGridScroller grid = new CtlWCNGridScroller();
    
    private CtlWCNButton btnRefresh = new CtlWCNButton(BsfActions.REFRESH, 1);
    
    private String codiceIpa;
    private String desEnte;
    
    public DocFRMSuapRTViewMessageList(String codiceIpa, String desEnte) {
        this.codiceIpa = codiceIpa;
        this.desEnte = desEnte;
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() {
        this.setTitle("Messaggi Ente");
        this.setSize(new Dimension(600, 350));
        this.setResizable(true);
        this.setMaximizable(true);
        grid.addMouseListener(new MouseAdapter() { public void mouseClicked(MouseEvent e) { grid_mouseClicked(e); } });
        this.add(grid, BorderLayout.CENTER);
        btnRefresh.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e){ btnRefresh_actionPerformed(e); } });
        toolbar.add(btnRefresh);
        this.add(toolbar, BorderLayout.NORTH);
        addStatusbarToContentPane();
    }
    
    private void init() {
        initGrid();
        // Replaces the generic title set in jbInit with the entity description and IPA code; this
        // happens after initGrid so the columns exist before reload fills them.
        setTitle("Messaggi Ente " + desEnte + " [" + codiceIpa + "]");
        reload();
    }
    
    private void initGrid() {
        grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        grid.setAutoRowInsertEnabled(false);
        grid.setForceEditableForJButton(true);
        initGridColumns();
    }
    
    private void initGridColumns() {
        // The only column reads MessageGridRow objects through the name idMessaggioEGov, which
        // matches that class's getter and setter pair.
        grid.setColumns(MessageGridRow.class, new CtlGridColumnDescriptor[] {
                new CtlGridColumnDescriptor("Id Messaggio", "idMessaggioEGov", 100, false)
            });
    }
    
    /**
     * ricarica i dati per la form
     */
    private void reload() {
        try {
            setWaitCursor(true);
            try {
                List<String> list = DocService.getBLGPratiche().getSuapRTMessageList(AutUtils.getSession(), this.codiceIpa);
                //caricare la griglia
                List<MessageGridRow> rows = new ArrayList<MessageGridRow>();
                // A null or empty list still reaches setRows with an empty list, so earlier rows
                // are cleared and the status reads "0 messaggi in coda".
                if(list != null && !list.isEmpty()) {
                    for(String idMessaggio : list)
                        rows.add(new MessageGridRow(idMessaggio));
                }
                grid.setRows(rows);
                // Example: three ids from the server give three rows and the status "3 messaggi in
                // coda".
                setStatusMessage(rows.size() + " messaggi in coda");
            } catch(RemoteException rem) {
                // The inner try turns RemoteException into SagaException so the single outer catch
                // shows every failure, while finally restores the cursor.
                throw MsgUtils.toSagaException(rem);
            }
        } catch(SagaException se) {
            se.show(this);
        } finally {
            setWaitCursor(false);
        }
    }
    
    private void grid_mouseClicked(MouseEvent e) {
        // Only a double click opens details; single clicks just select the row.
        if(e.getClickCount() == 2) {
            try {
                try {
                    MessageGridRow row = (MessageGridRow) grid.getSelectedObject();
                    // getSelectedObject is null when no row is selected, and then nothing is
                    // requested.
                    if(row != null) {
                        // null is passed as the forced content, so the details come from the
                        // server's own copy of the message.
                        DocSuapRTMessageDetails messageInfo = DocService.getBLGPratiche().getSuapRTMessageDetails(AutUtils.getSession(), this.codiceIpa, row.getIdMessaggioEGov(), null);
                        DocFRMSuapRTMessageInfo frm = new DocFRMSuapRTMessageInfo(codiceIpa, messageInfo);
                        openForm(frm);
                    }
                } catch(RemoteException rem) {
                    throw MsgUtils.toSagaException(rem);
                }
            } catch(SagaException se) {
                se.show(this);
            }
        }
    }
    
    private void btnRefresh_actionPerformed(ActionEvent e) 
    {
        reload();
    }

    /**
     * Wraps one message id per grid row so the grid can read it as the idMessaggioEGov property.
     */
    private static class MessageGridRow
    {
        private String idMessaggioEGov;

        public MessageGridRow(String idMessaggioEGov)
        {
            this.idMessaggioEGov = idMessaggioEGov;
        }

        public void setIdMessaggioEGov(String idMessaggioEGov)
        {
            this.idMessaggioEGov = idMessaggioEGov;
        }

        public String getIdMessaggioEGov()
        {
            return idMessaggioEGov;
        }
    }
}
