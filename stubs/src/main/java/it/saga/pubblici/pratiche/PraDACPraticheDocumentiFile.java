// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class PraDACPraticheDocumentiFile extends CdtDACLogBaseClass {
    private String repDocument;

    public String getRepDocument() {
        return repDocument;
    }

    public void setRepDocument(String repDocument) {
        this.repDocument = repDocument;
    }
}
