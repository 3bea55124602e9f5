/*
 * Mutable holder describing one panel of the document info view: its title, the tab it belongs to,
 * an id, visibility and collapsibility flags, and either Swing components or an HTML component.
 * The methods only store and return values, with no checks.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc;

import it.saga.library.gestioneDocumentale.flows.infodoc.dataView.DocInfoDocHtmlComponent;

import java.awt.Component;

public class DocInfoPanelDescriptor {
    protected String title = null;
    /**
     * Panels are collapsible unless set otherwise.
     */
    protected boolean collassable = true;
    /**
     * The tab is kept as a plain String, so no check is made that it names an existing tab.
     */
    protected String tab = null;
    /**
     * Panels are visible unless set otherwise.
     */
    protected boolean visible = true;
    protected String panelId = null;
    /**
     * The array reference passed to setComponents is stored as is, so later changes to that array
     * show through getComponents.
     */
    protected Component[] component = null;

    /**
     * Stays null until setHtmlComponent is called, so callers of getHtmlComponent must handle
     * null.
     */
    protected DocInfoDocHtmlComponent htmlComponent;

    public DocInfoPanelDescriptor() {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCollassable(boolean collassable) {
        this.collassable = collassable;
    }

    public boolean isCollassable() {
        return collassable;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getTab() {
        return tab;
    }

    public void setComponents(Component[] component) {
        this.component = component;
    }

    public Component[] getComponents() {
        return component;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getPanelId() {
        return panelId;
    }


    /**
     * Imposta il componente html per la sua rappresentazione
     * @param htmlComponent DocInfoDocHtmlComponent
     */
    public void setHtmlComponent(DocInfoDocHtmlComponent htmlComponent) {
        this.htmlComponent = htmlComponent;
    }

    /**
     * Restituisce, se impostato, il componente HTML del pannello
     * @return DocInfoDocHtmlComponent
     */
    public DocInfoDocHtmlComponent getHtmlComponent() {
        return htmlComponent;
    }
}
