package it.saga.library.controls.dataView.interfaces;

/** An element of a data view, known by its id. */
public interface CtlDataViewElement {
    /**
     * The id this element is known by within its view.
     */
    public String getElementID();
}
