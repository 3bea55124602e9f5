/*
 * Shows processes in a WkfWCNProcessDescriptors panel limited by the given filter, with Refresh
 * and Stop buttons in a toolbar. The list is first read in loadData, after the base class's own
 * loading. Stop asks the server to stop the selected process by GUID and then reloads the list.
 * Errors from the buttons are shown to the user rather than thrown.
 */
package it.saga.library.workflow.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLGProcessManager;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.controls.WkfWCNProcessDescriptors;
import it.saga.library.workflow.misc.WkfProcessDescriptorsFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Maschera dei processi asincroni in esecuzione: aggiornamento e richiesta di interruzione.
 */
public class WkfFRMProcessDescriptors extends BsfFRMBaseInternalFrame {
    private final CtlWCNToolBar toolbar = new CtlWCNToolBar();
    private final WkfWCNProcessDescriptors pnlProcesses;

    /** The list is read from the server when the frame opens (loadData). */
    public WkfFRMProcessDescriptors(WkfProcessDescriptorsFilter filter) {
        // The filter decides which processes the panel reads on each refresh.
        pnlProcesses = new WkfWCNProcessDescriptors(filter);
        setTitle("Processi");
        setResizable(true);
        setMaximizable(true);
        setClosable(true);
        CtlWCNButton btnRefresh = new CtlWCNButton("Aggiorna");
        btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshProcessesAction();
            }
        });
        CtlWCNButton btnStop = new CtlWCNButton("Interrompi");
        btnStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopAction();
            }
        });
        toolbar.add(btnRefresh);
        toolbar.add(btnStop);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(pnlProcesses, BorderLayout.CENTER);
        // The preferred size and the actual size are both 760x360.
        setPreferredSize(new Dimension(760, 360));
        setSize(760, 360);
    }

    protected void loadData() {
        // Runs the base loading before the first refresh of the list.
        super.loadData();
        refreshProcessesAction();
    }

    public CtlWCNToolBar getToolbar() {
        return toolbar;
    }

    /** Shows the given columns and reads the list again from the server. */
    public void setColumnsVisibility(WkfWCNProcessDescriptors.SetColumnsVisibilityParams params) throws SagaException {
        // Unlike the button actions, a failed refresh here is thrown to the caller instead of
        // being shown.
        pnlProcesses.setColumnsVisibility(params);
        pnlProcesses.refresh();
    }

    private void refreshProcessesAction() {
        // The finally block turns the wait cursor off even when the refresh fails.
        setWaitCursor(true);
        try {
            pnlProcesses.refresh();
        } catch (SagaException ex) {
            ex.show(this);
        } finally {
            setWaitCursor(false);
        }
    }

    private void stopAction() {
        WkfBLGProcessManager.ProcessDescriptor p = pnlProcesses.getSelectedProcess();
        // Without a selection the button does nothing.
        if (p == null) {
            return;
        }
        try {
            // The server answers false when it will not stop the process. That case only shows a
            // message, not an error.
            boolean requested = WkfUtils.getBLG().requestProcessStop(AutCFGClientSession.getUserSession(), p.getGuid());
            if (!requested) {
                JOptionPane.showMessageDialog(this, "Il processo non puo' essere interrotto.");
            }
            // Refreshes even after a refusal, so the list shows the current server state.
            pnlProcesses.refresh();
        } catch (RemoteException ex) {
            // Remote failures are converted and shown in the same way as SagaException.
            MsgUtils.toSagaException(ex).show(this);
        } catch (SagaException ex) {
            ex.show(this);
        }
    }
}
