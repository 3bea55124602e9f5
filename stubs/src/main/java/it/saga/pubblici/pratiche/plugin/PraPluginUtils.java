// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche.plugin;

import it.saga.library.messages.SagaException;

import it.saga.pubblici.pratiche.PraFRMPratiche;
import it.saga.pubblici.pratiche.PraPraticheParams;

/** Opens the case-files windows from other modules. */
public class PraPluginUtils {

    public static void openFramePratica(PraPraticheParams params, PraOpenFrameParams openParams) throws SagaException {
        PraFRMPratiche frm = new PraFRMPratiche(params);
        frm.setReadOnly(openParams.getReadOnly());
        frm.setEditMode(!openParams.getReadOnly());
        frm.centerOnFrame(openParams.getParent());
        if (openParams.getModal())
            openParams.getParent().openModal(frm);
        else
            openParams.getParent().openForm(frm);
    }
}
