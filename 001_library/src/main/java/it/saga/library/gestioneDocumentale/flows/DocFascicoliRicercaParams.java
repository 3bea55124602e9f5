/*
 * Collects the criteria for a fascicoli search: anagrafica, titolario, office, type, year and
 * user, plus a loadRows flag. Each criterion has a separate Locked boolean that is stored on its
 * own; setting one never changes the other. Each setter returns this, so calls can be chained as
 * in new DocFascicoliRicercaParams().setTitolario(t).setTitolarioLocked(true).setLoadRows(true).
 * Every criterion starts as null and every flag starts as false.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;

public class DocFascicoliRicercaParams implements Serializable {

    /**
     * False by default; only setLoadRows changes it.
     */
    private boolean loadRows = false;
    
    private An1DACAnagrafeUnica anagrafica;
    private boolean anagraficaLocked = false;

    private ProDACTitolario titolario;
    private boolean titolarioLocked = false;

    private OrgDACOrganigramma ufficioCarico;
    private boolean ufficioCaricoLocked = false;
    
    private DocDACTipiFascicolo tipoFascicolo;
    private boolean tipoFascicoloLocked = false;
    
    /**
     * An Integer rather than an int, so the absence of a year can be told apart from any numeric
     * value.
     */
    private Integer anno;
    private boolean annoLocked = false;

    private UtrDACUtentiruoli utenteCarico;
    private boolean utenteCaricoLocked = false;
    
    public DocFascicoliRicercaParams() {
    }

    public DocFascicoliRicercaParams setAnno(Integer anno) {
        this.anno = anno;
        return this;
    }

    public Integer getAnno() {
        return anno;
    }

    public DocFascicoliRicercaParams setAnnoLocked(boolean annoLocked) {
        this.annoLocked = annoLocked;
        return this;
    }

    public boolean isAnnoLocked() {
        return annoLocked;
    }

    public DocFascicoliRicercaParams setAnagrafica(An1DACAnagrafeUnica anagrafica) {
        this.anagrafica = anagrafica;
        return this;
    }

    public An1DACAnagrafeUnica getAnagrafica() {
        return anagrafica;
    }

    public DocFascicoliRicercaParams setAnagraficaLocked(boolean anagraficaLocked) {
        this.anagraficaLocked = anagraficaLocked;
        return this;
    }

    public boolean isAnagraficaLocked() {
        return anagraficaLocked;
    }

    public DocFascicoliRicercaParams setTitolario(ProDACTitolario titolario) {
        this.titolario = titolario;
        return this;
    }

    public ProDACTitolario getTitolario() {
        return titolario;
    }

    public DocFascicoliRicercaParams setTitolarioLocked(boolean titolarioLocked) {
        this.titolarioLocked = titolarioLocked;
        return this;
    }

    public boolean isTitolarioLocked() {
        return titolarioLocked;
    }

    public DocFascicoliRicercaParams setUfficioCarico(OrgDACOrganigramma ufficioCarico) {
        this.ufficioCarico = ufficioCarico;
        return this;
    }

    public OrgDACOrganigramma getUfficioCarico() {
        return ufficioCarico;
    }

    public DocFascicoliRicercaParams setUfficioCaricoLocked(boolean ufficioCaricoLocked) {
        this.ufficioCaricoLocked = ufficioCaricoLocked;
        return this;
    }

    public boolean isUfficioCaricoLocked() {
        return ufficioCaricoLocked;
    }

    public DocFascicoliRicercaParams setTipoFascicolo(DocDACTipiFascicolo tipoFascicolo) {
        this.tipoFascicolo = tipoFascicolo;
        return this;
    }

    public DocDACTipiFascicolo getTipoFascicolo() {
        return tipoFascicolo;
    }

    public DocFascicoliRicercaParams setTipoFascicoloLocked(boolean tipoFascicoloLocked) {
        this.tipoFascicoloLocked = tipoFascicoloLocked;
        return this;
    }

    public boolean isTipoFascicoloLocked() {
        return tipoFascicoloLocked;
    }

    public DocFascicoliRicercaParams setLoadRows(boolean loadRows) {
        this.loadRows = loadRows;
        return this;
    }
    
    public boolean isLoadRows() {
        return loadRows;
    }

    public DocFascicoliRicercaParams setUtenteCarico(UtrDACUtentiruoli utenteCarico) {
        this.utenteCarico = utenteCarico;
        return this;
    }
    
    public UtrDACUtentiruoli getUtenteCarico() {
        return utenteCarico;
    }
    
    /**
     * The flag given here is stored in utenteCaricoLocked and leaves ufficioCaricoLocked
     * unchanged.
     */
    public DocFascicoliRicercaParams setUtenteCaricoLocked(boolean ufficioCaricoLocked) {
        this.utenteCaricoLocked = ufficioCaricoLocked;
        return this;
    }
    
    public boolean isUtenteCaricoLocked() {
        return utenteCaricoLocked;
    }

}
