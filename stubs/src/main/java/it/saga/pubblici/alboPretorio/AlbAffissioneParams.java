// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** What to publish on the notice board: the act, who publishes it, and its documents. */
public class AlbAffissioneParams implements Serializable {
    private final List<AlbDocumentoAffissione> documenti = new ArrayList<AlbDocumentoAffissione>();

    private An1DACAnagrafeUnica anagrafica;
    private OrgDACOrganigramma ufficioMittente;
    private String tipoAtto;
    private DocDACDocumenti elementoDocumentale;
    private Date dataPubblicazioneIni;
    private String numeroDocumento;
    private Date dataDocumento;
    private String oggetto;

    public An1DACAnagrafeUnica getAnagrafica() {
        return anagrafica;
    }

    public void setAnagrafica(An1DACAnagrafeUnica anagrafica) {
        this.anagrafica = anagrafica;
    }

    public OrgDACOrganigramma getUfficioMittente() {
        return ufficioMittente;
    }

    public void setUfficioMittente(OrgDACOrganigramma ufficioMittente) {
        this.ufficioMittente = ufficioMittente;
    }

    public String getTipoAtto() {
        return tipoAtto;
    }

    public void setTipoAtto(String tipoAtto) {
        this.tipoAtto = tipoAtto;
    }

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }

    public Date getDataPubblicazioneIni() {
        return dataPubblicazioneIni;
    }

    public void setDataPubblicazioneIni(Date dataPubblicazioneIni) {
        this.dataPubblicazioneIni = dataPubblicazioneIni;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public Date getDataDocumento() {
        return dataDocumento;
    }

    public void setDataDocumento(Date dataDocumento) {
        this.dataDocumento = dataDocumento;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }
    public void addDocumentoAffisione(AlbDocumentoAffissione documento) {
        documenti.add(documento);
    }

    public List<AlbDocumentoAffissione> getDocumenti() {
        return documenti;
    }
}
