// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class ProDACAssegnazioni extends CdtDACLogBaseClass {
    public static String getDesTipoAssegnazione(Integer arg0) {
        return null; // STUBTODO
    }

    public static boolean isAssegnazionePerCompetenza(Integer arg0) {
        return false; // STUBTODO
    }

    public static boolean isAssegnazioneMittenteInterno(Integer arg0) {
        return false; // STUBTODO
    }
}
