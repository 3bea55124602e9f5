/*
 * Workflow action that builds an email from the action's parameters and either lets the user edit
 * it or sends it directly. It picks an optional sending account by description, fills in defaults,
 * and loads attachment documents from the repository with permission checks turned off. It links
 * the mail to a protocollo and an elemento documentale, deriving either one from the other and
 * rejecting pairs that point elsewhere. On a client it opens a modal editor; elsewhere it calls
 * the send service. Both paths write the resulting message ids back into the parameters, and
 * remote failures are wrapped in SagaException.
 */
package it.saga.library.messages.actions;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgEmailEditParameters;
import it.saga.library.messages.email.MsgEmailSendParams;
import it.saga.library.messages.email.MsgEmailSendResult;
import it.saga.library.messages.email.MsgFRMEmailSendInternal;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.misc.RepDocExtractParams;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionClientInterface;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class MsgACTClientEmailSend implements WkfStateActionClientInterface {
	private static Log log = Log.getLog(MsgACTClientEmailSend.class);

	/**
	 * Codes for the send_strategy parameter; sync is the default when the parameter is missing.
	 */
	private static final Long SENDSTRATEGY_ASYNC = 0L;
	private static final Long SENDSTRATEGY_SYNC = 1L;

	/**
	 * Codes for the persistence parameter, consulted only for synchronous sends.
	 */
	private static final Long PERSISTENCE_VOLATILE = 0L;
	private static final Long PERSISTENCE_PERSISTED = 1L;

	public static final String MODE_INTERACTIVE = "interactive";
	public static final String MODE_AUTOMATIC = "automatic";

	public long execute(BsfFRMBaseInternalFrame parentFrame, WkfDACStateActionIOParameters params) throws SagaException {
		// Runs with the user session of the current client session.
		return fai(AutCFGClientSession.getUserSession(), parentFrame, params);
	}

	/**
	 * Returns 0 when the mail was sent or confirmed in the editor and 1 when the user canceled the
	 * editor.
	 */
	public static long fai(AutCFGUserSession session, BsfFRMBaseInternalFrame parentFrame, WkfDACStateActionIOParameters params) throws SagaException {
		try {
			final String account_des = params.getString("account_des");
			String sender = params.getString("sender");
			String recipient = params.getString("recipient");
			String cc_recipient = params.getString("cc_recipient");
			String bcc_recipient = params.getString("bcc_recipient");
			String subject = params.getString("subject");
			String text = params.getString("text");
			Long[] id_documents = params.getLongArray("id_documents");
			Long send_strategy = params.getLong("send_strategy");
			Long persistence = params.getLong("persistence");
			final Long idProtocollo = params.getLong("id_protocollo");
			final Long idElementoDocumentale = params.getLong("id_elemento_documentale");
			
			if (log.isTraceEnabled()) log.trace("idProtocollo=" + idProtocollo);
			if (log.isTraceEnabled()) log.trace("idElementoDocumentale=" + idElementoDocumentale);

			MsgDACEmailAccounts account = null;
			// Exactly one account must match the description; with zero or several matches an
			// error is logged and account stays null, e.g. two accounts sharing a description give
			// null, and the send parameters get no preferred account.
			if (account_des != null) {
				final List accounts = 
					MsgUtils
						.getEmailBLG()
						.readCollection(session,
									new CdtDACQuery()
										.select("a")
										.from("MsgDACEmailAccounts a")
										.where("a.des = ?")
										.withParams(new Object[] {account_des}),
									null)
						.getList();
				if (accounts.size() == 0) {
					if (log.isErrorEnabled())
						log.error("Si sta tentando di inviare una mail da workflow con l'account \"" + account_des + "\", "
									+ "che non risulta esistere nel sistema! Verra' utilizzato l'account di default.");
				}

				else if (accounts.size() > 1) {
					if (log.isErrorEnabled())
						log.error("Si sta tentando di inviare una mail da workflow con l'account \"" + account_des + "\", "
									+ "che risulta esistere nel sistema \"" + accounts.size() + "\" volte! Verra' utilizzato l'account di default.");
				}

				else
					account = (MsgDACEmailAccounts) accounts.get(0);
			}

			// Sender precedence: the explicit parameter, then the account's trimmed address if it
			// is not blank, then a fixed fallback address.
			if (sender == null) {
				if (account != null && account.getEmailAddress() != null && account.getEmailAddress().trim().length() > 0)
					sender = account.getEmailAddress().trim();

				if (sender == null)
					sender = "workflow@mailer.example";
			};

			// The recipient is the only required field; a missing subject or text gets placeholder
			// text instead of failing.
			if (recipient == null) throw new SagaException(new Exception("Non e' stato specificato il destinatario della eMail"));
			if (subject == null) subject = "Messaggio";
			if (text == null) text = "Testo del messaggio non specificato";

			if (send_strategy == null) send_strategy = SENDSTRATEGY_SYNC;
			if (persistence == null) persistence = PERSISTENCE_PERSISTED;

			MsgDACEmail email = new MsgDACEmail(sender, recipient, subject, text)
									.setCCRecipient(cc_recipient)
									.setBCCRecipient(bcc_recipient);

			// Null ids are skipped, and attachments are set only if at least one document was
			// loaded, so an empty array leaves the mail without attachments.
			if (id_documents != null) {
				ArrayList docs = new ArrayList();
				RepBLGRepository repBLG = RepUtils.getBLG();
				for (int c = 0; c < id_documents.length; c++) {
					if (id_documents[c] != null) {
						RepDACDocument doc = repBLG.read(session, new RepDACDocument(), id_documents[c]);
						// Permission checks are turned off for the extraction, so the attachment
						// does not depend on the session's rights on the document.
						docs.add(repBLG.docExtract(session, new RepDocExtractParams(doc).setPerformPermissionChecks(false)).getDocument());
					}
				};
				if (docs.size() > 0)
					email.setAttachments((RepDACDocument[])docs.toArray(new RepDACDocument[docs.size()]));
			};

			MsgEmailSendParams.EmailInfo emailInfo = new MsgEmailSendParams.EmailInfo(email);

			ProDACProtocollo protocollo = null;
			DocDACDocumenti elementoDocumentale = null;
			if (idProtocollo != null) {
				protocollo = ProService.getBLG().read(session, new ProDACProtocollo(), idProtocollo);
			};
			if (idElementoDocumentale != null) {
				elementoDocumentale = DocService.getBLGFlows().read(session, new DocDACDocumenti(), idElementoDocumentale);
			}
			
			// basic integrity checks
			if (elementoDocumentale != null && protocollo != null) {
				if (protocollo.getElementoDocumentale() != null &&
						!CmnUtils.areEquals(elementoDocumentale.getPkid(), protocollo.getElementoDocumentale().getPkid()))
					throw new SagaException(new Exception(
							"L'elemento documentale associato al protocollo (id=" + protocollo.getElementoDocumentale().getPkid() + ") "
							+ "non corrisponde con l'elemento documentale passato (id=" + elementoDocumentale.getPkid() + ").")
					);
				
				if (elementoDocumentale.getProtocollo() != null &&
						!CmnUtils.areEquals(elementoDocumentale.getProtocollo().getPkid(), protocollo.getPkid()))
					throw new SagaException(new Exception(
							"Il protocollo associato all'elemento documentale (id=" + elementoDocumentale.getProtocollo().getPkid() + ") "
							+ "non corrisponde con il protocollo passato (id=" + protocollo.getPkid() + ").")
					);
			};
			// When only one of the two is given, the other is taken from its link, if that link is
			// set.
			if (protocollo != null && elementoDocumentale == null)
				if (protocollo.getElementoDocumentale() != null)
					elementoDocumentale = protocollo.getElementoDocumentale();
			if (elementoDocumentale != null && protocollo == null)
				if (elementoDocumentale.getProtocollo() != null)
					protocollo = elementoDocumentale.getProtocollo();
			
			// link the email to the "protocollo" and to the "elemento documentale"
			if (elementoDocumentale != null) {
				if (log.isDebugEnabled()) log.debug("associo la mail al documento con id=" + elementoDocumentale.getPkid());
				emailInfo.setElementoDocumentaleToLink(elementoDocumentale);
			}
			if (protocollo != null) {
				if (log.isDebugEnabled()) log.debug("associo la mail al protocollo con id=" + protocollo.getPkid());
				emailInfo.setProtocolloToLink(protocollo);
			}
			
			MsgEmailSendParams sendPars = new MsgEmailSendParams(emailInfo);
			sendPars.setPreferredEmailAccount(account);
			// An async send ignores persistence; a sync send saves the email only when persistence
			// is 1, e.g. strategy 0 with persistence 0 sends asynchronously.
			if (SENDSTRATEGY_ASYNC.equals(send_strategy))
				sendPars.setAsyncSend(true);
			else
				sendPars.setSaveSyncEmail(PERSISTENCE_PERSISTED.equals(persistence));

			// if we are presenting an interface to the user
			if (AutCFGClientSession.isClient()) {
				MsgEmailEditParameters[] editParams = MsgEmailEditParameters.convertFrom(sendPars, account);
				// The conversion must give exactly one editable mail; none or several throw errors
				// built from resource tags.
				if (editParams.length == 0) throw new SagaException(MsgACTClientEmailSend.class, "noMailToSend");
				else if (editParams.length > 1) throw new SagaException(MsgACTClientEmailSend.class, "tooManyMailsToSend");
				else {
					// we open a modal e-mail editor DIALOG FORM
					MsgFRMEmailSendInternal frm = new MsgFRMEmailSendInternal(editParams[0].setWindowTitle(params.getString("description")), MsgFRMEmailSendInternal.MODE_CREATE);
					parentFrame.openModal(frm);
					// isCanceled is read right after openModal, and a canceled editor writes no
					// ids back.
					if (frm.isCanceled()) return 1L;
					else {
						// The ids of the sent mail go into the action's IO parameters.
						params.parameters.put("message_id", frm.getMessageId());
						params.parameters.put("email_message_id", frm.getEmailMessageId());
						return 0L;
					}
				}
			} else {
				// not a client: send directly
				MsgEmailSendResult result = MsgUtils.getEmailSendBLG().send(session, sendPars);
				params.parameters.put("message_id", result.getMessageId());
				params.parameters.put("email_message_id", result.getEmailMessageId());
				return 0L;
			}

		} catch (RemoteException exc) {
			// Only RemoteException is wrapped; a SagaException thrown above passes through
			// unchanged.
			throw new SagaException(exc);
		}
	}
}
