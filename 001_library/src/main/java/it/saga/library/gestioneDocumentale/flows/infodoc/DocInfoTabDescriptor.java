/*
 * Mutable holder for one tab: its title, internal name, order value and the panels it contains,
 * all null until set.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc;

public class DocInfoTabDescriptor {

    protected String title = null;
    /**
     * A Float of the same type as the ORDINE constants in DocInfoConstants, so those values can be
     * passed to setOrdine directly.
     */
    protected Float ordine = null;
    protected DocInfoPanelDescriptor[] panels = null;
    protected String nome = null;


    public DocInfoTabDescriptor() {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPanels(DocInfoPanelDescriptor[] panels) {
        this.panels = panels;
    }

    public DocInfoPanelDescriptor[] getPanels() {
        return panels;
    }

    public void setOrdine(Float ordine) {
        this.ordine = ordine;
    }

    public Float getOrdine() {
        return ordine;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

}
