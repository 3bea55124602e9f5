// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ProDACProtocollo extends CdtDACLogBaseClass {
    private String oggettoRsv;

    public String getOggettoRsv() {
        return oggettoRsv;
    }

    public void setOggettoRsv(String oggettoRsv) {
        this.oggettoRsv = oggettoRsv;
    }

    public Object desProtocolloTestuale() {
        return null; // STUBTODO
    }

    private boolean inEntrata;

    public boolean isInEntrata() {
        return inEntrata;
    }

    public void setInEntrata(boolean inEntrata) {
        this.inEntrata = inEntrata;
    }

    private boolean inUscita;

    public boolean isInUscita() {
        return inUscita;
    }

    public void setInUscita(boolean inUscita) {
        this.inUscita = inUscita;
    }

    private boolean interno;

    public boolean isInterno() {
        return interno;
    }

    public void setInterno(boolean interno) {
        this.interno = interno;
    }

    private boolean visibleRiservato;

    public boolean isVisibleRiservato() {
        return visibleRiservato;
    }

    public void setVisibleRiservato(boolean visibleRiservato) {
        this.visibleRiservato = visibleRiservato;
    }

    private String desProtocollo;

    public String getDesProtocollo() {
        return desProtocollo;
    }

    public void setDesProtocollo(String desProtocollo) {
        this.desProtocollo = desProtocollo;
    }

    private String desProtocolloBreve;

    public String getDesProtocolloBreve() {
        return desProtocolloBreve;
    }

    public void setDesProtocolloBreve(String desProtocolloBreve) {
        this.desProtocolloBreve = desProtocolloBreve;
    }

    private Long idDocumento;

    public Long getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(Long idDocumento) {
        this.idDocumento = idDocumento;
    }

    private RepDACDocument documento;

    public RepDACDocument getDocumento() {
        return documento;
    }

    public void setDocumento(RepDACDocument documento) {
        this.documento = documento;
    }

    private Long annoProt;

    public Long getAnnoProt() {
        return annoProt;
    }

    public void setAnnoProt(Long annoProt) {
        this.annoProt = annoProt;
    }

    private String desNumProt;

    public String getDesNumProt() {
        return desNumProt;
    }

    public void setDesNumProt(String desNumProt) {
        this.desNumProt = desNumProt;
    }

    private String codAoo;

    public String getCodAoo() {
        return codAoo;
    }

    public void setCodAoo(String codAoo) {
        this.codAoo = codAoo;
    }

    private Long numProt;

    public Long getNumProt() {
        return numProt;
    }

    public void setNumProt(Long numProt) {
        this.numProt = numProt;
    }

    private String oggetto;

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    private String desMittente;

    public String getDesMittente() {
        return desMittente;
    }

    public void setDesMittente(String desMittente) {
        this.desMittente = desMittente;
    }

    private DocDACDocumenti elementoDocumentale;

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }

    public void selElementoDocumentale() {
        // STUBTODO
    }

    public List readAllegatiConRiservatezza(boolean arg0) {
        return null; // STUBTODO
    }

    private boolean selFascicoloDocumentale;

    public boolean isSelFascicoloDocumentale() {
        return selFascicoloDocumentale;
    }

    public void setSelFascicoloDocumentale(boolean selFascicoloDocumentale) {
        this.selFascicoloDocumentale = selFascicoloDocumentale;
    }

    private DocDACFascicoli fascicoloDocumentale;

    public DocDACFascicoli getFascicoloDocumentale() {
        return fascicoloDocumentale;
    }

    public void setFascicoloDocumentale(DocDACFascicoli fascicoloDocumentale) {
        this.fascicoloDocumentale = fascicoloDocumentale;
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

    private ProDACAllegati[] elencoAllegati;

    public ProDACAllegati[] getElencoAllegati() {
        return elencoAllegati;
    }

    public void setElencoAllegati(ProDACAllegati[] elencoAllegati) {
        this.elencoAllegati = elencoAllegati;
    }

    private ProDACTitolario classificazione;

    public ProDACTitolario getClassificazione() {
        return classificazione;
    }

    public void setClassificazione(ProDACTitolario classificazione) {
        this.classificazione = classificazione;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private Long idPratica;

    public Long getIdPratica() {
        return idPratica;
    }

    public void setIdPratica(Long idPratica) {
        this.idPratica = idPratica;
    }

    private Set allegati;

    public Set getAllegati() {
        return allegati;
    }

    public void setAllegati(Set allegati) {
        this.allegati = allegati;
    }

    private String tipoDocumento;

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    private Long idDocumentoPrincipale;

    public Long getIdDocumentoPrincipale() {
        return idDocumentoPrincipale;
    }

    public void setIdDocumentoPrincipale(Long idDocumentoPrincipale) {
        this.idDocumentoPrincipale = idDocumentoPrincipale;
    }

    public static final String TIPO_CITTADINO = "TIPO_CITTADINO"; // STUBTODO

    private boolean skipDocErCalling;

    public boolean getSkipDocErCalling() {
        return skipDocErCalling;
    }

    public void setSkipDocErCalling(boolean skipDocErCalling) {
        this.skipDocErCalling = skipDocErCalling;
    }

    private boolean metadatiDocEr;

    public boolean getMetadatiDocEr() {
        return metadatiDocEr;
    }

    public void setMetadatiDocEr(boolean metadatiDocEr) {
        this.metadatiDocEr = metadatiDocEr;
    }

    private Long idAcl;

    public Long getIdAcl() {
        return idAcl;
    }

    public void setIdAcl(Long idAcl) {
        this.idAcl = idAcl;
    }

    private boolean riservato;

    public boolean isRiservato() {
        return riservato;
    }

    public void setRiservato(boolean riservato) {
        this.riservato = riservato;
    }

    private ProDACAoo aoo;

    public ProDACAoo getAoo() {
        return aoo;
    }

    public void setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
    }

    private Long idUfficioMitt;

    public Long getIdUfficioMitt() {
        return idUfficioMitt;
    }

    public void setIdUfficioMitt(Long idUfficioMitt) {
        this.idUfficioMitt = idUfficioMitt;
    }

    public void selAllegati() {
        // STUBTODO
    }

    public void selDestinatari() {
        // STUBTODO
    }

    public void selEmailMessage() {
        // STUBTODO
    }

    public void selFascicoloDocumentale() {
        // STUBTODO
    }

    public void selMezzoInvio() {
        // STUBTODO
    }

    public void selTipoRiservatezza() {
        // STUBTODO
    }

    public void selTipologiaDocumentale() {
        // STUBTODO
    }

    public void selTitolario() {
        // STUBTODO
    }

    public void selUfficiConoscenza() {
        // STUBTODO
    }

    public void selUfficiDestinatari() {
        // STUBTODO
    }

    public void selUfficioMitt() {
        // STUBTODO
    }

    public static final String TIPO_PECPRIVATO = "TIPO_PECPRIVATO"; // STUBTODO

    private String tipoMittdest;

    public String getTipoMittdest() {
        return tipoMittdest;
    }

    public void setTipoMittdest(String tipoMittdest) {
        this.tipoMittdest = tipoMittdest;
    }

    public static final String TIPO_INTERPRO = "TIPO_INTERPRO"; // STUBTODO

    private DocDACTipiElemento tipologiaDocumentale;

    public DocDACTipiElemento getTipologiaDocumentale() {
        return tipologiaDocumentale;
    }

    public void setTipologiaDocumentale(DocDACTipiElemento tipologiaDocumentale) {
        this.tipologiaDocumentale = tipologiaDocumentale;
    }

    private MsgDACContainer messages;

    public void setMessages(MsgDACContainer messages) {
        this.messages = messages;
    }

    private List ufficiDestinatari;

    public List getUfficiDestinatari() {
        return ufficiDestinatari;
    }

    public void setUfficiDestinatari(List ufficiDestinatari) {
        this.ufficiDestinatari = ufficiDestinatari;
    }

    public String getDesUfficiDestinatari(boolean arg0) {
        return null; // STUBTODO
    }

    private List ufficiConoscenza;

    public List getUfficiConoscenza() {
        return ufficiConoscenza;
    }

    public void setUfficiConoscenza(List ufficiConoscenza) {
        this.ufficiConoscenza = ufficiConoscenza;
    }

    private List destinatari;

    public List getDestinatari() {
        return destinatari;
    }

    public void setDestinatari(List destinatari) {
        this.destinatari = destinatari;
    }

    private Long idProtocolloPadre;

    public Long getIdProtocolloPadre() {
        return idProtocolloPadre;
    }

    public void setIdProtocolloPadre(Long idProtocolloPadre) {
        this.idProtocolloPadre = idProtocolloPadre;
    }

    private Long idProtocolloRoot;

    public Long getIdProtocolloRoot() {
        return idProtocolloRoot;
    }

    public void setIdProtocolloRoot(Long idProtocolloRoot) {
        this.idProtocolloRoot = idProtocolloRoot;
    }

    private Date dataProt;

    public Date getDataProt() {
        return dataProt;
    }

    public void setDataProt(Date dataProt) {
        this.dataProt = dataProt;
    }

    private boolean usedAsRoot;

    public boolean isUsedAsRoot() {
        return usedAsRoot;
    }

    public void setUsedAsRoot(boolean usedAsRoot) {
        this.usedAsRoot = usedAsRoot;
    }

    private String tipoEui;

    public String getTipoEui() {
        return tipoEui;
    }

    public void setTipoEui(String tipoEui) {
        this.tipoEui = tipoEui;
    }

    private Boolean competenzaMultipla;

    public Boolean getCompetenzaMultipla() {
        return competenzaMultipla;
    }

    public void setCompetenzaMultipla(Boolean competenzaMultipla) {
        this.competenzaMultipla = competenzaMultipla;
    }

    private Boolean multiDestinatario;

    public Boolean getMultiDestinatario() {
        return multiDestinatario;
    }

    public void setMultiDestinatario(Boolean multiDestinatario) {
        this.multiDestinatario = multiDestinatario;
    }

    private OrgDACOrganigramma ufficioMitt;

    public OrgDACOrganigramma getUfficioMitt() {
        return ufficioMitt;
    }

    public void setUfficioMitt(OrgDACOrganigramma ufficioMitt) {
        this.ufficioMitt = ufficioMitt;
    }

    private Long idAoo;

    public Long getIdAoo() {
        return idAoo;
    }

    public void setIdAoo(Long idAoo) {
        this.idAoo = idAoo;
    }

    public void addRelazione(DocDACRelazioni arg0) {
        // STUBTODO
    }

    private List altriFascicoli;

    public List getAltriFascicoli() {
        return altriFascicoli;
    }

    public void setAltriFascicoli(List altriFascicoli) {
        this.altriFascicoli = altriFascicoli;
    }

    public void addAllegato(ProDACAllegati arg0) {
        // STUBTODO
    }

    private String impronta;

    public String getImpronta() {
        return impronta;
    }

    public void setImpronta(String impronta) {
        this.impronta = impronta;
    }

    private ProDACMezziInvio mezzoInvio;

    public ProDACMezziInvio getMezzoInvio() {
        return mezzoInvio;
    }

    public void setMezzoInvio(ProDACMezziInvio mezzoInvio) {
        this.mezzoInvio = mezzoInvio;
    }

    private boolean livelloRiservato;

    public boolean isLivelloRiservato() {
        return livelloRiservato;
    }

    public void setLivelloRiservato(boolean livelloRiservato) {
        this.livelloRiservato = livelloRiservato;
    }

    private Boolean flgUffDest;

    public Boolean getFlgUffDest() {
        return flgUffDest;
    }

    public void setFlgUffDest(Boolean flgUffDest) {
        this.flgUffDest = flgUffDest;
    }

    private Boolean flgMittdest;

    public Boolean getFlgMittdest() {
        return flgMittdest;
    }

    public void setFlgMittdest(Boolean flgMittdest) {
        this.flgMittdest = flgMittdest;
    }

    private Boolean flgMittdestCitta;

    public Boolean getFlgMittdestCitta() {
        return flgMittdestCitta;
    }

    public void setFlgMittdestCitta(Boolean flgMittdestCitta) {
        this.flgMittdestCitta = flgMittdestCitta;
    }

    private boolean allegatiRiservati;

    public boolean isAllegatiRiservati() {
        return allegatiRiservati;
    }

    public void setAllegatiRiservati(boolean allegatiRiservati) {
        this.allegatiRiservati = allegatiRiservati;
    }

    private MsgDACEmailMessages emailMessage;

    public MsgDACEmailMessages getEmailMessage() {
        return emailMessage;
    }

    public void setEmailMessage(MsgDACEmailMessages emailMessage) {
        this.emailMessage = emailMessage;
    }

    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    private boolean ade;

    public boolean isAde() {
        return ade;
    }

    public void setAde(boolean ade) {
        this.ade = ade;
    }

    public void addNote(String arg0) {
        // STUBTODO
    }

    private Date dtRicezione;

    public Date getDtRicezione() {
        return dtRicezione;
    }

    public void setDtRicezione(Date dtRicezione) {
        this.dtRicezione = dtRicezione;
    }

    private String codicePratica;

    public String getCodicePratica() {
        return codicePratica;
    }

    public void setCodicePratica(String codicePratica) {
        this.codicePratica = codicePratica;
    }

    private String tipoPratica;

    public String getTipoPratica() {
        return tipoPratica;
    }

    public void setTipoPratica(String tipoPratica) {
        this.tipoPratica = tipoPratica;
    }

    private ProDACTitolario titolario;

    public ProDACTitolario getTitolario() {
        return titolario;
    }

    public void setTitolario(ProDACTitolario titolario) {
        this.titolario = titolario;
    }

    private Long idClassif;

    public Long getIdClassif() {
        return idClassif;
    }

    public void setIdClassif(Long idClassif) {
        this.idClassif = idClassif;
    }

    public boolean isSkipDocErCalling() {
        return skipDocErCalling;
    }

    public boolean isMetadatiDocEr() {
        return metadatiDocEr;
    }

    public static final String TIPO_AMMINISTRAZIONE = "TIPO_AMMINISTRAZIONE"; // STUBTODO

    private Boolean flgOggetto;

    public Boolean getFlgOggetto() {
        return flgOggetto;
    }

    public void setFlgOggetto(Boolean flgOggetto) {
        this.flgOggetto = flgOggetto;
    }

    private Boolean flgAltriMittdest;

    public Boolean getFlgAltriMittdest() {
        return flgAltriMittdest;
    }

    public void setFlgAltriMittdest(Boolean flgAltriMittdest) {
        this.flgAltriMittdest = flgAltriMittdest;
    }

    private Boolean flgAllegati;

    public Boolean getFlgAllegati() {
        return flgAllegati;
    }

    public void setFlgAllegati(Boolean flgAllegati) {
        this.flgAllegati = flgAllegati;
    }

    public Object desProtocolloAlbero() {
        return null; // STUBTODO
    }

    private boolean driverName;

    public boolean getDriverName() {
        return driverName;
    }

    public void setDriverName(boolean driverName) {
        this.driverName = driverName;
    }

    private String codiceTrasco;

    public String getCodiceTrasco() {
        return codiceTrasco;
    }

    public void setCodiceTrasco(String codiceTrasco) {
        this.codiceTrasco = codiceTrasco;
    }

    private String desUfficioDest;

    public String getDesUfficioDest() {
        return desUfficioDest;
    }

    public void setDesUfficioDest(String desUfficioDest) {
        this.desUfficioDest = desUfficioDest;
    }

    public static Object readProtocollo(ProDACProtocollo arg0, Long arg1) {
        return null; // STUBTODO
    }

    private AutCFGUserSession userSession;

    private String pratica;

    public String getPratica() {
        return pratica;
    }

    public void setPratica(String pratica) {
        this.pratica = pratica;
    }

    private RepDACDocument documentoM;

    public RepDACDocument getDocumentoM() {
        return documentoM;
    }

    public void setDocumentoM(RepDACDocument documentoM) {
        this.documentoM = documentoM;
    }

    private Date dataIns;

    private Date dtAnnull;

    public Date getDtAnnull() {
        return dtAnnull;
    }

    public void setDtAnnull(Date dtAnnull) {
        this.dtAnnull = dtAnnull;
    }

    private boolean tipiDocumento;

    public boolean getTipiDocumento() {
        return tipiDocumento;
    }

    public void setTipiDocumento(boolean tipiDocumento) {
        this.tipiDocumento = tipiDocumento;
    }

    private Long idTipoDocumento;

    public Long getIdTipoDocumento() {
        return idTipoDocumento;
    }

    public void setIdTipoDocumento(Long idTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
    }

    private String fascicolo;

    public String getFascicolo() {
        return fascicolo;
    }

    public void setFascicolo(String fascicolo) {
        this.fascicolo = fascicolo;
    }

    private Long idFascicolo;

    public Long getIdFascicolo() {
        return idFascicolo;
    }

    public void setIdFascicolo(Long idFascicolo) {
        this.idFascicolo = idFascicolo;
    }

    private String nominativo;

    public String getNominativo() {
        return nominativo;
    }

    public void setNominativo(String nominativo) {
        this.nominativo = nominativo;
    }

    private Long idAn1Mittdest;

    public Long getIdAn1Mittdest() {
        return idAn1Mittdest;
    }

    public void setIdAn1Mittdest(Long idAn1Mittdest) {
        this.idAn1Mittdest = idAn1Mittdest;
    }

    private String partIva;

    public String getPartIva() {
        return partIva;
    }

    public void setPartIva(String partIva) {
        this.partIva = partIva;
    }

    private String codFiscale;

    public String getCodFiscale() {
        return codFiscale;
    }

    public void setCodFiscale(String codFiscale) {
        this.codFiscale = codFiscale;
    }
}
