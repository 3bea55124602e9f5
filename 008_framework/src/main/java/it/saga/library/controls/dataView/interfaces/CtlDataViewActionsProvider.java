/*
 * Implemented by a data view root or element; CtlFRMDataView reads its HTML, actions and
 * configuration on every rebuild.
 */
package it.saga.library.controls.dataView.interfaces;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.controls.dataView.CtlDataViewAction;
import it.saga.library.controls.dataView.misc.CtlDataViewElementConfiguration;
import it.saga.library.controls.dataView.misc.CtlDataViewParameters;
import it.saga.library.messages.SagaException;

/** A part of a data view (root or element): its HTML, its actions and how it is shown. */
public interface CtlDataViewActionsProvider {
    /**
     * Null adds no HTML and, for an element, no separator.
     */
    public String getDataViewHtmlDescription(AutCFGUserSession session, CtlDataViewParameters params) throws SagaException;

    /**
     * A null array and null entries are skipped.
     */
    public CtlDataViewAction[] getDataViewActions(AutCFGUserSession session, CtlDataViewParameters params);

    public boolean isDataViewActionButtonEnabled(AutCFGUserSession session, CtlDataViewParameters params);

    /**
     * Null counts as visible; a hidden element gives neither HTML nor actions.
     */
    public CtlDataViewElementConfiguration getDataViewElementConfiguration(AutCFGUserSession session,
            CtlDataViewParameters params) throws SagaException;
}
