// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.controls.CtlWCNButton;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.alboPretorio.commands.AlbCommandExecutionEvent;
import it.saga.pubblici.alboPretorio.commands.AlbCommandExecutionListener;
import it.saga.pubblici.alboPretorio.commands.AlbCommandResult;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Toolbar button with the notice board commands of a document: show its publication (when it
 * has one). Listeners hear when a command has changed the document.
 */
public class AlbWCNDocumentActionsButton extends CtlWCNButton {
    private final AlbDocumentoPopupMenu popupMenuController = new AlbDocumentoPopupMenu();
    private final List<AlbCommandExecutionListener> listeners = new ArrayList<AlbCommandExecutionListener>();
    private DocDACDocumenti documento;
    private boolean readOnly;

    public AlbWCNDocumentActionsButton() {
        setText("Albo");
        addActionListener(e -> showMenu());
    }

    private void showMenu() {
        JPopupMenu menu = new JPopupMenu();
        if (popupMenuController.getShowAlboDocumento() && documento != null && documento.getAffissione() != null) {
            JMenuItem item = new JMenuItem("Visualizza affissione");
            item.addActionListener(e -> {
                AlbFRMAffissioni frm = new AlbFRMAffissioni(documento.getAffissione().getPkid(), readOnly);
                frm.centerOnFrame(it.saga.library.baseForms.BsfUtils.lookForParentForm(this));
                it.saga.library.baseForms.BsfUtils.lookForParentForm(this).openModal(frm);
                fire(new AlbCommandResult(!readOnly));
            });
            menu.add(item);
        }
        if (menu.getComponentCount() == 0)
            menu.add(new JMenuItem("Nessuna pubblicazione")).setEnabled(false);
        menu.show(this, 0, getHeight());
    }

    private void fire(AlbCommandResult result) {
        AlbCommandExecutionEvent ev = new AlbCommandExecutionEvent(this, result);
        for (AlbCommandExecutionListener l : listeners)
            l.commandExecuted(ev);
    }

    public void addCommandExecutionListener(AlbCommandExecutionListener l) {
        listeners.add(l);
    }

    public AlbDocumentoPopupMenu getPopupMenuController() {
        return popupMenuController;
    }

    public DocDACDocumenti getDocumento() {
        return documento;
    }

    public void setDocumento(DocDACDocumenti documento) {
        this.documento = documento;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
