/*
 * Internal frame for trying out mobile notifications by hand. The "Test Push" tab loads the online
 * cloud users into a combo box and pushes a notification, built from four text fields, to the
 * selected user. The "Test one" tab looks up the mobile users for a chosen registry record and
 * notification class, and prints them to the console. The frame is also a desktop-link source:
 * createLink saves the non-null message fields under a "test_push" JSON key, and the nested
 * LinkActivator parses that JSON back and opens a new frame whose init fills in the same fields.
 */
package it.saga.library.common.mobile.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.misc.BsfDesktopLinkActivator;
import it.saga.library.common.CmnService;
import it.saga.library.common.misc.CmnConsole;
import it.saga.library.common.mobile.CmnDACMobileUser;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.esb.smc.EsbSMCUtils;
import it.saga.library.esb.smc.mobile.EsbMobileNotification;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLink;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLinkable;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Implements WkfDesktopLinkable so the desktop can pin this form. Its own activateLink does
 * nothing, because opening a pinned link is handled by the nested LinkActivator class.
 */
public class CmnFRMTestMobile extends BsfFRMBaseInternalFrame implements WkfDesktopLinkable{
    private CtlWCNTabbedPane pnlMain = new CtlWCNTabbedPane();
    private JPanel pnlTestone = new JPanel();
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    private JPanel pnlRicercaUtentiPerAnagrafica = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private CtlWCNLabel lblAnagrafica = new CtlWCNLabel();
    /**
     * Typed search control for registry records. It is bound to An1DACAnagrafeUnica in init, and
     * its value gives the pkid used by the registry lookup.
     */
    private CtlWCNSearchControl<An1DACAnagrafeUnica>edtAnagrafica = new CtlWCNSearchControl<>();
    private CtlWCNButton btnRicercaPerAnagrafica = new CtlWCNButton();
    private JPanel pnlTestPush = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * Holds the CmnDACMobileUser list loaded by the Refresh button. The send handler casts the
     * selected item back to CmnDACMobileUser.
     */
    private CtlWCNComboBox utente = new CtlWCNComboBox();
    private JButton btnRefresh = new JButton();
    private CtlWCNLabel lblUser = new CtlWCNLabel();
    private CtlWCNLabel lblMessageClass = new CtlWCNLabel();
    private CtlWCNLabel lblTitle = new CtlWCNLabel();
    private CtlWCNLabel lblBody = new CtlWCNLabel();
    private CtlWCNLabel lblContent = new CtlWCNLabel();
    private CtlWCNTextBox messageClass = new CtlWCNTextBox();
    private CtlWCNTextBox messageTitle = new CtlWCNTextBox();
    private CtlWCNTextBox messageBody = new CtlWCNTextBox();
    private CtlWCNTextAreaBox messageContent = new CtlWCNTextAreaBox();
    private JButton btnSendMessage = new JButton();
    private CtlWCNLabel classeNotifica = new CtlWCNLabel();
    /**
     * Notification class typed by the user and passed as a filter to the registry lookup, together
     * with the record's pkid.
     */
    private CtlWCNTextBox edtClasseNofifica = new CtlWCNTextBox();

    /**
     * Costruisce un oggetto di questo tipo
     */
    public CmnFRMTestMobile(JSONObject p) {
        // Layout is built first, then init fills in values from the optional JSON.
        super();
        try {
            jbInit();
            init(p);
        } catch (Exception exc) {
            new SagaException(exc).show(this);
        }
    }

    /**
     * Costruttore
     */
    public CmnFRMTestMobile() {
        // A null JSON means there are no values to fill in; init then only sets up the search
        // control.
        this(null);
    }


    /**
     * Inizializza il form
     * @throws Exception
     */
    private void jbInit() throws Exception {
        setTitle("Test mobile");
        setSize(new Dimension(586, 378));
        setResizable(true);
        pnlTestone.setLayout(verticalFlowLayout1);
        pnlRicercaUtentiPerAnagrafica.setLayout(xYLayout1);
        pnlRicercaUtentiPerAnagrafica.setPreferredSize(new Dimension(100, 100));
        lblAnagrafica.setText("Anagrafica");
        btnRicercaPerAnagrafica.setText("Ricerca per anagrafica");
        btnRicercaPerAnagrafica.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRicercaPerAnagrafica_actionPerformed(e);
            }
        });
        pnlTestPush.setLayout(xYLayout2);
        btnRefresh.setText("Refresh");
        btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRefresh_actionPerformed(e);
            }
        });
        lblUser.setText("Utente");
        lblUser.setHorizontalAlignment(SwingConstants.RIGHT);
        lblMessageClass.setText("messageClass");
        lblMessageClass.setHorizontalAlignment(SwingConstants.RIGHT);
        lblTitle.setText("title");
        lblTitle.setHorizontalAlignment(SwingConstants.RIGHT);
        lblBody.setText("body");
        lblBody.setHorizontalAlignment(SwingConstants.RIGHT);
        lblContent.setText("content");
        lblContent.setHorizontalAlignment(SwingConstants.RIGHT);
        btnSendMessage.setText("Invia messaggio di notifica");
        btnSendMessage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSendMessage_actionPerformed(e);
            }
        });
        classeNotifica.setText("Classe notifica");
        // XYConstraints are absolute x, y, width, height. The notification class row sits at y=40,
        // just below the registry row at y=10, and the search button lines up with it on the
        // right.
        pnlRicercaUtentiPerAnagrafica.add(edtClasseNofifica, new XYConstraints(95, 40, 270, 20));
        pnlRicercaUtentiPerAnagrafica.add(classeNotifica, new XYConstraints(15, 40, 75, 20));
        pnlRicercaUtentiPerAnagrafica.add(btnRicercaPerAnagrafica, new XYConstraints(370, 40, 150, 20));
        pnlRicercaUtentiPerAnagrafica.add(edtAnagrafica, new XYConstraints(95, 10, 270, 20));
        pnlRicercaUtentiPerAnagrafica.add(lblAnagrafica, new XYConstraints(15, 10, 75, 20));
        pnlTestone.add(pnlRicercaUtentiPerAnagrafica, null);
        pnlTestPush.add(btnSendMessage, new XYConstraints(280, 280, 185, 35));
        pnlTestPush.add(messageContent, new XYConstraints(100, 135, 365, 135));
        pnlTestPush.add(messageBody, new XYConstraints(100, 105, 365, 20));
        pnlTestPush.add(messageTitle, new XYConstraints(100, 75, 365, 20));
        pnlTestPush.add(messageClass, new XYConstraints(100, 45, 365, 20));
        pnlTestPush.add(lblContent, new XYConstraints(15, 135, 80, 20));
        pnlTestPush.add(lblBody, new XYConstraints(15, 105, 80, 20));
        pnlTestPush.add(lblTitle, new XYConstraints(15, 75, 80, 20));
        pnlTestPush.add(lblMessageClass, new XYConstraints(15, 45, 80, 20));
        pnlTestPush.add(lblUser, new XYConstraints(15, 15, 80, 20));
        pnlTestPush.add(btnRefresh, new XYConstraints(470, 15, 90, 20));
        pnlTestPush.add(utente, new XYConstraints(100, 15, 365, 20));
        // Tabs appear in the order they are added, so "Test Push" is the first tab.
        pnlMain.addTab("Test Push", pnlTestPush);
        pnlMain.addTab("Test one",pnlTestone);
        this.getContentPane().add(this.pnlMain, BorderLayout.CENTER);

    }

    /**
     * Inizializza il form
     * @throws SagaException
     */
    private void init(JSONObject p) throws SagaException {
        try {
            // Runs before the null check, so the search control is usable whether or not link data
            // was given.
            edtAnagrafica.init(An1DACAnagrafeUnica.class);
            // isNull is true both when the key is missing and when it holds JSON null. In either
            // case the message fields keep their defaults.
            if (p == null || p.isNull("test_push")) {
                return;
            }
            // getJSONObject throws JSONException if "test_push" is not an object, and the catch
            // below rethrows it as SagaException. Example: {"test_push":{"messageTitle":" Hi "}}
            // gives the title "Hi". The other three keys are missing, so optString returns "" for
            // them, and cleanUpString turns that into null.
            JSONObject tp = p.getJSONObject("test_push");
            messageBody.setValue(cleanUpString(tp.optString("messageBody")));
            messageTitle.setValue(cleanUpString(tp.optString("messageTitle")));
            messageClass.setValue(cleanUpString(tp.optString("messageClass")));
            messageContent.setValue(cleanUpString(tp.optString("messageContent")));
        } catch (JSONException jsone) {
            throw new SagaException(jsone);
        }
    }



    /**
     * Toglie spazi all'inizio e alla fine della stringa
     * e se è vuota torna null
     */
    private String cleanUpString(String val) {
        // Example: " a " becomes "a", while " " becomes "" and then null. This way blank values
        // and missing keys both end up as null.
        if (val != null) {
            val = val.trim();
        }
        if (val == null || "".equals(val)) {
            return null;
        }
        return val;
    }


    /**
     * Gestisce le chiavi di scelta rapida
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {

        // Only delegates to the superclass; no shortcut keys are handled here.
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /******************************************************************************
     *                           LINK
     ******************************************************************************/


    /**
     * Ritorna lo stato del collegamento al desktop del form
     * @throws SagaException
     */
    public GetStatusResult getStatus(GetStatusParams params) throws SagaException {
        // The status is always ON, so the check in createLink never takes its null branch.
        return new GetStatusResult(Status.ON);
    }



    /**
     * Crea un collegamento a desktop
     *
     * @return un link di tipo WkfDesktopLink se lo stato del form è attivo, null altrimenti
     */
    public CreateLinkResult createLink(CreateLinkParams params) throws SagaException {
        try {
            // Asks this frame's own getStatus, which makes link creation depend on the form being
            // active.
            WkfDesktopLinkable.GetStatusResult status = getStatus(new WkfDesktopLinkable.GetStatusParams());
            if (!status.getStatus().isOn()) {
                return null;
            }
            // Fallback description, used when getTitle throws.
            String des = "Collegamento";
            try {
                des = this.getTitle();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            JSONObject path = new JSONObject();
            JSONObject test_push = new JSONObject();
            // Only non-null fields are written. On reopening, init reads the missing keys as ""
            // and cleans them back to null, so the round trip keeps the field values.
            if(messageBody.getValue()  != null) test_push.put("messageBody", messageBody.getValue());
            if(messageClass.getValue()  != null) test_push.put("messageClass", messageClass.getValue());
            if(messageContent.getValue()  != null) test_push.put("messageContent", messageContent.getValue());
            if(messageTitle.getValue()  != null) test_push.put("messageTitle", messageTitle.getValue());
            path.put("test_push", test_push);
            // The CreateLinkInfo holds the JSON, the description and the orange pin icon. Its
            // description and icon are used when non-null, with the local values as fallbacks.
            BsfFRMPkBaseInternalFrame.CreateLinkInfo clInfo= new BsfFRMPkBaseInternalFrame.CreateLinkInfo(path, des, WkfIndexedIcons.notePinOrange);
            // The serialized JSON becomes the link data, and LinkActivator.class is recorded as
            // the class that handles it.
            return new CreateLinkResult(new WkfDesktopLink(LinkActivator.class, path.toString(), (clInfo.getDes() != null ? clInfo.getDes() : des), 
                                                           clInfo.getIcon() != null ? clInfo.getIcon() : WkfIndexedIcons.notePinOrange));
        } catch (JSONException ex) {
           throw new SagaException(ex);
        }
    }

    /**
     * L'attivazione dei collegamenti è gestita da LinkActivator
     */
    public ActivateLinkResult activateLink(ActivateLinkParams params) throws SagaException {
        // Always null; opening a link goes through LinkActivator instead.
        return null;
    }

    /**
     * Static and public with a no-argument constructor, so it can be created without an instance
     * of the outer frame.
     */
    public static class LinkActivator implements WkfDesktopLinkable {
        /**
         * Costruttore
         */
        public LinkActivator() {
            super();
        }

        /**
         * Attiva un collegamento
         */
        public it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLinkable.ActivateLinkResult activateLink(ActivateLinkParams params) throws SagaException {
            BsfFRMBaseInternalFrame parent = params.getParentFrame();
            try {
                WkfDesktopLink link = params.getLink();
                // A link with no data fails with an error message keyed "missingLinkData" and
                // opens no frame.
                if (link.getLinkData() == null) {
                    return new ActivateLinkResult(false, new MsgDACMessage(MsgDACMessage.TYPE_ERROR, BsfDesktopLinkActivator.class, "missingLinkData").getMessageContainer());
                }
                JSONObject obj = new JSONObject(link.getLinkData());
                // idAn1 is read only to print it. Links made by createLink never contain this key,
                // so for them it prints null.
                String idAn1 = obj.optString("idAn1", null);
                System.out.println("idAn1="+idAn1);
                // The whole link object is passed in, and the constructor's init picks out its
                // "test_push" section.
                CmnFRMTestMobile frm = new CmnFRMTestMobile(obj);
                // Replaces the default "Test mobile" title with the link's description.
                frm.setTitle(link.getDes());
                parent.openForm(frm);
                return new ActivateLinkResult(true);
            } catch (JSONException exc) {
                throw new SagaException(exc);
            }
        }

        /**
         * Always returns null: this class only activates links.
         */
        public GetStatusResult getStatus(GetStatusParams params) throws SagaException {
            return null;
        }

        /**
         * Always returns null: links are created by the outer frame.
         */
        public CreateLinkResult createLink(CreateLinkParams params) throws SagaException {
            return null;
        }
    }

    /**
     * Cerca gli utenti mobile dell'anagrafica selezionata e li mostra in console
     */
    private void btnRicercaPerAnagrafica_actionPerformed(ActionEvent e) {
        try {
            // With no registry record selected, the click does nothing.
            if (edtAnagrafica.getValue() == null) {
                return;
            }
            An1DACAnagrafeUnica an1 = edtAnagrafica.getValue();
            // Remote call using the current user session, the typed notification class and the
            // record's pkid.
            List<CmnDACMobileUser> users = CmnService.getBLGMobile().readMobileUsersByAnagraficaForNotify(AutCFGClientSession.getUserSession(),edtClasseNofifica.getValue(), an1.getPkid());
            // Results go to standard error as a count followed by one line per user with pkid,
            // description and status. CmnConsole.show then brings up the console that displays
            // them.
            System.err.println("Trovati " + users.size() + " utenti mobile per l'anagrafica: " + an1.toString());
            for (CmnDACMobileUser mu: users) {
                System.err.println("\t-[" + mu.getPkid() +"] " + mu.getMobileDescription() + " (" + mu.getStatus() + ")"  );
            }
            CmnConsole.show();
        } catch (RemoteException re) {
            // Remote failures are turned into a SagaException by CdtUtils and shown as a dialog on
            // this frame.
            CdtUtils.handleRemoteExceptionsAndReturn(re).show(this);
        } catch (SagaException se) {
            se.show(this);
        }
    }

    /**
     * Aggiorna le informazioni sugli utenti di notifica
     */
    private void btnRefresh_actionPerformed(ActionEvent e) {
        try{
            // The wait cursor is reset in finally, so it is cleared on both success and failure.
            setWaitCursor(true);
            // Passes null as the second argument to get the online cloud users, which then replace
            // the combo's items.
            List<CmnDACMobileUser> cloud = CmnService.getBLGMobile().listOnlineCloud(AutCFGClientSession.getUserSession(), null);
            utente.setItems(cloud);
        }catch(RemoteException re){
            CdtUtils.handleRemoteExceptionsAndReturn(re).show(this);
            // On failure the combo is emptied, so it does not keep a user list from an earlier
            // refresh.
            utente.setItems(new ArrayList());
        }catch(SagaException se){
            se.show(this);
            utente.setItems(new ArrayList());
        }finally{
            setWaitCursor(false);
        }
    }

    /**
     * Invia il messaggio di notifica al cloud per un determinato utente
     */
    private void btnSendMessage_actionPerformed(ActionEvent e) {
        try{
            setWaitCursor(true);
            // Builds the notification for the combo's selected user, then copies the four text
            // values into it as they stand when the button is clicked.
            EsbMobileNotification not = EsbMobileNotification.buildNotificationToSmacUser((CmnDACMobileUser)utente.getSelectedItem());
            not.setTitle(messageTitle.getValue());
            not.setBody(messageBody.getValue());
            not.setContent(messageContent.getValue());
            not.setMessageClass(messageClass.getValue());
            // Sends the single notification wrapped in a one-element array. Errors are shown as a
            // dialog, and the wait cursor is reset in finally.
            EsbSMCUtils.pushNotifications(new EsbMobileNotification[]{not});
        }catch(SagaException se){
            se.show(this);
        }finally{
            setWaitCursor(false);
        }
    }
}
