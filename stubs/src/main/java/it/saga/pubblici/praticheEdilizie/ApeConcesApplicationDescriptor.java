// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie); not part of this project.
package it.saga.pubblici.praticheEdilizie;

public class ApeConcesApplicationDescriptor {
    private Class nuovaPraticaDaWSActionClass;

    public Class getNuovaPraticaDaWSActionClass() {
        return nuovaPraticaDaWSActionClass;
    }

    public void setNuovaPraticaDaWSActionClass(Class nuovaPraticaDaWSActionClass) {
        this.nuovaPraticaDaWSActionClass = nuovaPraticaDaWSActionClass;
    }
}
