// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.dac); not part of this project.
package it.saga.pubblici.praticheEdilizie.dac;

/** What a document element hands out when asked for the building permit it belongs to. */
public interface ApeDACConcesHandler {
    Long getPkid();
}
