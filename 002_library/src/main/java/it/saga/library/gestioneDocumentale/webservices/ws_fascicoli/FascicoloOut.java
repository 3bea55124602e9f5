/*
 * Holds a fascicolo as the fascicoli service returns it from creaFascicolo, creaSottoFascicolo and
 * leggiFascicolo, as plain properties with one getter and one setter each and no logic between
 * them. Beside the fascicolo's identity, classification, dates and state flags, it carries its
 * documents as a DocumentoFascicoloOut array, and three texts for the outcome: messaggio, errore
 * and errDescription. Nothing in the class ties related fields together, so counts, flags and the
 * document array agree only as far as whoever fills the object makes them. Unset fields keep Java
 * defaults: 0, false or null.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

/**
 * A fascicolo, as the fascicoli service returns it, with its outcome message or error.
 */
public class FascicoloOut implements java.io.Serializable {
    /**
     * A primitive int, so a missing id reads as 0.
     */
    private int id;
    private String key;
    /**
     * An int here, though FascicoloIn carries the year as a String.
     */
    private int anno;
    private String numero;
    /**
     * Kept apart from numero and classifica; this class does not build one from the others.
     */
    private String numeroSenzaClassifica;
    private String classifica;
    private String classifica_Descrizione;
    private String oggetto;
    /**
     * The date as a Calendar, with its format kept separately as text in formatoData.
     */
    private java.util.Calendar data;
    private String formatoData;
    private String padre;
    private String sottoFascicolo;
    /**
     * Under JavaBeans naming, getACL and setACL give the property name ACL, since a name whose
     * first two letters are capitals keeps its case.
     */
    private String ACL;
    private String altriDati;
    /**
     * Integer rather than int, so null can stand for an absent value, distinct from 0; the same
     * goes for numeroArchiviazione.
     */
    private Integer annoArchiviazione;
    private Integer numeroArchiviazione;
    private String archiviata;
    private String annullamentoNote;
    private String annullamentoUtente;
    private java.util.Calendar dataDiAnnullo;
    private java.util.Calendar dataDiChiusura;
    private java.util.Calendar dataDiInserimento;
    private java.util.Calendar dataDiScarto;
    /**
     * Stored by reference: getDocumentiFascicolo returns the same array that was set, and it stays
     * null if no setter call was made.
     */
    private DocumentoFascicoloOut[] documentiFascicolo;
    /**
     * A separate count; nothing here keeps it equal to the length of documentiFascicolo.
     */
    private int numeroDocumentiPratica;
    /**
     * An int here, while DocumentoFascicoloOut keeps iterAttivo as a boolean.
     */
    private int iterAttivo;
    private String livelloDiSicurezza;
    private short praticaRiservata;
    private String ruoloDiInserimento;
    private String utenteDiInserimento;
    /**
     * A Boolean object, so it can be null as well as true or false.
     */
    private Boolean eterogeneo;
    /**
     * These flags are set one by one; none is computed from documentiFascicolo or from the other
     * fields.
     */
    private boolean hasDocumenti;
    private boolean hasDocumentiConIter;
    private boolean hasSottofascicolo;
    /**
     * Because the field itself starts with is, its getter is isIsSottofascicolo and the bean
     * property keeps the name isSottofascicolo.
     */
    private boolean isSottofascicolo;
    private boolean praticaAnnullata;
    private boolean praticaChiusa;
    private boolean praticaScartabile;
    /**
     * Three separate texts for the outcome; which of them the service fills is not decided here.
     */
    private String messaggio;
    private String errore;
    private String errDescription;

    /**
     * Leaves every field at its default so the object can be filled through setters.
     */
    public FascicoloOut() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getAnno() {
        return anno;
    }

    public void setAnno(int anno) {
        this.anno = anno;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNumeroSenzaClassifica() {
        return numeroSenzaClassifica;
    }

    public void setNumeroSenzaClassifica(String numeroSenzaClassifica) {
        this.numeroSenzaClassifica = numeroSenzaClassifica;
    }

    public String getClassifica() {
        return classifica;
    }

    public void setClassifica(String classifica) {
        this.classifica = classifica;
    }

    /**
     * The underscore is kept, so the property name is classifica_Descrizione.
     */
    public String getClassifica_Descrizione() {
        return classifica_Descrizione;
    }

    public void setClassifica_Descrizione(String classifica_Descrizione) {
        this.classifica_Descrizione = classifica_Descrizione;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public java.util.Calendar getData() {
        // Returns the stored Calendar itself, so changes the caller makes to it show in this
        // object; the other Calendar getters do the same.
        return data;
    }

    public void setData(java.util.Calendar data) {
        this.data = data;
    }

    public String getFormatoData() {
        return formatoData;
    }

    public void setFormatoData(String formatoData) {
        this.formatoData = formatoData;
    }

    public String getPadre() {
        return padre;
    }

    public void setPadre(String padre) {
        this.padre = padre;
    }

    public String getSottoFascicolo() {
        return sottoFascicolo;
    }

    public void setSottoFascicolo(String sottoFascicolo) {
        this.sottoFascicolo = sottoFascicolo;
    }

    public String getACL() {
        return ACL;
    }

    public void setACL(String ACL) {
        this.ACL = ACL;
    }

    public String getAltriDati() {
        return altriDati;
    }

    public void setAltriDati(String altriDati) {
        this.altriDati = altriDati;
    }

    /**
     * Returns null when no archive year was set.
     */
    public Integer getAnnoArchiviazione() {
        return annoArchiviazione;
    }

    public void setAnnoArchiviazione(Integer annoArchiviazione) {
        this.annoArchiviazione = annoArchiviazione;
    }

    public Integer getNumeroArchiviazione() {
        return numeroArchiviazione;
    }

    public void setNumeroArchiviazione(Integer numeroArchiviazione) {
        this.numeroArchiviazione = numeroArchiviazione;
    }

    public String getArchiviata() {
        return archiviata;
    }

    public void setArchiviata(String archiviata) {
        this.archiviata = archiviata;
    }

    public String getAnnullamentoNote() {
        return annullamentoNote;
    }

    public void setAnnullamentoNote(String annullamentoNote) {
        this.annullamentoNote = annullamentoNote;
    }

    public String getAnnullamentoUtente() {
        return annullamentoUtente;
    }

    public void setAnnullamentoUtente(String annullamentoUtente) {
        this.annullamentoUtente = annullamentoUtente;
    }

    public java.util.Calendar getDataDiAnnullo() {
        return dataDiAnnullo;
    }

    public void setDataDiAnnullo(java.util.Calendar dataDiAnnullo) {
        this.dataDiAnnullo = dataDiAnnullo;
    }

    public java.util.Calendar getDataDiChiusura() {
        return dataDiChiusura;
    }

    public void setDataDiChiusura(java.util.Calendar dataDiChiusura) {
        this.dataDiChiusura = dataDiChiusura;
    }

    public java.util.Calendar getDataDiInserimento() {
        return dataDiInserimento;
    }

    public void setDataDiInserimento(java.util.Calendar dataDiInserimento) {
        this.dataDiInserimento = dataDiInserimento;
    }

    public java.util.Calendar getDataDiScarto() {
        return dataDiScarto;
    }

    public void setDataDiScarto(java.util.Calendar dataDiScarto) {
        this.dataDiScarto = dataDiScarto;
    }

    public DocumentoFascicoloOut[] getDocumentiFascicolo() {
        // Returns the array itself, not a copy, so changing an element changes this object's
        // documents.
        return documentiFascicolo;
    }

    public void setDocumentiFascicolo(DocumentoFascicoloOut[] documentiFascicolo) {
        this.documentiFascicolo = documentiFascicolo;
    }

    public int getNumeroDocumentiPratica() {
        return numeroDocumentiPratica;
    }

    public void setNumeroDocumentiPratica(int numeroDocumentiPratica) {
        this.numeroDocumentiPratica = numeroDocumentiPratica;
    }

    /**
     * Returns a number rather than a flag; this class attaches no meaning to particular values.
     */
    public int getIterAttivo() {
        return iterAttivo;
    }

    public void setIterAttivo(int iterAttivo) {
        this.iterAttivo = iterAttivo;
    }

    public String getLivelloDiSicurezza() {
        return livelloDiSicurezza;
    }

    public void setLivelloDiSicurezza(String livelloDiSicurezza) {
        this.livelloDiSicurezza = livelloDiSicurezza;
    }

    public short getPraticaRiservata() {
        return praticaRiservata;
    }

    public void setPraticaRiservata(short praticaRiservata) {
        this.praticaRiservata = praticaRiservata;
    }

    public String getRuoloDiInserimento() {
        return ruoloDiInserimento;
    }

    public void setRuoloDiInserimento(String ruoloDiInserimento) {
        this.ruoloDiInserimento = ruoloDiInserimento;
    }

    public String getUtenteDiInserimento() {
        return utenteDiInserimento;
    }

    public void setUtenteDiInserimento(String utenteDiInserimento) {
        this.utenteDiInserimento = utenteDiInserimento;
    }

    /**
     * Returns the Boolean as stored, so it can be null; unboxing it to a boolean at the caller
     * would then throw a NullPointerException.
     */
    public Boolean isEterogeneo() {
        return eterogeneo;
    }

    public void setEterogeneo(Boolean eterogeneo) {
        this.eterogeneo = eterogeneo;
    }

    public boolean isHasDocumenti() {
        return hasDocumenti;
    }

    public void setHasDocumenti(boolean hasDocumenti) {
        this.hasDocumenti = hasDocumenti;
    }

    public boolean isHasDocumentiConIter() {
        return hasDocumentiConIter;
    }

    public void setHasDocumentiConIter(boolean hasDocumentiConIter) {
        this.hasDocumentiConIter = hasDocumentiConIter;
    }

    public boolean isHasSottofascicolo() {
        return hasSottofascicolo;
    }

    public void setHasSottofascicolo(boolean hasSottofascicolo) {
        this.hasSottofascicolo = hasSottofascicolo;
    }

    public boolean isIsSottofascicolo() {
        return isSottofascicolo;
    }

    public void setIsSottofascicolo(boolean isSottofascicolo) {
        this.isSottofascicolo = isSottofascicolo;
    }

    public boolean isPraticaAnnullata() {
        return praticaAnnullata;
    }

    public void setPraticaAnnullata(boolean praticaAnnullata) {
        this.praticaAnnullata = praticaAnnullata;
    }

    public boolean isPraticaChiusa() {
        return praticaChiusa;
    }

    public void setPraticaChiusa(boolean praticaChiusa) {
        this.praticaChiusa = praticaChiusa;
    }

    public boolean isPraticaScartabile() {
        return praticaScartabile;
    }

    public void setPraticaScartabile(boolean praticaScartabile) {
        this.praticaScartabile = praticaScartabile;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }

    public String getErrore() {
        return errore;
    }

    public void setErrore(String errore) {
        this.errore = errore;
    }

    public String getErrDescription() {
        return errDescription;
    }

    public void setErrDescription(String errDescription) {
        this.errDescription = errDescription;
    }
}
