package it.saga.library.controls;

public interface CtlFocusChild {
    public CtlFocusParent getFocusParent();

    public void setFocusParent(CtlFocusParent parent);
}
