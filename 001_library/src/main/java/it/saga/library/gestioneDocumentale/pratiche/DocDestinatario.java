/*
 * Holds the personal, birth, residence, company and contact data of one document recipient, plus a
 * role and optional links to a registry record and a contact entry. buildFromAnagrafica fills a
 * new instance from an An1DACAnagrafeUnica record. It reads any linked details, municipality,
 * province or state object that CdtUtils reports as a proxy through the registry and territory
 * services, and writes some loaded objects back onto the source objects. Residence, contact, REA
 * and citizenship fields are filled only through setters. toString and getDesIndirizzoRes build
 * display text from whichever name or address fields are present.
 */
package it.saga.library.gestioneDocumentale.pratiche;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACComuni;
import it.saga.library.territorio.TerDACProvince;
import it.saga.library.territorio.TerDACProvinceView;
import it.saga.library.territorio.TerDACStati;
import it.saga.library.territorio.TerUtils;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACDettagli;
import it.saga.pubblici.anagrafeUnica.An1Service;
import it.saga.pubblici.protocollo.ProDACDestinatari;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;

public class DocDestinatario implements Serializable{

    private String codiceFiscale;
    private String nome;
    private String cognome;
    private String nominativo;
    private String ragioneSociale;
    private String fisicaGiuridica;
    /**
     * Stored as an Integer copied from the registry record or a setter; nothing here checks its
     * value.
     */
    private Integer sesso;
    private Date dataNascita;
    /**
     * The Nas birth fields come from buildFromAnagrafica or setters, while the Res residence
     * fields are never filled by the builder.
     */
    private Long codIstatComuneNas;
    private String codCatastComuneNas;
    private String desComuneNas;
    private String provNas;
    private Long codIstatComuneRes;
    private String codCatastComuneRes;
    private String desComuneRes;
    private String provRes;
    private String capRes;
    private String codRes;
    private String indirizzoRes;
    private String desAreaRes;
    private Integer civicoRes;
    private String codNaturaGiuridica;
    private String desNaturaGiuridica;
    private String email;
    private String telefono;
    private String cellulare;
    private String codCittadinanza;
    private String desCittadinanza;
    private String partitaIva;
    private String numCciaa;
    private String numREA;
    private Date dataREA;
    private String provREA;
    private String note;
    private String pec;
    private String domicilioElettronico;
    private String dettaglio;

    /**
     * In un destinatario può essere impostato il ruolo (ad es., DESTINATARIO, FIRMATARIO, ecc.)
     */
    private String ruolo;

    /** idAn1 viene compilato solo se i dati mittente/destinatario del documento sono stati
     * impostati a partire dall'anagrafica ed è necessario riferire il dato
     */
    private Long idAn1;

    
    
    /**
     * Only its setter and getter touch it; buildFromAnagrafica leaves it null.
     */
    private Long idRecapito;
           
    
    /**
     * Both flags default to false. buildFromAnagrafica sets each one only when the registry flag
     * is Boolean.TRUE, so a null flag counts as false.
     */
    private boolean nominativoFalso = false;
    private boolean daBonificare = false;

    /**
     * Crea un nuovo Destinatario sulla base di un record anagrafico
     * @param an1 bean anagrafico
     */
    public static DocDestinatario buildFromAnagrafica(AutCFGUserSession session, An1DACAnagrafeUnica an1) throws SagaException{

        // Any RemoteException from the service reads below is rethrown as a SagaException built by
        // MsgUtils.toSagaException.
        try{
            DocDestinatario   result = new DocDestinatario ();

            // With a null record, the method returns a recipient with every field at its default
            // of null or false instead of failing.
            if(an1 != null){
                result.idAn1 = an1.getPkid();

                result.fisicaGiuridica = an1.getFisicaGiuridica();
                
                result.nome = an1.getNome();
                result.cognome = an1.getCognome();
                result.nominativo = an1.getNominativo();
                result.ragioneSociale = an1.getRagioneSociale();

                
                An1DACDettagli dettagli = an1.getDettagli();
                if (dettagli != null){
                    // A proxy details object is replaced by a full read by pkid. The loaded object
                    // is stored back on an1, so the caller's record now holds it.
                    if (CdtUtils.isProxy(dettagli)) {                    
                        dettagli = An1Service.getBLGAn1().read(session, new An1DACDettagli(), dettagli.getPkid());
                        an1.setDettagli(dettagli);                                          
                    }
                    // The session is set on the details object whether it was already loaded or
                    // was just read.
                    dettagli.setUserSession(session);

                    // Only partitaIva is taken from the details; if dettagli is null, it stays
                    // null.
                    result.partitaIva = dettagli.getPartitaIva();
                }

                result.codiceFiscale = an1.getCodiceFiscale();
                result.nominativoFalso = Boolean.TRUE.equals(an1.getFlgNominativoFalso());
                result.daBonificare = Boolean.TRUE.equals(an1.getFlgDaBonificare());
                result.sesso = an1.getSesso();
                result.dataNascita = an1.getDataNascita();

                TerDACComuni comuneNascita = an1.getComuneNascita();
                if(comuneNascita != null){
                    if (CdtUtils.isProxy(comuneNascita)) {
                        // Through selProvincia, the query-by-example object asks for the province
                        // along with the municipality, and the read passes the birth date together
                        // with the pkid. Unlike the details, the loaded municipality is not
                        // written back to an1.
                        TerDACComuni qbe = new TerDACComuni();
                        qbe.selProvincia();
                        comuneNascita = TerUtils.getBLGComuni().read(session, qbe, comuneNascita.getPkid(), an1.getDataNascita());
                    }
                    // The session is set on the municipality before its province and state getters
                    // are used.
                    comuneNascita.setUserSession(session);

                    result.codIstatComuneNas = comuneNascita.getCod();
                    result.codCatastComuneNas = comuneNascita.getCodiceCatasto();

                    result.desComuneNas = comuneNascita.getDes();

                    // A null result from getProvinciaSenzaFittizio sends control to the state
                    // branch below.
                    TerDACProvince provNascita = comuneNascita.getProvinciaSenzaFittizio();
                    if(provNascita != null){
                        if (CdtUtils.isProxy(provNascita)) {
                            // A proxy province is reloaded by its staticId, with no date, through
                            // TerDACProvinceView; only its description is used afterwards.
                            provNascita = (TerDACProvince) (Object) new TerDACProvinceView().readByStaticIdServerSide(session, null, provNascita.getStaticId());
                        }

                        result.setProvNas(provNascita.getDes());
                    }else{
                        //E' estero: usiamo la descrizione dello stato come provincia di nascita
                        TerDACStati statoNascita = comuneNascita.getStato();
                        if(statoNascita != null){
                            if (CdtUtils.isProxy(statoNascita)) {
                                statoNascita = TerUtils.getBLGStati().read(session, new TerDACStati(), statoNascita.getPkid());
                                // The loaded state is stored back on the municipality object,
                                // which is the object held by an1 when the municipality was not a
                                // proxy.
                                comuneNascita.setStato(statoNascita);
                            }
                            
                            // If both the province and the state are missing, provNas stays null
                            // while the municipality fields are still set.
                            result.setProvNas(statoNascita.getDes());
                        }
                    }
                }        
            }


            return result;
        }catch(RemoteException re){
            throw MsgUtils.toSagaException(re);
        }
    }


    public void setCodiceFiscale(String codFisc) {
        this.codiceFiscale = codFisc;
    }
    
    public String getCodiceFiscale() {
        return codiceFiscale;
    }
    
    public void setNome(String nome) {
        this.nome = nome;
    }
    
    public String getNome() {
        return nome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }
    
    public String getCognome() {
        return cognome;
    }

    public void setNominativo(String nominativo) {
        this.nominativo = nominativo;
    }
    
    public String getNominativo() {
        return nominativo;
    }

    public void setRagioneSociale(String ragioneSociale) {
        this.ragioneSociale = ragioneSociale;
    }
    
    public String getRagioneSociale() {
        return ragioneSociale;
    }
    
    public void setFisicaGiuridica(String fisicaGiuridica) {
        this.fisicaGiuridica = fisicaGiuridica;
    }

    public String getFisicaGiuridica() {
        return fisicaGiuridica;
    }
    
    public void setSesso(Integer sesso) {
        this.sesso = sesso;
    }    
    
    public Integer getSesso() {
        return sesso;
    }
    
    public void setDataNascita(Date dataNas) {
        this.dataNascita = dataNas;
    }
    
    public Date getDataNascita() {
        return dataNascita;
    }
    
    public void setCodIstatComuneNas(Long codComuneNas) {
        this.codIstatComuneNas = codComuneNas;
    }
    
    public Long getCodIstatComuneNas() {
        return codIstatComuneNas;
    }
    
    public void setDesComuneNas(String desComuneNas) {
        this.desComuneNas = desComuneNas;
    }
    
    public String getDesComuneNas() {
        return desComuneNas;
    }
    
    public void setProvNas(String provNas) {
        this.provNas = provNas;
    }
    
    public String getProvNas() {
        return provNas;
    }

    public void setCodIstatComuneRes(Long codComuneRes) {
        this.codIstatComuneRes = codComuneRes;
    }
    
    public Long getCodIstatComuneRes() {
        return codIstatComuneRes;
    }
    
    public void setDesComuneRes(String desComuneRes) {
        this.desComuneRes = desComuneRes;
    }
    
    public String getDesComuneRes() {
        return desComuneRes;
    }
    
    public void setProvRes(String provRes) {
        this.provRes = provRes;
    }
    
    public String getProvRes() {
        return provRes;
    }

    public void setCapRes(String capRes) {
        this.capRes = capRes;
    }
    
    public String getCapRes() {
        return capRes;
    }
    
    public void setCodRes(String codRes) {
        this.codRes = codRes;
    }
    
    public String getCodRes() {
        return codRes;
    }
    
    public void setDesAreaRes(String desAreaRes) {
        this.desAreaRes = desAreaRes;
    }
    
    public String getDesAreaRes() {
        return desAreaRes;
    }
    
    public void setCivicoRes(Integer civicoRes) {
        this.civicoRes = civicoRes;
    }
    
    public Integer getCivicoRes() {
        return civicoRes;
    }

    /**
     * desNaturaGiuridica and codNaturaGiuridica are independent fields; setting one does not
     * update the other.
     */
    public void setDesNaturaGiuridica(String descrizione) {
        this.desNaturaGiuridica = descrizione;
    }
    
    public String getDesNaturaGiuridica() {
        return desNaturaGiuridica;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
    
    public String getTelefono() {
        return telefono;
    }
    
    public void setCodCittadinanza(String codCitt) {
        this.codCittadinanza = codCitt;
    }
    
    public String getCodCittadinanza() {
        return codCittadinanza;
    }
    
    public void setDesCittadinanza(String descrizione) {
        this.desCittadinanza = descrizione;
    }
    
    public String getDesCittadinanza() {
        return desCittadinanza;
    }
    
    public void setPartitaIva(String piva) {
        this.partitaIva = piva;
    }
    
    public String getPartitaIva() {
        return partitaIva;
    }
    
    /**
     * numCciaa, numREA, dataREA and provREA are plain values set only by callers, and nothing ties
     * them to partitaIva.
     */
    public void setNumCciaa(String numCciaa) {
        this.numCciaa = numCciaa;
    } 

    public String getNumCciaa() {
        return numCciaa;
    }    
    
    public void setNote (String note) {
        this.note = note;
    }
    
    public String getNote() {
        return note;
    }

    public void setIndirizzoRes(String indirizzo) {
        this.indirizzoRes = indirizzo;
    }
    
    public String getIndirizzoRes(){
        return indirizzoRes;
    }

    public void setCodNaturaGiuridica(String codNaGiu) {
        this.codNaturaGiuridica = codNaGiu;
    }
    
    public String getCodNaturaGiuridica() {
        return codNaturaGiuridica;
    }
    
    public void setRuolo(String ruolo) {
        this.ruolo = ruolo;
    }
    
    public String getRuolo() {
        return ruolo;
    }
    
    public void setDomicilioElettronico(String domicilioElettronico) {
        this.domicilioElettronico = domicilioElettronico;
    }
    
    public String getDomicilioElettronico() {
        return domicilioElettronico;
    }
    
    public void setPec(String pec) {
        this.pec = pec;
    }
    
    public String getPec() {
        return pec;
    }

    public void setNumREA(String numREA) {
        this.numREA = numREA;
    }

    public String getNumREA() {
        return numREA;
    }

    public void setDataREA(Date dataREA) {
        this.dataREA = dataREA;
    }

    public Date getDataREA() {
        return dataREA;
    }

    public void setProvREA(String provREA) {
        this.provREA = provREA;
    }

    public String getProvREA() {
        return provREA;
    }
    
    public void setCellulare (String cell){
        this.cellulare=cell;
    }

    public String getCellulare(){
        return cellulare;
    }
    
    public void setNominativoFalso(boolean nominativoFalso) {
        this.nominativoFalso = nominativoFalso;
    }

    public boolean isNominativoFalso() {
        return nominativoFalso;
    }
    
    public void setDaBonificare(boolean daBonificare) {
        this.daBonificare = daBonificare;
    }

    public boolean isDaBonificare() {
        return daBonificare;
    }
    
    @Override
    public String toString(){
    	// Picks the name by precedence: nominativo, else cognome followed by nome when present,
    	// else codiceFiscale. Example: nominativo null, cognome Rossi, nome Mario, idAn1 42 and no
    	// role give "Rossi Mario [id an1=42]". If all four name fields are null, txt becomes null.
    	// The method then returns null, unless a role or id is appended, in which case the text
    	// starts with "null".
    	String txt = "";
    	
    	if (nominativo != null){
    		txt=nominativo;
    	}else if(cognome != null){
    		if (nome != null){
    			txt=cognome+" "+nome;
    		}else {
    			txt=cognome;
    		}
    	}else{
    		txt=codiceFiscale;
    	}

        if(ruolo != null){
            // The bracketed text is the role description that ProDACDestinatari.getDesRuolo
            // returns for the stored code.
            txt += " [" + ProDACDestinatari.getDesRuolo(ruolo) + "]"; 
        }

        // Present only for recipients built from a registry record, since idAn1 has no setter.
        if (idAn1 != null){
            txt += " [id an1=" + idAn1 + "]";
        }

    	
    	return txt;
    }
    
    /**
     * Se esiste l'indirizzo già costruito lo usa. Se non c'è, prova
     * a costruirlo con i campi di base (strada/civico); in mancanza del civico
     * ritorna almeno la strada
     */
    public String getDesIndirizzoRes(){
        // Example: indirizzoRes null, desAreaRes "Via Roma" and civicoRes 5 give "Via Roma, 5",
        // and civicoRes null gives "Via Roma". With desAreaRes null, the result is null even if
        // civicoRes is set. A non-null indirizzoRes is returned unchanged, even when it is empty.
        String indirizzo = this.indirizzoRes;
        if (indirizzo == null){
            indirizzo = this.desAreaRes;
            if (indirizzo != null && this.civicoRes != null){
                indirizzo = indirizzo + ", " + this.civicoRes.toString();               
            }
        }
        
        return indirizzo;
    }

    public void setCodCatastComuneNas(String codCatastoComuneNas) {
        this.codCatastComuneNas = codCatastoComuneNas;
    }

    public String getCodCatastComuneNas() {
        return codCatastComuneNas;
    }

    public void setCodCatastComuneRes(String codCatastoComuneRes) {
        this.codCatastComuneRes = codCatastoComuneRes;
    }

    public String getCodCatastComuneRes() {
        return codCatastComuneRes;
    }

    /**
     * A free-text field with no link to the other fields; toString and getDesIndirizzoRes do not
     * use it.
     */
    public void setDettaglio(String dettaglio) {
        this.dettaglio = dettaglio;
    }

    public String getDettaglio() {
        return dettaglio;
    } 

    /**
     * Read-only from outside: with no setter, only buildFromAnagrafica sets it, copying the
     * registry record's pkid.
     */
    public Long getIdAn1() {
        return this.idAn1;
    }

    public void setIdRecapito(Long idRecapito) {
        this.idRecapito = idRecapito;
    }

    public Long getIdRecapito() {
        return idRecapito;
    }
}
