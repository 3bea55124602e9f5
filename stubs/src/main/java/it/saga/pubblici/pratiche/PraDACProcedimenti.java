// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.io.Serializable;

/** An administrative procedure a case file follows: responsible office and user, maximum duration in days, workflow (table pra_procedimenti). */
public class PraDACProcedimenti extends CdtDACLogBaseClass implements Serializable {
    private String codice;
    private String des;
    private String appPrefix;
    private Long idUtenteResp;
    private OrgDACOrganigramma ufficioResp;
    private Integer durataMax;
    private String workflowClassName;

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public Long getIdUtenteResp() {
        return idUtenteResp;
    }

    public void setIdUtenteResp(Long idUtenteResp) {
        this.idUtenteResp = idUtenteResp;
    }

    public OrgDACOrganigramma getUfficioResp() {
        return ufficioResp;
    }

    public void setUfficioResp(OrgDACOrganigramma ufficioResp) {
        this.ufficioResp = ufficioResp;
    }

    public Integer getDurataMax() {
        return durataMax;
    }

    public void setDurataMax(Integer durataMax) {
        this.durataMax = durataMax;
    }

    public String getWorkflowClassName() {
        return workflowClassName;
    }

    public void setWorkflowClassName(String workflowClassName) {
        this.workflowClassName = workflowClassName;
    }
    public static PraDACProcedimenti readProcedimento(Long pkid) {
        try {
            try {
                return PraService.getBLG().read(AutCFGClientSession.getUserSession(), new PraDACProcedimenti(), pkid);
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public String toString() {
        return des;
    }
}
