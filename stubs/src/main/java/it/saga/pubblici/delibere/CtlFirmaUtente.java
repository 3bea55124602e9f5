// Stand-in for the resolutions application (it.saga.pubblici.delibere); not part of this project.
package it.saga.pubblici.delibere;

public class CtlFirmaUtente {
    private String componentTitoloFirma;

    public String getComponentTitoloFirma() {
        return componentTitoloFirma;
    }

    public void setComponentTitoloFirma(String componentTitoloFirma) {
        this.componentTitoloFirma = componentTitoloFirma;
    }

    private String componentFirma;

    public String getComponentFirma() {
        return componentFirma;
    }

    public void setComponentFirma(String componentFirma) {
        this.componentFirma = componentFirma;
    }

    // CTOR[boolean]
    public CtlFirmaUtente(boolean arg0) {
        // STUBTODO
    }

    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
    private boolean visible;

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
