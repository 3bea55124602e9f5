/*
 * Minimal record type that meets DocCollegatiInterface by keeping an attachments master and a
 * master id in plain fields.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;

// DOC Collegati mockup stub

class FakeMaster extends CdtDACPkBaseClass implements DocCollegatiInterface {

    /**
     * Stored and returned exactly as given, with no checks or side effects.
     */
    private DocDACCollegatiMaster master;
    private Long idMaster;

    public void setDocCollegati(DocDACCollegatiMaster value) {
        master = value;
    }

    public DocDACCollegatiMaster getDocCollegati() {
        return master;
    }

    public void setMasterId(Long value) {
        idMaster = value;
    }

    public Long getMasterId() {
        return idMaster;
    }
}
