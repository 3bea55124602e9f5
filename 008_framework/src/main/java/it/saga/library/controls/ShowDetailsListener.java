package it.saga.library.controls;

import java.util.EventListener;

/** Told before a search control opens the detail form of its object; can set its parameters or veto. */
public interface ShowDetailsListener extends EventListener {
    /**
     * Set veto on the event to keep the detail form from opening.
     */
    public void beforeShowDetails(ShowDetailsEvent e);
}
