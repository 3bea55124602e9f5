// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An attachment of a protocol (table pro_allegati): its number and the repository document. */
public class ProDACAllegati extends CdtDACLogBaseClass implements Serializable {
    private static final int MAX_DES = 60;

    private Long idProtocollo;
    private ProDACProtocollo protocollo;
    private Integer numAllegato;
    private String descrizione;
    private String nomeFile;
    private Integer tipoDocumento;
    private Long idDocumento;
    private RepDACDocument documento;
    private String impronta;
    private Boolean flgRiservato;
    private Boolean flgPubblica;
    private Integer areaPubblicazione;

    public Long getIdProtocollo() {
        return idProtocollo;
    }

    public void setIdProtocollo(Long idProtocollo) {
        this.idProtocollo = idProtocollo;
    }

    public Integer getNumAllegato() {
        return numAllegato;
    }

    public void setNumAllegato(Integer numAllegato) {
        this.numAllegato = numAllegato;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getNomeFile() {
        return nomeFile;
    }

    public void setNomeFile(String nomeFile) {
        this.nomeFile = nomeFile;
    }

    public Integer getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(Integer tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public Long getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(Long idDocumento) {
        this.idDocumento = idDocumento;
    }

    public RepDACDocument getDocumento() {
        return documento;
    }

    public void setDocumento(RepDACDocument documento) {
        this.documento = documento;
    }

    public String getImpronta() {
        return impronta;
    }

    public void setImpronta(String impronta) {
        this.impronta = impronta;
    }

    public Boolean getFlgRiservato() {
        return flgRiservato;
    }

    public void setFlgRiservato(Boolean flgRiservato) {
        this.flgRiservato = flgRiservato;
    }

    public Boolean getFlgPubblica() {
        return flgPubblica;
    }

    public void setFlgPubblica(Boolean flgPubblica) {
        this.flgPubblica = flgPubblica;
    }

    public Integer getAreaPubblicazione() {
        return areaPubblicazione;
    }

    public void setAreaPubblicazione(Integer areaPubblicazione) {
        this.areaPubblicazione = areaPubblicazione;
    }
    private Boolean chkDisattivato = Boolean.FALSE;

    /** True (1 in the table) when the attachment was withdrawn from the protocol. */
    public Boolean getChkDisattivato() {
        return chkDisattivato;
    }

    public void setChkDisattivato(Boolean chkDisattivato) {
        this.chkDisattivato = chkDisattivato;
    }

    public void setProtocollo(ProDACProtocollo protocollo) {
        this.protocollo = protocollo;
        this.idProtocollo = protocollo != null ? protocollo.getPkid() : null;
    }

    public RepDACDocument getDocumentoM() {
        return documento;
    }

    /** The protocol of the attachment (a lazy reference when read from the database). */
    public ProDACProtocollo getProtocollo() {
        return protocollo;
    }

    public String getDesNumAllegato() {
        return numAllegato == null ? "" : "Allegato n. " + numAllegato;
    }

    public String getDesAllegato() {
        return getDesNumAllegato() + (descrizione != null ? ": " + descrizione : "");
    }

    /** The description cut to fit a grid cell. */
    public String getDescrizioneWithTruncation() {
        return descrizione == null || descrizione.length() <= MAX_DES ? descrizione : descrizione.substring(0, MAX_DES - 3) + "...";
    }

    public String getTooltipValue() {
        return ProUtil.getAllegatoTooltipValue(getDesAllegato(), tipoDocumento, documento, flgPubblica, areaPubblicazione);
    }

    /**
     * The attachments as document links; confidential ones are left out unless asked for, and
     * those without a document only when asked for.
     */
    public static List<DocDACCollegatiDetails> convertAllegatiProtToDoc(List allegati, boolean includiRiservati, boolean soloConDocumento) {
        List<DocDACCollegatiDetails> result = new ArrayList<DocDACCollegatiDetails>();
        for (Object o : allegati) {
            ProDACAllegati a = (ProDACAllegati) o;
            if (!includiRiservati && Boolean.TRUE.equals(a.getFlgRiservato()))
                continue;
            if (soloConDocumento && a.getIdDocumento() == null)
                continue;
            result.add(new DocDACCollegatiDetails(a));
        }
        return result;
    }

    public void setDescrizioneWithTruncation(String value) {
        descrizione = value == null || value.length() <= 500 ? value : value.substring(0, 500);
    }

    /** The attachment's file becomes the repository document. */
    public void setDocumentoFromAttachment(RepDACDocument doc) {
        this.documento = doc;
        this.idDocumento = doc != null ? doc.getPkid() : null;
        if (descrizione == null && doc != null)
            setDescrizioneWithTruncation(doc.getDocumentDescription());
    }

    /** The repository document of the attachment (mapped on id_documento, kept in step with idDocumento). */
    public void setDocumentoM(RepDACDocument doc) {
        this.documento = doc;
        this.idDocumento = doc != null ? doc.getPkid() : null;
    }

    public String toString() {
        return getDesAllegato();
    }
}
