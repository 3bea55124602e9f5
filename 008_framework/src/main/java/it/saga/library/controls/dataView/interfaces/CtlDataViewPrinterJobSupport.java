package it.saga.library.controls.dataView.interfaces;

import it.saga.library.controls.print.CtlPrinterParams;
import it.saga.library.messages.SagaException;

/** A data view root told before (it may refuse) and after the view is printed. */
public interface CtlDataViewPrinterJobSupport {
    /**
     * Return false to cancel printing; afterPrint is then not called.
     */
    public boolean beforePrint(CtlPrinterParams params) throws SagaException;

    public void afterPrint(CtlPrinterParams params) throws SagaException;
}
