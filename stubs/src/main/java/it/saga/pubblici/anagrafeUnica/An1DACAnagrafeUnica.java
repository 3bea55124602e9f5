// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlShowDetailsParams;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACComuni;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A person or a company of the shared registry (table an1_anagrafe_unica): names, tax code, birth
 * data; the company data are in its An1DACDettagli.
 */
public class An1DACAnagrafeUnica extends CdtDACHistoricBaseClass implements Serializable {
    public static final String FISICA = "F";
    public static final String GIURIDICA = "G";
    public static final Integer MASCHIO = Integer.valueOf(1);
    public static final Integer FEMMINA = Integer.valueOf(2);

    /** Precision of the birth date (flgDataNascita): full date, month and year, year only. */
    public static final String GIORNO = "G";
    public static final String MESE = "M";
    public static final String ANNO = "A";

    /** Results of the tax code check. */
    public static final Integer CTL_CF_CORRETTO = Integer.valueOf(0);
    public static final Integer CTL_CF_DATI_ANAG_MANCANTI = Integer.valueOf(1);
    public static final Integer CTL_CF_ERRATO = Integer.valueOf(2);

    private static final String ODD = "BAKPLCQDREVOSFTGUHMINJWZYX";
    private static final int[] ODD_DIGIT = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21};

    private transient boolean checkOmocodie;

    private String fisicaGiuridica;
    private String nome;
    private String cognome;
    private String nominativo;
    private String ragioneSociale;
    private String codiceFiscale;
    private Integer sesso;
    private Date dataNascita;
    private String flgDataNascita;
    private TerDACComuni comuneNascita;
    private Boolean flgNominativoFalso;
    private Boolean flgDaBonificare;
    private Boolean flgAnagrafeDb;
    private An1DACDettagli dettagli;

    public String getFisicaGiuridica() {
        return fisicaGiuridica;
    }

    public void setFisicaGiuridica(String fisicaGiuridica) {
        this.fisicaGiuridica = fisicaGiuridica;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public String getNominativo() {
        return nominativo;
    }

    public void setNominativo(String nominativo) {
        this.nominativo = nominativo;
    }

    public String getRagioneSociale() {
        return ragioneSociale;
    }

    public void setRagioneSociale(String ragioneSociale) {
        this.ragioneSociale = ragioneSociale;
    }

    public String getCodiceFiscale() {
        return codiceFiscale;
    }

    public void setCodiceFiscale(String codiceFiscale) {
        this.codiceFiscale = codiceFiscale;
    }

    public Integer getSesso() {
        return sesso;
    }

    public void setSesso(Integer sesso) {
        this.sesso = sesso;
    }

    public Date getDataNascita() {
        return dataNascita;
    }

    public void setDataNascita(Date dataNascita) {
        this.dataNascita = dataNascita;
    }

    public String getFlgDataNascita() {
        return flgDataNascita;
    }

    public void setFlgDataNascita(String flgDataNascita) {
        this.flgDataNascita = flgDataNascita;
    }

    public TerDACComuni getComuneNascita() {
        return comuneNascita;
    }

    public void setComuneNascita(TerDACComuni comuneNascita) {
        this.comuneNascita = comuneNascita;
    }

    public Boolean getFlgNominativoFalso() {
        return flgNominativoFalso;
    }

    public void setFlgNominativoFalso(Boolean flgNominativoFalso) {
        this.flgNominativoFalso = flgNominativoFalso;
    }

    public Boolean getFlgDaBonificare() {
        return flgDaBonificare;
    }

    public void setFlgDaBonificare(Boolean flgDaBonificare) {
        this.flgDaBonificare = flgDaBonificare;
    }

    public Boolean getFlgAnagrafeDb() {
        return flgAnagrafeDb;
    }

    public void setFlgAnagrafeDb(Boolean flgAnagrafeDb) {
        this.flgAnagrafeDb = flgAnagrafeDb;
    }

    public An1DACDettagli getDettagli() {
        return dettagli;
    }

    public void setDettagli(An1DACDettagli dettagli) {
        this.dettagli = dettagli;
    }
    public boolean isFisica() {
        return FISICA.equals(fisicaGiuridica);
    }

    /** Registered in the civil registry office's own records (residence data come from there). */
    public boolean getFlgAnagrafe() {
        return Boolean.TRUE.equals(flgAnagrafeDb);
    }

    public boolean getCheckOmocodie() {
        return checkOmocodie;
    }

    public void setCheckOmocodie(boolean checkOmocodie) {
        this.checkOmocodie = checkOmocodie;
    }

    /** Surname and name for persons, the company name otherwise. */
    public void updateNominativo() {
        if (isFisica())
            nominativo = ((cognome != null ? cognome : "") + " " + (nome != null ? nome : "")).trim();
        else
            nominativo = ragioneSociale;
    }

    /** The birth date written with its precision (dd/MM/yyyy, MM/yyyy or yyyy). */
    public String getDataNascitaToStringWithPrecision() {
        if (dataNascita == null)
            return null;
        String pattern = MESE.equals(flgDataNascita) ? "MM/yyyy" : ANNO.equals(flgDataNascita) ? "yyyy" : "dd/MM/yyyy";
        return new SimpleDateFormat(pattern).format(dataNascita);
    }

    /**
     * Checks the tax code: for persons 16 characters whose last one is the check character of
     * the first 15; for companies 11 digits with a valid check digit. Missing data give
     * CTL_CF_DATI_ANAG_MANCANTI.
     */
    public Integer getCtlCodiceFiscale() {
        if (codiceFiscale == null || codiceFiscale.trim().length() == 0 || (isFisica() && (cognome == null || nome == null || dataNascita == null)))
            return CTL_CF_DATI_ANAG_MANCANTI;
        String cf = codiceFiscale.trim().toUpperCase();
        if (cf.matches("[0-9]{11}"))
            return partitaIvaValida(cf) ? CTL_CF_CORRETTO : CTL_CF_ERRATO;
        if (!cf.matches("[A-Z0-9]{16}"))
            return CTL_CF_ERRATO;
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            char c = cf.charAt(i);
            boolean odd = i % 2 == 0;
            if (Character.isDigit(c))
                sum += odd ? ODD_DIGIT[c - '0'] : c - '0';
            else
                sum += odd ? ODD.indexOf(c) : c - 'A';
        }
        return cf.charAt(15) == (char) ('A' + sum % 26) ? CTL_CF_CORRETTO : CTL_CF_ERRATO;
    }

    public String getCtlCodiceFiscaleStringValue() {
        Integer ctl = getCtlCodiceFiscale();
        if (CTL_CF_CORRETTO.equals(ctl)) return "codice fiscale corretto";
        if (CTL_CF_DATI_ANAG_MANCANTI.equals(ctl)) return "dati anagrafici mancanti";
        return "codice fiscale errato";
    }

    private static boolean partitaIvaValida(String piva) {
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            int d = piva.charAt(i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return (10 - sum % 10) % 10 == piva.charAt(10) - '0';
    }

    public void selDettagli() {
        addRequestedDetail("dettagli");
    }

    public static An1DACAnagrafeUnica readAnagUnica(Long idAnagrafica) {
        try {
            try {
                if (idAnagrafica == null)
                    return null;
                return An1Service.getBLGAn1().read(AutCFGClientSession.getUserSession(), new An1DACAnagrafeUnica(), idAnagrafica);
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /** Shows the entry in the registry window, for choosing or looking at it. */
    public CdtDACPkBaseClass showDetails(CtlShowDetailsParams params) {
        An1FRMMain frm = new An1FRMMain(this);
        params.getParentFrame().openModal(frm);
        return frm.getDataSource() != null ? frm.getDataSource().getAnagrafica() : this;
    }

    public String toString() {
        return nominativo != null ? nominativo : "";
    }
}
