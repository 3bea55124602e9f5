// Stand-in for the resolutions application (it.saga.pubblici.delibere); not part of this project.
package it.saga.pubblici.delibere;

import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/** Search of the user who signs a copy, with his signature title (qualifica) and signature line. */
public class CtlFirmaUtente extends CtlWCNSearchControl<UtrDACUtentiruoli> {
    private final CtlWCNTextBox componentTitoloFirma = new CtlWCNTextBox();
    private final CtlWCNTextBox componentFirma = new CtlWCNTextBox();

    public CtlFirmaUtente(boolean conRuoli) {
        super();
        init(UtrDACUtentiruoli.class);
        JPanel firme = new JPanel(new GridLayout(2, 1));
        firme.add(componentTitoloFirma);
        firme.add(componentFirma);
        add(firme, BorderLayout.SOUTH);
        addValueChangedListener(e -> {
            UtrDACUtentiruoli u = (UtrDACUtentiruoli) getDAC();
            componentTitoloFirma.setText(u != null ? u.getQualifica() : "");
            componentFirma.setText(u != null ? u.getFirmaWithDescrizioneOnNull() : "");
        });
    }

    public CtlWCNTextBox getComponentTitoloFirma() {
        return componentTitoloFirma;
    }

    public CtlWCNTextBox getComponentFirma() {
        return componentFirma;
    }
}
