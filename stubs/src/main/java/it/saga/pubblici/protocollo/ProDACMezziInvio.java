// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/** A means of sending or receiving (post, PEC, interoperability...) for a kind of correspondent (table pro_mezzi_invio). */
public class ProDACMezziInvio extends CdtDACLogBaseClass implements Serializable {
    private String codice;
    private String descrizione;
    private String codiceInterno;
    private Integer tipoMittdest;
    private Boolean flgDefault;

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getCodiceInterno() {
        return codiceInterno;
    }

    public void setCodiceInterno(String codiceInterno) {
        this.codiceInterno = codiceInterno;
    }

    public Integer getTipoMittdest() {
        return tipoMittdest;
    }

    public void setTipoMittdest(Integer tipoMittdest) {
        this.tipoMittdest = tipoMittdest;
    }

    public Boolean getFlgDefault() {
        return flgDefault;
    }

    public void setFlgDefault(Boolean flgDefault) {
        this.flgDefault = flgDefault;
    }
    public static ProDACMezziInvio readMezzoInvio(Long idMezzoInvio) {
        try {
            try {
                return ProService.getBLG().read(AutCFGClientSession.getUserSession(), new ProDACMezziInvio(), idMezzoInvio);
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static ProDACMezziInvio readMezzoInvioDefault(Integer tipoMittdest) throws SagaException {
        try {
            return ProService.getBLG().readMezzoInvioDefault(AutCFGClientSession.getUserSession(), tipoMittdest);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public String toString() {
        return descrizione != null ? descrizione : codice;
    }
}
