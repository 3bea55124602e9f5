// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACGruppi;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;

import java.io.Serializable;
import java.util.List;

/**
 * A sender or recipient (table pro_destinatari) of a protocol, a document or a template: who,
 * where, by which means, in which role (presentatore, titolare...) and whether for action
 * (competenza) or for information (conoscenza).
 */
public class ProDACDestinatari extends CdtDACLogBaseClass implements Serializable {
    public static final String DESTINAZIONE_COMPETENZA = "P";
    public static final String DESTINAZIONE_CONOSCENZA = "C";

    /** The standard roles, code and description. */
    private static final String[][] RUOLI = {
        {"presentatore", "Presentatore"}, {"titolare", "Titolare"}, {"impresa", "Impresa"},
        {"richiedente", "Richiedente"}, {"tecnico", "Tecnico"}, {"delegato", "Delegato"}};
    private static final int MAX_LEN = 40;

    private Long idProtocollo;
    private DocDACDocumenti elementoDocumentale;
    private DocDACTemplate template;
    private String oggetto;
    private String ruolo;
    private Integer tipoMittdest;
    private String destinazione;
    private String nominativo;
    private String codFiscale;
    private String partIva;
    private String indirizzo;
    private String cap;
    private String citta;
    private String provincia;
    private String email;
    private Long idAn1Mittdest;
    private An1DACAnagrafeUnica anagraficaMittDest;
    private Long idAn1Recapito;
    private An1DACRecapiti an1Recapito;
    private An1DACGruppi gruppoAn1;
    private ProDACMezziInvio mezzoInvio;
    private Boolean flgPrincipale;
    private Boolean riservatoNominativo;
    private Boolean riservatoIndirizzo;

    public Long getIdProtocollo() {
        return idProtocollo;
    }

    public void setIdProtocollo(Long idProtocollo) {
        this.idProtocollo = idProtocollo;
    }

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }

    public DocDACTemplate getTemplate() {
        return template;
    }

    public void setTemplate(DocDACTemplate template) {
        this.template = template;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public String getRuolo() {
        return ruolo;
    }

    public void setRuolo(String ruolo) {
        this.ruolo = ruolo;
    }

    public Integer getTipoMittdest() {
        return tipoMittdest;
    }

    public void setTipoMittdest(Integer tipoMittdest) {
        this.tipoMittdest = tipoMittdest;
    }

    public String getDestinazione() {
        return destinazione;
    }

    public void setDestinazione(String destinazione) {
        this.destinazione = destinazione;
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

    public String getIndirizzo() {
        return indirizzo;
    }

    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getCitta() {
        return citta;
    }

    public void setCitta(String citta) {
        this.citta = citta;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getIdAn1Mittdest() {
        return idAn1Mittdest;
    }

    public void setIdAn1Mittdest(Long idAn1Mittdest) {
        this.idAn1Mittdest = idAn1Mittdest;
    }

    public An1DACAnagrafeUnica getAnagraficaMittDest() {
        return anagraficaMittDest;
    }

    public void setAnagraficaMittDest(An1DACAnagrafeUnica anagraficaMittDest) {
        this.anagraficaMittDest = anagraficaMittDest;
    }

    public Long getIdAn1Recapito() {
        return idAn1Recapito;
    }

    public void setIdAn1Recapito(Long idAn1Recapito) {
        this.idAn1Recapito = idAn1Recapito;
    }

    public An1DACRecapiti getAn1Recapito() {
        return an1Recapito;
    }

    public void setAn1Recapito(An1DACRecapiti an1Recapito) {
        this.an1Recapito = an1Recapito;
    }

    public An1DACGruppi getGruppoAn1() {
        return gruppoAn1;
    }

    public void setGruppoAn1(An1DACGruppi gruppoAn1) {
        this.gruppoAn1 = gruppoAn1;
    }

    public ProDACMezziInvio getMezzoInvio() {
        return mezzoInvio;
    }

    public void setMezzoInvio(ProDACMezziInvio mezzoInvio) {
        this.mezzoInvio = mezzoInvio;
    }

    public Boolean getFlgPrincipale() {
        return flgPrincipale;
    }

    public void setFlgPrincipale(Boolean flgPrincipale) {
        this.flgPrincipale = flgPrincipale;
    }

    public Boolean getRiservatoNominativo() {
        return riservatoNominativo;
    }

    public void setRiservatoNominativo(Boolean riservatoNominativo) {
        this.riservatoNominativo = riservatoNominativo;
    }

    public Boolean getRiservatoIndirizzo() {
        return riservatoIndirizzo;
    }

    public void setRiservatoIndirizzo(Boolean riservatoIndirizzo) {
        this.riservatoIndirizzo = riservatoIndirizzo;
    }
    public boolean isPrincipale() {
        return Boolean.TRUE.equals(flgPrincipale);
    }

    public boolean isRiservatoNominativo() {
        return Boolean.TRUE.equals(riservatoNominativo);
    }

    public boolean isRiservatoIndirizzo() {
        return Boolean.TRUE.equals(riservatoIndirizzo);
    }

    /** Sent through interoperability between administrations. */
    public boolean isTipoMittDestInvioViaInterPro() {
        return ProDACProtocollo.TIPO_INTERPRO.equals(tipoMittdest)
               || (mezzoInvio != null && ProDACProtocollo.TIPO_INTERPRO.equals(mezzoInvio.getTipoMittdest()));
    }

    /** Sent by certified mail (PEC): an e-mail address and a PEC means or kind. */
    public boolean isTipoMittDestInvioViaPEC() {
        return email != null && (ProDACProtocollo.TIPO_PECPRIVATO.equals(tipoMittdest)
               || (mezzoInvio != null && ProDACProtocollo.TIPO_PECPRIVATO.equals(mezzoInvio.getTipoMittdest())));
    }

    public String getDesDestinazione() {
        if (DESTINAZIONE_CONOSCENZA.equals(destinazione)) return "Conoscenza";
        if (DESTINAZIONE_COMPETENZA.equals(destinazione)) return "Competenza";
        return null;
    }

    public String getSpedizioneIconTooltipValue() {
        return mezzoInvio != null ? "Spedizione: " + mezzoInvio : null;
    }

    // confidential values: shown as "riservato" when the flag is set
    public String getNominativoRsv() {
        return isRiservatoNominativo() ? "Riservato" : nominativo;
    }

    public String getIndirizzoRsv() {
        return isRiservatoIndirizzo() ? "Riservato" : indirizzo;
    }

    public String getCapRsv() {
        return isRiservatoIndirizzo() ? "" : cap;
    }

    public String getCittaRsv() {
        return isRiservatoIndirizzo() ? "" : citta;
    }

    public String getProvinciaRsv() {
        return isRiservatoIndirizzo() ? "" : provincia;
    }

    public String getEmailRsv() {
        return isRiservatoIndirizzo() ? "" : email;
    }

    // values cut to fit a grid cell
    public String getNominativoWithTruncation() {
        return cut(getNominativoRsv());
    }

    public String getIndirizzoWithTruncation() {
        return cut(getIndirizzoRsv());
    }

    public String getCittaWithTruncation() {
        return cut(getCittaRsv());
    }

    public String getCapWithTruncation() {
        return cut(getCapRsv());
    }

    public String getProvinciaWithTruncation() {
        return cut(getProvinciaRsv());
    }

    private static String cut(String s) {
        return s == null || s.length() <= MAX_LEN ? s : s.substring(0, MAX_LEN - 3) + "...";
    }

    /** The description of a role code (the code itself when it is not a standard role). */
    public static String getDesRuolo(String ruolo) {
        for (String[] r : RUOLI)
            if (r[0].equals(ruolo)) return r[1];
        return ruolo;
    }

    /** The standard roles of a sender/recipient, then those the administration added (pro_ruoli). */
    public static CtlComboBoxElement[] getRuoloComboValues() throws SagaException {
        java.util.List<CtlComboBoxElement> items = new java.util.ArrayList<CtlComboBoxElement>();
        items.add(new CtlComboBoxObject(null, ""));
        for (int i = 0; i < RUOLI.length; i++)
            items.add(new CtlComboBoxObject(RUOLI[i][0], RUOLI[i][1]));
        for (ProDACRuoli r : getRuoliCustom(it.saga.library.authentication.AutCFGClientSession.getUserSession()))
            items.add(new CtlComboBoxObject(r.getCodice(), r.getDes()));
        return items.toArray(new CtlComboBoxElement[items.size()]);
    }

    /** The roles the administration added to the standard ones (table pro_ruoli). */
    public static ProDACRuoli[] getRuoliCustom(AutCFGUserSession session) throws SagaException {
        try {
            List l = ProService.getBLG().readCollection(session, "from ProDACRuoli r order by r.des", null).getList();
            return (ProDACRuoli[]) l.toArray(new ProDACRuoli[l.size()]);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    // setters cutting the value to the column size
    public void setNominativoWithTruncation(String value) {
        nominativo = trunc(value, 500);
    }

    public void setIndirizzoWithTruncation(String value) {
        indirizzo = trunc(value, 500);
    }

    public void setCittaWithTruncation(String value) {
        citta = trunc(value, 200);
    }

    public void setCapWithTruncation(String value) {
        cap = trunc(value, 10);
    }

    public void setProvinciaWithTruncation(String value) {
        provincia = trunc(value, 10);
    }

    private static String trunc(String s, int max) {
        return s == null || s.length() <= max ? s : s.substring(0, max);
    }

    public String toString() {
        return getNominativoRsv() != null ? getNominativoRsv() : "";
    }
}
