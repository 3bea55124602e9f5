/*
 * Shows the details of one Suap RT message in a fixed-size, read-only internal frame. From it the
 * user can view the raw message XML, view the cover XML attachment, or remove the message from the
 * entity's queue. The constructor stores the entity code and the message details; jbInit then
 * builds the toolbar and the stacked panels, and init fills the fields and picks the visible
 * optional panels from the message type and id. Every action reads the same messageInfo, and
 * deletion also needs codiceIpaEnte and asks for confirmation before calling the remote pratiche
 * service.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.controls.CtlFRMStringEditor;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNDateTimeBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextField;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMSuapRTMessageInfo extends BsfFRMBaseInternalFrame
{
  private JPanel        pnlMain = new JPanel();
  private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
  private CtlWCNButton  btnCancel = new CtlWCNButton(BsfActions.CANCEL,2);
  private CtlWCNButton  btnDeleteMessage = new CtlWCNButton(BsfActions.DELETE,2);
  private JPanel        pnlIntestazione = new JPanel();
  private CtlWCNHeadTitle  lblIntestazione = new CtlWCNHeadTitle();
  private JPanel        pnlCommonData = new JPanel();
  private CtlWCNLabel     lblCodiceEnte = new CtlWCNLabel();
  private CtlWCNTextField edtCodiceEnte = new CtlWCNTextField();
  private CtlWCNLabel     lblIdMessaggioEGov = new CtlWCNLabel();
  private CtlWCNTextField edtIdMessaggioEGov = new CtlWCNTextField();
  private CtlWCNLabel     lblViewMessageContent = new CtlWCNLabel();
  private CtlWCNButton    btnViewMessageContent = new CtlWCNButton(BsfActions.VIEW,1);
  private CtlWCNLabel     lblTipoMessaggio = new CtlWCNLabel();
  private CtlWCNTextField edtTipoMessaggio = new CtlWCNTextField();
  private CtlWCNLabel     lblMittente = new CtlWCNLabel();
  private CtlWCNTextField edtMittente = new CtlWCNTextField();
  private CtlWCNLabel     lblData = new CtlWCNLabel();
  private CtlWCNDateTimeBox  edtData = new CtlWCNDateTimeBox();
  private JPanel        pnlIdMessaggio = new JPanel();
  private CtlWCNLabel     lblIdMessaggio = new CtlWCNLabel();
  private CtlWCNTextField edtIdMessaggio = new CtlWCNTextField();
  private JPanel        pnlPresentazionePratica = new JPanel();
  private CtlWCNLabel     lblIdPratica = new CtlWCNLabel();
  private CtlWCNTextField edtIdPratica = new CtlWCNTextField();
  private CtlWCNLabel     lblTipoProcedimento = new CtlWCNLabel();
  private CtlWCNTextField edtTipoProcedimento = new CtlWCNTextField();
  private CtlWCNLabel     lblViewCopertinaXml = new CtlWCNLabel();
  private CtlWCNButton    btnViewCopertinaXml = new CtlWCNButton(BsfActions.VIEW, 1);
  private JPanel        pnlConfermaRicezione = new JPanel();
  private CtlWCNLabel     lblIdMessaggioOri = new CtlWCNLabel();
  private CtlWCNTextField edtIdMessaggioOri = new CtlWCNTextField();

  /**
   * Details of the displayed message; when null the fields stay empty, the generic title is kept,
   * and the view and delete handlers do nothing.
   */
  private DocSuapRTMessageDetails messageInfo;
  /**
   * IPA code of the entity whose queue holds the message; deletion is skipped silently when it is
   * null or empty.
   */
  private String codiceIpaEnte;

  public DocFRMSuapRTMessageInfo(String codiceIpaEnte, DocSuapRTMessageDetails messageInfo)
  {
    this.codiceIpaEnte = codiceIpaEnte;
    this.messageInfo   = messageInfo;
    try
    {
      // jbInit must run before init, because init overwrites the generic title set in jbInit and
      // sets values and visibility on the components jbInit has configured.
      jbInit();
      init();
    }
    catch(Exception e)
    {
      // Any exception from building or filling the frame is only printed, so the frame is still
      // returned, possibly only partly laid out.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    // The frame is fixed at 585x376 and not resizable, to match the absolute XYLayout coordinates
    // below: labels sit at x=15 with width 120 and fields at x=140 with width 415, so fields end
    // at x=555, inside the 585-pixel width.
    this.setSize(new Dimension(585, 376));
    this.setResizable(false);
    this.setTitle("Suap RT - Informazioni messaggio");
    btnCancel.addActionListener(new ActionListener()
                                { public void actionPerformed(ActionEvent e)
                                  { btnCancel_actionPerformed(e);
                                  } });
    btnDeleteMessage.setToolTipText("Rimuovi il messaggio dalla coda");
    btnDeleteMessage.setText("Cancella messaggio");
    btnDeleteMessage.addActionListener(new ActionListener()
                                     { public void actionPerformed(ActionEvent e)
                                       { btnDeleteMessage_actionPerformed(e);
                                       } });
    lblIntestazione.setText("Dettagli Messaggio");
    lblCodiceEnte.setText("Codice Ente");
    lblCodiceEnte.setHorizontalAlignment(SwingConstants.RIGHT);
    lblCodiceEnte.setLabelFor(edtCodiceEnte);
    lblIdMessaggioEGov.setText("Id Messaggio EGov");
    lblIdMessaggioEGov.setHorizontalAlignment(SwingConstants.RIGHT);
    lblIdMessaggioEGov.setLabelFor(edtIdMessaggioEGov);
    lblViewMessageContent.setText("XML Messaggio");
    lblViewMessageContent.setHorizontalAlignment(SwingConstants.RIGHT);
    lblViewMessageContent.setLabelFor(btnViewMessageContent);
    btnViewMessageContent.addActionListener(new ActionListener()
                                           { public void actionPerformed(ActionEvent e)
                                             { btnViewMessageContent_actionPerformed(e);
                                             } });
    lblMittente.setText("Mittente");
    lblMittente.setHorizontalAlignment(SwingConstants.RIGHT);
    lblMittente.setLabelFor(edtMittente);
    lblTipoMessaggio.setText("Tipo Messaggio");
    lblTipoMessaggio.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTipoMessaggio.setLabelFor(edtTipoMessaggio);
    lblData.setText("Data");
    lblData.setHorizontalAlignment(SwingConstants.RIGHT);
    lblData.setLabelFor(edtData);
    lblIdMessaggio.setText("Id Messaggio");
    lblIdMessaggio.setHorizontalAlignment(SwingConstants.RIGHT);
    lblIdMessaggio.setLabelFor(edtIdMessaggio);
    lblIdPratica.setText("Codice Pratica");
    lblIdPratica.setHorizontalAlignment(SwingConstants.RIGHT);
    lblIdPratica.setLabelFor(edtIdPratica);
    lblTipoProcedimento.setText("Tipo Procedimento");
    lblTipoProcedimento.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTipoProcedimento.setLabelFor(edtTipoProcedimento);
    lblViewCopertinaXml.setText("Visualizza Copertina");
    lblViewCopertinaXml.setHorizontalAlignment(SwingConstants.RIGHT);
    lblViewCopertinaXml.setLabelFor(btnViewCopertinaXml);
    btnViewCopertinaXml.addActionListener(new ActionListener()
                                         { public void actionPerformed(ActionEvent e)
                                           { btnViewCopertinaXml_actionPerformed(e);
                                           } });
    lblIdMessaggioOri.setText("Messaggio Originale");
    lblIdMessaggioOri.setHorizontalAlignment(SwingConstants.RIGHT);
    lblIdMessaggioOri.setLabelFor(edtIdMessaggioOri);
    // Each section panel uses absolute positions: rows are 20 pixels high with tops about 22 to 26
    // pixels apart, and the two view buttons are 20x20 squares beside their labels.
    pnlIntestazione.setLayout(new XYLayout());
    pnlIntestazione.add(lblIntestazione,  new XYConstraints(15, 4, 225, 20));
    pnlCommonData.setLayout(new XYLayout());
    pnlCommonData.add(lblCodiceEnte, new XYConstraints(15, 4, 120, 20));
    pnlCommonData.add(edtCodiceEnte, new XYConstraints(140, 4, 415, 20));
    pnlCommonData.add(lblIdMessaggioEGov, new XYConstraints(15, 30, 120, 20));
    pnlCommonData.add(edtIdMessaggioEGov, new XYConstraints(140, 30, 415, 20));
    pnlCommonData.add(lblViewMessageContent, new XYConstraints(15, 54, 120, 20));
    pnlCommonData.add(btnViewMessageContent, new XYConstraints(140, 54, 20, 20));
    pnlCommonData.add(lblMittente,   new XYConstraints(15, 76, 120, 20));
    pnlCommonData.add(edtMittente,  new XYConstraints(140, 76, 415, 20));
    pnlCommonData.add(lblTipoMessaggio,    new XYConstraints(15, 99, 120, 20));
    pnlCommonData.add(edtTipoMessaggio,    new XYConstraints(140, 99, 415, 20));
    pnlCommonData.add(lblData,     new XYConstraints(15, 124, 120, 20));
    pnlCommonData.add(edtData,     new XYConstraints(140, 124, 200, 20));
    pnlIdMessaggio.setLayout(new XYLayout());
    pnlIdMessaggio.add(lblIdMessaggio, new XYConstraints(15, 4, 120, 20));
    pnlIdMessaggio.add(edtIdMessaggio, new XYConstraints(140, 4, 415, 20));
    pnlPresentazionePratica.setLayout(new XYLayout());
    pnlPresentazionePratica.add(lblIdPratica, new XYConstraints(15, 4, 120, 20));
    pnlPresentazionePratica.add(edtIdPratica, new XYConstraints(140, 4, 415, 20));
    pnlPresentazionePratica.add(lblTipoProcedimento, new XYConstraints(15, 30, 120, 20));
    pnlPresentazionePratica.add(edtTipoProcedimento, new XYConstraints(140, 30, 415, 20));
    pnlPresentazionePratica.add(lblViewCopertinaXml,       new XYConstraints(15, 54, 120, 20));
    pnlPresentazionePratica.add(btnViewCopertinaXml,       new XYConstraints(140, 54, 20, 20));
    pnlConfermaRicezione.setLayout(new XYLayout());
    pnlConfermaRicezione.add(lblIdMessaggioOri, new XYConstraints(15, 0, 120, 20));
    pnlConfermaRicezione.add(edtIdMessaggioOri, new XYConstraints(140, 0, 415, 20));
    // The five sections are stacked top to bottom in this order, and init later hides the optional
    // ones.
    pnlMain.setLayout(new VerticalFlowLayout());
    pnlMain.add(pnlIntestazione, null);
    pnlMain.add(pnlCommonData, null);
    pnlMain.add(pnlIdMessaggio, null);
    pnlMain.add(pnlPresentazionePratica, null);
    pnlMain.add(pnlConfermaRicezione, null);
    toolbar.add(btnCancel);
    toolbar.add(btnDeleteMessage);

    // The toolbar with the close and delete buttons goes above the stacked sections.
    this.add(toolbar, BorderLayout.NORTH);
    this.add(pnlMain,BorderLayout.CENTER);
  }

  /**
   * Fills the frame from messageInfo: all fields are made read-only first, whether or not there is
   * a message, then the values are copied and the optional sections are shown only when they
   * apply.
   */
  private void init()
  {
    if ( messageInfo != null )
    {
      String idMessageEGov = messageInfo.getIdMessageEGov();
      // The title is extended only for a non-empty e-gov id; for id X1 it becomes "Suap RT -
      // Informazioni messaggio X1".
      if ((idMessageEGov != null) && (!"".equals(idMessageEGov)))
      { setTitle("Suap RT - Informazioni messaggio "+idMessageEGov);
      }
    }

    edtCodiceEnte.setReadOnly(true);
    edtIdMessaggioEGov.setReadOnly(true);
    edtTipoMessaggio.setReadOnly(true);
    edtMittente.setReadOnly(true);
    edtData.setReadOnly(true);

    edtIdMessaggio.setReadOnly(true);
    edtIdPratica.setReadOnly(true);
    edtTipoProcedimento.setReadOnly(true);
    edtIdMessaggioOri.setReadOnly(true);

    if ( messageInfo != null)
    {
      DocSuapRTTipoStimolo  tipoStimolo = messageInfo.getTipoMessaggio();
      String idMessaggio = messageInfo.getIdMessaggio();

      edtCodiceEnte.setText(messageInfo.getCodiceEnte());
      edtIdMessaggioEGov.setText(messageInfo.getIdMessageEGov());
      // Message type and sender are turned into text with toString, so they are checked for null
      // first; the other values are passed to the fields as they are.
      if ( tipoStimolo != null )
        edtTipoMessaggio.setText(tipoStimolo.toString());
      if ( messageInfo.getMittente() != null )
        edtMittente.setText(messageInfo.getMittente().toString());
      edtData.setValue(messageInfo.getData());

      edtIdMessaggio.setText(idMessaggio);
      edtIdPratica.setText(messageInfo.getIdPratica());
      edtTipoProcedimento.setText(messageInfo.getTipoProcedimento());
      edtIdMessaggioOri.setText(messageInfo.getIdMessaggioOri());

      // All optional sections start hidden and each is switched on by its own test below, so only
      // the header and the common data section are always shown.
      pnlIdMessaggio.setVisible(false);
      pnlPresentazionePratica.setVisible(false);
      pnlConfermaRicezione.setVisible(false);

      // The id section appears only for a non-empty idMessaggio, whatever the message type.
      if ((idMessaggio != null)&&(!"".equals(idMessaggio)))
        pnlIdMessaggio.setVisible(true);

      // Presentation of a practice and confirmation of receipt are tested with else-if, so at most
      // one of their two sections is visible; for any other type neither is shown.
      if (DocSuapRTTipoStimolo.TIPO_STIMOLO_PRESENTAZIONE_PRATICA.isA(tipoStimolo))
        pnlPresentazionePratica.setVisible(true);
      else
      if (DocSuapRTTipoStimolo.TIPO_STIMOLO_CONFERMA_RICEZIONE.isA(tipoStimolo))
        pnlConfermaRicezione.setVisible(true);
    }
  }

  private void btnCancel_actionPerformed(ActionEvent e)
  {
    doDefaultCloseAction();
  }

  /**
   * Deletes the displayed message by its e-gov id; a SagaException raised by deleteMessage is
   * shown to the user on this frame instead of propagating.
   */
  private void btnDeleteMessage_actionPerformed(ActionEvent e)
  {
    try
    {
      if ( messageInfo != null )
      {
        String idMessageEGov = messageInfo.getIdMessageEGov();
        deleteMessage(idMessageEGov);
      }
    }
    catch (SagaException se)
    {
      se.show(this);
    }
  }

  /**
   * Builds a readable name for the entity from its configured nominativo and asks for a no/yes
   * confirmation. Only on a yes does it remove the message through the remote pratiche service and
   * report success; the frame stays open afterwards.
   */
  private void deleteMessage(String idMessageEGov) throws SagaException
  {
    try
    {
      if ( (codiceIpaEnte == null) || ("".equals(codiceIpaEnte)) )
        return;

      DocCFGSuapRTParams  configParams = new DocCFGSuapRTParams(AutUtils.getSession(), codiceIpaEnte);
      String  desEnte = null;
      String  nominativoEnte = configParams.getNominativoEnte();
      // With nominativo "Comune A" and code "c_a" the text is "Comune A [c_a]"; a null or empty
      // nominativo leaves just the code.
      if ( (nominativoEnte == null) || ("".equals(nominativoEnte)) )
        desEnte = codiceIpaEnte;
      else
        desEnte = nominativoEnte+" ["+codiceIpaEnte+"]";

      boolean ok;

      ok = BsfMsg.confermaNoYes(this,
                                2,
                                "Il messaggio "+idMessageEGov+" verrà rimosso dalla coda di "+desEnte+".\n"+
                                "L'operazione non è reversibile.\n"+
                                "Sei sicuro di volere procedere con la rimozione?");
      if ( ok )
      {
        DocService.getBLGPratiche().deleteSuapRTMessage(AutUtils.getSession(), codiceIpaEnte, idMessageEGov);
        BsfMsg.info(this, "Il messaggio "+idMessageEGov+" è stato rimosso dalla coda di "+desEnte);
      }
    }
    catch (RemoteException re)
    {
      // Remote errors become a SagaException, which the button handler displays.
      throw MsgUtils.toSagaException(re);
    }
  }

  private void btnViewMessageContent_actionPerformed(ActionEvent e)
  {
    viewMessageContent();
  }

  /**
   * Decodes the whole message body with the Suap RT charset and opens it in a string editor form;
   * unlike the cover view, this form is not set read-only and keeps its default size.
   */
  private void viewMessageContent()
  {
    if ( messageInfo != null )
    {
      byte[]  content = messageInfo.getMessageContent();
      CtlFRMStringEditor frm = new CtlFRMStringEditor(new String(content,DocSuapRTConstants.CHARSET));
      openForm(frm);
    }
  }

  private void btnViewCopertinaXml_actionPerformed(ActionEvent e)
  {
    viewViewCopertinaXml();
  }

  /**
   * Looks for the cover XML among the attachments. The loop does not stop on a match, so with
   * several cover attachments the last one is shown, and with none or a null list nothing opens.
   */
  private void viewViewCopertinaXml()
  {
    if ( messageInfo != null )
    {
      List<DocSuapRTMessageDetails.AllegatoDetails> allegati = messageInfo.getAllegati();
      if ( allegati != null )
      {
        byte[]  copertinaContent = null;

        for ( DocSuapRTMessageDetails.AllegatoDetails allegato : allegati )
        {
          if ( DocSuapRTTipiAllegato.TIPO_COPERTINA_XML.isA(allegato.getType()) )
            copertinaContent = allegato.getContent();
        }

        if ( copertinaContent != null )
        {
          // The cover opens read-only in a larger 810x680 editor, decoded with the same charset as
          // the message body.
          CtlFRMStringEditor frm = new CtlFRMStringEditor(new String(copertinaContent,DocSuapRTConstants.CHARSET));
          frm.setReadOnly(true);
          frm.setSize(810, 680);
          openForm(frm);
        }
      }
    }
  }
}
