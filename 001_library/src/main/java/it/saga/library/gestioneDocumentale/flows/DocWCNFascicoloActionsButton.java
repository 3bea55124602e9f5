/*
 * A Swing button that, when clicked, resolves the document of its enclosing form using the same
 * countUpd rule as the document actions button, then shows a new folder-actions popup just below
 * itself. The cached document only decides whether the menu opens; it is not passed to the popup.
 * The icon shows as expanded while the menu is open, and the selected entry is then executed
 * against the form.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.controls.CtlImages;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlReadOnlyInterface;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.logging.Log;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DocWCNFascicoloActionsButton extends CtlWCNButton
implements CtlReadOnlyInterface {
	private static final Log log = Log.getLog(DocWCNFascicoloActionsButton.class);
	private DocDACDocumenti documento;

	/**
	 * Applied to each popup as it is created, since every click builds a new one.
	 */
	private boolean readOnly = false;

	public DocWCNFascicoloActionsButton() {
		super("Azioni", CtlImages.Collapsed);
		setToolTipText("Azioni documentali");
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				this_actionPerformed(e);
			}
		});
	}

	private void this_actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (log.isTraceEnabled()) log.trace("btnDocFlowsActions_actionPerformed source=" + source);
		if (source instanceof Component) {
			BsfFRMBaseInternalFrame parent = BsfUtils.lookForParentForm((Component)source);
			if (log.isTraceEnabled()) log.trace("parent=" + parent);
			DocDACDocumenti doc = DocFlowsInternalFramePlugin.retrieveElementoDocumentale(parent);
			// Same rule as the document button: a newer form copy, by countUpd, replaces the
			// cached document; a null form countUpd with a non-null cached one keeps the cached one.
			if (this.documento == null) {
				this.documento = doc;
			}
			else {
				if (doc != null) {
					if ((this.documento.getCountUpd() == null) || ((doc.getCountUpd() != null) && (this.documento.getCountUpd() < doc.getCountUpd()))) {
						this.documento = doc;
					}
				}
			}
			if (log.isTraceEnabled()) log.trace("documento=" + this.documento);
			if (this.documento == null) {
				// With no document the menu does not open and the icon stays collapsed.
				return;
			}

			setIcon(CtlImages.Expanded);

			DocFascicoloPopupMenu popupMenu = new DocFascicoloPopupMenu(null);
			popupMenu.setShowInfo(false);

			popupMenu.setReadOnly(this.readOnly);

			CtlPopupMenu popMenu = popupMenu.getPopupMenu(parent);

			// Places the menu's top-left corner at the button's bottom-left, for example (0, 24)
			// for a button 24 pixels high.
			int x = 0;
			int y = getHeight();
			popMenu.setPosition(new Point(x, y));
			// popup() returns the selected entry, so the icon is reset only after it returns, and
			// that entry is handed to executeAction.
			Object result = popMenu.popup();

			setIcon(CtlImages.Collapsed);

			popupMenu.executeAction(parent, result);
		}
	}
	@Override
	public void setReadOnly(boolean readOnly) {
		if (log.isTraceEnabled()) log.trace("DocWCNFascicoloActionsButton setReadOnly = " + readOnly);
		this.readOnly = readOnly;
	}
	@Override
	public boolean isReadOnly() {
		return this.readOnly;
	}
}
