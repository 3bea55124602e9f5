// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.dac); not part of this project.
package it.saga.pubblici.praticheEdilizie.dac;

import it.saga.library.commonDataTypes.CdtAbstractFieldMapInfo;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtPropertyFieldMapInfo;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;

import java.sql.Types;
import java.util.Date;

/**
 * An application (istanza) received for a building permit: where it came from (fonte, tipo), its
 * numbers (application, case, protocol) and the document it arrived with.
 */
public class ApeDACIstanze extends CdtDACLogBaseClass {
    /** Origin: application received through the regional SUAP (RT) front office. */
    public static final Long FONTE_TIPO_ORIGINE_ISTANZA_SUAP_RT = Long.valueOf(3);

    private static final CdtAbstractFieldMapInfo[] MAPPING = {
        new CdtPropertyFieldMapInfo("id_conces", "conces", Types.BIGINT, true),
        new CdtPropertyFieldMapInfo("fonte", "fonte", Types.BIGINT, true),
        new CdtPropertyFieldMapInfo("tipo", "tipo", Types.VARCHAR, 100, true),
        new CdtPropertyFieldMapInfo("descr", "descr", Types.VARCHAR, 2000, true),
        new CdtPropertyFieldMapInfo("datimp", "datimp", Types.TIMESTAMP, true),
        new CdtPropertyFieldMapInfo("numpra", "numpra", Types.VARCHAR, 100, true),
        new CdtPropertyFieldMapInfo("annpra", "annpra", Types.BIGINT, true),
        new CdtPropertyFieldMapInfo("numpro", "numpro", Types.BIGINT, true),
        new CdtPropertyFieldMapInfo("datpro", "datpro", Types.TIMESTAMP, true),
        new CdtPropertyFieldMapInfo("annprot", "annprot", Types.BIGINT, true),
        new CdtPropertyFieldMapInfo("numist", "numist", Types.VARCHAR, 100, true),
        new CdtPropertyFieldMapInfo("cod_integrazione_ente", "codiceIntegrazioneEnte", Types.VARCHAR, 100, true),
        new CdtPropertyFieldMapInfo("id_elemento_documentale", "elementoDocumentale", Types.BIGINT, true),
    };

    private ApeDACConces conces;
    private Long fonte;
    private String tipo;
    private String descr;
    private Date datimp;
    private String numpra;
    private Long annpra;
    private Long numpro;
    private Date datpro;
    private Long annprot;
    private String numist;
    /** Number of the integration (of the instance's documents). */
    private String numint;
    private String codiceIntegrazioneEnte;
    private DocDACDocumenti elementoDocumentale;

    /** The columns of ape_istanze (as created by the stand-in setup). */
    public CdtAbstractFieldMapInfo[] getMappedAttributeList() {
        return MAPPING.clone();
    }

    public ApeDACConces getConces() { return conces; }
    public void setConces(ApeDACConces conces) { this.conces = conces; }
    public Long getFonte() { return fonte; }
    public void setFonte(Long fonte) { this.fonte = fonte; }
    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public String getDescr() { return descr; }
    public void setDescr(String descr) { this.descr = descr; }
    public Date getDatimp() { return datimp; }
    public void setDatimp(Date datimp) { this.datimp = datimp; }
    public String getNumpra() { return numpra; }
    public void setNumpra(String numpra) { this.numpra = numpra; }
    public Long getAnnpra() { return annpra; }
    public void setAnnpra(Long annpra) { this.annpra = annpra; }
    public Long getNumpro() { return numpro; }
    public void setNumpro(Long numpro) { this.numpro = numpro; }
    public Date getDatpro() { return datpro; }
    public void setDatpro(Date datpro) { this.datpro = datpro; }
    public Long getAnnprot() { return annprot; }
    public void setAnnprot(Long annprot) { this.annprot = annprot; }
    public String getNumist() { return numist; }
    public void setNumist(String numist) { this.numist = numist; }
    public String getNumint() { return numint; }
    public void setNumint(String numint) { this.numint = numint; }
    public String getCodiceIntegrazioneEnte() { return codiceIntegrazioneEnte; }
    public void setCodiceIntegrazioneEnte(String codiceIntegrazioneEnte) { this.codiceIntegrazioneEnte = codiceIntegrazioneEnte; }
    public DocDACDocumenti getElementoDocumentale() { return elementoDocumentale; }
    public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) { this.elementoDocumentale = elementoDocumentale; }
}
