/*
 * The entry point of a data view. CtlFRMDataView queries it on each rebuild and tells it to reread
 * its data on reload.
 */
package it.saga.library.controls.dataView.interfaces;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.controls.dataView.CtlDataViewAction;
import it.saga.library.controls.dataView.misc.CtlDataViewParameters;
import it.saga.library.controls.dataView.misc.CtlDataViewRootConfiguration;
import it.saga.library.messages.SagaException;

import java.util.List;

/** The root of a data view: its elements, its own actions and how the view is shown. */
public interface CtlDataViewRoot {
    /**
     * May return null; only items implementing CtlDataViewActionsProvider are shown.
     */
    public List getDataViewElements(AutCFGUserSession session, CtlDataViewParameters params) throws SagaException;

    /**
     * Its result, even if it is a different object, is what the other calls of that build receive.
     */
    public CtlDataViewParameters getDataViewParameters(AutCFGUserSession session, CtlDataViewParameters params)
            throws SagaException;

    public CtlDataViewAction[] getDataViewRootActions(AutCFGUserSession session, CtlDataViewParameters params)
            throws SagaException;

    /**
     * A null result keeps the frame title, shows the print button and enables separators.
     */
    public CtlDataViewRootConfiguration getDataViewRootConfiguration(AutCFGUserSession session,
            CtlDataViewParameters params) throws SagaException;

    public void reloadDataViewRoot(AutCFGUserSession session, CtlDataViewParameters params) throws SagaException;
}
