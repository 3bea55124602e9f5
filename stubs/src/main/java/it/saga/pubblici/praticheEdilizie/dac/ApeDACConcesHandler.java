// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.dac); not part of this project.
package it.saga.pubblici.praticheEdilizie.dac;

public class ApeDACConcesHandler {
}
