/*
 * Serializable holder for the inputs used to build DocER metadata for one repository document. It
 * covers the target metadata class, the owning entity and AOO, the document and component types,
 * descriptive text, parties as XML, and archive and preservation details. Every setter returns
 * this, so callers chain only the values they know and leave the rest null. The class performs no
 * validation or copying: getters hand back exactly the references that were set.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProDACAoo;

import java.io.Serializable;

public class DocErMetadataBuildParams implements Serializable {
    private String metadataClassName;
    private RepDACDocument repDocument;
    private String codiceEnte;
    private ProDACAoo aoo;
    /**
     * Defaults to false, so a caller that never calls setInsert gets the non-insert case.
     */
    private boolean insert = false;
    private DocEr.TipoComponente tipoComponente;
    private DocDACTipiElemento tipoDocumento;
    private String oggetto;
    private String origine;
    /**
     * Sender data, and recipient data in the next field, are kept as XML strings and are neither
     * parsed nor checked here.
     */
    private String xmlMittenti;
    private String xmlDestinatari;
    private String archiveType;
    private DocEr.StatoConservazione statoConservazione;
    
    /**
     * Each setter mutates this instance and returns it, so new
     * DocErMetadataBuildParams().setAoo(a).setInsert(true) builds a single object. Reusing an
     * instance for another call carries over every value already set.
     */
    public DocErMetadataBuildParams setMetadataClassName(String metadataClassName) {
        this.metadataClassName = metadataClassName;
        return this;
    }

    public String getMetadataClassName() {
        return metadataClassName;
    }
    
    public DocErMetadataBuildParams setRepDocument(RepDACDocument repDocument) {
        this.repDocument = repDocument;
        return this;
    }

    public RepDACDocument getRepDocument() {
        return repDocument;
    }
    
    public DocErMetadataBuildParams setCodiceEnte(String codiceEnte) {
        this.codiceEnte = codiceEnte;
        return this;
    }

    public String getCodiceEnte() {
        return codiceEnte;
    }
    
    public DocErMetadataBuildParams setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
        return this;
    }

    public ProDACAoo getAoo() {
        return aoo;
    }
    
    public DocErMetadataBuildParams setInsert(boolean insert) {
        this.insert = insert;
        return this;
    }

    public boolean isInsert() {
        return insert;
    }
    
    public DocErMetadataBuildParams setTipoComponente(DocEr.TipoComponente tipoComponente) {
        this.tipoComponente = tipoComponente;
        return this;
    }

    public DocEr.TipoComponente getTipoComponente() {
        return tipoComponente;
    }
    
    public DocErMetadataBuildParams setTipoDocumento(DocDACTipiElemento tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
        return this;
    }

    public DocDACTipiElemento getTipoDocumento() {
        return tipoDocumento;
    }
    
    public DocErMetadataBuildParams setOggetto(String oggetto) {
        this.oggetto = oggetto;
        return this;
    }

    public String getOggetto() {
        return oggetto;
    }
    
    public DocErMetadataBuildParams setOrigine(String origine) {
        this.origine = origine;
        return this;
    }

    public String getOrigine() {
        return origine;
    }
    
    public DocErMetadataBuildParams setXmlMittenti(String xmlMittenti) {
        this.xmlMittenti = xmlMittenti;
        return this;
    }

    public String getXmlMittenti() {
        return xmlMittenti;
    }
    
    public DocErMetadataBuildParams setXmlDestinatari(String xmlDestinatari) {
        this.xmlDestinatari = xmlDestinatari;
        return this;
    }

    public String getXmlDestinatari() {
        return xmlDestinatari;
    }
    
    public DocErMetadataBuildParams setArchiveType(String archiveType) {
        this.archiveType = archiveType;
        return this;
    }

    public String getArchiveType() {
        return archiveType;
    }
    
    public DocErMetadataBuildParams setStatoConservazione(DocEr.StatoConservazione statoConservazione) {
        this.statoConservazione = statoConservazione;
        return this;
    }

    public DocEr.StatoConservazione getStatoConservazione() {
        return statoConservazione;
    }
}
