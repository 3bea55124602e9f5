package it.saga.library.territorio;

import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;

/**
 * Campo di ricerca di un accesso (indirizzo) negli archivi del territorio.
 */
public class TerWCNSearchAccessi extends CtlWCNSearchControl<TerDACAccessi> {

    public TerWCNSearchAccessi() {
        super();
        // Both constructors give init the same entity class, so the control always searches
        // accessi.
        init(TerDACAccessi.class);
    }

    public TerWCNSearchAccessi(CtlWCNLabel label) {
        super(label);
        init(TerDACAccessi.class);
    }
}
