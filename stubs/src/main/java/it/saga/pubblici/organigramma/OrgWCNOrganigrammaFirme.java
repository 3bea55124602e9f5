// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

public class OrgWCNOrganigrammaFirme extends OrgWCNOrganigramma {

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
    public OrgWCNOrganigrammaFirme(boolean arg0) {
        // STUBTODO
    }
}
