// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class ProDACProtocolloLog extends CdtDACLogBaseClass {
    public static final String STATO_ESECUTIVA = "STATO_ESECUTIVA"; // STUBTODO

    private String utenteRichiesta;

    public String getUtenteRichiesta() {
        return utenteRichiesta;
    }

    public void setUtenteRichiesta(String utenteRichiesta) {
        this.utenteRichiesta = utenteRichiesta;
    }

    private String dtRichiesta;

    public String getDtRichiesta() {
        return dtRichiesta;
    }

    public void setDtRichiesta(String dtRichiesta) {
        this.dtRichiesta = dtRichiesta;
    }

    private String desTipo;

    public String getDesTipo() {
        return desTipo;
    }

    public void setDesTipo(String desTipo) {
        this.desTipo = desTipo;
    }

    private String desRichiesta;

    public String getDesRichiesta() {
        return desRichiesta;
    }

    public void setDesRichiesta(String desRichiesta) {
        this.desRichiesta = desRichiesta;
    }

    private String dtEsecuzione;

    public String getDtEsecuzione() {
        return dtEsecuzione;
    }

    public void setDtEsecuzione(String dtEsecuzione) {
        this.dtEsecuzione = dtEsecuzione;
    }

    private String desUtente;

    public String getDesUtente() {
        return desUtente;
    }

    public void setDesUtente(String desUtente) {
        this.desUtente = desUtente;
    }

    private String desMotivoAuth;

    public String getDesMotivoAuth() {
        return desMotivoAuth;
    }

    public void setDesMotivoAuth(String desMotivoAuth) {
        this.desMotivoAuth = desMotivoAuth;
    }
}
