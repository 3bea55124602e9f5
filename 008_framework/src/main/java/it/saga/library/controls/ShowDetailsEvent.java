/*
 * Passed to a ShowDetailsListener before a detail form opens. It carries the form's parameters and
 * a veto flag that stays false until setVeto(true) is called.
 */
package it.saga.library.controls;

import java.util.EventObject;

public class ShowDetailsEvent extends EventObject {
    private final CtlShowDetailsParams params;
    private boolean veto;

    public ShowDetailsEvent(Object source, CtlShowDetailsParams params) {
        super(source);
        this.params = params;
    }

    /** The parameters the detail form will be opened with. */
    public CtlShowDetailsParams getParams() {
        return params;
    }

    public boolean isVeto() {
        return veto;
    }

    public void setVeto(boolean veto) {
        this.veto = veto;
    }
}
