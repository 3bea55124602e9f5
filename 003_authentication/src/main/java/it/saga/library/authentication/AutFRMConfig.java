/*
 * Provides a super-user window for global authentication settings: multi-session rules, internal
 * logon, session timeout, logon type, the LDAP server list and the portal password-recovery mail.
 * The constructor fills the combos, builds the layout and reads the global "aut" parameters into
 * the controls. It also records a loaded snapshot of each value, which altered() later compares
 * against the controls. Saving collects every validation problem into one message container and
 * writes nothing if any error or warning is found. Otherwise it stores the parameters, sends the
 * altered LDAP rows and saves the recovery setting. The LDAP grid and its detail panel share the
 * selected row through refreshLDAPPanel, which writes panel edits back into the grid before
 * rebinding.
 */
package it.saga.library.authentication;

import it.saga.library.authentication.accountServices.AutBLGAccountServices;
import it.saga.library.authentication.accountServices.AutBLGAccountServicesHome;
import it.saga.library.authentication.accountServices.AutRecoverPortalPassword;
import it.saga.library.authentication.controls.AutWCNPanel;
import it.saga.library.authentication.misc.AutLogonType;
import it.saga.library.authentication.misc.AutTestLDAPConnectionParams;
import it.saga.library.authentication.misc.AutTestLDAPConnectionResult;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.controls.CtlWCNRadioButton;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNTextField;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.event.CtlGridGlobalValueEvent;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionAdapter;
import it.saga.library.controls.grid.listener.CtlGridGlobalValueAdapter;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_String;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgTipUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgEmailUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Internal frame holding four tabs (sessions, authentication, LDAP, password recovery); all state
 * lives in the controls plus the loaded-value snapshot fields below.
 */
public class AutFRMConfig extends BsfFRMBaseInternalFrame {
  /**
   * Shared localizer keyed on this class name; every label, combo caption and status text comes
   * from it.
   */
  private static LocLocalizator loc = new LocLocalizator("AutFRMConfig");
  /** voce del combobox delle mail quando nessun account configurato corrisponde */
  private static final String ENTRY_NO_MAIL = "[Non configurata]";
  public JPanel pnlRecuperoPassword = new JPanel();
  public XYLayout xYLayout4 = new XYLayout();
  public CtlWCNLabel ctlWCNTitleRecupero = new CtlWCNLabel();
  public CtlWCNLabel lblMail = new CtlWCNLabel();
  public CtlWCNComboBox ctlWCNMailRecover = new CtlWCNComboBox();
  public CtlWCNLabel lblTxtRecupero = new CtlWCNLabel();
  public CtlWCNTextBox txtRecoverSubject = new CtlWCNTextBox();
  public CtlWCNLabel lblSubjectRecover = new CtlWCNLabel();
  public CtlWCNTextAreaBox txtRecoverBody = new CtlWCNTextAreaBox();
  public CtlWCNButton btnRecoverDefault = new CtlWCNButton();
  public CtlWCNCheckBox cbxRecoverEnabled = new CtlWCNCheckBox();
  public CtlWCNLabel lblVirtualHost = new CtlWCNLabel();
  public CtlWCNTextBox txtVirtualHost = new CtlWCNTextBox();
  public JButton btnLegendaToken = new JButton();
  /**
   * Snapshot of the multi-session checkbox as last read, compared by altered() to detect a change.
   */
  private boolean loadedMultiSession = false;
  /**
   * Set by every multi-session control handler and cleared by readConfiguration; it catches
   * changes such as switching radio or editing the address, which the checkbox snapshot alone
   * cannot see.
   */
  private boolean userAlteredMultiSessionConfig = false;
  /**
   * Loaded snapshot of the internal-logon checkbox for altered().
   */
  private boolean loadedInternalLogon = false;
  /**
   * Loaded logon type as converted by AutLogonType.logonTypeFromString, compared with the combo
   * value in altered().
   */
  private Long loadedLogonType = null;
  /**
   * Loaded snapshot of the use-domain checkbox.
   */
  private boolean loadedUseDomain = false;
  /**
   * Loaded timeout combo value; it is a String of milliseconds or null for the "none" entry, so
   * altered() compares it null-aware.
   */
  private Object loadedSessionsTimeout = null;
  /**
   * Pipe-joined recovery-tab state from recoverState() after the last read or save; stays null
   * when init_recover fails, which makes altered() skip the recovery comparison.
   */
  private String loadedRecoverState = null;
  /** ultima impostazione letta */
  private AutRecoverPortalPassword lastRecoverConfRead = null;
  private JToolBar toolbar = new JToolBar();
  private JButton btnSave = new JButton();
  private JTabbedPane tabbedPane = new JTabbedPane();
  private JPanel pnlLDAP = new JPanel();
  private CtlWCNLabel lblLDAPServerAddress = new CtlWCNLabel();
  private CtlWCNTextBox edtLDAPServerAddress = new CtlWCNTextBox();
  private CtlWCNLabel lblSearchDN = new CtlWCNLabel();
  private CtlWCNTextBox edtLDAPSearchDN = new CtlWCNTextBox();
  private CtlWCNLabel lblSearchFilter = new CtlWCNLabel();
  private CtlWCNTextBox edtLDAPSearchFilter = new CtlWCNTextBox();
  private CtlWCNLabel lblSearchFilterNote = new CtlWCNLabel();
  private CtlWCNTextBox edtLDAPServerUsername = new CtlWCNTextBox();
  private CtlWCNLabel lblLDAPServerUsername = new CtlWCNLabel();
  private CtlWCNLabel lblLDAPServerPassword = new CtlWCNLabel();
  private CtlWCNPassword edtLDAPServerPassword = new CtlWCNPassword();
  private JPanel pnlSessions = new JPanel();
  private CtlWCNCheckBox chkMultiSession = new CtlWCNCheckBox();
  private CtlWCNCheckBox chkInternalLogon = new CtlWCNCheckBox();
  private CtlWCNAidedGridScroller grdLDAPServer = new CtlWCNAidedGridScroller();
  private AutWCNPanel pnlLDAPServer = new AutWCNPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private CtlWCNTextAreaBox edtLDAPServerNote = new CtlWCNTextAreaBox();
  private CtlWCNLabel lblLDAPServerNote = new CtlWCNLabel();
  private CtlWCNLabel lblLDAPServer = new CtlWCNLabel();
  private JPanel pnlAuthentication = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNLabel lblLogonType = new CtlWCNLabel();
  private CtlWCNComboBox cbxLogonType = new CtlWCNComboBox();
  private CtlWCNCheckBox chkUseDomain = new CtlWCNCheckBox();
  private CtlWCNButton btnTestConnection = new CtlWCNButton();
  private CtlWCNCheckBox chkLDAPSSL = new CtlWCNCheckBox();
  private CtlWCNComboBox cbxSessionsGlobalTimeoutMs = new CtlWCNComboBox();
  private CtlWCNLabel lblSessionsGlobalTimeout = new CtlWCNLabel();
  private XYLayout xYLayout2 = new XYLayout();
  private JPanel pnlSessionsGlobalTimeout = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private CtlWCNComboBox cmbHttp = new CtlWCNComboBox();
  private CtlWCNRadioButton radioMultiSessionGlobal = new CtlWCNRadioButton();
  private CtlWCNRadioButton radioMultiSessionAddress = new CtlWCNRadioButton();
  private CtlWCNTextField txtMultiSessionAddr = new CtlWCNTextField();
  /** Costruttore
   * @throws SagaException */
  public AutFRMConfig() throws SagaException {
    // Only a super user may open the window; anyone else gets an error instead of a frame.
    if (!AutCFGClientSession.getLogonUser().isSuperUser()) {
      throw new SagaException(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMConfig.class, "notSuperUser"));
    }
    // Values are milliseconds stored as strings to match the stored parameter text, e.g. 15 * 60 *
    // 1000 = 900000 and 12 * 60 * 60 * 1000 = 43200000; the first entry's null value means no
    // timeout.
    cbxSessionsGlobalTimeoutMs.setItems(new CtlComboBoxElement[] {
      new CtlComboBoxObject(null, loc.get("sessionsTimeOut_none")),
      new CtlComboBoxObject(new Long(15 * 60 * 1000).toString(), loc.get("sessionsTimeOut_15_min")),
      new CtlComboBoxObject(new Long(30 * 60 * 1000).toString(), loc.get("sessionsTimeOut_30_min")),
      new CtlComboBoxObject(new Long(60 * 60 * 1000).toString(), loc.get("sessionsTimeOut_1_hrs")),
      new CtlComboBoxObject(new Long(2 * 60 * 60 * 1000).toString(), loc.get("sessionsTimeOut_2_hrs")),
      new CtlComboBoxObject(new Long(4 * 60 * 60 * 1000).toString(), loc.get("sessionsTimeOut_4_hrs")),
      new CtlComboBoxObject(new Long(8 * 60 * 60 * 1000).toString(), loc.get("sessionsTimeOut_8_hrs")),
      new CtlComboBoxObject(new Long(12 * 60 * 60 * 1000).toString(), loc.get("sessionsTimeOut_12_hrs")),
    }, false);
    // Values are the AutLogonType constants, so selection and reading work by value:
    // readConfiguration selects via logonTypeFromString and saveConfiguration writes via
    // stringFromLogonType.
    CtlComboBoxElement[] items =
      new CtlComboBoxElement[] {
        new CtlComboBoxObject(AutLogonType.LOGON_TYPE_LOCAL, loc.get("LOGON_TYPE_LOCAL")),
        new CtlComboBoxObject(AutLogonType.LOGON_TYPE_LOCAL_AUTODETECT,
                                             loc.get("LOGON_TYPE_LOCAL_AUTODETECT")),
        new CtlComboBoxObject(AutLogonType.LOGON_TYPE_SINGLESIGNON, loc.get("LOGON_TYPE_SINGLESIGNON")),
        new CtlComboBoxObject(AutLogonType.LOGON_TYPE_LDAPSERVER, loc.get("LOGON_TYPE_LDAPSERVER")),
      };
    cbxLogonType.setItems(items, false);
    // Layout must exist and the controls must be bound before readConfiguration fills them; any
    // failure there is rethrown as a SagaException so construction aborts.
    try {
      jbInit();
      init();
    } catch (Exception e) {
      throw new SagaException(e);
    }
    // Runs after init so that the LDAP grid columns and the recovery controls are already set up
    // when values are loaded and snapshots are taken.
    readConfiguration();
    // The tip is deferred to the event queue so it appears after the frame has been constructed
    // and can be shown relative to it; tip errors are shown rather than thrown.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
            try {
              MsgTipUtils.showTip(AutFRMConfig.this, AutFRMConfig.class);
            } catch (SagaException exc) {
              exc.show(AutFRMConfig.this);
            }
        }
    });
  }
  /**
   * Builds the static layout: toolbar with the save button, then four tabs laid out with absolute
   * XYConstraints, and wires every listener to its handler method.
   */
  private void jbInit() throws Exception {
    addStatusbarToContentPane();
    this.setTitle(loc.getResourceByKey("windowTitle"));
    this.setSize(new Dimension(550, 439));
    toolbar.setPreferredSize(new Dimension(10, 26));
    toolbar.setFloatable(false);
    toolbar.setSize(new Dimension(540, 26));
    btnSave.setIcon(CmnImages.Save);
    btnSave.setMaximumSize(new Dimension(26, 26));
    btnSave.setMinimumSize(new Dimension(26, 26));
    // Saving from the toolbar goes through btnSave_actionPerformed, which reloads after a
    // successful save.
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSave_actionPerformed(e);
      }
    });
    pnlLDAP.setLayout(borderLayout1);
    lblLDAPServerAddress.setText(loc.getResourceByKey("lblLDAPServerAddress"));
    lblLDAPServerAddress.setHorizontalAlignment(SwingConstants.RIGHT);
    lblSearchDN.setText(loc.getResourceByKey("lblSearchDN"));
    lblSearchDN.setHorizontalAlignment(SwingConstants.RIGHT);
    lblSearchFilter.setText(loc.getResourceByKey("lblSearchFilter"));
    lblSearchFilter.setHorizontalAlignment(SwingConstants.RIGHT);
    lblSearchFilterNote.setText(loc.getResourceByKey("lblSearchFilterNote"));
    lblSearchFilterNote.setHorizontalAlignment(SwingConstants.RIGHT);
    lblSearchFilterNote.setForeground(Color.gray);
    lblSearchFilterNote.setFont(new Font("Tahoma", Font.ITALIC, 11));
    lblLDAPServerUsername.setText(loc.getResourceByKey("lblLDAPServerUsername"));
    lblLDAPServerUsername.setHorizontalAlignment(SwingConstants.RIGHT);
    lblLDAPServerPassword.setText(loc.getResourceByKey("lblLDAPServerPassword"));
    lblLDAPServerPassword.setHorizontalAlignment(SwingConstants.RIGHT);
    pnlSessions.setLayout(xYLayout2);
    chkMultiSession.setText(loc.getResourceByKey("chkMultiSession"));
    chkMultiSession.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkMultiSession_actionPerformed(e);
      }
    });
    chkInternalLogon.setText(loc.getResourceByKey("chkInternalLogon"));
    grdLDAPServer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Both selection and value changes on the LDAP grid go through refreshLDAPPanel, keeping the
    // detail panel bound to the selected row.
    grdLDAPServer.addGridGlobalSelectionListener(new CtlGridGlobalSelectionAdapter() {
      public void selectionChanged(CtlGridSelectionEvent e) {
        grdLDAPServer_selectionChanged(e);
      }
    });
    grdLDAPServer.addGridGlobalValueListener(new CtlGridGlobalValueAdapter() {
      public void globalValueChanged(CtlGridGlobalValueEvent e) {
        grdLDAPServer_globalValueChanged(e);
      }
    });
    pnlLDAPServer.setPreferredSize(new Dimension(0, 200));
    pnlLDAPServer.setLayout(xYLayout3);
    pnlLDAPServer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    lblLDAPServerNote.setText(loc.getResourceByKey("lblLDAPServerNote"));
    lblLDAPServerNote.setHorizontalAlignment(SwingConstants.RIGHT);
    lblLDAPServer.setText(loc.getResourceByKey("lblLDAPServer"));
    lblLDAPServer.setHorizontalAlignment(SwingConstants.LEFT);
    lblLDAPServer.setFont(FontRepository.Bold);
    pnlAuthentication.setLayout(xYLayout1);
    lblLogonType.setText(loc.getResourceByKey("lblLogonType"));
    lblLogonType.setHorizontalAlignment(SwingConstants.RIGHT);
    chkUseDomain.setText(loc.get("chkUseDomain"));
    chkUseDomain.setVerticalTextPosition(SwingConstants.TOP);
    chkUseDomain.setVerticalAlignment(SwingConstants.TOP);
    btnTestConnection.setIcon(AutImages.plug);
    btnTestConnection.setToolTipText(loc.get("btnTestConnectionTooltip"));
    btnTestConnection.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnTestConnection_actionPerformed(e);
      }
    });
    chkLDAPSSL.setText(loc.get("chkLDAPSSL"));
    lblSessionsGlobalTimeout.setText(loc.get("lblSessionsGlobalTimeout"));
    lblSessionsGlobalTimeout.setHorizontalAlignment(SwingConstants.RIGHT);
    pnlSessionsGlobalTimeout.setLayout(borderLayout3);
    borderLayout3.setHgap(5);
    // The multi-session radios start disabled with "global" selected; readConfiguration and
    // chkMultiSession_actionPerformed enable them only while the multi-session box is ticked.
    radioMultiSessionGlobal.setText("Multisessione sempre valida");
    radioMultiSessionGlobal.setSelected(true);
    radioMultiSessionGlobal.setEnabled(false);
    radioMultiSessionGlobal.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        radioMultiSessionGlobal_actionPerformed(e);
      }
    });
    radioMultiSessionAddress.setText("Multisessione permessa solo se proveniente da:");
    radioMultiSessionAddress.setEnabled(false);
    radioMultiSessionAddress.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        radioMultiSessionAddress_actionPerformed(e);
      }
    });
    // Default address shown whenever address-restricted multi-session is not in use;
    // readConfiguration resets it to the same value.
    txtMultiSessionAddr.setText("127.0.0.1");
    txtMultiSessionAddr.setEnabled(false);
    txtMultiSessionAddr.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        txtMultiSessionAddr_valueChanged(e);
      }
    });
    btnLegendaToken.setText(loc.get("btnLegendaToken"));
    btnLegendaToken.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnLegendaToken_actionPerformed(e);
      }
    });
    lblVirtualHost.setText(loc.get("lblVirtualHost"));
    cbxRecoverEnabled.setText(loc.get("cbxEnabled"));
    cbxRecoverEnabled.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        cbxRecoverEnabled_valueChanged(e);
      }
    });
    // Applies the unticked state once, so subject, body and virtual host start disabled before any
    // setting is read.
    cbxRecoverEnabled_valueChanged(null); // as the check box, not selected
    lblSubjectRecover.setText(loc.get("lblSubjectRecover"));
    txtRecoverBody.setText(loc.get("txtRecoverBody"));
    btnRecoverDefault.setText(loc.get("btnRecoverDefault"));
    btnRecoverDefault.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnRecoverDefault_actionPerformed(e);
      }
    });
    lblMail.setText(loc.get("lblMail"));
    lblTxtRecupero.setText(loc.get("lblTxtRecupero"));
    ctlWCNTitleRecupero.setText(loc.get("ctlWCNTitleRecupero"));
    ctlWCNTitleRecupero.setFont(new Font("Tahoma", Font.BOLD, 11));
    pnlRecuperoPassword.setLayout(xYLayout4);
    toolbar.add(btnSave, null);
    this.getContentPane().add(toolbar, BorderLayout.NORTH);
    // Detail panel for the selected LDAP row; it sits below the grid (SOUTH) with a fixed
    // 200-pixel preferred height.
    pnlLDAPServer.add(chkLDAPSSL, new XYConstraints(480, 25, 45, 20));
    pnlLDAPServer.add(btnTestConnection, new XYConstraints(500, 100, 25, 20));
    pnlLDAPServer.add(lblLDAPServer, new XYConstraints(5, 0, 525, 20));
    pnlLDAPServer.add(lblLDAPServerNote, new XYConstraints(5, 140, 145, 20));
    pnlLDAPServer.add(edtLDAPServerNote, new XYConstraints(155, 140, 370, 50));
    pnlLDAPServer.add(lblSearchFilterNote, new XYConstraints(155, 120, 370, 15));
    pnlLDAPServer.add(edtLDAPSearchFilter, new XYConstraints(155, 100, 340, 20));
    pnlLDAPServer.add(lblSearchFilter, new XYConstraints(5, 100, 145, 20));
    pnlLDAPServer.add(edtLDAPSearchDN, new XYConstraints(155, 75, 370, 20));
    pnlLDAPServer.add(lblSearchDN, new XYConstraints(5, 80, 145, 15));
    pnlLDAPServer.add(edtLDAPServerPassword, new XYConstraints(410, 50, 115, 20));
    pnlLDAPServer.add(lblLDAPServerPassword, new XYConstraints(290, 50, 115, 20));
    pnlLDAPServer.add(edtLDAPServerUsername, new XYConstraints(155, 50, 115, 20));
    pnlLDAPServer.add(lblLDAPServerUsername, new XYConstraints(5, 55, 145, 15));
    pnlLDAPServer.add(edtLDAPServerAddress, new XYConstraints(155, 25, 320, 20));
    pnlLDAPServer.add(lblLDAPServerAddress, new XYConstraints(5, 25, 145, 20));
    pnlLDAP.add(pnlLDAPServer, BorderLayout.SOUTH);
    pnlLDAP.add(grdLDAPServer, BorderLayout.CENTER);
    tabbedPane.setFont(FontRepository.Plain);
    pnlSessionsGlobalTimeout.add(cbxSessionsGlobalTimeoutMs, BorderLayout.CENTER);
    pnlSessionsGlobalTimeout.add(lblSessionsGlobalTimeout, BorderLayout.WEST);
    pnlSessions.add(pnlSessionsGlobalTimeout, new XYConstraints(145, 200, 280, 20));
    pnlSessions.add(chkInternalLogon, new XYConstraints(125, 160, 300, 20));
    pnlSessions.add(chkMultiSession, new XYConstraints(125, 65, 300, 20));
    pnlSessions.add(radioMultiSessionAddress, new XYConstraints(175, 115, 260, 20));
    pnlSessions.add(txtMultiSessionAddr, new XYConstraints(440, 115, 90, 20));
    pnlSessions.add(radioMultiSessionGlobal, new XYConstraints(175, 90, 190, 20));
    tabbedPane.addTab(loc.getResourceByKey("pnlSessions"), pnlSessions);

    pnlAuthentication.add(chkUseDomain, new XYConstraints(205, 180, 270, 60));
    pnlAuthentication.add(cbxLogonType, new XYConstraints(205, 155, 270, 20));
    pnlAuthentication.add(lblLogonType, new XYConstraints(55, 155, 145, 20));
    tabbedPane.addTab(loc.getResourceByKey("pnlAuthentication"), pnlAuthentication);
    tabbedPane.addTab(loc.getResourceByKey("pnlLDAP"), pnlLDAP);
    // Protocol combo sits left of the virtual-host field so that together they form the host part
    // of the recovery link.
    pnlRecuperoPassword.add(cmbHttp, new XYConstraints(110, 80, 65, 20));
    pnlRecuperoPassword.add(btnLegendaToken, new XYConstraints(420, 130, 110, 25));
    pnlRecuperoPassword.add(txtVirtualHost, new XYConstraints(180, 80, 350, 20));
    pnlRecuperoPassword.add(cbxRecoverEnabled, new XYConstraints(10, 30, 520, 20));
    pnlRecuperoPassword.add(txtRecoverBody, new XYConstraints(10, 160, 525, 130));
    pnlRecuperoPassword.add(lblSubjectRecover, new XYConstraints(10, 135, 405, 15));
    pnlRecuperoPassword.add(txtRecoverSubject, new XYConstraints(180, 105, 350, 20));
    pnlRecuperoPassword.add(lblTxtRecupero, new XYConstraints(10, 110, 165, 15));
    pnlRecuperoPassword.add(ctlWCNMailRecover, new XYConstraints(140, 55, 390, 20));
    pnlRecuperoPassword.add(lblMail, new XYConstraints(10, 60, 115, 15));
    pnlRecuperoPassword.add(ctlWCNTitleRecupero, new XYConstraints(10, 10, 520, 15));
    pnlRecuperoPassword.add(btnRecoverDefault, new XYConstraints(10, 300, 135, 20));
    pnlRecuperoPassword.add(lblVirtualHost, new XYConstraints(10, 85, 130, 15));
    tabbedPane.addTab(loc.getResourceByKey("pnlRecuperoPassword"), pnlRecuperoPassword);
    this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
  }
  /**
   * Binds controls to data and loads the recovery tab; called once from the constructor after
   * jbInit.
   */
  private void init() {
    // Grouping makes the two multi-session radios mutually exclusive.
    ButtonGroup bg = new ButtonGroup();
    bg.add(radioMultiSessionAddress);
    bg.add(radioMultiSessionGlobal);
    // The detail panel edits AutDACLDAPServer objects; each control's data field below names the
    // property it reads and writes.
    pnlLDAPServer.setDataSourceType(AutDACLDAPServer.class);
    lblLDAPServerAddress.setRequiredField(true);
    cmbHttp.addItem("http://");
    cmbHttp.setSelectedIndex(0);
    cmbHttp.addItem("https://");
    cmbHttp.setEditable(false);
    // The SSL checkbox stores a String in "securityProtocol": S_SSL when ticked, S_NONE when not;
    // btnTestConnection decodes this same value.
    chkLDAPSSL.setType(String.class);
    chkLDAPSSL.setDataField("securityProtocol");
    chkLDAPSSL.setUnCheckValue(AutTestLDAPConnectionParams.SecurityProtocol.S_NONE);
    chkLDAPSSL.setCheckValue(AutTestLDAPConnectionParams.SecurityProtocol.S_SSL);
    // The max lengths limit what can be typed in each field, e.g. 255 for the server URL and 500
    // for the note.
    edtLDAPServerAddress.setDataField("serverURL");
    edtLDAPServerAddress.setMaxLength(255);
    edtLDAPServerUsername.setDataField("serverUsername");
    edtLDAPServerUsername.setMaxLength(200);
    edtLDAPServerPassword.setDataField("serverPassword");
    edtLDAPServerPassword.setMaxLength(200);
    edtLDAPSearchDN.setDataField("searchDN");
    edtLDAPSearchDN.setMaxLength(255);
    edtLDAPSearchFilter.setDataField("searchFilter");
    edtLDAPSearchFilter.setMaxLength(255);
    edtLDAPServerNote.setDataField("note");
    edtLDAPServerNote.setMaxLength(500);
    grdLDAPServer.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    CtlGridColumnPropertyFactory pf = null;
    // Grid shows two columns of AutDACLDAPServer: the default-server flag and the description, the
    // latter edited as a string through CtlTableCellBehaviour_String.
    grdLDAPServer.setColumns(AutDACLDAPServer.class,
                             new CtlGridColumnDescriptor[] {
        new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
            CtlGridColumnPropertyFactory.newDescription(loc.get("headerDefault")),
            CtlGridColumnPropertyFactory.newTooltip(loc.get("headerDefaultTooltip")),
            CtlGridColumnPropertyFactory.newField("defaultServer"),
            CtlGridColumnPropertyFactory.newPreferredWidth( -40),
        }),
        new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
            CtlGridColumnPropertyFactory.newDescription(loc.get("headerDes")),
            CtlGridColumnPropertyFactory.newField("des"),
            CtlGridColumnPropertyFactory.newBehaviourInstance(new CtlTableCellBehaviour_String(grdLDAPServer.
                getGrid(), 0, 100, false))
        }),
    });
    // A failure loading the recovery setting does not abort the window: the error is shown and the
    // recovery tab is disabled, which makes saveConfiguration skip both validate_recover and
    // save_recover.
    try {
      init_recover();
    } catch (SagaException e) {
      e.show(this);
      pnlRecuperoPassword.setEnabled(false);
    }
  }
  /**
   * Questo metodo restituisce l'elenco degli algoritmi di cripting disponibili.
   * @param serviceType The type of service (@see java.security.Cipher;)
   * @return Elenco degli algoritmi di cripting disponibili.
   */
  public static String[] getCryptoImpls(String serviceType) {
    // A HashSet removes names offered by several providers or under both a direct key and an
    // alias; the returned array therefore has no defined order.
    Set result = new HashSet();
    // All providers
    Provider[] providers = Security.getProviders();
    // Security.getProviders returns the installed providers; their property keys look like
    // "Cipher.AES" or "Alg.Alias.Cipher.X".
    for (int i = 0; i < providers.length; i++) {
      // Get services provided by each provider
      Set keys = providers[i].keySet();
      for (Iterator it1 = keys.iterator(); it1.hasNext(); ) {
        String key = (String) it1.next();
        // Attribute keys carry a space-separated suffix, e.g. "Cipher.AES SupportedModes"; keeping
        // only the first token turns it into "Cipher.AES" so it is matched like the plain entry.
        key = key.split(" ")[0];
        // Example with serviceType "Cipher": "Cipher.AES" passes this test and substring(6 + 1)
        // yields "AES".
        if (key.startsWith(serviceType + ".")) {
          result.add(key.substring(serviceType.length() + 1));
        } else if (key.startsWith("Alg.Alias." + serviceType + ".")) {
          result.add(key.substring(serviceType.length() + 11));
        }
      }
    }
    return (String[]) result.toArray(new String[result.size()]);
  }
  /**
   * Loads every global "aut" parameter into the controls and records the loaded snapshots; it is
   * called by the constructor and again after each successful save.
   */
  private void readConfiguration() throws SagaException {
    try {
      // The return value is ignored; the call is made only to load the module's parameters before
      // the individual reads below.
      AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "aut"); // così leggo tutti i parametri del modulo
      String multiSessionEnabled = (String) AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "aut",
          "sessions_multiple_session_enabled");
      // Multi-session is stored as two parameters; "true" here means allowed from anywhere, which
      // takes precedence over any stored address.
      if("true".equals(multiSessionEnabled)) {    // Abilitata opzione Multisessione ALL
        chkMultiSession.setSelected(true);
        radioMultiSessionGlobal.setEnabled(true);
        radioMultiSessionAddress.setEnabled(true);
        radioMultiSessionGlobal.setSelected(true);
        txtMultiSessionAddr.setEnabled(false);
        txtMultiSessionAddr.setText("127.0.0.1");
      }
      else {                                      // La multi-sessione è disabilitata o su indirizzo specifico.
        String mSessions = (String) AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "aut",
                                                           "sessions_multiple_over_address");
        // A non-empty stored address means multi-session is allowed only from that address; a null
        // or empty value falls through to disabled.
        if(mSessions != null && !mSessions.isEmpty()) { // Multisessioning su indirizzo specifico
          chkMultiSession.setSelected(true);
          radioMultiSessionGlobal.setEnabled(true);
          radioMultiSessionAddress.setEnabled(true);
          radioMultiSessionGlobal.setSelected(false);
          radioMultiSessionAddress.setSelected(true);
          txtMultiSessionAddr.setEnabled(true);
          txtMultiSessionAddr.setText(mSessions);
        }
        else {                                        // Multisessioning disabilitato
          chkMultiSession.setSelected(false);
          radioMultiSessionGlobal.setEnabled(false);
          radioMultiSessionAddress.setEnabled(false);
          radioMultiSessionGlobal.setSelected(true);
          txtMultiSessionAddr.setEnabled(false);
          txtMultiSessionAddr.setText("127.0.0.1");
        }
      }
      // Resetting after the controls have been filled means change notifications raised while
      // filling them, if any, are not counted as user edits.
      userAlteredMultiSessionConfig = false;
      loadedMultiSession = chkMultiSession.isSelected();
      String internalLogonEnabled = (String) AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "aut",
          "sessions_interactive_internal_user_enabled");
      chkInternalLogon.setSelected("true".equals(internalLogonEnabled));
      loadedInternalLogon = chkInternalLogon.isSelected();
      String sessionsTimeout = (String) AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "aut",
          "sessions_global_timeout_ms");
      // The snapshot is taken from the combo rather than the raw string, so altered() compares
      // like with like.
      cbxSessionsGlobalTimeoutMs.setSelectedItemByValue(sessionsTimeout);
      loadedSessionsTimeout = cbxSessionsGlobalTimeoutMs.getSelectedItemValue();
      String strLogonType = (String) AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "aut",
                                                             "global_logon_type");
      cbxLogonType.setSelectedItemByValue(AutLogonType.logonTypeFromString(strLogonType));
      // Stored from the same conversion used to select the combo, so an unchanged combo compares
      // equal in altered().
      loadedLogonType = AutLogonType.logonTypeFromString(strLogonType);
      String globalLogonUseDomain = (String) AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "aut",
          "global_logon_use_domain");
      chkUseDomain.setSelected("true".equals(globalLogonUseDomain));
      loadedUseDomain = chkUseDomain.isSelected();
      // Reloads the LDAP server rows sorted by description; this replaces the grid's rows, and
      // refreshLDAPPanel then rebinds the detail panel to the new selection.
      grdLDAPServer.setDataSource(new CtlGridQueryDataSource("select s ", "from AutDACLDAPServer s ", "",
          "order by s.des ", new Object[] {}));
      refreshLDAPPanel();
    } catch (AutEXCSessionException exc) {
      exc.show(this);
    }
  }
  /**
   * Returns false, writing nothing, when any validation message is an error or warning; returns
   * true after all parameters, LDAP rows and the recovery setting have been sent.
   */
  private boolean saveConfiguration() throws SagaException {
    try {
      // Clearing the selection ends any cell edit in progress, so the loop below sees the values
      // actually typed.
      grdLDAPServer.getGrid().getSelectionModel().clearSelection(); //forza la chiusura di eventuali edit in corso
      MsgDACContainer msgs = new MsgDACContainer();
      grdLDAPServer.validate(msgs);
      ArrayList descs = new ArrayList();
      int defaults = 0;
      // Each row is counted as a default if its flag is TRUE; the loop stops at the first
      // duplicate default or duplicate description, so at most one of these errors is added.
      for (int c = 0; c < grdLDAPServer.getRowCount(); c++) {
        AutDACLDAPServer server = (AutDACLDAPServer) grdLDAPServer.getRow(c);
        // Descriptions are compared trimmed and lower-cased, with null counted as ""; " Main" and
        // "main " therefore collide, and so do two blank descriptions.
        String des = server.getDes() != null ? server.getDes().trim().toLowerCase() : "";
        defaults = defaults + (Boolean.TRUE.equals(server.isDefaultServer()) ? 1 : 0);
        if (defaults > 1) {
          msgs.add(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACLDAPServer.class, "noDuplicateDefaultServer"));
          break;
        }
        if (descs.contains(des)) {
          msgs.add(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACLDAPServer.class, "noDuplicateServerDescs"));
          break;
        }
        descs.add(des);
      }
      Long logonType = (Long) cbxLogonType.getSelectedItemValue();
      // LDAP logon requires a default server; two or more were already rejected in the loop, so
      // together these rules ask for exactly one default.
      if (AutLogonType.LOGON_TYPE_LDAPSERVER.equals(logonType) && defaults == 0) {
        msgs.add(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACLDAPServer.class,
                                   "mustSelectDefaultLDAPServer"));
      }
      // Any other logon type must have no default LDAP server at all.
      if (!AutLogonType.LOGON_TYPE_LDAPSERVER.equals(logonType) && defaults != 0) {
        msgs.add(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACLDAPServer.class,
                                   "cannotHaveDefaultLDAPServer"));
      }
      if(chkMultiSession.isSelected() && radioMultiSessionAddress.isSelected() &&
           (txtMultiSessionAddr.getText() == null || txtMultiSessionAddr.getText().isEmpty() ||
            txtMultiSessionAddr.getText().split("\\.").length != 4)) {
        msgs.add(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMConfig.class,
                                   "notValidMultiSessionAddress"));
      }
      // The recovery tab is validated only when init_recover succeeded and left it enabled.
      if (pnlRecuperoPassword.isEnabled())
        validate_recover(msgs);
      // Warnings block the save just like errors; the user sees all collected messages at once.
      if (msgs.existsNewWarningOrError()) {
        msgs.show(this, new MsgACTOk());
        return false;
      }
      // Maps the three UI states onto the two stored parameters: global gives ("true", ""),
      // address gives ("false", address), disabled gives ("false", "").
      boolean sessionMultipleALL = false;
      String sessionMultipleAddress = "";
      if(chkMultiSession.isSelected()) {
        if(radioMultiSessionAddress.isSelected())
          sessionMultipleAddress = txtMultiSessionAddr.getText();
        else if(radioMultiSessionGlobal.isSelected()) {
          sessionMultipleALL = true;
        }
      }
      // All global parameters are written in one call, each as its stored string form; the timeout
      // is passed as the combo's value, null for no timeout.
      AutCFGClientSession.put(new AutDACParamDescriptor[] {
                              new AutDACParamDescriptor(AutCFGParamScope.SCOPE_GLOBAL, "aut","sessions_multiple_session_enabled",
                                                  String.valueOf(sessionMultipleALL)),
                              new AutDACParamDescriptor(AutCFGParamScope.SCOPE_GLOBAL, "aut",
                                                        "sessions_multiple_over_address", sessionMultipleAddress),
                              new AutDACParamDescriptor(AutCFGParamScope.SCOPE_GLOBAL, "aut",
                                                        "sessions_interactive_internal_user_enabled",
                                                        chkInternalLogon.isSelected() ? "true" : "false"),
                              new AutDACParamDescriptor(AutCFGParamScope.SCOPE_GLOBAL, "aut",
                                                        "sessions_global_timeout_ms",
                                                        cbxSessionsGlobalTimeoutMs.getSelectedItemValue()),
                              new AutDACParamDescriptor(AutCFGParamScope.SCOPE_GLOBAL, "aut",
                                                        "global_logon_type",
                                                        AutLogonType.stringFromLogonType( (Long) cbxLogonType.
                  getSelectedItemValue())),
                              new AutDACParamDescriptor(AutCFGParamScope.SCOPE_GLOBAL, "aut",
                                                        "global_logon_use_domain",
                                                        chkUseDomain.isSelected() ? "true" : "false")});
      // Only the rows altered in the grid are sent, in the current user session.
      AutUtils.getBLGAuthentication().updateCollection(AutCFGClientSession.getUserSession(),
                                                       grdLDAPServer.getAlteredDACs());
      // The recovery setting is saved last, after parameters and LDAP rows; a failure there
      // surfaces as a SagaException after those have already been written.
      if (pnlRecuperoPassword.isEnabled())
        save_recover();
    } catch (RemoteException exc) {
      throw new SagaException(exc);
    }
    // The success message is shown only after every step has completed without an exception.
    this.setStatusMessage(loc.get("saveOk"));
    return true;
  }
  /**
   * Boolean wrapper around saveConfiguration that shows any SagaException to the user and reports
   * false instead of throwing.
   */
  protected boolean saveAction() {
    try {
      return saveConfiguration();
    } catch (SagaException exc) {
      exc.show(this);
      return false;
    }
  }
  private void btnSave_actionPerformed(ActionEvent e) {
    this.setWaitCursor(true);
    try {
      // Reloading after a successful save refreshes the loaded snapshots, so altered() reports
      // nothing pending.
      if (saveConfiguration()) {
        readConfiguration();
      }
    } catch (SagaException exc) {
      exc.show(this);
    } finally {
      this.setWaitCursor(false);
    }
  }
  /**
   * Toggles every LDAP detail field and the test button together; the SSL checkbox is not part of
   * this set.
   */
  private void setLDAPPanelEnabled(boolean value) {
    edtLDAPServerAddress.setEnabled(value);
    edtLDAPServerUsername.setEnabled(value);
    edtLDAPServerPassword.setEnabled(value);
    edtLDAPSearchDN.setEnabled(value);
    edtLDAPSearchFilter.setEnabled(value);
    edtLDAPServerNote.setEnabled(value);
    btnTestConnection.setEnabled(value);
  }
  /**
   * Reports whether anything differs from the last read or save; it first syncs the LDAP detail
   * panel into the grid so pending panel edits make the grid dirty.
   */
  protected boolean altered() {
    refreshLDAPPanel();
    if (userAlteredMultiSessionConfig)
      return true;
    if (chkMultiSession.isSelected() != loadedMultiSession)
      return true;
    if (chkInternalLogon.isSelected() != loadedInternalLogon)
      return true;
    if (!cbxLogonType.getSelectedItemValue().equals(loadedLogonType))
      return true;
    if (chkUseDomain.isSelected() != loadedUseDomain)
      return true;
    Object timeout = cbxSessionsGlobalTimeoutMs.getSelectedItemValue();
    // Null-aware comparison, since the "none" timeout entry has a null value.
    if (timeout == null ? loadedSessionsTimeout != null : !timeout.equals(loadedSessionsTimeout))
      return true;
    // Skipped when loadedRecoverState is null, i.e. when the recovery tab failed to load.
    if (loadedRecoverState != null && !loadedRecoverState.equals(recoverState()))
      return true;
    if (grdLDAPServer.isDirty())
      return true;
    return false;
  }
  private void grdLDAPServer_globalValueChanged(CtlGridGlobalValueEvent e) {
    refreshLDAPPanel();
  }
  private void grdLDAPServer_selectionChanged(CtlGridSelectionEvent e) {
    refreshLDAPPanel();
  }
  /**
   * Two-phase rebind: first writes pending edits of the currently bound row back into the grid,
   * then binds the panel to the grid's selected row.
   */
  private void refreshLDAPPanel() {
    AutDACLDAPServer currentRow = (AutDACLDAPServer) pnlLDAPServer.getDataSource();
    // Syncing happens only when the panel has changes; the synced object replaces the grid row if
    // that row is still present (index 0 or above).
    if (currentRow != null && pnlLDAPServer.altered()) {
      currentRow = (AutDACLDAPServer) pnlLDAPServer.syncDataSourceWithUI(currentRow);
      int rowIdx = grdLDAPServer.getRowIndex(currentRow);
      if (rowIdx >= 0)
        grdLDAPServer.updateRow(rowIdx, currentRow);
    }
    currentRow = (AutDACLDAPServer) grdLDAPServer.getSelectedObject();
    pnlLDAPServer.setDataSource(currentRow);
    // With no selection the panel gets null and its fields are disabled, so nothing can be typed
    // into an unbound panel.
    setLDAPPanelEnabled(currentRow != null);
  }
  /**
   * Tests the LDAP connection with the values currently in the detail fields, which may not have
   * been saved yet, plus the logged-in user's login.
   */
  private void btnTestConnection_actionPerformed(ActionEvent e) {
    setWaitCursor(true);
    setStatusMessage(loc.get("testingLDAPConnection"));
    try {
      // The inner try turns a RemoteException into a SagaException so the outer handler sets the
      // failure status and shows a single wrapped error for both kinds of failure.
      try {
        AutTestLDAPConnectionResult result =
            AutUtils.getBLGAuthentication().testLDAPConnection(new AutTestLDAPConnectionParams(true,
            edtLDAPServerAddress.getValue(),
            edtLDAPServerUsername.getValue(),
            edtLDAPServerPassword.getValue(),
            edtLDAPSearchDN.getValue(),
            edtLDAPSearchFilter.getValue(),
            AutCFGClientSession.getLogonUser().getLogin(),
            AutTestLDAPConnectionParams.SecurityProtocol.decode((String) chkLDAPSSL.getValue())));
        // The success status is shown only when getResult() returns 4; any other code shows the
        // failure status, and a returned message, if present, is displayed in either case.
        setStatusMessage(result.getResult() == 4 ?
                         loc.get("testingLDAPConnectionSucceeded") : loc.get("testingLDAPConnectionFailed"));
        if (result.getMessage() != null)
          result.getMessage().show(this, new MsgACTOk());
      } catch (RemoteException exc) {
        throw new SagaException(exc);
      }
    } catch (SagaException exc) {
      setStatusMessage(loc.get("testingLDAPConnectionFailed"));
      new SagaException(exc, new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMConfig.class,
                                               "testingLDAPConnectionFailed")).show(this);
    } finally {
      // The wait cursor is restored on success and on failure.
      setWaitCursor(false);
    }
  }
  /**
   * Looks up the account-services home through the client session's naming context and creates a
   * bean; each checked exception is converted by the matching CdtUtils helper into the
   * SagaException that is thrown.
   */
  private static AutBLGAccountServices getAccountServicesBLG() throws SagaException {
    try {
      return ( (AutBLGAccountServicesHome) AutCFGClientSession.getContext().
              lookup(CmnUtils.getLookupName(AutBLGAccountServices.class))).create();
    } catch (CreateException exc) {
      throw CdtUtils.handleCreateExceptionsAndReturn(exc);
    } catch (NamingException exc) {
      throw CdtUtils.handleNamingExceptionsAndReturn(exc);
    } catch (RemoteException exc) {
      throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
    }
  }
  /**
   * Ties the editable recovery texts to the enable checkbox; the mail and protocol combos are not
   * affected. The event is not read, which is why jbInit can call this with null.
   */
  private void cbxRecoverEnabled_valueChanged(ValueChangedEvent e) {
    txtRecoverBody.setEnabled(cbxRecoverEnabled.isSelected());
    txtRecoverSubject.setEnabled(cbxRecoverEnabled.isSelected());
    txtVirtualHost.setEnabled(cbxRecoverEnabled.isSelected());
  }
  /**
   * Fills the recovery tab from the stored setting and records its snapshot; a failure here leaves
   * the tab disabled, as handled in init.
   */
  private void init_recover() throws SagaException {
    // Mail choices are the outgoing accounts of the current user.
    MsgDACEmailAccounts[] aCEmailAccounts = MsgEmailUtils.getEmailAccountsUscitaUtenteCorrente();
    ctlWCNMailRecover.setItems(aCEmailAccounts, false);
    AutRecoverPortalPassword conf = null;
    try {
      conf = getAccountServicesBLG().readRecoverSetting(AutCFGClientSession.getUserSession());
    } catch (RemoteException e) {
      CdtUtils.handleRemoteExceptionsAndThrow(e);
    }
    boolean foundMail = false;
    // Picks the account whose pkid equals the stored email id; accounts with a null pkid are never
    // matched.
    for (int i = 0; i < aCEmailAccounts.length; i++) {
      if (aCEmailAccounts[i].getPkid() != null && aCEmailAccounts[i].getPkid().equals(conf.getEmail())) {
        foundMail = true;
        ctlWCNMailRecover.setSelectedItem(aCEmailAccounts[i]);
        break;
      }
    }
    // When no account matches, including when none is configured, the placeholder string is added
    // and selected; save_recover and validate_recover read a String selection as "no email".
    if (!foundMail) {
      ctlWCNMailRecover.addItem(ENTRY_NO_MAIL);
      ctlWCNMailRecover.setSelectedItem(ENTRY_NO_MAIL);
    }
    txtVirtualHost.setText(conf.getVirtualHost());
    txtRecoverSubject.setText(conf.getSubject());
    txtRecoverBody.setText(conf.getBody());
    // Recovery counts as enabled when the stored setting has an admin user; save_recover writes it
    // the same way.
    cbxRecoverEnabled.setSelected(conf.getUserAdmin() != null);
    cmbHttp.setSelectedItem( conf.getProtocol() == null ? "http://" : conf.getProtocol());
    lastRecoverConfRead = conf;
    // Snapshot taken after all recovery controls are filled, so it matches what altered() will
    // compute if nothing is touched.
    loadedRecoverState = recoverState();
  }
  /**
   * Writes the recovery tab as a new setting; called only from saveConfiguration after validation
   * passed.
   */
  private void save_recover() throws SagaException {
    String body = txtRecoverBody.getText();
    String subject = txtRecoverSubject.getText();
    String virtualHost = txtVirtualHost.getText();
    // The placeholder entry is a String, so choosing it stores a null email id.
    Long emailID = ctlWCNMailRecover.getSelectedItem() instanceof String ? null : ((MsgDACEmailAccounts)
        ctlWCNMailRecover.getSelectedItem()).getPkid();
    // Enabling is encoded as the admin user: the current login when ticked, null when not.
    String userName = cbxRecoverEnabled.isSelected() ? AutCFGClientSession.getLogonUser().getLogin() : null;
    AutRecoverPortalPassword newConf = new AutRecoverPortalPassword(userName, emailID, virtualHost, subject,
                                                                    body);
    newConf.setProtocol((String) cmbHttp.getSelectedItem());
    try {
      getAccountServicesBLG().saveRecoverSetting(AutCFGClientSession.getUserSession(), newConf);
    } catch (RemoteException e) {
      CdtUtils.handleRemoteExceptionsAndThrow(e);
    }
    // After saving, the saved setting and its state become the new baseline for the admin warning
    // and for altered().
    lastRecoverConfRead = newConf;
    loadedRecoverState = recoverState();
  }
  private String recoverState() {
    return cbxRecoverEnabled.isSelected() + "|" + ctlWCNMailRecover.getSelectedItem() + "|" +
        cmbHttp.getSelectedItem() + "|" + txtVirtualHost.getText() + "|" + txtRecoverSubject.getText() + "|" +
        txtRecoverBody.getText();
  }
  /**
   * Adds at most one error for the recovery tab: each failing check adds its message and returns.
   * The texts are trimmed in the controls themselves, so the trimmed values are what gets saved
   * and compared.
   */
  private void validate_recover(MsgDACContainer msgs) throws SagaException {
    // Trim testi prima di salvare
    txtRecoverBody.setText(txtRecoverBody.getText().trim());
    txtRecoverSubject.setText(txtRecoverSubject.getText().trim());
    txtVirtualHost.setText(txtVirtualHost.getText().trim());

    String body = txtRecoverBody.getText();
    String subject = txtRecoverSubject.getText();
    String virtualHost = txtVirtualHost.getText();
    Long emailID = ctlWCNMailRecover.getSelectedItem() instanceof String ? null : ((MsgDACEmailAccounts)
        ctlWCNMailRecover.getSelectedItem()).getPkid();
    // When recovery is disabled nothing is checked and no message is added.
    if (cbxRecoverEnabled.isSelected()) {
      // Mail, body, subject and virtual host are all required; after trimming, a field of only
      // spaces counts as empty.
      if (emailID == null || body == null || subject == null || virtualHost == null || body.length() == 0 ||
          subject.length() == 0 || virtualHost.length() == 0) {
        msgs.add(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMConfig.class, "allRecoverParamsAreRequired"));
        return;
      }
      // This warning is shown at once rather than added to msgs, so it appears even if a later
      // check then blocks the save.
      if (lastRecoverConfRead != null && !lastRecoverConfRead.isEnabled()) {
        new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutFRMConfig.class, "userWillBeAdminWarn").show(this);
      }
      // Each mandatory token must appear somewhere in the body; the first missing one stops the
      // checks.
      String[] mandTokens = AutRecoverPortalPassword.getMandatoryTokenBody();
      for (int i = 0; i < mandTokens.length; i++) {
        if (body.indexOf(mandTokens[i]) < 0) {
          msgs.add(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMConfig.class, "missingMandatoryToken"));
          return;
        }
      }
      // Body is limited to 1500 characters and the subject to 50; the length checks run only after
      // the token check has passed.
      if (body.length() > 1500) {
        msgs.add(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMConfig.class, "bodyTooLong"));
        return;
      }
      if (subject.length() > 50) {
        msgs.add(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMConfig.class, "subjectTooLong"));
        return;
      }
      return; //perfetto
    }
  }
  /**
   * Shows a localized information message for the recovery-text tokens.
   */
  private void btnLegendaToken_actionPerformed(ActionEvent e) {
    new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, AutFRMConfig.class, "legendaToken").show(this);
  }
  /**
   * Resets the recovery texts, enable flag and protocol to those of a default-constructed setting;
   * the mail selection is left unchanged.
   */
  private void btnRecoverDefault_actionPerformed(ActionEvent e) {
    AutRecoverPortalPassword conf = new AutRecoverPortalPassword();
    txtVirtualHost.setText(conf.getVirtualHost());
    txtRecoverSubject.setText(conf.getSubject());
    txtRecoverBody.setText(conf.getBody());
    cbxRecoverEnabled.setSelected(conf.getUserAdmin() != null);
    cmbHttp.setSelectedItem( conf.getProtocol());
    // Using the defaults as the last read setting means validate_recover's admin warning follows
    // their enabled state; loadedRecoverState is not updated, so altered() reports the reset as a
    // change.
    lastRecoverConfRead = conf;
  }
  /**
   * Enables the radios with the checkbox; the address field is enabled only when the address radio
   * is both enabled and selected, so unticking disables it too.
   */
  private void chkMultiSession_actionPerformed(ActionEvent e) {
    radioMultiSessionAddress.setEnabled(chkMultiSession.isSelected());
    radioMultiSessionGlobal.setEnabled(chkMultiSession.isSelected());
    txtMultiSessionAddr.setEnabled(radioMultiSessionAddress.isEnabled() && radioMultiSessionAddress.isSelected());
    userAlteredMultiSessionConfig = true;
  }
  /**
   * Only this radio enables the address field; it is also reached on re-selection, which still
   * counts as a user change.
   */
  private void radioMultiSessionAddress_actionPerformed(ActionEvent e) {
    txtMultiSessionAddr.setEnabled(radioMultiSessionAddress.isSelected());
    userAlteredMultiSessionConfig = true;
  }
  /**
   * Selecting the global radio deselects the address radio in the group, so this disables the
   * address field.
   */
  private void radioMultiSessionGlobal_actionPerformed(ActionEvent e) {
    txtMultiSessionAddr.setEnabled(radioMultiSessionAddress.isSelected());
    userAlteredMultiSessionConfig = true;
  }
  /**
   * Any edit of the address marks the multi-session configuration as changed for altered().
   */
  private void txtMultiSessionAddr_valueChanged(ValueChangedEvent e) {
    userAlteredMultiSessionConfig = true;
  }
}
