/*
 * Window for activating several users at once. The user picks an outgoing mail account, a sender
 * and an app name, then adds existing users to the grid through a search. On send, the code first
 * checks every input and shows a preview built for the first user. After confirmation, it asks the
 * mobile business logic for a cloud QR code for each user, renders it as an image and emails it
 * with a personalized subject and body. The grid rows are the recipient list. The combo's selected
 * account fills the sender field and is the account used for every email.
 */
package it.saga.library.common.mobile.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnBLGMobile;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.mobile.CmnMobileParams;
import it.saga.library.common.mobile.CmnWRAPMobileActivation;
import it.saga.library.common.mobile.CreateCloudQrParameter;
import it.saga.library.common.qrcode.CmnQREncodeParams;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgBLGEmailSend;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgEmailSendParams;
import it.saga.library.messages.email.MsgEmailUtils;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchResult;
import it.saga.library.territorio.TerUtils;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.CreateException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.BoxLayout2;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Internal frame whose layout is built in jbInit and whose data is loaded in init; the button and
 * combo listeners drive the rest.
 */
public class CmnFRMSMCAttivaUtentiMultipli extends BsfFRMBaseInternalFrame
{
  private List<CmnWRAPMobileActivation> users;
  private CtlWCNGridScroller grdUsers = new CtlWCNGridScroller();
  private JPanel pnlMain = new JPanel();
  private CtlWCNLabel lblAccount = new CtlWCNLabel();
  private CtlWCNComboBox cbxMailAccount = new CtlWCNComboBox();
  private CtlWCNLabel lblMittente = new CtlWCNLabel();
  private CtlWCNTextBox txtMittente = new CtlWCNTextBox();
  private JToolBar toolbar = new JToolBar();
  private CtlWCNButton btnInvia = new CtlWCNButton();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel pnlEmail = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNTabbedPane jTabbedPane1 = new CtlWCNTabbedPane();
  private JPanel pnlUtentiEsistenti = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel pnlToolBarUtentiEsistenti = new JPanel();
  private JButton btnSelezionaUtenti = new JButton();
  private BoxLayout2 boxLayout21 = new BoxLayout2();
  private CtlWCNLabel lblNomeApp = new CtlWCNLabel();
  private CtlWCNTextBox txtNomeApp = new CtlWCNTextBox();
  private transient LocLocalizator loc = new LocLocalizator(CmnFRMSMCAttivaUtentiMultipli.class);
  /**
   * Used with find() plus a start and end check, so a trimmed address must match the whole string,
   * not just contain an address.
   */
  private Pattern emailPattern = Pattern.compile("\\b[A-z0-9._%+-]+@[A-z0-9.-]+\\.[A-z]{2,}\\b");
  
  /**
   * jbInit must run before init, because init configures the grid and combo that jbInit places; a
   * failure in either is only printed, leaving the frame partly set up.
   */
  public CmnFRMSMCAttivaUtentiMultipli()
  {
    try
    {
      jbInit();
      init();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Lays out the fields with absolute coordinates: labels at x 5 with width 195, inputs at x 205
   * with width 345, on rows y 10, 35 and 60.
   */
  private void jbInit() throws Exception
  {
    this.setTitle("Attivazione massiva utenti");
    this.setSize(new Dimension(562, 623));
    this.setResizable(false);
    pnlMain.setLayout(borderLayout1);
    grdUsers.getGrid().setPreferredSize(new Dimension(350,200));
    grdUsers.getGrid().setMaximumSize(new Dimension(350,200));
    toolbar.setFloatable(false);
    btnInvia.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            btnInviaMail_actionPerformed(e);
          }
        });
    cbxMailAccount.addValueChangedListener(new ValueChangedListener()
        {
          public void valueChanged(ValueChangedEvent e)
          {
            cbxMailAccount_valueChanged(e);
          }
        });
    lblAccount.setText("Account per l'invio della mail agli utenti");
    lblAccount.setHorizontalAlignment(SwingConstants.RIGHT);
    lblMittente.setText("Mittente");
    lblMittente.setHorizontalAlignment(SwingConstants.RIGHT);
    btnInvia.setIcon(CmnImages.TrasmettiLettera);
    btnInvia.setText("Invia email");
    btnInvia.setToolTipText("Invia email agli utenti selezionati");
    toolbar.add(btnInvia, null);
    pnlEmail.setLayout(xYLayout1);
    pnlEmail.setPreferredSize(new Dimension(90, 90));
    pnlUtentiEsistenti.setLayout(borderLayout2);
    pnlToolBarUtentiEsistenti.setPreferredSize(new Dimension(30, 30));
    pnlToolBarUtentiEsistenti.setLayout(boxLayout21);
    pnlUtentiEsistenti.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    btnSelezionaUtenti.setText("Seleziona utenti");
    btnSelezionaUtenti.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnSelezionaUtenti_actionPerformed(e);
      }
    });
    lblNomeApp.setText("Nome app");
    lblNomeApp.setHorizontalAlignment(SwingConstants.RIGHT);
    txtMittente.setPreferredSize(new Dimension(280, 20));
    cbxMailAccount.setPreferredSize(new Dimension(280, 20));
    txtMittente.setMaximumSize(new Dimension(280, 20));
    cbxMailAccount.setMaximumSize(new Dimension(280, 20));
    this.getContentPane().add(toolbar, BorderLayout.NORTH);
    pnlEmail.add(txtNomeApp, new XYConstraints(205, 60, 345, 20));
    pnlEmail.add(lblNomeApp, new XYConstraints(5, 60, 195, 20));
    pnlEmail.add(cbxMailAccount, new XYConstraints(205, 10, 345, 20));
    pnlEmail.add(lblAccount, new XYConstraints(5, 10, 195, 20));
    pnlEmail.add(txtMittente, new XYConstraints(205, 35, 345, 20));
    pnlEmail.add(lblMittente, new XYConstraints(5, 35, 195, 20));
    pnlMain.add(pnlEmail, BorderLayout.NORTH);
    pnlToolBarUtentiEsistenti.add(btnSelezionaUtenti, null);
    pnlUtentiEsistenti.add(pnlToolBarUtentiEsistenti, BorderLayout.NORTH);
    pnlUtentiEsistenti.add(grdUsers, BorderLayout.CENTER);
    jTabbedPane1.addTab("Utenti esistenti", pnlUtentiEsistenti);
    pnlMain.add(jTabbedPane1, BorderLayout.CENTER);
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
  }
  
  /**
   * Defines the two read-only-looking columns bound to the wrapped user's description and email,
   * and disables new-row insertion so rows only come from the user search.
   */
  private void init()
  {
    grdUsers.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    grdUsers.setNewRowInsertEnabled(false);
    grdUsers.setColumns(CmnWRAPMobileActivation.class, new CtlGridColumnDescriptor[] { 
        new CtlGridColumnDescriptor("Utente", "utente.descrizione", Color.white, Color.black, 200, false),
        new CtlGridColumnDescriptor("Email", "utente.email", Color.white, Color.black, 140) });

    grdUsers.setRows(users);
    try
    {
      // Loads the current user's outgoing accounts and preselects the first one, if any exist.
      MsgDACEmailAccounts[] account = MsgEmailUtils.getEmailAccountsUscitaUtenteCorrente();
      cbxMailAccount.setItems(account, false);
      if(account != null && account.length > 0)
        cbxMailAccount.setSelectedItem(account[0]);
    }
    catch(SagaException e)
    {
      e.show(this);
    }
  }
  
  /**
   * Wraps one message with the account currently selected in the combo and the given bytes
   * attached as a document named QrCode.jpg.
   */
  public MsgDACEmail getEmail(String mitt, String dest, String subject, String body, byte[] qrCodeAttch)
  {
    MsgDACEmail result = new MsgDACEmail(mitt, dest, subject, body);
    result.setEmailAccount((MsgDACEmailAccounts)cbxMailAccount.getSelectedItem());
    RepDACDocument attachment = new RepDACDocument();
    attachment.setContent(qrCodeAttch);
    attachment.setDocumentName("QrCode.jpg");
    result.addAttachment(attachment);
    return result;
  }

  private void btnInviaMail_actionPerformed(ActionEvent e)
  {
    try
    {
      inviaMail();
    }
    catch(SagaException se)
    {
      se.show(this);
    }
  }
  
  /**
   * Validation adds every problem to one container with addNoThrow, so the user sees all errors
   * together rather than one at a time.
   */
  private void inviaMail() throws SagaException
  {
    MsgDACContainer cont = new MsgDACContainer();
    MsgDACEmailAccounts account = (MsgDACEmailAccounts)cbxMailAccount.getSelectedItem();
    if(account == null)
      cont.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, CmnFRMSMCAttivaUtentiMultipli.class, "no_account_selected"));
    String mittente = txtMittente.getValue();
    if(mittente == null)
      cont.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, CmnFRMSMCAttivaUtentiMultipli.class, "no_mitt_specified"));
    else 
    {
      mittente = txtMittente.getValue().trim();
      Matcher m = emailPattern.matcher(mittente);
      if (!m.find() || m.start() != 0 || m.end() != mittente.length())
          cont.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, CmnFRMSMCAttivaUtentiMultipli.class, "mitt_mail_malformed"));
    }
    // The loop below still runs on an empty grid; this check is what turns an empty list into an
    // error.
    if(grdUsers.getRowCount() <= 0)
      cont.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, CmnFRMSMCAttivaUtentiMultipli.class, "no_user_selected"));
    ArrayList<CmnWRAPMobileActivation> usr = grdUsers.getRows();
    for(CmnWRAPMobileActivation utente : usr)
    {
      if(utente.getUtente().getEmail() == null)
      {
        cont.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, CmnFRMSMCAttivaUtentiMultipli.class, "no_user_mail_specified", new LocParameter("user", utente.getUtente().getDescrizione())));
        // A missing address is reported once, and the format check is skipped for that user.
        continue;
      }
      String emailUtente = utente.getUtente().getEmail().trim();
      Matcher m = emailPattern.matcher(emailUtente);
      if (!m.find() || m.start() != 0 || m.end() != emailUtente.length())
        cont.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, CmnFRMSMCAttivaUtentiMultipli.class, "user_mail_malformed", new LocParameter("user", utente.getUtente().getDescrizione())));
    }
    // No QR code or mail is produced unless every check above passed.
    if(cont.existsNewError())
    {
      cont.show(this);
      return;
    }
    // The preview uses the first row only; it is safe to index here because an empty grid has
    // already returned with an error.
    CmnWRAPMobileActivation test = usr.get(0);
    String oggetto_ori = CmnMobileParams.getACTIVATION_MAIL_SUBJECT(null);
    String body_ori = CmnMobileParams.getACTIVATION_MAIL_BODY(null);
    String oggetto = this.elaboraTesto(oggetto_ori, test.getUtente());
    String body = this.elaboraTesto(body_ori, test.getUtente());
    // Newlines become <br> only for the confirmation text; each sent body is rebuilt from body_ori
    // below without this change.
    body = body.replaceAll("\n", "<br>");
    if(!Msg.warningYesNo(this, CmnFRMSMCAttivaUtentiMultipli.class, "confirm",
        new LocParameter[] { new LocParameter("subject", oggetto), new LocParameter("body", body) }))
    {
      return;
    }
    // The finally block restores the cursor on every exit, including the early return on a
    // validation error and the wrapped remote exceptions.
    this.setWaitCursor(true);
    try
    {
      MsgBLGEmailSend blgMail = MsgUtils.getEmailSendBLG();
      CmnBLGMobile blgMobile = (CmnBLGMobile)(new CdtBeanBuilder(CmnBLGMobile.class)).build();
      // Each user gets a fresh QR code, and the subject and body are expanded again so the
      // recipient placeholder names that user.
      for(CmnWRAPMobileActivation utente : usr)
      {
        //Codice QR
        CreateCloudQrParameter params = new CreateCloudQrParameter();
        params.setDemo(false);
        params.setUtente(utente.getUtente());
        String qr = blgMobile.createCloudQR(AutCFGClientSession.getUserSession(), params);
        CmnQREncodeParams pp = new CmnQREncodeParams(qr);
        pp.setSize(350);
        pp.setMaggioliLogo(true);
        byte[] img = CmnUtils.getBLG().encodeQR(AutCFGClientSession.getUserSession(), pp);
        oggetto = this.elaboraTesto(oggetto_ori, utente.getUtente());
        body = this.elaboraTesto(body_ori, utente.getUtente());
        MsgDACEmail activationEmail = this.getEmail(mittente, utente.getUtente().getEmail(), oggetto, body, img);
        // On the first invalid email the method stops, so mails for earlier users have already
        // been handed to send while later users get none.
        MsgDACContainer errors = blgMail.validateEmail(activationEmail);
        if(errors.existsNewError())
        {
          errors.show(this);
          return;
        }
        // Sending is asynchronous with both result messages turned off, so the success notice
        // below means all mails were submitted, not delivered.
        blgMail.send(AutCFGClientSession.getUserSession(), 
            new MsgEmailSendParams(new MsgEmailSendParams.EmailInfo(activationEmail).setProtocolloToLink(null).setElementoDocumentaleToLink(null)).
                setAsyncSend(true).setAsyncOkMessage(false).setAsyncErrorMessage(false).setPreferredEmailAccount((MsgDACEmailAccounts)cbxMailAccount.getSelectedItem()));
      }
      BsfMsg.info(this, loc.get("mails_sent_succeffully"));
      // The frame closes only after the whole loop completes.
      closeAction();
    }
    catch(RemoteException re)
    {
      // Remote and bean creation failures are converted into a SagaException and rethrown to
      // btnInviaMail_actionPerformed, which shows it.
      throw CdtUtils.handleRemoteExceptionsAndReturn(re);
    }
    catch(CreateException ce)
    {
      throw CdtUtils.handleCreateExceptionsAndReturn(ce);
    }
    finally
    {
      this.setWaitCursor(false);
    }
  }
  
  /**
   * Null becomes an empty string, so a missing value removes its placeholder instead of failing
   * the replacement.
   */
  private String protect(String val)
  {
    if(val != null)
      return val.trim();
    return "";
  }
  
  /**
   * Expands the template placeholders: the current date, the installation's municipality
   * description, the suite description, the logged-on user's signature, the app name typed in the
   * form and the recipient's description. replaceAll treats each placeholder as a regex, which
   * works because these contain no special characters.
   */
  private String elaboraTesto(String testo, UtrDACUtentiruoli destinatario) throws SagaException
  {
    testo = testo.replaceAll("<%data%>", CmnDateUtil.dateToString(new Date()));
    testo = testo.replaceAll("<%des_ente%>", TerUtils.getComuneInstallazioneEx(AutCFGClientSession.getUserSession()).getDes());
    testo = testo.replaceAll("<%des_software%>", CmnUtils.getSuiteInfo().getDes());
    testo = testo.replaceAll("<%firma_utente%>", protect((AutCFGClientSession.getUserSession()).getLogonUser().getFirma()));
    testo = testo.replaceAll("<%nome_app%>", protect(this.txtNomeApp.getValue()));
    testo = testo.replaceAll("<%des_destinatario%>", protect(destinatario.getDescrizione()));
    return testo;
  }

  /**
   * Fills the sender from the chosen account. The field becomes read-only when the account has a
   * non-blank address, so the sender can be typed only for accounts without one.
   */
  private void cbxMailAccount_valueChanged(ValueChangedEvent e)
  {
    MsgDACEmailAccounts account = (MsgDACEmailAccounts)cbxMailAccount.getSelectedItem();
    if(account == null)
    {
      // With no account the sender is cleared, but the read-only state keeps whatever the previous
      // account set.
      txtMittente.setValue(null);
      return;
    }
    txtMittente.setValue(account.getEmailAddress());
    this.txtMittente.setReadOnly(account.getEmailAddress() != null && account.getEmailAddress().trim().length() != 0);
  }

  /**
   * Opens a multi-select search limited to entries whose tipo is UTENTE and whose flgAbstract is
   * null or false, then appends each chosen user to the grid.
   */
  private void btnSelezionaUtenti_actionPerformed(ActionEvent e)
  {
    try
    {
      UtrDACUtentiruoli tmp = new UtrDACUtentiruoli();
      SchSearchInfo info = tmp.getSearchInfo();
      info.addSystemCriteria(new CmnFieldDescriptor(UtrDACUtentiruoli.class, "tipo").equalsTo(UtrDACUtentiruoli.UTENTE).
        and(new CmnFieldDescriptor(UtrDACUtentiruoli.class, "flgAbstract").isNull().or(new CmnFieldDescriptor(UtrDACUtentiruoli.class, "flgAbstract").equalsTo(Boolean.FALSE))));
      info.setMultipleSelection(true);
      SchSearchResult ext = SchFRMSearch.searchExt(this, tmp, info);
      // The method stops when there is no result or when the result event is EVENT_CANCELED.
      if(ext == null || ext.getResultEvent() == SchSearchResult.EVENT_CANCELED)
        return;
      // An empty selection leaves the grid unchanged.
      CdtDACPkBaseClass[] usrs = ext.getResultArray();
      if(usrs == null || usrs.length == 0)
        return;
      // Rows are not checked for duplicates, so choosing the same user in two searches adds two
      // rows and that user receives two emails.
      for(CdtDACPkBaseClass u : usrs)
      {
        CmnWRAPMobileActivation w = new CmnWRAPMobileActivation((UtrDACUtentiruoli)u);
        this.grdUsers.addRowAsNew(w);
      }
    }
    catch(SagaException se)
    {
      se.show(this);
    }
  }
}
