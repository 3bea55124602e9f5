package it.saga.library.controls;

import java.util.EventObject;

/** Told before a search control searches for the text typed; a listener can veto the search. */
public class SearchEvent extends EventObject {
    private final String text;
    /**
     * Starts false; setVeto() sets it, and setVeto(false) clears it again.
     */
    private boolean veto;

    public SearchEvent(Object source, String text) {
        super(source);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isVeto() {
        return veto;
    }

    public void setVeto(boolean veto) {
        this.veto = veto;
    }

    public void setVeto() {
        setVeto(true);
    }
}
