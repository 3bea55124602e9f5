/*
 * A Swing button that, when clicked, finds its enclosing form, works out which document that form
 * shows, opens a document-actions popup menu for it and then notifies registered listeners with
 * the command result. The document is cached in a field and replaced by the form's copy only when
 * that copy has a newer update counter; proxy documents are re-read with type, classification,
 * protocol and folder selected. A single popup controller is created lazily and shared by the
 * click handler, the read-only accessors, initDocumento and refresh. Static helpers open a
 * document's detail form, show or remove its workflow association, and locate its main attachment.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.baseForms.listeners.DataSourceEvent;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlReadOnlyInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionEvent;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionListener;
import it.saga.library.gestioneDocumentale.commands.DocCommandResult;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.swingBridgeVaadin.annotations.SbvSwingOnly;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.frames.WkfFRMInstanceToDoHistory;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.EventListener;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.EventListenerList;

public class DocWCNDocumentActionsButton extends CtlWCNButton
	implements CtlReadOnlyInterface {
	private static final Log log = Log.getLog(DocWCNDocumentActionsButton.class);
	/**
	 * Cached document, overwritten by retriveDocumento, by the click handler after a command and
	 * by refresh; it survives between clicks.
	 */
	private DocDACDocumenti documento;

	/**
	 * Popup controller; always obtain it through getPopupMenuController so it exists before use.
	 */
	private DocDocumentoPopupMenu popupMenu;

	public DocWCNDocumentActionsButton() {
		super(null, DocImages.DocumentActions);
		setToolTipText("Azioni documentali");
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				this_actionPerformed(e);
			}
		});

		addAncestorListener(new AncestorListener() {
			@Override
			public void ancestorAdded(AncestorEvent event) {
			}
			@Override
			public void ancestorRemoved(AncestorEvent event) {
			}
			@Override
			public void ancestorMoved(AncestorEvent event) {
			}
		});
	}

	/**
	 * Merges the form's document with the cached one by countUpd, for example cached 3 and form 5
	 * gives the form copy, while cached 3 and form 2 keeps the cached copy. A cached null countUpd
	 * is replaced by any non-null form document. Returns null only when both are null.
	 */
	private DocDACDocumenti retriveDocumento(BsfFRMBaseInternalFrame parent) {
		DocDACDocumenti doc = DocFlowsInternalFramePlugin.retrieveElementoDocumentale(parent);
		if (CdtUtils.isProxy(doc)) {
			log.warn("l'elemento documentale fornito dall'applicazione e' proxy -> lo rileggo");
			// The proxy is re-read before the countUpd comparison so that the comparison uses
			// loaded values.
			doc = readDocumento(parent, doc);
		}
		if (this.documento == null) {
			this.documento = doc;
		}
		else {
			if (doc != null) {
				// If the form copy has a null countUpd while the cached one does not, the cached
				// copy is kept.
				if ((this.documento.getCountUpd() == null) || ((doc.getCountUpd() != null) && (this.documento.getCountUpd() < doc.getCountUpd()))) {
					this.documento = doc;
				}
			}
		}

		if (log.isTraceEnabled()) log.trace("documento=" + this.documento);
		if (this.documento == null) {
			return null;
		}
		// The cached copy may itself be a proxy when it came from refresh or from a command
		// result, so it is checked again here.
		if (CdtUtils.isProxy(this.documento)) {
			this.documento = readDocumento(parent, this.documento);
		}
		return this.documento;
	}

	/**
	 * Resolves the document, opens the popup, stores any updated document and then fires the
	 * command-executed event.
	 */
	private void this_actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (log.isTraceEnabled()) log.trace("btnDocFlowsActions_actionPerformed source=" + source);
		if (source instanceof Component) {
			BsfUtils.validateFocusOwner();
			BsfFRMBaseInternalFrame parent = BsfUtils.lookForParentForm((Component)source);
			if (log.isTraceEnabled()) log.trace("parent=" + parent);
			this.documento = retriveDocumento(parent);
			if (this.documento == null) {
				// Without a document no menu opens and no event fires; the error dialog and the
				// stack trace appear only in debug mode.
				if (MnuUtils.isDebug()) {
					BsfMsg.error(parent, "ERRORE DI PROGRAMMAZIONE?\nIl documento associato al bottone delle azioni documentali non \u00e8 impostato!");
					new Exception("TRACE FITTIZIO").printStackTrace();
				}
				return;
			}
			this.popupMenu = getPopupMenuController();
			this.popupMenu.setElemento(this.documento);

			// A null result leaves the cached document unchanged, but listeners are still notified
			// with it below.
			DocCommandResult commandResult = this.popupMenu.openPopupMenuAndExecute(parent, this, null);
			if (commandResult != null) {
				// An updated element returned by the command takes precedence over the refresh
				// flag, so no re-read happens in that case.
				if (commandResult.getElementoUpdated() != null) {
					this.documento = (DocDACDocumenti)commandResult.getElementoUpdated();
				}
				else {
					if (commandResult.isRefresh()) {
						if (log.isDebugEnabled()) log.debug("rileggo il documento");
						this.documento = readDocumento(parent, this.documento);
					}
				}
			}

			fireCommandExecudedEvent(new DocCommandExecutionEvent(this, commandResult));
		}
	}

	/**
	 * Built on first use with the document and attachment entries hidden; later calls return the
	 * same instance.
	 */
	public DocDocumentoPopupMenu getPopupMenuController() {
		if (this.popupMenu == null) {
			this.popupMenu = new DocDocumentoPopupMenu(null);
			this.popupMenu.setShowDocumento(false);
			this.popupMenu.setShowAllegati(false);
		}
		return this.popupMenu;
	}

	/**
	 * Requires a non-null document with a pkid; the wait cursor is reset in finally even when the
	 * read throws.
	 */
	private static DocDACDocumenti readDocumento(BsfFRMBaseInternalFrame parent, DocDACDocumenti doc) {
		try {
			parent.setWaitCursor(true);

			DocDACDocumenti qbe = new DocDACDocumenti();
			qbe.selTipoDocumento();
			qbe.selTitolario();
			qbe.selProtocollo();
			qbe.selFascicolo();

			return DocDACDocumenti.readDocumento(qbe, doc.getPkid());
		}
		finally {
			parent.setWaitCursor(false);
		}
	}

	private void frame_dataSourceCleared(DataSourceEvent e) {
		System.out.println("frame_dataSourceCleared");
	}
	private void frame_dataSourcePutToUI(DataSourceEvent e) {
		System.out.println("frame_dataSourcePutToUI");
	}
	@Override
	public void setReadOnly(boolean readOnly) {
		if (log.isTraceEnabled()) log.trace("DocWCNDocumentActionsButton setReadOnly = " + readOnly);
		getPopupMenuController().setReadOnly(readOnly);
	}
	@Override
	public boolean isReadOnly() {
		return getPopupMenuController().isReadOnly();
	}

	/**
	 * Resolves the document only while the controller holds no element; after that the
	 * controller's element is returned, even if the cached field has since changed.
	 */
	public DocDACDocumenti initDocumento(BsfFRMBaseInternalFrame parent) {
		if (getPopupMenuController().getElemento() == null) {
			this.documento = retriveDocumento(parent);
			getPopupMenuController().setElemento(this.documento);
		}
		return (DocDACDocumenti)getPopupMenuController().getElemento();
	}

	/**
	 * Accepts null, which only updates the controller; a non-null document flagged for forced
	 * close makes the enclosing form close.
	 */
	public void refresh(DocDACDocumenti documento) {
		this.documento = documento;
		getPopupMenuController().refreshDocumento(documento);

		if ((documento != null) && (documento.isForceFrameClose())) {
			if (log.isDebugEnabled()) log.debug("forzo la chiusura della maschera chiamante su indicazione della BLG");
			final BsfFRMBaseInternalFrame parent = BsfUtils.lookForParentForm(this);
			if (parent != null) {
				// The flag is cleared first so that a later refresh with the same object does not
				// queue a second close; invokeLater defers the close until the current event has
				// finished processing.
				documento.setForceFrameClose(false);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						parent.doDefaultCloseAction();
					}
				});
			}
		}
	}

	public static void openDocument(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento, boolean readOnly, String appPrefix) {
		showDocumento(parent, documento, readOnly, appPrefix);
	}

	@SbvSwingOnly
	public static boolean showDocumento(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento, boolean readOnly, String appPrefix) {
		try {
			parent.setWaitCursor(true);

			CtlShowDetailsParams p = new CtlShowDetailsParams(parent);
			p.setEditMode(true);
			if (readOnly) {
				p.setReadOnly(readOnly);
			}
			p.setModal(false);
			if (appPrefix != null) {
				p.setUserParam("appPrefix", appPrefix);
			}

			if (log.isTraceEnabled()) log.trace("visualizzo il documento con count upd: " + documento.getCountUpd());
			if (documento.getPkid() ==  null) {
				//documento non ancora persistito: niente selezione persistita
				p.setPersistedDACSelection(false);
			}

			documento.showDetails(p);
			return false;
		}
		finally {
			parent.setWaitCursor(false);
		}
	}

	@SbvSwingOnly
	public static void showWorkflowLog(BsfFRMBaseInternalFrame parent, DocDACElementi elemento) {
		if (elemento.getIdWorkflowInstance() != null) {
			try {
				parent.setWaitCursor(true);
				WkfFRMInstanceToDoHistory frm = new WkfFRMInstanceToDoHistory(elemento.getIdWorkflowInstance(), "Log delle Attività");
				frm.centerOnFrame(parent);
				parent.openModal(frm);
			}
			catch(SagaException ex) {
				ex.show(parent);
			}
			finally {
				parent.setWaitCursor(false);
			}
		}
	}

	/**
	 * Maintenance mode needs debug menus plus config logging without debug logging. Outside that
	 * mode a running workflow, with no stop time, is refused. Returns true only after the remote
	 * removal succeeds.
	 */
	public static boolean deleteWorkflow(BsfFRMBaseInternalFrame parent, DocDACElementi elemento) {
		if (elemento.getIdWorkflowInstance() != null) {
			boolean manutenzione = MnuUtils.isDebug() && log.isConfigEnabled() && !(log.isDebugEnabled());
			WkfDACInstance wi = (WkfDACInstance)new WkfDACInstance().read(elemento.getIdWorkflowInstance());
			if (!manutenzione && (wi.getStopTime() == null)) {
				BsfMsg.error(parent, "L'iter di workflow deve essere terminato.");
				return false;
			}
			boolean ok = BsfMsg.confermaNoYes(parent, "ATTENZIONE: sar\u00e0 rimossa l'associazione all'iter di workflow corrente.\nSar\u00e0 perci\u00f2 possibile avviare un nuovo iter.\n\nSei sicuro di voler procedere?");
			if (!ok) {
				return false;
			}
			// The second confirmation is asked only in maintenance mode and decides whether the
			// workflow instance itself is deleted rather than just unlinked.
			boolean dropInstance = manutenzione && BsfMsg.confermaNoYes(parent, "FUNZIONE DI MANUTENZIONE\n\nDesideri ELIMINARE completamente l'iter di workflow attivo?");

			try {
				parent.setWaitCursor(true);
				parent.setStatusMessage("Eliminazione riferimento al workflow...");
				try {
					DocService.getBLGFlows().removeWorkflow(AutCFGClientSession.getUserSession(), elemento, dropInstance);
					if (dropInstance) {
						parent.setStatusMessage("Eliminazione workflow completata.");
					}
					else {
						parent.setStatusMessage("Eliminazione riferimento al workflow completata.");
					}
					return true;
				}
				catch (RemoteException ex) {
					// Converted so the outer catch shows the error and returns false.
					throw MsgUtils.toSagaException(ex);
				}
			}
			catch(SagaException ex) {
				ex.show(parent);
				return false;
			}
			finally {
				parent.setWaitCursor(false);
			}
		}
		return false;
	}

	/**
	 * Reserved documents are left unopened.
	 */
	public static void executeDefaultAction(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento, boolean readOnly, String appPrefix) {
		if (documento.isRiservato()) {
			return;
		}
		openDocument(parent, documento, readOnly, appPrefix);
	}

	/**
	 * Returns null when the document has no master or the master has no details; otherwise the
	 * detail chosen by DocFlowsUtils supplies the repository document.
	 */
	private static RepDACDocument getAllegatoPrincipale(DocDACDocumenti documento) {
		DocDACCollegatiMaster master = DocUtils.getDocMaster(documento);
		if (master != null) {
			List details = master.getDetails();
			if (details != null && details.size() > 0) {
				int idx = DocFlowsUtils.getIndexDocumentoPrincipale(details);
				DocDACCollegatiDetails det = (DocDACCollegatiDetails)details.get(idx);
				return det.getRepDocument();
			}
		}
		return null;
	}

	//------------------------------------------------------------------------------------------------
	//notifica dell'evento di comando eseguito ai listener registrati
	//------------------------------------------------------------------------------------------------
	private EventListenerList eventListeners = new EventListenerList();

	/**
	 * Passes the same event to every DocCommandExecutionListener registered through
	 * addCommandExecutionListener.
	 */
	protected synchronized void fireCommandExecudedEvent(DocCommandExecutionEvent event) {
		log.trace("Lancio l'evento 'command executed'");
		EventListener[] listeners = this.eventListeners.getListeners(DocCommandExecutionListener.class);
		// Fire the listeners
		for (int i = 0; i < listeners.length; i++) {
            ((DocCommandExecutionListener)listeners[i]).commandExecuted(event);
        }
	}
	public void addCommandExecutionListener(DocCommandExecutionListener listener) {
		this.eventListeners.add(DocCommandExecutionListener.class, listener);
	}
	public void removeCommandExecutionListener(DocCommandExecutionListener listener) {
		this.eventListeners.remove(DocCommandExecutionListener.class, listener);
	}
}
