/*
 * Holds one stored email message: its addressing and content fields, a send status, a
 * deletion-request bitmask, PEC delivery counters, and an optional link to a document element or
 * protocol record. It also acts as a grid row. The grid binds its frame and grid into the object,
 * reads icons, tooltips, buttons and row colours from getters, and sends button clicks to
 * actionPerformed, which changes the row and pushes it back with updateDAC. PEC counters are
 * changed one step at a time, and refreshPECSendStatus then derives the overall status from them.
 * computeLogRow compares this object with an earlier copy to build an audit entry. The nested
 * Protocollazione wraps the document/protocol pair and re-reads proxy objects through the services
 * when full data is needed.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlImages;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlGridParentFrameBoundedRow;
import it.saga.library.controls.grid.CtlGridParentGridBoundedRow;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.provider.CtlGridRowColorValuesProvider;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_String;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgACTYesNo;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.interfaces.MsgEmailAccountProviderInterface;
import it.saga.library.reports.RptImages;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.library.workflow.WkfColors;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Implements the grid callback interfaces, so one instance is both the data row and the listener
 * for its own Completed and Read buttons. It also supplies the search and grid column layout
 * through getSearchInfo.
 */
public class MsgDACEmailMessages extends CdtDACLogBaseClass
		implements
			Serializable,
			CtlGridMethodsProvider,
			CtlGridParentFrameBoundedRow,
			CtlGridParentGridBoundedRow,
			ActionListener,
			CtlGridRowColorValuesProvider,
			
			SchSearchInterface
		{

	/**
	 * Logger for the outer class; the nested Protocollazione keeps its own logger.
	 */
	private static Log log = Log.getLog(MsgDACEmailMessages.class);
	
	/**
	 * Pairs a document element with a protocol record; either may be null. Methods that need
	 * loaded data replace a proxy field with the object re-read through DocService or ProService,
	 * so later calls on the same wrapper skip the read.
	 */
	public static class Protocollazione implements Serializable {
		private static final Log log = Log.getLog(Protocollazione.class);
		
		private DocDACDocumenti elementoDocumentale;
		private ProDACProtocollo protocollo;
		
		public Protocollazione(DocDACDocumenti elementoDocumentale) {
			this(elementoDocumentale, null);
		}
		
		public Protocollazione(ProDACProtocollo protocollo) {
			this(null, protocollo);
		}
		
		/**
		 * Both arguments may be null; toString and hasBeenSaved handle the empty pair.
		 * showSavedMessage and showDetails do nothing, or return null, when both are null.
		 */
		public Protocollazione(DocDACDocumenti elementoDocumentale, ProDACProtocollo protocollo) {
			this.elementoDocumentale = elementoDocumentale;
			this.protocollo = protocollo;
		}
		
		public DocDACDocumenti getElementoDocumentale() {
			return elementoDocumentale;
		}

		public ProDACProtocollo getProtocollo() {
			return protocollo;
		}
		
		/**
		 * The protocol wins when held. Otherwise the document's own protocol is returned, after a
		 * proxy document is re-read with the given session so that getProtocollo on it works. The
		 * re-read document replaces the field. A RemoteException is wrapped in a SagaException.
		 */
		public ProDACProtocollo getProtocollo(AutCFGUserSession session) throws SagaException {
			try {
				if (protocollo != null) { 
					return protocollo;
				}
				if (elementoDocumentale == null) {
					return null;
				}
				// A proxy holds little more than its pkid, so it must be read in full before its
				// protocol link can be followed.
				if (CdtUtils.isProxy(elementoDocumentale)) { 
					elementoDocumentale = 
					DocService.getBLG().read(session, new DocDACDocumenti(), elementoDocumentale.getPkid());						
				}
				return elementoDocumentale.getProtocollo();
			} catch (RemoteException exc) {
				throw new SagaException(exc);
			}
		}
			
		/**
		 * The protocol decides when it is present, even if the document also has a pkid. Saved
		 * means the held object has a non-null pkid, and an empty pair is never saved.
		 */
		public boolean hasBeenSaved() {
			if (protocollo != null) {
				return protocollo.getPkid() != null;
			}
			if (elementoDocumentale != null) {
				return elementoDocumentale.getPkid() != null;
			}
			return false;
		}
		
		/**
		 * fetchData runs first so that the protocol number, subject and sender shown in the dialog
		 * come from loaded objects. A fetch failure is shown to the user, but the method still
		 * goes on with whatever is held.
		 */
		public void showSavedMessage(BsfFRMBaseInternalFrame parent) {
			try {
				parent.setWaitCursor(true);
				fetchData();
			} catch (SagaException ex) {
				ex.show(parent);
			} finally {
				// Resets the frame's wait cursor in finally, so it is cleared whether fetchData
				// succeeds or throws.
				parent.setWaitCursor(false);
			}
			
			// The protocol branch is checked first, so a saved protocol gives the protocol message
			// even when a saved document is also held. The document message is shown only when the
			// protocol is missing or unsaved.
			if (protocollo != null && protocollo.getPkid() != null) {
				
				// Two actions: value 1 opens the details and is the default, value 0 closes. The
				// dialog result is compared against these values below.
				MsgACTGeneric actions = new MsgACTGeneric(MsgDACEmailMessages.class,
						new MsgACTAction[] {
							new MsgACTAction("actComplete", 1, true).setIcon(ProImages.ProtocolloE),
							new MsgACTAction("actClose", 0, false).setIcon(CmnImages.Cancel)
						}
				);
				
				// The localized message gets the protocol description, subject and sender as named
				// parameters for its text.
				MsgACTAction result = new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgDACEmailMessages.class, "msgProtocolloSaved", new LocParameter[] {
							new LocParameter("numProt", protocollo.getDesProtocollo()),
							new LocParameter("oggetto", protocollo.getOggetto()),
							new LocParameter("mittente", protocollo.getDesMittente())
						}
				).show(parent, actions);
				
				// Only the action with value 1 opens the linked record in edit mode through
				// showDetails. Errors are shown on the parent frame.
				if (result.getValue() == 1) {
					MnuUtils.setWaitCursor(true);
					try {
						parent.setWaitCursor(true);
						showDetails(new CtlShowDetailsParams(parent).setEditMode(true));
					} catch (SagaException ex) {
						ex.show(parent);
					} finally {
						parent.setWaitCursor(false);
					}						
				}
			
			} else if (elementoDocumentale != null && elementoDocumentale.getPkid() != null) {
				
				MsgACTGeneric actions = new MsgACTGeneric(MsgDACEmailMessages.class,
						new MsgACTAction[] {
							new MsgACTAction("actComplete", 1, true).setIcon(CmnImages.DocDetails),
							new MsgACTAction("actClose", 0, false).setIcon(CmnImages.Cancel)
						}
				);
				
				// The document has no printed number here, so its pkid as a long is shown as the
				// document number.
				MsgACTAction result = new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgDACEmailMessages.class, "msgDocumentoSaved", new LocParameter[] {
							new LocParameter("numDoc", elementoDocumentale.getPkid().longValue()),
							new LocParameter("oggetto", elementoDocumentale.getOggetto()),
							new LocParameter("mittente", elementoDocumentale.getDesMittenti())
						}
				).show(parent, actions);
				
				if (result.getValue() == 1) {
					MnuUtils.setWaitCursor(true);
					try {
						parent.setWaitCursor(true);
						showDetails(new CtlShowDetailsParams(parent).setEditMode(true));
					} catch (SagaException ex) {
						ex.show(parent);
					} finally {
						parent.setWaitCursor(false);
					}						
				}
			
			}		
		}
		
		/**
		 * Used after an interop return message has been processed. Only a saved protocol leads to
		 * a dialog; a document-only pair is fetched but nothing is shown. desTipoMsgInterop is the
		 * readable type text, for example from getDesTipoMsgInterop.
		 */
		public void showProcessedRitornoInteropMessage(BsfFRMBaseInternalFrame parent, String desTipoMsgInterop) {
			try {
				parent.setWaitCursor(true);
				fetchData();
			} catch (SagaException ex) {
				ex.show(parent);
			} finally {
				parent.setWaitCursor(false);
			}
			
			if (protocollo != null && protocollo.getPkid() != null) {
				
				MsgACTGeneric actions = new MsgACTGeneric(MsgDACEmailMessages.class,
						new MsgACTAction[] {
							new MsgACTAction("actView", 1, true).setIcon(CmnImages.Details),
							new MsgACTAction("actClose", 0, false).setIcon(CmnImages.Cancel)
						}
				);
				
				// The message names the interop type, the protocol description and its subject.
				MsgACTAction result = new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgDACEmailMessages.class, "msgRitornoInteropProcessed", new LocParameter[] {
							new LocParameter("tipo_msg_interop", desTipoMsgInterop),
							new LocParameter("numProt", protocollo.getDesProtocollo()),
							new LocParameter("oggetto", protocollo.getOggetto())
						}
				).show(parent, actions);
				
				// Value 1 (actView) opens the protocol details in edit mode.
				if (result.getValue() == 1) {
					MnuUtils.setWaitCursor(true);
					try {
						parent.setWaitCursor(true);
						showDetails(new CtlShowDetailsParams(parent).setEditMode(true));
					} catch (SagaException ex) {
						ex.show(parent);
					} finally {
						parent.setWaitCursor(false);
					}						
				}
			
			}		
		}
				
		/**
		 * Unlike hasBeenSaved and showSavedMessage, the document takes priority here: when both
		 * are held, only the document is opened. A proxy is re-read with the current client
		 * session before its details are shown. Returns the object shown, or null when both fields
		 * are null.
		 */
		public CdtDACPkBaseClass showDetails(CtlShowDetailsParams params) throws SagaException {
			try {
				if (elementoDocumentale != null) {
					if (CdtUtils.isProxy(elementoDocumentale)) {
						// The trace text is built only when tracing is enabled.
						if (log.isTraceEnabled()) { log.trace("il documento è proxy --> lo rileggo"); }
						elementoDocumentale = 
						DocService.getBLG().read(
								AutCFGClientSession.getUserSession(),
								new DocDACDocumenti(),
								elementoDocumentale.getPkid()
						);
					}
					elementoDocumentale.showDetails(params);
					return elementoDocumentale;
				} else {
					// With no document and no protocol there is nothing to show, so null tells the
					// caller nothing was opened.
					if (protocollo == null) {
						return null;						
					}
					if (CdtUtils.isProxy(protocollo)) {
						if (log.isTraceEnabled()) { log.trace("il protocollo è proxy --> lo rileggo"); }
						protocollo = 
						ProService.getBLG().read(
								AutCFGClientSession.getUserSession(),
								new ProDACProtocollo(),
								protocollo.getPkid()
						);
					}
					protocollo.showDetails(params);
					return protocollo;					
				}
			} catch (RemoteException exc) {
				throw new SagaException(exc);
			}
		}
		
		/**
		 * Returns true only when a proxy was replaced by a full read, and false when nothing
		 * needed loading. Only one field is refreshed: if a document is held, the protocol is not
		 * checked even when it is a proxy.
		 */
		public boolean fetchData() throws SagaException {
			if (elementoDocumentale != null) {
				if (CdtUtils.isProxy(elementoDocumentale)) {
					if (log.isTraceEnabled()) { log.trace("il documento è proxy --> lo rileggo"); }
					// Reads through DocService.readDocumento, while showDetails uses
					// DocService.getBLG().read for the same kind of reload.
					elementoDocumentale = DocService.readDocumento(AutCFGClientSession.getUserSession(), elementoDocumentale.getPkid());
					return true;
				}
			} else if (protocollo != null) {
				if (CdtUtils.isProxy(protocollo)) {
					if (log.isTraceEnabled()) { log.trace("il protocollo è proxy --> lo rileggo"); }
					protocollo = ProService.readProtocollo(AutCFGClientSession.getUserSession(), new ProDACProtocollo(), protocollo.getPkid());
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Uses the outer class's static localizer. Calls getPkid().longValue() on each held
		 * object, so every held object needs a pkid before it is printed. Keys are chosen by which
		 * objects are present, with toString_empty for an empty pair.
		 */
		public String toString() {
			if (elementoDocumentale != null && protocollo != null) {
				return loc.get("toString_doc_pro", new LocParameter[] {
						new LocParameter("doc_id", elementoDocumentale.getPkid().longValue()),
						new LocParameter("pro_id", protocollo.getPkid().longValue())
				});
			}
			if (elementoDocumentale != null) {
				return loc.get("toString_doc", new LocParameter("doc_id", elementoDocumentale.getPkid().longValue()));
			}
			if (protocollo != null) {
				return loc.get("toString_pro", new LocParameter("pro_id", protocollo.getPkid().longValue()));
			}
			return loc.get("toString_empty");
		}
	}
	
	/**
	 * Tells setFlgCompleted how to change the mail-server deletion request, as a bitmask with two
	 * bits for completion and two for un-completion. AUTO is 1|8 = 9: completing asks for removal
	 * and un-completing withdraws the request. FORCE_REMOVE is 1|4 = 5, FORCE_UNREMOVE is 2|8 =
	 * 10, and the two single-bit modes are 1 and 8.
	 */
	public static class RemoveMode implements Serializable {
		private static final int I_REMOVE_ON_COMPLETION = 1; 
		private static final int I_UNREMOVE_ON_COMPLETION = 2; 
		private static final int I_REMOVE_ON_UNCOMPLETION = 4; 
		private static final int I_UNREMOVE_ON_UNCOMPLETION = 8; 
		/**
		 * The private constructor limits instances to these five constants. Code should still
		 * compare with equals or the is* methods, since a deserialized copy is a different object.
		 */
		public static final RemoveMode AUTO                       = new RemoveMode(I_REMOVE_ON_COMPLETION | I_UNREMOVE_ON_UNCOMPLETION);
		public static final RemoveMode FORCE_REMOVE               = new RemoveMode(I_REMOVE_ON_COMPLETION | I_REMOVE_ON_UNCOMPLETION);
		public static final RemoveMode FORCE_UNREMOVE             = new RemoveMode(I_UNREMOVE_ON_COMPLETION | I_UNREMOVE_ON_UNCOMPLETION);
		public static final RemoveMode REMOVE_ON_COMPLETION       = new RemoveMode(I_REMOVE_ON_COMPLETION);
		public static final RemoveMode UNREMOVE_ON_UNCOMPLETION   = new RemoveMode(I_UNREMOVE_ON_UNCOMPLETION);
		
		private int value;
		
		private RemoveMode(int value) {
			this.value = value;
		}
		
		/**
		 * The is* methods without "FlagSet" compare the whole value. AUTO (9) is not
		 * isRemoveOnCompletion (1), even though isRemoveOnCompletionFlagSet is true for both.
		 */
		public boolean isAuto() {
			return value == AUTO.value;
		}
		public boolean isForceRemove() {
			return value == FORCE_REMOVE.value;
		}
		public boolean isForceUnremove() {
			return value == FORCE_UNREMOVE.value;
		}
		public boolean isRemoveOnCompletion() {
			return value == REMOVE_ON_COMPLETION.value;
		}
		/**
		 * The FlagSet methods test one bit each and are what setFlgCompleted uses. For example,
		 * FORCE_REMOVE (5) has the remove-on-completion bit (1) and the remove-on-un-completion
		 * bit (4) set.
		 */
		public boolean isRemoveOnCompletionFlagSet() {
			return (value & I_REMOVE_ON_COMPLETION) == I_REMOVE_ON_COMPLETION;
		}
		public boolean isUnremoveOnCompletionFlagSet() {
			return (value & I_UNREMOVE_ON_COMPLETION) == I_UNREMOVE_ON_COMPLETION;
		}
		public boolean isUnremoveOnUncompletion() {
			return value == UNREMOVE_ON_UNCOMPLETION.value;
		}
		public boolean isUnremoveOnUncompletionFlagSet() {
			return (value & I_UNREMOVE_ON_UNCOMPLETION) == I_UNREMOVE_ON_UNCOMPLETION;
		}
		public boolean isRemoveOnUncompletionFlagSet() {
			return (value & I_REMOVE_ON_UNCOMPLETION) == I_REMOVE_ON_UNCOMPLETION;
		}
		
		/**
		 * Equality is based on the mode value alone, so a deserialized copy equals the constant it
		 * came from.
		 */
		public boolean equals(Object o) {
			if (o == null) { return false; }
			if (o == this) { return true; }
			if (!(o instanceof RemoveMode)) { return false; }
			return ((RemoveMode)o).value == value;
		}
		
		public int hashCode() {
			return super.hashCode();
		}
	}
	
	/**
	 * Shared by instance getters, tooltips and the nested Protocollazione.toString. getSearchInfo
	 * declares its own local localizer instead.
	 */
	private static final LocLocalizator loc = new LocLocalizator(MsgDACEmailMessages.class);
		
	/**
	 * Maximum lengths applied by the matching *WithTruncation setters through
	 * MsgUtils.truncateWithEllipsis. The plain setters store the value unchecked.
	 */
	public static final int SUBJECT_LENGTH = 500;
	public static final int SENDER_LENGTH = 100;
	public static final int REPLY_TO_LENGTH = 100;
	public static final int RECIPIENTS_LENGTH = 500;
	public static final int STATUS_TEXT_LENGTH = 2000;
	public static final int NOTE_LENGTH = 2000;
	
	/**
	 * Send status codes. The Integer copies below let the nullable status field be tested with
	 * equals without unboxing.
	 */
	public static final int STATUS_RECEIVED_I = 0;
	public static final int STATUS_TO_BE_SENT_I = 1;
	public static final int STATUS_SENDING_I = 2;
	public static final int STATUS_SENT_I = 3;
	public static final int STATUS_SEND_ERROR_I = 4;
	
	/**
	 * Compared with status.equals in the isStatus* methods and getRowColorValues; a null status
	 * matches none of them.
	 */
	public static final Integer STATUS_RECEIVED = STATUS_RECEIVED_I;
	public static final Integer STATUS_TO_BE_SENT = STATUS_TO_BE_SENT_I;
	public static final Integer STATUS_SENDING = STATUS_SENDING_I;
	public static final Integer STATUS_SENT = STATUS_SENT_I;
	public static final Integer STATUS_SEND_ERROR = STATUS_SEND_ERROR_I;
	
	/**
	 * Bit flags combined in deletionStatus: bit 1 asks for deletion from the database and bit 2
	 * asks for deletion from the mail server, giving 3 for both.
	 */
	public static final int DELETION_STATUS_DELETE_FROM_DB_REQUESTED_I = 0x0001;
	public static final int DELETION_STATUS_DELETE_FROM_MAIL_SERVER_REQUESTED_I = 0x0002;
	public static final int DELETION_STATUS_DELETE_FROM_EVERYWHERE_REQUESTED_I = DELETION_STATUS_DELETE_FROM_DB_REQUESTED_I | DELETION_STATUS_DELETE_FROM_MAIL_SERVER_REQUESTED_I;

	/**
	 * A separate bit (4) records that the mail-server deletion has already been done. The
	 * no-argument setDeletionStatusDeleteFromMailServerRequested checks it before setting a new
	 * request.
	 */
	public static final int DELETION_STATUS_DELETE_FROM_MAIL_SERVER_PERFORMED_I = 0x0004;

	/**
	 * Aliases with the same values as the request bits, so code using the shorter names tests the
	 * same flags.
	 */
	public static final int DELETION_STATUS_DELETE_FROM_DB_I = DELETION_STATUS_DELETE_FROM_DB_REQUESTED_I;
	public static final int DELETION_STATUS_DELETE_FROM_MAIL_SERVER_I = DELETION_STATUS_DELETE_FROM_MAIL_SERVER_REQUESTED_I;
	public static final int DELETION_STATUS_DELETE_FROM_EVERYWHERE_I = DELETION_STATUS_DELETE_FROM_DB_I | DELETION_STATUS_DELETE_FROM_MAIL_SERVER_I;

	public static final Integer DELETION_STATUS_DELETE_FROM_DB = DELETION_STATUS_DELETE_FROM_DB_I;
	public static final Integer DELETION_STATUS_DELETE_FROM_MAIL_SERVER = DELETION_STATUS_DELETE_FROM_MAIL_SERVER_I;
	public static final Integer DELETION_STATUS_DELETE_FROM_EVERYWHERE = DELETION_STATUS_DELETE_FROM_EVERYWHERE_I;
	
	/**
	 * Message type codes stored in tipoMessaggio. computeLogRow raises the log level when any type
	 * is set.
	 */
	public static final int I_TIPO_MESSAGGIO_TRASPORTO = 1;
	public static final int I_TIPO_MESSAGGIO_RICEVUTA = 2;
	public static final int I_TIPO_MESSAGGIO_COMUNICAZIONE = 3;
	
	public static final Integer TIPO_MESSAGGIO_TRASPORTO = I_TIPO_MESSAGGIO_TRASPORTO;
	public static final Integer TIPO_MESSAGGIO_RICEVUTA = I_TIPO_MESSAGGIO_RICEVUTA;
	public static final Integer TIPO_MESSAGGIO_COMUNICAZIONE = I_TIPO_MESSAGGIO_COMUNICAZIONE;
	
	/**
	 * Values stored in tipoMsgInterop and matched exactly by the isTipoMsgInterop* methods.
	 */
	public static final String TIPO_MSG_INTEROP_SEGNATURA = "Segnatura.xml";
	public static final String TIPO_MSG_INTEROP_CONFERMA_RICEZIONE = "Conferma.xml";
	public static final String TIPO_MSG_INTEROP_NOTIFICA_ECCEZIONE = "Eccezione.xml";
	public static final String TIPO_MSG_INTEROP_AGGIORNAMENTO_CONFERMA = "Aggiornamento.xml";
	public static final String TIPO_MSG_INTEROP_ANNULLAMENTO_PROT = "Annullamento.xml";
	public static final String TIPO_MSG_INTEROP_COMUNICAZIONE_NON_CONFORME = "NonConforme.xml";
	
	/**
	 * Values stored in tipoMsgPostacert and matched exactly by the isTipoMsgPostacert* methods.
	 */
	public static final String TIPO_MSG_POSTACERT_POSTA_CERTIFICATA = "posta-certificata";
	public static final String TIPO_MSG_POSTACERT_ACCETTAZIONE = "accettazione";
	public static final String TIPO_MSG_POSTACERT_NON_ACCETTAZIONE = "non-accettazione";
	public static final String TIPO_MSG_POSTACERT_PRESA_IN_CARICO = "presa-in-carico";
	public static final String TIPO_MSG_POSTACERT_AVVENUTA_CONSEGNA = "avvenuta-consegna";
	public static final String TIPO_MSG_POSTACERT_PREAVVISO_ERRORE_CONSEGNA = "preavviso-errore-consegna";
	public static final String TIPO_MSG_POSTACERT_ERRORE_CONSEGNA = "errore-consegna";
	public static final String TIPO_MSG_POSTACERT_RILEVAZIONE_VIRUS = "rilevazione-virus";
	
	public static final Integer PRIORITY_LOW = -1;
	public static final Integer PRIORITY_NORMAL = 0;
	public static final Integer PRIORITY_HIGH = 1;

	/**
	 * PEC send statuses ordered by severity: negative values are problems, and a lower value is
	 * worse. refreshPECSendStatus depends on this order when it compares a hint with the computed
	 * status.
	 */
	public static final int I_PEC_SEND_STATUS_ERROR = -2;
	public static final int I_PEC_SEND_STATUS_WARNING = -1;
	public static final int I_PEC_SEND_STATUS_ACCEPT_WAIT = 0;
	public static final int I_PEC_SEND_STATUS_ACCEPTED = 1;
	public static final int I_PEC_SEND_STATUS_OK = 2;
	
	public static final Integer PEC_SEND_STATUS_ERROR = I_PEC_SEND_STATUS_ERROR;
	public static final Integer PEC_SEND_STATUS_WARNING = I_PEC_SEND_STATUS_WARNING;
	public static final Integer PEC_SEND_STATUS_ACCEPT_WAIT = I_PEC_SEND_STATUS_ACCEPT_WAIT;
	public static final Integer PEC_SEND_STATUS_ACCEPTED = I_PEC_SEND_STATUS_ACCEPTED;
	public static final Integer PEC_SEND_STATUS_OK = I_PEC_SEND_STATUS_OK;

	/**
	 * UI references set by the grid binding callbacks. They are transient so they are not
	 * serialized with the message, and they stay null until the row is bound.
	 */
	private transient BsfFRMBaseInternalFrame parentFrame = null;
	private transient CtlWCNGrid parentGrid = null;
	/**
	 * Buttons created lazily by getBtnRead and getBtnCompleted, one pair per row object, each with
	 * this object as its listener.
	 */
	private transient JButton btnRead;
	private transient JButton btnCompleted;
	
	/**
	 * Folder holding the message. Its outbox/sent/trash checks are used by getIcon and
	 * computeLogRow, but only when it is loaded and not a proxy.
	 */
	private MsgDACEmailFolders emailFolder;
	private MsgDACEmailMessages emailParent;
	private String applicazione;
	private String codiceTrasco;
	private String sender;
	private String recipients;
	private String ccRecipients;
	private String bccRecipients;
	private String replyTo;
	private String readReceiptTo;
	/**
	 * Boolean flags start as FALSE rather than null, so a new message logs and displays as not
	 * set. actionPerformed also unboxes flgCompleted directly.
	 */
	private Boolean requestReadReceipt = Boolean.FALSE;
	private String subject;
	private Integer priority;
	private Date sendDate;
	private Date receivedDate;
	private Long sendCount;
	private String sendResult;
	private Long sendSession;
	private Integer messageSize;
	private Integer attachmentCount;
	private String messageId;
	private String messageIdPEC;
	private String callbackClassName;
	private String callbackCustomParams;
	private String SHA256Digest;
	/**
	 * A non-null uid also makes isStatusReceived true, whatever the status value.
	 */
	private String messageUid;
	/**
	 * Pkid of the user who marked the message read; null means unread. getBtnRead, getIcon and
	 * getColorValues all read it.
	 */
	private Long idUserReader;
	private Boolean flgStar = Boolean.FALSE;
	private Integer status;
	/**
	 * Bitmask of the DELETION_STATUS_* flags, changed only through the MsgUtils.setFlag helpers
	 * below.
	 */
	private Integer deletionStatus;
	private Boolean flgReply = Boolean.FALSE;
	private Boolean flgForward = Boolean.FALSE;
	private Boolean flgCompleted = Boolean.FALSE;
	/**
	 * Three states: TRUE on the server, FALSE removed, null unknown. getMailServerIcon shows a
	 * different icon for each.
	 */
	private Boolean flgOnMailServer;
	private Long idTag;
	private String messageIdOriginale;
	private Integer tipoMessaggio;
	private String tipoMsgPostacert;
	private String tipoMsgInterop;
	private RepDACDocument documento;
	private DocDACDocumenti elementoDocumentale;
	private ProDACProtocollo protocollo;
	private String note;
	/**
	 * Null means the message is not tracked as PEC. Otherwise it holds one of the
	 * PEC_SEND_STATUS_* codes.
	 */
	private Integer PECSendStatus;
	/**
	 * The PEC counters may be null. Every reader below treats null as 0, and the decrement methods
	 * put null back when a count drops to zero.
	 */
	private Integer PECRecipientsCount;
	private Integer totRecipientsCount;
	private Integer PECDeliveryOkCount;
	private Integer PECDeliveryErrorsCount;
	private Integer PECOtherErrorsCount;
	
	/**
	 * User holding the lock. When set and different from the logged-on user, actionPerformed
	 * blocks the Completed button.
	 */
	private UtrDACUtentiruoli locker;
	
	
	public MsgDACEmailFolders getEmailFolder() {
		return emailFolder;
	}

	public void setEmailFolder(MsgDACEmailFolders emailFolder) {
		this.emailFolder = emailFolder;
	}

	public String getApplicazione() {
		return applicazione;
	}

	public void setApplicazione(String applicazione) {
		this.applicazione = applicazione;
	}

	public String getCodiceTrasco() {
		return codiceTrasco;
	}

	public void setCodiceTrasco(String codiceTrasco) {
		this.codiceTrasco = codiceTrasco;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * Cuts the subject to SUBJECT_LENGTH with MsgUtils.truncateWithEllipsis before storing it. The
	 * sender, replyTo, recipients, note and sendResult setters follow the same pattern with their
	 * own limits.
	 */
	public void setSubjectWithTruncation(String subject) {
		setSubject(MsgUtils.truncateWithEllipsis(subject, MsgDACEmailMessages.SUBJECT_LENGTH));
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}
	
	public void setSenderWithTruncation(String sender) {
		setSender(MsgUtils.truncateWithEllipsis(sender, MsgDACEmailMessages.SENDER_LENGTH));
	}
	
	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}
	
	public void setReplyToWithTruncation(String replyTo) {
		setReplyTo(MsgUtils.truncateWithEllipsis(replyTo, MsgDACEmailMessages.REPLY_TO_LENGTH));
	}

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}
	
	public void setRecipientsWithTruncation(String recipients) {
		setRecipients(MsgUtils.truncateWithEllipsis(recipients, MsgDACEmailMessages.RECIPIENTS_LENGTH));
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}
	/**
	 * Gives the grid the timestamp cell behaviour for the sendDate property; receivedDate and the
	 * inherited dataIns use the same class.
	 */
	public Class getSendDateBehaviourClassValue(CtlWCNGrid grid){
		return CtlTableCellBehaviour_Timestamp.class;
	}

	public Date getReceivedDate() {
		return receivedDate;
	}

	public void setReceivedDate(Date receivedDate) {
		this.receivedDate = receivedDate;
	}
	
	public Class getReceivedDateBehaviourClassValue(CtlWCNGrid grid){
		return CtlTableCellBehaviour_Timestamp.class;
	}

	/**
	 * dataIns is not declared here; this only sets the cell behaviour for the inherited property
	 * of that name.
	 */
	public Class getDataInsBehaviourClassValue(CtlWCNGrid grid){
		return CtlTableCellBehaviour_Timestamp.class;
	}
	
	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Integer getMessageSize() {
		return messageSize;
	}

	public void setMessageSize(Integer messageSize) {
		this.messageSize = messageSize;
	}

	/**
	 * Integer division rounds down: 1536 bytes gives 1, and anything under 1024 bytes gives 0. An
	 * unknown size stays null.
	 */
	public Integer getMessageSizeInKb() {
		if (messageSize != null) {
			return messageSize.intValue() / 1024;
		}
		return null;
	}

	/**
	 * An unknown size gives an empty string, so the size column shows an empty cell instead of a
	 * placeholder.
	 */
	public String getDesHumanMessageSize() {
		if (messageSize == null) {
			return "";
		}
		return MsgEmailUtils.getAttachmentSizeHuman(messageSize.longValue());
	}

	public Integer getAttachmentCount() {
		return attachmentCount;
	}

	public void setAttachmentCount(Integer attachmentCount) {
		this.attachmentCount = attachmentCount;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setMessageUid(String messageUid) {
		this.messageUid = messageUid;
	}

	public String getMessageUid() {
		return this.messageUid;
	}
	
	public Long getIdUserReader() {
		return idUserReader;
	}

	public void setIdUserReader(Long idUserReader) {
		this.idUserReader = idUserReader;
	}
	
	public UtrDACUtentiruoli getLocker() {
		return locker;
	}
	
	public void setLocker(UtrDACUtentiruoli locker) {
		this.locker = locker;
	}

	public Boolean getFlgStar() {
		return flgStar;
	}

	public void setFlgStar(Boolean flgStar) {
		this.flgStar = flgStar;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public Integer getDeletionStatus() {
		return deletionStatus;
	}

	public void setDeletionStatus(Integer deletionStatus) {
		this.deletionStatus = deletionStatus;
	}
	
	public MsgDACEmailMessages getEmailParent() {
		return emailParent;
	}

	public void setEmailParent(MsgDACEmailMessages emailParent) {
		this.emailParent = emailParent;
	}

	public Boolean getFlgReply() {
		return flgReply;
	}

	public void setFlgReply(Boolean flgReply) {
		this.flgReply = flgReply;
	}

	public Boolean getFlgForward() {
		return flgForward;
	}

	public void setFlgForward(Boolean flgForward) {
		this.flgForward = flgForward;
	}
	
	/**
	 * The RemoveMode.AUTO convenience form, also used by the Completed button in actionPerformed.
	 */
	public void setFlgCompleted(Boolean flgCompleted, MsgDACEmailAccounts account) throws SagaException {
		setFlgCompleted(flgCompleted, account, RemoveMode.AUTO); 
	}

	/**
	 * Always stores the new completion flag first. It then changes the mail-server deletion
	 * request only when the account is loaded and set to remove after linking. With AUTO,
	 * completing sets the request and un-completing clears it. A null flgCompleted takes the
	 * un-completion branch, because Boolean.TRUE.equals(null) is false.
	 */
	public void setFlgCompleted(Boolean flgCompleted, MsgDACEmailAccounts account, RemoveMode removeMode) throws SagaException {
		// A null mode is treated as AUTO, so callers may pass null.
		removeMode = (removeMode != null) ? removeMode : RemoveMode.AUTO;
		setFlgCompleted(flgCompleted);
		if (Boolean.TRUE.equals(flgCompleted)) {
			// The request is touched only if the mode has a completion bit. The bit passed is the
			// remove bit itself, so a mode with only the unremove bit, such as FORCE_UNREMOVE,
			// clears the request.
			if (removeMode.isRemoveOnCompletionFlagSet() || removeMode.isUnremoveOnCompletionFlagSet()) {
				// With no loaded account the flag change stays, but only a warning is logged and
				// the deletion request is left as it was.
				if (!CdtUtils.isProxyOrNull(account)) {
					if (account.isRemoveFromMailServerAfterLink()) {
						setDeletionStatusDeleteFromMailServerRequested(removeMode.isRemoveOnCompletionFlagSet());
					}
				} else {
					if (log.isWarnEnabled()) { log.warn("Impostazione di flgCompleted a TRUE ma l'account e' nullo o proxy"); } 
				}
			}
		} else {
			// Mirror of the completion branch. AUTO has only the unremove-on-un-completion bit, so
			// passing the remove bit withdraws any pending mail-server deletion request.
			if (removeMode.isRemoveOnUncompletionFlagSet() || removeMode.isUnremoveOnUncompletionFlagSet()) {
				if (!CdtUtils.isProxyOrNull(account)) {
					if (account.isRemoveFromMailServerAfterLink()) {
						setDeletionStatusDeleteFromMailServerRequested(removeMode.isRemoveOnUncompletionFlagSet());
					}
				} else {
					if (log.isWarnEnabled()) { log.warn("Impostazione di flgCompleted a FALSE ma l'account e' nullo o proxy"); }
				}
			}
		}	
			
	}

	/**
	 * Plain setter with no side effects. Use the account-aware overloads when the mail-server
	 * deletion request must follow the completion state.
	 */
	public void setFlgCompleted(Boolean flgCompleted) { 
		this.flgCompleted = flgCompleted;
	}

	public Boolean getFlgCompleted(){	
		return flgCompleted;
	}

	/**
	 * Shows the note as the Completed column tooltip. A blank but non-null note still gives "NOTE:
	 * ".
	 */
	public String getFlgCompletedTooltipValue() {
		if (note != null) {
			return "NOTE: " + note;
		}
		return null;
	}
	
	public void setFlgOnMailServer(Boolean flgOnMailServer) {
		this.flgOnMailServer = flgOnMailServer;
	}

	public Boolean getFlgOnMailServer(){	
		return flgOnMailServer;
	}

	public Long getIdTag() {
		return idTag;
	}

	public void setIdTag(Long idTag) {
		this.idTag = idTag;
	}

	public String getMessageIdOriginale() {
		return messageIdOriginale;
	}

	public void setMessageIdOriginale(String messageIdOriginale) {
		this.messageIdOriginale = messageIdOriginale;
	}

	public Integer getTipoMessaggio() {
		return tipoMessaggio;
	}

	public void setTipoMessaggio(Integer tipoMessaggio) {
		this.tipoMessaggio = tipoMessaggio;
	}
	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
	
	public void setNoteWithTruncation(String note) {
		setNote(MsgUtils.truncateWithEllipsis(note, MsgDACEmailMessages.NOTE_LENGTH));
	}

	/**
	 * Unlike the completed tooltip, a note of only whitespace counts as no note here, so no icon
	 * and no tooltip are shown.
	 */
	public Icon getNoteIcon() {
		if (note != null && note.trim().length() != 0) {
			return RptImages.documentEdit;
		}
		return null;
	}
	
	public String getNoteIconTooltipValue() {
		if (note != null && note.trim().length() != 0) {
			return loc.get("iconNoteTooltip", new LocParameter("note", note));
		}
		return null;
	}
	
	public Integer getPECSendStatus() {
		return PECSendStatus;		
	}
	
	public void setPECSendStatus(Integer value) {
		this.PECSendStatus = value;		
	}
	
	/**
	 * No PEC status means the message is not PEC-tracked. getIcon and getIconTooltipValue then
	 * fall back to the plain status icon.
	 */
	public boolean isPECSendStatusNone() {
		return PECSendStatus == null;
	}
	
	public void setPECSendStatusNone() {
		this.PECSendStatus = null;		
	}
	
	public boolean isPECSendStatusError() {
		return PEC_SEND_STATUS_ERROR.equals(PECSendStatus);
	}
	
	public void setPECSendStatusError() {
		this.PECSendStatus = PEC_SEND_STATUS_ERROR;		
	}

	public boolean isPECSendStatusWarning() {
		return PEC_SEND_STATUS_WARNING.equals(PECSendStatus);
	}

	public void setPECSendStatusWarning() {
		this.PECSendStatus = PEC_SEND_STATUS_WARNING;		
	}

	public boolean isPECSendStatusAcceptWait() {
		return PEC_SEND_STATUS_ACCEPT_WAIT.equals(PECSendStatus);
	}

	public void setPECSendStatusAcceptWait() {
		this.PECSendStatus = PEC_SEND_STATUS_ACCEPT_WAIT;
	}
		
	/**
	 * Used when a message is (re)sent: the status goes back to waiting for acceptance and every
	 * counter is cleared to null, which the readers treat as 0.
	 */
	public void setPECSendStatusAcceptWaitAndResetCounters() {
		this.PECSendStatus = PEC_SEND_STATUS_ACCEPT_WAIT;
		PECRecipientsCount = null;
		PECOtherErrorsCount = null;
		PECDeliveryOkCount = null;
		PECDeliveryErrorsCount = null;
		totRecipientsCount = null;
	}
	
	public boolean isPECSendStatusAccepted() {
		return PEC_SEND_STATUS_ACCEPTED.equals(PECSendStatus);
	}

	public void setPECSendStatusAccepted() {
		this.PECSendStatus = PEC_SEND_STATUS_ACCEPTED;		
	}

	public boolean isPECSendStatusOk() {
		return PEC_SEND_STATUS_OK.equals(PECSendStatus);
	}

	public void setPECSendStatusOk() {
		this.PECSendStatus = PEC_SEND_STATUS_OK;			
	}

	public Integer getPECRecipientsCount() {
		return PECRecipientsCount;
	}
	
	public void setPECRecipientsCount(Integer value) {
		this.PECRecipientsCount = value;
	}
	
	public Integer getTotRecipientsCount() {
		return totRecipientsCount;
	}

	public void setTotRecipientsCount(Integer value) {
		this.totRecipientsCount = value;
	}

	public Integer getPECDeliveryOkCount() {
		return PECDeliveryOkCount;
	}
	
	public void setPECDeliveryOkCount(Integer value) {
		this.PECDeliveryOkCount = value;
	}
	
	/**
	 * Starts from 1 when the counter is null, so the first delivery receipt gives 1 without prior
	 * set-up.
	 */
	public void setPECDeliveryOkCountIncrement() {
		this.PECDeliveryOkCount = (this.PECDeliveryOkCount != null) ? this.PECDeliveryOkCount.intValue() + 1 : 1;
	}

	/**
	 * Never goes below zero: null or 1 becomes null, and 3 becomes 2. Zero is always stored as
	 * null, matching how the readers treat null.
	 */
	public void setPECDeliveryOkCountDecrement() {
		int value = (this.PECDeliveryOkCount != null) ? this.PECDeliveryOkCount.intValue() : 0;
		this.PECDeliveryOkCount = (--value > 0 )? Integer.valueOf(value) : null;
	}

	public Integer getPECDeliveryErrorsCount() {
		return PECDeliveryErrorsCount;
	}
		
	public void setPECDeliveryErrorsCount(Integer value) {
		this.PECDeliveryErrorsCount = value;
	}

	public void setPECDeliveryErrorsCountIncrement() {
		this.PECDeliveryErrorsCount = (this.PECDeliveryErrorsCount != null) ? this.PECDeliveryErrorsCount.intValue() + 1 : 1;	
	}
	
	public void setPECDeliveryErrorsCountDecrement() {
		int value = (this.PECDeliveryErrorsCount != null) ? this.PECDeliveryErrorsCount.intValue() : 0;
		this.PECDeliveryErrorsCount = (--value > 0 )? Integer.valueOf(value) : null;
	}
	
	public Integer getPECOtherErrorsCount() {
		return PECOtherErrorsCount;
	}
	
	public void setPECOtherErrorsCount(Integer value) {
		this.PECOtherErrorsCount = value;
	}

	public void setPECOtherErrorsCountIncrement() {
		this.PECOtherErrorsCount = (this.PECOtherErrorsCount != null) ? this.PECOtherErrorsCount.intValue() + 1 : 1;	
	}
	
	public void setPECOtherErrorsCountDecrement() {
		int value = (this.PECOtherErrorsCount != null) ? this.PECOtherErrorsCount.intValue() : 0;
		this.PECOtherErrorsCount = (--value > 0 )? Integer.valueOf(value) : null;
	}
	
	/**
	 * Recomputes the status from the counters with no hint.
	 */
	public void refreshPECSendStatus() {
		refreshPECSendStatus(null);
	}
	
	/**
	 * @param lowPriorityStatusHint Hint sullo stato delle PEC inviate: uno stato di errore o di warning
	 *                              viene applicato solo se più grave dello stato calcolato; gli altri stati
	 *                              sostituiscono quello calcolato, salvo che questo sia di errore o di warning.
	 */

	public void refreshPECSendStatus(Integer lowPriorityStatusHint) { 
		// Null counters count as 0. deliveryCount adds successful and failed deliveries, and
		// otherErrorsCount is kept apart because it never counts as a delivery.
		int recipientsCount = PECRecipientsCount != null ? PECRecipientsCount.intValue() : 0;  
		int deliveryOkCount = PECDeliveryOkCount != null ? PECDeliveryOkCount.intValue() : 0;  
		int deliveryErrorsCount = PECDeliveryErrorsCount != null ? PECDeliveryErrorsCount.intValue() : 0;  
		int deliveryCount = deliveryOkCount + deliveryErrorsCount;
		int otherErrorsCount = PECOtherErrorsCount != null ? PECOtherErrorsCount.intValue() : 0;  
		
		// Only an accepted message moves on. More deliveries than PEC recipients gives a warning.
		// All delivered, or no PEC recipients at all, gives OK. Otherwise it stays accepted. For
		// example, 3 recipients with 2 OK and 1 error gives 3 deliveries, so OK, and the next step
		// then lowers it to error.
		if (isPECSendStatusAccepted()) { 
			if (deliveryCount > recipientsCount) { 
				setPECSendStatusWarning();
			} else if (recipientsCount == 0 || deliveryCount == recipientsCount) { 
				setPECSendStatusOk();
			}
		}

		// Runs after the accepted step, so a status just raised to OK is checked again in the same
		// call. Delivery errors make it an error. Other errors alone make it a warning.
		if (isPECSendStatusOk()) { 
			if (deliveryErrorsCount > 0) {
				setPECSendStatusError();
			} else if (otherErrorsCount > 0) {
				setPECSendStatusWarning();
    		}
		} 
		// A warning is raised to error when delivery errors exist. This also covers a warning
		// stored earlier or produced by over-delivery above.
		if (isPECSendStatusWarning() && deliveryErrorsCount > 0) {
			setPECSendStatusError();
		}

		// A warning or error hint replaces the status only if it is more severe, meaning
		// numerically lower: OK (2) with a warning hint (-1) becomes -1, but an error (-2) stays
		// -2. Any other hint overwrites a non-problem status, for example accepted (1) with an
		// accept-wait hint becomes 0. Unknown hints, and a null status, leave the status
		// unchanged.
		if (lowPriorityStatusHint != null && PECSendStatus != null) {
			int lpsh = lowPriorityStatusHint.intValue();
			int pss = PECSendStatus.intValue();
			switch (lpsh) {
				case I_PEC_SEND_STATUS_WARNING:
				case I_PEC_SEND_STATUS_ERROR:
					if (pss > lpsh) {
						pss = lpsh;
					}
					break;
					
				case I_PEC_SEND_STATUS_ACCEPT_WAIT :
				case I_PEC_SEND_STATUS_ACCEPTED :
				case I_PEC_SEND_STATUS_OK :
					if (!(pss == I_PEC_SEND_STATUS_WARNING || pss == I_PEC_SEND_STATUS_ERROR)) {
						pss = lpsh;
					}
					break;					
			}
			PECSendStatus = Integer.valueOf(pss);
		}
	
	}

	/**
	 * Builds the PEC status icon as a closed envelope with an overlay stacked at the bottom right.
	 * totRecipCount is max(total, PEC), so the non-PEC count derived from it is never negative.
	 * Returns null when there is no status or no overlay applies.
	 */
	private Icon getPECSendStatusIcon() {
		if (isPECSendStatusNone()) {
			return null;
		}
		Icon orbitIcon = null;
		int pecRecipCount = (PECRecipientsCount != null) ? PECRecipientsCount.intValue() : 0;
		int totRecipCount = Math.max(
				((totRecipientsCount != null) ? totRecipientsCount.intValue() : 0),
				pecRecipCount
		);
		if (isPECSendStatusAcceptWait()) {
			orbitIcon = MsgImages.overlayProgressOk_25;
		} else if (isPECSendStatusAccepted()) {
			int deliveryOkCount = (PECDeliveryOkCount != null) ? PECDeliveryOkCount.intValue() : 0;
			int deliveryErrorsCount = (PECDeliveryErrorsCount != null) ? PECDeliveryErrorsCount.intValue() : 0;
			int deliveryCount =  deliveryOkCount + deliveryErrorsCount;
			int otherErrorsCount = (PECOtherErrorsCount != null) ? PECOtherErrorsCount.intValue() : 0;
			// While accepted: no recipients at all gives the yellow OK overlay. Partial delivery
			// shows progress: 1 of 4 (0.25) uses the 50 overlay and 3 of 4 (0.75) uses the 75
			// overlay, each in an error variant when any delivery or other error exists.
			if (totRecipCount == 0) {
				orbitIcon = MsgImages.mailSendOkYellow_8;
			} else if (deliveryCount < pecRecipCount) {
				boolean problems = deliveryErrorsCount + otherErrorsCount > 0; 
				double progress = ((double)deliveryCount) / ((double)pecRecipCount);
				if (progress <= 0.5) {
					orbitIcon = problems ? MsgImages.overlayProgressError_50 : MsgImages.overlayProgressOk_50;
				} else {
					orbitIcon = problems ? MsgImages.overlayProgressError_75 : MsgImages.overlayProgressOk_75;
				}
			} else {
				// Once every PEC recipient is counted, errors take priority over warnings. A clean
				// result is yellow when some recipients were not PEC, for example 2 PEC out of 3
				// in total, and plain OK otherwise.
				if (deliveryErrorsCount > 0) {
					orbitIcon = MsgImages.mailSendError_8;
				} else if (otherErrorsCount > 0) {
					orbitIcon = MsgImages.mailSendWarning_8;
				} else if (totRecipCount > pecRecipCount) {
					orbitIcon = MsgImages.mailSendOkYellow_8;
				} else {
					orbitIcon = MsgImages.mailSendOk_8;
				}
			}
		} else if (isPECSendStatusError()) {
			orbitIcon = MsgImages.mailSendError_8;
		} else if (isPECSendStatusWarning()) {
			orbitIcon = MsgImages.mailSendWarning_8;
		} else if (isPECSendStatusOk()) {
			if (totRecipCount > pecRecipCount) {
				orbitIcon = MsgImages.mailSendOkYellow_8;
			} else {
				orbitIcon = MsgImages.mailSendOk_8;
			}
		}
		if (orbitIcon != null) {
			return new CmnStackedIcon(new Icon[] { MsgImages.mailClosed, orbitIcon }, CmnStackedIcon.STACKDIRECTION_Z).setHRight().setVBottom();
		}  
		return null;
	}

	/**
	 * Picks the localized "sent OK" text for the mix of PEC and non-PEC recipients. For example, 2
	 * PEC and 1 non-PEC selects the mixn1PEC key with countPEC 2. Zero for both, or any case not
	 * listed, falls back to the generic text.
	 */
	private String getPECSentStatus_internal(int pecCount, int nonPecCount) {
		if (pecCount == 1 && nonPecCount == 0) {
			return loc.get("PECGlobalStatusOk1_allPEC");
		}
		if (pecCount > 1 && nonPecCount == 0) {
			return loc.get("PECGlobalStatusOk_allPEC", new LocParameter("count", pecCount));
		}
		if (pecCount == 1 && nonPecCount == 1) {
			return loc.get("PECGlobalStatusOk_mix11PEC");
		}
		if (pecCount == 1 && nonPecCount > 1) {
			return loc.get("PECGlobalStatusOk_mix1nPEC", new LocParameter("countNoPEC", nonPecCount));
		}
		if (pecCount > 1 && nonPecCount == 1) {
			return loc.get("PECGlobalStatusOk_mixn1PEC", new LocParameter("countPEC", pecCount));
		}
		if (pecCount > 1 && nonPecCount > 1) {
			return loc.get("PECGlobalStatusOk_mixnnPEC", new LocParameter[] {
						new LocParameter("countPEC", pecCount),
						new LocParameter("countNoPEC", nonPecCount)
					}
			);
		}
		if (pecCount == 0 && nonPecCount == 1) {
			return loc.get("PECGlobalStatusOk1_noPEC");
		}

		if (pecCount == 0 && nonPecCount > 1) {
			return loc.get("PECGlobalStatusOk_noPEC", new LocParameter("count", nonPecCount));
		}
		return loc.get("PECGlobalStatusOk_generic");
	}
	
	/**
	 * Follows the same branches as getPECSendStatusIcon, so the tooltip matches the icon shown.
	 * The non-PEC count is totRecipCount - pecRecipCount, which is never negative thanks to the
	 * max.
	 */
	private String getPECSendStatusIconTooltipValue() {
		int pecRecipCount = (PECRecipientsCount != null) ? PECRecipientsCount.intValue() : 0;
		int totRecipCount = Math.max(
				((totRecipientsCount != null) ? totRecipientsCount.intValue() : 0),
				pecRecipCount
		);
		if (isPECSendStatusNone()) {
			return null;
		} else if (isPECSendStatusAcceptWait()) {
			return loc.get("PECGlobalStatusSent");
		} else if (isPECSendStatusAccepted()) {
			int deliveryOkCount = (PECDeliveryOkCount != null) ? PECDeliveryOkCount.intValue() : 0;
			int deliveryErrorsCount = (PECDeliveryErrorsCount != null) ? PECDeliveryErrorsCount.intValue() : 0;
			int deliveryCount =  deliveryOkCount + deliveryErrorsCount;
			int otherErrorsCount = (PECOtherErrorsCount != null) ? PECOtherErrorsCount.intValue() : 0;
			if (totRecipCount == 0) {
				// No recipients at all: passing (0, 0) matches none of the specific cases, so the
				// generic OK text is used.
				return getPECSentStatus_internal(0, 0);
			} else if (deliveryCount < pecRecipCount) {										
				return loc.get("PECGlobalStatusProgress", new LocParameter[] {
						new LocParameter("deliveryCount", deliveryCount),
						new LocParameter("recipientsCount", pecRecipCount)
					}
			);
			} else {
				if (deliveryErrorsCount > 0) {
					return loc.get("PECGlobalStatusError");
				} else if (otherErrorsCount > 0) {
					return loc.get("PECGlobalStatusWarning");
				} else {
					return getPECSentStatus_internal(pecRecipCount, totRecipCount - pecRecipCount);
				}
			}
		} else if (isPECSendStatusError()) {
			return loc.get("PECGlobalStatusError");
		} else if (isPECSendStatusWarning()) {
			return loc.get("PECGlobalStatusWarning");
		} else if (isPECSendStatusOk()) {
			return getPECSentStatus_internal(pecRecipCount, totRecipCount - pecRecipCount);
		}
		return null; 
	}

	/**
	 * Groups message types the way getPECIcon does: transport messages, handshake receipts
	 * (acceptance or taken in charge), delivery receipts, and error receipts.
	 */
	private boolean isPECDocument() {
		return isTipoMessaggioTrasporto();
	}
	
	private boolean isPECHandshake() {
		return isTipoMsgPostacertAccettazione() || isTipoMsgPostacertPresaInCarico();
	}
	private boolean isPECHandPaper() {
		return isTipoMsgPostacertAvvenutaConsegna();
	}
	
	private boolean isPECHandRedCard() {
		return isTipoMsgPostacertNonAccettazione() || isTipoMsgPostacertPreavvisoErroreConsegna() ||
			   isTipoMsgPostacertErroreConsegna() || isTipoMsgPostacertRilevazioneVirus(); 
	}

	/**
	 * A transport message gets the PEC document icon only when its postacert type is
	 * posta-certificata, and the warning variant otherwise. Receipts are grouped into handshake,
	 * delivered and error icons. Anything else gets no icon.
	 */
	public Icon getPECIcon() {
		if (isTipoMessaggioTrasporto()) {
			if (isTipoMsgPostacertPostaCertificata()) {
				return MsgImages.PECDocument;
			} else {
				return MsgImages.PECDocumentWarning;
			}
		} else if (isTipoMsgPostacertAccettazione() || isTipoMsgPostacertPresaInCarico()) {
			return MsgImages.PECHandshake;
		} else if (isTipoMsgPostacertAvvenutaConsegna()) {
			return MsgImages.PECOk;
		} else if (isTipoMsgPostacertNonAccettazione() || isTipoMsgPostacertPreavvisoErroreConsegna() ||
				   isTipoMsgPostacertErroreConsegna() || isTipoMsgPostacertRilevazioneVirus()) {
			return MsgImages.PECError;
		}
		return null;
	}

	/**
	 * Adds a label for every type that matches. Because tipoMessaggio and tipoMsgPostacert are
	 * separate fields, a transport message with a receipt type collects both labels. In client
	 * debug mode the raw postacert type is added in parentheses. No match gives an empty string.
	 */
	public String getPECIconTooltipValue() {
		String result = "";
		if (isTipoMessaggioTrasporto()) {
			result += "Messaggio PEC";
		}
		if (isTipoMsgPostacertAccettazione()) {
			result += "Ricevuta PEC: Accettazione";
		}
		if (isTipoMsgPostacertPresaInCarico()) {
			result += "Ricevuta PEC: Presa in carico";
		}
		if (isTipoMsgPostacertAvvenutaConsegna()) {
			result += "Ricevuta PEC: Avvenuta consegna";
		}
		if (isTipoMsgPostacertNonAccettazione()) {
			result += "Ricevuta PEC: Non Accettazione";
		}
		if (isTipoMsgPostacertPreavvisoErroreConsegna()) {
			result += "Ricevuta PEC: Preavviso errore di consegna";
		}
		if (isTipoMsgPostacertErroreConsegna()) {
			result += "Ricevuta PEC: Errore di consegna";
		}
		if (isTipoMsgPostacertRilevazioneVirus()) {
			result += "Ricevuta PEC: Rilevazione virus";
		}
		
		if ((AutCFGClientSession.isClient() && MnuUtils.isDebug()) && getTipoMsgPostacert() != null) {
			result += " (" + getTipoMsgPostacert() + ")";
		}
		return result.trim();
	}
	
	public String getPECIconExportValue() {
		return getTipoMsgPostacert();
	}

	public boolean isTipoMessaggioTrasporto() {
		return TIPO_MESSAGGIO_TRASPORTO.equals(tipoMessaggio);
	}

	public boolean isTipoMessaggioRicevuta() {
		return TIPO_MESSAGGIO_RICEVUTA.equals(tipoMessaggio);
	}
	public boolean isTipoMessaggioComunicazione() {
		return TIPO_MESSAGGIO_COMUNICAZIONE.equals(tipoMessaggio);
	}

	public String getTipoMsgPostacert() {
		return tipoMsgPostacert;
	}

	public void setTipoMsgPostacert(String tipoMsgPostacert) {
		this.tipoMsgPostacert = tipoMsgPostacert;
	}

	public String getTipoMsgInterop() {
		return tipoMsgInterop;
	}

	public void setTipoMsgInterop(String tipoMsgInterop) {
		this.tipoMsgInterop = tipoMsgInterop;
	}
	
	public boolean isTipoMsgInteropSegnatura() {
		return TIPO_MSG_INTEROP_SEGNATURA.equals(tipoMsgInterop);
	}

	public boolean isTipoMsgInteropConfermaRicezione() {
		return TIPO_MSG_INTEROP_CONFERMA_RICEZIONE.equals(tipoMsgInterop);
	}

	public boolean isTipoMsgInteropNotificaEccezione() {
		return TIPO_MSG_INTEROP_NOTIFICA_ECCEZIONE.equals(tipoMsgInterop);
	}

	public boolean isTipoMsgInteropAggiornamentoConferma() {
		return TIPO_MSG_INTEROP_AGGIORNAMENTO_CONFERMA.equals(tipoMsgInterop);
	}

	public boolean isTipoMsgInteropAnnullamentoProt() {
		return TIPO_MSG_INTEROP_ANNULLAMENTO_PROT.equals(tipoMsgInterop);
	}

	/**
	 * True for the four return messages (receipt confirmation, exception, update, cancellation).
	 * Segnatura and NonConforme are not returns.
	 */
	public boolean isTipoMsgInteropRITORNO() {
		return isTipoMsgInteropConfermaRicezione() || 
		isTipoMsgInteropNotificaEccezione() || 
		isTipoMsgInteropAggiornamentoConferma() || 
		isTipoMsgInteropAnnullamentoProt(); 
	}

	public String getDesTipoMsgInterop() {
		return getDesTipoMsgInterop(this.tipoMsgInterop);
	}

	/**
	 * Static so callers can describe a type string without a message. NonConforme and unknown
	 * values give null.
	 */
	public static String getDesTipoMsgInterop(String tipoMsgInterop) {
		if (TIPO_MSG_INTEROP_SEGNATURA.equals(tipoMsgInterop)) {
			return "Segnatura Informatica";
		} else if (TIPO_MSG_INTEROP_CONFERMA_RICEZIONE.equals(tipoMsgInterop)) {
			return "Conferma di ricezione";
		} else if (TIPO_MSG_INTEROP_NOTIFICA_ECCEZIONE.equals(tipoMsgInterop)) {
			return "Notifica di eccezione";
		} else if (TIPO_MSG_INTEROP_AGGIORNAMENTO_CONFERMA.equals(tipoMsgInterop)) {
			return "Aggiornamento di conferma";
		} else if (TIPO_MSG_INTEROP_ANNULLAMENTO_PROT.equals(tipoMsgInterop)) {
			return "Annullamento di protocollazione";
		} 
		return null;
	}

	public boolean isTipoMsgInteropComunicazioneNonConforme() {
		return TIPO_MSG_INTEROP_COMUNICAZIONE_NON_CONFORME.equals(tipoMsgInterop);
	}

	public boolean isTipoMsgPostacertPostaCertificata() {
		return TIPO_MSG_POSTACERT_POSTA_CERTIFICATA.equals(tipoMsgPostacert);
	}
	
	public boolean isTipoMsgPostacertAccettazione() {
		return TIPO_MSG_POSTACERT_ACCETTAZIONE.equals(tipoMsgPostacert);
	}

	public boolean isTipoMsgPostacertNonAccettazione() {
		return TIPO_MSG_POSTACERT_NON_ACCETTAZIONE.equals(tipoMsgPostacert);
	}
	
	/**
	 * True for either acceptance outcome, positive or negative.
	 */
	public boolean isTipoMsgPostacertRisultatoAccettazione() {
		return isTipoMsgPostacertAccettazione() || isTipoMsgPostacertNonAccettazione();
	}

	public boolean isTipoMsgPostacertPresaInCarico() {
		return TIPO_MSG_POSTACERT_PRESA_IN_CARICO.equals(tipoMsgPostacert);
	}

	public boolean isTipoMsgPostacertAvvenutaConsegna() {
		return TIPO_MSG_POSTACERT_AVVENUTA_CONSEGNA.equals(tipoMsgPostacert);
	}

	public boolean isTipoMsgPostacertPreavvisoErroreConsegna() {
		return TIPO_MSG_POSTACERT_PREAVVISO_ERRORE_CONSEGNA.equals(tipoMsgPostacert);
	}

	public boolean isTipoMsgPostacertErroreConsegna() {
		return TIPO_MSG_POSTACERT_ERRORE_CONSEGNA.equals(tipoMsgPostacert);
	}

	public boolean isTipoMsgPostacertRilevazioneVirus() {
		return TIPO_MSG_POSTACERT_RILEVAZIONE_VIRUS.equals(tipoMsgPostacert);
	}

	/**
	 * True for any receipt issued after acceptance, whether delivery succeeded, failed, was
	 * pre-warned or was stopped by virus detection.
	 */
	public boolean isTipoMsgPostacertRisultatoConsegna() {
		return isTipoMsgPostacertPresaInCarico() || isTipoMsgPostacertAvvenutaConsegna() || 
				isTipoMsgPostacertPreavvisoErroreConsegna() || isTipoMsgPostacertErroreConsegna() ||
				isTipoMsgPostacertRilevazioneVirus();
	}

	public RepDACDocument getDocumento() {
		return documento;
	}

	public void setDocumento(RepDACDocument documento) {
		this.documento = documento;
	}

	/**
	 * Each sel* method adds the named association to the inherited requested-detail list through
	 * addRequestedDetail. The names must match the field names.
	 */
	public void selEmailFolder(){
		addRequestedDetail("emailFolder");
	}
	public void selEmailParent(){
		addRequestedDetail("emailParent");
	}
	public void selDocumento(){
		addRequestedDetail("documento");
	}
	public void selElementoDocumentale(){
		addRequestedDetail("elementoDocumentale");
	}
	public void selProtocollo(){
		addRequestedDetail("protocollo");
	}	
	/**
	 * Empty because toString uses only the subject, so no association needs loading for it.
	 */
	public void sel4ToString() {
	}
	
	/**
	 * A sent message with a PEC status uses the PEC icon, which may be null. Otherwise the
	 * envelope is open only for a read incoming message. Incoming is judged from the folder when
	 * it is loaded, or from isStatusReceived when the folder is null or a proxy. A send-state
	 * overlay is stacked on top.
	 */
	public Icon getIcon() { 
		if (isStatusSent() && !isPECSendStatusNone()) {
			return getPECSendStatusIcon();
		} else {
			boolean outgoingFolder = CdtUtils.isProxyOrNull(emailFolder) ? 
					(!isStatusReceived()) : (emailFolder.isFolderOutbox() || emailFolder.isFolderSent());
			Icon mainIcon = ((idUserReader != null) && !outgoingFolder) ? MsgImages.mail : MsgImages.mailClosed;
			Icon orbitIcon = null;
			// status holds one value, so at most one of these overlay checks matches and the order
			// between them does not change the result.
			if (isStatusToBeSent()) {
				orbitIcon = MsgImages.mailSendWait_8;
			} 
			if (isStatusSending()) {
				orbitIcon = MsgImages.mailSending_8;
			} 
			if (isStatusSendError()) {
				orbitIcon = MsgImages.mailSendError_8;
			}
			if (orbitIcon != null) {
				mainIcon = new CmnStackedIcon(new Icon[] { mainIcon, orbitIcon }, CmnStackedIcon.STACKDIRECTION_Z).setHRight().setVBottom();
			} 
			return mainIcon;
		}
	}

	/**
	 * Uses the same PEC test as getIcon. A received message, or one with an unknown status, gives
	 * a null tooltip.
	 */
	public String getIconTooltipValue() { 
		if (isStatusSent() && !isPECSendStatusNone()) {
			return getPECSendStatusIconTooltipValue();
		} else {
			String result = null;
			if (isStatusToBeSent()) {
				result = loc.get("iconTooltipToBeSent");
			}
			if (isStatusSending()) {
				result = loc.get("iconTooltipSending");
			}
			if (isStatusSent()) {
				result = loc.get("iconTooltipSent");
			}
			if (isStatusSendError()) {
				result = loc.get("iconTooltipSendError");
			}
			return result;
		}
	}

	/**
	 * Exported text for the icon column is its tooltip, so exports carry readable text instead of
	 * an image.
	 */
	public String getIconExportValue() {
		return getIconTooltipValue();
	}
	
	/**
	 * The main server icon follows the three-state flgOnMailServer. The bottom-right overlay shows
	 * pending deletion: both requests use mailToBeDeleted, database only uses yellow, mail server
	 * only uses green. A linked document or protocol adds a second overlay at the bottom left,
	 * stacked on the already combined icon.
	 */
	public Icon getMailServerIcon() { 
		Icon mainIcon = Boolean.TRUE.equals(flgOnMailServer) ? MsgImages.serverMail : (Boolean.FALSE.equals(flgOnMailServer) ? MsgImages.serverGray : MsgImages.serverUnknown);
		Icon orbitIcon = null;
		Icon orbitIcon2 = null;
		
		orbitIcon = isDeletionStatusDeleteFromDBRequested() ? (isDeletionStatusDeleteFromMailServerRequested() ? MsgImages.mailToBeDeleted_8 : MsgImages.mailToBeDeletedYellow_8) : (isDeletionStatusDeleteFromMailServerRequested() ? MsgImages.mailToBeDeletedGreen_8 : orbitIcon);
		
		if (isProtected()) {
			orbitIcon2 = MsgImages.mailProtected_8;
		}
			
		if (orbitIcon != null) {
			mainIcon = new CmnStackedIcon(new Icon[] { mainIcon, orbitIcon }, CmnStackedIcon.STACKDIRECTION_Z).setHRight().setVBottom();
		}
		
		if (orbitIcon2 != null) {
			mainIcon = new CmnStackedIcon(new Icon[] { mainIcon, orbitIcon2 }, CmnStackedIcon.STACKDIRECTION_Z).setHLeft().setVBottom();
		}
		
		return mainIcon;
	}

	public String getMailServerIconTooltipValue() { 
		String result = Boolean.TRUE.equals(flgOnMailServer) ? loc.get("mailServerIconTooltipOnMailServer") : (Boolean.FALSE.equals(flgOnMailServer) ? loc.get("mailServerIconTooltipOffMailServer") : loc.get("mailServerIconTooltipUnknownMailServer"));
		// Any pending deletion request replaces the server-state text instead of being added to
		// it.
		result = isDeletionStatusDeleteFromDBRequested() ? (isDeletionStatusDeleteFromMailServerRequested() ? loc.get("iconTooltipToBeDeletedCompletely") : loc.get("iconTooltipToBeDeletedFromDB")) : (isDeletionStatusDeleteFromMailServerRequested() ? loc.get("iconTooltipToBeDeletedFromMailServer") : result);
		if (isProtected()) {
			// Adds the protected text in parentheses after the existing text, or uses it alone
			// when the text so far is null.
			result = ((result != null) ? (result + " (") : "") + loc.get("iconTooltipProtected") + ((result != null) ? ")" : "");
		}
		return result;
	}

	public String getMailServerIconExportValue() {
		return getMailServerIconTooltipValue();
	}
	
	/* (non-Javadoc)
	 * @see it.saga.library.commonDataTypes.CdtDACPkBaseClass#toString()
	 */
	public String toString() { 
		// The subject is the display text wherever the row is rendered as a string; a message
		// without a subject gives null.
		return subject;
	}

	/* (non-Javadoc)
	 * @see it.saga.library.commonDataTypes.CdtDACPkBaseClass#validate()
	 */
	public void validate() {
		// Adds no checks of its own beyond the inherited validation.
		super.validate(); 
	}
	
	/**
	 * The home is cached in a static field and passed back to the inherited inizializeEJB.
	 * create() still runs on every initEJB call and sets the inherited myEJB.
	 */
	private static MsgBLGEmailHome myHome = null;
	public void initEJB() throws RemoteException, CreateException {
		myHome=(MsgBLGEmailHome)inizializeEJB(MsgBLGEmailHome.class, myHome);
		myEJB=myHome.create();
	}

	/**
	 * Besides keeping the frame for dialogs and the wait cursor, also registers it as the parent
	 * form of the search grid.
	 */
	public void setParentFrameBoundValue(BsfFRMBaseInternalFrame frame) {
		this.parentFrame = frame;
		setParentForm4SearchGrid(frame);
	}

	/**
	 * Kept so button clicks can update this row and so actionPerformed can walk up the Swing
	 * containers to find the email account.
	 */
	public void setParentGridBoundValue(CtlWCNGrid grid) {
		this.parentGrid = grid;
	}
	
	/**
	 * Returns null, Color.GRAY only for read messages, so unread rows keep the grid's default
	 * colours.
	 */
	public Color[] getColorValues() {
		if (this.idUserReader != null) {
			return new Color[] { null, Color.GRAY };
		}
		return null;
	}

	/**
	 * The button is created once per row object with this object as its listener. Its icon and
	 * tooltip are refreshed on every call, because the completed flag may have changed since the
	 * last render.
	 */
	public JButton getBtnCompleted() {
		if (btnCompleted == null) {
			btnCompleted = new JButton();
			btnCompleted.setFocusable(false);
			btnCompleted.addActionListener(this);
		}
		if (flgCompleted != null && flgCompleted.booleanValue()) {
			btnCompleted.setIcon(CtlImages.Check);
			btnCompleted.setToolTipText(loc.get("msgProcessed"));
		} else {
			btnCompleted.setIcon(null);
			btnCompleted.setToolTipText(null);
		}
		return btnCompleted;
	}
	/**
	 * Ignores the value; the button is always created and kept by getBtnCompleted.
	 */
	public void setBtnCompleted(JButton btn) {
	}
	
	/**
	 * Three display states, checked in this order. Locked: a grey lock if the current user holds
	 * it, a normal lock otherwise, and a tooltip with the user and getDataUpd as the lock time.
	 * Read: a grey ball naming the reader. Unread: a green ball. The user description is looked up
	 * through UtrService.readUser each time the button is rendered.
	 */
	public JButton getBtnRead() {
		if (btnRead == null) {
			btnRead = new JButton();
			btnRead.setFocusable(false);
			btnRead.addActionListener(this);
		}
		if (this.locker != null) {
			boolean itsMe = false;
			try {
				// If the logged-on user cannot be read, the error is shown and itsMe stays false,
				// so the lock is displayed as held by someone else.
				itsMe = MsgUtils.equals(this.locker.getPkid(), AutCFGClientSession.getLogonUser().getPkid());
			} catch (SagaException exc) {
				exc.show(parentFrame);
			}
			btnRead.setIcon(itsMe ? CmnImages.toGray(CmnImages.locked) : CmnImages.locked); 
			btnRead.setToolTipText(
					loc.get(itsMe ? "msgLockedByMe" : "msgLockedBy", new LocParameter[] {
						new LocParameter("user", UtrService.readUser(this.locker.getPkid()).getDescrizione()),
						new LocParameter("date", getDataUpd(), LocParameter.DATE_DD_MM_YYYY_HH_NN_SS)
					})
			);
		} else if (this.idUserReader != null) {
			btnRead.setIcon(CmnImages.BallGrey8); 
			btnRead.setToolTipText(
					loc.get("msgReadBy", new LocParameter("user", UtrService.readUser(this.idUserReader).getDescrizione()))
			);
		} else {
			btnRead.setIcon(CmnImages.BallGreen8); 
			btnRead.setToolTipText(loc.get("msgUnread"));
		} 
		return btnRead;
	}
	
	/**
	 * Ignores the value; getBtnRead owns the button.
	 */
	public void setBtnRead(JButton btn) {
	}

	/**
	 * Compares the lock holder's pkid with the logged-on user's pkid. Both methods are false when
	 * there is no lock.
	 */
	private boolean isLockedByOthers() throws SagaException {
		return locker != null && !MsgUtils.equals(locker.getPkid(), AutCFGClientSession.getLogonUser().getPkid());
	}

	private boolean isLockedByMe() throws SagaException {
		return locker != null && MsgUtils.equals(locker.getPkid(), AutCFGClientSession.getLogonUser().getPkid());
	}

	/**
	 * A lock held by someone else blocks every button except Read, which stays usable so the lock
	 * can be released. The wait cursor is shown only when a frame is bound. Every branch ends in
	 * updateDAC at the row's own index so the grid redraws it, and any SagaException is shown on
	 * the frame.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (isLockedByOthers() && !e.getSource().equals(btnRead)) {
				new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgDACEmailMessages.class, "msgLockedBy", new LocParameter[] {
					new LocParameter("user", UtrService.readUser(this.locker.getPkid()).getDescrizione()),
					new LocParameter("date", getDataUpd(), LocParameter.DATE_DD_MM_YYYY_HH_NN_SS)
				}).show(parentFrame);
				return;
			}
			if (parentFrame != null) {
				parentFrame.setWaitCursor(true);
			}
			try {
				if (e.getSource().equals(btnCompleted)) {
					
					// cerca tra i contenitori della griglia chi fornisce l'account email
					MsgEmailAccountProviderInterface aProv = null;
					// The local variable shadows the field. It walks Swing parents upward from the
					// grid until one provides the email account, or leaves the account null when
					// none is found.
					Container parentGrid = this.parentGrid;
					while (parentGrid != null)  {
						if (parentGrid instanceof MsgEmailAccountProviderInterface) {
							aProv = (MsgEmailAccountProviderInterface) parentGrid;
							break;
						}
						parentGrid = parentGrid.getParent();
					}
					MsgDACEmailAccounts account = aProv != null ? aProv.getEmailAccount() : null;
					// Toggles with RemoveMode.AUTO. Unboxing needs flgCompleted to be non-null,
					// which its FALSE default ensures unless it was set to null. A null account
					// leaves only the flag changed, plus a warning.
					setFlgCompleted(!getFlgCompleted().booleanValue(), account, RemoveMode.AUTO);	
					if (this.parentGrid != null) {
						this.parentGrid.updateDAC(this.parentGrid.getRowIndex(this), this);
					}
				} else if (e.getSource().equals(btnRead)) {
					// With no lock, Read toggles the reader between the current user and null.
					// With a lock, the button asks for yes/no confirmation and then clears the
					// locker on this object.
					if (this.locker == null) {
						if (this.idUserReader == null) {
							this.idUserReader = MnuUtils.getCurrentUser().getPkid();
						} else {
							this.idUserReader = null;
						}
						if (this.parentGrid != null) {
							this.parentGrid.updateDAC(this.parentGrid.getRowIndex(this), this);
						}
					} else {
						if (new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgDACEmailMessages.class, "msgUnlockWarning").show(
							parentFrame, new MsgACTYesNo()).getValue() != MsgACTYesNo.YES)
						{
							// Returning inside the try still runs the finally block, so the wait
							// cursor is reset even when the user declines.
							return;
						}
						this.locker = null;
						if (this.parentGrid != null) {
							this.parentGrid.updateDAC(this.parentGrid.getRowIndex(this), this);
						}
					}
		        	
				}
			} finally {
				if (parentFrame != null) {
					parentFrame.setWaitCursor(false);
				}
			}
		} catch (SagaException exc) {
			exc.show(parentFrame);
		}
	}
	
	public void setCCRecipients(String ccRecipients) {
		this.ccRecipients = ccRecipients;
	}

	public String getCCRecipients() {
		return ccRecipients;
	}

	public void setBCCRecipients(String bccRecipients) {
		this.bccRecipients = bccRecipients;
	}

	public String getBCCRecipients() {
		return bccRecipients;
	}
	
	public void setReadReceiptTo(String readReceiptTo) {
		this.readReceiptTo = readReceiptTo;
	}
	
	public String getReadReceiptTo() {
		return readReceiptTo;
	}
	
	public void setRequestReadReceipt(Boolean requestReadReceipt) {
		this.requestReadReceipt = requestReadReceipt;
	}
	
	public Boolean getRequestReadReceipt() {
		return requestReadReceipt;
	}
	
	public void setSendCount(Long sendCount) {
		this.sendCount = sendCount;
	}

	public Long getSendCount() {
		return sendCount;
	}
	
	public void setSendResult(String sendResult) {
		this.sendResult = sendResult;
	}
	
	/**
	 * Cuts the send result to STATUS_TEXT_LENGTH, which is the same limit as NOTE_LENGTH.
	 */
	public void setSendResultWithTruncation(String sendResult) {
		setSendResult(MsgUtils.truncateWithEllipsis(sendResult, MsgDACEmailMessages.STATUS_TEXT_LENGTH));
	}

	public String getSendResult() {
		return sendResult;
	}

	public void setSendSession(Long sendSession) {
		this.sendSession = sendSession;
	}

	public Long getSendSession() {
		return sendSession;
	}
	
	/**
	 * Only sending and send-error rows get colours, the warning and error palettes from WkfColors.
	 * Other statuses return null.
	 */
	public Color[] getRowColorValues(CtlWCNGrid ctlWCNGrid) {
		if (STATUS_SENDING.equals(status)) {
			return WkfColors.CALLBACKTEXTMESSAGE_WARNING;
		} else if (STATUS_SEND_ERROR.equals(status)) {
			return WkfColors.CALLBACKTEXTMESSAGE_ERROR;
		}
		return null;
	}
	
	/**
	 * A message counts as received if its status is received or it has a server uid, so an inbound
	 * message keeps counting as received even if its status value differs.
	 */
	public boolean isStatusReceived() {
		return STATUS_RECEIVED.equals(status) || messageUid != null;
	}

	public boolean isStatusToBeSent() {
		return STATUS_TO_BE_SENT.equals(status);
	}
	
	public boolean isStatusSending() {
		return STATUS_SENDING.equals(status);
	}
	
	public boolean isStatusSent() {
		return STATUS_SENT.equals(status);
	}
	
	public boolean isStatusSendError() {
		return STATUS_SEND_ERROR.equals(status);
	}
	
	/**
	 * Alias kept next to the *Requested form; both test the same bit.
	 */
	public boolean isDeletionStatusDeleteFromDB() {
		return isDeletionStatusDeleteFromDBRequested();
	}

	public boolean isDeletionStatusDeleteFromDBRequested() {
		return isDeletionStatusDeleteFromDBRequested(this.deletionStatus);
	}
	
	/**
	 * Sets or clears only the database-request bit of deletionStatus through MsgUtils.setFlag; the
	 * other bits are passed to it untouched.
	 */
	public void setDeletionStatusDeleteFromDBRequested(boolean value) {
		this.deletionStatus = MsgUtils.setFlag(this.deletionStatus, DELETION_STATUS_DELETE_FROM_DB_REQUESTED_I, value);
	}

	/**
	 * Static form for callers that hold only the raw deletionStatus value, for example from a
	 * query result.
	 */
	public static boolean isDeletionStatusDeleteFromDBRequested(Integer deletionStatus) {
		return MsgUtils.isFlag(deletionStatus, DELETION_STATUS_DELETE_FROM_DB_REQUESTED_I);
	}
	
	public boolean isDeletionStatusDeleteFromMailServer() {
		return isDeletionStatusDeleteFromMailServerRequested();
	}

	public boolean isDeletionStatusDeleteFromMailServerRequested() {
		return isDeletionStatusDeleteFromMailServerRequested(this.deletionStatus);
	}
	
	public void setDeletionStatusDeleteFromMailServerRequested(boolean value) {
		this.deletionStatus = MsgUtils.setFlag(this.deletionStatus, DELETION_STATUS_DELETE_FROM_MAIL_SERVER_REQUESTED_I, value);
	}

	public static boolean isDeletionStatusDeleteFromMailServerRequested(Integer deletionStatus) {
		return MsgUtils.isFlag(deletionStatus, DELETION_STATUS_DELETE_FROM_MAIL_SERVER_REQUESTED_I);
	}
	/**
	 * Asks for mail-server deletion only if the performed bit is not already set. Otherwise
	 * deletionStatus is left as it was.
	 */
	public void setDeletionStatusDeleteFromMailServerRequested() {
		if (!isDeletionStatusDeleteFromMailServerPerformed()) {
			this.setDeletionStatusDeleteFromMailServerRequested(true);
		} // TODO: cosa fare se presente DELETION_STATUS_DELETE_FROM_MAIL_SERVER_PERFORMED_I ? 
	}
	public boolean isDeletionStatusDeleteFromMailServerPerformed() {
		return MsgUtils.isFlag(deletionStatus, DELETION_STATUS_DELETE_FROM_MAIL_SERVER_PERFORMED_I);
	}

	public void setDeletionStatusDeleteFromMailServerPerformed(boolean value) {
		this.deletionStatus = MsgUtils.setFlag(this.deletionStatus, DELETION_STATUS_DELETE_FROM_MAIL_SERVER_PERFORMED_I, value);
	}

	public static boolean isDeletionStatusDeleteFromMailServerPerformed(Integer deletionStatus) {
		return MsgUtils.isFlag(deletionStatus, DELETION_STATUS_DELETE_FROM_MAIL_SERVER_PERFORMED_I);
	}
	
	public boolean isDeletionStatusDeleteRequestsPending() {
		return isDeletionStatusDeleteRequestsPending(this.deletionStatus);
	}

	/**
	 * Clears both request bits. The performed bit is not passed in, so the record of an earlier
	 * server deletion is kept.
	 */
	public void clearDeletionStatusDeleteRequestsPending() {
		setDeletionStatusDeleteFromDBRequested(false);
		setDeletionStatusDeleteFromMailServerRequested(false);
	}
	
	/**
	 * True when either request bit is set, so a database-only or server-only request counts as
	 * pending.
	 */
	public static boolean isDeletionStatusDeleteRequestsPending(Integer deletionStatus) {
		return isDeletionStatusDeleteFromDBRequested(deletionStatus) || isDeletionStatusDeleteFromMailServerRequested(deletionStatus);
	}
	
	/**
	 * A message counts as protected when it is linked to a document element or a protocol.
	 */
	public boolean isProtected() {
		return getProtocollazione() != null;
	}

	public DocDACDocumenti getElementoDocumentale() {
		return elementoDocumentale;
	}
	
	public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
		this.elementoDocumentale = elementoDocumentale;
	}
	
	public ProDACProtocollo getProtocollo() {
		return protocollo;
	}
	
	public void setProtocollo(ProDACProtocollo protocollo) {
		this.protocollo = protocollo;
	}
	
	/**
	 * Builds a new wrapper on each call around the same two references. Re-reads done inside the
	 * wrapper replace its fields only, not this message's fields.
	 */
	public Protocollazione getProtocollazione() {
		if (elementoDocumentale == null && protocollo == null) {
			return null;
		} else {
			return new Protocollazione(elementoDocumentale, protocollo);
		}
	}
	
	/**
	 * With no session, proxy links are stored without being re-read. Errors are shown on the
	 * client and printed to the stack trace on the server, so this setter never throws.
	 */
	public void setProtocollazione(Protocollazione value) {
		try {
			setProtocollazione(null, value);
		} catch (SagaException exc) {
			if (AutCFGClientSession.isClient()) {
				exc.show(null);
			} else {
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Both objects given: they are stored as they are. Only one given: it is re-read when it is a
	 * proxy and a session exists, and the other side is taken from it, or set to null if it is
	 * still a proxy. A null wrapper, or one holding neither object, clears both links.
	 */
	public void setProtocollazione(AutCFGUserSession session, Protocollazione value) throws SagaException {
		try {
			if (value != null) {
				if (value.getElementoDocumentale() != null && value.getProtocollo() != null) {
					elementoDocumentale = value.getElementoDocumentale();
					protocollo = value.getProtocollo();
				} else if (value.getElementoDocumentale() != null) {
					elementoDocumentale = value.getElementoDocumentale();
					if (session != null && CdtUtils.isProxy(elementoDocumentale)) { 
						elementoDocumentale = 
						DocService.getBLGFlows().read(session, new DocDACDocumenti(), elementoDocumentale.getPkid());						
					}
					protocollo = !CdtUtils.isProxy(elementoDocumentale) ? elementoDocumentale.getProtocollo() : null;
				} else if (value.getProtocollo() != null) {
					protocollo = value.getProtocollo();
					if (session != null && CdtUtils.isProxy(protocollo)) { 
						protocollo = 
						ProService.getBLG().read(session, new ProDACProtocollo(), protocollo.getPkid());						
					}
					elementoDocumentale = !CdtUtils.isProxy(protocollo) ? protocollo.getElementoDocumentale() : null;
				} else {
					elementoDocumentale = null;
					protocollo = null;				
				}
			} else {
				elementoDocumentale = null;
				protocollo = null;
			}
		} catch (RemoteException exc) {
			throw new SagaException(exc);
		}
	}
	
	/* ++++++++++ servizio getEmail ++++++++++ */

	public MsgDACEmail getEmail(AutCFGUserSession session) throws SagaException {
		// Asks the email service for the full message matching this record and wraps any
		// RemoteException in a SagaException.
		try {
			return MsgUtils.getEmailBLG().readEmail(session, this);
		} catch (RemoteException exc) {
			throw new SagaException(exc);
		}
	}

	/**
	 * Each call reads the full email again through getEmail, so callers that need the attachments
	 * more than once should keep the array.
	 */
	public RepDACDocument[] getAttachments(AutCFGUserSession session) throws SagaException {
		return getEmail(session).getAttachments();
	}
	
	public String getMessageIdPEC() {
		return messageIdPEC;
	}
	
	public void setMessageIdPEC(String messageIdPEC) {
		this.messageIdPEC = messageIdPEC;
	}

	public String getCallbackClassName() {
		return callbackClassName;
	}
	
	public void setCallbackClassName(String callbackClassName) {
		this.callbackClassName = callbackClassName;
	}
	
	public String getCallbackCustomParams() {
		return callbackCustomParams;
	}
	
	public void setCallbackCustomParams(String callbackCustomParams) {
		this.callbackCustomParams = callbackCustomParams;
	}



	/**
	 * Builds the grid layout: view columns, filter columns and quick-search columns. Headers come
	 * from the localizer of the email list window, a local variable that shadows the static one.
	 * Filters use the flgCompleted property where the view uses the button, and add a pkid column
	 * that the view does not show.
	 */
	public SchSearchInfo getSearchInfo() {
		LocLocalizator loc = new LocLocalizator(MsgWCNEmailList.class);
		CtlGridColumnPropertyFactory pf = null;
		SchSearchInfo result = new SchSearchInfo();
		result.setRootClass(MsgDACEmailMessages.class);
		
		// DI SUPPORTO -----------------------------------------------
		final CtlGridColumnDescriptor COL_COMPLETED = new CtlGridColumnProperties(
				loc.get("hdrCompleted"), "btnCompleted", -20, false
		)
		.descriptionExt(loc.get("hdrCompletedExt"))
		.tooltip(loc.get("hdrCompletedTip"))
		.toColumnDescriptor();

		// Bound to btnRead, whose getter refreshes the lock or read state on each render.
		final CtlGridColumnDescriptor COL_READ = new CtlGridColumnProperties(
				loc.get("hdrRead"), "btnRead", -15, false
		)
		.descriptionExt(loc.get("hdrReadExt"))
		.tooltip(loc.get("hdrReadTip"))
		.toColumnDescriptor();
		
		final CtlGridColumnDescriptor COL_PKID = new CtlGridColumnDescriptor(loc.get("hdrPkid"), "pkid", 0, false);
		// -----------------------------------------------------------
		
		result.setViewColumns(new CtlGridColumnDescriptor[] {
			// DI SUPPORTO -----------------------------------------------
			COL_COMPLETED,
			// -----------------------------------------------------------
			
			new CtlGridColumnDescriptor("", "icon", -20, false),
			new CtlGridColumnDescriptor(loc.get("hdrFolder"), "emailFolder", 200, false),
			new CtlGridColumnDescriptor(loc.get("hdrSubject"), "subject", 400, false),
			// DI SUPPORTO -----------------------------------------------
			COL_READ,
			// -----------------------------------------------------------
			new CtlGridColumnDescriptor(loc.get("hdrSender"), "sender", 150, false),
			new CtlGridColumnDescriptor(loc.get("hdrRecipients"), "recipients", 150, false),
			new CtlGridColumnDescriptor(loc.get("hdrDate"), "sendDate", 110, false),
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] { 
				CtlGridColumnPropertyFactory.newDescription(loc.get("hdrSize")), 
				CtlGridColumnPropertyFactory.newField("desHumanMessageSize"), 
				CtlGridColumnPropertyFactory.newPreferredWidth(30),
				CtlGridColumnPropertyFactory.newEditable(false),
				CtlGridColumnPropertyFactory.newBehaviourInstance(new CtlTableCellBehaviour_String(null, SwingConstants.LEFT)),
				CtlGridColumnPropertyFactory.newDescriptionExt(loc.get("hdrSizeExt"))
			}),
		});

		result.setFilterColumns(new CtlGridColumnDescriptor[] {
			// DI SUPPORTO -----------------------------------------------
			new CtlGridColumnProperties(
					loc.get("hdrCompleted"), "flgCompleted", -20, false
			)
			.descriptionExt(loc.get("hdrCompletedExt"))
			.tooltip(loc.get("hdrCompletedTip"))
			.toColumnDescriptor(),
			// -----------------------------------------------------------
			
			new CtlGridColumnDescriptor(loc.get("hdrSubject"), "subject", 400, false),
			new CtlGridColumnDescriptor(loc.get("hdrSender"), "sender", 150, false),
			new CtlGridColumnDescriptor(loc.get("hdrReplyTo"), "replyTo", 150, false),
			new CtlGridColumnDescriptor(loc.get("hdrRecipients"), "recipients", 150, false),
			new CtlGridColumnDescriptor(loc.get("hdrDate"), "sendDate", 110, false),
			new CtlGridColumnDescriptor(loc.get("hdrFolder"), "emailFolder", 200, false).setDescription("Cartella"),	
			// DI SUPPORTO -----------------------------------------------
			COL_PKID,
			// -----------------------------------------------------------
		});
		
		// The quick-search columns are limited to subject, sender and recipients.
		result.setSnifColumns(new CtlGridColumnDescriptor[] {
			new CtlGridColumnDescriptor(loc.get("hdrSubject"), "subject", 400, false),
			new CtlGridColumnDescriptor(loc.get("hdrSender"), "sender", 150, false),
			new CtlGridColumnDescriptor(loc.get("hdrRecipients"), "recipients", 150, false),
		});

		return result;
	}	


	/**
	 * Reads by pkid through the inherited read on a fresh instance and casts the result back to
	 * this type.
	 */
	public static MsgDACEmailMessages readMessage(Long idEmailMessage) {
		
		return (MsgDACEmailMessages)new MsgDACEmailMessages().read(idEmailMessage);
		
	}
	
	/**
	 * Wraps a title and a text in an HTML table for Swing tooltips. The buffer is sized for title,
	 * content and fixed markup. The title is added as given, while the content is escaped. A null
	 * content gives an empty cell.
	 */
	private static String buildTooltipHTML(String title, String content) {
		StringBuffer str = new StringBuffer(
				title.length() + ((content != null) ? content.length() : 0) + 110
		);
		str.append("<HTML>").append(title);
		str.append("<TABLE width=600 height=200><TR><TD bgcolor=FFFFFF><FONT color=0000FF>");
		if (content != null) {
			// il contenuto è testo semplice: va reso sicuro per l'HTML del tooltip
			str.append(content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		str.append("</FONT></TD></TR></TABLE></HTML>");
		return str.toString();
	}
	
	public String getSubjectTooltipValue() {
		String title = loc.get("subjectTooltipValue");
		// In debug mode the title also shows the pkid and the message-id to help trace records.
		if (MnuUtils.isDebug()) {
			title += "        [PKID=" + getPkid() + ", message-id=" + messageId + "]";
		}
		return MsgDACEmailMessages.buildTooltipHTML(title, subject);
	}
	
	public String getSenderTooltipValue() {
		return MsgDACEmailMessages.buildTooltipHTML(loc.get("senderTooltipValue"), sender);
	}

	public String getReplyToTooltipValue() {
		return MsgDACEmailMessages.buildTooltipHTML(loc.get("replyToTooltipValue"), replyTo);
	}

	public String getRecipientsTooltipValue() {
		return MsgDACEmailMessages.buildTooltipHTML(loc.get("recipientsTooltipValue"), recipients);
	}
	
	public String getSHA256Digest() {
		return SHA256Digest;
	}
	
	public void setSHA256Digest(String SHA256Digest) {
		this.SHA256Digest = SHA256Digest;
	}
	
	/**
	 * Wraps one message in a fixed-size list for APIs that take lists; the list cannot grow.
	 */
	public static List<MsgDACEmailMessages> toList(MsgDACEmailMessages message) {
		return Arrays.asList(new MsgDACEmailMessages[] { message });
	}
	
	/* +++ LOG +++ */

	private void fieldLog(Integer codOp, String fieldDes, Object oldValue, Object newValue, ArrayList rows) {
		// Unmasked form: changed values are written out in full.
		fieldLog(codOp, fieldDes, oldValue, newValue, false, rows);
	}

	/**
	 * Formats one field change into rows. Linked records become "text(pkid)", or "(pkid)" for a
	 * proxy, and dates become datetime strings. Equal values add nothing. A delete records the old
	 * value, or ***** if masked. An update records old->new, or (MODIFICATO) if masked. For
	 * example, subject "A" to "B" gives "subject:A->B", and a null value prints as "null".
	 */
	private void fieldLog(Integer codOp, String fieldDes, Object oldValue, Object newValue, boolean masked, ArrayList rows) {
		if (oldValue instanceof CdtDACPkBaseClass) {
			oldValue = (CdtUtils.isProxy(oldValue) ? "" : oldValue.toString()) + "(" + ((CdtDACPkBaseClass)oldValue).getPkid() + ")";
		}
		if (newValue instanceof CdtDACPkBaseClass) {
			newValue = (CdtUtils.isProxy(newValue) ? "" : newValue.toString()) + "(" + ((CdtDACPkBaseClass)newValue).getPkid() + ")";
		}
		if (oldValue instanceof Date) {
			oldValue = CmnDateUtil.datetimeToString((Date)oldValue);
		}
		if (newValue instanceof Date) {
			newValue = CmnDateUtil.datetimeToString((Date)newValue);
		}

		// Values are compared after formatting, so two proxy objects with the same pkid count as
		// unchanged.
		if (MsgUtils.equals(oldValue, newValue)) {
			return;
		}

		String row = "";
		// Inserts add no field rows; for them computeLogRow writes only its "Messaggio creato"
		// row.
		if (CmnEventLoggerWrapper._OPERAZIONI_INSERT.equals(codOp)) {
			return;
		}
		if (CmnEventLoggerWrapper._OPERAZIONI_DELETE.equals(codOp)) {
			if (masked) {
				row += "*****";
			} else {
				row += "" + oldValue;
			}
		} else {
			if (masked) {
				row += "(MODIFICATO)";
			} else {
				row += "" + oldValue;
				row += "->";
				row += "" + newValue;
			}
		}
		row = fieldDes + ":" + row;
		rows.add(row);
	}

	/**
	 * Kind of event being logged. Its value (0, 1, 2 or 4) becomes the detail operation code for
	 * every mode except GENERIC. Only the four constants exist.
	 */
	public static class ComputeLogRowMode {
		private static final int I_GENERIC = 0;
		private static final int I_DELETED = 1; 
		private static final int I_COMPLETED = 2; 
		private static final int I_MOVED = 4; 
		public static final ComputeLogRowMode GENERIC = new ComputeLogRowMode(I_GENERIC);
		public static final ComputeLogRowMode DELETED = new ComputeLogRowMode(I_DELETED);
		public static final ComputeLogRowMode COMPLETED = new ComputeLogRowMode(I_COMPLETED);
		public static final ComputeLogRowMode MOVED = new ComputeLogRowMode(I_MOVED);
		
		private int value;
		
		private ComputeLogRowMode(int value) {
			this.value = value;
		}
		
		public boolean isGeneric() {
			return value == GENERIC.value;
		}
		public boolean isDeleted() {
			return value == DELETED.value;
		}
		public boolean isMoved() {
			return value == MOVED.value;
		}
		public boolean isCompleted() {
			return value == COMPLETED.value;
		}
		
		public boolean equals(Object o) {
			if (o == null) { return false; }
			if (o == this) { return true; }
			if (!(o instanceof ComputeLogRowMode)) { return false; }
			return ((ComputeLogRowMode)o).value == value;
		}
		
		public int getValue() {
			return this.value;
		}
		
		public int hashCode() {
			return super.hashCode();
		}
	}

	/**
	 * Builds an audit entry by comparing fields. DELETED logs this object's values as a delete. A
	 * non-null oldDAC gives an update from oldDAC to this. Otherwise the entry is an insert.
	 * Returns null when no row was produced, which happens only for an update with no changed
	 * field, because insert and delete always add a header row.
	 */
	public CmnEventLoggerWrapper computeLogRow(MsgDACEmailMessages oldDAC, ComputeLogRowMode mode) {
		mode = (mode != null) ? mode : ComputeLogRowMode.GENERIC;
		CmnEventLoggerWrapper result = new CmnEventLoggerWrapper()
			.setAppPrefix("msg")
			.setClasseOggetto(MsgDACEmailMessages.class.getName())
			.setDescrizioneOperazione("Messaggio: " + getSubject())
			.setIdOggetto(getPkid())
		;

		ArrayList rows = new ArrayList();
		MsgDACEmailMessages prevDAC = null;
		MsgDACEmailMessages nextDAC = null;
		// GENERIC leaves the detail code null; the other modes store their numeric value.
		result.setCodOperazioneDettaglio(!mode.isGeneric() ? Integer.valueOf(mode.getValue()) : null); 

		if (mode.isDeleted()) {
			result.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_DELETE); 
			// Deleting a typed message (PEC transport, receipt or communication) is logged at
			// warning level.
			if (getTipoMessaggio() != null) {
				result.setLevel(CmnEventLoggerWrapper._LEVEL_WARNING);
			}
			rows.add("I campi valorizzati erano");
			prevDAC = this;
			nextDAC = null;
		} else {
			if (oldDAC != null) {
				result.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_UPDATE); 
				// An update is raised to warning only for a typed message that is being completed
				// or moved into a loaded trash folder. A proxy or null folder never counts as
				// trash.
				if (getTipoMessaggio() != null && (mode.isCompleted() ||
					(mode.isMoved() && !CdtUtils.isProxyOrNull(getEmailFolder()) && getEmailFolder().isFolderTrash()))) 
				{
					result.setLevel(CmnEventLoggerWrapper._LEVEL_WARNING);
				}
				prevDAC = oldDAC;
				nextDAC = this;
			} else {
				result.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_INSERT); 
				rows.add("Messaggio creato");
				prevDAC = null;
				nextDAC = this;
			}
		}

		// The order of these calls sets the order of the rows in the final description. Every
		// field including locker is compared, and proxies are reduced to their pkid by fieldLog.
		fieldLog(result.getCodOperazione(), "emailFolder", (prevDAC != null ? prevDAC.emailFolder : null), (nextDAC != null ? nextDAC.emailFolder : null), rows);
		fieldLog(result.getCodOperazione(), "emailParent", (prevDAC != null ? prevDAC.emailParent : null), (nextDAC != null ? nextDAC.emailParent : null), rows);
		fieldLog(result.getCodOperazione(), "sender", (prevDAC != null ? prevDAC.sender : null), (nextDAC != null ? nextDAC.sender : null), rows);
		fieldLog(result.getCodOperazione(), "recipients", (prevDAC != null ? prevDAC.recipients : null), (nextDAC != null ? nextDAC.recipients : null), rows);
		fieldLog(result.getCodOperazione(), "ccRecipients", (prevDAC != null ? prevDAC.ccRecipients : null), (nextDAC != null ? nextDAC.ccRecipients : null), rows);
		fieldLog(result.getCodOperazione(), "bccRecipients", (prevDAC != null ? prevDAC.bccRecipients : null), (nextDAC != null ? nextDAC.bccRecipients : null), rows);
		fieldLog(result.getCodOperazione(), "replyTo", (prevDAC != null ? prevDAC.replyTo : null), (nextDAC != null ? nextDAC.replyTo : null), rows);
		fieldLog(result.getCodOperazione(), "readReceiptTo", (prevDAC != null ? prevDAC.readReceiptTo : null), (nextDAC != null ? nextDAC.readReceiptTo : null), rows);
		fieldLog(result.getCodOperazione(), "requestReadReceipt", (prevDAC != null ? prevDAC.requestReadReceipt : null), (nextDAC != null ? nextDAC.requestReadReceipt : null), rows);
		fieldLog(result.getCodOperazione(), "subject", (prevDAC != null ? prevDAC.subject : null), (nextDAC != null ? nextDAC.subject : null), rows);
		fieldLog(result.getCodOperazione(), "priority", (prevDAC != null ? prevDAC.priority : null), (nextDAC != null ? nextDAC.priority : null), rows);
		fieldLog(result.getCodOperazione(), "sendDate", (prevDAC != null ? prevDAC.sendDate : null), (nextDAC != null ? nextDAC.sendDate : null), rows);
		fieldLog(result.getCodOperazione(), "receivedDate", (prevDAC != null ? prevDAC.receivedDate : null), (nextDAC != null ? nextDAC.receivedDate : null), rows);
		fieldLog(result.getCodOperazione(), "sendCount", (prevDAC != null ? prevDAC.sendCount : null), (nextDAC != null ? nextDAC.sendCount : null), rows);
		fieldLog(result.getCodOperazione(), "sendResult", (prevDAC != null ? prevDAC.sendResult : null), (nextDAC != null ? nextDAC.sendResult : null), rows);
		fieldLog(result.getCodOperazione(), "sendSession", (prevDAC != null ? prevDAC.sendSession : null), (nextDAC != null ? nextDAC.sendSession : null), rows);
		fieldLog(result.getCodOperazione(), "messageSize", (prevDAC != null ? prevDAC.messageSize : null), (nextDAC != null ? nextDAC.messageSize : null), rows);
		fieldLog(result.getCodOperazione(), "attachmentCount", (prevDAC != null ? prevDAC.attachmentCount : null), (nextDAC != null ? nextDAC.attachmentCount : null), rows);
		fieldLog(result.getCodOperazione(), "messageId", (prevDAC != null ? prevDAC.messageId : null), (nextDAC != null ? nextDAC.messageId : null), rows);
		fieldLog(result.getCodOperazione(), "messageIdPEC", (prevDAC != null ? prevDAC.messageIdPEC : null), (nextDAC != null ? nextDAC.messageIdPEC : null), rows);
		fieldLog(result.getCodOperazione(), "callbackClassName", (prevDAC != null ? prevDAC.callbackClassName : null), (nextDAC != null ? nextDAC.callbackClassName : null), rows);
		fieldLog(result.getCodOperazione(), "callbackCustomParams", (prevDAC != null ? prevDAC.callbackCustomParams : null), (nextDAC != null ? nextDAC.callbackCustomParams : null), rows);
		fieldLog(result.getCodOperazione(), "SHA256Digest", (prevDAC != null ? prevDAC.SHA256Digest : null), (nextDAC != null ? nextDAC.SHA256Digest : null), rows);
		fieldLog(result.getCodOperazione(), "messageUid", (prevDAC != null ? prevDAC.messageUid : null), (nextDAC != null ? nextDAC.messageUid : null), rows);
		fieldLog(result.getCodOperazione(), "idUserReader", (prevDAC != null ? prevDAC.idUserReader : null), (nextDAC != null ? nextDAC.idUserReader : null), rows);
		fieldLog(result.getCodOperazione(), "flgStar", (prevDAC != null ? prevDAC.flgStar : null), (nextDAC != null ? nextDAC.flgStar : null), rows);
		fieldLog(result.getCodOperazione(), "status", (prevDAC != null ? prevDAC.status : null), (nextDAC != null ? nextDAC.status : null), rows);
		fieldLog(result.getCodOperazione(), "deletionStatus", (prevDAC != null ? prevDAC.deletionStatus : null), (nextDAC != null ? nextDAC.deletionStatus : null), rows);		
		fieldLog(result.getCodOperazione(), "flgReply", (prevDAC != null ? prevDAC.flgReply : null), (nextDAC != null ? nextDAC.flgReply : null), rows);
		fieldLog(result.getCodOperazione(), "flgForward", (prevDAC != null ? prevDAC.flgForward : null), (nextDAC != null ? nextDAC.flgForward : null), rows);
		fieldLog(result.getCodOperazione(), "flgCompleted", (prevDAC != null ? prevDAC.flgCompleted : null), (nextDAC != null ? nextDAC.flgCompleted : null), rows);
		fieldLog(result.getCodOperazione(), "flgOnMailServer", (prevDAC != null ? prevDAC.flgOnMailServer : null), (nextDAC != null ? nextDAC.flgOnMailServer : null), rows);
		fieldLog(result.getCodOperazione(), "idTag", (prevDAC != null ? prevDAC.idTag : null), (nextDAC != null ? nextDAC.idTag : null), rows);
		fieldLog(result.getCodOperazione(), "messageIdOriginale", (prevDAC != null ? prevDAC.messageIdOriginale : null), (nextDAC != null ? nextDAC.messageIdOriginale : null), rows);
		fieldLog(result.getCodOperazione(), "tipoMessaggio", (prevDAC != null ? prevDAC.tipoMessaggio : null), (nextDAC != null ? nextDAC.tipoMessaggio : null), rows);
		fieldLog(result.getCodOperazione(), "tipoMsgPostacert", (prevDAC != null ? prevDAC.tipoMsgPostacert : null), (nextDAC != null ? nextDAC.tipoMsgPostacert : null), rows);
		fieldLog(result.getCodOperazione(), "tipoMsgInterop", (prevDAC != null ? prevDAC.tipoMsgInterop : null), (nextDAC != null ? nextDAC.tipoMsgInterop : null), rows);
		fieldLog(result.getCodOperazione(), "documento", (prevDAC != null ? prevDAC.documento : null), (nextDAC != null ? nextDAC.documento : null), rows);
		fieldLog(result.getCodOperazione(), "elementoDocumentale", (prevDAC != null ? prevDAC.elementoDocumentale : null), (nextDAC != null ? nextDAC.elementoDocumentale : null), rows);
		fieldLog(result.getCodOperazione(), "protocollo", (prevDAC != null ? prevDAC.protocollo : null), (nextDAC != null ? nextDAC.protocollo : null), rows);
		fieldLog(result.getCodOperazione(), "note", (prevDAC != null ? prevDAC.note : null), (nextDAC != null ? nextDAC.note : null), rows);
		fieldLog(result.getCodOperazione(), "PECSendStatus", (prevDAC != null ? prevDAC.PECSendStatus : null), (nextDAC != null ? nextDAC.PECSendStatus : null), rows);
		fieldLog(result.getCodOperazione(), "PECRecipientsCount", (prevDAC != null ? prevDAC.PECRecipientsCount : null), (nextDAC != null ? nextDAC.PECRecipientsCount : null), rows);
		fieldLog(result.getCodOperazione(), "totRecipientsCount", (prevDAC != null ? prevDAC.totRecipientsCount : null), (nextDAC != null ? nextDAC.totRecipientsCount : null), rows);
		fieldLog(result.getCodOperazione(), "PECDeliveryOkCount", (prevDAC != null ? prevDAC.PECDeliveryOkCount : null), (nextDAC != null ? nextDAC.PECDeliveryOkCount : null), rows);
		fieldLog(result.getCodOperazione(), "PECDeliveryErrorsCount", (prevDAC != null ? prevDAC.PECDeliveryErrorsCount : null), (nextDAC != null ? nextDAC.PECDeliveryErrorsCount : null), rows);
		fieldLog(result.getCodOperazione(), "PECOtherErrorsCount", (prevDAC != null ? prevDAC.PECOtherErrorsCount : null), (nextDAC != null ? nextDAC.PECOtherErrorsCount : null), rows);
		fieldLog(result.getCodOperazione(), "locker", (prevDAC != null ? prevDAC.locker : null), (nextDAC != null ? nextDAC.locker : null), rows);

		// An update where every field matches produces no rows, so null is returned instead of an
		// empty entry.
		if (rows.isEmpty()) {
			return null;
		}
		String desAttuale = "";
		// Joins the rows in brackets, for example "[subject:A->B][status:1->3]", and stores the
		// result as the current description of the entry.
		for (Iterator itr = rows.iterator(); itr.hasNext();) {
			String row = (String) itr.next();
			desAttuale += "[" + row + "]";
		}
		result.setDescrizioneAttuale(desAttuale);

		return result;
	}
	
	
}
