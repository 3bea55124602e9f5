package it.saga.library.bonifiche;

import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;

/**
 * Pannello dei parametri di una bonifica in una procedura a passi: i controlli, i parametri scelti
 * e i controlli prima di andare avanti.
 */
public abstract class BonPanelParameters extends BsfWCNBasePanel {

    /**
     * Subclasses supply the combo boxes and labels of the panel; the choices made in them are
     * returned by getUserParameters.
     */
    public abstract CtlWCNComboBox[] getComboBoxes();

    public abstract CtlWCNLabel[] getLabels();

    public abstract BonUserParameters getUserParameters();

    /** Vero se i dati permettono di passare al passo successivo (altrimenti lo spiega all'utente). */
    public abstract boolean controlsBeforeAhead();

    /** Chiamato prima di tornare al passo precedente. */
    public abstract void beforeBehind();

    /** Chiamato prima di mostrare il pannello. */
    public abstract void beforeView();
}
