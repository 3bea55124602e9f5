// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;
import java.util.Date;

/**
 * A publication on the notice board (table alb_affissioni): its number in the register, the
 * period it stays published and the documents published (repository ids, comma separated).
 */
public class AlbDACAffissioni extends CdtDACLogBaseClass implements Serializable {
    private Long numRegistrazione;
    private Long annoRegistrazione;
    private Date dataRegistrazione;
    private Date dataRichiesta;
    private Date dataInizioAffissione;
    private Date dataFineAffissione;
    private String oggetto;
    private String tipoAtto;
    private Long idUfficioMittente;
    private Long idElementoDocumentale;
    private String documenti;

    public Long getNumRegistrazione() {
        return numRegistrazione;
    }

    public void setNumRegistrazione(Long numRegistrazione) {
        this.numRegistrazione = numRegistrazione;
    }

    public Long getAnnoRegistrazione() {
        return annoRegistrazione;
    }

    public void setAnnoRegistrazione(Long annoRegistrazione) {
        this.annoRegistrazione = annoRegistrazione;
    }

    public Date getDataRegistrazione() {
        return dataRegistrazione;
    }

    public void setDataRegistrazione(Date dataRegistrazione) {
        this.dataRegistrazione = dataRegistrazione;
    }

    public Date getDataRichiesta() {
        return dataRichiesta;
    }

    public void setDataRichiesta(Date dataRichiesta) {
        this.dataRichiesta = dataRichiesta;
    }

    public Date getDataInizioAffissione() {
        return dataInizioAffissione;
    }

    public void setDataInizioAffissione(Date dataInizioAffissione) {
        this.dataInizioAffissione = dataInizioAffissione;
    }

    public Date getDataFineAffissione() {
        return dataFineAffissione;
    }

    public void setDataFineAffissione(Date dataFineAffissione) {
        this.dataFineAffissione = dataFineAffissione;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public String getTipoAtto() {
        return tipoAtto;
    }

    public void setTipoAtto(String tipoAtto) {
        this.tipoAtto = tipoAtto;
    }

    public Long getIdUfficioMittente() {
        return idUfficioMittente;
    }

    public void setIdUfficioMittente(Long idUfficioMittente) {
        this.idUfficioMittente = idUfficioMittente;
    }

    public Long getIdElementoDocumentale() {
        return idElementoDocumentale;
    }

    public void setIdElementoDocumentale(Long idElementoDocumentale) {
        this.idElementoDocumentale = idElementoDocumentale;
    }

    public String getDocumenti() {
        return documenti;
    }

    public void setDocumenti(String documenti) {
        this.documenti = documenti;
    }
    /** "Da pubblicare", "In pubblicazione" or "Pubblicazione conclusa", as of today. */
    public String desStatoPubblicazione() {
        Date now = new Date();
        if (dataInizioAffissione == null || now.before(dataInizioAffissione))
            return "Da pubblicare";
        if (dataFineAffissione == null || !now.after(dataFineAffissione))
            return "In pubblicazione";
        return "Pubblicazione conclusa";
    }

    public String toString() {
        return "Affissione n. " + numRegistrazione + "/" + annoRegistrazione;
    }

    /** The posting with the key, with its data (null for a null key). */
    public static AlbDACAffissioni read(Long pkid) {
        if (pkid == null)
            return null;
        try {
            it.saga.library.commonDataTypes.CdtBLGGenericDBOperation blg = (it.saga.library.commonDataTypes.CdtBLGGenericDBOperation)
                    it.saga.library.commonDataTypes.CdtBeanBuilder.getBlg(it.saga.library.commonDataTypes.CdtBLGGenericDBOperation.class);
            return blg.read(it.saga.library.authentication.AutCFGClientSession.getUserSession(), new AlbDACAffissioni(), pkid);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
}
