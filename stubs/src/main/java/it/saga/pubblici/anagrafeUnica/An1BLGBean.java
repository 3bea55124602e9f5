// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.messages.SagaException;

import java.util.List;

/** Session bean of the shared registry. */
public class An1BLGBean extends CdtBLGPkBaseClassBean {

    public List readRecapiti(AutCFGUserSession session, Long idAnagrafica) throws SagaException {
        return readCollection(session, "from An1DACRecapiti r where r.anagUnica.pkid=? and r.dataFin is null order by r.pkid",
                              new Object[]{idAnagrafica}).getList();
    }

    public CdtDACList readFigureRiferimento(AutCFGUserSession session, Long idAnagrafica, Integer tipoCarica) throws SagaException {
        return readCollection(session, "from An1DACFigureRiferimento f where f.idAnagUnica=? and f.carica.tipoCarica=? and f.dataFin is null order by f.pkid",
                              new Object[]{idAnagrafica, tipoCarica});
    }
}
