/*
 * Turns AWT drag-and-drop gestures on a component into linked-document details for a
 * DocCollegatiDropTargetHost. During dragEnter and dragOver, the host may first veto the gesture,
 * and then the offered flavors are checked. On drop, a flavor is chosen and the transfer data is
 * read. A list of files goes through dropFiles. A single dragged linked document is checked
 * against the host's current details and copied by dropDetail. The host supplies the parent frame
 * for messages, the existing details and the final addDetails call.
 */
package it.saga.library.documentiCollegati.dnd;

import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnUtils;
import it.saga.library.documentiCollegati.DocCollegatiTransferable;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataClassDescriptor;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocCollegatiDropTargetListener implements DropTargetListener {
	private static final Log log = Log.getLog(DocCollegatiDropTargetListener.class);

	/**
	 * Receives the results. When it is null, drags skip the host veto and drops add nothing.
	 */
	private DocCollegatiDropTargetHost collegatiTargetHost = null;

	public DocCollegatiDropTargetListener(DocCollegatiDropTargetHost collegatiTargetHost) {
		this.collegatiTargetHost = collegatiTargetHost;
	}

	/**
	 * Drag-time check that passes only when the source offers the serialized linked-document
	 * flavor or the platform file-list flavor. A source offering only the JVM-local flavor is
	 * rejected at this stage.
	 */
	private boolean isDragFlavorSupported(DropTargetDragEvent e) {
		if (e.isDataFlavorSupported(DocCollegatiTransferable.DATA_FLAVOR_COLLEGATI_SERIAL)) {
			if (log.isTraceEnabled())
				log.trace("data flavor: DOCUMENTO COLLEGATO");
			return true;
		} else if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			if (log.isTraceEnabled())
				log.trace("data flavor: FILE");
			return true;
		} else
			return false;
	}

	/**
	 * Fixed priority: file list first, then the JVM-local linked-document flavor, then the
	 * serialized one. A source offering both files and a linked document is read as files. Null
	 * makes drop() reject before accepting.
	 */
	private DataFlavor chooseDropFlavor(DropTargetDropEvent e) {
		if (log.isTraceEnabled())
			log.trace("chooseDropFlavor - current data flavors: " + e.getCurrentDataFlavorsAsList());
		if (log.isTraceEnabled())
			log.trace("- source: " + e.getSource());
		if (log.isTraceEnabled())
			log.trace("- source actions: " + e.getSourceActions());
		if (log.isTraceEnabled())
			log.trace("- drop target context: " + e.getDropTargetContext());
		if (log.isTraceEnabled())
			log.trace("- local transfer: " + e.isLocalTransfer());
		if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			return DataFlavor.javaFileListFlavor;
		else if (e.isDataFlavorSupported(DocCollegatiTransferable.DATA_FLAVOR_COLLEGATI_JVMLOCAL))
			return DocCollegatiTransferable.DATA_FLAVOR_COLLEGATI_JVMLOCAL;
		else if (e.isDataFlavorSupported(DocCollegatiTransferable.DATA_FLAVOR_COLLEGATI_SERIAL))
			return DocCollegatiTransferable.DATA_FLAVOR_COLLEGATI_SERIAL;
		else
			return null;
	}

	/**
	 * The drop action is only logged, so whatever action the source offers is accepted as it
	 * stands.
	 */
	private boolean isDragOk(DropTargetDragEvent e) {
		if (!isDragFlavorSupported(e)) {
			if (log.isTraceEnabled())
				log.trace("isDragOk: no flavors chosen");
			return false;
		}

		int da = e.getDropAction();
		if (log.isDebugEnabled())
			log.debug("dt drop action " + da);

		return true;
	}

	/**
	 * Called when the drag enters the component.
	 */
	public void dragEnter(DropTargetDragEvent e) {
		dragEnterAndOver(e);
	}

	public void dragOver(DropTargetDragEvent e) {
		dragEnterAndOver(e);
	}

	/**
	 * Shared by dragEnter and dragOver, so the check repeats as the pointer moves. The host's
	 * acceptDrag veto comes first, then the flavor check. Only when both pass is the drag accepted
	 * with the event's current action.
	 */
	private void dragEnterAndOver(DropTargetDragEvent e) {
		if (log.isTraceEnabled())
			log.trace("dtlistener dragEnter source=" + e.getSource() + " - " + e.getSource().getClass().getName());

		if (collegatiTargetHost != null) {
			if (!collegatiTargetHost.acceptDrag(e)) {
				if (log.isTraceEnabled())
					log.trace("drag rejected by target");
				e.rejectDrag();
				return;
			}
		}

		if (!isDragOk(e)) {
			if (log.isTraceEnabled())
				log.trace("enter not ok");
			e.rejectDrag();
			return;
		}

		if (log.isTraceEnabled())
			log.trace("drag enter: accepting " + e.getDropAction());
		e.acceptDrag(e.getDropAction());
	}

	/**
	 * Called if the user has modified the current drop gesture.
	 * 
	 * @param e
	 *            the DropTargetDragEvent
	 */
	public void dropActionChanged(DropTargetDragEvent e) {
		// Unlike enter and over, a changed gesture (for example, pressing a modifier key) is
		// judged by the flavor check alone, without asking the host.
		if (!isDragOk(e)) {
			if (log.isTraceEnabled())
				log.trace("dtlistener changed not ok");
			e.rejectDrag();
			return;
		}

		if (log.isTraceEnabled())
			log.trace("dt changed: accepting" + e.getDropAction());
		e.acceptDrag(e.getDropAction());
	}

	/**
	 * Only logs the exit.
	 * 
	 * @param e
	 *            the DropTargetEvent
	 */
	public void dragExit(DropTargetEvent e) {
		if (log.isTraceEnabled())
			log.trace("dtlistener dragExit");
	}

	/**
	 * 
	 * @param e
	 *            the DropTargetDropEvent
	 */
	@SuppressWarnings({ "rawtypes" })
	public void drop(DropTargetDropEvent e) {
		if (log.isTraceEnabled())
			log.trace("dtlistener drop");
		DataFlavor chosen = chooseDropFlavor(e);
		if (chosen == null) {
			log.error("No flavor match found");
			e.rejectDrop();
			return;
		} else
			log.error("Chosen data flavor is " + chosen.getMimeType());

		Object data = null;
		int dropAction = DnDConstants.ACTION_COPY_OR_MOVE;
		if (log.isTraceEnabled())
			log.trace("drop action=" + e.getDropAction());
		dropAction = e.getDropAction();
		// The drop is accepted before the data is read. Any failure while reading, including null
		// data turned into an exception, ends the drop with dropComplete(false).
		try {
			e.acceptDrop(dropAction);
			data = e.getTransferable().getTransferData(chosen);
			if (data == null)
				throw new NullPointerException();
		} catch (Throwable t) {
			log.error("Couldn't get transfer data: " + t.getMessage());
			t.printStackTrace();
			e.dropComplete(false);
			return;
		}
		if (log.isTraceEnabled())
			log.trace("Got data: " + data.getClass().getName());

		if (data instanceof java.util.List) {
			if (log.isTraceEnabled())
				log.trace("FILE LIST! " + chosen.getSubType());
			if (log.isTraceEnabled())
				log.trace("primary type=" + chosen.getPrimaryType());
			if (log.isTraceEnabled())
				log.trace("sub type=" + chosen.getSubType());

			// Only the standard file-list flavor, whose MIME subtype is x-java-file-list, is
			// converted, with its elements cast to File one by one. A list under another subtype
			// adds nothing, yet the drop still reaches dropComplete(true).
			if (chosen.getSubType().equals("x-java-file-list")) {
				java.util.List fileList = (java.util.List) data;
				if (log.isDebugEnabled())
					log.debug("elements are " + fileList);

				File[] files = new File[fileList.size()];
				for (int i = 0; i < fileList.size(); i++)
					files[i] = (File) fileList.get(i);
				dropFiles(files);
			}
		} else if (data instanceof DocCollegatiTransferable) {
			if (log.isTraceEnabled())
				log.trace("documento collegato! " + chosen.getSubType());
			if (log.isTraceEnabled())
				log.trace("primary type=" + chosen.getPrimaryType());
			if (log.isTraceEnabled())
				log.trace("sub type=" + chosen.getSubType());

			DocCollegatiTransferable transferable = (DocCollegatiTransferable) data;
			DocDACCollegatiDetails detail = transferable.getDetail();
			if (detail != null) {
				List<DocDACCollegatiDetails> dets = new ArrayList<DocDACCollegatiDetails>();
				// If reading the current details fails, the error is shown and the duplicate check
				// runs on an empty list, so the drop goes ahead.
				if (collegatiTargetHost != null) {
					try {
						dets = collegatiTargetHost.getDetails();
					} catch (SagaException ex) {
						ex.show(collegatiTargetHost.getParentFrame());
					}
				}

				if (dets != null) {
					// An equal detail means the item was dropped onto the list it came from, and
					// it is cancelled silently. An equal link means the document is already
					// listed, and an error is shown. Both cases complete the drop as failed.
					for (int i = 0; i < dets.size(); i++) {
						DocDACCollegatiDetails d = dets.get(i);
						if (detail.equals(d)) {
							System.out.println("drop su me stesso --> annullo");
							e.dropComplete(false);
							return;
						} else if (detail.equalsLink(d)) {
							System.out.println("il documento è già presente!!");
							BsfMsg.error(collegatiTargetHost.getParentFrame(), "Il documento è già presente in elenco.");
							e.dropComplete(false);
							return;
						}
					}
				}
				dropDetail(e, detail);
			}
		} else {
			if (log.isTraceEnabled())
				log.trace("drop: rejecting");
			e.dropComplete(false);
			return;
		}

		e.dropComplete(true);
	}

	/**
	 * Builds one detail per dropped regular file that DocUtils.checkFileForImport allows;
	 * directories are skipped. A file whose check throws shows its error while the rest continue.
	 * Survivors reach the host in one addDetails call, skipped when none remain. For example, a
	 * folder, a rejected file and a valid file yield one detail.
	 */
	@SuppressWarnings("unchecked")
	protected void dropFiles(File[] files) {
		if (collegatiTargetHost != null) {
			List<DocDACCollegatiDetails> details = new ArrayList<DocDACCollegatiDetails>();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				log.debug("file=" + file);

				if (file.isFile()) {
					try {
						if (DocUtils.checkFileForImport(collegatiTargetHost.getParentFrame(), file)) {
							details.add(DocDACCollegatiDetails.newInstanceFromFile(file));
						}
					} catch (SagaException ex) {
						ex.show(collegatiTargetHost.getParentFrame());
					}
				}
			}

			if (details.size() > 0) {
				try {
					DocDACCollegatiDetails[] dd = details.toArray(new DocDACCollegatiDetails[details.size()]);
					collegatiTargetHost.addDetails(dd);
				} catch (SagaException ex) {
					ex.show(collegatiTargetHost.getParentFrame());
				}
			}
		}
	}

	/**
	 * Adds a copy made by cloneObj and marked new by prepareForNewInsert, never the dragged
	 * instance. When the detail has an attachment whose repository document already has a primary
	 * key, the user must agree to copy it. Declining completes the drop as failed.
	 */
	protected void dropDetail(DropTargetDropEvent e, DocDACCollegatiDetails detail) {
		if (log.isTraceEnabled())
			log.trace("dropDetail " + detail);
		if (collegatiTargetHost != null) {
			try {
				boolean cloneRepDocument = false;
				if (detail.getAllegato() != null) {
					if (detail.getRepDocument() != null && detail.getRepDocument().getPkid() != null) {
						cloneRepDocument = BsfMsg
								.confermaYesNo(
										collegatiTargetHost.getParentFrame(),
										"ATTENZIONE: stai tentando di riferire un DOCUMENTO PROTOCOLLATO.\n\n"
												+ "Il documento originale non può essere referenziato nè modificato.\n\n"
												+ "Desideri creare una COPIA del documento?");
						if (!cloneRepDocument) {
							e.dropComplete(false);
							return;
						}
					}
				}

				DocDACCollegatiDetails d = CmnUtils.cloneObj(detail);
				d.prepareForNewInsert();
				// For a confirmed copy, the repository document's content is extracted, the
				// document is marked new, and its ACL, related items and metadata are cleared.
				if (cloneRepDocument && d.getRepDocument() != null) {
					d.getRepDocument().docExtractAndFillContent();
					d.getRepDocument().prepareForNewInsert();
					d.getRepDocument().setACL(null);
					d.getRepDocument().setRelated(null);
					d.getRepDocument().setMetadata((RepDACMetadataClassDescriptor) null);
				}

				collegatiTargetHost.addDetails(new DocDACCollegatiDetails[] { d });
			} catch (SagaException ex) {
				ex.show(collegatiTargetHost.getParentFrame());
			}
		}
	}
}
