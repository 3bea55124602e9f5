// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class PraDACPraticheStep extends CdtDACLogBaseClass {
    public static final String STATO_DA_COMPLETARE = "STATO_DA_COMPLETARE"; // STUBTODO
}
