// Stand-in for the resolutions application (it.saga.pubblici.delibere); not part of this project.
package it.saga.pubblici.delibere;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class DlbDACVerbale extends CdtDACLogBaseClass {
    private String desVerbale;

    public String getDesVerbale() {
        return desVerbale;
    }

    public void setDesVerbale(String desVerbale) {
        this.desVerbale = desVerbale;
    }

    private String oggetto;

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }
    private Long idDocumento;

    public Long getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(Long idDocumento) {
        this.idDocumento = idDocumento;
    }
}
