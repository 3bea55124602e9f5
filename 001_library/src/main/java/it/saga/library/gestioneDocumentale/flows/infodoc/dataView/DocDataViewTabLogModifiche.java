/*
 * Default change and log tab, named "tab_log_modifiche". buildDefaultTabs leaves it out when the
 * document's protocol is reserved and not visible, so panels targeting this name are then dropped.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoConstants;

import java.util.ArrayList;
import java.util.List;

public class DocDataViewTabLogModifiche extends DocDataViewTabDescriptor
{

    public DocDataViewTabLogModifiche(DocDataViewElementBuilderParams params)
    {
        super(params);

        setNome("tab_log_modifiche");

        setTitolo("Modifiche / Log");

        setOrdine(DocInfoConstants.TAB_LOG_MODIFICHE_ORDINE);

        // Three built-in elements, kept in the order they are added.
        List elementi = new ArrayList();

        elementi.add(new DocInfoUtentiLogDataViewElement(params));

        elementi.add(new DocModificheLogDataViewElement(params));

        elementi.add(new DocLogDataViewElement(params));

        setElementi(elementi);

    }

}
