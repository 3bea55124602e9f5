/*
 * Carries the input for creating a document as a mutable, serializable bean. It holds the
 * document's identity and date, classification and folder references, sender and assigned offices,
 * recipients, workflow attributes, attachments, a practice code and type, and two option flags.
 * Setters and getters store and return references as given, with no copying or validation. The
 * three list fields start null and are created on the first call to their add method, so callers
 * reading a list must handle null when nothing was set or added. getDestinatarioByRuolo searches
 * the recipients for the first one that carries a given role.
 */
package it.saga.library.gestioneDocumentale.pratiche;

import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocCreaDocumentoWsParams implements Serializable{

    private String origine;
    private String codiceTipoDocumento;
    private String oggetto;
    private String codTitolario;
    private String codUfficioMittente;  
    private String codUfficioAssegnamento;
    private String numDocumento;
    private Date dataDocumento;
    /**
     * The year fields are Integer, so null means unset, while the two flags below are primitives
     * that cannot be null.
     */
    private Integer annoDocumento;
    private String codTitolarioFascicolo;
    private String numFascicolo;
    private Integer annoFascicolo;
    /**
     * Null until setDestinatari or addDestinatario is called; the getter returns it as is,
     * possibly null.
     */
    private List<DocDestinatario> destinatari;
    /**
     * Stays false unless setEseguiProtocollazione(true) is called; the no-arg constructor leaves
     * it at this default.
     */
    private boolean eseguiProtocollazione = false;
    private List<WkfDACInstanceAttributeDescriptor> workflowInstanceAttributeDescriptors;
    private List<DocDACCollegatiDetails> allegati;
    private String codicePratica;
    private String tipoPratica;
    private boolean controlloPraticaDuplicata = false;
    
    public DocCreaDocumentoWsParams() {
    }

    public void setCodiceTipoDocumento(String codTipoDocumento) {
        this.codiceTipoDocumento = codTipoDocumento;
    }
    
    public String getCodiceTipoDocumento() {
        return codiceTipoDocumento;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }
    
    public String getOggetto() {
        return oggetto;
    }
    
    public void setCodTitolario(String codTitolario) {
        this.codTitolario = codTitolario;
    }
    
    public String getCodTitolario() {
        return codTitolario;
    }
    
    public void setCodUfficioAssegnamento (String codUffProtocollo) {
        this.codUfficioAssegnamento = codUffProtocollo;
    }
    
    public String getCodUfficioAssegnamento() {
        return codUfficioAssegnamento;
    }
    
    /**
     * Keeps the caller's list itself, so later addDestinatario calls append to that list. A
     * fixed-size or unmodifiable list passed here makes those adds throw
     * UnsupportedOperationException.
     */
    public void setDestinatari(List<DocDestinatario> destinatari) {
        this.destinatari = destinatari;
    }
    
    public List<DocDestinatario> getDestinatari() {
        return destinatari;
    }
    
    
    /**
     * Creates an ArrayList on first use, then appends without checking for duplicates. Insertion
     * order is kept, and it decides which recipient getDestinatarioByRuolo finds first.
     */
    public void addDestinatario(DocDestinatario destinatario) {
        if(destinatari == null){
            destinatari = new ArrayList<DocDestinatario>();
        }
        destinatari.add(destinatario);        
    }
    
    /**
     * Tra i destinatari, viene ritornato quello con il <I>ruolo</I> specificato. Se il
     * ruolo specificato è <I>null</I>, verrà ritornato sempre <I>null</I>, perche la ricerca avviene esaminando
     * il ruolo assegnato a ciascun destinatario.
     */
    public DocDestinatario getDestinatarioByRuolo(String ruolo){
        if (destinatari == null){
            return null;
        }

        // Checked after the list, but either null gives the same null result, so the order of the
        // two checks does not change the outcome.
        if (ruolo == null){
            return null;
        }
        
        DocDestinatario d;        
        // Returns the first match in list order using case-sensitive equals, and a recipient whose
        // role is null never matches. Example: roles [DESTINATARIO, FIRMATARIO, FIRMATARIO] with
        // ruolo FIRMATARIO return the element at index 1, while ruolo firmatario returns null.
        for(int i = 0; i<destinatari.size(); i++){
            d = destinatari.get(i);
            if(ruolo.equals(d.getRuolo())){
                return d;
            }
        }        
        // Reached when the list is empty or no role matches.
        return null;
    }
    
    public void setEseguiProtocollazione(boolean eseguiProtocollazione) {
        this.eseguiProtocollazione = eseguiProtocollazione;
    }
    
    public boolean isEseguiProtocollazione() {
        return eseguiProtocollazione;
    }
    
    public void setWorkflowInstanceAttributeDescriptors (List<WkfDACInstanceAttributeDescriptor> workflowInstanceAttributeDescriptors) {
        this.workflowInstanceAttributeDescriptors = workflowInstanceAttributeDescriptors;
    }
    
    public List<WkfDACInstanceAttributeDescriptor> getWorkflowInstanceAttributeDescriptors() {
        return workflowInstanceAttributeDescriptors;
    }
    
    /**
     * Uses the same lazy creation as addDestinatario: the list exists only after the first add
     * unless it was set earlier, and a list given to the setter is appended to directly.
     */
    public void addWorkflowInstanceAttributeDescriptor(WkfDACInstanceAttributeDescriptor workflowAttributeDescriptor) {
        if (workflowInstanceAttributeDescriptors == null) {
            workflowInstanceAttributeDescriptors = new ArrayList<WkfDACInstanceAttributeDescriptor>();
        }
        
        workflowInstanceAttributeDescriptors.add(workflowAttributeDescriptor);
    }
    
    public void setAllegati(List<DocDACCollegatiDetails> allegati) {
        this.allegati = allegati;
    }
    
    public List<DocDACCollegatiDetails> getAllegati() {
        return allegati;
    }
    
    /**
     * Lazily creates the attachment list like the other add methods; attachments keep the order in
     * which they are added.
     */
    public void addAllegato(DocDACCollegatiDetails allegato) {
        if(allegati == null){
            allegati = new ArrayList<DocDACCollegatiDetails>();
        }
        allegati.add(allegato);        
    }        
    
    public void setOrigine(String origine) {
        this.origine = origine;
    }
        
    public String getOrigine() {
        return origine;
    }

    public void setNumDocumento(String numDocumento) {
        this.numDocumento = numDocumento;
    }

    public String getNumDocumento() {
        return numDocumento;
    }

    public void setDataDocumento(Date dataDocumento) {
        this.dataDocumento = dataDocumento;
    }

    public Date getDataDocumento() {
        return dataDocumento;
    }

    public void setAnnoDocumento(Integer annoDocumento) {
        this.annoDocumento = annoDocumento;
    }

    public Integer getAnnoDocumento() {
        return annoDocumento;
    }

    public void setNumFascicolo(String numFascicolo) {
        this.numFascicolo = numFascicolo;
    }

    public String getNumFascicolo() {
        return numFascicolo;
    }

    public void setAnnoFascicolo(Integer annoFascicolo) {
        this.annoFascicolo = annoFascicolo;
    }

    public Integer getAnnoFascicolo() {
        return annoFascicolo;
    }

    public void setCodTitolarioFascicolo(String codTitolarioFascicolo) {
        this.codTitolarioFascicolo = codTitolarioFascicolo;
    }

    public String getCodTitolarioFascicolo() {
        return codTitolarioFascicolo;
    }

    public void setCodUfficioMittente(String codUfficioMittente) {
        this.codUfficioMittente = codUfficioMittente;
    }

    public String getCodUfficioMittente() {
        return codUfficioMittente;
    }

    public void setCodicePratica(String codicePratica) {
        this.codicePratica = codicePratica;
    }

    public String getCodicePratica() {
        return codicePratica;
    }

    public void setTipoPratica(String tipoPratica) {
        this.tipoPratica = tipoPratica;
    }

    public String getTipoPratica() {
        return tipoPratica;
    }

    /**
     * The parameter name differs from the field, but it sets controlloPraticaDuplicata, which
     * defaults to false.
     */
    public void setControlloPraticaDuplicata(boolean controlloPraticaEsistente) {
        this.controlloPraticaDuplicata = controlloPraticaEsistente;
    }

    public boolean isControlloPraticaDuplicata() {
        return controlloPraticaDuplicata;
    }
}
