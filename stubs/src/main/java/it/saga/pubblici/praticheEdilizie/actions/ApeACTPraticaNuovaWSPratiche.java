// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.actions); not part of this project.
package it.saga.pubblici.praticheEdilizie.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACImpco;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIntco;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACTecco;
import org.w3c.dom.Element;

public class ApeACTPraticaNuovaWSPratiche {
    public String getAn1Corrispondente(AutCFGUserSession arg0, Element arg1, String arg2) {
        return null; // STUBTODO
    }

    public String getDescrizioneQuadro(AutCFGUserSession arg0, String arg1, String arg2, String arg3) {
        return null; // STUBTODO
    }

    public String getDescrizioneStep(AutCFGUserSession arg0, String arg1, String arg2) {
        return null; // STUBTODO
    }

    public String getAn1AnagraficaVariabili(AutCFGUserSession arg0, String arg1, Element arg2, String arg3, String arg4, String arg5) {
        return null; // STUBTODO
    }

    public void setIndirizzoRecapito(AutCFGUserSession arg0, An1DACAnagrafeUnica arg1, String arg2, Element arg3, String arg4, String arg5, String arg6, ApeDACIntco arg7, ApeDACTecco arg8, ApeDACImpco arg9) {
        // STUBTODO
    }

    public boolean isDescrizioneCampo(AutCFGUserSession arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
        return false; // STUBTODO
    }
}
