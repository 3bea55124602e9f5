// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali); not part of this project.
package it.saga.pubblici.messiComunali;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.util.Date;

import java.io.Serializable;

/** The service of an act by a messenger (table mes_notifiche): the act (protocol or document), who it goes to, who asked for it, who serves it, and how it went. */
public class MesDACNotifiche extends CdtDACLogBaseClass implements Serializable {
    private Long numero;
    private Long anno;
    private Date dataRichiesta;
    private Date dataNotifica;
    private String esito;
    private String note;
    private MesDACTipiAtto tipoAtto;
    private ProDACProtocollo protocolloGen;
    private DocDACDocumenti documentoGen;
    private MesDACMessi messo;
    private An1DACAnagrafeUnica destinatario;
    private An1DACAnagrafeUnica enteRichiedente;
    private An1DACAnagrafeUnica enteRestituzione;
    private An1DACAnagrafeUnica enteEmittente;
    private An1DACAnagrafeUnica enteAddebito;
    private OrgDACOrganigramma ufficioRestituzione;
    private OrgDACOrganigramma ufficioRichiedente;

    public Long getNumero() {
        return numero;
    }

    public void setNumero(Long numero) {
        this.numero = numero;
    }

    public Long getAnno() {
        return anno;
    }

    public void setAnno(Long anno) {
        this.anno = anno;
    }

    public Date getDataRichiesta() {
        return dataRichiesta;
    }

    public void setDataRichiesta(Date dataRichiesta) {
        this.dataRichiesta = dataRichiesta;
    }

    public Date getDataNotifica() {
        return dataNotifica;
    }

    public void setDataNotifica(Date dataNotifica) {
        this.dataNotifica = dataNotifica;
    }

    public String getEsito() {
        return esito;
    }

    public void setEsito(String esito) {
        this.esito = esito;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public MesDACTipiAtto getTipoAtto() {
        return tipoAtto;
    }

    public void setTipoAtto(MesDACTipiAtto tipoAtto) {
        this.tipoAtto = tipoAtto;
    }

    public ProDACProtocollo getProtocolloGen() {
        return protocolloGen;
    }

    public void setProtocolloGen(ProDACProtocollo protocolloGen) {
        this.protocolloGen = protocolloGen;
    }

    public DocDACDocumenti getDocumentoGen() {
        return documentoGen;
    }

    public void setDocumentoGen(DocDACDocumenti documentoGen) {
        this.documentoGen = documentoGen;
    }

    public MesDACMessi getMesso() {
        return messo;
    }

    public void setMesso(MesDACMessi messo) {
        this.messo = messo;
    }

    public An1DACAnagrafeUnica getDestinatario() {
        return destinatario;
    }

    public void setDestinatario(An1DACAnagrafeUnica destinatario) {
        this.destinatario = destinatario;
    }

    public An1DACAnagrafeUnica getEnteRichiedente() {
        return enteRichiedente;
    }

    public void setEnteRichiedente(An1DACAnagrafeUnica enteRichiedente) {
        this.enteRichiedente = enteRichiedente;
    }

    public An1DACAnagrafeUnica getEnteRestituzione() {
        return enteRestituzione;
    }

    public void setEnteRestituzione(An1DACAnagrafeUnica enteRestituzione) {
        this.enteRestituzione = enteRestituzione;
    }

    public An1DACAnagrafeUnica getEnteEmittente() {
        return enteEmittente;
    }

    public void setEnteEmittente(An1DACAnagrafeUnica enteEmittente) {
        this.enteEmittente = enteEmittente;
    }

    public An1DACAnagrafeUnica getEnteAddebito() {
        return enteAddebito;
    }

    public void setEnteAddebito(An1DACAnagrafeUnica enteAddebito) {
        this.enteAddebito = enteAddebito;
    }

    public OrgDACOrganigramma getUfficioRestituzione() {
        return ufficioRestituzione;
    }

    public void setUfficioRestituzione(OrgDACOrganigramma ufficioRestituzione) {
        this.ufficioRestituzione = ufficioRestituzione;
    }

    public OrgDACOrganigramma getUfficioRichiedente() {
        return ufficioRichiedente;
    }

    public void setUfficioRichiedente(OrgDACOrganigramma ufficioRichiedente) {
        this.ufficioRichiedente = ufficioRichiedente;
    }
    public String toString() {
        return "Notifica " + (numero != null ? numero + "/" + anno : "") + (destinatario != null ? " a " + destinatario : "");
    }
}
