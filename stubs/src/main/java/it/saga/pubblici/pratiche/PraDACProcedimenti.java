// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

public class PraDACProcedimenti extends CdtDACLogBaseClass {
    private Long idUtenteResp;

    public Long getIdUtenteResp() {
        return idUtenteResp;
    }

    public void setIdUtenteResp(Long idUtenteResp) {
        this.idUtenteResp = idUtenteResp;
    }

    private OrgDACOrganigramma ufficioResp;

    public OrgDACOrganigramma getUfficioResp() {
        return ufficioResp;
    }

    public void setUfficioResp(OrgDACOrganigramma ufficioResp) {
        this.ufficioResp = ufficioResp;
    }

    private Integer durataMax;

    public Integer getDurataMax() {
        return durataMax;
    }

    public void setDurataMax(Integer durataMax) {
        this.durataMax = durataMax;
    }

    public static Object readProcedimento(Long arg0) {
        return null; // STUBTODO
    }
}
