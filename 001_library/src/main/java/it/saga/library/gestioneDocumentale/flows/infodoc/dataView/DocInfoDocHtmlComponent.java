/*
 * Declares three operations, each able to throw SagaException: getHtml, getHtmlActions and
 * refresh.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;

public abstract interface DocInfoDocHtmlComponent {

    public abstract String getHtml() throws SagaException;

    public abstract DocInfoHtmlAction[] getHtmlActions() throws SagaException;

    public abstract void refresh() throws SagaException;
}
