// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.territorio.TerDACComuni;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import java.util.Date;

public class An1DACAnagrafeUnica extends CdtDACLogBaseClass {
    public void selDettagli() {
        addRequestedDetail("dettagli");
    }

    private String fisicaGiuridica;

    public String getFisicaGiuridica() {
        return fisicaGiuridica;
    }

    public void setFisicaGiuridica(String fisicaGiuridica) {
        this.fisicaGiuridica = fisicaGiuridica;
    }

    private String nome;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    private String cognome;

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    private String nominativo;

    public String getNominativo() {
        return nominativo;
    }

    public void setNominativo(String nominativo) {
        this.nominativo = nominativo;
    }

    private String ragioneSociale;

    public String getRagioneSociale() {
        return ragioneSociale;
    }

    public void setRagioneSociale(String ragioneSociale) {
        this.ragioneSociale = ragioneSociale;
    }

    private An1DACDettagli dettagli;

    public An1DACDettagli getDettagli() {
        return dettagli;
    }

    public void setDettagli(An1DACDettagli dettagli) {
        this.dettagli = dettagli;
    }

    private String codiceFiscale;

    public String getCodiceFiscale() {
        return codiceFiscale;
    }

    public void setCodiceFiscale(String codiceFiscale) {
        this.codiceFiscale = codiceFiscale;
    }

    private Boolean flgNominativoFalso;

    public Boolean getFlgNominativoFalso() {
        return flgNominativoFalso;
    }

    public void setFlgNominativoFalso(Boolean flgNominativoFalso) {
        this.flgNominativoFalso = flgNominativoFalso;
    }

    private Boolean flgDaBonificare;

    public Boolean getFlgDaBonificare() {
        return flgDaBonificare;
    }

    public void setFlgDaBonificare(Boolean flgDaBonificare) {
        this.flgDaBonificare = flgDaBonificare;
    }

    private String sesso;

    public String getSesso() {
        return sesso;
    }

    public void setSesso(String sesso) {
        this.sesso = sesso;
    }

    private Date dataNascita;

    public Date getDataNascita() {
        return dataNascita;
    }

    public void setDataNascita(Date dataNascita) {
        this.dataNascita = dataNascita;
    }

    private TerDACComuni comuneNascita;

    public TerDACComuni getComuneNascita() {
        return comuneNascita;
    }

    public void setComuneNascita(TerDACComuni comuneNascita) {
        this.comuneNascita = comuneNascita;
    }

    public static Object readAnagUnica(Long arg0) {
        return null; // STUBTODO
    }

    private String ctlCodiceFiscale;

    public String getCtlCodiceFiscale() {
        return ctlCodiceFiscale;
    }

    public void setCtlCodiceFiscale(String ctlCodiceFiscale) {
        this.ctlCodiceFiscale = ctlCodiceFiscale;
    }

    private String ctlCodiceFiscaleStringValue;

    public String getCtlCodiceFiscaleStringValue() {
        return ctlCodiceFiscaleStringValue;
    }

    public void setCtlCodiceFiscaleStringValue(String ctlCodiceFiscaleStringValue) {
        this.ctlCodiceFiscaleStringValue = ctlCodiceFiscaleStringValue;
    }

    private boolean flgAnagrafe;

    public boolean getFlgAnagrafe() {
        return flgAnagrafe;
    }

    public void setFlgAnagrafe(boolean flgAnagrafe) {
        this.flgAnagrafe = flgAnagrafe;
    }

    private boolean checkOmocodie;

    public boolean getCheckOmocodie() {
        return checkOmocodie;
    }

    public void setCheckOmocodie(boolean checkOmocodie) {
        this.checkOmocodie = checkOmocodie;
    }

    public static final String CTL_CF_CORRETTO = "CTL_CF_CORRETTO"; // STUBTODO

    public static final String CTL_CF_DATI_ANAG_MANCANTI = "CTL_CF_DATI_ANAG_MANCANTI"; // STUBTODO

    private boolean fisica;

    public boolean isFisica() {
        return fisica;
    }

    public void setFisica(boolean fisica) {
        this.fisica = fisica;
    }

    public void updateNominativo() {
        // STUBTODO
    }

    private int contestoDiLavoro;

    private Date dataIni;

    public Date getDataIni() {
        return dataIni;
    }

    public void setDataIni(Date dataIni) {
        this.dataIni = dataIni;
    }

    public static final String MASCHIO = "MASCHIO"; // STUBTODO

    public static final String FEMMINA = "FEMMINA"; // STUBTODO

    public static final String MESE = "MESE"; // STUBTODO

    private Date dataNascitaToStringWithPrecision;

    public Date getDataNascitaToStringWithPrecision() {
        return dataNascitaToStringWithPrecision;
    }

    public void setDataNascitaToStringWithPrecision(Date dataNascitaToStringWithPrecision) {
        this.dataNascitaToStringWithPrecision = dataNascitaToStringWithPrecision;
    }


    private AutCFGUserSession userSession;

    private Date dataUpd;

    private String flgDataNascita;

    public String getFlgDataNascita() {
        return flgDataNascita;
    }

    public void setFlgDataNascita(String flgDataNascita) {
        this.flgDataNascita = flgDataNascita;
    }
}
