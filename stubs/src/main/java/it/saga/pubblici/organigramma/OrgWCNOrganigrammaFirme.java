// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.controls.CtlWCNTextBox;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Search of the office (function) that signs a copy, with its signature title and signature line,
 * filled in from the office chosen and editable.
 */
public class OrgWCNOrganigrammaFirme extends OrgWCNOrganigramma {
    private final CtlWCNTextBox componentTitoloFirma = new CtlWCNTextBox();
    private final CtlWCNTextBox componentFirma = new CtlWCNTextBox();

    public OrgWCNOrganigrammaFirme(boolean soloUnitaOrganizzative) {
        super();
        if (soloUnitaOrganizzative)
            setTipoToUNITA_ORGANIZZATIVA();
        JPanel firme = new JPanel(new GridLayout(2, 1));
        firme.add(componentTitoloFirma);
        firme.add(componentFirma);
        add(firme, BorderLayout.SOUTH);
        addValueChangedListener(e -> {
            OrgDACOrganigramma uff = (OrgDACOrganigramma) getDAC();
            componentTitoloFirma.setText(uff != null ? uff.getTitoloFirma() : "");
            componentFirma.setText(uff != null && uff.getResponsabile() != null ? uff.getResponsabile().getFirmaWithDescrizioneOnNull() : "");
        });
    }

    public CtlWCNTextBox getComponentTitoloFirma() {
        return componentTitoloFirma;
    }

    public CtlWCNTextBox getComponentFirma() {
        return componentFirma;
    }
}
