package it.saga.library.controls;

/** Receives the progress of a long task: the number of steps, then each step with its message. */
public interface CtlStatusAdapter {
    /**
     * steps is the expected total; it resets the count before the calls to next.
     */
    public void init(int steps);

    public void next(String message);
}
