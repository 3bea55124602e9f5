// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class An1DACCariche extends CdtDACLogBaseClass {
    public static final String TIPO_LEGALE_RAPPRESENTANTE = "TIPO_LEGALE_RAPPRESENTANTE"; // STUBTODO

    public static String getDesTipoCarica(AutCFGUserSession arg0, Integer arg1) {
        return null; // STUBTODO
    }

}
