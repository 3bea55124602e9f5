package it.saga.library.controls.dataView;

/** An action reached only through its link in the view: it gets no button. */
public interface CtlDataViewStealthAction {
}
