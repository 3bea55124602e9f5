// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.messages.SagaException;

import it.saga.pubblici.anagrafeUnica.search.An1SearchParameters;
import it.saga.pubblici.anagrafeUnica.search.An1SearchResults;

import java.util.ArrayList;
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

    public An1SearchResults searchAnagraficaExt(AutCFGUserSession session, An1SearchParameters params) throws SagaException {
        An1DACAnagrafeUnica ex = params.getExample();
        List found = new ArrayList();
        if (ex == null)
            return new An1SearchResults(found);
        String hql = "from An1DACAnagrafeUnica a where a.dataFin is null";
        List args = new ArrayList();
        String cf = ex.getCodiceFiscale() == null ? null : ex.getCodiceFiscale().trim().toUpperCase();
        if (cf != null && cf.length() > 0) {
            hql += " and upper(a.codiceFiscale) = ?";
            args.add(cf);
        } else if (ex.getCognome() != null && ex.getCognome().trim().length() > 0) {
            hql += params.isExact() ? " and upper(a.cognome) = ?" : " and upper(a.cognome) like ?";
            args.add(params.isExact() ? ex.getCognome().trim().toUpperCase() : ex.getCognome().trim().toUpperCase() + "%");
            if (ex.getNome() != null && ex.getNome().trim().length() > 0) {
                hql += params.isExact() ? " and upper(a.nome) = ?" : " and upper(a.nome) like ?";
                args.add(params.isExact() ? ex.getNome().trim().toUpperCase() : ex.getNome().trim().toUpperCase() + "%");
            }
        } else if (ex.getNominativo() != null && ex.getNominativo().trim().length() > 0) {
            hql += params.isExact() ? " and upper(a.nominativo) = ?" : " and upper(a.nominativo) like ?";
            args.add(params.isExact() ? ex.getNominativo().trim().toUpperCase() : "%" + ex.getNominativo().trim().toUpperCase() + "%");
        } else {
            return new An1SearchResults(found);
        }
        hql += " order by a.pkid";
        for (Object o : readCollection(session, hql, args.toArray()).getList()) {
            An1DACAnagrafeUnica a = (An1DACAnagrafeUnica) o;
            if (params.getSearchOnlyInCorrectsCF() && !An1DACAnagrafeUnica.CTL_CF_CORRETTO.equals(a.getCtlCodiceFiscale()))
                continue;
            found.add(a);
        }
        return new An1SearchResults(found);
    }
}
