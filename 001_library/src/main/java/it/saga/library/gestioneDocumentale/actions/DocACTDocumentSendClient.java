/*
 * Workflow client action that emails a stored document. It reads the document id, email account,
 * account type, recipients, CC recipients and subject from the action's IO parameters. It loads
 * the document through a prepared query-by-example object and resolves the optional account and
 * account type. Everything then goes to DocFRMDocumenti.sendEmail, whose boolean outcome becomes
 * the action's numeric result.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionClientInterface;

/**
 * Invio email con allegato
 *
 */
public class DocACTDocumentSendClient implements WkfStateActionClientInterface
{
  private static final Log log = Log.getLog(DocACTDocumentSendClient.class);

  /**
   * Costruttore.
   */
  public DocACTDocumentSendClient()
  {
  }

  @Override
  public long execute(BsfFRMBaseInternalFrame parent, WkfDACStateActionIOParameters params) throws SagaException
  {
    Long idDocumento = params.getLong("id_documento");
    Long idEmailAccount = params.getLong("id_email_account");
    Long tipo = params.getLong("account_type");
    String[] recipients = params.getStringArray("recipients");
    String[] recipientsCc = params.getStringArray("recipientsCc");
    String subject = params.getString("subject");

    if (idDocumento == null)
    {
      return 0L;
    }

    DocDACDocumenti qbe = new DocDACDocumenti();
    // qbe is prepared with selDestinatari before it is handed to readDocumento, so the read uses
    // that selection.
    qbe.selDestinatari();
    DocDACDocumenti documento = DocDACDocumenti.readDocumento(qbe, idDocumento);

    MsgDACEmailAccounts emailAccount = null;
    // Without id_email_account the account stays null and sendEmail receives null.
    if (idEmailAccount != null)
    {
      emailAccount = (MsgDACEmailAccounts) new MsgDACEmailAccounts().read(idEmailAccount);
    }

    MsgDACEmailAccounts.AccountType accountType = null;
    if (tipo != null)
    {
      // account_type 1 maps to EMAIL and 2 maps to PEC. Any other value, like a missing one,
      // leaves accountType null; for example 3 passes null to sendEmail.
      if (tipo == 1)
      {
        accountType = MsgDACEmailAccounts.AccountType.EMAIL;
      }
      else if (tipo == 2)
      {
        accountType = MsgDACEmailAccounts.AccountType.PEC;
      }
    }

    boolean sent = DocFRMDocumenti.sendEmail(parent, documento, accountType, emailAccount, recipients, recipientsCc, subject);

    if(sent)
    {
      return 0L;
    }
    else
    {
      return 1L;
    }
  }
}
