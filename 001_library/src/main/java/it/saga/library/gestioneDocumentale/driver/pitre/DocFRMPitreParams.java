/*
 * Builds an internal-frame form for editing the PITre document-management settings, which are kept
 * as global parameters under the "doc" prefix. jbInit lays out the widgets and wires each button
 * to its handler. init then fills the fields by reading eleven "pitre.*" keys, and saveAction
 * writes the same eleven keys back from the fields. The test and import buttons both call the
 * remote driver from DocService.getBLGDriver() with the current user session; the test sends the
 * field values as typed, saved or not. Every handler that sets the wait cursor clears it in a
 * finally block, so a failure does not leave it on.
 */
package it.saga.library.gestioneDocumentale.driver.pitre;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutDACParamDescriptor;
import it.saga.library.authentication.AutFRMParameters;
import it.saga.library.authentication.AutParameters;
import it.saga.library.authentication.misc.AutFRMParametersParams;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMPitreParams extends BsfFRMBaseInternalFrame {


    /**
     * Holds the heading, the "Gestione parametri" button and the three titled panels, all at
     * absolute XY positions, and fills the frame's centre below the toolbar.
     */
    private JPanel pnlConfig = new JPanel();
    private XYLayout xYConfig = new XYLayout();

    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();

    /**
     * pnlIToken holds the authentication fields, pnlKeyStore the key store fields and
     * pnlWebService the three service URLs.
     */
    private JPanel pnlIToken = new JPanel();
    private XYLayout xYIToken = new XYLayout();
    private JPanel pnlKeyStore = new JPanel();
    private XYLayout xYKeyStore = new XYLayout();
    private JPanel pnlDefault = new JPanel();
    private XYLayout xYDefault = new XYLayout();
    private JPanel pnlWebService = new JPanel();

    private CtlWCNHeadTitle lblIntestazioneIToken = new CtlWCNHeadTitle("GESTIONE DOCUMENTALE P.I.Tre - CONFIGURAZIONE");
    private CtlWCNButton btnSave = new CtlWCNButton(BsfActions.SAVE, 1);
    private CtlWCNLabel lblWsUrlDocuments = new CtlWCNLabel();
    private CtlWCNTextBox txtWsUrlDocuments = new CtlWCNTextBox();
    private CtlWCNLabel lblWsUrlProjects = new CtlWCNLabel();
    private CtlWCNTextBox txtWsUrlProjects = new CtlWCNTextBox();
    private CtlWCNLabel lblWsUrlToken = new CtlWCNLabel();
    private CtlWCNTextBox txtWsUrlToken = new CtlWCNTextBox();
    private CtlWCNLabel lblCodeRoleLogin = new CtlWCNLabel();
    private CtlWCNTextBox txtCodeRoleLogin = new CtlWCNTextBox();
    private CtlWCNLabel lblUserPassword = new CtlWCNLabel();
    private CtlWCNPassword txtUserPassword = new CtlWCNPassword();
    private CtlWCNLabel lblUserName = new CtlWCNLabel();
    private CtlWCNTextBox txtUserName = new CtlWCNTextBox();
    private CtlWCNLabel lblCodeAdm = new CtlWCNLabel();
    private CtlWCNTextBox txtCodeAdm = new CtlWCNTextBox();
    private CtlWCNLabel lblCodeApplication = new CtlWCNLabel();
    private CtlWCNTextBox txtCodeApplication = new CtlWCNTextBox();

    private CtlWCNLabel lblKeyStoreLocation = new CtlWCNLabel();
    private CtlWCNTextBox keyStoreLocation = new CtlWCNTextBox();
    private CtlWCNLabel lblKeyStorePassword = new CtlWCNLabel();
    private CtlWCNPassword keyStorePassword = new CtlWCNPassword();
    private CtlWCNLabel lblKeyStoreType = new CtlWCNLabel();
    private CtlWCNTextBox keyStoreType = new CtlWCNTextBox();
    
    private CtlWCNButton btnGestioneParametri = new CtlWCNButton();
    private CtlWCNButton btnTestWSIToken = new CtlWCNButton();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Reference to the toolbar separator between the save and import buttons, taken in jbInit
     * right after addSeparator.
     */
    private JSeparator sepTools;
    /**
     * Toolbar button that asks for a folder id and imports that folder from PITre through the
     * remote driver.
     */
    private CtlWCNButton btnImportFolder = new CtlWCNButton().applyToolbarIconAndTextStyle();



    /**
     * jbInit and init share one try, so if the layout throws, loading is skipped. Any exception is
     * printed and swallowed, so the frame is still returned, possibly half built or with empty
     * fields.
     */
    public DocFRMPitreParams() {
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception {   
        // The 695x425 size fits pnlConfig's content: the panels sit at x 4 with width 680, and the
        // last one ends at y 232+108 = 340.
        setSize(new Dimension(695, 425));
        setTitle("Gestione Documentale P.I.TRE - Configurazione");  
        addStatusbarToContentPane();
        
        pnlConfig.setLayout(xYConfig);
        
        pnlIToken.setLayout(xYIToken);
        pnlKeyStore.setLayout(xYKeyStore);
        
        pnlIToken.setBorder(BorderFactory.createTitledBorder(" Autenticazione "));
        pnlKeyStore.setBorder(BorderFactory.createTitledBorder(" Key Store "));
        pnlWebService.setBorder(BorderFactory.createTitledBorder(" Web Service "));
        pnlWebService.setLayout(xYLayout1);
       
        btnSave.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        btnSave_actionPerformed(e);
                    }
                });

        
        

        lblWsUrlToken.setText("URL WS Token");
        // The RIGHT constant (inherited by JCheckBox from SwingConstants) right-aligns each label
        // so its text ends next to its field; in all three panels the fields start at x 119.
        lblWsUrlToken.setHorizontalAlignment(JCheckBox.RIGHT);
        lblCodeRoleLogin.setText("Codice Ruolo");
        lblCodeRoleLogin.setHorizontalAlignment(JCheckBox.RIGHT);
        lblUserName.setText("Username");
        lblUserName.setHorizontalAlignment(JCheckBox.RIGHT);
        lblUserPassword.setText("Password");
        lblUserPassword.setHorizontalAlignment(JCheckBox.RIGHT);
        lblCodeAdm.setText("Codice Amminitrazione");
        lblCodeAdm.setHorizontalAlignment(JCheckBox.RIGHT);
        lblCodeApplication.setText("Codice Applicazione");
        lblCodeApplication.setHorizontalAlignment(JCheckBox.RIGHT);

        
        lblWsUrlDocuments.setText("URL WS Documents");
        lblWsUrlDocuments.setHorizontalAlignment(JCheckBox.RIGHT);
        lblWsUrlProjects.setText("URL WS Projects");
        lblWsUrlProjects.setHorizontalAlignment(JCheckBox.RIGHT);

        lblKeyStoreLocation.setText("Location");
        lblKeyStoreLocation.setToolTipText("Path relativo al server in cui si trova il key store");
        lblKeyStoreLocation.setHorizontalAlignment(JCheckBox.RIGHT);
        lblKeyStorePassword.setText("Password");
        lblKeyStorePassword.setHorizontalAlignment(JCheckBox.RIGHT);
        lblKeyStoreType.setText("KeyStore Type");
        lblKeyStoreType.setHorizontalAlignment(JCheckBox.RIGHT);

        btnGestioneParametri.setText("Gestione parametri");
        btnGestioneParametri.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGestioneParametri_actionPerformed(e);
            }
        });
        btnTestWSIToken.setToolTipText("Test Webservice Login");
        // The test button shows the Cancel icon and a tooltip but no text. It sits at x 635,
        // exactly where the token URL field ends (119+516).
        btnTestWSIToken.setIcon(CmnImages.Cancel);
        btnTestWSIToken.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnTestWsToken_actionPerformed(e);
            }
        });
        btnImportFolder.setText("Importa Fascicolo da PITre");
        btnImportFolder.setToolTipText("Importa un fascicolo dal documentale PITre dato il suo Id.");
        btnImportFolder.setIcon(CmnImages.Import);
        btnImportFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnImportFolder_actionPerformed(e);
            }
        });

        toolbar.add(btnSave, null);
        toolbar.addSeparator();
        
        // The separator has to be read right after addSeparator, while it is the last toolbar
        // component. If it were read after btnImportFolder is added, index count-1 would return
        // the button and the cast to JSeparator would throw.
        sepTools = (JSeparator)this.toolbar.getComponentAtIndex(this.toolbar.getComponentCount()-1);
        
        toolbar.add(btnImportFolder, null);
        
        getContentPane().add(toolbar, BorderLayout.NORTH);
        
        // Inside pnlIToken the left-column fields start at x 119 and the right-column fields at x
        // 475, on rows y 1, 29 and 53, with labels right-aligned just before them.
        pnlIToken.add(lblUserName, new XYConstraints(31, 29, 85, 20));
        pnlIToken.add(txtUserName, new XYConstraints(119, 29, 155, 20));
        pnlIToken.add(lblUserPassword, new XYConstraints(31, 53, 85, 20));
        pnlIToken.add(txtUserPassword, new XYConstraints(119, 53, 155, 20));
        pnlIToken.add(lblCodeAdm, new XYConstraints(7, 1, 108, 20));
        pnlIToken.add(txtCodeAdm, new XYConstraints(119, 1, 155, 20));
        pnlIToken.add(lblCodeApplication, new XYConstraints(359, 1, 112, 20));
        pnlIToken.add(txtCodeApplication, new XYConstraints(475, 1, 155, 20));
        pnlIToken.add(lblCodeRoleLogin, new XYConstraints(363, 53, 108, 20));
        pnlIToken.add(txtCodeRoleLogin, new XYConstraints(475, 53, 156, 20));

        pnlKeyStore.add(lblKeyStoreLocation, new XYConstraints(23, 1, 90, 20));
        pnlKeyStore.add(keyStoreLocation, new XYConstraints(119, 1, 516, 20));
        pnlKeyStore.add(lblKeyStorePassword, new XYConstraints(23, 25, 90, 20));
        pnlKeyStore.add(keyStorePassword, new XYConstraints(119, 25, 155, 20));
        pnlKeyStore.add(lblKeyStoreType, new XYConstraints(451, 25, 90, 20));
        pnlKeyStore.add(keyStoreType, new XYConstraints(547, 25, 88, 20));
        pnlDefault.setLayout(xYDefault);
        
        // The three panels stack with 4-pixel gaps: 36+108 = 144, so the next starts at 148;
        // 148+80 = 228, so the last starts at 232.
        pnlConfig.add(pnlIToken, new XYConstraints(4,36,680,108));
        pnlConfig.add(pnlKeyStore, new XYConstraints(4, 148, 680, 80));
        pnlConfig.add(pnlWebService, new XYConstraints(4, 232, 680, 108));
        pnlWebService.add(txtWsUrlToken, new XYConstraints(119, 5, 516, 20));
        pnlWebService.add(btnTestWSIToken, new XYConstraints(635, 5, 20, 20));
        pnlWebService.add(lblWsUrlToken, new XYConstraints(27, 5, 84, 20));
        pnlWebService.add(txtWsUrlProjects, new XYConstraints(119, 29, 516, 20));
        pnlWebService.add(lblWsUrlProjects, new XYConstraints(15, 29, 100, 20));
        pnlWebService.add(txtWsUrlDocuments, new XYConstraints(119, 53, 516, 20));
        pnlWebService.add(lblWsUrlDocuments, new XYConstraints(15, 53, 100, 20));
        
        pnlConfig.add(btnGestioneParametri, new XYConstraints(524, 8, 140, 24));
        pnlConfig.add(lblIntestazioneIToken, new XYConstraints(8, 8, 464, 24));
        
        getContentPane().add(pnlConfig, BorderLayout.CENTER);
    }


    private void init(){
        // The generic parameter editor button is shown only when MnuUtils.isDebug() returns true.
        btnGestioneParametri.setVisible(MnuUtils.isDebug());
        
        try {
            setWaitCursor(true);
            
            setStatusMessage("Caricamento parametri...");
            // These keys must match the ones saveAction writes, or a saved value would not appear
            // when the form is reopened. The status message is cleared only if every read
            // completes.
            AutParameters paramHelper = new AutParameters("doc", AutCFGParamScope.SCOPE_GLOBAL);
            txtUserName.setValue(paramHelper.readString("pitre.username"));
            txtUserPassword.setValue(paramHelper.readString("pitre.userpassword"));
            txtCodeAdm.setValue(paramHelper.readString("pitre.codeadm"));
            txtCodeApplication.setValue(paramHelper.readString("pitre.codeapplication"));
            txtCodeRoleLogin.setValue(paramHelper.readString("pitre.coderolelogin"));
            txtWsUrlToken.setValue(paramHelper.readString("pitre.token.webserviceurl"));
            txtWsUrlDocuments.setValue(paramHelper.readString("pitre.webserviceurl.documents"));
            txtWsUrlProjects.setValue(paramHelper.readString("pitre.webserviceurl.projects"));

            keyStoreLocation.setValue(paramHelper.readString("pitre.keystore.location"));
            keyStorePassword.setValue(paramHelper.readString("pitre.keystore.password"));
            keyStoreType.setValue(paramHelper.readString("pitre.keystore.type"));

            setStatusMessage("");
            
        } finally {
            setWaitCursor(false);
        }
    }

    
    /**
     * Wraps saveAction for the toolbar button. The boolean result is discarded because success and
     * errors are already reported on screen.
     */
    private void btnSave_actionPerformed(ActionEvent e) {
        saveAction();
    }
    
    @Override
    protected boolean saveAction() {
        final String APP_PREFIX = "doc";
        
        try {
            setWaitCursor(true);

            setStatusMessage("Salvataggio in corso...");
                        
            // Each descriptor pairs a "pitre.*" key with the field's current text from getString,
            // both passwords included. The leading 4 is passed unchanged for every key, and the
            // whole array is saved in one saveParameters call.
            AutDACParamDescriptor[] params = new AutDACParamDescriptor[] {
                new AutDACParamDescriptor(4, APP_PREFIX, "pitre.username", txtUserName.getString()),
                new AutDACParamDescriptor(4, APP_PREFIX, "pitre.userpassword", txtUserPassword.getString()),
                new AutDACParamDescriptor(4, APP_PREFIX, "pitre.codeadm", txtCodeAdm.getString()),
                new AutDACParamDescriptor(4, APP_PREFIX, "pitre.codeapplication", txtCodeApplication.getString()),
                new AutDACParamDescriptor(4, APP_PREFIX, "pitre.coderolelogin", txtCodeRoleLogin.getString()),
                new AutDACParamDescriptor(4, APP_PREFIX, "pitre.token.webserviceurl", txtWsUrlToken.getString()),
                new AutDACParamDescriptor(4, APP_PREFIX, "pitre.webserviceurl.documents", txtWsUrlDocuments.getString()),
                new AutDACParamDescriptor(4, APP_PREFIX, "pitre.webserviceurl.projects", txtWsUrlProjects.getString()),
                new AutDACParamDescriptor(4, APP_PREFIX, "pitre.keystore.location", keyStoreLocation.getString()),
                new AutDACParamDescriptor(4, APP_PREFIX, "pitre.keystore.password", keyStorePassword.getString()),
                new AutDACParamDescriptor(4, APP_PREFIX, "pitre.keystore.type", keyStoreType.getString())
            };
            
            AutParameters paramHelper = new AutParameters(APP_PREFIX, AutCFGParamScope.SCOPE_GLOBAL);
            paramHelper.saveParameters(params);
           
            setStatusMessage("Salvataggio completato con successo.");

            // Returns true after a successful save. On SagaException the error is shown and false
            // is returned, leaving the fields as they are.
            return true;
        } catch (SagaException ex) {
            ex.show(this);
            return false;
        } finally {
            setWaitCursor(false);
        }
    }
        
    private void btnGestioneParametri_actionPerformed(ActionEvent e) {
        try {
            setWaitCursor(true);

            // Opens the generic parameter editor for app prefix "doc", global scope and key prefix
            // "pitre.", modal and centred on this frame. This form does not reload its own fields
            // after the editor closes.
            AutFRMParameters frm = new AutFRMParameters(
                new AutFRMParametersParams()
                    .setAppPrefix("doc")
                    .setScopeGlobal()
                    .setParamKeyPrefix("pitre.")
            );
            frm.centerOnFrame(this);
            openModal(frm);
            
        } catch (SagaException ex) {
            ex.show(this);
        } finally {
            setWaitCursor(false);
        }
    }

    private void btnTestWsToken_actionPerformed(ActionEvent e) {
        try {
            setWaitCursor(true);

            // Built from the on-screen values rather than the stored ones, so a login can be tried
            // before saving. The documents and projects URLs are not passed.
            DocPitreParams params = new DocPitreParams();
            params.setWebServiceUrlToken(txtWsUrlToken.getValue());
            params.setCodeAdm(txtCodeAdm.getValue());
            params.setCodeApplication(txtCodeApplication.getValue());
            params.setCodeRoleLogin(txtCodeRoleLogin.getValue());
            params.setUserName(txtUserName.getValue());
            params.setUserPassword(txtUserPassword.getString());

            params.setKeyStoreLocation(keyStoreLocation.getString());
            params.setKeyStorePassword(keyStorePassword.getString());
            params.setKeyStoreType(keyStoreType.getString());
            
            // The login test runs through the remote driver with the current session. A
            // RemoteException or SagaException is shown through show, and the success message is
            // skipped.
            DocService.getBLGDriver().testPitreAuthentication(AutCFGClientSession.getUserSession(), params);
                
            BsfMsg.info(this, "Test autenticazione eseguito con successo!");
            
        } catch (RemoteException ex) {
            show(ex);
        } catch (SagaException ex) {
            show(ex);
        } finally {
            setWaitCursor(false);
        }
    }
    
    private static Boolean stringToBoolean(String value) {
        return Boolean.valueOf(value);
    }
    private static String booleanToString(Boolean value) {
        return value.toString();
    }
    
    
    
    private void btnImportFolder_actionPerformed(ActionEvent e) {
        // A null answer ends the handler before the cursor or status bar change. Any non-null
        // text, even empty, is sent as the folder id.
        String idFolder = CtlDialog.askText(this, "Importazione Fascicolo da PITre", "Id Project", 30);
        
        if (idFolder == null) {
            return;
        }
        
        try {
            setWaitCursor(true);
            
            setStatusMessage("Importazione fascicolo id=" + idFolder + " in corso...");
            
            // The remote driver imports the folder with this id and returns its record. If it
            // returns null, nothing is shown and the status bar keeps the "in corso" text.
            DocDACFascicoli fascicolo = DocService.getBLGDriver().importPitreFolder(AutCFGClientSession.getUserSession(), idFolder);
            
            if (fascicolo != null) {
                String desUD = fascicolo.getDesElemento();
                setStatusMessage("Importazione fascicolo id=" + idFolder + " completata con successo!  Documento creato: " + desUD);
                
                // The details window opens non-modal, so this form stays usable while it is open.
                CtlShowDetailsParams p = new CtlShowDetailsParams(this);
                p.setModal(false);
                fascicolo.showDetails(p);
            }
                        
        } catch (RemoteException ex) {
            show(ex);
        } catch (SagaException ex) {
            show(ex);
        } finally {
            setWaitCursor(false);
        }
    }

    
}
