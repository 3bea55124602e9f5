// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One moment in the history of the classification scheme: the date on which some of its entries
 * were closed. Not stored; read from the closing dates of the entries of an AOO.
 */
public class ProDACTitolarioStoria extends CdtDACLogBaseClass {
    private Date dataRif;

    public ProDACTitolarioStoria() {
    }

    public ProDACTitolarioStoria(Date dataRif) {
        this.dataRif = dataRif;
    }

    public Date getDataRif() {
        return dataRif;
    }

    public void setDataRif(Date dataRif) {
        this.dataRif = dataRif;
    }

    /** The distinct closing dates of the entries of the AOO, latest first. */
    public static List readStoria(Long idAoo) {
        List result = new ArrayList();
        try {
            List params = new ArrayList();
            String hql = "select distinct t.dataFin from ProDACTitolario t where t.dataFin is not null";
            if (idAoo != null) {
                hql += " and t.idAoo = ?";
                params.add(idAoo);
            }
            hql += " order by t.dataFin desc";
            List dates = ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(), hql, params.toArray()).getList();
            for (Object d : dates)
                result.add(new ProDACTitolarioStoria((Date) d));
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        return result;
    }

    public String toString() {
        return dataRif == null ? "" : it.saga.library.common.CmnDateUtil.datetimeToString(dataRif);
    }
}
