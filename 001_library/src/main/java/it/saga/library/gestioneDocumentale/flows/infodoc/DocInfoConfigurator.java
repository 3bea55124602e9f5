package it.saga.library.gestioneDocumentale.flows.infodoc;

import java.awt.Dimension;

/**
 * Plain holder of the settings an implementation of DocInfoInterface returns to describe an info
 * form; every field starts null except showBtnAnteprima, which defaults to true.
 */
public class DocInfoConfigurator {
    protected String title = null;
    protected DocInfoTabDescriptor[] tabs = null;
    protected javax.swing.Icon icon = null;
    protected String description = null;
    protected String descriptionTooltip = null;
    protected boolean showBtnAnteprima = true;
    protected Dimension formSize = null;
    protected Dimension printPreviewSize = null;

    /**
     * Panels can be set here directly as well as inside each tab descriptor; this class keeps both
     * arrays as given and does not copy them.
     */
    protected DocInfoPanelDescriptor[] panels = null;

    public DocInfoConfigurator() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTabs(DocInfoTabDescriptor[] tabs) {
        this.tabs = tabs;
    }

    public DocInfoTabDescriptor[] getTabs() {
        return tabs;
    }

    public void setIcon(javax.swing.Icon icon) {
        this.icon = icon;
    }

    public javax.swing.Icon getIcon() {
        return icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescriptionTooltip(String descriptionTooltip) {
        this.descriptionTooltip = descriptionTooltip;
    }

    public String getDescriptionTooltip() {
        return descriptionTooltip;
    }

    public void setShowBtnAnteprima(boolean showBtnAnteprima) {
        this.showBtnAnteprima = showBtnAnteprima;
    }

    public boolean isShowBtnAnteprima() {
        return showBtnAnteprima;
    }

    public void setPanels(DocInfoPanelDescriptor[] panels) {
        this.panels = panels;
    }

    public DocInfoPanelDescriptor[] getPanels() {
        return panels;
    }

    /**
     * Determina la dimensione della form da aprire: x asse X,
     * y asse Y
     * @param x int
     * @param y int
     */
    public void setFormSize(int x, int y) {
        // Wraps the two ints in a new Dimension, so setFormSize(800, 600) gives the same result as
        // passing new Dimension(800, 600).
        setFormSize(new Dimension(x, y));
    }

    public void setFormSize(Dimension size) {
        formSize = size;
    }

    /**
     * Resituisce la dimensione passata per la form da aprire
     * @return Dimension
     */
    public Dimension getFormSize() {
        // Null until one of the setFormSize overloads has been called.
        return formSize;
    }

    /**
     * DImensione della sezione pannello HTML da mettere in evidenza in caso di anteprima di stampa
     * @param x int
     * @param y int
     */
    public void setPrintPreviewSize(int x, int y) {
        // Same wrapping as setFormSize: the ints become a new Dimension stored in
        // printPreviewSize.
        setPrintPreviewSize(new Dimension(x, y));
    }

    public void setPrintPreviewSize(Dimension size) {
        printPreviewSize = size;
    }

    /**
     * DImensione della sezione pannello HTML da mettere in evidenza in caso di anteprima di stampa
     * @return Dimension
     */
    public Dimension getPrintPreviewSize() {
        // Null unless a print preview size has been set.
        return printPreviewSize;
    }
}
