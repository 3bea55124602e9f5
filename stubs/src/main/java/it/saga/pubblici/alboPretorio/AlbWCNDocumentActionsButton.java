// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.controls.CtlWCNButton;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.alboPretorio.commands.AlbCommandExecutionListener;

public class AlbWCNDocumentActionsButton extends CtlWCNButton {
    public void setToolbarDefaults() {
        // STUBTODO
    }

    public void addCommandExecutionListener(AlbCommandExecutionListener arg0) {
        // STUBTODO
    }

    private AlbDocumentoPopupMenu popupMenuController;

    public AlbDocumentoPopupMenu getPopupMenuController() {
        return popupMenuController;
    }

    public void setPopupMenuController(AlbDocumentoPopupMenu popupMenuController) {
        this.popupMenuController = popupMenuController;
    }

    private boolean readOnly;

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }


    private DocDACDocumenti documento;

    public DocDACDocumenti getDocumento() {
        return documento;
    }

    public void setDocumento(DocDACDocumenti documento) {
        this.documento = documento;
    }


}
