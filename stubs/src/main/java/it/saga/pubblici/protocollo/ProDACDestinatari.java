// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

public class ProDACDestinatari extends CdtDACLogBaseClass {
    private String nominativoRsv;

    public String getNominativoRsv() {
        return nominativoRsv;
    }

    public void setNominativoRsv(String nominativoRsv) {
        this.nominativoRsv = nominativoRsv;
    }

    private An1DACAnagrafeUnica anagraficaMittDest;

    public An1DACAnagrafeUnica getAnagraficaMittDest() {
        return anagraficaMittDest;
    }

    public void setAnagraficaMittDest(An1DACAnagrafeUnica anagraficaMittDest) {
        this.anagraficaMittDest = anagraficaMittDest;
    }

    private String nominativoWithTruncation;

    public String getNominativoWithTruncation() {
        return nominativoWithTruncation;
    }

    public void setNominativoWithTruncation(String nominativoWithTruncation) {
        this.nominativoWithTruncation = nominativoWithTruncation;
    }

    private ProDACMezziInvio mezzoInvio;

    public ProDACMezziInvio getMezzoInvio() {
        return mezzoInvio;
    }

    public void setMezzoInvio(ProDACMezziInvio mezzoInvio) {
        this.mezzoInvio = mezzoInvio;
    }

    public static String getDesRuolo(String arg0) {
        return null; // STUBTODO
    }

    private Long elementoDocumentale;

    public Long getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(Long elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }

    private String indirizzoWithTruncation;

    public String getIndirizzoWithTruncation() {
        return indirizzoWithTruncation;
    }

    public void setIndirizzoWithTruncation(String indirizzoWithTruncation) {
        this.indirizzoWithTruncation = indirizzoWithTruncation;
    }

    private String cittaWithTruncation;

    public String getCittaWithTruncation() {
        return cittaWithTruncation;
    }

    public void setCittaWithTruncation(String cittaWithTruncation) {
        this.cittaWithTruncation = cittaWithTruncation;
    }

    private String capWithTruncation;

    public String getCapWithTruncation() {
        return capWithTruncation;
    }

    public void setCapWithTruncation(String capWithTruncation) {
        this.capWithTruncation = capWithTruncation;
    }

    private String provinciaWithTruncation;

    public String getProvinciaWithTruncation() {
        return provinciaWithTruncation;
    }

    public void setProvinciaWithTruncation(String provinciaWithTruncation) {
        this.provinciaWithTruncation = provinciaWithTruncation;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private Object idProtocollo;

    public Object getIdProtocollo() {
        return idProtocollo;
    }

    public void setIdProtocollo(Object idProtocollo) {
        this.idProtocollo = idProtocollo;
    }

    private String gruppoAn1;

    public String getGruppoAn1() {
        return gruppoAn1;
    }

    public void setGruppoAn1(String gruppoAn1) {
        this.gruppoAn1 = gruppoAn1;
    }

    private String ruolo;

    public String getRuolo() {
        return ruolo;
    }

    public void setRuolo(String ruolo) {
        this.ruolo = ruolo;
    }

    private Long idAn1Mittdest;

    public Long getIdAn1Mittdest() {
        return idAn1Mittdest;
    }

    public void setIdAn1Mittdest(Long idAn1Mittdest) {
        this.idAn1Mittdest = idAn1Mittdest;
    }

    private boolean principale;

    public boolean isPrincipale() {
        return principale;
    }

    public void setPrincipale(boolean principale) {
        this.principale = principale;
    }

    private Object oggetto;

    public Object getOggetto() {
        return oggetto;
    }

    public void setOggetto(Object oggetto) {
        this.oggetto = oggetto;
    }

    private Object template;

    public Object getTemplate() {
        return template;
    }

    public void setTemplate(Object template) {
        this.template = template;
    }

    public static String getRuoloComboValues() {
        return null; // STUBTODO
    }

    private boolean tipoMittDestInvioViaInterPro;

    public boolean isTipoMittDestInvioViaInterPro() {
        return tipoMittDestInvioViaInterPro;
    }

    public void setTipoMittDestInvioViaInterPro(boolean tipoMittDestInvioViaInterPro) {
        this.tipoMittDestInvioViaInterPro = tipoMittDestInvioViaInterPro;
    }

    private boolean tipoMittDestInvioViaPEC;

    public boolean isTipoMittDestInvioViaPEC() {
        return tipoMittDestInvioViaPEC;
    }

    public void setTipoMittDestInvioViaPEC(boolean tipoMittDestInvioViaPEC) {
        this.tipoMittDestInvioViaPEC = tipoMittDestInvioViaPEC;
    }

    private String tipoMittdest;

    public String getTipoMittdest() {
        return tipoMittdest;
    }

    public void setTipoMittdest(String tipoMittdest) {
        this.tipoMittdest = tipoMittdest;
    }

    private boolean riservatoNominativo;

    public boolean getRiservatoNominativo() {
        return riservatoNominativo;
    }

    public void setRiservatoNominativo(boolean riservatoNominativo) {
        this.riservatoNominativo = riservatoNominativo;
    }

    private boolean riservatoIndirizzo;

    public boolean getRiservatoIndirizzo() {
        return riservatoIndirizzo;
    }

    public void setRiservatoIndirizzo(boolean riservatoIndirizzo) {
        this.riservatoIndirizzo = riservatoIndirizzo;
    }

    public boolean isRiservatoNominativo() {
        return riservatoNominativo;
    }

    public boolean isRiservatoIndirizzo() {
        return riservatoIndirizzo;
    }

    private String desDestinazione;

    public String getDesDestinazione() {
        return desDestinazione;
    }

    public void setDesDestinazione(String desDestinazione) {
        this.desDestinazione = desDestinazione;
    }

    private String indirizzoRsv;

    public String getIndirizzoRsv() {
        return indirizzoRsv;
    }

    public void setIndirizzoRsv(String indirizzoRsv) {
        this.indirizzoRsv = indirizzoRsv;
    }

    private String capRsv;

    public String getCapRsv() {
        return capRsv;
    }

    public void setCapRsv(String capRsv) {
        this.capRsv = capRsv;
    }

    private String cittaRsv;

    public String getCittaRsv() {
        return cittaRsv;
    }

    public void setCittaRsv(String cittaRsv) {
        this.cittaRsv = cittaRsv;
    }

    private String provinciaRsv;

    public String getProvinciaRsv() {
        return provinciaRsv;
    }

    public void setProvinciaRsv(String provinciaRsv) {
        this.provinciaRsv = provinciaRsv;
    }

    private String emailRsv;

    public String getEmailRsv() {
        return emailRsv;
    }

    public void setEmailRsv(String emailRsv) {
        this.emailRsv = emailRsv;
    }

    private String spedizioneIconTooltipValue;

    public String getSpedizioneIconTooltipValue() {
        return spedizioneIconTooltipValue;
    }

    public void setSpedizioneIconTooltipValue(String spedizioneIconTooltipValue) {
        this.spedizioneIconTooltipValue = spedizioneIconTooltipValue;
    }

    public static ProDACRuoli[] getRuoliCustom(AutCFGUserSession arg0) {
        return null; // STUBTODO
    }

    private String indirizzo;

    public String getIndirizzo() {
        return indirizzo;
    }

    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    private String cap;

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    private String provincia;

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    private String citta;

    public String getCitta() {
        return citta;
    }

    public void setCitta(String citta) {
        this.citta = citta;
    }

    private String nominativo;

    public String getNominativo() {
        return nominativo;
    }

    public void setNominativo(String nominativo) {
        this.nominativo = nominativo;
    }

    private String codFiscale;

    public String getCodFiscale() {
        return codFiscale;
    }

    public void setCodFiscale(String codFiscale) {
        this.codFiscale = codFiscale;
    }

    private String partIva;

    public String getPartIva() {
        return partIva;
    }

    public void setPartIva(String partIva) {
        this.partIva = partIva;
    }

    private String an1Recapito;

    public String getAn1Recapito() {
        return an1Recapito;
    }

    public void setAn1Recapito(String an1Recapito) {
        this.an1Recapito = an1Recapito;
    }

    private Long idAn1Recapito;

    public Long getIdAn1Recapito() {
        return idAn1Recapito;
    }

    public void setIdAn1Recapito(Long idAn1Recapito) {
        this.idAn1Recapito = idAn1Recapito;
    }

    public static final String DESTINAZIONE_CONOSCENZA = "DESTINAZIONE_CONOSCENZA"; // STUBTODO

    private String destinazione;

    public String getDestinazione() {
        return destinazione;
    }

    public void setDestinazione(String destinazione) {
        this.destinazione = destinazione;
    }
}
