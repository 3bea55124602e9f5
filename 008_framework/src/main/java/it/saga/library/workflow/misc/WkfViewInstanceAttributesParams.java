package it.saga.library.workflow.misc;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.workflow.WkfDACInstance;

/**
 * Visualizzazione degli attributi (dati personalizzati) di un'istanza di processo.
 */
public class WkfViewInstanceAttributesParams {

    /**
     * AUTO is the default. The editor choice is made from this mode.
     */
    public static enum Mode {
        /** editor personalizzato della classe se c'e', altrimenti l'elenco degli attributi */
        AUTO,
        /** solo l'editor personalizzato della classe */
        FORCE_CUSTOM,
        /** solo l'elenco degli attributi */
        FORCE_LIST
    }

    /**
     * The parent frame and the instance are fixed at construction. Centering on the parent is off
     * unless set.
     */
    private final BsfFRMBaseInternalFrame parent;
    private final WkfDACInstance instance;
    private Mode mode = Mode.AUTO;
    private boolean centerOnParentFrame;

    public WkfViewInstanceAttributesParams(BsfFRMBaseInternalFrame parent, WkfDACInstance instance) {
        this.parent = parent;
        this.instance = instance;
    }

    public BsfFRMBaseInternalFrame getParent() { return parent; }
    public WkfDACInstance getInstance() { return instance; }
    public Mode getMode() { return mode; }
    public WkfViewInstanceAttributesParams setMode(Mode mode) { this.mode = mode; return this; }
    public boolean isCenterOnParentFrame() { return centerOnParentFrame; }
    public WkfViewInstanceAttributesParams setCenterOnParentFrame(boolean b) { this.centerOnParentFrame = b; return this; }
}
