/*
 * Read-only flag of a control; focus traversal skips controls that have it set.
 */
package it.saga.library.controls;

public interface CtlReadOnlyInterface {
    public boolean isReadOnly();

    public void setReadOnly(boolean readOnly);
}
