/*
 * Registers the component as an active copy-or-move drop target whose
 * DocCollegatiDropTargetListener forwards checks and dropped documents to the given host.
 */
package it.saga.library.documentiCollegati.dnd;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

public class DocDndUtils {
	public static void enableDropInComponent(Component control, DocCollegatiDropTargetHost collegatiTargetHost) {
		DropTargetListener dtListener = new DocCollegatiDropTargetListener(collegatiTargetHost);
		new DropTarget(control, DnDConstants.ACTION_COPY_OR_MOVE, dtListener, true);
	}
}
