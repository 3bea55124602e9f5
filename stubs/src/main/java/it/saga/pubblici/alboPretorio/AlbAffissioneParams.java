// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import java.util.Date;

public class AlbAffissioneParams {
    public void addDocumentoAffisione(AlbDocumentoAffissione arg0) {
        // STUBTODO
    }

    private An1DACAnagrafeUnica anagrafica;

    public An1DACAnagrafeUnica getAnagrafica() {
        return anagrafica;
    }

    public void setAnagrafica(An1DACAnagrafeUnica anagrafica) {
        this.anagrafica = anagrafica;
    }

    private OrgDACOrganigramma ufficioMittente;

    public OrgDACOrganigramma getUfficioMittente() {
        return ufficioMittente;
    }

    public void setUfficioMittente(OrgDACOrganigramma ufficioMittente) {
        this.ufficioMittente = ufficioMittente;
    }

    private String tipoAtto;

    public String getTipoAtto() {
        return tipoAtto;
    }

    public void setTipoAtto(String tipoAtto) {
        this.tipoAtto = tipoAtto;
    }

    private DocDACDocumenti elementoDocumentale;

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }

    private Date dataPubblicazioneIni;

    public Date getDataPubblicazioneIni() {
        return dataPubblicazioneIni;
    }

    public void setDataPubblicazioneIni(Date dataPubblicazioneIni) {
        this.dataPubblicazioneIni = dataPubblicazioneIni;
    }
    private String numeroDocumento;

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    private Date dataDocumento;

    public Date getDataDocumento() {
        return dataDocumento;
    }

    public void setDataDocumento(Date dataDocumento) {
        this.dataDocumento = dataDocumento;
    }

    private String oggetto;

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }
}
