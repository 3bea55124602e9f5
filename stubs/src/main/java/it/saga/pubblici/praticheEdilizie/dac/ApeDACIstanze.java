// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.dac); not part of this project.
package it.saga.pubblici.praticheEdilizie.dac;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import java.util.Date;

public class ApeDACIstanze extends CdtDACLogBaseClass {
    public static final String FONTE_TIPO_ORIGINE_ISTANZA_SUAP_RT = "FONTE_TIPO_ORIGINE_ISTANZA_SUAP_RT"; // STUBTODO

    private String codiceIntegrazioneEnte;

    public String getCodiceIntegrazioneEnte() {
        return codiceIntegrazioneEnte;
    }

    public void setCodiceIntegrazioneEnte(String codiceIntegrazioneEnte) {
        this.codiceIntegrazioneEnte = codiceIntegrazioneEnte;
    }

    private String elementoDocumentale;

    public String getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(String elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }

    private String mappedAttributeList;

    public String getMappedAttributeList() {
        return mappedAttributeList;
    }

    public void setMappedAttributeList(String mappedAttributeList) {
        this.mappedAttributeList = mappedAttributeList;
    }

    private ApeDACConces conces;

    public ApeDACConces getConces() {
        return conces;
    }

    public void setConces(ApeDACConces conces) {
        this.conces = conces;
    }

    private Long fonte;

    public Long getFonte() {
        return fonte;
    }

    public void setFonte(Long fonte) {
        this.fonte = fonte;
    }

    private String tipo;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    private String descr;

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    private String datimp;

    public String getDatimp() {
        return datimp;
    }

    public void setDatimp(String datimp) {
        this.datimp = datimp;
    }

    private String numpra;

    public String getNumpra() {
        return numpra;
    }

    public void setNumpra(String numpra) {
        this.numpra = numpra;
    }

    private String annpra;

    public String getAnnpra() {
        return annpra;
    }

    public void setAnnpra(String annpra) {
        this.annpra = annpra;
    }

    private Long numpro;

    public Long getNumpro() {
        return numpro;
    }

    public void setNumpro(Long numpro) {
        this.numpro = numpro;
    }

    private Date datpro;

    public Date getDatpro() {
        return datpro;
    }

    public void setDatpro(Date datpro) {
        this.datpro = datpro;
    }

    private Long annprot;

    public Long getAnnprot() {
        return annprot;
    }

    public void setAnnprot(Long annprot) {
        this.annprot = annprot;
    }

    private String numist;

    public String getNumist() {
        return numist;
    }

    public void setNumist(String numist) {
        this.numist = numist;
    }
}
