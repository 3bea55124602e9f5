package it.saga.library.controls;

import it.saga.library.logging.Log;

/** Progress of a task run with no window (server side): each step goes to the log. */
public class CtlServerSideStatusAdapter implements CtlStatusAdapter {
    private static final Log log = Log.getLog(CtlServerSideStatusAdapter.class);
    private int steps;
    private int step;

    public void init(int steps) {
        this.steps = steps;
        this.step = 0;
    }

    public void next(String message) {
        // Counted from 1. The third of 5 steps logs "[3/5] message". Steps beyond the total are
        // not checked.
        step++;
        log.info("[" + step + "/" + steps + "] " + message);
    }
}
