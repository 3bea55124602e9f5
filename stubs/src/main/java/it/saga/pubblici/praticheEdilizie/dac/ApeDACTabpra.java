// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.dac); not part of this project.
package it.saga.pubblici.praticheEdilizie.dac;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.pubblici.pratiche.PraDACProcedimenti;

/** Which procedure of the case register a kind of building application (per application) is handled by. */
public class ApeDACTabpra extends CdtDACLogBaseClass {
    private String appPrefix;
    private String argomentoWeb;
    private java.util.Date datfin;
    private String descrizione;
    private PraDACProcedimenti procedimento;

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    /** The subject code the web front office sends for this kind of application. */
    public String getArgomentoWeb() {
        return argomentoWeb;
    }

    public void setArgomentoWeb(String argomentoWeb) {
        this.argomentoWeb = argomentoWeb;
    }

    /** When the entry was closed (null while in use). */
    public java.util.Date getDatfin() {
        return datfin;
    }

    public void setDatfin(java.util.Date datfin) {
        this.datfin = datfin;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public PraDACProcedimenti getProcedimento() {
        return procedimento;
    }

    public void setProcedimento(PraDACProcedimenti procedimento) {
        this.procedimento = procedimento;
    }
}
