// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.repository.RepDACDocument;
import java.util.List;

public class ProDACAllegati extends CdtDACLogBaseClass {
    private String descrizione;

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    private String descrizioneWithTruncation;

    public String getDescrizioneWithTruncation() {
        return descrizioneWithTruncation;
    }

    public void setDescrizioneWithTruncation(String descrizioneWithTruncation) {
        this.descrizioneWithTruncation = descrizioneWithTruncation;
    }

    private Long numAllegato;

    public Long getNumAllegato() {
        return numAllegato;
    }

    public void setNumAllegato(Long numAllegato) {
        this.numAllegato = numAllegato;
    }

    private String documento;

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    private String desNumAllegato;

    public String getDesNumAllegato() {
        return desNumAllegato;
    }

    public void setDesNumAllegato(String desNumAllegato) {
        this.desNumAllegato = desNumAllegato;
    }

    private Long idDocumento;

    public Long getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(Long idDocumento) {
        this.idDocumento = idDocumento;
    }

    public static Object convertAllegatiProtToDoc(List arg0, boolean arg1, boolean arg2) {
        return null; // STUBTODO
    }

    private String areaPubblicazione;

    public String getAreaPubblicazione() {
        return areaPubblicazione;
    }

    public void setAreaPubblicazione(String areaPubblicazione) {
        this.areaPubblicazione = areaPubblicazione;
    }

    private Boolean flgPubblica;

    public Boolean getFlgPubblica() {
        return flgPubblica;
    }

    public void setFlgPubblica(Boolean flgPubblica) {
        this.flgPubblica = flgPubblica;
    }

    private String tooltipValue;

    public String getTooltipValue() {
        return tooltipValue;
    }

    public void setTooltipValue(String tooltipValue) {
        this.tooltipValue = tooltipValue;
    }

    private String tipoDocumento;

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    private String impronta;

    public String getImpronta() {
        return impronta;
    }

    public void setImpronta(String impronta) {
        this.impronta = impronta;
    }

    private String desAllegato;

    public String getDesAllegato() {
        return desAllegato;
    }

    public void setDesAllegato(String desAllegato) {
        this.desAllegato = desAllegato;
    }

    public ProDACProtocollo getProtocollo() {
        return protocollo;
    }

    private RepDACDocument documentoM;

    public RepDACDocument getDocumentoM() {
        return documentoM;
    }

    public void setDocumentoM(RepDACDocument documentoM) {
        this.documentoM = documentoM;
    }
}
