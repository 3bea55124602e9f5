/*
 * Edits one entity's integration settings held in a DocSuapRTEnteDescriptor. The constructor lays
 * out the controls and then copies the descriptor's values into them. Choosing an application in
 * cmbApplicazione re-runs the visibility rules, which switch between alternative controls and
 * panels placed on the same spot. buildEnteDescriptor reads the controls back into a fresh
 * descriptor: altered compares that descriptor with the held one, and saveAction persists it and
 * makes it the new baseline. Document-type and actor ids are edited in modal forms whose results
 * are cached in two fields; until a form is first opened, its ids pass through unchanged from the
 * held descriptor.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocWCNSearchTipoDocumento;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1Images;
import it.saga.pubblici.organigramma.OrgWCNOrganigramma;
import it.saga.pubblici.organigramma.misc.OrgWCNOrganigrammaConfig;
import it.saga.pubblici.pratiche.PraImages;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocWCNSuapRTEnteConfig extends BsfPanel {
    
    /**
     * Logger used only by saveAction, for one debug line naming the Codice IPA being saved.
     */
    private static final Log log = Log.getLog(DocWCNSuapRTEnteConfig.class);
    
    /**
     * Baseline descriptor. It feeds init, seeds the two modal configurations, supplies the
     * document-type and actor ids while their caches are null, and is what altered compares
     * against. saveAction replaces it with the freshly built descriptor.
     */
    private DocSuapRTEnteDescriptor enteDescriptor;
    /**
     * Cache of the document-type ids edited through the modal form; it stays null until
     * btnPraTipDocConfig is first clicked. Once it is set, buildEnteDescriptor takes every
     * document-type id from here instead of from enteDescriptor, even if that first form was
     * cancelled.
     */
    private DocFRMSuapRTPraTipDocConfig.PraTipiDocumento praTipiDocumento;
    /**
     * Cache of the actor ids, with the same lifecycle as praTipiDocumento: null until
     * btnAttoriConfig is first clicked, then preferred over enteDescriptor by buildEnteDescriptor.
     */
    private DocFRMSuapRTAttoriConfig.AttoriConfig attori;
    
    /**
     * The vertical layout stacks the sections added at the end of jbInit from top to bottom. Each
     * XYLayout below is given to exactly one sub-panel, which then places its children at absolute
     * x, y, width and height.
     */
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private XYLayout xYLayout5 = new XYLayout();
    private XYLayout xYLayout6 = new XYLayout();
    private XYLayout xYLayout7 = new XYLayout();
    private XYLayout xYLayout8 = new XYLayout();
    private XYLayout xYLayout9 = new XYLayout();
    private XYLayout xYLayout10 = new XYLayout();
    private XYLayout xYLayout11 = new XYLayout();
    private XYLayout xYLayout12 = new XYLayout();
    private XYLayout xYLayout13 = new XYLayout();
    private XYLayout xYLayout14 = new XYLayout();
    private JPanel pnlCancellazioneMessaggi = new JPanel();
    private CtlWCNCheckBox chkCancellazioneMessaggi = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkConfermaRicezione = new CtlWCNCheckBox();
    private JPanel pnlProtocolloAutomatico = new JPanel();
    private CtlWCNCheckBox chkProtocolloAutomatico = new CtlWCNCheckBox();
    
    /**
     * srcClassifica and txtClassifica are placed on the same rectangle of pnlClassifica.
     * impostaVisibilitaClassifica keeps exactly one of them visible, and buildEnteDescriptor saves
     * the values of both, whichever is shown.
     */
    private ProWCNSearchClassificazione srcClassifica = new ProWCNSearchClassificazione();
    private CtlWCNTextBox txtClassifica = new CtlWCNTextBox();
    /**
     * The document-type search and its plain text field form the same kind of overlapping pair;
     * impostaVisibilitaTipoDocumento picks the one shown, and both values are saved.
     */
    private DocWCNSearchTipoDocumento srcTipoDocumento = new DocWCNSearchTipoDocumento();
    private CtlWCNTextBox txtTipoDocumento = new CtlWCNTextBox();
    private JPanel pnlClassifica = new JPanel();
    private JPanel pnlTipoDocumento = new JPanel();
    private CtlWCNLabel lblClassifica = new CtlWCNLabel();
    private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
    
    /**
     * pnlCarico, a free-text field, and pnlUfficioCarico, an organisation search, are
     * alternatives. impostaVisibilitaCarico shows one and hides the other, while
     * buildEnteDescriptor still saves both values.
     */
    private JPanel pnlCarico = new JPanel();
    private CtlWCNTextBox txtCarico = new CtlWCNTextBox();
    private CtlWCNLabel lblCarico = new CtlWCNLabel();
    
    private CtlWCNTextBox txtIntegrationManagerPassword = new CtlWCNTextBox();
    private CtlWCNLabel lblIntegrationManagerPassword = new CtlWCNLabel();
    private CtlWCNTextBox txtIntegrationManagerUrl = new CtlWCNTextBox();
    private CtlWCNLabel lblIntegrationManagerUrl = new CtlWCNLabel();
    private CtlWCNTextBox txtIntegrationManagerUserName = new CtlWCNTextBox();
    private CtlWCNLabel lblIntegrationManagerUserName = new CtlWCNLabel();
    private CtlWCNTextBox txtSemUrl = new CtlWCNTextBox();
    private CtlWCNLabel lblSemUrl = new CtlWCNLabel();
    private CtlWCNTextBox txtSemUserName = new CtlWCNTextBox();
    private CtlWCNLabel lblSemUserName = new CtlWCNLabel();
    private CtlWCNTextBox txtSemPassword = new CtlWCNTextBox();
    private CtlWCNLabel lblSemPassword = new CtlWCNLabel();
    /**
     * The combo's string value decides every visibility rule below and is also passed to the
     * WSProtocolloDM test. buildEnteDescriptor stores it upper-cased.
     */
    private CtlWCNComboBox cmbApplicazione = new CtlWCNComboBox();
    private CtlWCNLabel lblApplicazione = new CtlWCNLabel();
    private CtlWCNTextBox txtWsPraticheUrl = new CtlWCNTextBox();
    private CtlWCNLabel lblWsPraticheUrl = new CtlWCNLabel();
    
    private JPanel pnlEnte = new JPanel();
    private CtlWCNTextBox txtCodiceIPA = new CtlWCNTextBox();
    private CtlWCNLabel lblCodiceIPA = new CtlWCNLabel();
    private CtlWCNTextBox txtCodiceEnte = new CtlWCNTextBox();
    private CtlWCNLabel lblCodiceEnte = new CtlWCNLabel();
    private CtlWCNTextBox txtNominativoEnte = new CtlWCNTextBox();
    private CtlWCNLabel lblNominativoEnte = new CtlWCNLabel();
    private CtlWCNCheckBox chkAttivaEnte = new CtlWCNCheckBox();
    
    private JPanel pnlIntegrationManager = new JPanel();
    private JPanel pnlSEM = new JPanel();
    private JPanel pnlWSPratiche = new JPanel();
    private JPanel pnlWSProtocolloDM = new JPanel();
    private CtlWCNLabel lblWSProtocolloDMURL = new CtlWCNLabel();
    private CtlWCNTextBox txtWSProtocolloDMURL = new CtlWCNTextBox();
    private CtlWCNLabel lblWSProtocolloDMUtente = new CtlWCNLabel();
    private CtlWCNTextBox txtWSProtocolloDMUtente = new CtlWCNTextBox();
    private CtlWCNLabel lblWSProtocolloDMRuolo = new CtlWCNLabel();
    private CtlWCNTextBox txtWSProtocolloDMRuolo = new CtlWCNTextBox();
    private CtlWCNLabel lblWSProtocolloDMCodAmm = new CtlWCNLabel();
    private CtlWCNTextBox txtWSProtocolloDMCodAmm = new CtlWCNTextBox();
    private CtlWCNButton btnIntegrationManagerTest = new CtlWCNButton();
    private CtlWCNButton btnSEMTest = new CtlWCNButton();
    private CtlWCNButton btnWsPraticheTest = new CtlWCNButton();
    private CtlWCNButton btnWsProtocolloDMTest = new CtlWCNButton();

    private JPanel pnlApplicazione = new JPanel();
    private CtlWCNCheckBox chkDesEnteInOggetto = new CtlWCNCheckBox();
    private CtlWCNButton btnPraTipDocConfig = new CtlWCNButton();
    private CtlWCNButton btnAttoriConfig = new CtlWCNButton();
    private JPanel pnlAoo = new JPanel();
    private CtlWCNLabel lblAoo = new CtlWCNLabel();
    private CtlWCNComboBox cmbAoo = new CtlWCNComboBox();
    private JPanel pnlUfficioCarico = new JPanel();
    private OrgWCNOrganigramma srcUfficioCarico = new OrgWCNOrganigramma(OrgWCNOrganigrammaConfig.newUnitaOrganizzative().setSearchCessati(false));
    private CtlWCNLabel lblUfficioCarico = new CtlWCNLabel();
    private CtlWCNLabel lblPathLogMsg = new CtlWCNLabel();
    private CtlWCNTextBox txtPathLogMsg = new CtlWCNTextBox();
    private CtlWCNCheckBox chkIndirizzoImpiantoInOggetto = new CtlWCNCheckBox();
    
    /**
     * Builds the layout first and then loads the values from the descriptor. The controls have to
     * exist before init can fill them. A failure of either step is thrown as SagaException, so the
     * caller shows it and adds no half-filled panel whose save would overwrite the stored values.
     */
    public DocWCNSuapRTEnteConfig(DocSuapRTEnteDescriptor enteDescriptor) throws SagaException {
        // Stored before jbInit and init because init reads every initial value from it. A null
        // descriptor makes init throw inside the try block, so the constructor fails with the
        // wrapped exception.
        this.enteDescriptor = enteDescriptor;
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
            throw new SagaException(e);
        }
    }
    
    /**
     * Builds the widget tree and wires the listeners. It reads no stored data and calls no
     * service, unlike init, which can throw SagaException.
     */
    private void jbInit() {
        this.setLayout(verticalFlowLayout1);
        pnlEnte.setLayout(xYLayout8);
        chkAttivaEnte.setText("Attiva ente per scaricamento pratiche");
        lblNominativoEnte.setText("Nominativo Ente");
        lblNominativoEnte.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCodiceIPA.setText("Codice IPA");
        lblCodiceIPA.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCodiceEnte.setText("Codice Ente");
        lblCodiceEnte.setHorizontalAlignment(SwingConstants.RIGHT);
        // XYConstraints are x, y, width, height. Right-aligned labels end just left of the field
        // column: a label at x 85 with width 105 ends at 190, and the field starts at 195, the
        // column shared by most panels.
        pnlEnte.add(chkAttivaEnte, new XYConstraints(190, 5, 350, 15));
        pnlEnte.add(lblNominativoEnte, new XYConstraints(85, 30, 105, 20));
        pnlEnte.add(txtNominativoEnte, new XYConstraints(195, 30, 425, 20));
        // Codice Ente lands at y 80, below Codice IPA at y 55, even though it is added first.
        // Inside an XYLayout panel the constraints fix the position, not the order of the add
        // calls.
        pnlEnte.add(lblCodiceEnte, new XYConstraints(90, 80, 100, 20));
        pnlEnte.add(lblCodiceIPA, new XYConstraints(85, 55, 105, 20));
        pnlEnte.add(txtCodiceIPA, new XYConstraints(195, 55, 425, 20));
        pnlEnte.add(txtCodiceEnte, new XYConstraints(195, 80, 425, 20));
        
        btnPraTipDocConfig.setIcon(PraImages.DocumentsPreferences16);
        btnPraTipDocConfig.setToolTipText("Configura le tipologie documentarie dei procedimenti amministrativi");
        // Opens the modal document-type form. The button is hidden when the first combo entry is
        // selected.
        btnPraTipDocConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnPraTipDocConfig_actionPerformed(e);
            }
        });
        
        btnAttoriConfig.setIcon(An1Images.an1);
        btnAttoriConfig.setToolTipText("Configura gli attori della rete SUAP Toscana");
        btnAttoriConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAttoriConfig_actionPerformed(e);
            }
        });
        
        pnlApplicazione.setLayout(xYLayout12);
        pnlApplicazione.add(lblApplicazione, new XYConstraints(15, 5, 175, 20));
        pnlApplicazione.add(cmbApplicazione, new XYConstraints(195, 5, 215, 20));
        // The two configuration buttons sit to the right of the combo, at x 420 and 470, each 45
        // wide. impostaVisibilitaBtnTemplate shows or hides them together.
        pnlApplicazione.add(btnPraTipDocConfig, new XYConstraints(420, 5, 45, 20));
        pnlApplicazione.add(btnAttoriConfig, new XYConstraints(470, 5, 45, 20));
        
        pnlCancellazioneMessaggi.setLayout(xYLayout10);
        pnlCancellazioneMessaggi.add(chkCancellazioneMessaggi, new XYConstraints(190, 0, 205, 20));
        pnlCancellazioneMessaggi.add(chkConfermaRicezione, new XYConstraints(415, 0, 205, 20));
        chkCancellazioneMessaggi.setText("Cancellazione Messaggi");
        chkConfermaRicezione.setText("Invia Conferma Ricezione");
        
        pnlProtocolloAutomatico.setLayout(xYLayout11);
        pnlProtocolloAutomatico.add(chkProtocolloAutomatico, new XYConstraints(190, 0, 245, 20));
        chkProtocolloAutomatico.setText("Protocollo Automatico");
        
        pnlClassifica.setLayout(xYLayout6);
        lblClassifica.setText("Classifica");
        lblClassifica.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlClassifica.add(lblClassifica, new XYConstraints(15, 0, 175, 20));
        // Both controls get x 195, y 0, 425 by 20, so they overlap exactly. Only the visibility
        // rule keeps them from being drawn on top of each other.
        pnlClassifica.add(srcClassifica, new XYConstraints(195, 0, 425, 20));
        pnlClassifica.add(txtClassifica, new XYConstraints(195, 0, 425, 20));
        
        pnlTipoDocumento.setLayout(xYLayout7);
        lblTipoDocumento.setText("Tipo Documento");
        lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlTipoDocumento.add(lblTipoDocumento, new XYConstraints(100, 0, 90, 20));
        // Same overlapping arrangement for the document-type pair, at x 195, 425 wide.
        pnlTipoDocumento.add(srcTipoDocumento, new XYConstraints(195, 0, 425, 20));
        pnlTipoDocumento.add(txtTipoDocumento, new XYConstraints(195, 0, 425, 20));
        
        pnlCarico.setLayout(xYLayout9);
        lblCarico.setText("Carico");
        lblCarico.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlCarico.add(lblCarico, new XYConstraints(115, 0, 75, 20));
        pnlCarico.add(txtCarico, new XYConstraints(195, 0, 425, 20));
        
        pnlIntegrationManager.setBorder(BorderFactory.createTitledBorder("Integration Manager"));
        pnlIntegrationManager.setLayout(xYLayout1);
        
        lblIntegrationManagerPassword.setText("Password");
        lblIntegrationManagerPassword.setHorizontalAlignment(SwingConstants.RIGHT);
        lblIntegrationManagerUrl.setText("URL");
        lblIntegrationManagerUrl.setHorizontalAlignment(SwingConstants.RIGHT);
        lblIntegrationManagerUserName.setText("Username");
        lblIntegrationManagerUserName.setHorizontalAlignment(SwingConstants.RIGHT);
        
        btnIntegrationManagerTest.setText("Test");
        btnIntegrationManagerTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnIntegrationManagerTest_actionPerformed(e);
            }
        });
        lblPathLogMsg.setText("Path Log Messaggi");
        lblPathLogMsg.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlSEM.setBorder(BorderFactory.createTitledBorder("SEM"));
        pnlSEM.setLayout(xYLayout3);
        
        lblSemUrl.setText("URL");
        lblSemUrl.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSemUserName.setText("Username");
        lblSemUserName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSemPassword.setText("Password");
        lblSemPassword.setHorizontalAlignment(SwingConstants.RIGHT);
        
        btnSEMTest.setText("Test");
        btnSEMTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSEMTest_actionPerformed(e);
            }
        });
        pnlWSPratiche.setBorder(BorderFactory.createTitledBorder("WS_Pratiche"));
        pnlWSPratiche.setLayout(xYLayout4);
        
        lblApplicazione.setText("Applicazione");
        lblApplicazione.setHorizontalAlignment(SwingConstants.RIGHT);
        lblWsPraticheUrl.setText("URL");
        lblWsPraticheUrl.setHorizontalAlignment(SwingConstants.RIGHT);
        
        btnWsPraticheTest.setText("Test");
        btnWsPraticheTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnWsPraticheTest_actionPerformed(e);
            }
        });
        chkDesEnteInOggetto.setText("Inserisci la descrizione dell'ente nell'oggetto");
        
        chkIndirizzoImpiantoInOggetto.setText("Inserisci l'indirizzo dell'impianto produttivo nell'oggetto");
        
        // Re-applies all visibility rules whenever the application changes. An owner can attach
        // its own listener to this same combo through addWsPraticheApplValueChangedEvent, and both
        // listeners are notified.
        cmbApplicazione.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                cmbApplicativo_valueChanged(e);
            }
        });
        pnlWSProtocolloDM.setBorder(BorderFactory.createTitledBorder("WSProtocolloDM"));
        pnlWSProtocolloDM.setLayout(xYLayout5);
        
        lblWSProtocolloDMURL.setText("URL");
        lblWSProtocolloDMURL.setHorizontalAlignment(SwingConstants.RIGHT);
        lblWSProtocolloDMUtente.setText("Utente");
        lblWSProtocolloDMUtente.setHorizontalAlignment(SwingConstants.RIGHT);
        lblWSProtocolloDMRuolo.setText("Ruolo");
        lblWSProtocolloDMRuolo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblWSProtocolloDMCodAmm.setText("Codice Amministrazione");
        lblWSProtocolloDMCodAmm.setHorizontalAlignment(SwingConstants.RIGHT);
        
        btnWsProtocolloDMTest.setText("Test");
        btnWsProtocolloDMTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnWsProtocolloDMTest_actionPerformed(e);
            }
        });
        // Inside the titled panels, rows are 25 apart at y -5, 20 and 45. Fields start at x 189
        // and the Test buttons at 574 with width 40, so a 380-wide URL field ends at 569, just
        // left of its button.
        pnlWSPratiche.add(lblWsPraticheUrl, new XYConstraints(14, -5, 170, 20));
        pnlWSPratiche.add(txtWsPraticheUrl, new XYConstraints(189, -5, 380, 20));
        pnlWSPratiche.add(btnWsPraticheTest, new XYConstraints(574, -5, 40, 20));
        pnlWSPratiche.add(chkDesEnteInOggetto, new XYConstraints(185, 21, 430, 20));
        pnlWSPratiche.add(chkIndirizzoImpiantoInOggetto, new XYConstraints(185, 51, 430, 20));
        // In the second SEM row the username field runs from 189 to 404 and the password field
        // from 464 to 614. That right edge matches the Test button's right edge: 574 + 40 = 614.
        pnlSEM.add(lblSemPassword, new XYConstraints(409, 20, 50, 20));
        pnlSEM.add(txtSemPassword, new XYConstraints(464, 20, 150, 20));
        pnlSEM.add(lblSemUserName, new XYConstraints(19, 20, 165, 20));
        pnlSEM.add(lblSemUrl, new XYConstraints(39, -5, 145, 20));
        pnlSEM.add(txtSemUrl, new XYConstraints(189, -5, 380, 20));
        pnlSEM.add(txtSemUserName, new XYConstraints(189, 20, 215, 20));
        pnlSEM.add(btnSEMTest, new XYConstraints(574, -5, 40, 20));
        pnlIntegrationManager.add(lblIntegrationManagerPassword, new XYConstraints(404, 20, 55, 20));
        pnlIntegrationManager.add(txtIntegrationManagerPassword, new XYConstraints(464, 20, 150, 20));
        pnlIntegrationManager.add(lblIntegrationManagerUserName, new XYConstraints(29, 20, 155, 20));
        pnlIntegrationManager.add(txtIntegrationManagerUserName, new XYConstraints(189, 20, 215, 20));
        pnlIntegrationManager.add(lblIntegrationManagerUrl, new XYConstraints(39, -5, 145, 20));
        pnlIntegrationManager.add(txtIntegrationManagerUrl, new XYConstraints(189, -5, 380, 20));
        pnlIntegrationManager.add(btnIntegrationManagerTest, new XYConstraints(574, -5, 40, 20));
        // The message log path row at y 40 belongs to the Integration Manager panel, so it is
        // shown and hidden together with that panel.
        pnlIntegrationManager.add(txtPathLogMsg, new XYConstraints(189, 40, 380, 20));
        pnlIntegrationManager.add(lblPathLogMsg, new XYConstraints(19, 40, 155, 20));
        pnlWSProtocolloDM.add(lblWSProtocolloDMURL, new XYConstraints(39, -5, 145, 20));
        pnlWSProtocolloDM.add(txtWSProtocolloDMURL, new XYConstraints(189, -5, 380, 20));
        pnlWSProtocolloDM.add(lblWSProtocolloDMUtente, new XYConstraints(39, 20, 145, 20));
        pnlWSProtocolloDM.add(txtWSProtocolloDMUtente, new XYConstraints(189, 20, 215, 20));
        pnlWSProtocolloDM.add(lblWSProtocolloDMRuolo, new XYConstraints(409, 20, 50, 20));
        pnlWSProtocolloDM.add(txtWSProtocolloDMRuolo, new XYConstraints(464, 20, 150, 20));
        pnlWSProtocolloDM.add(btnWsProtocolloDMTest, new XYConstraints(574, -5, 40, 20));
        pnlWSProtocolloDM.add(lblWSProtocolloDMCodAmm, new XYConstraints(0, 45, 185, 20));
        pnlWSProtocolloDM.add(txtWSProtocolloDMCodAmm, new XYConstraints(189, 45, 425, 20));
        pnlAoo.setLayout(xYLayout13);
        lblAoo.setText("A.O.O.");
        lblAoo.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlAoo.add(lblAoo, new XYConstraints(15, 0, 175, 20));
        pnlAoo.add(cmbAoo, new XYConstraints(195, 0, 320, 20));
        
        pnlUfficioCarico.setLayout(xYLayout14);
        lblUfficioCarico.setText("Carico");
        lblUfficioCarico.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlUfficioCarico.add(lblUfficioCarico, new XYConstraints(15, 0, 175, 20));
        pnlUfficioCarico.add(srcUfficioCarico, new XYConstraints(195, 0, 425, 20));
        
        // The order of these add calls is the top-to-bottom order of the sections under the
        // vertical flow layout.
        add(pnlEnte);
        add(pnlApplicazione);
        add(pnlAoo);
        add(pnlIntegrationManager);
        add(pnlSEM);
        add(pnlWSPratiche);
        add(pnlWSProtocolloDM, new XYConstraints(5, 370, 625, 95));
        add(pnlClassifica);
        add(pnlTipoDocumento);
        add(pnlCarico);
        add(pnlUfficioCarico);
        add(pnlCancellazioneMessaggi);
        add(pnlProtocolloAutomatico);
        
    }
    
    /**
     * The combos are filled first so that the stored application and AOO can then be selected from
     * their items. listaAoo can throw SagaException, which propagates to the constructor.
     */
    private void init() throws SagaException {
        cmbApplicazione.setItems(listaApplicazioni(), false);
        cmbAoo.setItems(listaAoo(), false);
        // Historic classifications are excluded from the classification search, and its lookup
        // button is made visible.
        srcClassifica.setShowHistoricData(false);
        srcClassifica.getButton().setVisible(true);
        
        txtCodiceIPA.setValue(enteDescriptor.getCodiceIPA());
        txtCodiceEnte.setValue(enteDescriptor.getCodiceEnte());
        txtNominativoEnte.setValue(enteDescriptor.getNominativoEnte());
        // A null stored flag leaves the box as created. Any non-null value other than exactly "SI"
        // unticks it; the comparison is case-sensitive, so "si" also unticks it.
        if(enteDescriptor.getCancellazioneMessaggi()!=null) {
            chkCancellazioneMessaggi.setSelected(enteDescriptor.getCancellazioneMessaggi().equals("SI")?Boolean.TRUE:Boolean.FALSE);
        }
        if(enteDescriptor.getProtocolloAutomatico()!=null) {
            chkProtocolloAutomatico.setSelected(enteDescriptor.getProtocolloAutomatico().equals("SI")?Boolean.TRUE:Boolean.FALSE);
        }
        txtCarico.setValue(enteDescriptor.getCarico());
        // The organisation search is loaded by id, which matches the getDACPkid call used when
        // building the descriptor.
        srcUfficioCarico.setValue(enteDescriptor.getUfficioCaricoId());
        txtIntegrationManagerUserName.setValue(enteDescriptor.getIntegrationManagerUserName());
        txtIntegrationManagerPassword.setValue(enteDescriptor.getIntegrationManagerPassword());
        txtIntegrationManagerUrl.setValue(enteDescriptor.getIntegrationManagerUrl());
        txtPathLogMsg.setValue(enteDescriptor.getPathLogMsg());
        txtSemUserName.setValue(enteDescriptor.getSEMUserName());
        txtSemPassword.setValue(enteDescriptor.getSEMPassword());
        txtSemUrl.setValue(enteDescriptor.getSEMUrl());
        txtWsPraticheUrl.setValue(enteDescriptor.getWSPraticheUrl());
        // Stored application values were upper-cased by buildEnteDescriptor, so they match the
        // upper-case values of the combo items.
        cmbApplicazione.setSelectedItemByValue(enteDescriptor.getWSPraticheAppl());
        chkAttivaEnte.setSelected(enteDescriptor.isAttivaEnte());
        
        // When UtrService.getFiltered returns non-null for the code just loaded, the Codice IPA
        // field is locked. saveAction also locks it once a save succeeds, so the code stays
        // editable only while neither condition holds.
        if(UtrService.getFiltered(txtCodiceIPA.getValue())!=null){
            txtCodiceIPA.setReadOnly(true);
        }

        // Both the classification record and its plain code are loaded whatever the application
        // is, so switching application shows the stored value in whichever control becomes
        // visible. A null id leaves the search empty without any read.
        ProDACTitolario classifica = null;
        if (enteDescriptor.getIdClassifica() != null) {
            classifica = ProDACTitolario.read(enteDescriptor.getIdClassifica().longValue());
        }
        srcClassifica.setValue(classifica);
        txtClassifica.setValue(enteDescriptor.getCodClassifica());
        
        DocDACTipiDocumento tipoDocumento = null;
        if (enteDescriptor.getIdTipoDocumento() != null) {
            // Read through a fresh DocDACTipiDocumento instance, with the result cast back to that
            // type; a null id skips the read and leaves the search empty.
            tipoDocumento = (DocDACTipiDocumento) new DocDACTipiDocumento().read(enteDescriptor.getIdTipoDocumento());
        }
        srcTipoDocumento.setValue(tipoDocumento);
        txtTipoDocumento.setValue(enteDescriptor.getCodTipoDocumento());
        
        // Called explicitly after the application, classification and document-type values are
        // set, so the visible controls match the stored application from the start.
        this.impostaVisibilitaPerApplicazione();
        
        txtWSProtocolloDMURL.setValue(enteDescriptor.getWsProtocolloDMUrl());
        txtWSProtocolloDMUtente.setValue(enteDescriptor.getWsProtocolloDMUtente());
        txtWSProtocolloDMRuolo.setValue(enteDescriptor.getWsProtocolloDMRuolo());
        txtWSProtocolloDMCodAmm.setValue(enteDescriptor.getWsProtocolloDMCodAmministrazione());
        chkConfermaRicezione.setSelected(enteDescriptor.isInviaConfermaRicezione());
        chkDesEnteInOggetto.setSelected(enteDescriptor.isInserisciDesEnteInOggetto());
        chkIndirizzoImpiantoInOggetto.setSelected(enteDescriptor.isInserisciIndirizzoImpiantoInOggetto());
        
        // The AOO combo receives the stored id. buildEnteDescriptor reads it back with a cast to
        // Long.
        cmbAoo.setValue(enteDescriptor.getAooId());
    }
    
    /**
     * These methods let the owner react to edits. The name and Codice IPA fields take an AWT
     * TextListener; the other methods take a ValueChangedListener on the matching control. This
     * class only adds listeners and has no method to remove them.
     */
    public void addNominativoEnteValueChangedEvent(TextListener textListener) {
        txtNominativoEnte.addTextListener(textListener);
    }
    
    public void addCodiceIPAValueChangedEvent(TextListener textListener) {
        txtCodiceIPA.addTextListener(textListener);
    }
    
    public void addCodiceEnteValueChangedEvent(ValueChangedListener valueListener) {
        txtCodiceEnte.addValueChangedListener(valueListener);
    }
    
    public void addCancellazioneMessaggiValueChangedEvent(ValueChangedListener valueListener) {
        chkCancellazioneMessaggi.addValueChangedListener(valueListener);
    }
    
    public void addProtocolloAutomaticoValueChangedEvent(ValueChangedListener valueListener) {
        chkProtocolloAutomatico.addValueChangedListener(valueListener);
    }
    
    public void addCaricoValueChangedEvent(ValueChangedListener valueListener) {
        txtCarico.addValueChangedListener(valueListener);
    }
    
    public void addUsernameIntegrationManagerValueChangedEvent(ValueChangedListener valueListener) {
        txtIntegrationManagerUserName.addValueChangedListener(valueListener);
    }
    
    public void addPasswordIntegrationManagerValueChangedEvent(ValueChangedListener valueListener) {
        txtIntegrationManagerPassword.addValueChangedListener(valueListener);
    }
    
    public void addURLIntegrationManagerValueChangedEvent(ValueChangedListener valueListener) {
        txtIntegrationManagerUrl.addValueChangedListener(valueListener);
    }
    
    public void addSemUsernameValueChangedEvent(ValueChangedListener valueListener) {
        txtSemUserName.addValueChangedListener(valueListener);
    }
    
    public void addSemPasswordValueChangedEvent(ValueChangedListener valueListener) {
        txtSemPassword.addValueChangedListener(valueListener);
    }

    public void addSemUrlValueChangedEvent(ValueChangedListener valueListener) {
        txtSemUrl.addValueChangedListener(valueListener);
    }

    public void addWsPraticheUrlValueChangedEvent(ValueChangedListener valueListener) {
        txtWsPraticheUrl.addValueChangedListener(valueListener);
    }

    /**
     * Registers on the same combo as the panel's own visibility listener from jbInit, so a change
     * notifies both.
     */
    public void addWsPraticheApplValueChangedEvent(ValueChangedListener valueListener) {
        cmbApplicazione.addValueChangedListener(valueListener);
    }

    public void addClassificaValueChangedEvent(ValueChangedListener valueListener) {
        srcClassifica.addValueChangedListener(valueListener);
    }
    
    public void addTipoDocumentoValueChangedEvent(ValueChangedListener valueListener) {
        srcTipoDocumento.addValueChangedListener(valueListener);
    }
    
    
    /**
     * This class has no registration method for the AOO combo, the organisation search, the log
     * path, the WSProtocolloDM fields, the text variants of classification and document type, or
     * the confirmation and oggetto checkboxes. An owner learns of edits there by calling altered.
     */
    public void addEnteAttivoValueChangedEvent(ValueChangedListener valueListener) {
        chkAttivaEnte.addValueChangedListener(valueListener);
    }
    
    /**
     * Fixed list of two items, each with identical value and label. The visibility rules compare
     * these values case-insensitively: the first entry selects the plain-text variants and the two
     * web-service panels, and the second selects the AOO and organisation-search variants.
     */
    private CtlComboBoxElement[] listaApplicazioni() {

        List listaApplicazioni = new ArrayList();
        listaApplicazioni.add(new CtlComboBoxObject("IRIDE", "IRIDE"));
        listaApplicazioni.add(new CtlComboBoxObject("J-IRIDE", "J-IRIDE"));
        
        // Passing a pre-sized array of the element type makes toArray return a
        // CtlComboBoxElement[] rather than an Object[], so the cast holds.
        CtlComboBoxElement[] comboElements = new CtlComboBoxElement[listaApplicazioni.size()];
        comboElements = (CtlComboBoxElement[]) listaApplicazioni.toArray(comboElements);
        return comboElements;
    }
    
    /**
     * Reads the AOO records that fill the combo. A failure surfaces as SagaException through init
     * and then the constructor.
     */
    private List listaAoo() throws SagaException {
        return ProDACAoo.readCollection();
    }
    
    /**
     * Reads every control into a new descriptor and changes neither enteDescriptor nor the two
     * caches, so altered can call it freely. Values of hidden controls are saved as well.
     */
    public DocSuapRTEnteDescriptor buildEnteDescriptor() {
        DocSuapRTEnteDescriptor desc = new DocSuapRTEnteDescriptor(); 
        // Checkboxes become "SI" or "NO" and never null, mirroring the "SI" test in init. A stored
        // null therefore comes back as one of those two strings.
        desc.setCancellazioneMessaggi(chkCancellazioneMessaggi.isSelected()?"SI":"NO");
        desc.setCarico(txtCarico.getValue());
        // The search controls contribute the id of the chosen record through getDACPkid; init
        // loads these same ids back through setValue or a read by id.
        desc.setUfficioCaricoId(srcUfficioCarico.getDACPkid());
        desc.setCodiceEnte(txtCodiceEnte.getValue());
        desc.setCodiceIPA(txtCodiceIPA.getValue());
        // The id from the search and the code from the text field are both stored whatever the
        // application is, so switching applications loses neither value.
        desc.setIdClassifica(srcClassifica.getDACPkid());
        desc.setCodClassifica(txtClassifica.getValue());
        desc.setIdTipoDocumento(srcTipoDocumento.getDACPkid());
        desc.setCodTipoDocumento(txtTipoDocumento.getValue());
        desc.setIntegrationManagerPassword(txtIntegrationManagerPassword.getValue());
        desc.setIntegrationManagerUrl(txtIntegrationManagerUrl.getValue());
        desc.setIntegrationManagerUserName(txtIntegrationManagerUserName.getValue());
        desc.setPathLogMsg(txtPathLogMsg.getValue());
        desc.setNominativoEnte(txtNominativoEnte.getValue());
        desc.setProtocolloAutomatico(chkProtocolloAutomatico.isSelected()?"SI":"NO");
        desc.setSEMPassword(txtSemPassword.getValue());
        desc.setSEMUrl(txtSemUrl.getValue());
        desc.setSEMUserName(txtSemUserName.getValue());
        // A null value stays null. Otherwise the value is cast to String and upper-cased, which
        // leaves both combo values unchanged.
        desc.setWSPraticheAppl(cmbApplicazione.getValue()!=null?(((String)cmbApplicazione.getValue()).toUpperCase()):null);
        desc.setWSPraticheUrl(txtWsPraticheUrl.getValue());
        // The settings that follow are copied back even while their panels are hidden for the
        // current application.
        desc.setAttivaEnte(chkAttivaEnte.isSelected());
        
        //Configurazione WS Protocollo DM
        desc.setWsProtocolloDMUrl(txtWSProtocolloDMURL.getValue());
        desc.setWsProtocolloDMUtente(txtWSProtocolloDMUtente.getValue());
        desc.setWsProtocolloDMPassword(txtWSProtocolloDMRuolo.getValue());
        desc.setWsProtocolloDMCodAmministrazione(txtWSProtocolloDMCodAmm.getValue());
        desc.setInviaConfermaRicezione(chkConfermaRicezione.isSelected());
        desc.setInserisciDesEnteInOggetto(chkDesEnteInOggetto.isSelected());
        desc.setInserisciIndirizzoImpiantoInOggetto(chkIndirizzoImpiantoInOggetto.isSelected());
        
        //Configurazione AOO
        desc.setAooId((Long)cmbAoo.getValue());
        
        //Configurazione Tipologie Documento
        Long idComunicazioneE = null;
        // The document-type ids are first gathered into locals, so that a single assignment block
        // below serves both sources.
        Long idValutazioneIntegrazioneE = null; 
        Long idInvioIntegrazioniE = null;
        Long idValutazioneConformazioneE = null;
        Long idInvioConformazioniE = null;
        Long idEsitoNegativoE = null;
        Long idInvioPareriE = null;
        Long idInvioOsservazioniE = null;
        Long idEsitoOsservazioniE = null;
        Long idSegnalazioneErroreE = null;
        Long idPubblicaRicevutaE = null;
        Long idConfermaRicezioneE = null;
        Long idNotificaU = null;
        Long idComunicazioneU = null;
        Long idRichiestaIntegrazioniU = null;
        Long idInoltroIntegrazioneU = null;
        Long idChiusuraIntegrazioniU = null;
        Long idRichiestaConformazioniU = null;
        Long idInoltroConformazioneU = null;
        Long idChiusuraConformazioniU = null;
        Long idChiusuraValutazioniU = null;
        Long idDiniegoU = null;
        Long idInoltroOsservazioniU = null;
        Long idInvioMotivazioniU = null;
        Long idInvioProvvedimentoU = null;
        Long idChiusuraProcedimentoU = null;
        Long idRigettoU = null;
        Long idSegnalazioneErroreU = null;
        
        // A non-null cache means the form was opened at least once, so its ids are used even if
        // that dialog was cancelled. Otherwise the ids are copied from enteDescriptor and survive
        // a rebuild untouched. For example, saving without ever opening the form writes back
        // exactly the ids loaded at construction.
        if(praTipiDocumento!=null){
            idComunicazioneE = praTipiDocumento.getIdComunicazioneE();
            idValutazioneIntegrazioneE = praTipiDocumento.getIdValutazioneIntegrazioneE();
            idInvioIntegrazioniE = praTipiDocumento.getIdInvioIntegrazioniE();
            idValutazioneConformazioneE = praTipiDocumento.getIdValutazioneConformazioneE();
            idInvioConformazioniE = praTipiDocumento.getIdInvioConformazioniE();
            idEsitoNegativoE = praTipiDocumento.getIdEsitoNegativoE();
            idInvioPareriE = praTipiDocumento.getIdInvioPareriE();
            idInvioOsservazioniE = praTipiDocumento.getIdInvioOsservazioniE();
            idEsitoOsservazioniE = praTipiDocumento.getIdEsitoOsservazioniE();
            idSegnalazioneErroreE = praTipiDocumento.getIdSegnalazioneErroreE();
            idPubblicaRicevutaE = praTipiDocumento.getIdPubblicaRicevutaE();
            idConfermaRicezioneE = praTipiDocumento.getIdConfermaRicezioneE();
            idNotificaU = praTipiDocumento.getIdNotificaU();
            idComunicazioneU = praTipiDocumento.getIdComunicazioneU();
            idRichiestaIntegrazioniU = praTipiDocumento.getIdRichiestaIntegrazioniU();
            idInoltroIntegrazioneU = praTipiDocumento.getIdInoltroIntegrazioneU();
            idChiusuraIntegrazioniU = praTipiDocumento.getIdChiusuraIntegrazioniU();
            idRichiestaConformazioniU = praTipiDocumento.getIdRichiestaConformazioniU();
            idInoltroConformazioneU = praTipiDocumento.getIdInoltroConformazioneU();
            idChiusuraConformazioniU = praTipiDocumento.getIdChiusuraConformazioniU();
            idChiusuraValutazioniU = praTipiDocumento.getIdChiusuraValutazioniU();
            idDiniegoU = praTipiDocumento.getIdDiniegoU();
            idInoltroOsservazioniU = praTipiDocumento.getIdInoltroOsservazioniU();
            idInvioMotivazioniU = praTipiDocumento.getIdInvioMotivazioniU();
            idInvioProvvedimentoU = praTipiDocumento.getIdInvioProvvedimentoU();
            idChiusuraProcedimentoU = praTipiDocumento.getIdChiusuraProcedimentoU();
            idRigettoU = praTipiDocumento.getIdRigettoU();
            idSegnalazioneErroreU = praTipiDocumento.getIdSegnalazioneErroreU();
            
        } else {
            idComunicazioneE = enteDescriptor.getPraTipDocIdComunicazioneE();
            idValutazioneIntegrazioneE = enteDescriptor.getPraTipDocIdValutazioneIntegrazioneE();
            idInvioIntegrazioniE = enteDescriptor.getPraTipDocIdInvioIntegrazioniE();
            idValutazioneConformazioneE = enteDescriptor.getPraTipDocIdValutazioneConformazioneE();
            idInvioConformazioniE = enteDescriptor.getPraTipDocIdInvioConformazioniE();
            idEsitoNegativoE = enteDescriptor.getPraTipDocIdEsitoNegativoE();
            idInvioPareriE = enteDescriptor.getPraTipDocIdInvioPareriE();
            idInvioOsservazioniE = enteDescriptor.getPraTipDocIdInvioOsservazioniE();
            idEsitoOsservazioniE = enteDescriptor.getPraTipDocIdEsitoOsservazioniE();
            idSegnalazioneErroreE = enteDescriptor.getPraTipDocIdSegnalazioneErroreE();
            idPubblicaRicevutaE = enteDescriptor.getPraTipDocIdPubblicaRicevutaE();
            idConfermaRicezioneE = enteDescriptor.getPraTipDocIdConfermaRicezioneE();
            idNotificaU = enteDescriptor.getPraTipDocIdNotificaU();
            idComunicazioneU = enteDescriptor.getPraTipDocIdComunicazioneU();
            idRichiestaIntegrazioniU = enteDescriptor.getPraTipDocIdRichiestaIntegrazioniU();
            idInoltroIntegrazioneU = enteDescriptor.getPraTipDocIdInoltroIntegrazioneU();
            idChiusuraIntegrazioniU = enteDescriptor.getPraTipDocIdChiusuraIntegrazioniU();
            idRichiestaConformazioniU = enteDescriptor.getPraTipDocIdRichiestaConformazioniU();
            idInoltroConformazioneU = enteDescriptor.getPraTipDocIdInoltroConformazioneU();
            idChiusuraConformazioniU = enteDescriptor.getPraTipDocIdChiusuraConformazioniU();
            idChiusuraValutazioniU = enteDescriptor.getPraTipDocIdChiusuraValutazioniU();
            idDiniegoU = enteDescriptor.getPraTipDocIdDiniegoU();
            idInoltroOsservazioniU = enteDescriptor.getPraTipDocIdInoltroOsservazioniU();
            idInvioMotivazioniU = enteDescriptor.getPraTipDocIdInvioMotivazioniU();
            idInvioProvvedimentoU = enteDescriptor.getPraTipDocIdInvioProvvedimentoU();
            idChiusuraProcedimentoU = enteDescriptor.getPraTipDocIdChiusuraProcedimentoU();
            idRigettoU = enteDescriptor.getPraTipDocIdRigettoU();
            idSegnalazioneErroreU = enteDescriptor.getPraTipDocIdSegnalazioneErroreU();
        }
        
        // Twenty-eight ids are copied here: twelve ending in E and sixteen ending in U. A new id
        // has to be added in four places: both branches above, this block, and the seeding in
        // btnPraTipDocConfig_actionPerformed.
        desc.setPraTipDocIdComunicazioneE(idComunicazioneE);
        desc.setPraTipDocIdValutazioneIntegrazioneE(idValutazioneIntegrazioneE);
        desc.setPraTipDocIdInvioIntegrazioniE(idInvioIntegrazioniE);
        desc.setPraTipDocIdValutazioneConformazioneE(idValutazioneConformazioneE);
        desc.setPraTipDocIdInvioConformazioniE(idInvioConformazioniE);
        desc.setPraTipDocIdEsitoNegativoE(idEsitoNegativoE);
        desc.setPraTipDocIdInvioPareriE(idInvioPareriE);
        desc.setPraTipDocIdInvioOsservazioniE(idInvioOsservazioniE);
        desc.setPraTipDocIdEsitoOsservazioniE(idEsitoOsservazioniE);
        desc.setPraTipDocIdSegnalazioneErroreE(idSegnalazioneErroreE);
        desc.setPraTipDocIdPubblicaRicevutaE(idPubblicaRicevutaE);
        desc.setPraTipDocIdConfermaRicezioneE(idConfermaRicezioneE);
        desc.setPraTipDocIdNotificaU(idNotificaU);
        desc.setPraTipDocIdComunicazioneU(idComunicazioneU);
        desc.setPraTipDocIdRichiestaIntegrazioniU(idRichiestaIntegrazioniU);
        desc.setPraTipDocIdInoltroIntegrazioneU(idInoltroIntegrazioneU);
        desc.setPraTipDocIdChiusuraIntegrazioniU(idChiusuraIntegrazioniU);
        desc.setPraTipDocIdRichiestaConformazioniU(idRichiestaConformazioniU);
        desc.setPraTipDocIdInoltroConformazioneU(idInoltroConformazioneU);
        desc.setPraTipDocIdChiusuraConformazioniU(idChiusuraConformazioniU);
        desc.setPraTipDocIdChiusuraValutazioniU(idChiusuraValutazioniU);
        desc.setPraTipDocIdDiniegoU(idDiniegoU);
        desc.setPraTipDocIdInoltroOsservazioniU(idInoltroOsservazioniU);
        desc.setPraTipDocIdInvioMotivazioniU(idInvioMotivazioniU);
        desc.setPraTipDocIdInvioProvvedimentoU(idInvioProvvedimentoU);
        desc.setPraTipDocIdChiusuraProcedimentoU(idChiusuraProcedimentoU);
        desc.setPraTipDocIdRigettoU(idRigettoU);
        desc.setPraTipDocIdSegnalazioneErroreU(idSegnalazioneErroreU);
        
        //Configurazione Attori
        Long idMezzoInvioDefault = null;
        // Actor ids follow the same two-source pattern: one default-sending id, thirty-six An1 ids
        // and three Org ids, forty in all.
        Long idFACCT = null;
        Long idCOMACCT = null;
        Long idAMBRT = null;
        Long idASL = null;
        Long idGC = null;
        Long idVVFF = null;
        Long idREG = null;
        Long idPROV = null;
        Long idAn1ED = null;
        Long idCOMM = null;
        Long idAMB = null;
        Long idVVUU = null;
        Long idSBBAA = null;
        Long idANAS = null;
        Long idARPAT = null;
        Long idENPA = null;
        Long idCPORTO = null;
        Long idQUEST = null;
        Long idMISE = null;
        Long idMINT = null;
        Long idPREF = null;
        Long idAIT = null;
        Long idEGF = null;
        Long idCIRC = null;
        Long idINAIL = null;
        Long idADM = null;
        Long idATO = null;
        Long idAPORTO = null;
        Long idURB = null;
        Long idDEM = null;
        Long idPAMM = null;
        Long idSOC = null;
        Long idRTSAN = null;
        Long idCCIAA = null;
        Long idRTSOCSAN = null;
        Long idRTTERM = null;
        Long idOrgED = null;
        Long idOrgCOMM = null;
        Long idOrgAMB = null;
        // Same rule as for document types: once the actor form has been opened, the cached
        // AttoriConfig wins; otherwise the descriptor's values pass through.
        if(attori!=null){
            idMezzoInvioDefault = attori.getIdMezzoInvioDefault();
            idFACCT = attori.getAn1IdFACCT();
            idCOMACCT = attori.getAn1IdCOMACCT();
            idAMBRT = attori.getAn1IdAMBRT();
            idASL = attori.getAn1IdASL();
            idGC = attori.getAn1IdGC();
            idVVFF = attori.getAn1IdVVFF();
            idREG = attori.getAn1IdREG();
            idPROV = attori.getAn1IdPROV();
            idAn1ED = attori.getAn1IdED();
            idCOMM = attori.getAn1IdCOMM();
            idAMB = attori.getAn1IdAMB();
            idVVUU = attori.getAn1IdVVUU();
            idSBBAA = attori.getAn1IdSBBAA();
            idANAS = attori.getAn1IdANAS();
            idARPAT = attori.getAn1IdARPAT();
            idENPA = attori.getAn1IdENPA();
            idCPORTO = attori.getAn1IdCPORTO();
            idQUEST = attori.getAn1IdQUEST();
            idMISE = attori.getAn1IdMISE();
            idMINT = attori.getAn1IdMINT();
            idPREF = attori.getAn1IdPREF();
            idAIT = attori.getAn1IdAIT();
            idEGF = attori.getAn1IdEGF();
            idCIRC = attori.getAn1IdCIRC();
            idINAIL = attori.getAn1IdINAIL();
            idADM = attori.getAn1IdADM();
            idATO = attori.getAn1IdATO();
            idAPORTO = attori.getAn1IdAPORTO();
            idURB = attori.getAn1IdURB();
            idDEM = attori.getAn1IdDEM();
            idPAMM = attori.getAn1IdPAMM();
            idSOC = attori.getAn1IdSOC();
            idRTSAN = attori.getAn1IdRTSAN();
            idCCIAA = attori.getAn1IdCCIAA();
            idRTSOCSAN = attori.getAn1IdRTSOCSAN();
            idRTTERM = attori.getAn1IdRTTERM();
            idOrgED = attori.getOrgIdED();
            idOrgCOMM = attori.getOrgIdCOMM();
            idOrgAMB = attori.getOrgIdAMB();
            
        } else {
            idMezzoInvioDefault = enteDescriptor.getAttoreMezzoInvioDefaultId();
            idFACCT = enteDescriptor.getAttoreAn1IdFACCT();
            idCOMACCT = enteDescriptor.getAttoreAn1IdCOMACCT();
            idAMBRT = enteDescriptor.getAttoreAn1IdAMBRT();
            idASL = enteDescriptor.getAttoreAn1IdASL();
            idGC = enteDescriptor.getAttoreAn1IdGC();
            idVVFF = enteDescriptor.getAttoreAn1IdVVFF();
            idREG = enteDescriptor.getAttoreAn1IdREG();
            idPROV = enteDescriptor.getAttoreAn1IdPROV();
            idAn1ED = enteDescriptor.getAttoreAn1IdED();
            idCOMM = enteDescriptor.getAttoreAn1IdCOMM();
            idAMB = enteDescriptor.getAttoreAn1IdAMB();
            idVVUU = enteDescriptor.getAttoreAn1IdVVUU();
            idSBBAA = enteDescriptor.getAttoreAn1IdSBBAA();
            idANAS = enteDescriptor.getAttoreAn1IdANAS();
            idARPAT = enteDescriptor.getAttoreAn1IdARPAT();
            idENPA = enteDescriptor.getAttoreAn1IdENPA();
            idCPORTO = enteDescriptor.getAttoreAn1IdCPORTO();
            idQUEST = enteDescriptor.getAttoreAn1IdQUEST();
            idMISE = enteDescriptor.getAttoreAn1IdMISE();
            idMINT = enteDescriptor.getAttoreAn1IdMINT();
            idPREF = enteDescriptor.getAttoreAn1IdPREF();
            idAIT = enteDescriptor.getAttoreAn1IdAIT();
            idEGF = enteDescriptor.getAttoreAn1IdEGF();
            idCIRC = enteDescriptor.getAttoreAn1IdCIRC();
            idINAIL = enteDescriptor.getAttoreAn1IdINAIL();
            idADM = enteDescriptor.getAttoreAn1IdADM();
            idATO = enteDescriptor.getAttoreAn1IdATO();
            idAPORTO = enteDescriptor.getAttoreAn1IdAPORTO();
            idURB = enteDescriptor.getAttoreAn1IdURB();
            idDEM = enteDescriptor.getAttoreAn1IdDEM();
            idPAMM = enteDescriptor.getAttoreAn1IdPAMM();
            idSOC = enteDescriptor.getAttoreAn1IdSOC();
            idRTSAN = enteDescriptor.getAttoreAn1IdRTSAN();
            idCCIAA = enteDescriptor.getAttoreAn1IdCCIAA();
            idRTSOCSAN = enteDescriptor.getAttoreAn1IdRTSOCSAN();
            idRTTERM = enteDescriptor.getAttoreAn1IdRTTERM();
            idOrgED = enteDescriptor.getAttoreOrgIdED();
            idOrgCOMM = enteDescriptor.getAttoreOrgIdCOMM();
            idOrgAMB = enteDescriptor.getAttoreOrgIdAMB();
        }
        // The An1 ED id travels in the local idAn1ED, kept separate from idOrgED. Swapping the two
        // locals would exchange the two ED ids.
        desc.setAttoreMezzoInvioDefaultId(idMezzoInvioDefault);
        desc.setAttoreAn1IdFACCT(idFACCT);
        desc.setAttoreAn1IdCOMACCT(idCOMACCT);
        desc.setAttoreAn1IdAMBRT(idAMBRT);
        desc.setAttoreAn1IdASL(idASL);
        desc.setAttoreAn1IdGC(idGC);
        desc.setAttoreAn1IdVVFF(idVVFF);
        desc.setAttoreAn1IdREG(idREG);
        desc.setAttoreAn1IdPROV(idPROV);
        desc.setAttoreAn1IdED(idAn1ED);
        desc.setAttoreAn1IdCOMM(idCOMM);
        desc.setAttoreAn1IdAMB(idAMB);
        desc.setAttoreAn1IdVVUU(idVVUU);
        desc.setAttoreAn1IdSBBAA(idSBBAA);
        desc.setAttoreAn1IdANAS(idANAS);
        desc.setAttoreAn1IdARPAT(idARPAT);
        desc.setAttoreAn1IdENPA(idENPA);
        desc.setAttoreAn1IdCPORTO(idCPORTO);
        desc.setAttoreAn1IdQUEST(idQUEST);
        desc.setAttoreAn1IdMISE(idMISE);
        desc.setAttoreAn1IdMINT(idMINT);
        desc.setAttoreAn1IdPREF(idPREF);
        desc.setAttoreAn1IdAIT(idAIT);
        desc.setAttoreAn1IdEGF(idEGF);
        desc.setAttoreAn1IdCIRC(idCIRC);
        desc.setAttoreAn1IdINAIL(idINAIL);
        desc.setAttoreAn1IdADM(idADM);
        desc.setAttoreAn1IdATO(idATO);
        desc.setAttoreAn1IdAPORTO(idAPORTO);
        desc.setAttoreAn1IdURB(idURB);
        desc.setAttoreAn1IdDEM(idDEM);
        desc.setAttoreAn1IdPAMM(idPAMM);
        desc.setAttoreAn1IdSOC(idSOC);
        desc.setAttoreAn1IdRTSAN(idRTSAN);
        desc.setAttoreAn1IdCCIAA(idCCIAA);
        desc.setAttoreAn1IdRTSOCSAN(idRTSOCSAN);
        desc.setAttoreAn1IdRTTERM(idRTTERM);
        desc.setAttoreOrgIdED(idOrgED);
        desc.setAttoreOrgIdCOMM(idOrgCOMM);
        desc.setAttoreOrgIdAMB(idOrgAMB);
        
        return desc;
    }
    
    /**
     * Combo listener wired in jbInit; it re-applies every visibility rule for the newly selected
     * application.
     */
    private void cmbApplicativo_valueChanged(ValueChangedEvent e) {
        this.impostaVisibilitaPerApplicazione();
    }
    
    /**
     * The six rules all read the same combo value. With the first entry: plain-text fields,
     * configuration buttons hidden, AOO hidden, pnlCarico and both web-service panels shown. With
     * the second entry: search controls, buttons and AOO shown, the organisation search shown,
     * web-service panels hidden. With null: search controls and buttons shown, AOO hidden,
     * pnlCarico shown, web-service panels hidden.
     */
    private void impostaVisibilitaPerApplicazione(){
        this.impostaVisibilitaTipoDocumento();
        this.impostaVisibilitaClassifica();
        this.impostaVisibilitaBtnTemplate();
        this.impostaVisibilitaAoo();
        this.impostaVisibilitaCarico();
        this.impostaVisibilitaWS();
    }
    
    /**
     * The first combo entry, matched case-insensitively, shows the plain code field; any other
     * value, including null, shows the search. Calling equalsIgnoreCase on the literal returns
     * false for null rather than throwing.
     */
    private void impostaVisibilitaTipoDocumento(){
        if("IRIDE".equalsIgnoreCase((String)cmbApplicazione.getValue())){
            srcTipoDocumento.setVisible(false);
            txtTipoDocumento.setVisible(true);
        } else {
            srcTipoDocumento.setVisible(true);
            txtTipoDocumento.setVisible(false);
        }
    }
    
    /**
     * Same rule as for the document type, applied to the classification pair.
     */
    private void impostaVisibilitaClassifica(){
        if("IRIDE".equalsIgnoreCase((String)cmbApplicazione.getValue())){
            srcClassifica.setVisible(false);
            txtClassifica.setVisible(true);
        } else {
            srcClassifica.setVisible(true);
            txtClassifica.setVisible(false);
        }
    }
    
    /**
     * Both configuration buttons are hidden for the first entry and shown otherwise, including
     * when no application is selected.
     */
    private void impostaVisibilitaBtnTemplate(){
        if("IRIDE".equalsIgnoreCase((String)cmbApplicazione.getValue())){
            btnPraTipDocConfig.setVisible(false);
            btnAttoriConfig.setVisible(false);
        } else {
            btnPraTipDocConfig.setVisible(true);
            btnAttoriConfig.setVisible(true);
        }
    }
    
    /**
     * The AOO panel appears only for the second entry; null or the first entry hides it.
     */
    private void impostaVisibilitaAoo() {
        boolean visible = "J-IRIDE".equalsIgnoreCase((String)cmbApplicazione.getValue());
        pnlAoo.setVisible(visible);
    }
    
    /**
     * Exactly one of the two carico panels is visible: the organisation search for the second
     * entry and the free-text field otherwise.
     */
    private void impostaVisibilitaCarico(){
        boolean jiride = "J-IRIDE".equalsIgnoreCase((String)cmbApplicazione.getValue());
        pnlUfficioCarico.setVisible(jiride);
        pnlCarico.setVisible(!jiride);
    }
    
    /**
     * Both web-service panels are shown only for the first entry. The SEM and Integration Manager
     * panels have no rule here, so their visibility is never changed.
     */
    private void impostaVisibilitaWS() {
        boolean iride = "IRIDE".equalsIgnoreCase((String)cmbApplicazione.getValue());
        pnlWSPratiche.setVisible(iride);
        pnlWSProtocolloDM.setVisible(iride);
    }
    
    /**
     * Tests the URL currently typed in the field, not the saved one. The inner catch turns a
     * RemoteException into a SagaException, so the single outer handler shows every failure on the
     * parent form; a false result shows an error message instead.
     */
    private void btnIntegrationManagerTest_actionPerformed(ActionEvent e) {
        try {
            try {
                boolean ok = DocService.getBLGPratiche().testSuapRTIntegrationManager(AutUtils.getSession(), txtIntegrationManagerUrl.getValue());
                if(ok){
                    BsfMsg.info(this.getParentForm(), "Test avvenuto con successo.");
                } else {
                    BsfMsg.error(this.getParentForm(), "Test del web service fallito.");                    
                }
            } catch (RemoteException re) {
                throw MsgUtils.toSagaException(re);
            }
        } catch (SagaException se) {
            se.show(getParentForm());
        }
    }

    /**
     * Same pattern as the Integration Manager test, using the SEM URL field.
     */
    private void btnSEMTest_actionPerformed(ActionEvent e) {
        try {
            try {
                boolean ok = DocService.getBLGPratiche().testSuapRTSEM(AutUtils.getSession(), txtSemUrl.getValue());
                if(ok){
                    BsfMsg.info(this.getParentForm(), "Test avvenuto con successo.");
                } else {
                    BsfMsg.error(this.getParentForm(), "Test del web service fallito.");                    
                }
            } catch (RemoteException re) {
                throw MsgUtils.toSagaException(re);
            }
        } catch (SagaException se) {
            se.show(getParentForm());
        }
    }

    /**
     * Same pattern, using the pratiche URL field.
     */
    private void btnWsPraticheTest_actionPerformed(ActionEvent e) {
        try {
            try {
                boolean ok = DocService.getBLGPratiche().testWSPratiche(AutUtils.getSession(), txtWsPraticheUrl.getValue());
                if(ok){
                    BsfMsg.info(this.getParentForm(), "Test avvenuto con successo.");
                } else {
                    BsfMsg.error(this.getParentForm(), "Test del web service fallito.");                    
                }
            } catch (RemoteException re) {
                throw MsgUtils.toSagaException(re);
            }
        } catch (SagaException se) {
            se.show(getParentForm());
        }
    }

    private void btnWsProtocolloDMTest_actionPerformed(ActionEvent e) {
        try {
            try {
                // This test also sends the selected application value, which is null when nothing
                // is selected.
                boolean ok = DocService.getBLGPratiche().testWSProtocolloDM(AutUtils.getSession(), (String)cmbApplicazione.getValue(), txtWSProtocolloDMURL.getValue());
                if(ok){
                    BsfMsg.info(this.getParentForm(), "Test avvenuto con successo.");
                } else {
                    BsfMsg.error(this.getParentForm(), "Test del web service fallito.");                    
                }
            } catch (RemoteException re) {
                throw MsgUtils.toSagaException(re);
            }
        } catch (SagaException se) {
            se.show(getParentForm());
        }
    }
    
    /**
     * Builds a complete descriptor from the controls and compares it with the baseline using the
     * descriptor's equals. After a successful saveAction, the baseline is the descriptor that was
     * just saved.
     */
    public boolean altered() {
        if(!buildEnteDescriptor().equals(enteDescriptor)){
            return true;
        }
        return false;
    }

    /**
     * The baseline is replaced by the built descriptor, which is then persisted with the current
     * session. The Codice IPA field is locked only if saveParameters returns without throwing; a
     * failure is shown on the parent form and reported as false.
     */
    public boolean saveAction() {
        try {
          enteDescriptor = buildEnteDescriptor();
          // The guard keeps the message string from being built when debug is off.
          if (log.isDebugEnabled()) {
              log.debug("Ente "+enteDescriptor.getCodiceIPA()+" -> salvo i suoi dati");
          }
          enteDescriptor.saveParameters(AutUtils.getSession());
          txtCodiceIPA.setReadOnly(true);
          return true;
        } catch (SagaException se) {
            se.show(getParentForm());
        }
        return false;
    }
    
    /**
     * Returns the baseline: the descriptor given to the constructor, or the one from the latest
     * saveAction call.
     */
    public DocSuapRTEnteDescriptor getEnteDescriptor(){
        return enteDescriptor;
    }

    /**
     * On the first click, the cache is seeded from enteDescriptor. Later clicks reopen the form
     * with the cached values, so edits from earlier dialogs are kept until they are saved or the
     * panel is discarded.
     */
    private void btnPraTipDocConfig_actionPerformed(ActionEvent e) {
        try {
            if(praTipiDocumento==null){
                praTipiDocumento = new DocFRMSuapRTPraTipDocConfig.PraTipiDocumento();
                // This seeding copies the same twenty-eight ids that the else branch of
                // buildEnteDescriptor reads, so the two lists must change together.
                praTipiDocumento.setIdComunicazioneE(enteDescriptor.getPraTipDocIdComunicazioneE());
                praTipiDocumento.setIdValutazioneIntegrazioneE(enteDescriptor.getPraTipDocIdValutazioneIntegrazioneE());
                praTipiDocumento.setIdInvioIntegrazioniE(enteDescriptor.getPraTipDocIdInvioIntegrazioniE());
                praTipiDocumento.setIdValutazioneConformazioneE(enteDescriptor.getPraTipDocIdValutazioneConformazioneE());
                praTipiDocumento.setIdInvioConformazioniE(enteDescriptor.getPraTipDocIdInvioConformazioniE());
                praTipiDocumento.setIdEsitoNegativoE(enteDescriptor.getPraTipDocIdEsitoNegativoE());
                praTipiDocumento.setIdInvioPareriE(enteDescriptor.getPraTipDocIdInvioPareriE());
                praTipiDocumento.setIdInvioOsservazioniE(enteDescriptor.getPraTipDocIdInvioOsservazioniE());
                praTipiDocumento.setIdEsitoOsservazioniE(enteDescriptor.getPraTipDocIdEsitoOsservazioniE());
                praTipiDocumento.setIdSegnalazioneErroreE(enteDescriptor.getPraTipDocIdSegnalazioneErroreE());
                praTipiDocumento.setIdPubblicaRicevutaE(enteDescriptor.getPraTipDocIdPubblicaRicevutaE());
                praTipiDocumento.setIdConfermaRicezioneE(enteDescriptor.getPraTipDocIdConfermaRicezioneE());
                
                praTipiDocumento.setIdNotificaU(enteDescriptor.getPraTipDocIdNotificaU());
                praTipiDocumento.setIdComunicazioneU(enteDescriptor.getPraTipDocIdComunicazioneU());
                praTipiDocumento.setIdRichiestaIntegrazioniU(enteDescriptor.getPraTipDocIdRichiestaIntegrazioniU());
                praTipiDocumento.setIdInoltroIntegrazioneU(enteDescriptor.getPraTipDocIdInoltroIntegrazioneU());
                praTipiDocumento.setIdChiusuraIntegrazioniU(enteDescriptor.getPraTipDocIdChiusuraIntegrazioniU());
                praTipiDocumento.setIdRichiestaConformazioniU(enteDescriptor.getPraTipDocIdRichiestaConformazioniU());
                praTipiDocumento.setIdInoltroConformazioneU(enteDescriptor.getPraTipDocIdInoltroConformazioneU());
                praTipiDocumento.setIdChiusuraConformazioniU(enteDescriptor.getPraTipDocIdChiusuraConformazioniU());
                praTipiDocumento.setIdChiusuraValutazioniU(enteDescriptor.getPraTipDocIdChiusuraValutazioniU());
                praTipiDocumento.setIdDiniegoU(enteDescriptor.getPraTipDocIdDiniegoU());
                praTipiDocumento.setIdInoltroOsservazioniU(enteDescriptor.getPraTipDocIdInoltroOsservazioniU());
                praTipiDocumento.setIdInvioMotivazioniU(enteDescriptor.getPraTipDocIdInvioMotivazioniU());
                praTipiDocumento.setIdInvioProvvedimentoU(enteDescriptor.getPraTipDocIdInvioProvvedimentoU());
                praTipiDocumento.setIdChiusuraProcedimentoU(enteDescriptor.getPraTipDocIdChiusuraProcedimentoU());
                praTipiDocumento.setIdRigettoU(enteDescriptor.getPraTipDocIdRigettoU());
                praTipiDocumento.setIdSegnalazioneErroreU(enteDescriptor.getPraTipDocIdSegnalazioneErroreU());
            }
            // The form's result replaces the cache only when isSelectionOk reports a confirmed
            // choice. Otherwise the cache keeps its previous content, which is non-null after the
            // first click.
            DocFRMSuapRTPraTipDocConfig frm = new DocFRMSuapRTPraTipDocConfig(praTipiDocumento);
            this.openModal(frm);
            if(frm.isSelectionOk()){
                praTipiDocumento = frm.buildPraTipiDocumento();
            }
        } catch (SagaException se) {
            se.show(getParentForm());
        }
    }

    /**
     * Mirrors the document-type handler, here for the forty actor ids.
     */
    private void btnAttoriConfig_actionPerformed(ActionEvent e) {
        try {
            if(attori==null){
                attori = new DocFRMSuapRTAttoriConfig.AttoriConfig();
                // The seeded ids must match the actor list read in the else branch of
                // buildEnteDescriptor, or edits made through the form and values passed through
                // would disagree.
                attori.setIdMezzoInvioDefault(enteDescriptor.getAttoreMezzoInvioDefaultId());
                attori.setAn1IdFACCT(enteDescriptor.getAttoreAn1IdFACCT());
                attori.setAn1IdCOMACCT(enteDescriptor.getAttoreAn1IdCOMACCT());
                attori.setAn1IdAMBRT(enteDescriptor.getAttoreAn1IdAMBRT());
                attori.setAn1IdASL(enteDescriptor.getAttoreAn1IdASL());
                attori.setAn1IdGC(enteDescriptor.getAttoreAn1IdGC());
                attori.setAn1IdVVFF(enteDescriptor.getAttoreAn1IdVVFF());
                attori.setAn1IdREG(enteDescriptor.getAttoreAn1IdREG());
                attori.setAn1IdPROV(enteDescriptor.getAttoreAn1IdPROV());
                attori.setAn1IdED(enteDescriptor.getAttoreAn1IdED());
                attori.setAn1IdCOMM(enteDescriptor.getAttoreAn1IdCOMM());
                attori.setAn1IdAMB(enteDescriptor.getAttoreAn1IdAMB());
                attori.setAn1IdVVUU(enteDescriptor.getAttoreAn1IdVVUU());
                attori.setAn1IdSBBAA(enteDescriptor.getAttoreAn1IdSBBAA());
                attori.setAn1IdANAS(enteDescriptor.getAttoreAn1IdANAS());
                attori.setAn1IdARPAT(enteDescriptor.getAttoreAn1IdARPAT());
                attori.setAn1IdENPA(enteDescriptor.getAttoreAn1IdENPA());
                attori.setAn1IdCPORTO(enteDescriptor.getAttoreAn1IdCPORTO());
                attori.setAn1IdQUEST(enteDescriptor.getAttoreAn1IdQUEST());
                attori.setAn1IdMISE(enteDescriptor.getAttoreAn1IdMISE());
                attori.setAn1IdMINT(enteDescriptor.getAttoreAn1IdMINT());
                attori.setAn1IdPREF(enteDescriptor.getAttoreAn1IdPREF());
                attori.setAn1IdAIT(enteDescriptor.getAttoreAn1IdAIT());
                attori.setAn1IdEGF(enteDescriptor.getAttoreAn1IdEGF());
                attori.setAn1IdCIRC(enteDescriptor.getAttoreAn1IdCIRC());
                attori.setAn1IdINAIL(enteDescriptor.getAttoreAn1IdINAIL());
                attori.setAn1IdADM(enteDescriptor.getAttoreAn1IdADM());
                attori.setAn1IdATO(enteDescriptor.getAttoreAn1IdATO());
                attori.setAn1IdAPORTO(enteDescriptor.getAttoreAn1IdAPORTO());
                attori.setAn1IdURB(enteDescriptor.getAttoreAn1IdURB());
                attori.setAn1IdDEM(enteDescriptor.getAttoreAn1IdDEM());
                attori.setAn1IdPAMM(enteDescriptor.getAttoreAn1IdPAMM());
                attori.setAn1IdSOC(enteDescriptor.getAttoreAn1IdSOC());
                attori.setAn1IdRTSAN(enteDescriptor.getAttoreAn1IdRTSAN());
                attori.setAn1IdCCIAA(enteDescriptor.getAttoreAn1IdCCIAA());
                attori.setAn1IdRTSOCSAN(enteDescriptor.getAttoreAn1IdRTSOCSAN());
                attori.setAn1IdRTTERM(enteDescriptor.getAttoreAn1IdRTTERM());
                attori.setOrgIdED(enteDescriptor.getAttoreOrgIdED());
                attori.setOrgIdCOMM(enteDescriptor.getAttoreOrgIdCOMM());
                attori.setOrgIdAMB(enteDescriptor.getAttoreOrgIdAMB());
            }
            // As with document types, the cache is replaced only on a confirmed selection and kept
            // otherwise.
            DocFRMSuapRTAttoriConfig frm = new DocFRMSuapRTAttoriConfig(attori);
            this.openModal(frm);
            if(frm.isSelectionOk()){
                attori = frm.buildAttoriConfig();
            }
        } catch (SagaException se) {
            se.show(getParentForm());
        }
    }
}
