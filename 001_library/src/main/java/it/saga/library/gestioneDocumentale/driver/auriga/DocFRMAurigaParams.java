/*
 * Edits and stores the connection settings of a document-management driver: application and
 * instance codes, a token, optional fixed web-service credentials, a repository library, the
 * service URLs for units and folders, and a log folder. The constructor builds the layout in
 * jbInit and then runs init, which reads every setting through a DocFlowsDriverParamsManager built
 * from the AOO prefix. saveAction writes the same keys back through a fresh manager with the same
 * prefix. The username field and the "force user" checkbox keep each other in step through their
 * value-changed handlers. In debug mode a toolbar button imports a remote folder by its id and
 * opens its details.
 */
package it.saga.library.gestioneDocumentale.driver.auriga;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutFRMParameters;
import it.saga.library.authentication.misc.AutFRMParametersParams;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriverParamsManager;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.RepWCNLibraryComboBox;
import it.saga.pubblici.protocollo.driver.ProDriverParamsManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMAurigaParams extends BsfFRMBaseInternalFrame 
{
    /**
     * Area whose parameters are edited; stays null when the no-argument constructor is used, and
     * every load, save and parameter-form call derives its key prefix from it.
     */
    private ProDACAoo _AOO=null;
    private JPanel pnlMain = new JPanel();
    private XYLayout xYMain = new XYLayout();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNButton btnSave = new CtlWCNButton(BsfActions.SAVE,1);
    private CtlWCNLabel lblCodiceApplicazione = new CtlWCNLabel();
    private CtlWCNTextBox txtCodiceApplicazione = new CtlWCNTextBox();
    private CtlWCNLabel lblCodiceIstanza = new CtlWCNLabel();
    private CtlWCNTextBox txtCodiceIstanza = new CtlWCNTextBox();
    private CtlWCNLabel lblWsUsername = new CtlWCNLabel();
    private CtlWCNTextBox txtWsUsername = new CtlWCNTextBox();
    private CtlWCNLabel lblUserWsPassword = new CtlWCNLabel();
    private CtlWCNPassword txtWsPassword = new CtlWCNPassword();
    private CtlWCNLabel lblAuthToken = new CtlWCNLabel();
    private CtlWCNTextBox txtAuthToken = new CtlWCNTextBox();
    private CtlWCNButton btnGestioneParametri = new CtlWCNButton();
    private CtlWCNLabel lblUrlAddUd = new CtlWCNLabel();
    private CtlWCNTextBox txtUrlAddUd = new CtlWCNTextBox();
    private CtlWCNLabel lblUrlUpdUd = new CtlWCNLabel();
    private CtlWCNTextBox txtUrlUpdUd = new CtlWCNTextBox();
    private CtlWCNLabel lblUrlGetMetadataUd = new CtlWCNLabel();
    private CtlWCNTextBox txtUrlGetMetadataUd = new CtlWCNTextBox();
    private CtlWCNLabel lblRepLibraryName = new CtlWCNLabel();
    private RepWCNLibraryComboBox cmbRepLibraryName = new RepWCNLibraryComboBox();
    private CtlWCNLabel lblUrlAddFolder = new CtlWCNLabel();
    private CtlWCNTextBox txtUrlAddFolder = new CtlWCNTextBox();
    private CtlWCNLabel lblUrlUpdFolder = new CtlWCNLabel();
    private CtlWCNTextBox txtUrlUpdFolder = new CtlWCNTextBox();
    private CtlWCNLabel lblUrlGetMetadataFolder = new CtlWCNLabel();
    private CtlWCNTextBox txtUrlGetMetadataFolder = new CtlWCNTextBox();
    private CtlWCNLabel lblRecorderPath = new CtlWCNLabel();
    private CtlWCNTextBox txtRecorderPath = new CtlWCNTextBox();
    private CtlWCNCheckBox chkForceWsUser = new CtlWCNCheckBox();
    private JPanel pnlForceWsUserCredentials = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Separator added just before the import button, kept so init can hide it together with that
     * button outside debug mode.
     */
    private JSeparator sepTools;
    private CtlWCNButton btnImportFolder = new CtlWCNButton().applyToolbarIconAndTextStyle();

    public DocFRMAurigaParams()
    {
        // Delegates with a null area, so the settings are read and written under whatever prefix
        // ProConfig.buildAooParamsPrefix returns for null.
        this(null);
    }
    
    public DocFRMAurigaParams(ProDACAoo aoo)
    {
        _AOO=aoo;
        // The layout must exist before init fills the fields; an exception from either step is
        // only printed to the error stream, leaving the form open with whatever was already set.
        try {
            jbInit();
            init();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(636, 406));
        this.setTitle("Gestione Documentale Auriga - Configurazione Driver");
        this.addStatusbarToContentPane();

        pnlMain.setLayout(xYMain);
        pnlMain.setBorder(BorderFactory.createEmptyBorder(0,0,8,4));

        lblIntestazione.setText(this.getTitle().toUpperCase());

        btnSave.addActionListener(new java.awt.event.ActionListener()
                                  {
                                      public void actionPerformed(ActionEvent e)
                                      {
                                          btnSave_actionPerformed(e);
                                      }
                                  });
        lblUrlAddUd.setText("WS AddUd URL");
        lblUrlAddUd.setHorizontalAlignment(SwingConstants.RIGHT);
        lblUrlUpdUd.setText("WS UpdUd URL");
        lblUrlUpdUd.setHorizontalAlignment(SwingConstants.RIGHT);
        lblUrlGetMetadataUd.setText("GetMetadataUd URL");
        lblUrlGetMetadataUd.setHorizontalAlignment(SwingConstants.RIGHT);
        lblUrlAddFolder.setText("WS AddFolder URL");
        lblUrlAddFolder.setHorizontalAlignment(SwingConstants.RIGHT);
        lblUrlUpdFolder.setText("WS UpdFolder URL");
        lblUrlUpdFolder.setHorizontalAlignment(SwingConstants.RIGHT);
        lblUrlGetMetadataFolder.setText("GetMetadataFolder URL");
        lblUrlGetMetadataFolder.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCodiceApplicazione.setText("Codice Applicazione");
        lblCodiceApplicazione.setHorizontalAlignment(SwingConstants.RIGHT);
        lblWsUsername.setText("Username");
        lblWsUsername.setHorizontalAlignment(SwingConstants.RIGHT);
        lblUserWsPassword.setText("Password");
        lblUserWsPassword.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCodiceIstanza.setText("Codice Istanza");
        lblCodiceIstanza.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAuthToken.setText("Token Autenticazione");
        lblAuthToken.setHorizontalAlignment(SwingConstants.RIGHT);
        lblRepLibraryName.setText("Libreria di Repository");
        lblRepLibraryName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblRecorderPath.setText("Path cartella di Log");
        lblRecorderPath.setToolTipText("Percorso di un cartella del server in cui scrivere gli XML delle chiamate ai servizi Auriga per scopi di debug");
        lblRecorderPath.setHorizontalAlignment(SwingConstants.RIGHT);
        txtWsUsername.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {

            public void valueChanged(ValueChangedEvent e) {
                txtWsUsername_valueChanged(e);
            }
        });
        btnGestioneParametri.setText("Gestione parametri");
        btnGestioneParametri.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnGestioneParametri_actionPerformed(e);
            }
        });
        btnImportFolder.setText("Importa Fascicolo da Auriga");
        btnImportFolder.setToolTipText("Importa un fascicolo dal documentale Auriga dato il suo Id.");
        btnImportFolder.setIcon(CmnImages.Import);
        btnImportFolder.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnImportFolder_actionPerformed(e);
            }
        });
        chkForceWsUser.setText("forza Utente");
        chkForceWsUser.setToolTipText("forza l'utilizzo di uno specifico utente Auriga per tutte le chiamate a WS [SCONSIGLIATO]");
        chkForceWsUser.setHorizontalAlignment(SwingConstants.RIGHT);
        chkForceWsUser.setFocusable(false);
        chkForceWsUser.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {

            public void valueChanged(ValueChangedEvent e) {
                chkForceWsUser_valueChanged(e);
            }
        });
        pnlForceWsUserCredentials.setBorder(BorderFactory.createTitledBorder(" Utente WS "));
        pnlForceWsUserCredentials.setLayout(xYLayout1);
        toolbar.add(btnSave, null);
        toolbar.addSeparator();
        // addSeparator gives no reference back, so the separator is taken as the toolbar's last
        // component right after it is added; adding anything before this line would capture the
        // wrong component.
        sepTools=(JSeparator)toolbar.getComponentAtIndex(toolbar.getComponentCount()-1);
        toolbar.add(btnImportFolder,null);

        this.getContentPane().add(toolbar, BorderLayout.NORTH);

        // XYLayout places each control at absolute x, y, width, height; labels end near x 128 and
        // fields start at 132, so new rows must keep that column split.
        pnlMain.add(btnGestioneParametri, new XYConstraints(520, 4, 108, 24));
        pnlMain.add(lblIntestazione, new XYConstraints(8, 4, 464, 24));
        pnlMain.add(lblUrlAddUd, new XYConstraints(44, 156, 85, 20));
        pnlMain.add(txtUrlAddUd, new XYConstraints(132, 156, 484, 20));
        pnlMain.add(lblUrlUpdUd, new XYConstraints(44, 180, 85, 20));
        pnlMain.add(txtUrlUpdUd, new XYConstraints(132, 180, 484, 20));
        pnlMain.add(lblUrlGetMetadataUd, new XYConstraints(20, 204, 108, 20));
        pnlMain.add(txtUrlGetMetadataUd, new XYConstraints(132, 204, 484, 20));
        pnlMain.add(lblUrlAddFolder, new XYConstraints(20, 228, 108, 20));
        pnlMain.add(txtUrlAddFolder, new XYConstraints(132, 228, 484, 20));
        pnlMain.add(lblUrlUpdFolder, new XYConstraints(20, 252, 108, 20));
        pnlMain.add(txtUrlUpdFolder, new XYConstraints(132, 252, 484, 20));
        pnlMain.add(lblUrlGetMetadataFolder, new XYConstraints(0, 276, 128, 20));
        pnlMain.add(txtUrlGetMetadataFolder, new XYConstraints(132, 276, 484, 20));
        pnlMain.add(lblCodiceApplicazione, new XYConstraints(20, 44, 108, 20));
        pnlMain.add(txtCodiceApplicazione, new XYConstraints(132, 44, 152, 20));
        pnlMain.add(lblAuthToken, new XYConstraints(20, 100, 108, 20));
        pnlMain.add(txtAuthToken, new XYConstraints(132, 100, 396, 20));
        pnlMain.add(lblCodiceIstanza, new XYConstraints(44, 68, 84, 20));
        pnlMain.add(txtCodiceIstanza, new XYConstraints(132, 68, 152, 20));
        pnlMain.add(lblRepLibraryName, new XYConstraints(20, 128, 108, 20));
        pnlMain.add(cmbRepLibraryName, new XYConstraints(132, 128, 416, 20));
        pnlMain.add(lblRecorderPath, new XYConstraints(20, 304, 108, 20));
        pnlMain.add(txtRecorderPath, new XYConstraints(132, 304, 396, 20));
        // The credentials box holds the checkbox, username and password; its rows start at y -3
        // and 21 inside the titled border.
        pnlMain.add(pnlForceWsUserCredentials, new XYConstraints(296, 28, 248, 68));
        pnlForceWsUserCredentials.add(txtWsPassword, new XYConstraints(119, 21, 108, 20));
        pnlForceWsUserCredentials.add(lblUserWsPassword, new XYConstraints(51, 21, 64, 20));
        pnlForceWsUserCredentials.add(chkForceWsUser, new XYConstraints(27, -3, 92, 20));
        pnlForceWsUserCredentials.add(txtWsUsername, new XYConstraints(119, -3, 108, 20));

        this.getContentPane().add(pnlMain, BorderLayout.CENTER);
    }

    private void init()
    {
        // The log-folder row, the separator and the import button appear only in debug mode; the
        // parameter-management button is always hidden, though its handler stays wired.
        lblRecorderPath.setVisible(MnuUtils.isDebug());
        txtRecorderPath.setVisible(MnuUtils.isDebug());
        sepTools.setVisible(MnuUtils.isDebug());
        btnImportFolder.setVisible(MnuUtils.isDebug());
        btnGestioneParametri.setVisible(false);
        // Limits the library combo to libraries of the named repository driver class, so the
        // stored library name must be one of those.
        cmbRepLibraryName.setDriverClass("it.saga.pubblici.protocollo.driver.auriga.repository.ProBLGAurigaRepositoryDriver");
        // Credentials start disabled; they are enabled only through the checkbox handler when a
        // username is present or the user ticks the box.
        txtWsUsername.setEnabled(false);
        txtWsPassword.setEnabled(false);
        pack();
        setInitialComponent(txtCodiceApplicazione);        
        try
        {
            // A non-null prefix means the form is bound to an area, so its name and code are
            // appended to the title; with a null prefix the title is left as it is.
            String driverAooPrefix=ProConfig.buildAooParamsPrefix(_AOO);
            if (driverAooPrefix!=null) setTitle(getTitle()+" - A.O.O. "+_AOO.getDenominazione()+" ["+_AOO.getCodiceAoo()+"]");
            setWaitCursor(true);
            setStatusMessage("Caricamento parametri...");
            // Each field is read by its own key; these keys must match the ones written in
            // saveAction, or saved values will not load back.
            DocFlowsDriverParamsManager paramHelper=new DocFlowsDriverParamsManager(driverAooPrefix);
            txtCodiceApplicazione.setValue(paramHelper.readString("auriga.codice_applicazione"));
            txtCodiceIstanza.setValue(paramHelper.readString("auriga.codice_istanza"));
            // Loading a non-null username makes its handler tick the checkbox, which in turn
            // enables both credential fields; a null username leaves them unticked and disabled.
            txtWsUsername.setValue(paramHelper.readString("auriga.username"));
            txtWsPassword.setValue(paramHelper.readString("auriga.password"));
            txtAuthToken.setValue(paramHelper.readString("auriga.auth_token"));
            txtRecorderPath.setValue(paramHelper.readString("auriga.recorder_path"));
            txtUrlAddUd.setValue(paramHelper.readString("auriga.url_ud_add"));
            txtUrlUpdUd.setValue(paramHelper.readString("auriga.url_ud_upd"));
            txtUrlGetMetadataUd.setValue(paramHelper.readString("auriga.url_ud_getmetadata"));
            cmbRepLibraryName.setValue(paramHelper.readString("auriga.rep_library"));
            txtUrlAddFolder.setValue(paramHelper.readString("auriga.url_folder_add"));
            txtUrlUpdFolder.setValue(paramHelper.readString("auriga.url_folder_upd"));
            txtUrlGetMetadataFolder.setValue(paramHelper.readString("auriga.url_folder_getmetadata"));
            // The status message is cleared only when every read succeeds; on a SagaException it
            // keeps "Caricamento parametri..." while the error is shown.
            setStatusMessage("");
        }
        catch (SagaException se)
        {
            se.show(this);
        }
        finally
        {
            // Runs on success and on failure, so the wait cursor is never left on.
            setWaitCursor(false);
        }
    }

    private void btnSave_actionPerformed(ActionEvent e)
    {
        saveAction();
    }

    @Override
    protected boolean saveAction()
    {
        try
        {
            setWaitCursor(true);
            // The prefix is rebuilt from the area on each save, so values go to the same keys init
            // read from.
            String driverAooPrefix=ProConfig.buildAooParamsPrefix(_AOO);
            setStatusMessage("Salavataggio in corso...");
            DocFlowsDriverParamsManager paramHelper=new DocFlowsDriverParamsManager(driverAooPrefix);
            paramHelper.writeString("auriga.codice_applicazione",txtCodiceApplicazione.getString());
            paramHelper.writeString("auriga.codice_istanza",txtCodiceIstanza.getString());
            paramHelper.writeString("auriga.username",txtWsUsername.getString());
            paramHelper.writeString("auriga.password",txtWsPassword.getString());
            paramHelper.writeString("auriga.auth_token",txtAuthToken.getString());
            paramHelper.writeString("auriga.recorder_path",txtRecorderPath.getString());
            paramHelper.writeString("auriga.url_ud_add",txtUrlAddUd.getString());
            paramHelper.writeString("auriga.url_ud_upd",txtUrlUpdUd.getString());
            paramHelper.writeString("auriga.url_ud_getmetadata",txtUrlGetMetadataUd.getString());
            // The combo value is cast rather than converted, so it is expected to hold a String or
            // null.
            paramHelper.writeString("auriga.rep_library",(String)cmbRepLibraryName.getValue());
            paramHelper.writeString("auriga.url_folder_add",txtUrlAddFolder.getString());
            paramHelper.writeString("auriga.url_folder_upd",txtUrlUpdFolder.getString());
            paramHelper.writeString("auriga.url_folder_getmetadata",txtUrlGetMetadataFolder.getString());
            setStatusMessage("Salavataggio completato con successo.");
            return true;
        }
        catch (SagaException ex)
        {
            ex.show(this);
        }
        finally
        {
            setWaitCursor(false);
        }
        return false;
    }

    /**
     * Keeps the checkbox in step with the username: any non-null value ticks it and clearing the
     * value unticks it, which drives the enabling logic in chkForceWsUser_valueChanged.
     */
    private void txtWsUsername_valueChanged(ValueChangedEvent e)
    {
        chkForceWsUser.setSelected(txtWsUsername.getValue()!=null);
    }

    private void chkForceWsUser_valueChanged(ValueChangedEvent e)
    {
        // Only a user who unticks the box wipes the credentials; when the box changes because the
        // username was set or cleared, the fields keep their values. Clearing the username here
        // fires its handler, which leaves the box unticked.
        if (e.isUserChange()&&!chkForceWsUser.isSelected())
        {
            txtWsUsername.setValue(null);
            txtWsPassword.setValue(null);
        }
        // Runs for both user and programmatic changes, so the enabled state of both fields always
        // follows the box.
        txtWsUsername.setEnabled(chkForceWsUser.isSelected());
        txtWsPassword.setEnabled(chkForceWsUser.isSelected());
    }

    private void btnGestioneParametri_actionPerformed(ActionEvent e)
    {
        try
        {
            setWaitCursor(true);
            // Builds the full key prefix, area prefix plus "auriga.", so the generic parameter
            // form lists only this driver's keys for this area.
            String driverAooPrefix=ProConfig.buildAooParamsPrefix(_AOO);
            String paramKeyPrefix= ProDriverParamsManager.getParameterName(driverAooPrefix ,"auriga.");
            // Opens the shared parameter editor in global scope under the "pro" application
            // prefix, filtered by that key prefix, as a modal child centred on this frame.
            AutFRMParameters frm=new AutFRMParameters(new AutFRMParametersParams().setAppPrefix("pro").setScopeGlobal().setParamKeyPrefix(paramKeyPrefix));
            frm.centerOnFrame(this);
            openModal(frm);
        }catch (SagaException ex)
        {
            ex.show(this);
        }
        finally
        {
            setWaitCursor(false);
        }
    }

    private void btnImportFolder_actionPerformed(ActionEvent e)
    {
        // Asks for a folder id of up to 200 characters; null means the dialog was cancelled, and
        // nothing is done.
        String idFolder=CtlDialog.askText(this,"Importazione Fascicolo da Auriga","Id Folder",200);
        if (idFolder==null) return;
        try
        {
            this.setWaitCursor(true);
            setStatusMessage("Importazione fascicolo id="+idFolder+" in corso...");
            // The import runs on the driver returned by DocService under the current user session
            // and returns the created folder record, or null.
            DocDACFascicoli fascicolo=DocService.getBLGDriver().importAurigaFolder(AutCFGClientSession.getUserSession(),idFolder);
            // With a null result no message or details appear and the status keeps the in-progress
            // text; only a record gives a success message and its details.
            if (fascicolo!=null)
            {
                String desUD=fascicolo.getDesElemento();
                setStatusMessage("Importazione fascicolo id="+idFolder+" completata con successo!  Documento creato: "+desUD);
                CtlShowDetailsParams p=new CtlShowDetailsParams(this);
                // Details open non-modally so this form stays usable while they are shown.
                p.setModal(false);
                fascicolo.showDetails(p);
            }
        }
        catch (RemoteException ex)
        {
            show(ex);
        }
        catch (SagaException ex)
        {
            show(ex);
        }
        finally
        {
            this.setWaitCursor(false);
        }
    }
     
}
