// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.Date;

import java.io.Serializable;

/** A case file (table pra_pratiche): number and year, subject, procedure, responsible user, documents. */
public class PraDACPratiche extends CdtDACLogBaseClass implements Serializable, DocCollegatiInterface {
    private String numero;
    private Long anno;
    private String oggetto;
    private PraDACProcedimenti procedimento;
    private UtrDACUtentiruoli utenteResp;
    private Date dataApertura;
    private Date dataChiusura;
    private Long idAoo;
    private Long masterId;
    /** The protocol the case file was opened from, if any. */
    private ProDACProtocollo protocollo;
    private DocDACCollegatiMaster docCollegati;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public Long getAnno() {
        return anno;
    }

    public void setAnno(Long anno) {
        this.anno = anno;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public PraDACProcedimenti getProcedimento() {
        return procedimento;
    }

    public void setProcedimento(PraDACProcedimenti procedimento) {
        this.procedimento = procedimento;
    }

    public UtrDACUtentiruoli getUtenteResp() {
        return utenteResp;
    }

    public void setUtenteResp(UtrDACUtentiruoli utenteResp) {
        this.utenteResp = utenteResp;
    }

    public Date getDataApertura() {
        return dataApertura;
    }

    public void setDataApertura(Date dataApertura) {
        this.dataApertura = dataApertura;
    }

    public Date getDataChiusura() {
        return dataChiusura;
    }

    public void setDataChiusura(Date dataChiusura) {
        this.dataChiusura = dataChiusura;
    }

    public Long getIdAoo() {
        return idAoo;
    }

    public void setIdAoo(Long idAoo) {
        this.idAoo = idAoo;
    }

    public Long getMasterId() {
        return masterId;
    }

    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    public DocDACCollegatiMaster getDocCollegati() {
        return docCollegati;
    }

    public void setDocCollegati(DocDACCollegatiMaster docCollegati) {
        this.docCollegati = docCollegati;
    }
    /** "number/year - procedure". */
    public String getDesPratica() {
        return (numero != null ? numero : "") + (anno != null ? "/" + anno : "") + (procedimento != null ? " - " + procedimento : "");
    }

    public void selProcedimento() {
        addRequestedDetail("procedimento");
    }

    public static PraDACPratiche readPratica(PraDACPratiche qbe, Long pkid) {
        try {
            try {
                return PraService.getBLG().read(AutCFGClientSession.getUserSession(), qbe, pkid);
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static PraDACPratiche readPratica(Long pkid) {
        return readPratica(new PraDACPratiche(), pkid);
    }

    public String toString() {
        return getDesPratica();
    }

    public ProDACProtocollo getProtocollo() {
        return protocollo;
    }

    public void setProtocollo(ProDACProtocollo protocollo) {
        this.protocollo = protocollo;
    }
}
