/*
 * Shows a small form where the user types or picks an EGov message id and can choose a file whose
 * bytes replace the message content. The form opens with a freshly generated GUID as the id.
 * Confirm checks that the id is not empty, records it in the history and closes; the caller then
 * reads it back through getIdMessaggio and getFileMessaggio. "Dettagli messaggio" sends the id and
 * the optional file content to the server and opens a detail form with the result. The combo
 * editor is the only place the current id lives, so every read goes through getCmbIdMessaggioValue
 * and every write through setCmbIdMessaggioValue.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.CmnGUID;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNFileBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMSuapRTMessaggioInsert extends BsfFRMBaseInternalFrame {
    
    private static final Log log = Log.getLog(DocFRMSuapRTMessaggioInsert.class);
    
    private String codiceIPA;
    /**
     * Static, so one history is shared by every instance of this form in the JVM. The newest id is
     * first, and each id appears once because addIdMessaggioToHistory removes any earlier copy
     * before adding it again.
     */
    private static LinkedList<String> idMessaggiHistory = new LinkedList<String>();
    
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel pnlMain = new JPanel();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    //
    private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM, 2);
    private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);
    private CtlWCNButton btnInspectMessage = new CtlWCNButton(BsfActions.VIEW, 2);
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNLabel lblIdMessaggio = new CtlWCNLabel();
    private CtlWCNComboBox cmbIdMessaggio = new CtlWCNComboBox(false);
    private CtlWCNLabel lblMessaggioFile = new CtlWCNLabel();
    private CtlWCNFileBox edtMessaggioFile = new CtlWCNFileBox();
    private CtlWCNButton btnRefreshIdMessaggio = new CtlWCNButton(BsfActions.REFRESH, 1);
    
    /**
     * codiceIPA is assigned before jbInit runs because jbInit puts it in the window title.
     */
    public DocFRMSuapRTMessaggioInsert(String codiceIPA)
    {
        this.codiceIPA = codiceIPA;
        
        try
        {
            // jbInit builds the components before init fills the combo and sets the default id.
            jbInit();
            init();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(595, 148));
        this.setResizable(false);
        this.setTitle("Suap RT - Forza Messaggio - Ente: " + codiceIPA);
        
        btnOk.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnOk_actionPerformed(e); } });
        btnCancel.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnCancel_actionPerformed(e); } });
        btnRefreshIdMessaggio.addActionListener((new ActionListener() { public void actionPerformed(ActionEvent e){ btnRefreshIdMessaggio_actionPerformed(e); } }));
        btnRefreshIdMessaggio.setToolTipText("Genera un nuovo id messaggio casuale");
        btnInspectMessage.setText("Dettagli messaggio");
        btnInspectMessage.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnInspectMessage_actionPerformed(e); } });
                
        lblIntestazione.setText("Dettagli Messaggio");
        lblIdMessaggio.setText("Id Messaggio EGov");
        lblIdMessaggio.setHorizontalAlignment(SwingConstants.RIGHT);
        lblIdMessaggio.setLabelFor(cmbIdMessaggio);
        lblMessaggioFile.setText("Contenuto Messaggio");
        lblMessaggioFile.setHorizontalAlignment(SwingConstants.RIGHT);
        lblMessaggioFile.setLabelFor(edtMessaggioFile);
        
        pnlMain.setLayout(xYLayout1);
        pnlMain.add(lblIntestazione, new XYConstraints(15, 4, 225, 20));
        pnlMain.add(lblIdMessaggio, new XYConstraints(15, 30, 120, 20));
        pnlMain.add(cmbIdMessaggio, new XYConstraints(140, 30, 415, 20));
        pnlMain.add(btnRefreshIdMessaggio, new XYConstraints(555, 30, 20, 20));
        pnlMain.add(lblMessaggioFile, new XYConstraints(15, 60, 120, 20));
        pnlMain.add(edtMessaggioFile, new XYConstraints(140, 60, 435, 20));
        // toolbar
        toolbar.add(btnOk);
        toolbar.add(btnCancel);
        toolbar.add(btnInspectMessage);
        // aggiunta componenti
        this.add(toolbar, BorderLayout.NORTH);
        this.add(pnlMain, BorderLayout.CENTER);
    }
    
    private void init() {
        cmbIdMessaggio.setType(String.class);
        // The combo is editable so an id that is not in the history can be typed; the editor then
        // holds a plain String.
        cmbIdMessaggio.setEditable(true);
        // The history is loaded before the default id is generated, so the editor ends up showing
        // the new GUID and not whatever reloading the items left in it.
        loadIdMessaggiHistory();
        // genera un id messaggio casuale come default
        refreshIdMessaggio();
    }
    
    /**
     * azioni toolbar: conferma
     * @param e
     */
    private void btnOk_actionPerformed(ActionEvent e) {
        BsfUtils.validateFocusOwner();
        String idMessaggio = getCmbIdMessaggioValue();
        if(log.isTraceEnabled())
            log.trace("id messaggio=" + idMessaggio);
        // A null or empty id shows an error and leaves the form open, and the history is not
        // changed.
        if(idMessaggio == null || "".equals(idMessaggio))
            BsfMsg.error(this, "Id messaggio è un dato obbligatorio");
        else
        {
            addIdMessaggioToHistory(idMessaggio);
            // The selection is marked as confirmed before closing; the cancel path closes without
            // this call.
            setSelectionOk(true);
            doDefaultCloseAction();
        }
    }
    
    /**
     * azioni toolbar: esci senza confermare
     * @param e
     */
    private void btnCancel_actionPerformed(ActionEvent e) {
        doDefaultCloseAction();
    }
    
    /** metodi esterni di acquisizione **/
    public String getIdMessaggio() {
        // Reads the editor, not the selected item, so typed text is returned as well; it is null
        // when the editor holds neither a String nor a CtlComboBoxElement.
        return getCmbIdMessaggioValue();
    }
    
    public File getFileMessaggio() {
        // May be null when no file was chosen; inspectMessage then sends no forced content.
        return edtMessaggioFile.getFile();
    }
    
    private void btnRefreshIdMessaggio_actionPerformed(ActionEvent e) {
        refreshIdMessaggio();
    }
    
    private void refreshIdMessaggio() {
        String idMessaggio = buildIdMessaggio();
        setCmbIdMessaggioValue(idMessaggio);
    }
    
    private String buildIdMessaggio() {
        // Each call builds a new CmnGUID, so every refresh replaces the editor text with a
        // different id.
        return new CmnGUID().toString();
    }
    
    private void setCmbIdMessaggioValue(String value) {
        // Writes only the editor text, so the value does not have to be one of the combo items.
        cmbIdMessaggio.getEditor().setItem(value);
    }
    
    /** store history id messaggi */
    private void addIdMessaggioToHistory(String idMessaggio) {
        // Example: history [B, A] and A is confirmed; removeFirstOccurrence gives [B], then
        // addFirst gives [A, B].
        idMessaggiHistory.removeFirstOccurrence(idMessaggio);
        idMessaggiHistory.addFirst(idMessaggio);
        loadIdMessaggiHistory();
        // the reloaded items leave the editor without the id just confirmed, which getIdMessaggio reads
        setCmbIdMessaggioValue(idMessaggio);
    }
    
    private void loadIdMessaggiHistory() {
        // With an empty history the combo items are left as they are.
        if(idMessaggiHistory.size() > 0) {
            List<CtlComboBoxElement> items = new ArrayList<CtlComboBoxElement>();
            for(String idMessaggio : idMessaggiHistory)
                items.add(new CtlComboBoxObject(idMessaggio, idMessaggio));
            // The whole item list is rebuilt from the history on each call, and each id is passed
            // as both arguments of its CtlComboBoxObject.
            cmbIdMessaggio.setItems(items.toArray(new CtlComboBoxElement[items.size()]), false);
        }
    }
    
    /** valore corrente dell'editor della combo, testo libero o elemento selezionato */
    private String getCmbIdMessaggioValue() {
        String result = null;
        // The editor item is a String when the text was typed and a CtlComboBoxElement when an
        // item was picked; for an element, its combo value is cast to String.
        Object obj = cmbIdMessaggio.getEditor().getItem();
        if(obj instanceof String)
            result = (String) obj;
        else if(obj instanceof CtlComboBoxElement)
            result = (String) ((CtlComboBoxElement) obj).getComboValue();
        return result;
    }
    
    private void btnInspectMessage_actionPerformed(ActionEvent e) {
        try {
            inspectMessage();
            // Runs only when inspectMessage returns without throwing; on a SagaException the error
            // is shown and the history stays as it was.
            addIdMessaggioToHistory(getCmbIdMessaggioValue());
        } catch (SagaException se) {
            se.show(this);
        }
    }

    /**
     * richiede al server i dettagli del messaggio e li mostra in una nuova form
     * @throws SagaException
     */
    private void inspectMessage() throws SagaException {
        try {
            // The finally block puts the cursor back on every exit, including the early return for
            // a missing id.
            setWaitCursor(true);
            String idMessaggio = getCmbIdMessaggioValue();
            if(log.isTraceEnabled())
                log.trace("id messaggio=" + idMessaggio);
            File messaggioFile = getFileMessaggio();
            if(idMessaggio == null || "".equals(idMessaggio)) {
                BsfMsg.error(this, "Id messaggio è un dato obbligatorio");
                cmbIdMessaggio.requestFocus();
                return;
            }
            // When no file is selected, null content is sent to the server, the same value the
            // message list form sends.
            byte[] messaggioForcedContent = null;
            if(messaggioFile != null)
                messaggioForcedContent = CmnFileUtils.readFromFile(messaggioFile);
            
            // The server looks up the message by entity code and id using the current session, and
            // gets the forced file bytes when a file is given.
            DocSuapRTMessageDetails messageInfo = DocService.getBLGPratiche().getSuapRTMessageDetails(AutUtils.getSession(), codiceIPA, idMessaggio, messaggioForcedContent);
            
            DocFRMSuapRTMessageInfo frm = new DocFRMSuapRTMessageInfo(codiceIPA, messageInfo);
            openForm(frm);
            
        } catch (RemoteException re) {
            // RemoteException from the server call and IOException from reading the file both
            // become SagaException, which btnInspectMessage_actionPerformed shows.
            throw MsgUtils.toSagaException(re);
        } catch (IOException ioe) {
            throw MsgUtils.toSagaException(ioe);
        } finally {
            setWaitCursor(false);
        }
    }

}
