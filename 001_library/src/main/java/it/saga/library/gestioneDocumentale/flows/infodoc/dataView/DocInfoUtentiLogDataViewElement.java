/*
 * Declares the users-log block of the document info view as a table element keyed
 * "info_utenti_log_element". It is collapsible and not paginated, and its HTML engine is named by
 * the class name of DocInfoUtentiLogDataViewEngine.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

public class DocInfoUtentiLogDataViewElement extends DocDataViewTableElement {

    public DocInfoUtentiLogDataViewElement(DocDataViewElementBuilderParams params) {
        super(params, "info_utenti_log_element");
    }

    public void openDetail(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac) {
    }

    public boolean isCollapsible() {
        return true;
    }

    public boolean isPaginata() {
        return false;
    }

    public String getEngineName() {
        return DocInfoUtentiLogDataViewEngine.class.getName();
    }
}
