// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import java.util.Date;

/**
 * A file of the protocol register (table pro_fascicoli, historic: hcod, data_ini, data_fin), linked
 * to the document-management file it mirrors.
 */
public class ProDACFascicoli extends CdtDACHistoricBaseClass {
    private Date dataApertura;

    public Date getDataApertura() {
        return dataApertura;
    }

    public void setDataApertura(Date dataApertura) {
        this.dataApertura = dataApertura;
    }

    private Date dataChiusura;

    public Date getDataChiusura() {
        return dataChiusura;
    }

    public void setDataChiusura(Date dataChiusura) {
        this.dataChiusura = dataChiusura;
    }

    private OrgDACOrganigramma ufficio;

    public OrgDACOrganigramma getUfficio() {
        return ufficio;
    }

    public void setUfficio(OrgDACOrganigramma ufficio) {
        this.ufficio = ufficio;
    }

    private DocDACFascicoli fascicoloDocumentale;

    public DocDACFascicoli getFascicoloDocumentale() {
        return fascicoloDocumentale;
    }

    public void setFascicoloDocumentale(DocDACFascicoli fascicoloDocumentale) {
        this.fascicoloDocumentale = fascicoloDocumentale;
    }
    private Long anno;

    public Long getAnno() {
        return anno;
    }

    public void setAnno(Long anno) {
        this.anno = anno;
    }

    private Long numero;

    public Long getNumero() {
        return numero;
    }

    public void setNumero(Long numero) {
        this.numero = numero;
    }
    private String oggetto;

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    private ProDACTitolario titolario;

    public ProDACTitolario getTitolario() {
        return titolario;
    }

    public void setTitolario(ProDACTitolario titolario) {
        this.titolario = titolario;
    }

    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
