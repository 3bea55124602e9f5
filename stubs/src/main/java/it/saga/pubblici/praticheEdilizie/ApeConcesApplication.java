// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie); not part of this project.
package it.saga.pubblici.praticheEdilizie;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.praticheEdilizie.actions.ApeACTPraticaNuovaWSPratiche;

/**
 * The descriptor of a building permits application (one per application prefix, e.g. "ape"):
 * it tells the suite which action creates a new case from a web-service request.
 */
public class ApeConcesApplication extends CmnAppDescriptor {

    public ApeConcesApplication(String appPrefix, String description) {
        super(appPrefix, description);
    }

    public ApeConcesApplicationDescriptor getConcesApplicationDescriptor(AutCFGUserSession session) throws SagaException {
        ApeConcesApplicationDescriptor d = new ApeConcesApplicationDescriptor();
        d.setNuovaPraticaDaWSActionClass(ApeACTPraticaNuovaWSPratiche.class);
        return d;
    }
}
