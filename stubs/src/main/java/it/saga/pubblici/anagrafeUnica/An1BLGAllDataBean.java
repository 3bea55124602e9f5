// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;

/**
 * Saves an entry: its details first (when changed), then the entry (when changed or new), then
 * the contacts and reference people to save, tied to the entry.
 */
public class An1BLGAllDataBean extends CdtBLGPkBaseClassBean {

    public An1AllDataContainer saveAll(AutCFGUserSession session, An1AllDataContainer container) throws SagaException {
        An1DACAnagrafeUnica an1 = container.getAnagrafica();
        if (container.dettagliModified && an1.getDettagli() != null)
            an1.setDettagli(save(session, an1.getDettagli()));
        if (container.anagraficaModified || an1.getPkid() == null) {
            an1.updateNominativo();
            an1 = save(session, an1);
            container.setAnagrafica(an1);
        }
        for (Object o : container.getRecapitiToSave()) {
            An1DACRecapiti r = (An1DACRecapiti) o;
            r.setAnagUnica(an1);
            CdtDACPkBaseClass saved = save(session, r);
            if (!container.getRecapiti().contains(saved))
                container.getRecapiti().add((An1DACRecapiti) saved);
        }
        for (Object o : container.getFigureToSave()) {
            An1DACFigureRiferimento f = (An1DACFigureRiferimento) o;
            f.setIdAnagUnica(an1.getPkid());
            save(session, f);
        }
        container.getRecapitiToSave().clear();
        container.getFigureToSave().clear();
        container.anagraficaModified = false;
        container.dettagliModified = false;
        return container;
    }
}
