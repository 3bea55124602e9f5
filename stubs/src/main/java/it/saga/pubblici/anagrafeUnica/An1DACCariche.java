// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.messages.SagaException;

import java.util.List;

import java.io.Serializable;

/** An office a reference person holds (table an1_cariche). */
public class An1DACCariche extends CdtDACLogBaseClass implements Serializable {
    private Integer tipoCarica;
    private String des;

    public Integer getTipoCarica() {
        return tipoCarica;
    }

    public void setTipoCarica(Integer tipoCarica) {
        this.tipoCarica = tipoCarica;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
    public static final Integer TIPO_LEGALE_RAPPRESENTANTE = Integer.valueOf(1);

    /** The description of the first office of the kind. */
    public static String getDesTipoCarica(AutCFGUserSession session, Integer tipoCarica) throws SagaException {
        try {
            List l = An1Service.getBLGAn1().readCollection(session, "from An1DACCariche c where c.tipoCarica=? order by c.pkid", new Object[]{tipoCarica}).getList();
            return l.isEmpty() ? null : ((An1DACCariche) l.get(0)).getDes();
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }
}
