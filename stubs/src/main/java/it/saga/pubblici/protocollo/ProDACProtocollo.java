// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A protocol of the register (table pro_protocollo): number and year within its AOO, direction
 * (tipoEui: E incoming, U outgoing, I internal), subject, sender/recipients and attachments.
 */
public class ProDACProtocollo extends CdtDACLogBaseClass implements Serializable {
    /** Kinds of sender/recipient (tipoMittdest). */
    public static final Integer TIPO_CITTADINO = Integer.valueOf(1);
    public static final Integer TIPO_AMMINISTRAZIONE = Integer.valueOf(2);
    public static final Integer TIPO_INTERPRO = Integer.valueOf(3);
    public static final Integer TIPO_PECPRIVATO = Integer.valueOf(4);

    public static final String ENTRATA = "E";
    public static final String USCITA = "U";
    public static final String INTERNO = "I";

    /** Permission, in the protocol's ACL, to see a confidential protocol. */
    public static final String PERMESSO_VISUALIZZA_RISERVATI = "visualizza_riservati";

    private transient boolean skipDocErCalling;
    private transient boolean metadatiDocEr = true;
    private transient List relazioni = new ArrayList();

    private Long numProt;
    private Long annoProt;
    private Date dataProt;
    private String tipoEui;
    private Integer tipoMittdest;
    private String oggetto;
    private String oggettoRsv;
    private String desMittente;
    private String nominativo;
    private String codFiscale;
    private String partIva;
    private Long idAn1Mittdest;
    private Long idAoo;
    private String codAoo;
    private ProDACAoo aoo;
    private Long idUfficioMitt;
    private OrgDACOrganigramma ufficioMitt;
    private String desUfficioDest;
    private Long idDocumento;
    private RepDACDocument documento;
    private Integer tipoDocumento;
    private Long idTipoDocumento;
    private ProDACTipiDocumento tipiDocumento;
    private DocDACTipiElemento tipologiaDocumentale;
    private DocDACDocumenti elementoDocumentale;
    private DocDACFascicoli fascicoloDocumentale;
    private Long idFascicolo;
    private ProDACFascicoli fascicolo;
    private Long idClassif;
    private ProDACTitolario titolario;
    private Long idAcl;
    private Boolean flgRiservato;
    private Integer livelloRiservatezza;
    private Boolean flgAllegatiRiservati;
    private Boolean flgUffDest;
    private Boolean flgMittdest;
    private Boolean flgMittdestCitta;
    private Boolean flgOggetto;
    private Boolean flgAltriMittdest;
    private Boolean flgAllegati;
    private Boolean flgPubblica;
    private Integer areaPubblicazione;
    private Boolean competenzaMultipla;
    private Boolean multiDestinatario;
    private ProDACMezziInvio mezzoInvio;
    private Date dtRicezione;
    private Date dtAnnull;
    private Long idProtocolloPadre;
    private Long idProtocolloRoot;
    private Long idPratica;
    private String codicePratica;
    private String tipoPratica;
    private PraDACPratiche pratica;
    private String codiceTrasco;
    private String driverName;
    private String impronta;
    private MsgDACEmailMessages emailMessage;
    private String messageId;
    private String note;
    private Set allegati;
    private List destinatari;
    private List ufficiDestinatari;
    private List ufficiConoscenza;
    private List altriFascicoli;

    public Long getNumProt() {
        return numProt;
    }

    public void setNumProt(Long numProt) {
        this.numProt = numProt;
    }

    public Long getAnnoProt() {
        return annoProt;
    }

    public void setAnnoProt(Long annoProt) {
        this.annoProt = annoProt;
    }

    public Date getDataProt() {
        return dataProt;
    }

    public void setDataProt(Date dataProt) {
        this.dataProt = dataProt;
    }

    public String getTipoEui() {
        return tipoEui;
    }

    public void setTipoEui(String tipoEui) {
        this.tipoEui = tipoEui;
    }

    public Integer getTipoMittdest() {
        return tipoMittdest;
    }

    public void setTipoMittdest(Integer tipoMittdest) {
        this.tipoMittdest = tipoMittdest;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public String getOggettoRsv() {
        return oggettoRsv;
    }

    public void setOggettoRsv(String oggettoRsv) {
        this.oggettoRsv = oggettoRsv;
    }

    public String getDesMittente() {
        return desMittente;
    }

    public void setDesMittente(String desMittente) {
        this.desMittente = desMittente;
    }

    public String getNominativo() {
        return nominativo;
    }

    public void setNominativo(String nominativo) {
        this.nominativo = nominativo;
    }

    public String getCodFiscale() {
        return codFiscale;
    }

    public void setCodFiscale(String codFiscale) {
        this.codFiscale = codFiscale;
    }

    public String getPartIva() {
        return partIva;
    }

    public void setPartIva(String partIva) {
        this.partIva = partIva;
    }

    public Long getIdAn1Mittdest() {
        return idAn1Mittdest;
    }

    public void setIdAn1Mittdest(Long idAn1Mittdest) {
        this.idAn1Mittdest = idAn1Mittdest;
    }

    public Long getIdAoo() {
        return idAoo;
    }

    public void setIdAoo(Long idAoo) {
        this.idAoo = idAoo;
    }

    public String getCodAoo() {
        return codAoo;
    }

    public void setCodAoo(String codAoo) {
        this.codAoo = codAoo;
    }

    public Long getIdUfficioMitt() {
        return idUfficioMitt;
    }

    public void setIdUfficioMitt(Long idUfficioMitt) {
        this.idUfficioMitt = idUfficioMitt;
    }

    public OrgDACOrganigramma getUfficioMitt() {
        return ufficioMitt;
    }

    public void setUfficioMitt(OrgDACOrganigramma ufficioMitt) {
        this.ufficioMitt = ufficioMitt;
    }

    public String getDesUfficioDest() {
        return desUfficioDest;
    }

    public void setDesUfficioDest(String desUfficioDest) {
        this.desUfficioDest = desUfficioDest;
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

    public Integer getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(Integer tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public Long getIdTipoDocumento() {
        return idTipoDocumento;
    }

    public void setIdTipoDocumento(Long idTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
    }

    public ProDACTipiDocumento getTipiDocumento() {
        return tipiDocumento;
    }

    public void setTipiDocumento(ProDACTipiDocumento tipiDocumento) {
        this.tipiDocumento = tipiDocumento;
    }

    public DocDACTipiElemento getTipologiaDocumentale() {
        return tipologiaDocumentale;
    }

    public void setTipologiaDocumentale(DocDACTipiElemento tipologiaDocumentale) {
        this.tipologiaDocumentale = tipologiaDocumentale;
    }

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }

    public DocDACFascicoli getFascicoloDocumentale() {
        return fascicoloDocumentale;
    }

    public void setFascicoloDocumentale(DocDACFascicoli fascicoloDocumentale) {
        this.fascicoloDocumentale = fascicoloDocumentale;
    }

    public Long getIdFascicolo() {
        return idFascicolo;
    }

    public void setIdFascicolo(Long idFascicolo) {
        this.idFascicolo = idFascicolo;
    }

    public ProDACFascicoli getFascicolo() {
        return fascicolo;
    }

    public void setFascicolo(ProDACFascicoli fascicolo) {
        this.fascicolo = fascicolo;
    }

    public Long getIdClassif() {
        return idClassif;
    }

    public void setIdClassif(Long idClassif) {
        this.idClassif = idClassif;
    }

    public ProDACTitolario getTitolario() {
        return titolario;
    }

    public void setTitolario(ProDACTitolario titolario) {
        this.titolario = titolario;
    }

    public Long getIdAcl() {
        return idAcl;
    }

    public void setIdAcl(Long idAcl) {
        this.idAcl = idAcl;
    }

    public Boolean getFlgRiservato() {
        return flgRiservato;
    }

    public void setFlgRiservato(Boolean flgRiservato) {
        this.flgRiservato = flgRiservato;
    }

    public Integer getLivelloRiservatezza() {
        return livelloRiservatezza;
    }

    public void setLivelloRiservatezza(Integer livelloRiservatezza) {
        this.livelloRiservatezza = livelloRiservatezza;
    }

    public Boolean getFlgAllegatiRiservati() {
        return flgAllegatiRiservati;
    }

    public void setFlgAllegatiRiservati(Boolean flgAllegatiRiservati) {
        this.flgAllegatiRiservati = flgAllegatiRiservati;
    }

    public Boolean getFlgUffDest() {
        return flgUffDest;
    }

    public void setFlgUffDest(Boolean flgUffDest) {
        this.flgUffDest = flgUffDest;
    }

    public Boolean getFlgMittdest() {
        return flgMittdest;
    }

    public void setFlgMittdest(Boolean flgMittdest) {
        this.flgMittdest = flgMittdest;
    }

    public Boolean getFlgMittdestCitta() {
        return flgMittdestCitta;
    }

    public void setFlgMittdestCitta(Boolean flgMittdestCitta) {
        this.flgMittdestCitta = flgMittdestCitta;
    }

    public Boolean getFlgOggetto() {
        return flgOggetto;
    }

    public void setFlgOggetto(Boolean flgOggetto) {
        this.flgOggetto = flgOggetto;
    }

    public Boolean getFlgAltriMittdest() {
        return flgAltriMittdest;
    }

    public void setFlgAltriMittdest(Boolean flgAltriMittdest) {
        this.flgAltriMittdest = flgAltriMittdest;
    }

    public Boolean getFlgAllegati() {
        return flgAllegati;
    }

    public void setFlgAllegati(Boolean flgAllegati) {
        this.flgAllegati = flgAllegati;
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

    public Boolean getCompetenzaMultipla() {
        return competenzaMultipla;
    }

    public void setCompetenzaMultipla(Boolean competenzaMultipla) {
        this.competenzaMultipla = competenzaMultipla;
    }

    public Boolean getMultiDestinatario() {
        return multiDestinatario;
    }

    public void setMultiDestinatario(Boolean multiDestinatario) {
        this.multiDestinatario = multiDestinatario;
    }

    public ProDACMezziInvio getMezzoInvio() {
        return mezzoInvio;
    }

    public void setMezzoInvio(ProDACMezziInvio mezzoInvio) {
        this.mezzoInvio = mezzoInvio;
    }

    public Date getDtRicezione() {
        return dtRicezione;
    }

    public void setDtRicezione(Date dtRicezione) {
        this.dtRicezione = dtRicezione;
    }

    public Date getDtAnnull() {
        return dtAnnull;
    }

    public void setDtAnnull(Date dtAnnull) {
        this.dtAnnull = dtAnnull;
    }

    public Long getIdProtocolloPadre() {
        return idProtocolloPadre;
    }

    public void setIdProtocolloPadre(Long idProtocolloPadre) {
        this.idProtocolloPadre = idProtocolloPadre;
    }

    public Long getIdProtocolloRoot() {
        return idProtocolloRoot;
    }

    public void setIdProtocolloRoot(Long idProtocolloRoot) {
        this.idProtocolloRoot = idProtocolloRoot;
    }

    public Long getIdPratica() {
        return idPratica;
    }

    public void setIdPratica(Long idPratica) {
        this.idPratica = idPratica;
    }

    public String getCodicePratica() {
        return codicePratica;
    }

    public void setCodicePratica(String codicePratica) {
        this.codicePratica = codicePratica;
    }

    public String getTipoPratica() {
        return tipoPratica;
    }

    public void setTipoPratica(String tipoPratica) {
        this.tipoPratica = tipoPratica;
    }

    public PraDACPratiche getPratica() {
        return pratica;
    }

    public void setPratica(PraDACPratiche pratica) {
        this.pratica = pratica;
    }

    public String getCodiceTrasco() {
        return codiceTrasco;
    }

    public void setCodiceTrasco(String codiceTrasco) {
        this.codiceTrasco = codiceTrasco;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getImpronta() {
        return impronta;
    }

    public void setImpronta(String impronta) {
        this.impronta = impronta;
    }

    public MsgDACEmailMessages getEmailMessage() {
        return emailMessage;
    }

    public void setEmailMessage(MsgDACEmailMessages emailMessage) {
        this.emailMessage = emailMessage;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Set getAllegati() {
        return allegati;
    }

    public void setAllegati(Set allegati) {
        this.allegati = allegati;
    }

    public List getDestinatari() {
        return destinatari;
    }

    public void setDestinatari(List destinatari) {
        this.destinatari = destinatari;
    }

    public List getUfficiDestinatari() {
        return ufficiDestinatari;
    }

    public void setUfficiDestinatari(List ufficiDestinatari) {
        this.ufficiDestinatari = ufficiDestinatari;
    }

    public List getUfficiConoscenza() {
        return ufficiConoscenza;
    }

    public void setUfficiConoscenza(List ufficiConoscenza) {
        this.ufficiConoscenza = ufficiConoscenza;
    }

    public List getAltriFascicoli() {
        return altriFascicoli;
    }

    public void setAltriFascicoli(List altriFascicoli) {
        this.altriFascicoli = altriFascicoli;
    }
    public boolean isInEntrata() {
        return ENTRATA.equals(tipoEui);
    }

    public boolean isInUscita() {
        return USCITA.equals(tipoEui);
    }

    public boolean isInterno() {
        return INTERNO.equals(tipoEui);
    }

    /** Registered by an administration (interoperable message) rather than by a citizen. */
    public boolean isAde() {
        return isInEntrata() && TIPO_AMMINISTRAZIONE.equals(tipoMittdest);
    }

    public boolean isRiservato() {
        return Boolean.TRUE.equals(flgRiservato);
    }

    public boolean isLivelloRiservato() {
        return isRiservato() || (livelloRiservatezza != null && livelloRiservatezza.intValue() > 0);
    }

    public boolean isAllegatiRiservati() {
        return Boolean.TRUE.equals(flgAllegatiRiservati) || isRiservato();
    }

    /** A confidential protocol is visible only to whom its ACL grants the permission to see it. */
    public boolean isVisibleRiservato() {
        try {
            try {
                if (!isLivelloRiservato())
                    return true;
                if (idAcl == null)
                    return false;
                return UtrService.getBLG().userHasPermissionInACL(getUserSession() != null ? getUserSession() : AutCFGClientSession.getUserSession(),
                                                                 "pro", PERMESSO_VISUALIZZA_RISERVATI, idAcl);
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public boolean isSkipDocErCalling() {
        return skipDocErCalling;
    }

    public void setSkipDocErCalling(boolean skipDocErCalling) {
        this.skipDocErCalling = skipDocErCalling;
    }

    public boolean isMetadatiDocEr() {
        return metadatiDocEr;
    }

    public void setMetadatiDocEr(boolean metadatiDocEr) {
        this.metadatiDocEr = metadatiDocEr;
    }

    public boolean isSelFascicoloDocumentale() {
        return getRequestedDetails() != null && getRequestedDetails().contains("fascicoloDocumentale");
    }

    /** Used as root when other protocols point to it as their root. */
    public boolean isUsedAsRoot() throws SagaException {
        if (getPkid() == null)
            return false;
        return count("from ProDACProtocollo p where p.idProtocolloRoot=? and p.pkid<>?", new Object[]{getPkid(), getPkid()}) > 0;
    }

    public String getDesNumProt() {
        return numProt == null ? "" : String.valueOf(numProt);
    }

    /** "n. 12/2024 del 03/05/2024". */
    public String getDesProtocollo() {
        if (numProt == null)
            return "non registrato";
        return "n. " + numProt + "/" + annoProt + (dataProt != null ? " del " + new SimpleDateFormat("dd/MM/yyyy").format(dataProt) : "");
    }

    /** "12/2024". */
    public String getDesProtocolloBreve() {
        return numProt == null ? "" : numProt + "/" + annoProt;
    }

    /** Number, date, direction and subject in one line. */
    public String desProtocolloTestuale() {
        String dir = isInEntrata() ? "in entrata" : isInUscita() ? "in uscita" : "interno";
        return "Protocollo " + getDesProtocollo() + " " + dir + (oggetto != null ? ": " + oggetto : "");
    }

    /** Line of a tree of protocols: number and subject. */
    public String desProtocolloAlbero() {
        return getDesProtocolloBreve() + (oggetto != null ? " - " + oggetto : "");
    }

    public Icon getIcon() {
        return isInEntrata() ? ProImages.ProtocolloEntrata : isInUscita() ? ProImages.ProtocolloUscita : ProImages.ProtocolloInterno;
    }

    public Long getIdDocumentoPrincipale() {
        return idDocumento;
    }

    public RepDACDocument getDocumentoM() {
        return documento;
    }

    public void setDocumentoM(RepDACDocument documento) {
        this.documento = documento;
    }

    public ProDACTitolario getClassificazione() {
        return titolario;
    }

    public void setClassificazione(ProDACTitolario classificazione) {
        this.titolario = classificazione;
        this.idClassif = classificazione != null ? classificazione.getPkid() : null;
    }

    public ProDACAoo getAoo() {
        try {
            return idAoo == null ? null : ProService.readAoo(idAoo);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public ProDACAllegati[] getElencoAllegati() {
        if (allegati == null)
            return new ProDACAllegati[0];
        return (ProDACAllegati[]) allegati.toArray(new ProDACAllegati[allegati.size()]);
    }

    public void addAllegato(ProDACAllegati allegato) {
        if (allegati == null)
            allegati = new HashSet();
        allegato.setIdProtocollo(getPkid());
        allegati.add(allegato);
    }

    /** The attachments, leaving out the confidential ones unless asked for. */
    public List readAllegatiConRiservatezza(boolean includiRiservati) throws SagaException {
        try {
            List all = getPkid() == null ? new ArrayList(allegati == null ? new HashSet() : allegati)
                                         : ProService.getBLG().readAllegati(getUserSession() != null ? getUserSession() : AutCFGClientSession.getUserSession(), this);
            List result = new ArrayList();
            for (Iterator it = all.iterator(); it.hasNext(); ) {
                ProDACAllegati a = (ProDACAllegati) it.next();
                if (includiRiservati || !Boolean.TRUE.equals(a.getFlgRiservato()))
                    result.add(a);
            }
            return result;
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /** The recipient offices' descriptions, joined by commas (or new lines). */
    public String getDesUfficiDestinatari(boolean suUnaRiga) {
        StringBuilder sb = new StringBuilder();
        if (ufficiDestinatari != null)
            for (Object o : ufficiDestinatari) {
                if (sb.length() > 0) sb.append(suUnaRiga ? ", " : "\n");
                sb.append(o);
            }
        return sb.toString();
    }

    public void addRelazione(DocDACRelazioni relazione) {
        relazioni.add(relazione);
    }

    public List getRelazioni() {
        return relazioni;
    }

    /** Appends a line to the notes. */
    public void addNote(String text) {
        note = note == null || note.length() == 0 ? text : note + "\n" + text;
    }

    public static ProDACProtocollo readProtocollo(ProDACProtocollo qbe, Long idProtocollo) {
        try {
            return ProService.readProtocollo(qbe, idProtocollo);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public void selAllegati() {
        addRequestedDetail("allegati");
    }

    public void selDestinatari() {
        addRequestedDetail("destinatari");
    }

    public void selEmailMessage() {
        addRequestedDetail("emailMessage");
    }

    public void selElementoDocumentale() {
        addRequestedDetail("elementoDocumentale");
    }

    public void selFascicoloDocumentale() {
        addRequestedDetail("fascicoloDocumentale");
    }

    public void selMezzoInvio() {
        addRequestedDetail("mezzoInvio");
    }

    public void selTipoRiservatezza() {
        addRequestedDetail("livelloRiservatezza");
    }

    public void selTipologiaDocumentale() {
        addRequestedDetail("tipologiaDocumentale");
    }

    public void selTitolario() {
        addRequestedDetail("titolario");
    }

    public void selUfficiConoscenza() {
        addRequestedDetail("ufficiConoscenza");
    }

    public void selUfficiDestinatari() {
        addRequestedDetail("ufficiDestinatari");
    }

    public void selUfficioMitt() {
        addRequestedDetail("ufficioMitt");
    }

    private String numProtMitt;
    private Long annoProtMitt;
    private Date dataProtMitt;
    private String numDocumento;
    private Date dataDocumento;

    public String getNumProtMitt() {
        return numProtMitt;
    }

    public void setNumProtMitt(String numProtMitt) {
        this.numProtMitt = numProtMitt;
    }

    public Long getAnnoProtMitt() {
        return annoProtMitt;
    }

    public void setAnnoProtMitt(Long annoProtMitt) {
        this.annoProtMitt = annoProtMitt;
    }

    public Date getDataProtMitt() {
        return dataProtMitt;
    }

    public void setDataProtMitt(Date dataProtMitt) {
        this.dataProtMitt = dataProtMitt;
    }

    public String getNumDocumento() {
        return numDocumento;
    }

    public void setNumDocumento(String numDocumento) {
        this.numDocumento = numDocumento;
    }

    public Date getDataDocumento() {
        return dataDocumento;
    }

    public void setDataDocumento(Date dataDocumento) {
        this.dataDocumento = dataDocumento;
    }
    private transient boolean updateMetadata;
    private transient boolean noLogging;
    private transient UtrDACUtentiruoli[] aclUtentiRiservati;
    private transient OrgDACOrganigramma[] aclUfficiRiservati;
    private transient List workflowInstanceAttributeDescriptors;

    /** Whether saving the protocol must also update the metadata of its document. */
    public boolean isUpdateMetadata() {
        return updateMetadata;
    }

    public void setUpdateMetadata(boolean updateMetadata) {
        this.updateMetadata = updateMetadata;
    }

    /** Whether the next save writes no change log. */
    public boolean isNoLogging() {
        return noLogging;
    }

    public void setNoLogging(boolean noLogging) {
        this.noLogging = noLogging;
    }

    /** Users and offices that may see the confidential protocol, once read from its ACL. */
    public UtrDACUtentiruoli[] getAclUtentiRiservati() {
        return aclUtentiRiservati;
    }

    public void setAclUtentiRiservati(UtrDACUtentiruoli[] aclUtentiRiservati) {
        this.aclUtentiRiservati = aclUtentiRiservati;
    }

    public OrgDACOrganigramma[] getAclUfficiRiservati() {
        return aclUfficiRiservati;
    }

    public void setAclUfficiRiservati(OrgDACOrganigramma[] aclUfficiRiservati) {
        this.aclUfficiRiservati = aclUfficiRiservati;
    }

    /** Attributes to give the workflow started on registration. */
    public List getWorkflowInstanceAttributeDescriptors() {
        return workflowInstanceAttributeDescriptors;
    }

    public void setWorkflowInstanceAttributeDescriptors(List descriptors) {
        this.workflowInstanceAttributeDescriptors = descriptors;
    }

    /** The main document becomes the given repository document. */
    public void setDocumentoFromAttachment(RepDACDocument doc) {
        this.documento = doc;
        this.idDocumento = doc != null ? doc.getPkid() : null;
    }

    /** Confidential recipient offices: hidden from who may not see the confidential protocol. */
    public boolean isUffDestRsv() {
        return isLivelloRiservato() && Boolean.TRUE.equals(flgUffDest);
    }

    public String getDesMittenteRsv() {
        return isLivelloRiservato() && Boolean.TRUE.equals(flgMittdest) ? "Riservato" : desMittente;
    }

    public String getDesDestinatarioRsv() {
        return isLivelloRiservato() && Boolean.TRUE.equals(flgMittdest) ? "Riservato" : nominativo;
    }

    /** The subject as the register shows it: the confidential text when the subject is confidential. */
    public String getOggettoRsvRegistro() {
        return isLivelloRiservato() && Boolean.TRUE.equals(flgOggetto) ? (oggettoRsv != null ? oggettoRsv : "Riservato") : oggetto;
    }

    /** E, U or I. */
    public String getDesTipoEuiBreve() {
        return tipoEui;
    }

    /** The attachment icon when the protocol has attachments. */
    public ImageIcon getIconStatoAllegato() {
        return Boolean.TRUE.equals(flgAllegati) || (allegati != null && !allegati.isEmpty()) ? ProImages.Allegato16 : null;
    }

    /** Sort key of the protocol: year and number, zero padded. */
    public String getFileDescriptor() {
        return numProt == null ? null : String.format("%04d%010d", annoProt, numProt);
    }

    /** Opens the protocol in its registration window. */
    public CdtDACPkBaseClass showDetails(CtlShowDetailsParams params) {
        return params.show(new ProFRMRegistrazione(this), this);
    }

    public static ProDACProtocollo read(long pkid) {
        try {
            return ProService.readProtocollo(new ProDACProtocollo(), Long.valueOf(pkid));
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static ProDACProtocollo readProtocollo(Long idProtocollo) {
        try {
            return ProService.readProtocollo(new ProDACProtocollo(), idProtocollo);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public String toString() {
        return "Prot. " + getDesProtocolloBreve();
    }
}
