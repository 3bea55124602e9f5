/*
 * Carries the inputs of a document assignment form. These are a lazily created list of assignment
 * entries, a flag for edit versus protocol mode, two permission flags, a copy flag and the user
 * session. The non-empty constructors wrap an element, plus either an assignment and a to-do or an
 * assignment set, into one first entry. More entries are appended with addAssegnazioneDocumentale.
 * The flag setters return this so they can be chained after a constructor, while setSession
 * returns nothing.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.workflow.WkfDACToDo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parametri per la gestione delle assegnazioni documentali.
 */
public class DocFrmAssegnazioneParams implements Serializable {

    /**
     * I componenti dell'assegnazioen.
     */
    private List<DocAssegnazioneDocumentale> assegnazioniDocumentali;
    /**
     * Indica se è un'assegnazione in modifica (<code>true</code>) o in protocollazione (<code>false</code>)
     */
    private boolean modificaAssegnazione=false;
    /**
     * Both permission flags start false and change only through their chained setters.
     */
    private boolean permissionRevisoreAssegnazioni=false;
    private boolean permissionLavoraPerAltriUffici=false;
    /**
     * Indica se visualizzare la maschera come una copia / clone dell'assegnazione iniziale.
     */
    private boolean copia=false;
    /**
     * Stays null until setSession is called.
     */
    private AutCFGUserSession session;

    /**
     * Leaves the list null, so getAssegnazioniDocumentali returns null until an entry is added.
     */
    public DocFrmAssegnazioneParams() {
    }

    /**
     * Delegates with a null assignment and to-do, so the single entry holds only the element.
     */
    public DocFrmAssegnazioneParams(DocDACElementi elemento) {
        this(elemento, null,null);
    }

    public DocFrmAssegnazioneParams(DocDACElementi elemento, DocDACAssegnazioni assegnazione, WkfDACToDo todo) {
        addAssegnazioneDocumentale(new DocAssegnazioneDocumentale(elemento, assegnazione, todo));
    }

    public DocFrmAssegnazioneParams(DocDACElementi elemento, DocAssegnazioniElemento assegnazioniElemento) {
        addAssegnazioneDocumentale(new DocAssegnazioneDocumentale(elemento,assegnazioniElemento));
    }

    /**
     * Creates the list on the first call. Duplicates are not checked, and each call appends one
     * item at the end.
     */
    public void addAssegnazioneDocumentale(DocAssegnazioneDocumentale assegnazioneDocumentale) {
        if (assegnazioniDocumentali == null) {
            assegnazioniDocumentali = new ArrayList<DocAssegnazioneDocumentale>();
        }
        assegnazioniDocumentali.add(assegnazioneDocumentale);
    }

    /**
     * Returns null only when no entry was ever added. Once the list exists, an index outside its
     * range throws IndexOutOfBoundsException. For example, with one entry, index 0 returns it and
     * index 1 throws.
     */
    public DocAssegnazioneDocumentale getAssegnazioneDocumentale(int index) {
        if (assegnazioniDocumentali == null) {
            return null;
        }
        return assegnazioniDocumentali.get(index);
    }
    
    /**
     * Returns the field itself, so changes the caller makes to the list change this object's
     * entries.
     */
    public List<DocAssegnazioneDocumentale> getAssegnazioniDocumentali(){
        return assegnazioniDocumentali;
    }

    public boolean isModificaAssegnazione() {
        return modificaAssegnazione;
    }
    
    /**
     * Returns this so the call can be chained, for example new
     * DocFrmAssegnazioneParams(el).setModificaAssegnazione(true).setCopia(false).
     */
    public DocFrmAssegnazioneParams setModificaAssegnazione(boolean modificaAssegnazione) {
        this.modificaAssegnazione = modificaAssegnazione;
        return this;
    }

    public boolean isPermissionRevisoreAssegnazioni() {
        return permissionRevisoreAssegnazioni;
    }

    public DocFrmAssegnazioneParams setPermissionRevisoreAssegnazioni(boolean permissionRevisoreAssegnazioni) {
        this.permissionRevisoreAssegnazioni = permissionRevisoreAssegnazioni;
        return this;
    }

    public boolean isPermissionLavoraPerAltriUffici() {
        return permissionLavoraPerAltriUffici;
    }

    public DocFrmAssegnazioneParams setPermissionLavoraPerAltriUffici(boolean permissionLavoraPerAltriUffici) {
        this.permissionLavoraPerAltriUffici = permissionLavoraPerAltriUffici;
        return this;
    }
    
    public DocFrmAssegnazioneParams setCopia(boolean copia) {
        this.copia = copia;
        return this;
    }

    public boolean isCopia() {
        return copia;
    }

    public AutCFGUserSession getSession() {
        return session;
    }

    public void setSession(AutCFGUserSession session) {
        this.session = session;
    }

}
