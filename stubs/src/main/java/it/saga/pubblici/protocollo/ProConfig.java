// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;

public class ProConfig {
    public static Object newInstance(AutCFGUserSession arg0) {
        return null; // STUBTODO
    }

    private boolean docEr;

    public boolean isDocEr() {
        return docEr;
    }

    public void setDocEr(boolean docEr) {
        this.docEr = docEr;
    }

    // CTOR[AutCFGUserSession]
    public ProConfig(AutCFGUserSession arg0) {
        // STUBTODO
    }

    private String denominazione;

    public String getDenominazione() {
        return denominazione;
    }

    public void setDenominazione(String denominazione) {
        this.denominazione = denominazione;
    }

    private String codiceAmministrazione;

    public String getCodiceAmministrazione() {
        return codiceAmministrazione;
    }

    public void setCodiceAmministrazione(String codiceAmministrazione) {
        this.codiceAmministrazione = codiceAmministrazione;
    }

    public static String getConfig() {
        return null; // STUBTODO
    }

    public static String buildAooParamsPrefix(ProDACAoo arg0) {
        return null; // STUBTODO
    }

    private boolean impresaInUnGiorno;

    public boolean isImpresaInUnGiorno() {
        return impresaInUnGiorno;
    }

    public void setImpresaInUnGiorno(boolean impresaInUnGiorno) {
        this.impresaInUnGiorno = impresaInUnGiorno;
    }

    private String repLibrary;

    public String getRepLibrary() {
        return repLibrary;
    }

    public void setRepLibrary(String repLibrary) {
        this.repLibrary = repLibrary;
    }

    private boolean docFlows;

    public boolean isDocFlows() {
        return docFlows;
    }

    public void setDocFlows(boolean docFlows) {
        this.docFlows = docFlows;
    }
}
