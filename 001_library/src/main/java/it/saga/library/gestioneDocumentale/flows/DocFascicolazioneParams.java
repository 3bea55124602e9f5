/*
 * Holds the inputs of a document fascicolazione: the document, its titolario and main fascicolo,
 * plus optional secondary fascicoli as relations. The three core fields are set by the constructor
 * and can be changed only from inside this package. The secondary array is public and can also be
 * set fluently through fascicoliSecondari.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.pubblici.protocollo.ProDACTitolario;

import java.io.Serializable;

public class DocFascicolazioneParams implements Serializable {

    private DocDACDocumenti documento;
    private ProDACTitolario titolario;
    private DocDACFascicoli fascicolo;

    /**
     * Null until one of the two setters below is called.
     */
    private DocDACRelazioni[] fascicoliSecondari;

    public DocFascicolazioneParams(DocDACDocumenti documento, ProDACTitolario titolario,
            DocDACFascicoli fascicolo) {
        this.documento = documento;
        this.titolario = titolario;
        this.fascicolo = fascicolo;
    }

    void setDocumento(DocDACDocumenti documento) {
        this.documento = documento;
    }

    public DocDACDocumenti getDocumento() {
        return documento;
    }

    void setTitolario(ProDACTitolario titolario) {
        this.titolario = titolario;
    }

    public ProDACTitolario getTitolario() {
        return titolario;
    }

    void setFascicolo(DocDACFascicoli fascicolo) {
        this.fascicolo = fascicolo;
    }

    public DocDACFascicoli getFascicolo() {
        return fascicolo;
    }
    
    public void setFascicoliSecondari(DocDACRelazioni[] fascicoliSecondari) {
        this.fascicoliSecondari = fascicoliSecondari;
    }
    
    public DocDACRelazioni[] getFascicoliSecondari() {
        return fascicoliSecondari;
    }
    
    /**
     * Fluent form of setFascicoliSecondari that returns this so it can be chained after the
     * constructor.
     */
    public DocFascicolazioneParams fascicoliSecondari(DocDACRelazioni[] fascicoliSecondari) {
        setFascicoliSecondari(fascicoliSecondari);
        return this;
    }

}
