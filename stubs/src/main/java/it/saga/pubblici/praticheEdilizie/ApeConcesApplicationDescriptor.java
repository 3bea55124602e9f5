// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie); not part of this project.
package it.saga.pubblici.praticheEdilizie;

import java.io.Serializable;

/** What a building permits application offers to the others: e.g. the action creating a case from a web-service request. */
public class ApeConcesApplicationDescriptor implements Serializable {
    private Class nuovaPraticaDaWSActionClass;

    public Class getNuovaPraticaDaWSActionClass() {
        return nuovaPraticaDaWSActionClass;
    }

    public void setNuovaPraticaDaWSActionClass(Class nuovaPraticaDaWSActionClass) {
        this.nuovaPraticaDaWSActionClass = nuovaPraticaDaWSActionClass;
    }
}
