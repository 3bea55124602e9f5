// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.documentiCollegati.DocDACCollegatiDetails;

public class PraPraticheParams {
    // CTOR[PraDACPratiche]
    public PraPraticheParams(PraDACPratiche arg0) {
        // STUBTODO
    }
    // CTOR[PraDACProcedimenti,DocDACCollegatiDetails[]]
    public PraPraticheParams(PraDACProcedimenti arg0, DocDACCollegatiDetails[] arg1) {
        // STUBTODO
    }
}
